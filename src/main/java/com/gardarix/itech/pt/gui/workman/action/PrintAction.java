/*
 * Builds a "layout" print job from the media's previews and sends it to the server job dispatcher.
 * actionPerformed calls stageJob, then validateJob, then dispatch, in that order. stageJob fills
 * the configured Job with property settings, the copy count, the media size limited to the paper's
 * imageable area, and the staged images. If one preview is set, only that preview is staged;
 * otherwise all previews on the media are staged. The media and owner dialog must be set before
 * the action fires, because stageJob reads the copy count from the owner dialog. If staging or
 * validation throws, the job is not dispatched and an error dialog is shown.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.color.SpotColorNotFoundException;
import com.gardarix.itech.pt.gui.workman.ControlStripControl;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.gui.workman.printpreview.PrintPreviewDialog;
import com.gardarix.itech.pt.gui.workman.printpreview.PrintPreviewPrefs;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PrintAction extends AbstractAction implements PrintPreviewPrefs {
        
    private Media                   media;
    /**
     * When non-null, only this preview is staged and ImageStager's last flag is true; when null,
     * every preview on the media is staged.
     */
    private Preview                 preview;
    /**
     * Cast to PrintPreviewDialog in stageJob to read the copy count; it is disposed only after a
     * successful dispatch.
     */
    private JDialog                 ownerDialog;

    public final static PropertyManager MANAGER = PropertyManager.getInstance();

    private static final Logger LOGGER = new Logger("Layout");
    /**
     * Read once when the class loads, so later changes to the logger level do not switch these
     * debug lines on or off.
     */
    private static final boolean isDebugEnabled = LOGGER.isEnabledFor(Logger.DEBUG);

    public PrintAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (isDebugEnabled) {
                LOGGER.debug("actionPerformed start");
            }
            Job job = stageJob();
            validateJob(job);
            // Dispatch only runs after staging and validation have both returned without throwing.
            // The image source is the first non-null one among the media's previews and may be
            // null.
            JobDispatcherClient.getServerJobDispatcher().dispatch(job, 0, getImageSource());
            
            // Boolean.valueOf is true only for "true", in any case. If the property is missing,
            // the default "false" applies and all previews are removed after printing.
            if (!Boolean.valueOf(MANAGER.getProperty("Layout.keepLayout", "false")).booleanValue()) {
                media.removeAllPreviews();
            }

            // Runs only on success. On any caught exception the dialog stays open so the user can
            // correct the job.
            if (ownerDialog != null) {
                ownerDialog.dispose();
            }
            
            if (isDebugEnabled) {
                LOGGER.debug("actionPerformed finish");
            }
        } catch (SpotColorNotFoundException sce) {
            JOptionPane.showMessageDialog(ownerDialog, sce.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
        } catch (StagingException se) {
            showValidationErrorMessage(se);
        } catch (Exception ex) {
            WorkflowManager.LOGGER.fatal("Failed to submit a job", ex);
            JOptionPane.showMessageDialog(media, "An error occurred while submitting your job.","Print Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method returns the first non-null image source 
     * among the previews in the media, or null if there is none.
     * 
     */
    private String getImageSource() {
        Iterator it = media.getPreviews().iterator();
        
        while (it.hasNext()) {
            Preview preview = (Preview)it.next();
            String source = preview.getImageSource();
            if (source != null) {
                return source;
            }    
        }
        
        return null;
    }
    
    public void setMedia(Media media) {
        this.media = media;
    }

    public void setOwnerDialog(JDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }
    
    private static void showValidationErrorMessage(StagingException se) {
        String message = "Please select a printer and output type "
                         + "and make sure each image has a match before submitting "
                         + "your job.";

        WorkflowManager.LOGGER.error(message, se);
        JOptionPane.showMessageDialog(null, message, "Job Submission Warning", JOptionPane.WARNING_MESSAGE);
    }
    
    private List stageImages(Job job) throws SpotColorNotFoundException, StagingException, Exception {
        if (isDebugEnabled) {
            LOGGER.debug("stageImages start");
        }

        List sourcePreviews = new ArrayList();
        if (preview != null) {
            sourcePreviews.add(preview);
        } else {
            // Uses the list returned by the media in place of the empty list created above.
            sourcePreviews = media.getPreviews();
        }

        // The fourth argument is always false. The last argument is true exactly when a single
        // preview was set on this action.
        List images = ImageStager.stageImages(sourcePreviews, job, media.getControlStrip(), false, (preview == null) ? false : true);
        
        if (isDebugEnabled) {
            LOGGER.debug("stageImages finish");
        }

        return images;
    }
    
    private Job stageJob() throws SpotColorNotFoundException, StagingException, Exception {
        if (isDebugEnabled) {
            LOGGER.debug("stageJob start");
        }
        
        Job job = JobConfiguration.getJob();
        job.setJobType("layout");

        // Same parsing as keepLayout: only "true", ignoring case, enables deferred printing.
        job.setIsDeferredPrint(Boolean.valueOf(MANAGER.getProperty("Layout.isDeferredPrint", "false")));

        // Only the first configured page info is kept. A new one-element list replaces the job's
        // page list, so any further page infos are dropped.
        List pageInfos = new ArrayList();
        PageInfo pageInfo = (PageInfo)job.getPageInfos().get(0);
        pageInfo.setIsFlipLR(Boolean.valueOf(MANAGER.getProperty("Layout.isMirrorPrint","false")));
        pageInfo.setCopies(((PrintPreviewDialog)ownerDialog).getRequestedCopyCount());
        pageInfos.add(pageInfo);
        job.setPageInfos(pageInfos);

        // Media size and page info are set before the images are staged, so the job passed to
        // ImageStager already carries them.
        stageMedia(job);

        List images = stageImages(job);
        job.setImages(images);        
        
        if (isDebugEnabled) {
            LOGGER.debug("stageJob finish");
        }
        return job;
    }
    
    private void stageMedia(Job job) {
        if (isDebugEnabled) {
            LOGGER.debug("stageMedia start");
        }

        // Sizes are in centimetres; each axis is multiplied by 10 to give millimetres. For
        // example, media 21 cm wide on paper with a 20 cm imageable width gives 200 mm. When the
        // two values are equal, the else branch gives the same number.
        double xMedia = media.getMediaSizeCM().getWidth();
        double yMedia = media.getMediaSizeCM().getHeight();
        
        /*
        The media size may be greater than the imageable area
        of the paper. In that case the job media size is limited
        to the paper's imageable area. Without paper, the media
        size is used as is.
        */
        try {
            double xPaperSize = media.getPaper().getImageableArea().getWidth();
            double yPaperSize = media.getPaper().getImageableArea().getHeight();

            if (xMedia < xPaperSize) {
                job.setXMediaMM(xMedia * 10.0);
            } else{
                job.setXMediaMM(xPaperSize * 10.0);
            }

            if (yMedia < yPaperSize) {
                job.setYMediaMM(yMedia * 10.0);
            } else{
                job.setYMediaMM(yPaperSize * 10.0);
            }
        } catch(NullPointerException e) {
            job.setXMediaMM(xMedia * 10.0);
            job.setYMediaMM(yMedia * 10.0);
        }

        if (isDebugEnabled) {
            LOGGER.debug("stageMedia finish");
        }
    }
    
    /**
     * Each image must return a non-empty match user name. When control strip control is enabled,
     * the last image is skipped. With three images, images 0 and 1 are checked and image 2 is not.
     * An empty list passes, and the first failing image stops the loop with a StagingException.
     */
    private void validateJob(Job job) throws StagingException {
        List images = job.getImages();

        for (int i = 0; i < images.size(); i++) {
            Image image = (Image)images.get(i);
            if ((i == images.size() - 1) && ControlStripControl.isControlStripControlEnabled()) {
                continue;
            } else if (!image.getMatchUserName("").equals(""))  {
                continue;
            } else {
                throw new StagingException("The image " + image.getFileName() + " does not have a match.");
            }
        }
    }

}
