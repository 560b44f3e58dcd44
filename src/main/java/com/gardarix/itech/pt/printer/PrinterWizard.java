/*
 * Runs a printer-setup wizard with three panes in a fixed order: an intro text, the add-printer
 * pane and a finish pane. The add-printer pane is stored so that other panes can reach it through
 * this object. The output-type and configuration wizards are only held here. They stay null until
 * some other code stores them through the setters, so callers of the getters must handle null.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.WizardPane;

import javax.swing.JFrame;

public class PrinterWizard extends Wizard {

  private AddPrinterWizard addPrinterWizard;

  private AddOutputTypesWizard addOutputTypesWizard;

  private ConfigurePrinterPropertiesWizard configurePrinterWizard;

  private ConfigurePrinterPropertiesWizard[] configureOutputTypesWizards;

  public PrinterWizard(JFrame parent) {
    super(parent, true, "Printer Wizard");
    // Closing the window disposes it instead of hiding it.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    createLayout();
    setVisible(true);
  }

  private WizardPane createIntroPane() {
    String title = "Welcome to the Add Printer Wizard!";
    String text = "Here you will choose the type of printer you would like to add.\n";
    text = text + "You will also select the output types\n";
    text = text + "that you would like to use on the printer you selected.";
    return new DefaultWizardPane(this, title, text);
  }

  /**
   * Panes appear in the order they are added. addPrinterWizard is kept in a field before being
   * added so getAddPrinterWizard returns the same instance.
   */
  private void createLayout() {
    // Add the panels
    addPrinterWizard = new AddPrinterWizard(this);
    addPane(createIntroPane());
    addPane(addPrinterWizard);
    addPane(new FinishWizard(this));

    // Set size
    setSize(550, 400);
  }

  /**
   * Null until setAddOutputTypesWizard has been called.
   */
  public AddOutputTypesWizard getAddOutputTypesWizard() {
    return addOutputTypesWizard;
  }

  /**
   * Returns the addPrinterWizard.
   * 
   * @return AddPrinterWizard
   */
  public AddPrinterWizard getAddPrinterWizard() {
    return addPrinterWizard;
  }

  public ConfigurePrinterPropertiesWizard[] getConfigureOutputTypesWizards() {
    return configureOutputTypesWizards;
  }

  public ConfigurePrinterPropertiesWizard getConfigurePrinterWizard() {
    return configurePrinterWizard;
  }

  /**
   * Connects to the server using the command-line arguments, opens the wizard, and ends the
   * process as soon as the constructor returns.
   */
  public static void main(String args[]) {
    ServerConnector.connectToServer(args);
    new PrinterWizard(null);

    System.exit(0);
  }

  public void setAddOutputTypesWizard(AddOutputTypesWizard aAddOutputTypesWizard) {
    addOutputTypesWizard = aAddOutputTypesWizard;
  }

  public void setConfigureOutputTypesWizards(ConfigurePrinterPropertiesWizard[] aConfigureOutputTypesWizards) {
    configureOutputTypesWizards = aConfigureOutputTypesWizards;
  }

  public void setConfigurePrinterWizard(ConfigurePrinterPropertiesWizard aConfigurePrinterWizard) {
    configurePrinterWizard = aConfigurePrinterWizard;
  }

}
