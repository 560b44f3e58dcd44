package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ClientProperties;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * SmoothCurveGroup is a utility for storing and loading smooth curves.
 */
public class SmoothCurveGroup extends NameValueGroup
{

    /**
     * The file sits under the client data path, so every group in the application shares one
     * properties file.
     */
    private static final String PROPS_PATH =
            FileUtilities.getNormalizedPath(
                    ClientProperties.getDataPath(),
                    "SmoothCurveGroup.props"
            );
    private static final String CURVES_VECTOR_KEY = "curves";
    private static final String CURVE_DATA_KEY = "data";
    private static final String CURVE_RANGES_KEY = "ranges";
    private static final String CURVE_EDIT_SLOPES_KEY = "editSlopes";
    private static final String CURVE_ADD_REMOVE_POINTS_KEY = "addRemovePoints";
    private static NameValueGroup root;

    /**
     * The shared root is loaded once, when the class first initializes, so root exists before any
     * constructor asks it for a group.
     */
    static
    {
        load();
    }

    private String groupName;

    /**
     * Construct a SmoothCurveGroup for the specified type.
     * @param clazz the type class
     */
    public SmoothCurveGroup(Class clazz)
    {
        // Strips the package and keeps the simple class name, e.g. "a.b.CurveEditor" becomes
        // "CurveEditor".
        this(
                clazz.getName().replaceFirst("^.*\\.([^\\.]+)$", "$1")
        );
    }

    /**
     * Construct a SmoothCurveGroup for the specified name.
     * @param name the group name
     */
    public SmoothCurveGroup(String name)
    {
        // The group is a view built from the root's subgroup of this name, and setCurves writes it
        // back under the same name.
        super(root.getGroup(name));
        groupName = name;
    }

    /**
     * Deletes all smooth curves for the specified key.
     * @param key the name key for the smooth curves.
     */

    public void deleteCurves(final String key)
    {
        setCurves(key, new SmoothCurve[]{});
    }

    /**
     * Returns the key up to its second dot, e.g. "x.y.z" gives "x.y". It gives "" when there is no
     * second dot or the key starts with a dot, so all such keys share one name.
     */
    private static String getCurveGroupName(final String key)
    {
        int ifirst = key.indexOf('.');
        if (ifirst > 0)
        {
            int isecond = key.indexOf('.', ifirst + 1);
            if (isecond > 0)
            {
                return key.substring(0, isecond);
            }
        }
        return "";
    }

    /**
     * Get the smooth curves for the specified key.
     * @param key the name key for the smooth curves.
     */
    public SmoothCurve[] getCurves(final String key)
    {
        // Missing settings fall back to empty curve strings, and both flags default to true.
        NameValueGroup keyg = getGroup(key);
        List vec = keyg.getGroupList(CURVES_VECTOR_KEY);
        SmoothCurve[] curves = new SmoothCurve[vec.size()];
        for (int i = 0; i < vec.size(); i++)
        {
            NameValueGroup cg = (NameValueGroup) vec.get(i);
            curves[i] = SmoothCurve.parseCurve(cg.getStringValue(CURVE_DATA_KEY, ""), cg.getStringValue(CURVE_RANGES_KEY, ""));

            curves[i].setCanEditSlopes(cg.getBoolValue(CURVE_EDIT_SLOPES_KEY, Boolean.TRUE));
            curves[i].setCanAddRemovePoints(cg.getBoolValue(CURVE_ADD_REMOVE_POINTS_KEY, Boolean.TRUE));
        }
        return curves;
    }

