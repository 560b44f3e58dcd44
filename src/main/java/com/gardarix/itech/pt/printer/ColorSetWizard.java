/*
 * Runs the add-output-type wizard for one printer through three panes in order: an intro naming
 * the printer, an adder page set up with the printer's type and name, and a finish page that
 * commits the choices. The wizard also holds the configuration wizards that the finish page
 * writes, and that array stays null until setConfigureOutputTypesWizards is called.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.WizardPane;

import javax.swing.JFrame;

public class ColorSetWizard extends Wizard {
    private Printer printer;
    private ColorSetWizardOutputTypesAdder outputTypesAdder;
    private ConfigurePrinterPropertiesWizard[] configureOutputTypesWizards;

    public ColorSetWizard(JFrame frame, Printer printer) {
        super(frame, true, "Output Type Wizard");
        this.printer = printer;
        createLayout();
        // The wizard is shown only after every pane has been added and its size has been set.
        setVisible(true);
    }

    private WizardPane createIntroPane() {
        String title = "Welcome to the Add Output Type Wizard!";
        String message =
                "Here you will choose the output types you would like to add\n";
        message += "to your printer named '" + printer.getName() + "'.";
        return new DefaultWizardPane(this, title, message);
    }

    private void createLayout() {
        // The adder is kept in a field because the finish page reads the added output types from
        // it through getOutputTypesAdder.
        outputTypesAdder = new ColorSetWizardOutputTypesAdder(this, printer.getType(), printer.getName());
        addPane(createIntroPane());
        addPane(outputTypesAdder);
        addPane(new ColorSetFinishWizard(this));
        setSize(550, 400);
    }

    public ConfigurePrinterPropertiesWizard[] getConfigureOutputTypesWizards() {
        return configureOutputTypesWizards;
    }

    public ColorSetWizardOutputTypesAdder getOutputTypesAdder() {
        return outputTypesAdder;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setConfigureOutputTypesWizards(ConfigurePrinterPropertiesWizard[] configureOutputTypesWizards) {
        this.configureOutputTypesWizards = configureOutputTypesWizards;
    }
}
