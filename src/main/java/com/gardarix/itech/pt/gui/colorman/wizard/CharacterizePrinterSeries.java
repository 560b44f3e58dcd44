/*
 * Loads characterization settings from the pchrSeries.props file in the client data path into
 * three static lists (inks, gray and pchr), each entry a CharacterizePrinterSeries wrapping one
 * settings group. The find methods load all three lists on first use, then score every entry of
 * the requested list against a spectro, printer type and printer mode and return the best match. A
 * chosen series exposes its jobs and, through each CharacterizePrinterJob, its
 * CharacterizePrinterImage entries; both wrapper lists are built on first access and then cached.
 * All values are read from the wrapped groups, with defaults when a key is unset.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ClientProperties;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is used to load group of setting which describe all needed
 * parameter to create a full CLB
 */
public class CharacterizePrinterSeries extends NameValueGroup
{
    /**
     * Settings group that every getter of this series reads, including the nested jobs list.
     */
    private NameValueGroup group;
    /**
     * Cached CharacterizePrinterJob wrappers, null until getJobs first runs.
     */
    private List jobs;
    /**
     * Shared by all instances; null until load() fills all three lists together.
     */
    private static List inksSeries;
    private static List graySeries;
    private static List pchrSeries;
    /**
     * Path of the single settings file that load() reads for the inks, gray and pchr lists.
     */
    private static final String PCHR_SERIES_PROPS = 
        FileUtilities.getNormalizedPath(ClientProperties.getDataPath(), "pchrSeries.props");
    
    /**
     * Private: instances are only created by load(), one per group of the settings file.
     */
    private CharacterizePrinterSeries(NameValueGroup group)
    {
        this.group = group;
    }
    
    public CharacterizePrinterImage getFirstTableImage()
    {
        // Throws if the series has no jobs or its first job has no images, since get(0) is called
        // on both lists.
        return (CharacterizePrinterImage)
            ((CharacterizePrinterJob)getJobs().get(0)).getImages().get(0);
    }
    
    public List getJobs()
    {
        // Builds the wrappers once, in the group's order; later calls return the same list object.
        if (jobs == null) {
            List jobsList = group.getGroupList("jobs");
            jobs = new ArrayList(jobsList.size());
            
            Iterator it = jobsList.iterator();
            while (it.hasNext()) {
                NameValueGroup job = (NameValueGroup)it.next();
                jobs.add(new CharacterizePrinterJob(job));
            }
        }
        
        return jobs;
    }
    
    public String getPrinterMode()
    {
        // An empty string when unset, which compare() treats as matching any requested mode.
        return group.getStringValue("printerMode", "");
    }
    
    public String getPrinterType()
    {
        return group.getStringValue("printerType", "");
    }
    
    /**
     * Scores how well this series fits a request: spectro adds 4, printer type 2 and printer mode
     * 1, giving 0 to 7. An empty setting adds nothing, and any mismatch returns -1 at once.
     * Example: settings spectro X, type empty, mode m against the request X, T, m score 4 + 0 + 1
     * = 5; against X, T, n the mode check returns -1.
     */
    private int rank(String spectro, String printerType, String printerMode)
    {
        int rank = 0;
        int score = CharacterizePrinterSeries.compare(getSpectro(), spectro, 4);
        if (score < 0) return score;
        rank += score;
        score = CharacterizePrinterSeries.compare(getPrinterType(), printerType, 2);
        if (score < 0) return score;
        rank += score;
        score = CharacterizePrinterSeries.compare(getPrinterMode(), printerMode, 1);
        if (score < 0) return score;
        rank += score;
        return rank;
    }
    
    /**
     * Returns contrib on an exact match, 0 when this series leaves the value empty, else -1. A
     * null wiz never equals value, so it scores 0 or -1.
     */
    private static int compare(String value, String wiz, int contrib)
    {
        if (value.equals(wiz)) {
            // full contribution
            return contrib;
        } else {
            if (value.equals("")) {
                // no contribution
                return 0;
            } else {
                // no match
                return -1;
            }
        }
    }
    
    private static CharacterizePrinterSeries findBestRank(List series, String spectro,
        String printerType, String printerMode)
    {
        // Starting at 0 keeps every entry ranked -1 from being chosen; if all entries mismatch,
        // the result is null.
        int maxRank = 0;
        CharacterizePrinterSeries retValue = null;
        
        Iterator it = series.iterator();
        while (it.hasNext()) {
            CharacterizePrinterSeries scanning = (CharacterizePrinterSeries)it.next();
            int rank = scanning.rank(spectro, printerType, printerMode); 
            // A rank of 7 means all three settings matched exactly, so no later entry can do
            // better.
            if (rank == 7) {
                // excellent
                retValue = scanning;
                break;
            } else if (rank >= maxRank) {
                // Reached with >=, so among equal ranks a later entry in file order replaces an
                // earlier one.
                maxRank = rank;
                retValue = scanning;
            }
        }
        
        return retValue;
    }
    
    public static CharacterizePrinterSeries findGraySeries(String spectro, DataSet printer)
        throws IOException
    {
        // Takes the type and mode from the printer's printer_type_key and mode columns and
        // delegates to the string overload.
        String printerType = (String)printer.getFirst("printer_type_key");
        String printerMode = (String)printer.getFirst("mode");
        return findGraySeries(spectro, printerType, printerMode);
    }
    
