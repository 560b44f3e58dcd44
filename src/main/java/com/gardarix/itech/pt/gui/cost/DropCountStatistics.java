package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;

import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * A class holding drop count statistics.
 * 
 */
public class DropCountStatistics extends NameValueObject
{

    /**
     * Creates an instance.
     */
    public DropCountStatistics()
    {
        super(new NameValueGroup());

    }

    /**
     * Creates an instance with an underlying<br> <code>NameValueGroup</code>.
     * 
     * 
     * @param nvg
     *            a <code>NameValueGroup</code>
     */
    protected DropCountStatistics(NameValueGroup nvg)
    {
        super(nvg);
    }

    /**
     * Creates an instance with <code>NameValueStreamData</code>.
     * 
     * 
     * @param streamData
     *            <code>NameValueStreamData</code> that corresponds to the one<br>
     *            that reads in a new file.
     */
    public DropCountStatistics(NameValueStreamData streamData)
    {
        // The stream's name/value list becomes an unnamed root group.
        this(new NameValueGroup("", streamData.getNameValueList()));
    }

    /**
     * Gets the list of <code>DropCountEntry</code>. <code>DropCountEntry</code> shows how
     * many drops have been ejected per ink. 
     * 
     * @return a <code>List</code> of <code>DropCountEntry</code>   
     */
    public List getDropCountList()
    {
        // A fresh wrapper list is built on every call, so changes to that list are not kept.
        return DropCountEntry.toDropCountEntryList(getGroupList(INK_STATISTICS));
    }

    /**
     * Reads a file and creates an instance.
     * 
     * 
     * @param fileName
     *            a file name
     * @return a <code>DropCountStatistics</code>
     */
    public static DropCountStatistics readFile(String fileName) throws IOException
    {
        // The reader is passed straight to the parser and is not closed here.
        NameValueStreamData nvsd = NameValueUtil.read(new FileReader(fileName));
        return new DropCountStatistics(nvsd);
    }

    private static final String INK_STATISTICS = "inkStatistics";

}
