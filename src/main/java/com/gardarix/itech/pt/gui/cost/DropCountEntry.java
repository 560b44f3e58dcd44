package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A class representing ejected drop count.
 * 
 */
public class DropCountEntry extends NameValueObject
{

    /**
     * Creates an instance
     */
    public DropCountEntry()
    {
    }

    /**
     * Creates an instance with an underlying<br> <code>NameValueGroup</code>.
     * 
     * 
     * @param nvg
     *            a <code>NameValueGroup</code>
     */
    protected DropCountEntry(NameValueGroup nvg)
    {
        super(nvg);
    }

    /**
     * Gets the count of ejected drops.
     * 
     * @return the number of ejected drops
     */
    public double getDropCount()
    {
        // A missing count reads as zero, so that ink adds no cost.
        return getDoubleValue(DROP_COUNT, new Double(0.0d));
    }

    /**
     * Gets the list of objects specified by the key <code>name</code>.
     * 
     * 
     * @param name
     *            the key to get objects
     */
    public List getDropCountEntryVec(String name)
    {
        return getGroupList(name);
    }

    /**
     * Gets ink type.
     * 
     * @return an ink type
     */
    public String getInkType()
    {
        return getStringValue(INK_TYPE, null);
    }

    /**
     * Wraps each group in order, so positions match the source list. A non-group element throws
     * ClassCastException.
     */
    public static List toDropCountEntryList(List nvgList)
    {
        List result = new ArrayList(nvgList.size());
        for (int i = 0; i < nvgList.size(); i++)
        {
            result.add(new DropCountEntry((NameValueGroup) nvgList.get(i)));
        }
        return result;
    }

    /**
     * Reverses toDropCountEntryList. Every element must be a DropCountEntry.
     */
    public static List toGroupList(List nvList)
    {
        List result = new ArrayList(nvList.size());
        for (int i = 0; i < nvList.size(); i++)
        {
            result.add(((DropCountEntry) nvList.get(i)).getGroup());
        }
        return result;
    }

    private static final String DROP_COUNT = "dropCount";

    private static final String INK_TYPE = "type";

}
