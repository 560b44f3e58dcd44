/*
 * Dialog for browsing past tiling jobs, built on the shared history-manager base with the tiling
 * category. Reloading a job fetches its first image's preview, size, rotation, enlargement and
 * plates from the server. It pushes them into the tiling preview and then closes. Reprinting sends
 * the marked tiles to the job dispatcher with a copy count the user chooses; if no tiles are
 * marked, it sends all of them after the user confirms. It then reports the tile names.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Rotation;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.CopiesDialog;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The dialog box for managing recent tiling jobs.
 */
class TilingHistoryManager extends AbstractHistoryManager {

    private TilingPreview tilingPreview;

    /**
     * The preview is stored before the table loads and the dialog is shown, because
     * reloadSelectedJob reads it once the dialog is in use.
     */
    public TilingHistoryManager(JFrame parent, TilingPreview tilingPreview) throws Exception {
        super(parent, "tiling");
        this.tilingPreview = tilingPreview;
        this.jobsTableModel.load();
        this.setSize(750, 600);
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
    }

    /**
     * Builds a bracketed list of tile names for the given crop indices, looked up in the first
     * image's crops. For example, indices [2, 0] with crop names A, B, C give "[C ,A]", and an
     * empty list gives "[]".
     */
    private String getSelectedTileNames(Job job, List list) {
        List crops = ((Image) job.getImages().get(0)).getCrops();
        String content = "";
        for (int x = 0; x < list.size(); x++) {
            Crop cropTemp = (Crop) crops.get(((Integer) list.get(x)).intValue());
            String crop = cropTemp.getTileName();
            content += crop;
            // The separator is added only when another entry follows, so the last name has no
            // trailing separator.
            content += x + 1 < list.size() ? " ," : "";
        }
        content = "[" + content + "]";
        return content;
    }

    /**
     * Sends a job back to the preview to be edited and submitted.
     */
    public void reloadSelectedJob() {
        Job job = getSelectedJob();
        try {
            Image image = (Image) job.getImages().get(0);
            String fileName = image.getFileName();
            String jobName = job.getJobName();
            java.awt.Image imageManip = PrinterModelClient.getServerPrinterModel().getJobImagePreview(fileName, jobName).getImage();
            Size2D size = Images.getSizeForJob(fileName, jobName);
            // Missing rotation flags default to false and are combined into a single rotation
            // code.
            int rotation = Rotation.getRotationCode(image.getIsRotateCW(new Boolean(false)), image.getIsRotate180(new Boolean(false)), image.getIsRotateCCW(new Boolean(false)));
            // Enlargement factors default to 1.0 when the image does not record them.
            double xEnlargement = image.getXEnlargement(new Double(1.0));
            double yEnlargement = image.getYEnlargement(new Double(1.0));

            tilingPreview.setImage(imageManip, fileName, size, rotation, xEnlargement, yEnlargement);
            tilingPreview.setImageSource(jobName);
            tilingPreview.setImagePlates(Images.getPlatesFromJob(fileName, jobName));
            // The second argument tells the preview whether the tiling info group has an
            // xTileSizeMM entry.
            tilingPreview.setFromJob(job, image.getTilingInfo().getGroup().exists("xTileSizeMM"));
            // The dialog closes only after every preview update succeeds; if any step throws, it
            // stays open and the error is logged.
            this.dispose();

        } catch (Exception e) {
            WorkflowManager.LOGGER.error(new StringBuffer("An error occurred while trying to reload images from the job '").append(job.getJobName()).append("'.").toString(), e);
        }

    }

    /**
     * Sends the selected tiles of a job to the tiling server to be reprinted.
     */
    public void reprintSelectedJob() {
        Job job = getSelectedJob();
        try {
            List pageInfo = getTilingImagePreviewPanel().getSelectedPageInfoIndices();

            // With no tiles marked, the user can choose to reprint all of them: every preview is
            // marked and the indices are read again. Declining returns without sending anything.
            if (pageInfo.size() < 1) {
                int rValue = JOptionPane.showConfirmDialog(this, "None of the tiles are marked to re-print for " + job.getJobName() + ". Do you want to print all of the tiles for this job?", "Print All Tiles",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (rValue != JOptionPane.YES_OPTION) {
                    return;
                }

                getTilingImagePreviewPanel().markPreviews(true);
                pageInfo = getTilingImagePreviewPanel().getSelectedPageInfoIndices();
            }

            int copies = 0;
            CopiesDialog copiesDialog = new CopiesDialog(this);
            int userPressed = copiesDialog.showDialog();
            // 2 means the dialog was cancelled
            if (userPressed == 2) {
                return;
            } else {
                copies = copiesDialog.getCopies();
            }

            // Sends the job name, copy count and selected crop indices; the success message below
            // appears only if this call returns normally.
            JobDispatcherClient.getServerJobDispatcher().reprint(job.getJobName(), 0, copies, pageInfo);

            JOptionPane.showMessageDialog(this, "Submitted " + copies + " reprint(s) of tile(s) " + getSelectedTileNames(job, pageInfo) + " for the job named '" + job.getJobName() + "'.", "Reprint",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // Any failure in the steps above, including lookups and dialogs, is both logged and
            // shown to the user.
            String message = "Failed to reprint the job named " + job.getJobName();
            WorkflowManager.LOGGER.error(message, e);
            JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
