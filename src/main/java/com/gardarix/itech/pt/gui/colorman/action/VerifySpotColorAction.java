/*
 * Opens the spot color verification wizard for the spot color selected in the spot color panel and
 * the current printer view. It needs both a selected spot color and a printer view, and stops with
 * an information dialog if either is missing. An override selected in the panel is optional and is
 * passed along when present. The data sets are turned into SpotColor and SpotColorOverride objects
 * inside the try, so any failure there or in the wizard is shown in a dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.VerifySpotColorWizard;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Invokes a wizard for verifying a spot color.
 */
public class VerifySpotColorAction extends ManagedAction {

    public VerifySpotColorAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        // This takes the plain spot color data set; the override is fetched separately below,
        // unlike the tool actions, which take either one in a single call.
        DataSet spotColorDataSet =
                ColorManager.getSpotColorPanel().getSelectedSpotColor();
        if (spotColorDataSet == null) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        DataSet printerViewDataSet = ColorManager.getPrinterView();
        // The printer view is checked only after a spot color is found, and its dialog is parented
        // to the printer panel.
        if (printerViewDataSet == null) {
            JOptionPane.showMessageDialog(
                    ColorManager.getPrinterPanel(),
                    getResource("errNoOutputType"),
                    getResource("errNoOutputTypeTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A null override is allowed; it is passed to the wizard as null below.
        DataSet overrideDataSet =
                ColorManager.getSpotColorPanel().getSelectedSpotColorOverride();

        long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
        try {
            SpotColor spotColor = new SpotColor(spotColorDataSet);
            // The override object is built only when an override data set exists, so the wizard
            // can get a null override.
            SpotColorOverride override = (overrideDataSet == null) ? null
                    : new SpotColorOverride(overrideDataSet);
            (new VerifySpotColorWizard(ColorManager.getColorManager(), true,
                        getResource("title"),
                        spotColor, override, printerViewDataSet)).setVisible(true);
        } catch (Exception ex) {
            // The status message is cleared after this catch or after the wizard's setVisible
            // returns.
            String msg = getResource("errEdit");
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    msg,
                    getResource("errEditTitle"),
                    JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(msg, ex);
        }
        StatusBar.clearStatusMessage(statusId);
    }

    /**
     * Returns the text for the key from the color manager resources, scoped to this action
     * instance.
     */
    private String getResource(String key) {
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }
}
