package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.AboutDialog;

import java.awt.event.ActionEvent;

/**
 * Shows the about dialog.
 */
public class AboutAction extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public AboutAction(String name, Integer number) {
        // Name and mnemonic handling are left to the base action.
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    @Override
    public void action(ActionEvent event) {
        // Passes a null owner, so the dialog is not tied to the Color Manager frame; showing it is
        // left to the dialog itself.
        new AboutDialog(null);
    }

}
