/*
 * Opens the print preview dialog for the media and gives it a print action to run. With a preview
 * set, the dialog gets a PrintSelectedAction that prints only that preview; otherwise it gets a
 * PrintAction that prints every preview on the media. Nothing opens when the media has no
 * previews. An off-media placement error gets its own message, and any other failure gets a
 * generic one. The media must be set before the action fires.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.PreviewOffMediaException;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.gui.workman.printpreview.PrintPreviewDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class PrintPreviewAction extends AbstractAction {
    
    private Media   media;
    private Preview preview;

    public PrintPreviewAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        WorkflowManager.LOGGER.debug("PrintPreviewAction");
        
        try {
            // With an empty preview list the action does nothing and shows no message.
            if (media.getPreviews().size() > 0) {
                createPrintPreviewDialog();
            }
        } catch (PreviewOffMediaException poe) {
            WorkflowManager.LOGGER.error("Failed to display the print preview.", poe);
            
            JOptionPane.showMessageDialog(
                media, 
                "Cannot place preview(s) off the media. Change the media size or\n" + 
                "the location of the previews to resolve this.", 
                "Print Preview Failed", 
                JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            WorkflowManager.LOGGER.error("Failed to display the print preview.", ex);

            JOptionPane.showMessageDialog(
                media, 
                "Failed to display the print preview.", 
                "Print Preview Failed", 
                JOptionPane.ERROR_MESSAGE);
        }
    }

    private void createPrintPreviewDialog() throws Exception {
            PrintAction printAction;
            if (preview == null) {
                printAction = new PrintAction("Print", null, "Process and print the job.", null);
            } else {
                printAction = new PrintSelectedAction("Print", null, "Process and print the job.", null);
                // Only the selected-preview branch sets a preview, so the full-media action keeps
                // it null and stages all previews.
                printAction.setPreview(preview);
            }
            printAction.setMedia(media);
            
            // The dialog is not stored here; it receives the print action, which holds the media.
            new PrintPreviewDialog(media, printAction);
    }
    
    public Preview getPreview() {
        return preview;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
    
    public void setPreview(Preview preview) {
        this.preview = preview;
    }
}
