package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.templates.Template;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * Action to save the frames of the media into the template selected in the list.
 */
public class SaveTemplateAction extends AbstractAction {
    /**
     * Both fields must be set through their setters before the action fires.
     */
    private Media   media;
    private JList   list;

    /**
     * Creates a new SaveTemplateAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public SaveTemplateAction(String text, ImageIcon icon, String shortDescription,
                              Integer MnemonicKey)
    {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(MNEMONIC_KEY, MnemonicKey);
    }

    /**
     * Set the media.
     *
     * @param m the media.
     */
    public void setMedia(Media m) {
        this.media = m;
    }

    /**
     * Set the list.
     *
     * @param list the list.
     */
    public void setList(JList list) {
        this.list = list;
    }

    /**
     * Perform the action.
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        // Assumes a Template is selected in the list; with no selection getSelectedValue is null
        // and this throws. The new template keeps only the selected name and replaces its frames
        // with the current previews' frames.
        Template template =
            new Template(((Template)list.getSelectedValue()).getName());
        List     previews  = media.getPreviews();

        for (int i = 0; i < previews.size(); i++) {
            Preview preview = (Preview)previews.get(i);

            template.addFrame(preview.getFrame());
        }

        // The list model must be a DefaultListModel for this cast to hold.
        DefaultListModel model = (DefaultListModel)list.getModel();

        // The list entry is replaced before the server save, so the list shows the new frames even
        // if the save below fails.
        model.setElementAt(template, list.getSelectedIndex());

        try {
            PrinterModelClient.getServerPrinterModel().addImageTemplate(template);
        } catch (IOException ex) {
            WorkflowManager.LOGGER.error("Failed to marshal the template: " + template, ex);
            showError();
        } catch (Exception ee) {
            WorkflowManager.LOGGER.error("Could not get a PrinterModel from the server", ee);
            showError();
        }
    }

    /**
     * Show an error dialog.
     */
    private void showError() {
        // The media component, not the workflow manager, is the parent of this dialog.
        JOptionPane.showMessageDialog(media, "Failed to save the template.",
                                      "Template Save Error", JOptionPane.ERROR_MESSAGE);
    }
}
