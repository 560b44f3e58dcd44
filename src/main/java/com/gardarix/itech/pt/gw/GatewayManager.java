package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.event.ModelEventDispatcher;
import com.gardarix.itech.pt.event.ModelEventDispatcherClient;
import com.gardarix.itech.pt.gui.widget.FloatingDialog;
import com.gardarix.itech.pt.gw.event.GatewayEvent;
import com.gardarix.itech.pt.io.job.GatewayInfo;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerJNI;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Gateway management driver.
 */
public class GatewayManager {
    private GatewayManager() {
    }

    /**
     * Gateway management pauses while temporary space is below 2048 MB.
     */
    private static final int GATEWAY_MANAGE_MIN_FREE_SPACE_MB = 2048;
    private static final int GATEWAY_MANAGE_MAX_WORK_ORDER_COUNT = 24;

    /**
     * Template files modified after this time are reloaded. The value is 0 at first, so every
     * gateway loads on the first pass.
     */
    private static long lastTemplateUpdateTime = 0;
    /**
     * All changes to the gateway set and all iteration over it are done while holding this set's
     * lock.
     */
    private static Set managedGateways = Collections.synchronizedSet(new TreeSet());
    private static Thread gwmThread = null;

    private static ModelEventDispatcher dispatcher = null;

    private static boolean needsLessWorkOrders = false;
    private static boolean needsMoreDiskSpace = false;

    private static FloatingDialog scratchSpaceNeededDialog =
        new FloatingDialog("Gateway Manager Suspended", false);

    private static List gatewayIgnoreList;

    /**
     * Adds a gateway to the configuration.
     *
     * @param prefix The first part of the gateway template file name.
     * @param suffix The last part of the gateway template file name.
     * @param job The job template.
     * @exception Exception Failed to add the gateway.
     */
    public static void addGateway(String prefix,
                                  String suffix,
                                  Job job) throws Exception {
        // Holding the lock during the existence check and the write keeps two callers from
        // creating the same template at once. updateGateways is called after the lock is released,
        // and it takes the lock again.
        synchronized (managedGateways) {
            String tmplName = FileUtilities.getNormalizedPath(ServerProps.GatewayTemplatePath,
                                                              prefix + suffix);

            File tmpl = new File(tmplName);

            if (tmpl.exists()) {
                throw new Exception("Gateway already exists");
            }

            Job.writeFile(job, tmpl.getPath());
        }

        updateGateways();
    }

    /**
     * Deletes a gateway on the server.
     *
     * @param name The gateway name.
     * @exception Exception Failed to delete the gateway.
     */
    public static void deleteGateway(String name) throws Exception {
        // Deleting the template file is enough; the next updateGateways sees that the file is gone
        // and removes the gateway.
        synchronized (managedGateways) {
            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                Gateway gw = (Gateway)i.next();

                if (gw.getName().equals(name)) {
                    File tmpl = new File(gw.getTemplateFileName());
                    tmpl.delete();
                    break;
                }
            }
        }

