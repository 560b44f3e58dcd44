/*
 * Acts as the last page of the output-type wizard: it shows a centered prompt, and its next action
 * commits the user's choices. For each output type collected by the wizard's adder page, it
 * registers an instance of that type for the printer on the database server and writes the
 * configuration wizard at the same index. It then closes the wizard.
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

class ColorSetFinishWizard extends WizardPane {
    private ColorSetWizard colorSetWizard;

    public ColorSetFinishWizard(ColorSetWizard colorSetWizard) {
        super(colorSetWizard);
        this.colorSetWizard = colorSetWizard;
        createLayout();
    }

    private void createLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(400, 300));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        setMinimumSize(new Dimension(0, 0));

        JLabel label = new JLabel("Press the 'Finish' button to complete your selection.  This may take a moment...");
        Container container = new Box(BoxLayout.X_AXIS);
        container.add(Box.createHorizontalGlue());
        container.add(label);
        container.add(Box.createHorizontalGlue());

        // Vertical glue above and below, and horizontal glue on each side, keep the single label
        // centered.
        add(Box.createVerticalGlue());
        add(container);
        add(Box.createVerticalGlue());

    }

    public void nextButtonPressed() {
        try {
            Database serverInstance = DatabaseClient.getServerInstance();
            List addedOutputTypes = colorSetWizard.getOutputTypesAdder().getAddedOutputTypes();
            // This array must already be set on the wizard and must line up with the added output
            // types by index, because entry i is written right after type i is added.
            ConfigurePrinterPropertiesWizard[] configureOutputTypesWizards = colorSetWizard.getConfigureOutputTypesWizards();
            for (int i = 0; i < addedOutputTypes.size(); i++) {
                String outputType = (String) addedOutputTypes.get(i);
                serverInstance.addColorSetInstance(colorSetWizard.getPrinter().getName(), outputType);
                configureOutputTypesWizards[i].write();
            }
            // Reached only when every type has been processed; on an exception the failure is
            // logged at fatal level, the wizard stays open, and types already added are not
            // removed.
            colorSetWizard.dispose();

        } catch (Exception e) {
            Printer.LOGGER.fatal("ColorSetWizard failed to instantiate user choices.", e);
        }
    }
}
