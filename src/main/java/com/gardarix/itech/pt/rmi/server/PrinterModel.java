package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.archive.ArchivalItem;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.cost.DropCountStatistics;
import com.gardarix.itech.pt.gui.cost.InkCostLibrary;
import com.gardarix.itech.pt.gui.util.Plate;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.templates.Draft;
import com.gardarix.itech.pt.templates.Template;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.workflow.Queue;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ImageIcon;

/**
 *  The PrinterModel interface defines the logic running in the Java Remote
 *  Method Invocation (RMI) server. It also provides basic software and
 *  scitex key functionality.
 */ 
public interface PrinterModel extends Remote {
    /** Name under which the server is looked up, suffixed by the revision state. */
    public static final String LOOKUPNAME = "PrinterModel" + RemoteInterfaceRevision.REVISION_STATE;
    /**
     * Print mode names shared by client and server; changing a value breaks whichever side still
     * uses the old one.
     */
    public static final String PRINT_ITERATE = "ITERATE";
    public static final String PRINT_CALIBRATE = "CALIBRATE";
    public static final String PRINT_CHECKMATCH = "CHECKMATCH";
    public static final String PRINT_GROUPMATCH = "GROUPMATCH";

    /** A utility method used to send an e-mail message. */    
    public void sendEmail(
        String title, String msg, String fromAddr, String[]toAddrs)
        throws IOException;  

    /** Sets a new software key. */    
    public boolean setSoftwareKey(String key) throws IOException;

    /** Returns information on the current software key. */    
    public String getSoftwareKey() throws IOException;

    /** Enquires on the options a particular key enables. */    
    public String[] getSoftwareKeyOptions() throws IOException;

    /**
     *  Enquires whether the software provides the particular feature, as 
     *  defined by the key.
     */    
    public boolean isKeyEnabled(String key) throws IOException;

    /** Returns the key for the computer's hardware. */    
    public String getHardwareKey() throws IOException;

    /** Sets a new scitex key. */    
    public boolean setScitexKey(String key) throws IOException;

    /** Returns information on the current scitex key. */    
    public String getScitexKey() throws IOException;

    /**
     * Resolves a server-side target path for the given type.
     */
    public String findTargetPath(String type) throws IOException;

    /** Obtains complete ink cost information for a particular printer. */    
    public InkCostLibrary getPrinterCostSettings(String name)
        throws IOException;

    /** Defines ink cost information for a particular printer. */    
    public void setPrinterCostSettings(String name, InkCostLibrary settings)
        throws IOException;

    /** Initializes a colorset and returns its printer properties. */    
    public PrinterProperties initColorSet(DataSet dataSet, String spaceName,
        String instanceName, String name) throws IOException;

    /**
     *  Finds the information of a particular colorset structure, including its
     *  name, transform direction, and instance data.
     */    
    public PrinterProperties getPrinterProperties(String spaceName,
        String name, boolean forward) throws IOException;
    
    /** Sets name, transform direction, and instance data as a group. */    
    public void setPrinterProperties(String spaceName, String instanceName,
        PrinterProperties printerProperties, boolean isForward)
        throws IOException;
    
    /** Deletes a particular colorset structure. */    
    public void deleteColorSetInstance(String type, String name)
        throws IOException;

    /** Deletes a particular colorset structure. */    
    public void deleteColorSetType(String type, String name) throws Exception;

    /** Makes a copy of a colorset structure. */    
    public void copyColorSetType(String type, String name, String instance, 
      String direction, String newType, String newName, String newInstance, 
      String newDirection) throws Exception;

    /** Deletes a particular printer instance. */
    public void deletePrinterInstance(String name) throws IOException;

    /** Finds an image's full path from its partial path */    
    public String findPrinterPath (String type, String name, String keyType,
                                String keyName, String imageName)
                                throws IOException;


    /** Returns a structure with the current log messages. */    
    public List getLogMessages(int messages) throws IOException;

    /** Returns a structure with the current information of work orders. */    
    public List getWorkOrderIdentifiers() throws IOException;

    /**
     *  Returns a structure with the current information of work orders in a
     *  particular queue. For example, this method might return a list of all
     *  current jobs in a particular queue.
     */    
    public List getJobs(int id, String queue) throws IOException;    

    /** Returns a job in a queue that has a given workorder id. */    
    public Job getJob(String name, int  id) throws IOException;

    /** Deletes a particular work order from its queue. */    
    public void flushWorkOrder(int id) throws IOException;

    /** Promotes a work order in its queue. */    
    public void promoteWorkOrder(int id) throws IOException;

    /** Returns a structure with the current information of all queues. */    
    public Queue[] getQueues() throws IOException;

    /** Updates a particular queue. */    
    public void setQueue(Queue queue) throws IOException;

    /** Registers an ArchivalItem, resurrecting it once again. */    
    public boolean activateArchivalItem(ArchivalItem item) throws IOException;

    /** Requeues a work order into the loading queue. */    
    public void requeueWorkOrder(int id) throws IOException;

    /** Holds or unholds a work order in a queue. */    
    public void setWorkOrderHeld(int status ,boolean state) throws IOException;

