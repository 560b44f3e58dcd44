package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobContext;
import com.gardarix.itech.pt.io.job.JobDispatcherContext;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The <I>JobDispatcher</I> is responsible for receiving a <I>Job</I> object,
 * staging its images, strips and previews into the server's jobs directory,
 * writing the job file and enqueueing it through <I>QueueJNI</I>.
 */
public class JobDispatcherImpl extends UnicastRemoteObject
    implements JobDispatcher {
    
    /**
     * transfer compares only against COPY, so any other value, including MOVE, is handled as a
     * move.
     */
    private static final int COPY = 2;
    
    private static final int MOVE = 3;
    
    private static final Logger LOGGER = new Logger("JobDispatchJ");

    /**
     * <B>Purpose:</B><BR>
     * Default constructor; exports this object as a remote object.<P> 
     *
     * @exception RemoteException If the object could not be exported.
     */
    public JobDispatcherImpl() throws RemoteException {
        super();
    }
    
    /**
     * Computes the expected location of the pscache file that belongs to
     *   the given source image, located in the pscache directory next to it.
     *
     * @param  imagePath Is the location of a source image.
     *
     * @return The path of the pscache file for the source image.
     */
    private static String pathInside(String baseDir, String path)
            throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String prefix = base.endsWith(File.separator)
                            ? base : base + File.separator;
        // Both sides are canonical, so ".." segments and symbolic links are resolved before the
        // prefix test. The trailing separator stops a sibling such as "/jobs2/x" from passing for
        // base "/jobs". A path equal to the base itself is also rejected, so only paths strictly
        // below the base pass.
        if (!new File(path).getCanonicalPath().startsWith(prefix)) {
            throw new IOException("The path '" + path +
                                  "' lies outside of '" + baseDir + "'");
        }
        // The caller's path is returned as given, not its canonical form, so this can wrap a
        // destination argument inline.
        return path;
    }

    /**
     * Maps a source image to the file of the same name in a "pscache" directory beside it:
     * "/src/a.tif" gives "/src/pscache/a.tif".
     */
    private String calcPsCachePath(String imagePath) {
        File file = new File(imagePath);
        return FileUtilities.getNormalizedPath(file.getParent(), 
                    "pscache/" + file.getName());
    }

    /**
     * Creates the "inprocess.file" lock file in the given directory of a
     *   staged job.
     *
     * @param dir The directory of the staged job.
     */
    private void createLockFile(String dir) throws Exception {
        String lockFilePath = FileUtilities.getNormalizedPath(dir,
                                            "inprocess.file");
        LOGGER.debug("Creating the inprocess lock file '" + lockFilePath + "'.");
        // Creates an empty file; an existing lock file is truncated rather than rejected.
        new FileOutputStream(lockFilePath).close();
    }

    /**
     * <B>Purpose:</B><BR>
     * Puts the given <I>job</I> into a dispatch queue for handling.  The 
     *   location parameter tells the job dispatcher whether
     *   the <TT>Job</TT> goes to the local or the remote jobs directory.
     * 
     * @param   job      The <I>Job</I> object being delivered to the server
     *                   to be processed for printing.
     * @param   location The location integer constant used to denote whether 
     *                   the job is local (0) or remote to the server.
     * 
     * @return  A unique identification string for this <I>Job</I> object that
     *            the server will use for all its future tracking purposes.
     * 
     * @exception RemoteException Generates this type of <TT>Exception</TT> if 
     *                            the job could not be dispatched.
     */
    public synchronized String dispatch(Job job, int location) 
            throws RemoteException {
        // Single-job dispatch copies image files, leaving the sources in place.
        return dispatch(job, location, null, new ArrayList(), COPY);
    }

    /**
     * <B>Purpose:</B><BR>
     * Puts the given <I>job</I> into a dispatch queue for handling.  The 
     *   location parameter tells the job dispatcher whether
     *   the <TT>Job</TT> goes to the local or the remote jobs directory.
     * 
     * @param   job          The <I>Job</I> object being delivered to the server
     *                       to be processed for printing.
     * @param   location     The location integer constant used to denote
     *                       whether the job is local (0) or remote to the
     *                       server.
     * @param   stripDirPath The path to a directory that contains strips,
     *                       handed to the <I>JobDispatcherContext</I>.
     * 
     * @return  A unique identification string for this <I>Job</I> object that
     *            the server will use for all its future tracking purposes.
     * 
     * @exception RemoteException Generates this type of <TT>Exception</TT> if 
     *                            the job could not be dispatched.
     */
    public synchronized String dispatch(Job job, int location, 
            String stripDirPath) throws RemoteException {
        return dispatch(job, location, stripDirPath, new ArrayList(), COPY);
    }

    /**
     * <B>Purpose:</B><BR>
     * Puts the given <I>job</I> into a dispatch queue for handling, using
     *   the given attachment directories.  The image files are moved rather
     *   than copied into the job's directory.
     * 
     * @param   job                The <I>Job</I> object being delivered to the 
     *                             server to be processed for printing.
     * @param   location           The location integer constant used to denote
     *                             whether the job is local (0) or remote to the
     *                             server.
     * @param   attachmentDirPaths A list of paths to attachment directories,
     *                             handed to the <I>JobDispatcherContext</I>.
     * 
     * @return  A unique identification string for this <I>Job</I> object that
     *            the server will use for all its future tracking purposes.
     * 
     * @exception RemoteException Generates this type of <TT>Exception</TT> if 
     *                            the job could not be dispatched.
     */
    public synchronized String dispatch(Job job, int location, 
                                        List attachmentDirPaths) 
            throws RemoteException {
        // Dispatch with attachment directories moves image files, so their sources are deleted
        // after staging.
        return dispatch(job, location, null, attachmentDirPaths, MOVE);
    }

    /**
     * Helper method that puts the given <I>job</I> into a dispatch queue
     *   for handling.<P>
     * 
     * @param   job                The <I>Job</I> object being delivered to the 
     *                             server to be processed for printing.
     * @param   location           The location integer constant used to denote
     *                             whether the job is local (0) or remote to the
     *                             server.
     * @param   autoStripDirPath   The path to a directory that contains strips.
     * @param   attachmentDirPaths A list of paths to attachment directories.
     * @param   fileTransferMode   The type of file transfer to use for the 
     *                             images of the job submission.
     * 
     * @return  A unique identification string for this <I>Job</I> object that
     *            the server will use for all its future tracking purposes.
     * 
     * @exception RemoteException Generates this type of <TT>Exception</TT> if 
     *                            the job could not be dispatched.
     */
    private String dispatch(Job job, 
                            int location, 
                            String autoStripDirPath, 
                            List attachmentDirPaths,
                            int fileTransferMode)
                               throws RemoteException {
        // Submit time is stored as whole seconds since the epoch, narrowed to int.
        job.setSubmitDate((int) (System.currentTimeMillis() / 1000));
        // Location 0 selects the local jobs path; every other value selects the remote one.
        String aTargetJobsPath = (location == 0
                                    ? ServerProps.LocalJobsPath
                                    : ServerProps.RemoteJobsPath);
        try {
            // This check runs before requestJobName because requestJobName creates directories
            // under the job name. A name that escapes the jobs directory must be refused before
            // anything is made on disk.
            pathInside(aTargetJobsPath,
                       FileUtilities.getNormalizedPath(aTargetJobsPath,
                                                       job.getJobName()));
        }
        catch(IOException e) {
            throw new RemoteException(
                "The job '" + job.getJobName() + "' could not be dispatched",
                e);
        }
        // The returned name already has its directories on disk, which reserves it. The
        // exists-then-mkdir sequence is serialized only because every public caller holds this
        // object's lock.
        String jobName = requestJobName(job.getJobName(), location);
        try {
            // This must follow requestJobName: the unique, possibly suffixed name is set on the
            // job before annotation text is expanded, so the expansion sees the final name.
            Job aJob = expandAnnotationText(job, jobName);
            String aJobDir = FileUtilities.getNormalizedPath(aTargetJobsPath,
                                                             jobName);
            aJob.setDirectory(aJobDir);
    
            JobDispatcherContext ctx = new JobDispatcherContext(aJob, 
                                                            autoStripDirPath, 
                                                            attachmentDirPaths);
            stageJob(jobName, aJob, ctx, aJobDir, fileTransferMode);
            // The lock file is created only after staging and enqueueing have both succeeded.
            createLockFile(aJobDir);
        }
        catch(Exception e) {
            throw new RemoteException(
                "An exception was caught while trying to dispatch the job '" + 
                jobName + "'",
                e);
        }
        return jobName;
    }

    /**
     * Sets the given job name on the job and expands its annotation text.
     * 
     * @param   aJob    The <I>Job</I> whose annotation text gets expanded.
     * @param   jobName The name to give the job.
     * 
     * @return  The job with its annotation text expanded.
     * 
     * @exception Exception If the annotation text could not be expanded.
     */
    private Job expandAnnotationText(Job aJob, String jobName) throws Exception {
        aJob.setJobName(jobName);
        try {
            return AnnotationChooser.expandAnnotationText(aJob);
        }
        catch(Exception e) {
            throw new Exception(
                            "An exception was caught while trying to dispatch the job '" + 
                            aJob.getJobName() + "'",
                            e);
        }
    }

    /**
     * Creates all the necessary directories for the job's storage in the file
     *   system of the machine that this server runs on.
     *
     * @param targetJobsPath The Path to the Jobs file system directory.
     * @param aJobName       The given name of the new job being staged or
     *                       prepared for printing.
     */
    private void makeJobDirectories(String targetJobsPath, 
                                  String aJobName) {
        String aJobDir = FileUtilities.getNormalizedPath(targetJobsPath,
                                                         aJobName);
        // mkdir creates one level only. The job directory must come before "images" and "strips",
        // and those before their "previews" and "pscache" children. The jobs path itself must
        // already exist.
        makeJobDirectory(aJobDir);
        makeJobDirectory(
                FileUtilities.getNormalizedPath(aJobDir, "images"));
        makeJobDirectory(
                FileUtilities.getNormalizedPath(aJobDir, "strips"));
        makeJobDirectory(
                FileUtilities.getNormalizedPath(aJobDir, "temp"));
        makeJobDirectory(
                FileUtilities.getNormalizedPath(aJobDir, 
                                                "images" 
                                                + "/" + "previews"));
        makeJobDirectory(
                FileUtilities.getNormalizedPath(aJobDir, 
                                                "strips" 
                                                + "/" + "previews"));
        makeJobDirectory(
                FileUtilities.getNormalizedPath(aJobDir, 
                                               "images" + "/" + 
                                               "pscache"));
        
    }

    /**
     * Makes the job directory with the given path string.  Error messages
     *   are logged if the directory cannot be made.
     * 
     * @param aJobDir The string path to the jobs directory.
     */
    private void makeJobDirectory(String aJobDir) {
        // mkdir also returns false when the directory already exists or its parent is missing.
        // Either case is logged as fatal but not thrown.
        if(!(new File(aJobDir).mkdir())) {
            LOGGER.fatal("Tried to make the jobs directory '" + aJobDir + 
                              "' but failed!");
        }
        else {
            LOGGER.debug("Successfully made the jobs directory '" + aJobDir + "'");
        }
    }

    /**
     * Stages the pscache files, source files and previews of the given image
     *   into the job's directory.
     *
     * @param image            The <I>Image</I> being staged.
     * @param ctx              The <I>JobContext</I> that contains search
     *                         directories for each category of file involving
     *                         the job.  
     * @param aJobDir          The file system directory of the job to stage.
     * @param fileTransferMode Whether to copy or move the files.
     *
     * @exception Exception Occurs whenever a problem staging a job occurs.
     */
    private void stageImage(Image image, 
                            JobContext ctx,
                            String aJobDir, 
                            int fileTransferMode) throws Exception {

        // The ImageInfo is read before any transfer. In move mode stageImageFiles deletes the
        // source image, so the info could not be obtained afterwards.
        ImageInfo imageInfo = ImageInfo.getImageInfo(ctx.getImagePath(image.getFileName()));
        stageImagePsCache(image, imageInfo, ctx, aJobDir, fileTransferMode);
        stageImageFiles(image, imageInfo, ctx, aJobDir, fileTransferMode);
        stageImagePreviews(image, imageInfo, ctx, aJobDir, fileTransferMode);
    }
    
    /**
     * <B>Purpose:</B><BR>
     * Stages the files that correspond to source image file for a given
     *   job for the given image being staged.  The files are transferred into
     *   the images directory of the job.
     * 
     * @param image          The <TT>Image</TT> object associated with the 
     *                       source file being staged in the job.
     * @param imageInfo      The <TT>ImageInfo</TT> object associated with the 
     *                       source file being staged in the job.
     * @param ctx            The <TT>JobContext</TT> that holds the 
     *                       search directories corresponding to each type of
     *                       source file.
     * @param aJobDir        The file system location of the job being staged.
     * @param fileTransferMode Whether to do a copy or a file move operation for
     *                         the files.
     * 
     * @exception Exception  If a file could not be transferred.
     */
    private void stageImageFiles(Image image, 
                                 ImageInfo imageInfo,
                                 JobContext ctx,
                                 String aJobDir,
                                 int fileTransferMode)
        throws Exception {

        int fileCount = imageInfo.getFileCount(new Integer(0));
        // A file count of zero means the image is a single file under its own name. Otherwise each
        // listed file is transferred and empty names are skipped.
        if (fileCount == 0) {
            transfer(ctx.getImagePath(image.getFileName()),
                     pathInside(aJobDir,
                      FileUtilities.getNormalizedPath(aJobDir, 
                       "images" + "/" + image.getFileName())), 
                     fileTransferMode);
        }
        else {
            for (int i = 0; i < fileCount; i++) {
                String fileName = imageInfo.getFileName(i, new String());
                if(fileName.length() > 0) {
                    // A listed file name may contain path segments. The inside check keeps the
                    // destination under the job directory.
                    transfer(ctx.getImagePath(fileName), pathInside(aJobDir,
                             FileUtilities.getNormalizedPath(aJobDir + "/" +  
                                                             "images", 
                                                             fileName)),
                             fileTransferMode);
                }
            }
        }
    }
    
    /**
     * <B>Purpose:</B><BR>
     * Stages the preview files that correspond to source image file for a given
     *   job for the given image being staged.  The files are transferred into
     *   the image previews directory of the job.
     * 
     * @param image          The <TT>Image</TT> object associated with the 
     *                       source file being staged in the job.
     * @param imageInfo      The <TT>ImageInfo</TT> object associated with the 
     *                       source file being staged in the job.
     * @param ctx            The <TT>JobContext</TT> that holds the 
     *                       search directories corresponding to each type of
     *                       source file.
     * @param aJobDir        The file system location of the job being staged.
     * @param fileTransferMode Whether to do a copy or a file move operation for
     *                         the files.
     * 
     * @exception Exception  If a file could not be transferred.
     */
    private void stageImagePreviews(Image image, 
                                    ImageInfo imageInfo,
                                    JobContext ctx,
                                    String aJobDir,
                                    int fileTransferMode)
        throws Exception {

        String imageName = image.getFileName();
        // Previews are "<image>.jpg" plus one "<image>plate<i>.jpg" per plate. For "a.tif" with 2
        // plates that gives a.tif.jpg, a.tifplate0.jpg and a.tifplate1.jpg.
        transfer(ctx.getImagePreviewPath(imageName + ".jpg"),
                 pathInside(aJobDir,
                  FileUtilities.getNormalizedPath(aJobDir, 
                   "images" + "/" + 
                   "previews" + "/" + imageName + ".jpg")), 
                 fileTransferMode);

        int plateCount = imageInfo.getPlateCount(new Integer(0));
        for (int i = 0; i < plateCount; i++) {
            transfer(ctx.getImagePreviewPath(imageName + "plate" + i + ".jpg"),
                     pathInside(aJobDir,
                      FileUtilities.getNormalizedPath(aJobDir, 
                       "images" + "/" + 
                       "previews" + "/" + imageName + "plate" + i + ".jpg")), 
                     fileTransferMode);
        }

        String imageInfoPath = FileUtilities.getNormalizedPath(aJobDir, 
                                "images" + "/" +
                                "previews" + "/" + imageName + ".info");

        // The image's info file is renamed to "<image>.info" in the previews directory.
        transfer(imageInfo.getImageInfoPath(), 
                 pathInside(aJobDir, imageInfoPath), fileTransferMode);
    }

    /**
     * Stages the pscache files that correspond to source image file for a 
     *   given job for the given image being staged.  Nothing is staged if
     *   the source image has no pscache file.
     * 
     * @param image          The <TT>Image</TT> object associated with the 
     *                       source file being staged in the job.
     * @param imageInfo      The <TT>ImageInfo</TT> object associated with the 
     *                       source file being staged in the job.
     * @param ctx            The <TT>JobContext</TT> that holds the 
     *                       search directories corresponding to each type of
     *                       source file.
     * @param aJobDir        The file system location of the job being staged.
     * @param fileTransferMode Whether to do a copy or a file move operation for
     *                         the files.
     * 
     * @exception Exception  If a file could not be transferred.
     */
    private void stageImagePsCache(Image image, 
                                   ImageInfo imageInfo,
                                   JobContext ctx,
                                   String aJobDir,
                                   int fileTransferMode)
        throws Exception {

        String baseImageName = image.getFileName();
        String baseImagePath = ctx.getImagePath(baseImageName);
        String sourceDir = FileUtilities.getParent(baseImagePath);
        String sourceImg = calcPsCachePath(baseImagePath);
        String destinationImg = FileUtilities.getNormalizedPath(aJobDir, 
                                    "images" + "/" + 
                                    "pscache" + "/" + baseImageName);

        LOGGER.info("baseImageName=" + baseImageName + "\n" +
                        "baseImagePath=" + baseImagePath + "\n" +
                        "sourceDir=" + sourceDir + "\n" +
                        "sourceImg=" + sourceImg + "\n" +
                        "destinationImg=" + destinationImg + "\n");
        // Without a main pscache file, the per-plate cache files are skipped as well.
        if(!(new File(sourceImg)).exists()) {
            return;
        }

        transfer(sourceImg, pathInside(aJobDir, destinationImg), 
                 fileTransferMode);
        int plateCount = imageInfo.getPlateCount(new Integer(0));
        String pscachePlate = null;
        // separate plate cache files start at the fifth plate
        for (int i = 4; i < plateCount; i++) {
            // Plate cache files are hidden names of the form ".<image>plate<i>". For image "a.tif"
            // with 6 plates, ".a.tifplate4" and ".a.tifplate5" are staged. With 4 or fewer plates,
            // none are.
            pscachePlate = "." + baseImageName + "plate" + i;
            transfer(FileUtilities.getNormalizedPath(sourceDir, 
                      "pscache/" + pscachePlate),
                     pathInside(aJobDir,
                      FileUtilities.getNormalizedPath(aJobDir, 
                       "images" + "/" + 
                       "pscache" + "/" + pscachePlate)),
                     fileTransferMode);
        }
    }

    /**
     * Stages all images and non-annotation strips of the job into the job's
     *   directory, writes the job file and enqueues it through
     *   <I>QueueJNI</I>.  Images whose file names start with "CS_" are
     *   always copied.
     * 
     * @param aJobName         The unique job name of the job to stage
     * @param aJob             The <I>Job</I> object to stage.
     * @param ctx              The <I>JobContext</I> that contains search
     *                         directories for each category of file involving
     *                         the job.  
     * @param aJobDir          The path to the job's directory.
     * @param fileTransferMode Whether to copy or move the image files.
     *
     * @exception Exception Occurs whenever a problem staging a job occurs.
     */
    private void stageJob(String aJobName, 
                          Job aJob,
                          JobContext ctx,
                          String aJobDir, 
                          int fileTransferMode)
                throws Exception {

        Iterator images = aJob.getImages().iterator();
        Image image = null;
        while (images.hasNext()) {
            image = (Image) images.next();
            // Images whose names start with "CS_" are always copied, even when the caller asked
            // for a move, so their sources are never deleted here.
            if (image.getFileName().startsWith("CS_")) {
                stageImage(image, ctx, aJobDir, COPY);
            }
            else {
                stageImage(image, ctx, aJobDir, fileTransferMode);
            }

            Iterator strips = image.getStrips().iterator();
            Strip strip = null;
            while (strips.hasNext()) {
                strip = (Strip) strips.next();
                // Annotation strips are not staged. Each remaining strip gets its own ImageInfo,
                // read from the strip's search path.
                if (!strip.getIsAnnotation(new Boolean(false))) {
                    stageStrip(strip, ImageInfo.getImageInfo(ctx.getStripPath(strip.getFileName())), 
                               ctx, aJobDir);
                }
            }
        }

        //finally, write the PJB to disk
        String jobFileName = FileUtilities.getNormalizedPath(
                        aJobDir, 
                        aJobName + ".pjb");

        // The job file is written only after every image and strip has been staged, so the queue
        // never sees a job whose files are still arriving.
        Job.writeFile(aJob, jobFileName);
        //enqueue the job!
        boolean successfulEnqueue = QueueJNI.enqueueJob(jobFileName, false);
        // On a failed enqueue the staged directory and job file stay on disk, and no lock file is
        // created, because the exception skips createLockFile.
        if(!successfulEnqueue) {
            String errMsg = "QueueJNI could not successfully enqueue the job '" +
                 jobFileName + "'";
            LOGGER.error(errMsg);
            throw new Exception(errMsg);
        }
        LOGGER.info("QueueJNI successfully enqueued the job '" +
                         jobFileName + "'");

    }

    /**
     * Copies a strip file and its previews into the job's strips directory.
     *
     * @param strip     The <I>Strip</I> being staged.
     * @param stripInfo The <I>ImageInfo</I> of the strip file.
     * @param ctx       The <I>JobContext</I> that holds the search directories.
     * @param aJobDir   The file system location of the job being staged.
     *
     * @exception Exception Occurs whenever a problem staging a job occurs.
     */
    private void stageStrip(Strip strip,
                            ImageInfo stripInfo,
                            JobContext ctx,
                            String aJobDir)
        throws Exception {

        String stripFileName = strip.getFileName();
        // Strips are always copied, whatever transfer mode the images use.
        transfer(ctx.getStripPath(stripFileName),
                 pathInside(aJobDir,
                  FileUtilities.getNormalizedPath(aJobDir, 
                   "strips" + "/" + stripFileName)),
                 COPY);

        stageStripPreviews(strip, stripInfo, ctx, aJobDir, COPY);
    }
    
    /**
     * Stages the preview files that correspond to source strip file for a 
     *   given job for the given strip being staged.  The files are transferred
     *   into the strip previews directory of the job.
     * 
     * @param strip          The <TT>Strip</TT> object associated with the 
     *                       source file being staged in the job.
     * @param stripInfo      The <TT>ImageInfo</TT> object associated with the 
     *                       source file being staged in the job.
     * @param ctx            The <TT>JobContext</TT> that holds the 
     *                       search directories corresponding to each type of
     *                       source file.
     * @param aJobDir        The file system location of the job being staged.
     * @param fileTransferMode  Whether to copy or move the files.
     * 
     * @exception Exception  If a file could not be transferred.
     */
    private void stageStripPreviews(Strip strip, 
                                    ImageInfo stripInfo,
                                    JobContext ctx,
                                    String aJobDir,
                                    int fileTransferMode)
        throws Exception {

        String stripFileName = strip.getFileName();
        transfer(ctx.getStripPreviewPath(stripFileName + ".jpg"),
                 pathInside(aJobDir,
                  FileUtilities.getNormalizedPath(aJobDir, 
                   "strips" + "/" + 
                   "previews" + "/" + stripFileName + ".jpg")), 
                 fileTransferMode);

        String stripInfoPath = FileUtilities.getNormalizedPath(aJobDir, 
                                    "strips" + "/" + 
                                    "previews" + "/" + 
                                    stripFileName + ".info");
        transfer(stripInfo.getImageInfoPath(), 
                 pathInside(aJobDir, stripInfoPath), fileTransferMode);

        int plateCount = stripInfo.getPlateCount(new Integer(0));
        for (int i = 0; i < plateCount; i++) {
            transfer(ctx.getStripPreviewPath(stripFileName + "plate" + i + ".jpg"),
                     pathInside(aJobDir,
                      FileUtilities.getNormalizedPath(aJobDir, 
                       "strips" + "/" + 
                       "previews" + "/" + stripFileName + "plate" + i + ".jpg")), 
                     fileTransferMode);
        }
    }

    /**
     * Copies or moves a source file to the given destination.  Nothing is
     *   done if the destination already exists.
     *
     * @param src          The source file.
     * @param destination  The destination path.
     * @param fileTransferMode Copy the file or move it.
     *
     * @exception Exception Occurs whenever a problem transfering the file occurs.
     */
    private void transfer(String src, String destination, int fileTransferMode)
                     throws Exception {

        String moveVsCpMsg = "";
        if(fileTransferMode == COPY) {
            moveVsCpMsg = "copy";
        }
        else {
            moveVsCpMsg = "move";
        }

        // An existing destination is skipped without error. A file reached twice, such as a strip
        // used by several images, is therefore transferred once. In move mode the source of a
        // skipped transfer is not deleted.
        if((new File(destination)).exists()) {
            LOGGER.debug("The destination file '" + destination +
                            "' already exists.  No need to perform " +
                            "the " + moveVsCpMsg + ".");
            return;
        }

        LOGGER.debug("Preparing to " + moveVsCpMsg + " " + src + " to " + 
                        destination);

        if(fileTransferMode == COPY) {
            QueueJNI.linkFile(src, destination, true, true);
        }
        else {
            // A move uses the same link call as a copy and then removes the source. Any mode value
            // other than COPY takes this branch.
            QueueJNI.linkFile(src, destination, true, true);
            new File(src).delete();
        }

        LOGGER.debug("Performed a successful " + moveVsCpMsg + " from " + 
                        src + " to " + 
                        destination);
    }



    /**
     * Creates a unique job name from the given base job name by appending a
     *   numbered suffix if a job directory with that name already exists,
     *   and makes the job's directories.
     *
     * @param baseJobName The job name from which to make the dispatched job name.
     * @param location    Whether the job goes to the local (0) or remote jobs
     *   directory.
     *
     * @return A unique job name based on the given base job name.
     */
    private String requestJobName(String baseJobName, 
                                  int location) { 

        //set the default job name
        String result = "";

        //get the correct Jobs directory
        String aTargetJobsPath = 
            (location == 0
            ? ServerProps.LocalJobsPath 
            : ServerProps.RemoteJobsPath);

        //get the basic path the job name
        String aJobDir = FileUtilities.getNormalizedPath(aTargetJobsPath, 
                                                         baseJobName);
        //if it doesn't exist yet
        if (!(new File(aJobDir)).exists()) {
            //we're done, make those directories
            makeJobDirectories(aTargetJobsPath, baseJobName);
            // The directory creation failures are only logged, so a name can be returned even when
            // its directories were not made.
            result = baseJobName;
        }
        else {
            boolean jobNameIsGood = false;
            String testJobName = "";
            // The loop ends only when a free name is found. The suffix is padded to three digits:
            // 1 gives "job-001", 42 gives "job-042", 123 gives "job-123". From 1000 on it grows to
            // four digits, e.g. "job-1000".
            for(int i =1; !jobNameIsGood; i++) {
                testJobName = baseJobName + "-";
                if(i < 10) {
                    testJobName += "00" + i;
                }
                else if (i < 100) {
                    testJobName += "0" + i;
                }
                else {
                    testJobName += i;
                }
                aJobDir = FileUtilities.getNormalizedPath(aTargetJobsPath, 
                                                          testJobName);
                if(!(new File(aJobDir)).exists()) {
                    //we're done, make those directories
                    makeJobDirectories(aTargetJobsPath, testJobName);
                    result = testJobName;
                    jobNameIsGood = true;
                }
            }
        }
        return result;
    }


    /**
     * <B>Purpose:</B><BR>
     * Makes it possible to reprint a job named <I>jobName</I> located according
     *   to the given <I>location</I>.  Printing is disabled for all pages of
     *   the job and enabled only for the pages whose indexes are in
     *   <I>pageInfoIndexes</I>; for each of those, <I>copies</I> is added to
     *   its copy count.  The job is then written and enqueued again.<P> 
     *
     * @param jobName         The base name of the job to stage for reprinting.
     * @param location        Whether the job resides in the local (0) or the
     *                        remote jobs directory.
     * @param copies          The number of copies to add for each selected page.
     * @param pageInfoIndexes The indexes of the <TT>PageInfo</TT> entities to
     *                        enable for printing.
     *
     * @exception RemoteException If the job could not be reprinted.
     */
    public synchronized void reprint(String jobName, 
                                     int location, 
                                     int copies, 
                                     List pageInfoIndexes) 
    throws RemoteException {
        try {
            String aTargetJobsPath = 
            (location == 0 
            ? ServerProps.LocalJobsPath
            : ServerProps.RemoteJobsPath);


            String jobFileName = FileUtilities.getNormalizedPath(aTargetJobsPath, 
                                            jobName + "/" + jobName + ".pjb");
            // Both the job directory and the job file must lie inside the jobs path before
            // anything is read or written.
            pathInside(aTargetJobsPath,
                       FileUtilities.getNormalizedPath(aTargetJobsPath, jobName));
            pathInside(aTargetJobsPath, jobFileName);
            LOGGER.debug("BEGIN REPRINT for: " + jobFileName);

            //obtain the existing job object
            Job job = PrinterModelClient.getServerPrinterModel().getJob(jobName, location);

            // edit the necessary Job members.
            List pages = job.getPageInfos();

            LOGGER.debug("Selected Page Infos: " + 
                            pageInfoIndexes.toString() + " Total: " + 
                            pageInfoIndexes.size());

            // disable printing for all pages first
            int pageInfosTotal = pages.size();
            // Every page is disabled first, so after this only the indexes listed by the caller
            // print.
            for (int j = 0; j < pageInfosTotal; j++) {
                PageInfo pageInfo = (PageInfo) pages.get(j);
                pageInfo.setPrintEnabled(false);
            }

            for(int i = 0; i < pageInfoIndexes.size(); i++) {
                // Each entry must be an Integer within the page list. Otherwise the cast or get
                // throws, and the reprint fails as a RemoteException before the job is written.
                int selectedIndex = ((Integer) pageInfoIndexes.get(i)).intValue();
                LOGGER.debug("Enable Printing for pageInfo[" + selectedIndex + 
                                   "]");
                // A repeated index is processed twice, so its copies are added twice.
                PageInfo pageInfo = (PageInfo) pages.get(selectedIndex);
                pageInfo.setPrintEnabled(true);
                int totalCopies = pageInfo.getCopies();

                int printedCopies = pageInfo.getPrintedCopies();

                //copies left over from an aborted print are dropped before
                //the reprint copies are added
                if (totalCopies > printedCopies) {
                    LOGGER.debug("For job " + jobName + ", PageInfo[" +
                                selectedIndex + "] copies (" + totalCopies + 
                                ") is greater than printedCopies (" + 
                                printedCopies + 
                                "); user must have aborted.  Resetting copies " +
                                "to printedCopies prior to reprint increment.");
                    // Example: copies 5, printed 3, reprint adding 2 gives 3 + 2 = 5. With copies
                    // 5 and printed 5, adding 2 gives 7.
                    totalCopies = printedCopies;
                }
                totalCopies += copies;
                pageInfo.setCopies(totalCopies);
            }

            // save the job in the jobs dir, then enqueue it again through
            // the JNI layer.
            job.setPageInfos(pages);

            // The job file is overwritten with the edited page list before the job is enqueued
            // again.
            Job.writeFile(job, jobFileName);

            boolean successfulEnqueue = QueueJNI.enqueueJob(jobFileName, true);
            if(!successfulEnqueue) {
                String errMsg = "QueueJNI could not successfully enqueue " +
                        "the reprint job '" +
                        jobFileName + "'";
                LOGGER.error(errMsg);
                throw new Exception(errMsg);
            }
             
            // The lock file goes into the job's directory, not beside the job file, and only after
            // a successful enqueue.
            jobFileName = FileUtilities.getNormalizedPath(aTargetJobsPath, jobName);
            createLockFile(jobFileName);
        }
        catch(Exception e) {
            throw new RemoteException(new StringBuffer("An error occurred while ")
                                    .append("trying to reprint the job named ")
                                    .append(jobName)
                                    .toString(),
                                    e);
        }
    }
}
