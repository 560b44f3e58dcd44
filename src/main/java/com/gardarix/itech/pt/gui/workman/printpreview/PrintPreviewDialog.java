/*
 * Supplies the layout print preview: it wraps the workflow's Media in a PrintPreviewPanel, lists
 * each preview image's name, match, strip and label status, and takes the job from
 * JobConfiguration. Gateway sending is turned off, and preferences are stored under the "Layout"
 * category through PrintAction.MANAGER. Most state is set during the superclass constructor's
 * calls to setPrintAction and createDisplayPanel.
 */
package com.gardarix.itech.pt.gui.workman.printpreview;

import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.action.PrintAction;
import com.gardarix.itech.pt.gui.workman.action.PrintSelectedAction;
import com.gardarix.itech.pt.io.job.Job;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PrintPreviewDialog extends AbstractPrintPreviewDialog {

    /**
     * Assigned in setPrintAction during the superclass constructor, before createDisplayPanel
     * reads it; with no initializer, the value is not reset when the superclass constructor
     * returns.
     */
    private PrintAction printAction;

    public PrintPreviewDialog(final Media previews, final PrintAction printAction) throws Exception {
        // Passing false means no gateway selector is shown.
        super(previews, printAction, false);
    }

    public JPanel createDisplayPanel(final JComponent jobDisplayComponent) throws Exception {
        final JPanel displayPanel = new JPanel();
        displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.X_AXIS));
        PrintPreviewPanel printPreviewPanel = null;
        // For a PrintSelectedAction, only the source media's current preview is copied into the
        // new preview media; other actions pass null to copyPreviews.
        if (this.printAction instanceof PrintSelectedAction) {
            printPreviewPanel = new PrintPreviewPanel((Media) jobDisplayComponent, new Media(new JobMediaSize()));
            printPreviewPanel.copyPreviews(((Media) jobDisplayComponent).getCurrentPreview());
        } else {
            printPreviewPanel = new PrintPreviewPanel((Media) jobDisplayComponent, new Media(new JobMediaSize()));
            printPreviewPanel.copyPreviews(null);
        }

        // The preview panel's media, not the source media, becomes prevMedia, which
        // createPreviewsPanel then lists.
        updateDisplayComponent(printPreviewPanel.getPreviewMedia());
        displayPanel.add(printPreviewPanel);
        return displayPanel;
    }

    public JPanel createPreviewsPanel(final Job job) throws Exception {
        final TitledBorderPanel imagePreviewsPanel = new TitledBorderPanel("Images", true);

        final List previews = this.prevMedia.getPreviews();
        for (int i = 0; i < previews.size(); i++) {
            final Preview currentPreview = (Preview) previews.get(i);

            String selectedMatch = UNKNOWN_TEXT;

            // A preview's match falls back to the default match for its color space when that is
            // non-null and non-empty; otherwise the row shows "?".
            if ((JobConfiguration.getDefaultMatch(currentPreview.getColorSpace()) != null) && !JobConfiguration.getDefaultMatch(currentPreview.getColorSpace()).equals("")) {
                selectedMatch = JobConfiguration.getDefaultMatch(currentPreview.getColorSpace());
            }

            final LabelGroup imageDetailsLabelGroup = new LabelGroup(4);
            imageDetailsLabelGroup.addLabel("Image Name:", currentPreview.getImageName(), "Image Name");

            imageDetailsLabelGroup.addLabel("Match Name:", currentPreview.getSelectedMatch() == null ? selectedMatch : currentPreview.getSelectedMatch(), "Assigned Match for this Image");

            // Each status is "On" only when the object exists and reports enabled; a null object
            // shows "Off".
            imageDetailsLabelGroup.addLabel("Image Strip:", currentPreview.getImageStrip() != null && currentPreview.getImageStrip().isImageStripEnabled() ? "On" : "Off", "Image Strip Status");

            imageDetailsLabelGroup.addLabel("Image Label:", currentPreview.getImageLabel() != null && currentPreview.getImageLabel().isImageStripEnabled() ? "On" : "Off", "Image Label Status");

            setPanelSize(imageDetailsLabelGroup, new Dimension(300, 90));
            imagePreviewsPanel.addLabelGroup(imageDetailsLabelGroup);
            imagePreviewsPanel.addSeparator();
        }
        return imagePreviewsPanel;
    }

    public Job getJobConfiguration() throws Exception {
        return JobConfiguration.getJob();
    }

    public String getPrefCategory() {
        return "Layout";
    }

    public boolean isControlStripEnabled() throws Exception {
        // This checks the media given to the constructor, and any non-null control strip counts as
        // enabled.
        return ((Media) getjobDisplayComponent()).getControlStrip() != null;
    }

    public JComponent setJobDisplayComponent(final JComponent jobDisplayComponent) throws Exception {
        this.prevMedia = (Media) jobDisplayComponent;
        return jobDisplayComponent;
    }

    public Action setPrintAction(final Action printAction) throws Exception {
        this.printAction = (PrintAction) printAction;
        // The action is told which dialog owns it, and PrintAction.MANAGER is installed here
        // because the superclass constructor calls this before it reads any preference.
        this.printAction.setOwnerDialog(this);
        setPropertyManager(PrintAction.MANAGER);
        return printAction;
    }

    private void updateDisplayComponent(final Media previewMedia) {
        this.prevMedia = previewMedia;
    }

    /**
     * This has no initializer, so the value assigned during superclass construction is kept.
     */
    private Media prevMedia;
}
