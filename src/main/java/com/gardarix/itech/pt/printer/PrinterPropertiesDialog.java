/*
 * Builds a modal dialog that wraps a PrinterPropertiesEditor and adds a row for picking the
 * printer's physical interface and typing its address. The combo holds interface names, and
 * physicalInterfacesMap turns a chosen name back into its PhysicalInterface so the dialog can tell
 * whether an address is needed. Ok writes the interface, the address and the editor's widget
 * values into the editor's PrinterProperties. Cancel rebuilds the editor's widgets from that same
 * object. Save As Default does what Ok does, then copies the interface and address to the server's
 * default properties, to every other output type of the printer and to the database. That last
 * path needs setPrinterInstance and setOutputType to have been called first.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PrinterPropertiesDialog extends JDialog {

  /**
   * Printer instance and output type keys; only the Save As Default path reads them, and they stay
   * null until their setters are called.
   */
  private String printerInstance;
  private String outputTypeInstance;
  private PrinterPropertiesEditor editor;

  private JComboBox physicalInterfaceCombo = new JComboBox();
  private final JTextField addressField = new JTextField();
  /**
   * Maps each interface name shown in the combo to its PhysicalInterface. If two interfaces share
   * a name, the later one wins here while the combo lists both.
   */
  private final Map physicalInterfacesMap = new HashMap();

  /**
   * Constructs a new modal printer properties dialog centred on the owner.
   */
  public PrinterPropertiesDialog(JFrame owner, PrinterPropertiesEditor editor) {
    // The third argument makes the dialog modal, so it blocks input to the owner until it is
    // disposed.
    super(owner, "Printer Properties Editor", true);
    this.editor = editor;

    // Fill the interface combo with the physical interfaces the printer type allows
    List list = editor.getPrinterProperties().getPrinterType().getAllowedPhysicalInterfaces();

    // Combo order follows the order of the printer type's allowed-interface list, and the first
    // item added becomes the initial selection.
    for (int a = 0; a < list.size(); a++) {
      PhysicalInterface next = (PhysicalInterface) list.get(a);
      physicalInterfacesMap.put(next.getName(), next);
      physicalInterfaceCombo.addItem(next.getName());
    }
    PrinterInstance printerInstance = this.editor.getPrinterProperties().getPrinterInstance();
    // On a non-editable JComboBox, a name that is not among the items leaves the selection
    // unchanged, so an unknown stored interface shows the first allowed one.
    physicalInterfaceCombo.setSelectedItem(printerInstance.getPhysicalInterface());
    addressField.setText(printerInstance.getInterfaceAddress());

    // Must run after the combo is filled and selected, because createAddressField reads the
    // current selection to set the address field's starting enabled state.
    getContentPane().add(createLayout());
    this.pack();
    setLocationRelativeTo(owner);
  }

  private JPanel createAddressField() {
    // Compute Address
    JPanel addressPanel = new JPanel();
    addressPanel.setLayout(new BoxLayout(addressPanel, BoxLayout.X_AXIS));
    String toolTip = "The address of the printer.  This may not be necessary depending on your model of printer.";
    JComponent addressLabel = new JLabel("Address:");
    addressLabel.setToolTipText(toolTip);
    DefaultSizes.setTextFieldSize(addressField);
    addressField.setToolTipText(toolTip);
    // The lookup is null when the combo is empty or nothing is selected; in that case the address
    // field starts disabled.
    PhysicalInterface next = (PhysicalInterface) physicalInterfacesMap.get(physicalInterfaceCombo.getSelectedItem());
    addressField.setEnabled((next == null ? false : next.isAddressRequired()));

    addressPanel.add(addressLabel);
    addressPanel.add(Box.createHorizontalStrut(5));
    addressPanel.add(addressField);

    return addressPanel;
  }

  private JButton createButton(String text) {
    JButton button = new JButton(text);
    // A fixed 125x25 size keeps all three buttons the same width in the BoxLayout row.
    Dimension buttonSize = new Dimension(125, 25);
    button.setPreferredSize(buttonSize);
    button.setMaximumSize(buttonSize);
    button.setMinimumSize(buttonSize);
    return button;
  }

  private JPanel createButtons() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    // Add Buttons...
    panel.add(Box.createHorizontalStrut(5));
    panel.add(createSaveAsDefaultButton());
    // The glue takes up the free width, keeping Save As Default at the left and pushing Ok and
    // Cancel to the right edge.
    panel.add(Box.createHorizontalGlue());
    panel.add(createOkButton());
    panel.add(Box.createHorizontalStrut(5));
    panel.add(createCancelButton());
    panel.add(Box.createHorizontalStrut(10));

    return panel;
  }

  private JButton createCancelButton() {
    JButton button = createButton("Cancel");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Discards widget edits by rebuilding the editor's widgets from its current
        // PrinterProperties, which only save() writes to.
        editor.resetPrinterProperties();
        dispose();
      }
    });
    return button;
  }

  private Box createLayout() {
    // Top Row
    Box topBox = BoxUtil.alignLeft(
        new Component[] { createPhysicalInterfaceField(), Box.createHorizontalStrut(5), createAddressField() }, 5, 5);

    // Add everything...
    return BoxUtil.alignTop(new JComponent[] { editor, topBox, createButtons() }, 0, 10);
  }

  private JButton createOkButton() {
    JButton button = createButton("Ok");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Saving comes before dispose so the editor's observers are told of the change while the
        // dialog still exists.
        savePrinterProperties();
        dispose();
      }
    });
    return button;
  }

  private JPanel createPhysicalInterfaceField() {
    // Compute Physical Interface
    JPanel physicalInterfacePanel = new JPanel();
    physicalInterfacePanel.setLayout(new BoxLayout(physicalInterfacePanel, BoxLayout.X_AXIS));
    JLabel physicalInterfaceLabel = new JLabel("Interface:");
    // Keeps the address field enabled only while the selected interface requires an address.
    physicalInterfaceCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PhysicalInterface next = (PhysicalInterface) physicalInterfacesMap.get(physicalInterfaceCombo.getSelectedItem());
        if (null != next && next.isAddressRequired())
          addressField.setEnabled(true);
        else
          addressField.setEnabled(false);
      }
    });
    DefaultSizes.setComboSize(physicalInterfaceCombo);
    physicalInterfacePanel.add(physicalInterfaceLabel);
    physicalInterfacePanel.add(Box.createHorizontalStrut(5));
    physicalInterfacePanel.add(physicalInterfaceCombo);

    return physicalInterfacePanel;
  }

  private JButton createSaveAsDefaultButton() {
    JButton button = createButton("Save As Default");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        try {
          savePrinterPropertiesAsDefault();
          // The dialog closes only on success; if any step fails, the error is logged and the
          // dialog stays open.
          dispose();
        }
        catch (Exception e) {
          Printer.LOGGER.error("Failed to save the printer properties as the default settings for the printer '"
                               + printerInstance + "' and output type '" + outputTypeInstance + ".'", e);
        }
      }
    });
    return button;
  }

  /**
   * Copies the combo choice into the printer instance. The address is trimmed and stored only when
   * the chosen interface requires one; otherwise it is cleared to "". Then editor.save() writes
   * the widget values back and notifies observers.
   */
  private void savePrinterProperties() {
    editor.getPrinterProperties().getPrinterInstance().setPhysicalInterface(
        (String) physicalInterfaceCombo.getSelectedItem());
    PhysicalInterface selected = (PhysicalInterface) physicalInterfacesMap.get(physicalInterfaceCombo.getSelectedItem());
    if (selected != null && selected.isAddressRequired())
      editor.getPrinterProperties().getPrinterInstance().setInterfaceAddress(addressField.getText().trim());
    else
      editor.getPrinterProperties().getPrinterInstance().setInterfaceAddress("");

    // Save
    editor.save();
  }

  /**
   * Runs in a fixed order: local save, then the server copy for this output type, then the default
   * properties (null output type), then each other output type, then the database alias. An
   * exception stops the sequence, and the writes already made remain in place.
   */
  private void savePrinterPropertiesAsDefault() throws Exception {
    // We need to save it
    savePrinterProperties();

    // Save it to the outputType of the printer model.
    PrinterProperties props = editor.getPrinterProperties();
    PrinterInstance tunedForInstance = props.getPrinterInstance();
    // Stores the full edited properties for the current output type; the later steps copy only the
    // interface and address.
    PrinterModelClient.getServerPrinterModel().setPrinterProperties(printerInstance, outputTypeInstance, props, true);

    // Set it to the default
    PrinterProperties defaultProps = PrinterModelClient.getServerPrinterModel().getPrinterProperties(printerInstance,
                                                                                                     null, true);
    defaultProps.getPrinterInstance().setPhysicalInterface(tunedForInstance.getPhysicalInterface());
    defaultProps.getPrinterInstance().setInterfaceAddress(tunedForInstance.getInterfaceAddress());
    PrinterModelClient.getServerPrinterModel().setPrinterProperties(printerInstance, null, defaultProps, true);

    // get all of the outputTypes that this printer uses
    DataSet outputTypes = DatabaseClient.getServerInstance().getColorSetInstances(printerInstance);
    for (int a = 0; a < outputTypes.getRowCount(); a++) {
      String nextOutputType = (String) outputTypes.getValueAt(a, "color_set_inst_key");
      // Skips the current output type, because it was already stored in full above.
      if (!nextOutputType.equals(outputTypeInstance)) {
        // Get the next outputType property for this outputTypes and change it to new
        // interfaces
        PrinterProperties temp = PrinterModelClient.getServerPrinterModel().getPrinterProperties(printerInstance,
                                                                                                 nextOutputType, true);
        temp.getPrinterInstance().setPhysicalInterface(tunedForInstance.getPhysicalInterface());
        temp.getPrinterInstance().setInterfaceAddress(tunedForInstance.getInterfaceAddress());
        PrinterModelClient.getServerPrinterModel().setPrinterProperties(printerInstance, nextOutputType, temp, true);
      }
    }

    // Save the same physical interface and address to the printer instance
    // physical interface alias
    DatabaseClient.getServerInstance().setPrinterInstAddress(printerInstance,
                                                             tunedForInstance.getPhysicalInterface(),
                                                             tunedForInstance.getInterfaceAddress());
  }

  /**
   * Must be called before Save As Default is used; it is the output type whose full properties are
   * stored.
   */
  public void setOutputType(String aOutputTypeInstance) {
    outputTypeInstance = aOutputTypeInstance;
  }

  /**
   * Sets the printerInstance.
   * 
   * @param aPrinterInstance
   *          The printerInstance to set
   */
  public void setPrinterInstance(String aPrinterInstance) {
    // Must be called before Save As Default is used; every server and database write in that path
    // uses this key.
    printerInstance = aPrinterInstance;
  }

}
