/*
 * Brings printer property (.prp) files up to a newer layout. Each printer instance is merged from
 * the class .prp named in its printerType.key, and then each output type directory inside the
 * instance is merged from the instance .prp. A merge happens only when the source's fileVersion is
 * newer: the newer file is the base, the current file's user values are copied into it, and the
 * result is written and exchanged for the current file. Failures are counted per file instead of
 * stopping the run, and doPatch throws once at the end if any occurred.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

class PrpPatcher extends AbstractPatcher
{
    /**
     * Counts files whose patching threw; each failure is logged and the walk goes on with the next
     * file.
     */
    private int errors = 0;
    public PrpPatcher(NameValueGroup nvg)
    {
        super(nvg);
        errors = 0;
    }
    protected void doPatch()
        throws Exception
    {
        // update instances
        patchInstances();
        // Thrown only after every instance has been tried, so one bad printer does not keep the
        // others from being updated; because doPatch throws, the sentry is not written.
        if (errors != 0)
            throw new RuntimeException("errors updating printer properties");
    }
    private void patchInstances()
    {
        Iterator di = getDirsWithPrp(getPrinterInstancesDir()).iterator(); 
        while (di.hasNext())
        {
            File instanceDir = (File)di.next();
            // A directory p1 is expected to hold p1.prp; getDirsWithPrp lists only directories
            // that do.
            File instancePrp = new File(instanceDir, instanceDir.getName() + ".prp");
            patchInstance(instanceDir,instancePrp);
        }
    }
    private void patchInstance(File instanceDir, File instancePrp)
    {
        try
        {
            LOGGER.debug("patching printer instance(" + instancePrp + ")");
            // merge printer class into instance
            NameValueGroup instanceNvg = new NameValueGroup(new FileReader(instancePrp));
            // Without printerType.key this is null, and the File constructor below throws
            // NullPointerException, which the catch turns into a counted error.
            String className = instanceNvg.getStringValue("printerType.key",null);
            File classPrp = new File(new File(getPrinterClassesDir(),className),className + ".prp");
            if (!classPrp.exists())
            {
                LOGGER.warn("skipping printer instance(" + instancePrp.getName() + "): " +
                            "class(" + classPrp.getName() + ") not found");
                return;
            }
            NameValueGroup updateNvg = new NameValueGroup(new FileReader(classPrp));
            // A negative result means the instance's fileVersion is older than the class's; an
            // equal or newer version leaves the instance file alone.
            if (compareFileVersion(instanceNvg,updateNvg) < 0)
            {
                // write to separate file
                mergePrp(instanceNvg,updateNvg);
                // The class data, now carrying the instance's own values, is written as
                // p1.prp.<id>.update beside the instance file and swapped in, with the old file
                // kept as p1.prp.<id>.orig.
                File updatePrp = new File(instanceDir, instancePrp.getName() + getUpdateSuffix());
                File origPrp = new File(instanceDir, instancePrp.getName() + getOrigSuffix());
                updateNvg.write(new FileWriter(updatePrp));
                exchangeAndSaveOrig(instancePrp,updatePrp,origPrp);
                LOGGER.info("updated printer instance(" + instancePrp + ")");
            }
            else
            {
                LOGGER.info("up-to-date printer instance(" + instancePrp + ")");
            }
            // Output types are patched whether or not the instance itself changed, and they read
            // the instance file as it stands after any exchange above.
            patchOutputTypes(instanceDir,instancePrp);
        }
        catch (Exception e)
        {
            ++errors;
            LOGGER.error("problem updating printer instance(" + instancePrp + ")",e);
        }
    }
    private void patchOutputTypes(File instanceDir, File instancePrp)
    {
        Iterator di = getDirsWithPrp(instanceDir).iterator(); 
        while (di.hasNext())
        {
            File outputTypeDir = (File)di.next();
            File outputTypePrp = new File(outputTypeDir, outputTypeDir.getName() + ".prp");
            patchOutputType(outputTypeDir,outputTypePrp,instancePrp);
        }
    }
    private void patchOutputType(File outputTypeDir, File outputTypePrp, File instancePrp)
    {
        try
        {
            LOGGER.debug("patching output type(" + outputTypePrp + ")");
            // Here the instance .prp is the newer source, and the output type file is the one
            // whose values are kept.
            NameValueGroup updateNvg = new NameValueGroup(new FileReader(instancePrp));
            NameValueGroup outputTypeNvg = new NameValueGroup(new FileReader(outputTypePrp));
            if (compareFileVersion(outputTypeNvg,updateNvg) < 0)
            {
                // write to separate file
                mergePrp(outputTypeNvg,updateNvg);
                File updatePrp = new File(outputTypeDir, outputTypePrp.getName() + getUpdateSuffix());
                File origPrp = new File(outputTypeDir, outputTypePrp.getName() + getOrigSuffix());
                updateNvg.write(new FileWriter(updatePrp));
                exchangeAndSaveOrig(outputTypePrp,updatePrp,origPrp);
                LOGGER.info("updated output type(" + outputTypePrp + ")");
            }
            else
            {
                LOGGER.info("up-to-date output type(" + outputTypePrp + ")");
            }
        }
        catch (Exception e)
        {
            ++errors;
            LOGGER.error("problem updating outputType(" + outputTypePrp + ")",e);
        }
    }
    private File getPrinterInstancesDir()
    {
        return new File(ServerProps.PrinterInstancesPath);
    }
    private File getPrinterClassesDir()
    {
        return new File(ServerProps.PrinterClassesPath);
    }
    private List getDirsWithPrp(File inDir)
    {
        // for index, name should be same name of exists file, e.g., ABC.prp
        FilenameFilter onlyDirsWithPrp = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                File instanceDir = new File(dir,name);
                File instancePrp = new File(instanceDir,name + ".prp");
                return (instanceDir.isDirectory() && instancePrp.exists()); 
            }
        };
        // A child passes only if it is a directory holding a .prp of its own name; plain files are
        // skipped.
        return Arrays.asList(inDir.listFiles(onlyDirsWithPrp));
    }
    /**
     * Compares two fileVersion strings by their runs of digits, treating a missing value as
     * "$Revision 0$". Splitting "$Revision 1.10$" on non-digits gives '', '1', '10', and the
     * leading empty part is the same on both sides. Parts compare by length first and then as
     * text, so '10' beats '9'. If one list is a prefix of the other, the longer one is newer, so
     * 1.2.1 is newer than 1.2.
     */
    private int compareFileVersion(NameValueGroup nvg1, NameValueGroup nvg2)
    {
        String verKey = "fileVersion";
        String verDefault = "$Revision 0$";
        String verSplit = "[^\\d]+";
        String[] v1 = nvg1.getStringValue(verKey,verDefault).split(verSplit); 
        String[] v2 = nvg2.getStringValue(verKey,verDefault).split(verSplit);
        for (int i = 0; i < Math.min(v1.length,v2.length); ++i)
        {
            // numeric parts: a longer digit string is the larger number
            int c = (v1[i].length() != v2[i].length()) ? v1[i].length() - v2[i].length() : v1[i].compareTo(v2[i]);
            if (c != 0)
                return c;
        }
        return (v1.length - v2.length);
    }
    /**
     * frNvg is the current file and toNvg the newer one; values flow from current into newer, and
     * toNvg is what the caller writes out.
     */
    private void mergePrp(NameValueGroup frNvg, NameValueGroup toNvg)
    {
        // merge groups, including/excluding specific single values
        String[] updateGroups = new String[]{"printerInstance","colorSet","colorSetInstance","media","mode"};
        // For each listed group, a key that the newer group has and the current group also has
        // takes the current value; keys found only in the newer group keep their new values.
        for (int i = 0; i < updateGroups.length; ++i)
        {
            String key = updateGroups[i];
            NameValueGroup frGrp = frNvg.getGroup(key);
            NameValueGroup toGrp = toNvg.getGroup(key);
            mergeGroup(frGrp,toGrp);
            toNvg.setGroup(key,toGrp);
        }
        // merge settings, including/excluding specific single values
        // - go through list and copy matching settings from the original values
        // - for pick and range, update selection, default, minimum, maximum and step settings
        String settingsListKey = "settings";
        String settingKey = "key";
        Map frMap = getSettingsMap(settingKey,frNvg);
        // Inside settings only these fields are carried over, for example pickDefault or
        // availableMax; every other field of a setting keeps the newer file's value.
        Pattern settingsToMerge = Pattern.compile("^((pick|range)(Selection|Default)|available(Min|Max|Step))$");
        List settingsList = toNvg.getGroupList("settings");
        List updatedList = new ArrayList(settingsList.size());
        for (Iterator i = settingsList.iterator(); i.hasNext(); )
        {
            // find matching setting
            NameValueGroup toSetting = (NameValueGroup)i.next();
            // Every setting in the newer file must have a key; one without it aborts the whole
            // file, which the caller counts as an error.
            if (toSetting.exists(settingKey) == false)
                throw new RuntimeException("setting is missing required key field");
            String key = toSetting.getStringValue(settingKey,null);
            NameValueGroup frSetting = (NameValueGroup)frMap.get(key);
            // Settings that exist only in the newer file pass through unchanged, and settings only
            // in the current file are dropped, since the list is built from the newer one.
            if (frSetting != null)
            {
                // merge from original to new setting
                mergeGroup(frSetting,toSetting,settingsToMerge);
            }
            updatedList.add(toSetting);
        }
        toNvg.setGroupList(settingsListKey,updatedList);
    }
    private Map getSettingsMap(String key, NameValueGroup nvg)
    {
        // A TreeMap keyed by each setting's key; settings without a key are left out, and of two
        // settings with the same key the later one wins.
        Map map = new TreeMap();
        for (Iterator i = nvg.getGroupList("settings").iterator(); i.hasNext(); )
        {
            NameValueGroup setting = (NameValueGroup)i.next();
            if (setting.exists(key))
            {
                map.put(setting.getStringValue(key,null),setting);
            }
        }
        return map;
    }
    private void mergeGroup(NameValueGroup frNvg, NameValueGroup toNvg)
    {
        mergeGroup(frNvg,toNvg,null);
    }
    private void mergeGroup(NameValueGroup frGrp, NameValueGroup toGrp, Pattern pattern)
    {
        // Iterates the target's keys, so no key absent from the target is added, except
        // isUserDefined below.
        for (Iterator i = toGrp.toMap().keySet().iterator(); i.hasNext(); )
        {
            String key = (String)i.next();
            if (frGrp.exists(key))
            {
                if ((pattern == null) ||
                    (pattern != null && pattern.matcher(key).matches()))
                {
                    toGrp.setStringValue(key,frGrp.getStringValue(key,null));
                }
            }
        }
        // always merge userDefined setting (performed as last operation)
        if (frGrp.exists("isUserDefined"))
        {
            // Copied even when the pattern would not match it and even when the target lacked the
            // key, so a user-defined flag always survives the merge.
            toGrp.setStringValue("isUserDefined",frGrp.getStringValue("isUserDefined",null));
        }
    }
}
