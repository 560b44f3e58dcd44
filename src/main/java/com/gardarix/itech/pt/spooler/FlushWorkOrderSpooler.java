package com.gardarix.itech.pt.spooler;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorManager;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ColorJNI;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.workflow.Entry;
import com.gardarix.itech.pt.workflow.QueuesNotFoundException;
import com.gardarix.itech.pt.workflow.WorkOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class processes the queue entries in the flush queue in series.
 */
public class FlushWorkOrderSpooler
{
    /**
     * The logger for this class.
     */
    private static final Logger LOGGER = new Logger("FlushSp");
	
	/**
	 * Resolved lazily on the first flush and cached; -1 marks it as not yet looked up, and every
	 * later flush reuses the cached ID.
	 */
	private static int FLUSH_QUEUE_ID = -1;
    
    /**
     * Delete the "inprocess.file" from the job's directory, if it exists
     * (does nothing if the file doesn't exist).
     *
     * @param jobName The name of the job whose directory contains the file
     *      we are concerned about.
     * @return {@code true} if the file doesn't exist or was deleted,
     *      {@code false} otherwise.
     */
    private static boolean deleteInProcessFile(final String jobName)
    {
        String inProcessFileName = FileUtilities.getNormalizedPath(
            FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath, jobName),
            "inprocess.file");
        File inProcessFile = new File(inProcessFileName);
        // A missing file counts as success so jobs without a lock file are not logged as failures.
        if (inProcessFile.exists())
        {
            return(inProcessFile.delete());
        }
        else
        {
            return(true);
        }
    }
    
    /**
     * Sequentially flush the work orders of the entries in the flush queue.
     * For "import" jobs a composite preview is created; for other jobs the
     * inprocess lock file is deleted.
     *
     * @throws QueuesNotFoundException when the flush queue doesn't 
     *		exist.
     */
    public static synchronized void flush() throws QueuesNotFoundException
    {
		Entry entry = null;
		WorkOrder workOrder = null;
        try
        {
			if(FLUSH_QUEUE_ID < 0)
				FLUSH_QUEUE_ID = QueueJNI.getQueueID("flush");
			
            // Drains the queue until no entry is left; one failing entry leaves the loop, and the
            // remaining entries wait for the next flush call.
            while((entry = QueueJNI.getNextEntry(FLUSH_QUEUE_ID)) != null)
            {
				// The work order is read before branching so the catch block can tell whether a
				// failed entry was an import.
				workOrder = QueueJNI.getWorkOrder(entry.getWorkOrderID());
				
                if(workOrder.isImport())
                {
					String fileInName = entry.getFileInName();
					SpotColor spotColors[] = 
						getSpotColorsForImport(fileInName);
                    ColorJNI.generateCompositePreview(
                        fileInName,
						spotColors);
                }
                else if(!deleteInProcessFile(workOrder.getName()))
                {
                    LOGGER.error("Failed to delete the inprocess lock file for "
                        + "the job named " + workOrder.getName());
                }
				
                // Runs for every entry, import or not, and marks the entry finished without error
                // before flushing its work order.
                flushQueueEntryWorkOrder(entry);
            }
        }
        catch(RuntimeException runtimeException)
        {
            // For whatever reason, something has gone wrong; try to clean up.
			if (entry != null)
			{
				try
				{
					// A failed import is marked finished with an error and its work order is not
					// flushed; other failures are flushed as normal.
					if ((workOrder != null) && workOrder.isImport())
					{
						QueueJNI.setEntryMessage(entry.getEntryID(),
							"Flush failed: " + runtimeException.getMessage());
						QueueJNI.setEntryFinished(entry.getEntryID(), true);
					}
					else
					{
						flushQueueEntryWorkOrder(entry);
					}
				}
				catch (RuntimeException cleanUpException)
				{
	                // Logs the first exception, not cleanUpException.
	                LOGGER.error("Exeption occurred when cleaning up after "
						+ "failed flush", runtimeException);
				}
			}
			
			LOGGER.error("Exception occurred during a flush cycle",
				runtimeException);
        }
    }
    
    public static boolean flushQueueEntryWorkOrder(Entry entry)
    {
		QueueJNI.setEntryFinished(entry.getEntryID(), false);
        QueueJNI.flushWorkOrder(entry.getWorkOrderID());
        return(true);
    }
	
	private static SpotColor[] getSpotColorsForImport(String fileName)
	{
		// Failures leave the list partly filled, so the preview may be generated with fewer spot
		// colors or none.
		List spotColors = new ArrayList();
		try
		{
			ImageInfo imageInfo = ImageInfo.getImageInfo(fileName);
			Database database = DatabaseClient.getInstance("localhost");
			SpotColorManager spotColorManager = new SpotColorManager(
				database.getSpotColors(), database.getSpotColorOverrides());
				
			int numberOfPlates = imageInfo.getPlateCount(0);
			for (int i = 0; i < numberOfPlates; i++)
			{
				String plateName = imageInfo.getPlateName(i, "");
				// Plates with empty names are skipped, as are names the manager cannot find.
				if (plateName.length() > 0)
				{
					SpotColor spotColor = spotColorManager.find(plateName);
					if (spotColor != null)
					{
						spotColors.add(spotColor);
					}
				}
			}
		}
		catch (Exception exception)
		{
			LOGGER.error("Failed to get spot color data", exception);
		}
		
		SpotColor retVal[] = new SpotColor[spotColors.size()];
		for (int i = 0; i < spotColors.size(); i++)
		{
			retVal[i] = (SpotColor)spotColors.get(i);
		}
		
		return retVal;
	}
}
