/*
 * Runs when a color set is chosen: it loads the panel's matches, then fills the media width and
 * height fields from the printer's maximum image area, converting from millimeters into the unit
 * shown in unitsLabel. Any exception is logged and ends the remaining steps.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoadMatchesAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    LoadMatchesAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Gateway.LOGGER.debug(
                "The colorset '" + panel.colorSetCombo.getSelectedItem() + "' was selected. Loading the matches...");
            panel.loadMatches();

            NameValueObject printerSettings = Stager.stageSettings(panel.printerPropsEditor.getPrinterProperties().getSettings());
            // If getStringValue yields its null default, parseDouble throws, so neither media
            // field changes and saving is not enabled.
            double width = Double.parseDouble(printerSettings.getStringValue("maxImageAreaXMM",
                        null));
            double height = Double.parseDouble(printerSettings.getStringValue("maxImageAreaYMM",
                        null));

            // Both values are parsed before either field is set, so a bad height leaves the width
            // field unchanged too.
            panel.mediaXText.setText(PtFormatter.formatDouble(UnitConverter.convert(
                    width, "Millimeters", panel.unitsLabel.getText())));
            panel.mediaYText.setText(PtFormatter.formatDouble(UnitConverter.convert(
                    height, "Millimeters", panel.unitsLabel.getText())));

            panel.saveButton.setEnabled(true);
        } catch (Exception e1) {
            Gateway.LOGGER.error("An error occurred while trying to load the matches.", e1);
        }
    }
}
