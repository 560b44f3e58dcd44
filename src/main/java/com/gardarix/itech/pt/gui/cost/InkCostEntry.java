package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A class keeping information of ink.
 * 
 */
public class InkCostEntry extends NameValueObject
{

    /**
     * Creates an instance.
     */
    public InkCostEntry()
    {
    }

    /**
     * Creates an instance with an underlying<br> <code>NameValueGroup</code>.
     * 
     * 
     * @param nvg
     *            a <code>NameValueGroup</code>
     */
    protected InkCostEntry(NameValueGroup nvg)
    {
        super(nvg);
    }

    /**
     * Gets a drop size. A double value is given in pico liter.
     * 
     * @return a drop size
     */
    public double getDropSize()
    {
        // No default is given, so a missing drop size depends on how getDoubleValue handles a null
        // default.
        return getDoubleValue(DROP_SIZE, null);
    }

    /**
     * Gets a correction factor.
     * 
     * @return a correction factor
     */
    public double getFudgeFactor()
    {
        // No default here either. The table model stores 1.0 in place of zero or bad input for
        // this value.
        return getDoubleValue(FUDGE_FACTOR, null);
    }

    /**
     * Gets all the <code>NameValueObject</code> belong to this ink specified by 
     * a key <code>name</code>. 
     * 
     * 
     * @param name
     *            a key
     * @return the <code>List</code> of <code>NameValueObject</code>
     */
    public List getInkCostEntryList(String name)
    {
        return getGroupList(name);
    }

    /**
     * Gets an ink type.
     * 
     * @return an ink type
     */
    public String getInkType()
    {
        return getStringValue(INK_TYPE, null);
    }

    /**
     * Gets an ink unit price.
     * 
     * @return an ink unit price
     */
    public double getInkUnitPrice()
    {
        // The price is taken to be per ink measure unit of the library.
        return getDoubleValue(INK_UNIT_PRICE, null);
    }
    
    /**
     * Sets a drop size.
     * 
     * 
     * @param dropSizeVal
     *            a drop size.
     */
    public void setDropSize(double dropSizeVal)
    {
        setDoubleValue(DROP_SIZE, dropSizeVal);
    }

    /**
     * Sets a fudge factor.
     * 
     * 
     * @param fudgeFactorVal
     *            a fudge factor
     */
    public void setFudgeFactor(double fudgeFactorVal)
    {
        setDoubleValue(FUDGE_FACTOR, fudgeFactorVal);
    }
    
    

    /**
     * Sets an ink type.
     * 
     * 
     * @param inkTypeVal
     *            an ink type
     */
    public void setInkType(String inkTypeVal)
    {
        setStringValue(INK_TYPE, inkTypeVal);
    }

    /**
     * Sets an ink unit price.
     * 
     * 
     * @param unitPriceVal
     *            an ink unit price
     */
    public void setInkUnitPrice(double unitPriceVal)
    {
        setDoubleValue(INK_UNIT_PRICE, unitPriceVal);

    }

    /**
     * Unwraps entries back to groups in order; each element must be an InkCostEntry.
     */
    public static List toGroupList(List nvList)
    {
        List result = new ArrayList(nvList.size());
        for (int i = 0; i < nvList.size(); i++)
        {
            result.add(((InkCostEntry) nvList.get(i)).getGroup());
        }
        return result;
    }

    /**
     * Builds new wrappers each call; setters on them act on the shared groups.
     */
    public static List toInkCostEntryList(List nvgList)
    {
        List result = new ArrayList(nvgList.size());
        for (int i = 0; i < nvgList.size(); i++)
        {
            result.add(new InkCostEntry((NameValueGroup) nvgList.get(i)));
        }
        return result;
    }

    private static final String INK_TYPE = "type";

    private static final String INK_UNIT_PRICE = "unitPrice";

    private static final String DROP_SIZE = "dropSizePL";

    private static final String FUDGE_FACTOR = "factor";

}
