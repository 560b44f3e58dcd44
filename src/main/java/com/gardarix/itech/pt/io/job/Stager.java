package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.color.SpotColorManager;
import com.gardarix.itech.pt.color.SpotColorNotFoundException;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.Pick;
import com.gardarix.itech.pt.printer.Range;
import com.gardarix.itech.pt.printer.Setting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * This class contains helper methods that support conversion of platform
 * objects to their job information equivalent.
 * 
 * @see Plates
 * @see Setting
 */
public class Stager {

    ////////////////////////////////////////////////////////////////////
    // Construction helpers
    ////////////////////////////////////////////////////////////////////
    
    // Private
    
    /**
     * Create the 'SpotColor' instance using the given values.
     * 
     * @param name  parameter for 'SpotColor'
     * @param groupName  parameter for 'SpotColor'
     * @param lab  parameter for 'SpotColor'
     * @param rgb  parameter for 'SpotColor'
     * @param cmyk  parameter for 'SpotColor'
     * @param opacity  parameter for 'SpotColor'
     * @param tonal  parameter for 'SpotColor'
     * @param printableDot  parameter for 'SpotColor'
     * 
     * @return the new instance
     */
    private static SpotColor createSpotColor(String name,
            String groupName, String lab, String rgb, String cmyk,
            String opacity, String tonal, String printableDot) {
        // Builds a job 'SpotColor' field by field; each argument goes to the setter of the same
        // name.
        SpotColor spotColor = new SpotColor();

        spotColor.setName(name);
        spotColor.setGroupName(groupName);
        spotColor.setLab(lab);
        spotColor.setRgb(rgb);
        spotColor.setCmyk(cmyk);
        spotColor.setOpacity(opacity);
        spotColor.setTonal(tonal);
        spotColor.setPrintableDot(printableDot);

        return spotColor;
    }   
    
    ////////////////////////////////////////////////////////////////////
    // Staging helpers
    ////////////////////////////////////////////////////////////////////
    
    // Public
    
    /**
     * Get a new instance of 'SpotColorManager' using the database.
     * 
     * @return  new 'SpotColorManager' instance
     *
     * @throws Exception  if failure occurs 
     *
     * @see Database 
     * @see DatabaseClient
     */
    public static SpotColorManager getSpotColorManager() throws Exception {
        // Each call builds a new manager from current database data; no manager is cached.
        Database db = DatabaseClient.getServerInstance();

        return new SpotColorManager(db.getSpotColors(),
                db.getSpotColorOverrides());
    }    
    
    /**
     * Stage the list of names for the channels.
     * 
     * @param manager if not 'null', provides the spot color enabled status
     * @param plates  holds the plates
     *
     * @return list of representations for the names
     */
    public static List stagePlates(SpotColorManager manager, Plates plates) {
        List nameList = new ArrayList();
        // The 'TreeSet' visits layer indices in ascending order and drops duplicates, so plates
        // are staged by layer index whatever order 'getLayers' returns; the elements must be
        // 'Integer'.
        Iterator iter = new TreeSet(plates.getLayers()).iterator();

        while (iter.hasNext()) {
            
            Plate plateInfo = new Plate();
            int layerIndex = ((Integer)iter.next()).intValue();
            String colorName = plates.getPlate(layerIndex).getPlateColor();
            
            plateInfo.setColorName(colorName);
            plateInfo.setSourceIndex(plates.getPlate(layerIndex)
                    .getPlateDataIndex());
            
            // This is the color package 'SpotColor', not this package's class of the same name;
            // with no manager it stays 'null'.
            com.gardarix.itech.pt.color.SpotColor spotColor = manager != null ? 
                    manager.find(colorName) : null;
                    
            // A spot color that is known and disabled overrides the plate and disables it;
            // otherwise the plate is enabled unless it is marked to ignore the enabled status.
            if ((spotColor != null) && (!spotColor.isEnabled())) {
                plateInfo.setEnabledStatus(false);

            } else {
                plateInfo.setEnabledStatus(!plates.getPlate(layerIndex)
                        .isIgnorePlateEnabled());

            }
            nameList.add(plateInfo);
        }     
        return nameList;
    }
    
    /**
     * Stage the list of names for the channels.
     *
     * @param plates  holds the plates
     * 
     * @return list of representations for the names
     */
    public static List stagePlates(Plates plates) {
        SpotColorManager manager = null;
        try {
            // A database failure is logged and staging continues with a 'null' manager, so only
            // the plate flags decide enabled status.
            manager = getSpotColorManager();
        } catch (Exception e) {
            // The exception itself is not logged, only the message.
            FileUtilities.LOGGER.error("Failed to determine spot color " +
                    "enabled status while staging the plates; continuing " +
                    "by looking only at the plate enabled status.");
        }
        return stagePlates(manager, plates);
    }
    
