/*
 * Final pane of the printer wizard: it shows a prompt, and when finish is pressed it commits the
 * choices made in the earlier panes. It adds the printer instance to the database and one color
 * set instance for each chosen output type. It then writes the parent's properties, then each
 * child's, and disposes of the wizard. An exception stops the sequence at the step that threw and
 * shows an error dialog. Steps that already ran are not undone, and the wizard stays open.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.widget.WizardPane;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

class FinishWizard extends WizardPane {
  private PrinterWizard printerWizard;

  /** ********************************************************************** */
  public FinishWizard(PrinterWizard parent) {
    super(parent);
    printerWizard = parent;
    createLayout();
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private void createLayout() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setPreferredSize(new Dimension(400, 300));
    setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    setMinimumSize(new Dimension(0, 0));

    JLabel label = new JLabel(
          "Press the 'Finish' button to complete your selection.  "
                + "This may take a moment...");

    Container box = new Box(BoxLayout.X_AXIS);
    box.add(Box.createHorizontalGlue());
    box.add(label);
    box.add(Box.createHorizontalGlue());

    // Glue above and below centers the label vertically; the glue inside the box centers it
    // horizontally.
    add(Box.createVerticalGlue());
    add(box);
    add(Box.createVerticalGlue());
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public void nextButtonPressed() {
    try {
      // add the printer instance
      AddPrinterWizard addPrinterWizard = printerWizard.getAddPrinterWizard();
      AddOutputTypesWizard addOutputWizard = printerWizard.getAddOutputTypesWizard();

      String printerType = addPrinterWizard.getPrinterType();
      String printerInstance = addPrinterWizard.getPrinterName();
      // The network name is set to the same string as the printer instance name.
      String network = printerInstance;
      String physicalInterface = addPrinterWizard.getPhysicalInterface();
      String physicalAddress = addPrinterWizard.getPrinterAddress();
      String description = addPrinterWizard.getPrinterDescription();
      Database db = DatabaseClient.getServerInstance();
      // The instance is added first; each color set instance below is then added under the same
      // printerInstance name.
      db.addPrinterInstance(printerType, network, printerInstance, description, physicalInterface,
            physicalAddress);

      // add the added output types
      List outputTypes = addOutputWizard.getAddedOutputTypes();

      for (int i = 0; i < outputTypes.size(); i++) {
        // getAddedOutputTypes yields plain type name strings, one for each color set chosen in the
        // earlier pane.
        String type = (String) outputTypes.get(i);
        db.addColorSetInstance(printerInstance, type);
      } // for

      // write the properties for the parent
      printerWizard.getConfigurePrinterWizard().write();

      // write the properties for each child
      ConfigurePrinterPropertiesWizard[] wizards = printerWizard.getConfigureOutputTypesWizards();

      for (int i = 0; i < wizards.length; i++) {
        // Child properties are written only after the parent's properties succeed, in array order.
        wizards[i].write();
      } // for

      // everything is done - exit the wizard
      printerWizard.dispose();
    } catch (Exception e) {
      Printer.LOGGER.fatal("Printer Wizard failed to instantiate user choices.", e);
      // The dialog text includes the exception message; dispose was not reached, so the user stays
      // in the wizard.
      JOptionPane.showMessageDialog(this,
            "The printer setup could not be completed and may be incomplete:\n" + e.getMessage(),
            "Printer Wizard", JOptionPane.ERROR_MESSAGE);
    } // try
  } // ---------------------------------------------------------------------------
} // EOF =========================================================================