    public static CharacterizePrinterSeries findGraySeries(String spectro,
        String printerType, String printerMode) throws IOException
    {
        // Only this list is checked, but load() fills all three, so the first find call of any
        // kind loads them all.
        if (graySeries == null) {
            load();
        }
        
        return findBestRank(CharacterizePrinterSeries.graySeries, spectro, 
            printerType, printerMode);
    }
    
    public static CharacterizePrinterSeries findInksSeries(String spectro, DataSet printer)
        throws IOException
    {
        String printerType = (String)printer.getFirst("printer_type_key");
        String printerMode = (String)printer.getFirst("mode");
        return findInksSeries(spectro, printerType, printerMode);
    }
    
    public static CharacterizePrinterSeries findInksSeries(String spectro,
        String printerType, String printerMode) throws IOException
    {
        if (inksSeries == null) {
            load();
        }
        
        return findBestRank(CharacterizePrinterSeries.inksSeries, spectro, 
            printerType, printerMode);
    }
    
    public static CharacterizePrinterSeries findPchrSeries(String spectro, DataSet printer)
        throws IOException
    {
        String printerType = (String)printer.getFirst("printer_type_key");
        String printerMode = (String)printer.getFirst("mode");
        return findPchrSeries(spectro, printerType, printerMode);
    }
    
    public static CharacterizePrinterSeries findPchrSeries(String spectro,
        String printerType, String printerMode) throws IOException
    {
        if (pchrSeries == null) {
            load();
        }
        
        return findBestRank(CharacterizePrinterSeries.pchrSeries,
            spectro, printerType, printerMode);
    }
    
    /**
     * Reads the whole settings file and rebuilds all three lists from its inks, gray and pchr
     * group lists, one series per group in file order. A read failure propagates as IOException to
     * the calling find method.
     */
    private static void load() throws IOException
    {
        NameValueStreamData data = 
            NameValueUtil.read(new FileReader(new File(PCHR_SERIES_PROPS)));
        
        // Wraps the flat name-value list in an unnamed root group so the three top-level group
        // lists can be looked up by name.
        NameValueGroup root = new NameValueGroup("", data.getNameValueList());
        
        List inksGroup = root.getGroupList("inks");
        inksSeries = new Vector(inksGroup.size());
        Iterator it = inksGroup.iterator();
        while (it.hasNext()) {
            NameValueGroup group = (NameValueGroup)it.next();
            inksSeries.add(new CharacterizePrinterSeries(group));
        }
        
        List grayGroup = root.getGroupList("gray");
        graySeries = new Vector(grayGroup.size());
        it = grayGroup.iterator();
        while (it.hasNext()) {
            NameValueGroup group = (NameValueGroup)it.next();
            graySeries.add(new CharacterizePrinterSeries(group));
        }
        
        List pchrGroup = root.getGroupList("pchr");
        pchrSeries = new Vector(pchrGroup.size());
        it = pchrGroup.iterator();
        while (it.hasNext()) {
            NameValueGroup group = (NameValueGroup)it.next();
            pchrSeries.add(new CharacterizePrinterSeries(group));
        }
    }
    
    public String getSpectro()
    {
        return group.getStringValue("spectro", "");
    }
    
    /**
     * Sums the image counts of every job; for example, jobs with 2 and 3 images give 5.
     */
    public int getTablesCount()
    {
        int size = 0;
        Iterator it = getJobs().iterator();
        while (it.hasNext()) {
            CharacterizePrinterJob job = (CharacterizePrinterJob)it.next();
            size += job.getImages().size();
        }
        
        return size;
    }
    
    /**
     * One job of a series; it wraps its settings group and caches its image wrappers the way
     * getJobs does for the series.
     */
    public static class CharacterizePrinterJob extends NameValueGroup
    {
        private NameValueGroup group;
        private List images;
        
        public CharacterizePrinterJob(NameValueGroup group)
        {
            this.group = group;
        }
        
        public int getDither()
        {
            // Falls back to -1 when the job has no dither key; specializedDither() tells that case
            // apart.
            return group.getIntValue("dither", new Integer(-1));
        }
        
        public List getImages()
        {
            // Built once from the images group list, in order, and reused on later calls.
            if (images == null) {
                List imagesList = group.getGroupList("images");
                images = new ArrayList(imagesList.size());
                
                Iterator it = imagesList.iterator();
                while (it.hasNext()) {
                    NameValueGroup image = (NameValueGroup)it.next();
                    images.add(new CharacterizePrinterImage(image));
                }
            }
            
            return images;
        }
        
        public String getName()
        {
            return group.getStringValue("name", "Default Characterize Job");
        }
        
        /**
         * True when the job's group has a dither key, even if its value is -1.
         */
        public boolean specializedDither()
        {
            return group.exists("dither");
        }
    }
    
    /**
     * Wraps one image group; the file getters return an empty string when a key is unset, and
     * getName falls back to a fixed label.
     */
    public static class CharacterizePrinterImage extends NameValueGroup
    {
        private NameValueGroup group;
        
        public CharacterizePrinterImage(NameValueGroup group)
        {
            this.group = group;
        }
        
        public String getClbFileName()
        {
            return group.getStringValue("clbFileName", "");
        }
        
        public String getName()
        {
            return group.getStringValue("name", "Default Characterize Image");
        }
        
        public String getPrintImage()
        {
            return group.getStringValue("printImage", "");
        }
        
        public String getReadImage()
        {
            return group.getStringValue("readImage", "");
        }
    }
}
