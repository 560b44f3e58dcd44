package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * A class showing ink cost information.
 * 
 * <code>InkCostLibrary</code> holds the currency, the measure units, and a 
 * <code><b>List</b></code> of <code>InkCostEntry</code> with the unit cost, a 
 * correction factor, and drop size of each ink.
 * 
 */
public class InkCostLibrary extends NameValueObject
{

    /**
     * Creates an instance.
     */
    public InkCostLibrary()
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
    protected InkCostLibrary(NameValueGroup nvg)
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
    public InkCostLibrary(NameValueStreamData streamData)
    {
        // The stream's name/value list becomes an unnamed root group, as in DropCountStatistics.
        this(new NameValueGroup("", streamData.getNameValueList()));
    }

    /**
     * Gets currency. A currency maintained in <code>InkCostLibrary</code> is uniform
     * across all inks in the <code>InkCostLibrary</code>.
     * 
     * @return currency
     */
    public String getCurrency()
    {
        // USD is assumed when no currency is stored.
        return getStringValue(CURRENCY, "USD");
    }

    /**
     * Gets ink information which consists of ink unit price, correction factor, and 
     * drop size.
     * 
     * @return a List of InkCostEntry which maintains ink information such as ink unit price.
     */
    public List getInkList()
    {
        // Each call builds new entries in file order. CostCalculator pairs that order with the
        // drop count list.
        return InkCostEntry.toInkCostEntryList(getGroupList(INK_COST_TAG));
    }

    /**
     * Gets the measure unit of ink.
     * 
     * @return the measure unit of ink
     */
    public String getInkMeasureUnit()
    {
        // Litre is the default; it is passed as the target unit when ink prices are converted.
        return getStringValue(INK_MEASURE_UNIT, "Litre");
    }

    /**
     * Gets the measuring unit of media such as Millimeters, Centimeters, etc.
     * 
     * @return the measuring unit of media
     */
    public String getMediaMeasureUnit()
    {
        return getStringValue(MEDIA_MEASURE_UNIT, "Centimeters");
    }

    /**
     * Reads in a file and creates an instance.
     * 
     * 
     * @param fName
     *            a file name
     * @return an instance out of a file
     */
    public static InkCostLibrary readFile(String fName) throws IOException
    {
        // The reader is handed straight to the parser and is not closed here.
        NameValueStreamData nvsd = NameValueUtil.read(new FileReader(fName));
        return new InkCostLibrary(nvsd);
    }

    /**
     * Sets currency.
     * 
     * 
     * @param currencyVal
     *            a currency
     */
    public void setCurrency(String currencyVal)
    {
        setStringValue(CURRENCY, currencyVal);

    }

    /**
     * Sets an ink measure unit.
     * 
     * 
     * @param inkMUnitVal
     *            an ink measure unit
     */
    public void setInkMeasureUnit(String inkMUnitVal)
    {
        setStringValue(INK_MEASURE_UNIT, inkMUnitVal);
    }

    /**
     * Sets a media measure unit.
     * 
     * 
     * @param mediaMUVal
     *            a media measure unit
     */
    public void setMediaMeasureUnit(String mediaMUVal)
    {
        setStringValue(MEDIA_MEASURE_UNIT, mediaMUVal);
    }

    /**
     * Writes <code>InkCostLibrary</code> to an external file. 
     * 
     * 
     * @param ic
     *            <code>InkCostLibrary</code> you want to write
     * @param fname
     *            a file name
     */
    public static void writeFile(InkCostLibrary ic, String fname) throws IOException
    {
        // Writes the whole group, including the ink list and units, under empty name fields.
        NameValueStreamData nvData = new NameValueStreamData("", "", ic.getGroup().toList());
        // The writer is passed straight to the writer utility and is not closed here.
        NameValueUtil.write(nvData, new FileWriter(fname));
    }

    private final static String CURRENCY = "currency";

    private final static String INK_COST_TAG = "ink";

    private final static String INK_MEASURE_UNIT = "inkMeasureUnit";

    private final static String MEDIA_MEASURE_UNIT = "mediaMeasureUnit";

}