    /**
     * Stage the settings.
     * 
     * @param nvs   settings
     *
     * @return equivalent representation to the settings
     */
    public static UserSetting stageSettings(List nvs) {
        UserSetting userSetting = new UserSetting();

        for (int i = 0; i < nvs.size(); i++) {
            Setting setting = (Setting) nvs.get(i);
            // Disabled settings add nothing to the result.
            if (!setting.isDisabled()) {
                FileUtilities.LOGGER.debug("Getting job setting(s) for the " +
                        "setting with key=" + setting.getKey());

                List jobData =setting.getFeatureSet().getJobData();
                // For a 'Pick', each job entry keeps its value and takes as its name the text
                // after the last '.'; for example "a.b.mode" becomes "mode". A name with no '.' is
                // kept whole because 'lastIndexOf' returns -1.
                if (setting.getFeatureSet() instanceof Pick) {

                    for (int j=0; j < jobData.size(); j++) {
                        NameValue nv = (NameValue)jobData.get(j);
                        String shortName = nv.getName().substring(nv.getName().
                                lastIndexOf(".") + 1, nv.getName().length());
                        NameValue nameValue = new NameValue(shortName,
                                nv.getValue(), nv.getComment());
                        FileUtilities.LOGGER.debug("Pick NameValue: " +
                                nameValue);
                        // A later entry with the same short name may overwrite an earlier one,
                        // depending on 'UserSetting.set'.
                        userSetting.set(nameValue);
                    }

                } else {
                    // Any feature set that is not a 'Pick' is cast to 'Range'; another type throws
                    // 'ClassCastException'.
                    Range range = (Range)setting.getFeatureSet();
                    for (int j=0; j < jobData.size(); j++) {
                        NameValue nv = (NameValue)jobData.get(j);
                        // For a 'Range' the job entry's value becomes the name, and the current
                        // range selection text becomes the value.
                        NameValue nameValue = new NameValue(nv.getValue(),
                                range.getRangeSelection().toString(),
                                nv.getComment());
                        FileUtilities.LOGGER.debug("Range NameValue: " +
                                nameValue);                
                        userSetting.set(nameValue);
                    }
                }
            }
        }      
        return userSetting;           
    }   
    
    /**
     * Stage the given spot color using the defined values.
     * 
     * @param manager  with spot color definitions
     * @param name  parameter for 'SpotColor'
     * @param groupName  parameter for 'SpotColor'
     * @param lab  parameter for 'SpotColor'
     * @param rgb  parameter for 'SpotColor'
     * @param cmyk  parameter for 'SpotColor'
     *
     * @return representation for the specified spot color using the spot color
     *         definitions
     *
     * @throws SpotColorNotFoundException
     *             if spot color not defined and is not eligible for staging
     */
    private static SpotColor stageSpotColor(SpotColorManager manager,
            String name, String groupName, String lab, String rgb, String cmyk)
            throws SpotColorNotFoundException {
        // 'manager' must not be 'null' here or this call throws 'NullPointerException'.
        com.gardarix.itech.pt.color.SpotColor spotColor = manager.find(name, 
                groupName, lab, rgb, cmyk);

        if (spotColor == null) {
            throw new SpotColorNotFoundException(name);
        }

        // The returned object keeps the requested name but takes every other field from the
        // definition that was found, not from the arguments.
        return createSpotColor(name, spotColor.getGroup(),
                spotColor.getLab(), spotColor.getRgb(), spotColor.getCmyk(),
                spotColor.getOpacity(), spotColor.getTonal(),
                spotColor.getPrintableDot());
    }     

    /**
     * Stage the given spot color using the defined values.
     * 
     * @param name  parameter for 'SpotColor'
     * @param groupName  parameter for 'SpotColor'
     * @param lab  parameter for 'SpotColor'
     * @param rgb  parameter for 'SpotColor'
     * @param cmyk  parameter for 'SpotColor'
     *
     * @return representation for the specified spot color using the spot color
     *         definitions
     *
     * @throws SpotColorNotFoundException
     *             if spot color not defined and is not eligible for staging
     * @throws Exception
     *             if failure occurs accessing the database          
     */
    public static SpotColor stageSpotColor(String name,
            String groupName, String lab, String rgb, String cmyk)
            throws SpotColorNotFoundException, Exception {
        return stageSpotColor(getSpotColorManager(), name, groupName, lab,
                rgb, cmyk );
    }
    
