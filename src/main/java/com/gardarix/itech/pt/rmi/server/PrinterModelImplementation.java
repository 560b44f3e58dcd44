package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.archive.ArchivalItem;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.event.ModelEventDispatcherClient;
import com.gardarix.itech.pt.gui.cost.DropCountStatistics;
import com.gardarix.itech.pt.gui.cost.InkCostLibrary;
import com.gardarix.itech.pt.gui.util.ImageFactory;
import com.gardarix.itech.pt.gui.util.Plate;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gw.GatewayManager;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.io.FileContext;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.LogMessagesParser;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.mail.MailSender;
import com.gardarix.itech.pt.printer.ColorSetType;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.protection.SHMProtectionLoader;
import com.gardarix.itech.pt.protection.SoftwareKeys;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.server.ServerJNI;
import com.gardarix.itech.pt.templates.Draft;
import com.gardarix.itech.pt.templates.DraftDeletedEvent;
import com.gardarix.itech.pt.templates.DraftEvent;
import com.gardarix.itech.pt.templates.Template;
import com.gardarix.itech.pt.templates.TemplateDeletedEvent;
import com.gardarix.itech.pt.templates.TemplateEvent;
import com.gardarix.itech.pt.templates.TemplateParser;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.tiling.TilingTemplateDeletedEvent;
import com.gardarix.itech.pt.tiling.TilingTemplateEvent;
import com.gardarix.itech.pt.workflow.Queue;
import com.gardarix.itech.pt.workflow.QueuesNotFoundException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * The server side of the PrinterModel service. File names a client passes in are joined to the
 * server directory that ServerProps names for their kind. Work orders and queues go to QueueJNI;
 * changes to templates, tiling templates and drafts are announced through the model event
 * dispatcher of this host.
 */
public class PrinterModelImplementation extends UnicastRemoteObject implements PrinterModel
{
    private static final Logger LOGGER = new Logger("PrinterModel");

    /** Extension of job files, also used for drafts, which keep their job. */
    private static final String JOB_FILE_EXTENSION = ".pjb";

    /** Extension of the tiling template files that TilingTemplate reads and writes. */
    private static final String TILING_TEMPLATE_FILE_EXTENSION = ".txt";

    /** Extension of the image template files that Template.marshal writes. */
    private static final String IMAGE_TEMPLATE_FILE_EXTENSION = ".xml";

    /** Extension of the image previews next to the images. */
    private static final String PREVIEW_FILE_EXTENSION = ".jpg";

    /** Extension of the ink cost settings kept with each printer type. */
    private static final String COST_FILE_EXTENSION = ".cost";

    /** Extension of the drop count statistics the printer leaves in a job's directory. */
    private static final String PRINT_STATISTICS_FILE_EXTENSION = ".stat";

    /** Extension of printer properties files. */
    private static final String PRINTER_PROPERTIES_FILE_EXTENSION = ".prp";

    /** Names that do not start with a dot, as the server's own sweeps list them. */
    private static final String VISIBLE_NAMES = "^[^\\.].*";

    public PrinterModelImplementation() throws RemoteException
    {
        super();
    }

    // Utilities ---------------------------------------------------------------------------------

