/*
 * Lists past jobs in a dialog and acts on the job chosen from that list. One action reloads the
 * job's images into the shared Media. The other sends a reprint request to the server job
 * dispatcher. The constructor loads the inherited jobs table model before it sizes and centres the
 * dialog. Both actions work on whatever getSelectedJob returns.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.widget.CopiesDialog;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class HistoryManager extends AbstractHistoryManager
{

    /**
     * Target for reloaded images; its previews are cleared before each reload.
     */
    private Media media;

    public HistoryManager(JFrame p_Parent, Media media)
        throws Exception
    {
        super(p_Parent, "layout");
        this.media = media;
        // Fills the inherited table model so the job list is populated when the dialog is first
        // shown.
        jobsTableModel.load();
        setSize(750, 600);
        setLocationRelativeTo(p_Parent);
    }

    public void reloadSelectedJob()
    {
        Job selected = getSelectedJob();
        try
        {
            // Existing previews are removed first so the reloaded job's images are not mixed with
            // those already on the media.
            media.removeAllPreviews();
            WorkflowManager.LOGGER.info("Performing a 'Reload' on the job named '" + selected.getJobName() + "'");
            ImageReloader.reload(selected.getImages(), media, selected.getJobName());
            // The dialog closes only after a successful reload; on an exception it stays open and
            // the error is only logged.
            dispose();
        }
        catch(Exception ex)
        {
            WorkflowManager.LOGGER.error("An error occurred while trying to reload images from the job '" + selected.getJobName() + "'.", ex);
        }
    }

    public void reprintSelectedJob()
    {
        Job selected = getSelectedJob();
        try
        {
            CopiesDialog copiesDlg = new CopiesDialog(this);
            // 2 is the dialog's cancel result
            if(copiesDlg.showDialog() != 2){
                int copies = copiesDlg.getCopies();
                // The dispatcher receives a one-element list holding Integer 0, along with the job
                // name, 0 and the copy count chosen in the dialog.
                List subJobsList = new ArrayList(1);
                subJobsList.add(new Integer(0));
                JobDispatcherClient.getServerJobDispatcher().reprint(selected.getJobName(), 0, copies, subJobsList);
                JOptionPane.showMessageDialog(this, "Submitted " + copies + " reprint(s) for the job named '" + selected.getJobName() + "'.", "Reprint", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch(Exception e)
        {
            // Failures from either the copies dialog or the remote call reach this handler and are
            // both logged and shown to the user.
            String errMsg = "Failed to reprint the job named " + selected.getJobName();
            WorkflowManager.LOGGER.error(errMsg, e);
            JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
