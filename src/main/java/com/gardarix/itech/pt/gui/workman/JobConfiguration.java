package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>The workflow contains some state that is present on the workstation only
 * and not on the server.  This state is shared across all work orders that
 * are part of the work order dispatcher's queue.  This class contains that
 * aforementioned application state.</p>
 *
 * <p>This class does not provide any locking or multithreading safety measures
 * since such access will be from the Swing event handler thread.</p>
 */

public class JobConfiguration {
    /**
     * The template job to use as a kind of standard job definition.
     */
    private static final Job job = JobUtil.createDefaultPrintJob();

    /**
     * The default match for each color space.
     */
    private static final Map defaultMatchMap = new HashMap();

    /**
     * Indicates if the matches are filtered or not.  If the map is empty,
     * then the matches are not filtered; and if their is something in the
     * map, then the matches for each color set will vary.  If present,
     * the key of the map is an <code>Integer</code> and the value is a
     * <code>List</code> of available matches.
     */
    private static final Map availableMatchesMap = new HashMap();

    /**
     * The flood settings to use.
     */
    private static final Flood floodSetting = new Flood();

    /**
     * Do not allow instances of this class to exist.
     */
    private JobConfiguration() {}

    static {
        // By default, printing is done now and not deferred until
        // later.
        job.setIsDeferredPrint(false);

        // By default, Flood is turned off or not used.
        floodSetting.setType("Off");
    }

    /**
     * Clears the available and default matches maps.  This will reset the
     * matches displayed to the user when a new media has been dropped on the
     * dispatcher.
     */
    public static void clearAvailableAndDefaultMatches() {
        // Once cleared, getAvailableMatches returns empty lists until the maps are filled again.
        availableMatchesMap.clear();
        defaultMatchMap.clear();
    }

    /**
     * Retrieves a list of strings that contain the names of the available
     * match names.
     *
     * @param colorSpace The standard color set on which to filter the
     *     matches.
     * @return The match names for the provided color space or no matches,
     *     if there aren't any matches for the provided color space.
     */
    public static List getAvailableMatches(int colorSpace) {
        List matchNames =
            (List)availableMatchesMap.get(new Integer(colorSpace));

        if (matchNames == null) {
            // A fresh list is returned each time, so changes to it are not stored.
            return new ArrayList();
        }

        // This is the stored list itself, so changes made by the caller change the shared state.
        return matchNames;
    }

    /**
     * Retrieves the default match name for the provided colorspace.
     *
     * @param colorSpace The ColorSpace, which should be one of the
     *     <code>ColorSpace</code> constants.
     *
     * @return The default match name.
     */
    public static String getDefaultMatch(int colorSpace) {
        // Returns null when no default is set, including after setDefaultMatch was given null.
        return (String)defaultMatchMap.get(new Integer(colorSpace));
    }

    /**
     * Retrieves the default flood settings to use.
     *
     * @return The non-null flood settings -- but may not be valid, however.
     */
    public static Flood getFloodSetting() { return floodSetting; }

    /**
     * Retrieves the template job.
     */
    public static Job getJob() { return job; }

    /**
     * Given a list of matches for the provided color space, this method will
     * update the list of available matches maintained internally with those
     * matches from the list of matches provided.
     *
     * @param colorSpace Standard color set associated with the list of
     *     matches.
     * @param matches The complete list of matches expressed as a list of
     *     strings representing their names.
     */
    public static void setAvailableMatches(int colorSpace, List matches) {
        // The caller's list is stored as given, not copied.
        availableMatchesMap.put(new Integer(colorSpace), matches);
    }

    /**
     * Sets the default match to use for the provided color space.  If <code>
     * null</code> is provided as the default match name for the provided color
     * space, then there will be no default match set for the provided color
     * space.
     *
     * @param colorSpace The ColorSpace, which should be one of the
     *     <code>ColorSpace</code> constants.
     * @param defaultMatch The name of the default match to use.
     */
    public static void setDefaultMatch(int colorSpace, String defaultMatch) {
        defaultMatchMap.put(new Integer(colorSpace), defaultMatch);
    }
}