        updateGateways();
    }

    /**
     * Sends a removal event of type -1 with the invalid file name, or with "^^invalid" when gw is
     * null, which happens when creating the gateway failed.
     */
    private static void disableGateway(Gateway gw) {
        String fname = "^^invalid";

        if (gw != null) {

            Gateway.LOGGER.error("invalid gateway(" + gw + "): disabled");

            synchronized (managedGateways) {
                managedGateways.remove(gw);
            }

            // markFileInvalid resolves this name against the template directory, so only the
            // file name of the template path is passed.
            fname = markFileInvalid(new File(gw.getTemplateFileName()).getName());
        }

        dispatchGatewayEvent(new GatewayEvent(fname, -1));
    }

    private static void dispatchGatewayEvent(GatewayEvent ev) {
        // The dispatcher is created on first use and kept. If creating it fails, it stays null,
        // and the dispatch below throws an exception that is caught and logged.
        if (dispatcher == null) {
            try {
                dispatcher = ModelEventDispatcherClient.getModelEventDispatcher("localhost");
            } catch (Exception e) {
                Gateway.LOGGER.error("Failed to initialize event dispatcher: " + 
                                     e.getMessage(), e);
            }
        }

        try {
            dispatcher.dispatchModelEvent(ev);
        } catch (Exception e) {
            Gateway.LOGGER.error("Failed to dispatch gateway event: " + 
                                 ev, e);
        }
    }

    /**
     * Renames old .ijb or .pjb templates to .igw or .pgw, keeping the case of the first letter.
     * When the new file already exists, the old file is deleted.
     */
    public static void fixOldGatewayTemplates() {
        File gwDir = new File(ServerProps.GatewayTemplatePath);
        File [] oldTemplates = 
            gwDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        boolean accept = false;
                        File jobFile = new File(dir, name);

                        if (!name.startsWith("^^") && 
                            !jobFile.isDirectory()) {
                            accept = name.toUpperCase().endsWith(".IJB")
                                || name.toUpperCase().endsWith(".PJB");
                        }

                        return accept;
                    }
                });

        // listFiles returns null if the directory is missing or cannot be read, and the loop then
        // does nothing.
        for (int i = 0; oldTemplates != null && i < oldTemplates.length; i++) {
            // The replacement keeps the first letter, so a.Pjb becomes a.Pgw. The "jb" ending is
            // matched in any case.
            File gw = new File(oldTemplates[i].getPath().replaceAll("([iI]|[pP])[jJ][bB]$", "$1gw"));
            
            if (gw.exists()) {
                oldTemplates[i].delete();
            } else {
                oldTemplates[i].renameTo(gw);
            }
        }
    }

    /**
     * Get a gateway.
     *
     * @param name The gateway name.
     * @return The gateway.
     * @exception Exception Failed to find the gateway.
     * @see Gateway
     */
    public static Gateway getGateway(String name) throws Exception {
        Gateway retGW = null;

        synchronized (managedGateways) {
            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                Gateway gw = (Gateway)i.next();

                if (gw.getName().equals(name)) {
                    retGW = gw;
                    break;
                }
            }
        }

        if (retGW == null) {
            throw new Exception("Gateway not found");
        }

        return retGW;
    }

    /**
     * Get the list of gateway file names that should be ignored.
     * This value is the settings property GatewayIgnoreFileNames.
     *
     * @return A list of file names as strings.
     */
    public synchronized static List getGatewayIgnoreFileNames() {
        // Loaded once and cached; later changes to the setting are not seen. Names are separated
        // by "?", and empty tokens are dropped.
        if (gatewayIgnoreList == null) {
            gatewayIgnoreList = new ArrayList();
            String list = ServerProps.getSettingsProperties().getProperty("GatewayIgnoreFileNames", "");
            StringTokenizer strTok = new StringTokenizer(list, "?");

            while (strTok.hasMoreTokens()) {
                gatewayIgnoreList.add(strTok.nextToken());
            }
        }
        return gatewayIgnoreList;
    }

    /**
     * Get the list of all gateway names.
     *
     * @return A list of all the gateway names.
     */
    public static List getGatewayNames() {
        List gwNames = null;

        synchronized (managedGateways) {
            gwNames = new ArrayList();

            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                Gateway gw = (Gateway)i.next();
                gwNames.add(gw.getName());
            }
        }

        return gwNames;
    }

    /**
     * Returns the gateway poll delay seconds.
     *
     * @return The gateway polling time in seconds.
     */
    public static int getGatewayPollDelaySeconds() {
        return ServerProps.getInteger("GatewayPollDelaySeconds", 5);
    }

    /**
     * Get a list of all gateway template file names.
     *
     * @return A list of file names as strings.
     */
    public static List getGatewayTemplateFileNames() {
        // Old template names are converted first, so they appear in the list under their new
        // extensions.
        fixOldGatewayTemplates();
        
        String[] fileList = 
            new File(ServerProps.GatewayTemplatePath).
            list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        boolean accept = false;
                        File jobFile = new File(dir, name);

                        // Names that start with "^^" are templates marked invalid and are left
                        // out, so a disabled gateway is not loaded again.
                        if (!name.startsWith("^^") && 
                            !jobFile.isDirectory()) {
                            accept = name.toUpperCase().endsWith(".IGW")
                                || name.toUpperCase().endsWith(".PGW");
                        }

                        return accept;
                    }
                });

        List nameList = new ArrayList();
        
        // Only bare file names are returned. updateGateways compares them with getName() of each
        // template path.
        for (int i = 0; fileList != null && i < fileList.length; i++) {
            String fileName = 
                FileUtilities.
                getNormalizedPath(ServerProps.GatewayTemplatePath, 
                                  fileList[i]);
            File jobFile = new File(fileName);
            nameList.add(jobFile.getName());
        }
        
        return nameList;
    }

    /**
     * Returns a set of the currently managed gateways.
     *
     * @return A copy of the gateways being managed.
     * @see Gateway
     */
    public static Set getManagedGateways() {
        Set mgw;

        synchronized (managedGateways) {
            // Returns a copy, so callers can iterate it without holding the lock.
            mgw = new TreeSet(managedGateways);
        }

        return mgw;
    }

    /**
     * Returns the running status of the gateway manager.
     *
     * @return The gateway management thread status.
     */
    public static boolean isRunning() {
        if (gwmThread != null) {
            return gwmThread.isAlive();
        } 
 
        return false;
    }

    /**
     * manage() runs for every gateway while the set lock is held, so a slow gateway delays add,
     * delete and update calls.
     */
    private static void manageGateways() {
        updateGateways();

        synchronized (managedGateways) {
            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                Gateway mgw = (Gateway)i.next();

                try {
                    mgw.manage();
                } catch (Exception e) {
                    Gateway.LOGGER.error("Gateway management failed on " +
                                         "gateway: " + mgw.getName(), e);
                }
            }
        }
    }

    private static String markFileInvalid(String fname) {
        // The "^^" prefix hides the file from the template scan. An older invalid copy is deleted
        // first, because renameTo fails on some platforms when the target exists.
        String invFileName = "^^" + fname;
        File ifile = new File(ServerProps.GatewayTemplatePath);
        File gw = new File(ifile, fname);
        File invgw = new File(ifile, invFileName);

        Gateway.LOGGER.error("gateway(" + fname + "): is invalid");

        if (gw.exists()) {
            if (!(invgw.exists()) || invgw.delete()) {
                if (!(gw.renameTo(invgw))) {
                    Gateway.LOGGER.warn("invalid gateway(" + fname + 
                                        "): cannot be marked as invalid");
                }
            } else {
                Gateway.LOGGER.warn("invalid gateway(" + fname + 
                                    "): cannot be marked as invalid");
            }
        }

        return invFileName;
    }

    private static void removeSharing(Gateway gw) {
        gw.removeSharing();
    }

    private static boolean scratchSpaceAvailable() {

        // When space runs low, the dialog message is set only on the first low reading, and space
        // is checked again on every poll.
        if (ServerJNI.getFreeMegabytes(ServerProps.TemporaryFilesPath) < 
            GATEWAY_MANAGE_MIN_FREE_SPACE_MB) {

            if (!needsMoreDiskSpace) {
                scratchSpaceNeededDialog.setMessage("Job scheduling " +
                                                    "suspended until " +
                                                    "space becomes available");
                needsMoreDiskSpace = true;
            }
        } else {
            needsMoreDiskSpace = false;
        }


        // Always false here, so only disk space can pause management.
        needsLessWorkOrders = false;

        return (!(needsLessWorkOrders || needsMoreDiskSpace));
    }

    /**
     * Sleep the thread for the requested number of seconds.
     *
     * @param seconds The number of seconds to sleep.
     */
    public static void sleepThreadSeconds(int seconds) {
        // Does nothing unless the manager thread has been created. An interrupt ends the current
        // sleep and is kept on the thread, so the loop in start ends after stop.
        if (gwmThread != null) {
            try {
                Thread.sleep(seconds * 1000L);
            } catch (InterruptedException ie) {
                Gateway.LOGGER.debug("gateway manager ending", ie);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Starts the gateway manager thread.
     */
    public static void start() {
        // A new thread is created when none is running, because a thread that has ended cannot be
        // started again.
        if (gwmThread == null || !gwmThread.isAlive()) {
            gwmThread = new Thread() {
                    public void run() {
                        Logger.setAppName("GatewayManager");

                        while (!Thread.currentThread().isInterrupted()) {

                            if (scratchSpaceAvailable()) {
                                manageGateways();
                            }
                            sleepThreadSeconds(getGatewayPollDelaySeconds());
                        }

                    }
                };
        }

        if (!gwmThread.isAlive()) {
            gwmThread.start();
        }
    }

    private static void startSharing(Gateway gw) {
        gw.startSharing();
    }

    /**
     * Stops the gateway manager thread.
     */
    public static void stop() {

        try {
            if (gwmThread != null) {
                gwmThread.interrupt();
            }

            // Sharing is removed on shutdown only when GatewayUnshareOnShutdown is a nonzero
            // integer. A value that is not a number throws an exception, which is logged as a
            // warning.
            int unshareOnShutdown =
                Integer.valueOf(ServerProps.getSettingsProperties().
                                getProperty("GatewayUnshareOnShutdown",
                                            "0")).intValue();

            if (unshareOnShutdown != 0) {
                stopAllSharing();
            }
        } catch (Exception e) {
            Gateway.LOGGER.warn("gateway stop error", e);
        }
    }

    /**
     * Stops all shared gateways.
     */
    public static void stopAllSharing() {
        synchronized (managedGateways) {
            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                stopSharing((Gateway)i.next());
            }
        }
    }

    private static void stopSharing(Gateway gw) {
        gw.stopSharing();
    }

    /**
     * Update a gateway.
     *
     * @param name The gateway name.
     * @param job The job template.
     * @exception Exception Failed to update the gateway.
     */
    public static void updateGateway(String name, 
                                     Job job) throws Exception {
        synchronized (managedGateways) {
            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                Gateway gw = (Gateway)i.next();
                if (gw.getName().equals(name)) {
                    // The deletable, internal and user-defined flags always come from the current
                    // gateway, so a caller cannot change them. An unknown name writes nothing.
                    GatewayInfo jti = job.getGatewayInfo();
                    jti.setIsDeletable(gw.getIsDeletable());
                    jti.setIsInternal(gw.getIsInternal());
                    jti.setIsUserDefined(gw.getIsUserDefined());
                    job.setGatewayInfo(jti);
                    Job.writeFile(job, gw.getTemplateFileName());
                    break;
                }
            }
        }

        updateGateways();
    }

    /**
     * Synchronizes the set of managed gateways with the template files.
     */
    public static void updateGateways() {
        // Starts with all template names; each one that matches a managed gateway is removed from
        // the list, and the names left over are added as new gateways.
        List jobs = getGatewayTemplateFileNames();
        Set deleteGWs = new TreeSet();
        List disableGWs = new ArrayList();
        // event types: -1 none, 0 added, 1 removed, 2 updated
        int eventToDispatch = -1;

        synchronized (managedGateways) {
            Gateway gw;

            for (Iterator i = managedGateways.iterator(); i.hasNext();) {
                gw = (Gateway)i.next();
                File gwTemplateFile = new File(gw.getTemplateFileName());

                // A gateway whose template file is gone is removed even when cleanup fails, so its
                // gateway is never left half-managed.
                if (!gwTemplateFile.exists()) {
                    try {
                        eventToDispatch = 1;
                        removeSharing(gw);
                        deleteGWs.add(gw);
                        FileUtilities.deleteDirectory(gw.getDirectory());

                        Gateway.LOGGER.info("Removed gateway: " + 
                                            gwTemplateFile.getName());
                    } catch (Exception e) {
                        deleteGWs.add(gw);
                    }
                    continue;
                } else if (lastTemplateUpdateTime < gwTemplateFile.lastModified()) {
                    try {
                        eventToDispatch = 2;
                        removeSharing(gw);
                        Gateway.LOGGER.info("Updating gateway: " + 
                                            gwTemplateFile.getName());
                        gw.updateTemplate();
                        startSharing(gw);
                    } catch (Exception e) {
                        // disabled after the loop, as it removes from the set being iterated
                        disableGWs.add(gw);
                    }
                }

                String gatewayPath = new File(gw.getTemplateFileName()).getName();
                jobs.remove(gatewayPath);

            }

            for (Iterator i = disableGWs.iterator(); i.hasNext();) {
                disableGateway((Gateway)i.next());
            }

            if (deleteGWs.size() > 0) {
                Gateway.LOGGER.debug("before delete: managed=" + 
                                     managedGateways.size() + 
                                     ", deleting=" + deleteGWs.size());
            }
            // Removal happens after the loop, because removing from the set while iterating it
            // would break the iterator.
            managedGateways.removeAll(deleteGWs);

            if (deleteGWs.size() > 0) {
                Gateway.LOGGER.debug("after  delete: managed=" + managedGateways.size());
            }

            for (Iterator i = jobs.iterator(); i.hasNext();) {
                String fname = (String)i.next();
                gw = null;

                try {
                    // When several kinds of change happen in one pass, only the last one set is
                    // dispatched, and at most one event is sent per call.
                    eventToDispatch = 0;
                    Gateway.LOGGER.info("Adding gateway: " + fname);
                    gw =
                        Gateway.getGateway(FileUtilities.
                                           getNormalizedPath(ServerProps.GatewayTemplatePath, 
                                                             fname));
                    managedGateways.add(gw);
                    startSharing(gw);
                } catch (Exception e) {
                    disableGateway(gw);
                }
            }

            // The time is taken after the scan, so templates written during the scan have earlier
            // times and are not reloaded next time.
            lastTemplateUpdateTime = (new Date()).getTime();
        }

        Gateway.LOGGER.debug("updateGateways: eventType=" + 
                             eventToDispatch);
        if (eventToDispatch == 0) {
            dispatchGatewayEvent(new GatewayEvent("", 0));
        } else if (eventToDispatch == 2) {
            dispatchGatewayEvent(new GatewayEvent("", 2));
        } else if (eventToDispatch == 1) {
            dispatchGatewayEvent(new GatewayEvent("", 1));
        }
    }

}