    /**
     * Lists the visible plain files of a server directory; a missing directory lists nothing.
     */
    private static String[] listFiles(String dir) throws IOException
    {
        File[] files;
        try
        {
            files = FileAccessClient.getLocalFileAccess().getFileListing(
                FileUtilities.getNormalizedPath(dir, null), VISIBLE_NAMES, true, true);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("Failed to list " + dir + " (" + e.getMessage() + ")");
        }
        if (files == null)
        {
            return new String[0];
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
        {
            names[i] = files[i].getName();
        }
        return names;
    }

    /**
     * Lists the base names of the files in a directory that end with the given extension.
     */
    private static List listBaseNames(String dir, String extension) throws IOException
    {
        String[] names = listFiles(dir);
        List baseNames = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].endsWith(extension))
            {
                baseNames.add(FileUtilities.baseFileName(names[i]));
            }
        }
        return baseNames;
    }

    private static ImageIcon loadIcon(String path) throws IOException
    {
        if (!new File(path).isFile())
        {
            throw new FileNotFoundException("File " + path + " not found");
        }
        return new ImageIcon(path);
    }

    /**
     * Loads the preview of an image; a frame without an image (name "") gets an icon without a
     * picture, so that it shows as an empty frame.
     */
    private static ImageIcon loadPreview(String dir, String imageName) throws IOException
    {
        if (imageName.equals(""))
        {
            return new ImageIcon();
        }
        return loadIcon(FileUtilities.getNormalizedPath(dir, imageName + PREVIEW_FILE_EXTENSION));
    }

    /**
     * Scales an icon so that its longer side is the given size.
     */
    private static ImageIcon scaleIcon(ImageIcon icon, int size)
    {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        if (width >= height)
        {
            return new ImageIcon(icon.getImage().getScaledInstance(size, Math.max(1, height * size / width),
                Image.SCALE_SMOOTH));
        }
        return new ImageIcon(icon.getImage().getScaledInstance(Math.max(1, width * size / height), size,
            Image.SCALE_SMOOTH));
    }

    private static String getJobImagesPath(String jobName)
    {
        return FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath, jobName + "/images");
    }

    private static String getJobsPath(int location)
    {
        return location == 0 ? ServerProps.LocalJobsPath : ServerProps.RemoteJobsPath;
    }

    /**
     * Without a name, the properties are those of the printer instance or type itself.
     */
    private static String getPrinterPropertiesPath(String spaceName, String name, boolean forward)
    {
        String dir = forward ? FileContext.getPrinterInstancePath(spaceName, name)
            : FileContext.getPrinterTypePath(spaceName, name);
        return FileUtilities.getNormalizedPath(dir,
            (name == null ? spaceName : name) + PRINTER_PROPERTIES_FILE_EXTENSION);
    }

    private static Database getDatabase() throws IOException
    {
        try
        {
            return DatabaseClient.getInstance("localhost");
        }
        catch (Exception e)
        {
            throw new IOException("The database service is not available (" + e.getMessage() + ")");
        }
    }

    /**
     * Announces a change to the listeners of this host; a failure is only logged, since the
     * change itself is already made.
     */
    private static void dispatch(EventObject event)
    {
        try
        {
            ModelEventDispatcherClient.getModelEventDispatcher("localhost").dispatchModelEvent(event);
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to dispatch " + event.getClass().getName() + " for " + event.getSource(), e);
        }
    }

    /**
     * Deletes a file of a server directory and, when it is gone, announces the deletion.
     */
    private static boolean deleteAndDispatch(String dir, String fileName, EventObject event)
    {
        boolean removed = new File(FileUtilities.getNormalizedPath(dir, fileName)).delete();
        if (removed)
        {
            dispatch(event);
        }
        return removed;
    }

    private static IOException toIOException(String message, Exception e)
    {
        if (e instanceof IOException)
        {
            return (IOException) e;
        }
        IOException io = new IOException(message + " (" + e.getMessage() + ")");
        io.initCause(e);
        return io;
    }

    // Mail and keys -----------------------------------------------------------------------------

    public void sendEmail(String from, String subject, String body, String[] attachments)
        throws IOException
    {
        try
        {
            new MailSender(from, subject, body, attachments);
        }
        catch (Exception e)
        {
            throw toIOException("Failed to send the e-mail", e);
        }
    }

    /**
     * Hands the key to the licence layer, which decides whether it is valid.
     */
    public boolean setSoftwareKey(String key) throws IOException
    {
        return SoftwareKeys.setSoftwareKey(key);
    }

    public String getSoftwareKey() throws IOException
    {
        return SoftwareKeys.getSoftwareKey();
    }

    public String[] getSoftwareKeyOptions() throws IOException
    {
        return SoftwareKeys.getSoftwareKeyOptions();
    }

    public boolean isKeyEnabled(String key) throws IOException
    {
        return SoftwareKeys.isKeyEnabled(key);
    }

    public String getHardwareKey() throws IOException
    {
        return ServerJNI.getHostIDString();
    }

    /**
     * The licence layer keeps no scitex key, so a key is accepted only with a valid licence, and
     * is not kept.
     */
    public boolean setScitexKey(String key) throws IOException
    {
        LOGGER.info("A scitex key was entered");
        return SHMProtectionLoader.isSoftwareLicenseValid();
    }

    /**
     * The licence layer keeps no scitex key, so there is none to report.
     */
    public String getScitexKey() throws IOException
    {
        return null;
    }

    // Printers and color sets -------------------------------------------------------------------

    public String findTargetPath(String type) throws IOException
    {
        return FileContext.findTargetPath(type);
    }

    public String findPrinterPath(String type, String name, String keyType, String keyName,
        String imageName) throws IOException
    {
        return FileContext.findPrinterPath(type, name, keyType, keyName, imageName);
    }

    public InkCostLibrary getPrinterCostSettings(String name) throws IOException
    {
        return InkCostLibrary.readFile(FileContext.getPrinterTypePath(name, name + COST_FILE_EXTENSION));
    }

    public void setPrinterCostSettings(String name, InkCostLibrary settings) throws IOException
    {
        InkCostLibrary.writeFile(settings, FileContext.getPrinterTypePath(name, name + COST_FILE_EXTENSION));
    }

    /**
     * Makes the directory of a new color set under the printer type of the template data, with
     * the chosen ink load file of the printer type as its tone curve file and the printer type's
     * properties renamed for the color set.
     */
    public PrinterProperties initColorSet(DataSet dataSet, String colorSetKey, String modeKey,
        String tcfFile) throws IOException
    {
        String printerTypeKey = (String) dataSet.getFirst("printer_type_key");
        String typePath = FileContext.getPrinterTypePath(printerTypeKey, null);
        String colorSetPath = FileContext.getPrinterTypePath(printerTypeKey, colorSetKey);
        PrinterProperties properties = PrinterProperties.readFile(
            FileUtilities.getNormalizedPath(typePath, printerTypeKey + PRINTER_PROPERTIES_FILE_EXTENSION));
        if (properties == null)
        {
            throw new IOException("No printer properties for the printer type " + printerTypeKey);
        }

        new File(colorSetPath).mkdirs();
        FileUtilities.copyFile(FileUtilities.getNormalizedPath(typePath, tcfFile),
            FileUtilities.getNormalizedPath(colorSetPath, colorSetKey + ".tcf"));

        ColorSetType colorSetType = properties.getColorSetType();
        colorSetType.getPrinterAttribute().setKey(colorSetKey);
        colorSetType.getPrinterAttribute().setName(colorSetKey);
        colorSetType.setToneCurveFileName(colorSetKey + ".tcf");
        colorSetType.setPchrReferenceFileName(colorSetKey + ".pchr");
        properties.getModeAttribute().setKey(modeKey);
        properties.getModeAttribute().setName(modeKey);
        properties.writeFile(FileUtilities.getNormalizedPath(colorSetPath,
            colorSetKey + PRINTER_PROPERTIES_FILE_EXTENSION));
        return properties;
    }

    /**
     * Reads the properties of a color set of a printer instance (forward) or printer type.
     */
    public PrinterProperties getPrinterProperties(String spaceName, String name, boolean forward)
        throws IOException
    {
        String path = getPrinterPropertiesPath(spaceName, name, forward);
        PrinterProperties properties = PrinterProperties.readFile(path);
        if (properties == null)
        {
            throw new IOException("Failed to read the printer properties " + path);
        }
        return properties;
    }

    public void setPrinterProperties(String spaceName, String instanceName,
        PrinterProperties printerProperties, boolean isForward) throws IOException
    {
        String path = getPrinterPropertiesPath(spaceName, instanceName, isForward);
        new File(path).getParentFile().mkdirs();
        printerProperties.writeFile(path);
    }

    /**
     * Removes a color set of a printer instance from disk and from the database.
     */
    public void deleteColorSetInstance(String printerKey, String colorSetKey) throws IOException
    {
        String path = FileContext.getPrinterInstancePath(printerKey, colorSetKey);
        if (!FileUtilities.deleteDirectory(path))
        {
            throw new IOException("Failed to delete " + path);
        }
        try
        {
            getDatabase().deleteColorSetInstance(printerKey, colorSetKey);
        }
        catch (Exception e)
        {
            throw toIOException("Failed to delete the output type " + colorSetKey, e);
        }
    }

    /**
     * Removes a color set of a printer type from disk and from the database.
     */
    public void deleteColorSetType(String printerTypeKey, String colorSetKey) throws Exception
    {
        String path = FileContext.getPrinterTypePath(printerTypeKey, colorSetKey);
        if (!FileUtilities.deleteDirectory(path))
        {
            throw new IOException("Failed to delete " + path);
        }
        getDatabase().deleteColorSet(printerTypeKey, colorSetKey);
    }

    /**
     * Copies a color set of a printer type to a new color set of the same type, renaming its
     * files and setting the new color set's description, media and mode in its properties.
     */
    public void copyColorSetType(String printerTypeKey, String colorSetKey, String newColorSetKey,
        String description, String mediaKey, String mediaDescription, String modeKey,
        String modeDescription) throws Exception
    {
        String sourcePath = FileContext.getPrinterTypePath(printerTypeKey, colorSetKey);
        String targetPath = FileContext.getPrinterTypePath(printerTypeKey, newColorSetKey);
        if (new File(targetPath).exists())
        {
            throw new IOException("The output type " + newColorSetKey + " already exists");
        }
        FileUtilities.copyDirectory(sourcePath, targetPath);

        String[] names = new File(targetPath).list();
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].startsWith(colorSetKey + "."))
            {
                FileUtilities.moveFile(FileUtilities.getNormalizedPath(targetPath, names[i]),
                    FileUtilities.getNormalizedPath(targetPath,
                        newColorSetKey + names[i].substring(colorSetKey.length())));
            }
        }

        String prpPath = FileUtilities.getNormalizedPath(targetPath,
            newColorSetKey + PRINTER_PROPERTIES_FILE_EXTENSION);
        PrinterProperties properties = PrinterProperties.readFile(prpPath);
        if (properties == null)
        {
            throw new IOException("Failed to read the printer properties " + prpPath);
        }
        ColorSetType colorSetType = properties.getColorSetType();
        colorSetType.getPrinterAttribute().setKey(newColorSetKey);
        colorSetType.getPrinterAttribute().setName(newColorSetKey);
        colorSetType.getPrinterAttribute().setDescription(description);
        if (colorSetType.getPchrReferenceFileName() != null
            && colorSetType.getPchrReferenceFileName().startsWith(colorSetKey + "."))
        {
            colorSetType.setPchrReferenceFileName(newColorSetKey
                + colorSetType.getPchrReferenceFileName().substring(colorSetKey.length()));
        }
        if (colorSetType.getToneCurveFileName().startsWith(colorSetKey + "."))
        {
            colorSetType.setToneCurveFileName(newColorSetKey
                + colorSetType.getToneCurveFileName().substring(colorSetKey.length()));
        }
        properties.getMediaAttribute().setKey(mediaKey);
        properties.getMediaAttribute().setDescription(mediaDescription);
        properties.getModeAttribute().setKey(modeKey);
        properties.getModeAttribute().setDescription(modeDescription);
        properties.writeFile(prpPath);
    }

    /**
     * Removes a printer instance with all its color sets from disk and from the database.
     */
    public void deletePrinterInstance(String name) throws IOException
    {
        String path = FileContext.getPrinterInstancePath(name, null);
        if (!FileUtilities.deleteDirectory(path))
        {
            throw new IOException("Failed to delete " + path);
        }
        try
        {
            getDatabase().deletePrinterInstance(name);
        }
        catch (Exception e)
        {
            throw toIOException("Failed to delete the printer " + name, e);
        }
    }

    /**
     * Deletes a file, as findPrinterPath names it, of the printer type or printer instance
     * directories; a path outside them is not deleted.
     */
    public boolean deletePrinterFile(String path) throws IOException
    {
        String file = new File(path).getCanonicalPath();
        if (!file.startsWith(new File(ServerProps.PrinterClassesPath).getCanonicalPath() + File.separator)
            && !file.startsWith(new File(ServerProps.PrinterInstancesPath).getCanonicalPath() + File.separator))
        {
            return false;
        }
        return new File(path).delete();
    }

    // Work orders and queues --------------------------------------------------------------------

    public List getLogMessages(int workOrderId) throws IOException
    {
        return LogMessagesParser.getLogMessages(workOrderId);
    }

    public List getWorkOrderIdentifiers() throws IOException
    {
        return LogMessagesParser.getWorkOrderIdentifiers();
    }

    /**
     * Lists the jobs of the given workflow type in the local (0), remote (1) or both (any other
     * location) jobs directories. The list may be changed by the caller.
     */
    public List getJobs(int location, String workflowType) throws IOException
    {
        List jobs = new ArrayList();
        String[] paths = location == 0 || location == 1
            ? new String[] {getJobsPath(location)}
            : new String[] {ServerProps.LocalJobsPath, ServerProps.RemoteJobsPath};
        for (int p = 0; p < paths.length; p++)
        {
            String[] dirs = new File(FileUtilities.getNormalizedPath(paths[p], null)).list();
            if (dirs == null)
            {
                continue;
            }
            for (int i = 0; i < dirs.length; i++)
            {
                String jobFile = FileUtilities.getNormalizedPath(paths[p], dirs[i] + "/" + dirs[i] + JOB_FILE_EXTENSION);
                if (!new File(jobFile).isFile())
                {
                    continue;
                }
                try
                {
                    Job job = Job.readFile(jobFile);
                    if (workflowType.equals(job.getJobType("")))
                    {
                        jobs.add(job);
                    }
                }
                catch (Exception e)
                {
                    LOGGER.error("Failed to read the job " + jobFile, e);
                }
            }
        }
        return jobs;
    }

    /**
     * Reads the job of the given name from the local (0) or remote jobs directory.
     */
    public Job getJob(String name, int location) throws IOException
    {
        return Job.readFile(FileUtilities.getNormalizedPath(getJobsPath(location),
            name + "/" + name + JOB_FILE_EXTENSION));
    }

    /**
     * Hands the work order to the flush queue, whose spooler removes it.
     */
    public void flushWorkOrder(int id) throws IOException
    {
        QueueJNI.requestFlushWorkOrder(id);
    }

    public void promoteWorkOrder(int id) throws IOException
    {
        QueueJNI.promoteWorkOrder(id);
    }

    public Queue[] getQueues() throws IOException
    {
        try
        {
            return QueueJNI.getQueues();
        }
        catch (QueuesNotFoundException e)
        {
            throw toIOException("No queues available", e);
        }
    }

    public void setQueue(Queue queue) throws IOException
    {
        QueueJNI.setQueueEnabled(queue.getID(), queue.isEnabled());
    }

    public boolean activateArchivalItem(ArchivalItem item) throws IOException
    {
        return item.activate();
    }

    public void requeueWorkOrder(int id) throws IOException
    {
        QueueJNI.requeueWorkOrder(id);
    }

    public void setWorkOrderHeld(int id, boolean state) throws IOException
    {
        QueueJNI.setWorkOrderHoldEnabled(id, state);
    }

    /**
     * Stores the readings in the readings directory under the file name they carry.
     */
    public void saveReadings(Clb reading, String entryMessage) throws IOException
    {
        String path = FileUtilities.getNormalizedPath(ServerProps.ReadingsClbPath,
            new File(reading.getFileName()).getName());
        ClbWriter.writeClb(reading, path);
        LOGGER.info("Saved the readings " + path + ": " + entryMessage);
    }

    public int getTotalDiskSpace() throws IOException
    {
        return ServerJNI.getTotalMegabytes(ServerProps.DataPath);
    }

    public int getUsedDiskSpace() throws IOException
    {
        return ServerJNI.getTotalMegabytes(ServerProps.DataPath) - ServerJNI.getFreeMegabytes(ServerProps.DataPath);
    }

    /**
     * Reads the drop count statistics the printer left in the directory of the named job.
     */
    public DropCountStatistics getJobPrintStatistics(String jobName, int location) throws IOException
    {
        return DropCountStatistics.readFile(getPrintStatisticsPath(jobName, location));
    }

    public boolean hasJobPrintStatistics(String jobName, int location) throws IOException
    {
        return new File(getPrintStatisticsPath(jobName, location)).isFile();
    }

    private static String getPrintStatisticsPath(String jobName, int location)
    {
        return FileUtilities.getNormalizedPath(getJobsPath(location),
            jobName + "/" + jobName + PRINT_STATISTICS_FILE_EXTENSION);
    }

    /**
     * Lists the files of the data directory whose extension is the given file type.
     */
    public String[] getServerFileList(String fileType) throws IOException
    {
        return (String[]) listBaseNames(ServerProps.DataPath, "." + fileType).toArray(new String[0]);
    }

    // Images ------------------------------------------------------------------------------------

    public ImageIcon getImageIcon(String filename) throws RemoteException
    {
        try
        {
            return loadIcon(filename);
        }
        catch (IOException e)
        {
            throw new RemoteException("Failed to load the image " + filename, e);
        }
    }

    public ImageInfo getImageInfo(String filename) throws IOException
    {
        return ImageInfo.getImageInfo(filename);
    }

    public ImageIcon getImageCompositePreview(String filename, Plates plates) throws IOException
    {
        try
        {
            return new ImageIcon(ImageFactory.getCompositeImage(filename, plates));
        }
        catch (Exception e)
        {
            throw toIOException("Failed to build the composite preview of " + filename, e);
        }
    }

    public ImageIcon getImagePlatePreview(String filename, Plate color) throws IOException
    {
        try
        {
            return new ImageIcon(ImageFactory.getPlateImage(filename, color));
        }
        catch (Exception e)
        {
            throw toIOException("Failed to build the plate preview of " + filename, e);
        }
    }

    public String[] getImagePoolFileList() throws IOException
    {
        return listFiles(ServerProps.ImagePoolPath);
    }

    public ImageInfo getStripInfo(String filename) throws IOException
    {
        return new ImageInfo(FileUtilities.getNormalizedPath(ServerProps.ImageStandardPreviewPath,
            filename + ImageInfo.IMAGE_INFO_FILE_EXTENSION));
    }

    public String[] getCustomStripFileList() throws IOException
    {
        return listFiles(ServerProps.ImageCustomStripPoolPath);
    }

    public ImageInfo getCustomStripInfo(String filename) throws IOException
    {
        return new ImageInfo(FileUtilities.getNormalizedPath(ServerProps.ImageCustomStripPoolPreviewPath,
            filename + ImageInfo.IMAGE_INFO_FILE_EXTENSION));
    }

    /**
     * A null file name gives a blank icon of the size, which clears the caller's preview.
     */
    public ImageIcon getImagePoolThumbnail(String filename, int size) throws IOException
    {
        if (filename == null)
        {
            return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
        }
        return scaleIcon(getImagePoolPreview(filename), size);
    }

    public ImageIcon getImagePoolPreview(String filename) throws IOException
    {
        return loadPreview(ServerProps.ImagePoolPreviewPath, filename);
    }

    public ImageIcon getStripPreview(String filename) throws IOException
    {
        return loadIcon(FileUtilities.getNormalizedPath(ServerProps.ImageStandardPreviewPath,
            filename + PREVIEW_FILE_EXTENSION));
    }

    public ImageIcon getCustomStripThumbnail(String filename) throws IOException
    {
        return getCustomStripPreview(filename);
    }

    public ImageIcon getCustomStripPreview(String filename) throws IOException
    {
        return loadIcon(FileUtilities.getNormalizedPath(ServerProps.ImageCustomStripPoolPreviewPath,
            filename + PREVIEW_FILE_EXTENSION));
    }

    public ImageInfo getImagePoolInfo(String rasterName) throws IOException
    {
        return new ImageInfo(FileUtilities.getNormalizedPath(ServerProps.ImagePoolPreviewPath,
            rasterName + ImageInfo.IMAGE_INFO_FILE_EXTENSION));
    }

    public String[] getGatewayNamesList() throws IOException
    {
        return (String[]) GatewayManager.getGatewayNames().toArray(new String[0]);
    }

    public ImageInfo getJobImageInfo(String imageName, String jobName) throws IOException
    {
        return ImageInfo.getImageInfo(FileUtilities.getNormalizedPath(getJobImagesPath(jobName), imageName));
    }

    public ImageIcon getJobImageThumbnail(String jobName, String imageName) throws IOException
    {
        return getJobImagePreview(imageName, jobName);
    }

    public ImageIcon getJobImageCompositePreview(String jobName, String imageName, Plates plates)
        throws IOException
    {
        try
        {
            return new ImageIcon(ImageFactory.getJobCompositeImage(jobName, imageName, plates));
        }
        catch (Exception e)
        {
            throw toIOException("Failed to build the composite preview of " + imageName, e);
        }
    }

    public ImageIcon getJobImagePlatePreview(String jobName, String imageName, Plate color)
        throws IOException
    {
        try
        {
            return new ImageIcon(ImageFactory.getJobPlateImage(jobName, imageName, color));
        }
        catch (Exception e)
        {
            throw toIOException("Failed to build the plate preview of " + imageName, e);
        }
    }

    public ImageIcon getJobImagePreview(String imageName, String jobName) throws IOException
    {
        return loadPreview(FileUtilities.getNormalizedPath(getJobImagesPath(jobName), "previews"), imageName);
    }

    // Tiling templates --------------------------------------------------------------------------

    /**
     * Reads every tiling template; a file that cannot be read is logged and left out.
     */
    public List getTilingTemplates() throws IOException
    {
        List names = listBaseNames(ServerProps.TilingTemplatesPath, TILING_TEMPLATE_FILE_EXTENSION);
        List templates = new ArrayList();
        for (int i = 0; i < names.size(); i++)
        {
            try
            {
                TilingTemplate template = TilingTemplate.read((String) names.get(i));
                if (template != null)
                {
                    templates.add(template);
                }
            }
            catch (IOException e)
            {
                LOGGER.error("Failed to read the tiling template " + names.get(i), e);
            }
        }
        return templates;
    }

    public TilingInfo getTilingInfo(String name) throws IOException
    {
        return getValidTilingTemplate(name).getTilingInfo();
    }

    /**
     * TilingTemplate keeps every tiling template in a ".txt" file, the extension all callers pass.
     */
    public List getCrops(String name, String extension) throws IOException
    {
        return getValidTilingTemplate(name).getCrops();
    }

    private static TilingTemplate getValidTilingTemplate(String name) throws IOException
    {
        TilingTemplate template = TilingTemplate.read(name);
        if (template == null)
        {
            throw new IOException("The tiling template " + name + " has an invalid format");
        }
        return template;
    }

    public void addTilingTemplate(TilingTemplate template) throws IOException
    {
        TilingTemplate.write(template);
        dispatch(new TilingTemplateEvent(template));
    }

    public boolean removeTilingTemplate(TilingTemplate tile) throws IOException
    {
        return deleteAndDispatch(ServerProps.TilingTemplatesPath,
            tile.getName() + TILING_TEMPLATE_FILE_EXTENSION, new TilingTemplateDeletedEvent(tile));
    }

    // Image templates ---------------------------------------------------------------------------

    /**
     * Parses every image template; a file that cannot be parsed is logged and left out.
     */
    public List getImageTemplates() throws IOException
    {
        String[] names = listFiles(ServerProps.ImageTemplatesPath);
        List templates = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].endsWith(IMAGE_TEMPLATE_FILE_EXTENSION))
            {
                try
                {
                    templates.add(TemplateParser.parse(names[i]));
                }
                catch (Exception e)
                {
                    LOGGER.error("Failed to read the image template " + names[i], e);
                }
            }
        }
        return templates;
    }

    public void addImageTemplate(Template template) throws IOException
    {
        template.marshal();
        dispatch(new TemplateEvent(template));
    }

    public boolean removeImageTemplate(Template template) throws IOException
    {
        return deleteAndDispatch(ServerProps.ImageTemplatesPath,
            template.getName() + IMAGE_TEMPLATE_FILE_EXTENSION, new TemplateDeletedEvent(template));
    }

    // Drafts ------------------------------------------------------------------------------------

    /**
     * Reads every draft; a file that cannot be read is logged and left out.
     */
    public List getDrafts() throws IOException
    {
        List names = listBaseNames(ServerProps.DraftsPath, JOB_FILE_EXTENSION);
        List drafts = new ArrayList();
        for (int i = 0; i < names.size(); i++)
        {
            try
            {
                drafts.add(getDraft((String) names.get(i)));
            }
            catch (IOException e)
            {
                LOGGER.error("Failed to read the draft " + names.get(i), e);
            }
        }
        return drafts;
    }

    public Draft getDraft(String name) throws IOException
    {
        return new Draft(name, Job.readFile(FileUtilities.getNormalizedPath(ServerProps.DraftsPath,
            name + JOB_FILE_EXTENSION)));
    }

    public void addDraft(Draft draft) throws IOException
    {
        Job.writeFile(draft.getJob(), FileUtilities.getNormalizedPath(ServerProps.DraftsPath,
            draft.getName() + JOB_FILE_EXTENSION));
        dispatch(new DraftEvent(draft));
    }

    public boolean removeDraft(Draft draft) throws IOException
    {
        return deleteAndDispatch(ServerProps.DraftsPath, draft.getName() + JOB_FILE_EXTENSION,
            new DraftDeletedEvent(draft));
    }
}
