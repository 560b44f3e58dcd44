package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.admin.SystemConfig;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Action to show the SystemConfig view.
 */
public class ShowSystemConfigAction extends AbstractAction {
    /**
     * Create a new ShowSystemConfigAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public ShowSystemConfigAction(String text, ImageIcon icon, String shortDescription,
                                  Integer MnemonicKey)
    {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(MNEMONIC_KEY, MnemonicKey);
    }

    /**
     * Perform the action.
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        // Creating the SystemConfig is all this action does; the false argument is passed through
        // as is.
        new SystemConfig(false);
    }
}
