/*
 * Wizard pane that shows a red title above a PrinterPropertiesConstraintsEditor bound to one
 * PrinterProperties object. Pressing next saves the editor's changes into that object. write()
 * then sends it to the printer model server under the names given to setPrinterPropertiesOwner, so
 * that setter must be called before write.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

class ConfigurePrinterPropertiesWizard extends WizardPane {
  private PrinterProperties           printerProperties;
  /**
   * Built over the same PrinterProperties object this pane returns and writes, so editor.save()
   * changes what write() sends.
   */
  private PrinterPropertiesConstraintsEditor editor;

  /**
   * Both owner fields stay null until setPrinterPropertiesOwner is called, and write passes them
   * as they are.
   */
  private String                      printerName;
  private String                      colorSet;

  /** ********************************************************************** */
  public ConfigurePrinterPropertiesWizard(Wizard parent, PrinterProperties pp, String labelText) {
    super(parent);
    printerProperties = pp;
    editor = new PrinterPropertiesConstraintsEditor(printerProperties);
    createLayout(labelText);
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private Box createLabel(String message) {
    JComponent label = new JLabel(message);
    label.setForeground(Color.RED);

    Box box = new Box(BoxLayout.X_AXIS);
    box.add(Box.createHorizontalStrut(5));
    box.add(label);
    // The 5-pixel strut indents the label, and the trailing glue keeps it at the left edge.
    box.add(Box.createHorizontalGlue());

    return box;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private void createLayout(String text) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(Box.createVerticalStrut(5));
    add(createLabel(text));
    add(Box.createVerticalStrut(10));
    add(editor);
  } // ----------------------------------------------------------------------

  /** *********************************************************************** */
  public PrinterProperties getPrinterProperties() {
    return printerProperties;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public void nextButtonPressed() {
    editor.save();
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public void setPrinterPropertiesOwner(String printerName, String colorSetType) {
    this.printerName = printerName;
    this.colorSet = colorSetType;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public void write() throws Exception {
    // Sends the whole properties object; the printer name and color set come from
    // setPrinterPropertiesOwner.
    PrinterModelClient.getServerPrinterModel().setPrinterProperties(printerName, colorSet,
          printerProperties, true);
  } // ---------------------------------------------------------------------------
} // EOF =========================================================================