    /** Deletes a particular file from the directory tree. */    
    public boolean deletePrinterFile(String path) throws IOException;

    // Accept reading and save data
    public void saveReadings(Clb reading,
        String entryMessage) throws IOException;

    /** Returns the total disk space. */
    public int getTotalDiskSpace() throws IOException;

    /** Returns the used disk space. */
    public int getUsedDiskSpace() throws IOException;

// Print statistics routines
    /** Returns the drop count statistics of a particular work order's print. */    
    public DropCountStatistics getJobPrintStatistics(String queueName,
        int workOrderId) throws IOException;
    
    /** Enquires whether print statistics exist for a particular work order. */    
    public boolean hasJobPrintStatistics(String queueName,int workOrderId)
        throws IOException;

    /**
     * Lists server files of the given type.
     */
    public String[] getServerFileList(String fileType) throws IOException;    

    /**
     * Declares RemoteException where its neighbours declare IOException; since RemoteException is
     * a subclass, callers catching IOException still catch it.
     */
    public ImageIcon getImageIcon(String filename) throws RemoteException; 

    /**
     * Returns image metadata for a server file name.
     */
    public ImageInfo getImageInfo(String filename) throws IOException;

    /**
     * The preview is built from the chosen plates of the image.
     */
    public ImageIcon getImageCompositePreview(String filename, Plates plates)
        throws IOException;

    /**
     * The preview shows a single plate of the image.
     */
    public ImageIcon getImagePlatePreview(String filename, Plate color)
        throws IOException;

    /**
     * Lists the file names in the image pool.
     */
    public String[] getImagePoolFileList() throws IOException;

    /**
     *  Return an ImageInfo information structure of the angled strip to be
     *  read.
     */
    public ImageInfo getStripInfo(String filename) throws IOException;
 
    /**
     * Lists the custom strip files.
     */
    public String[] getCustomStripFileList() throws IOException;    
    /**
     * Returns metadata for one custom strip.
     */
    public ImageInfo getCustomStripInfo(String filename) throws IOException;
    
    /** Return an ImageIcon to preview the image. */
    public ImageIcon getImagePoolThumbnail(String filename, int size)
        throws IOException;
    /**
     * Returns a preview of one image-pool file.
     */
    public ImageIcon getImagePoolPreview(String filename) throws IOException;

    /** Return an ImageIcon to preview the image. */
    public ImageIcon getStripPreview(String filename) throws IOException;
    
    /** Return an ImageIcon to preview the image. */
    public ImageIcon getCustomStripThumbnail(String filename) throws IOException;
    /**
     * Returns a preview of one custom strip.
     */
    public ImageIcon getCustomStripPreview(String filename) throws IOException;

    /**
     * Takes a raster name rather than a full path.
     */
    public ImageInfo getImagePoolInfo(String rasterName) throws IOException;
    
    // Makes the gateway names available to the client side
    public String[] getGatewayNamesList() throws IOException;
    
//  Job routines
    public ImageInfo getJobImageInfo (String jobType, String imageName)
        throws IOException;
    /**
     * Job images are addressed by job type plus image name, not by path.
     */
    public ImageIcon getJobImageThumbnail (String jobType, String imageName)
        throws IOException;
    /**
     * A composite of the chosen plates of a job image.
     */
    public ImageIcon getJobImageCompositePreview(String jobType,
        String imageName, Plates plates) throws IOException;
    /**
     * A single plate of a job image.
     */
    public ImageIcon getJobImagePlatePreview (String jobType,
        String imageName, Plate color) throws IOException;
    /**
     * A full preview of a job image.
     */
    public ImageIcon getJobImagePreview (String jobType, String imageName)
        throws IOException;

// Templates-related routines
   
    /** Retrieve the tiling templates. */    
    public List getTilingTemplates() throws IOException;  

    /** Add a tiling template in the proper format for the printer. */    
    public void addTilingTemplate(TilingTemplate template) throws IOException;  

    /**
     * The return value reports whether the tiling template was removed.
     */
    public boolean removeTilingTemplate(TilingTemplate tile)
        throws IOException;

    /** Retrieve the tiling information of a tiling template by name. */
    public TilingInfo getTilingInfo(String name) throws IOException;

    /** Retrieve the crops of the tiling template file of the given name and extension. */
    public List getCrops(String name, String extension) throws IOException;

    /** Retrieve the image composite templates. */    
    public List getImageTemplates() throws IOException;  

    /** Add an pre-processed image composite entry to the printer. */    
    public void addImageTemplate(Template template) throws IOException;  

    /**
     * The return value reports whether the image template was removed.
     */
    public boolean removeImageTemplate(Template template) throws IOException;

// Drafts-related routines
   
    /** Retrieve the drafts that will direct job dispatching. */    
    public List getDrafts() throws IOException;  
    /** Return a draft that will direct job dispatching by name. */    
    public Draft getDraft(String name) throws IOException;  
    /** Add a draft to redirect job dispatching. */    
    public void addDraft(Draft draft) throws IOException;  
    
    /**
     * The return value reports whether the draft was removed.
     */
    public boolean removeDraft(Draft draft) throws IOException;
}