    /**
     * Get the name keys for the smooth curves.
     * @return a list of strings containing the key names.
     */
    public List getKeys()
    {
        // Flattened names are cut at their first dot, so each curve key is listed once and sorted.
        List keys = new ArrayList();
        Map nvmap = toMap();
        Set nvset = nvmap.keySet();
        Iterator iter = nvset.iterator();
        while (iter.hasNext())
        {
            String key = (String) iter.next();
            int pos = key.indexOf(".");
            if (pos >= 0)
            {
                key = key.substring(0, pos);
            }
            if (!keys.contains(key))
            {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * Load smooth curve groups from properties file.
     */
    private static void load()
    {
        // A missing or unreadable file leaves an empty root. Load errors are only logged.
        File pfile = new File(PROPS_PATH);
        if (pfile.exists())
        {
            try
            {
                FileReader reader = new FileReader(pfile);
                NameValueStreamData nvdata = NameValueUtil.read(reader);
                root = new NameValueGroup("", nvdata.getNameValueList());
            }
            catch (Exception e)
            {
                ColorUtil.LOGGER.error("Failed to load smooth curve groups", e);
            }
        }
        if (root == null)
        {
            root = new NameValueGroup();
        }
    }

    /**
     * Merge another smooth curve set file into our file
     * @param mergeFile the file to merge data from
     * @param mainFile the file to save the merged results to
     */
    public static void merge(File mergeFile, File mainFile)
        throws Exception
    {
        // Main-file entries are grouped by name up to the second dot. An entry from the merge file
        // is added only if its group is not already in the main file, so existing groups are never
        // overwritten.
        Set mainKeys = new TreeSet();

        NameValueGroup mainNVG;
        mainNVG = NameValueUtil.read(new FileReader(mainFile)).toNameValueGroup();

        List originalNVList = mainNVG.toList();
        Iterator itor = originalNVList.iterator();
        while (itor.hasNext())
        {
            NameValue nv = (NameValue) itor.next();
            mainKeys.add(getCurveGroupName(nv.getName()));
        }

        NameValueStreamData dataStream =
                NameValueUtil.read(new FileReader(mergeFile));
        NameValueGroup nvg = dataStream.toNameValueGroup();
        List nvlist = nvg.toList();
        itor = nvlist.iterator();
        while (itor.hasNext())
        {
            NameValue nv = (NameValue) itor.next();
            String curveGroupName = getCurveGroupName(nv.getName());
            if (!mainKeys.contains(curveGroupName))
            {
                mainNVG.setStringValue(nv.getName(), nv.getValue());
            }
        }
        // Overwrites mainFile in place with the merged result.
        dataStream = mainNVG.toNameValueStreamData();
        NameValueUtil.write(dataStream, new FileWriter(mainFile));
    }

    /**
     * Save smooth curve groups to properties file.
     */
    private static void save()
    {
        // Writes the whole shared root, not just this group. Failures are only logged, so callers
        // cannot tell whether the save happened.
        try
        {
            NameValueStreamData nvdata = new NameValueStreamData("", "", root.toList());

            FileWriter writer = new FileWriter(PROPS_PATH);
            NameValueUtil.write(nvdata, writer);
        }
        catch (Exception e)
        {
            ColorUtil.LOGGER.error("Failed to save smooth curve groups", e);
        }
    }

    /**
     * Set the smooth curves for a specified key.
     * @param key the name key for the smooth curves.
     * @param curves the smooth curves to save.
     */
    public void setCurves(final String key, final SmoothCurve[] curves)
    {
        // Replaces every curve stored under the key. An empty array clears it, which is how
        // deleteCurves works.
        List vec = new ArrayList(curves.length);
        for (int i = 0; i < curves.length; i++)
        {
            NameValueGroup cg = new NameValueGroup();
            cg.setStringValue(CURVE_DATA_KEY, SmoothCurve.toString(curves[i]));
            cg.setStringValue(CURVE_RANGES_KEY, SmoothCurve.toRangesString(curves[i]));
            cg.setBoolValue(CURVE_EDIT_SLOPES_KEY, curves[i].canEditSlopes());
            cg.setBoolValue(CURVE_ADD_REMOVE_POINTS_KEY, curves[i].canAddRemovePoints());
            vec.add(cg);
        }
        NameValueGroup root = getGroup(key);
        root.setGroupList(CURVES_VECTOR_KEY, vec);
        setGroup(key, root);
        // Copies this group back into the shared root before saving. Without this step the file
        // would not contain the change.
        SmoothCurveGroup.root.setGroup(groupName, this);

        save();
    }
}
// End of file SmoothCurveGroup.java
