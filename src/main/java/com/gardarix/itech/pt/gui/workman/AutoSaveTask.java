/*
 * Replaces the autosaved draft on the server each time the timer fires, and skips the run when the
 * media has no previews. It finds the previous draft by the name stored under the shared property
 * key and removes it. It then builds a new name from the user name and the current time, and
 * writes that name to both the saver's field and the property so the next run can find it. The
 * previews are staged into a default print job and saved as a draft. Exceptions are logged, not
 * thrown, so the timer thread survives for later runs.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.action.ImageStager;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.templates.Draft;

import java.util.Date;
import java.util.TimerTask;

/**
 * The auto-saving task that saves the images as a draft on the server.
 */
final class AutoSaveTask extends TimerTask {

    private final DraftAutoSaver saver;

    private final Media media;

    AutoSaveTask(final Media media, final DraftAutoSaver saver) {
        this.media = media;
        this.saver = saver;
    }

    public void run() {
        try {
            // Nothing to save when there are no previews.
            if (media.getPreviews().size() == 0) {
                return;
            }

            PrinterModel printerModel = 
                        PrinterModelClient.getServerPrinterModel();

            // Get and delete the old autosaved draft (if any).
            Draft draft =
                    printerModel.getDraft(DraftAutoSaver.MANAGER
                            .getProperty("DraftAutoSaver.draftName"));

            if (draft != null) {
                printerModel.removeDraft(draft);
            }

            String userName = System.getProperty("user.name");
            // Date.toString shows the time as, for example, 10:15:30; this line turns it into
            // 10.15.30 in the draft name.
            String time = new Date().toString().replaceAll(":", ".");

            saver.name =
                    new StringBuffer(String.valueOf(userName)).append(
                            "'s AutoSave Draft on ").append(time).toString();

            DraftAutoSaver.MANAGER
                    .setProperty("DraftAutoSaver.draftName", saver.name);

            Job job = JobUtil.createDefaultPrintJob();

            job.setImages(
                    ImageStager.stageImages(media.getPreviews(), job, media
                            .getControlStrip(), true, false));

            printerModel.addDraft(new Draft(saver.name, job));
        } catch (Exception e) {
            WorkflowManager.LOGGER.error("DraftAutoSaver failed", e);
        }
    }
}
