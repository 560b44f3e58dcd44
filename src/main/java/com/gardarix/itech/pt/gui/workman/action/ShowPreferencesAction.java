package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.pref.WorkflowManagerPreferences;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Action to show the preferences view in a modal dialog.
 */
public class ShowPreferencesAction extends AbstractAction {
    /**
     * Both fields must be set before the action runs; the panel is put into a new dialog each
     * time.
     */
    private JFrame                  owner;
    private WorkflowManagerPreferences preferencesPanel;

    /**
     * Create a new ShowPreferencesAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public ShowPreferencesAction(String text, ImageIcon icon, String shortDescription,
                                 Integer MnemonicKey)
    {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(MNEMONIC_KEY, MnemonicKey);
    }

    /**
     * Opens a modal dialog owned by the frame and blocks until it is closed.
     */
    public void actionPerformed(ActionEvent e) {
        JDialog prefDialog = new JDialog(owner, "Preferences", true);

        // The same panel instance is reused for every dialog that is opened.
        prefDialog.getContentPane().add(preferencesPanel);
        prefDialog.pack();
        prefDialog.setLocationRelativeTo(owner);
        prefDialog.setVisible(true);
    }

    public void setOwner(JFrame owner) {
        this.owner = owner;
    }

    public void setWorkflowManagerPreferences(WorkflowManagerPreferences pref) {
        this.preferencesPanel = pref;
    }
}