    /**
     * Stage the list of colors for the channels.
     * 
     * @param manager
     *            if not 'null', manager with spot color definitions
     * @param plates  holds the plates
     *
     * @param strict
     *            if 'true', the spot color specifications are expected to be
     *            fully resolved
     *
     * @return list of representations for the colors
     *
     * @throws SpotColorNotFoundException
     *             if spot color not defined and is not eligible for staging
     */
    public static List stageSpotColors(SpotColorManager manager,
            Plates plates, String groupName, String lab, String rgb, 
            String cmyk, boolean strict) throws SpotColorNotFoundException {
        String msg = "The following spot colors are undefined: ";
        List notFoundList = new ArrayList();
        List colorList = new ArrayList();
        List unknownColors = new ArrayList();
        // Plates are visited in ascending layer order, so the colors are listed in that order.
        Iterator iter = new TreeSet(plates.getLayers()).iterator();

        while (iter.hasNext()) {              
            int layerIndex = ((Integer)iter.next()).intValue();
            String colorName = plates.getPlate(layerIndex).getPlateColor();
           
            try {
                colorList.add(stageSpotColor(manager, colorName, groupName,
                        lab, rgb, cmyk));
            } catch (SpotColorNotFoundException e) {

                //If plate enabled status ignored we will stage the spot color
                if (plates.getPlate(layerIndex).isIgnorePlateEnabled()) {
                    // A color that is not found is staged with the "Process_C" definition under
                    // the plate's own name when the plate ignores its enabled status or its color
                    // is "RED", "BLUE" or "GREEN". If "Process_C" is not found either, the
                    // exception leaves this method at once.
                    SpotColor spotColor = stageSpotColor(manager, 
                            "Process_C", groupName, lab, rgb, cmyk);
                    spotColor.setName(colorName);
                    colorList.add(spotColor);

                } else if (plates.getPlate(layerIndex).getPlateColor().
                        equals("RED")) {
                    SpotColor spotColor = stageSpotColor(manager, 
                            "Process_C", groupName, lab, rgb, cmyk);
                    spotColor.setName(colorName);
                    colorList.add(spotColor);

                } else if (plates.getPlate(layerIndex).getPlateColor().
                        equals("BLUE")) {
                    SpotColor spotColor = stageSpotColor(manager, 
                            "Process_C", groupName, lab, rgb, cmyk);
                    spotColor.setName(colorName);
                    colorList.add(spotColor);
                } else if (plates.getPlate(layerIndex).getPlateColor().
                        equals("GREEN")) {
                    SpotColor spotColor = stageSpotColor(manager, 
                            "Process_C", groupName, lab, rgb, cmyk);
                    spotColor.setName(colorName);
                    colorList.add(spotColor);
                } else {
                    notFoundList.add(e);
                }
                // When not strict, every color that is not found and not substituted gets an
                // "Unknown" placeholder, so each color appears once in the result.
                if (!strict && notFoundList.contains(e)) {
                    unknownColors.add(createSpotColor(colorName, "Unknown", 
                            "0,0,0,0", "", "", "", "", ""));
                }
            } 
        }      
        if (notFoundList.size() > 0) {
            // Joins the missing color names with ", "; for example A and B give "A, B".
            String notFoundNames = "";
            
            for (int i = 0; i < notFoundList.size(); i++) {
                SpotColorNotFoundException e =
                    (SpotColorNotFoundException) notFoundList.get(i);
                
                notFoundNames +=
                    (notFoundNames.length() > 0 ? ", " : "") + e.getColor();
            }
            
            // Strict mode throws only after every plate has been tried, so the message lists all
            // the missing colors at once.
            if (strict) {
                throw new SpotColorNotFoundException(msg + notFoundNames,
                    notFoundNames);
                
            } else {
                WorkflowManager.LOGGER.warn(msg + notFoundNames);
            }
        }
        
        //Add any unknown colors to the color list
        if ((!strict) && (unknownColors.size() > 0)) {
            // Placeholders go after all the resolved colors, so the result is no longer in strict
            // layer order.
            colorList.addAll(unknownColors);
        }               
        return colorList;
    }

    /**
     * Stage the list of colors for the channels.
     *
     * @param plates  holds the plates
     * @param strict
     *            if 'true', the spot color specifications are expected to be
     *            fully resolved
     * @return list of representations for the colors
     *
     * @throws SpotColorNotFoundException
     *             if spot color not defined and is not eligible for staging
     * @throws Exception
     *             if failure occurs accessing the database
     */ 
    public static List stageSpotColors(Plates plates,
            String groupName, String lab, String rgb, String cmyk,
            boolean strict)
    throws SpotColorNotFoundException, Exception {
        // The database is read once per call to build the manager; a failure there comes out as
        // 'Exception'.
        return stageSpotColors(getSpotColorManager(), plates, groupName, lab,
                rgb, cmyk, strict);
    }
}
