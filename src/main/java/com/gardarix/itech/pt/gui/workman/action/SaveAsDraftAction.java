package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.templates.Draft;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Action to save a draft.
 */
public class SaveAsDraftAction extends AbstractAction {
    /**
     * Never set by the constructor; setMedia must be called before the action fires, or
     * actionPerformed throws on the first media access.
     */
    private Media media;

    /**
     * Create a new SaveAsDraftAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public SaveAsDraftAction(String text, ImageIcon icon, String shortDescription,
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
        String draftName =
            JOptionPane.showInputDialog(WorkflowManager.getWorkflowManager(),
                                        "Please input a draft name");
        // showInputDialog returns null when the dialog is cancelled or closed, so nothing is saved
        // and no message is shown.
        if (draftName == null) {
            return; // cancelled
        }

        // A name of only whitespace counts as empty; a name that passes is kept as typed,
        // untrimmed.
        if (draftName.trim().equals("")) {
            showNameError();

            return;
        }

        // Declared outside the try so the IOException handler can log it; it is still null there
        // if the failure came before the Draft was built.
        Draft draft = null;

        try {
            Job job = JobUtil.createDefaultPrintJob();

            // Images are staged against the new job before the Draft is built, so a staging
            // failure leaves nothing sent to the server.
            job.setImages(ImageStager.stageImages(media.getPreviews(), job,
                                                  media.getControlStrip(), true, false));

            draft = new Draft(draftName, job);

            PrinterModelClient.getServerPrinterModel().addDraft(draft);
        } catch (StagingException ee) {
            WorkflowManager.LOGGER.error("Failed while trying to stage the draft.", ee);
            showError();
        } catch (IOException ioe) {
            WorkflowManager.LOGGER.error("Failed to marshal the draft: " + draft, ioe);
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
                                      "Failed to save the draft.",
                                      "Draft Save Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Show an error if they provide an empty draft name.
     */
    private void showNameError() {
        JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(),
                                      "You must specify a non-empty draft name.",
                                      "Draft Name Error", JOptionPane.WARNING_MESSAGE);
    }
}
