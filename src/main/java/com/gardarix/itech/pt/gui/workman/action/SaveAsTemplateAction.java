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
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Action to save a template under a new name.
 */
public class SaveAsTemplateAction extends AbstractAction {
    /**
     * Must be set through setMedia before the action runs.
     */
    private Media media;

    /**
     * Create a new SaveAsTemplateAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public SaveAsTemplateAction(String text, ImageIcon icon, String shortDescription,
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
        String templateName =
            JOptionPane.showInputDialog(WorkflowManager.getWorkflowManager(),
                                        "Please input a template name");
        if (templateName == null) {
            return; // cancelled
        }

        // Whitespace-only names are rejected; accepted names are not trimmed.
        if (templateName.trim().equals("")) {
            showNameError();

            return;
        }

        // The template is built locally from every preview's frame, in preview order, before any
        // server call; an empty preview list saves a template with no frames.
        Template template = new Template(templateName);
        List    previews  = media.getPreviews();

        for (int i = 0; i < previews.size(); i++) {
            Preview preview = (Preview)previews.get(i);

            template.addFrame(preview.getFrame());
        }

        try {
            PrinterModelClient.getServerPrinterModel().addImageTemplate(template);
        } catch (IOException ioe) {
            WorkflowManager.LOGGER.error("Failed to marshal the template: " + template, ioe);
            showError();
        } catch (Exception re) {
            WorkflowManager.LOGGER.error("Could not get a PrinterModel from the server", re);
            showError();
        }
    }

    /**
     * Set the media.
     *
     * @param media the media.
     */
    public void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Show an error dialog.
     */
    private void showError() {
        JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(),
                                      "Failed to save the template.",
                                      "Template Save Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Show an error if they provide an empty template name.
     */
    private void showNameError() {
        JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(),
                                      "You must specify a non-empty template name.",
                                      "Template Name Error", JOptionPane.WARNING_MESSAGE);
    }
}
