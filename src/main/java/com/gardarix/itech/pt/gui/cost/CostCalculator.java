/*
 * Turns print job data into cost figures and a readable print duration. Ink cost per channel flows
 * from drop counts through consumedInkVolumeML and inkCostPerInk. doInkCalculation drives this and
 * pairs each InkCostLibrary entry with the drop count entry at the same position. Media cost comes
 * from separate roll-fed and manually fed formulas, and area comes from UnitConverter. All members
 * are static and share no state.
 */
package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.gui.workman.UnitConverter;
import com.gardarix.itech.pt.text.PtFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A utility class for calculating print job cost.
 * 
 */
public class CostCalculator
{
    private CostCalculator()
    {
        // Do nothing
    }

    public static double consumedInkVolumeML(double dropCount, double dropSize)
    {
        // Drop size is in picolitres and one millilitre holds 1e9 picolitres, so 2,000,000 drops
        // of 10 pL give 0.02 mL.
        return dropCount * dropSize / MILLI_TO_PICO;
    }

    public static String calculateElapsedPrintTime(String startTime, String endTime)
    {
        // The difference is read as seconds; 3725 gives 62 minutes, so the first branch returns "1
        // hr 2 min 5 sec " with a trailing space.
        int timeInSec = (int) (Long.parseLong(endTime) - Long.parseLong(startTime));
        int timeInMin = timeInSec / 60;
        int hrs;
        int min;
        int sec;
        String retString;

        if (timeInMin >= 60)
        {
            hrs = timeInMin / 60;
            min = timeInMin - (hrs * 60);
            sec = timeInSec - (hrs * 3600) - (min * 60);
            retString = new StringBuffer().append(hrs).append(" hr ").append(min).append(" min ").append(sec).append(
                    " sec ").toString();
        }
        else
        {
            hrs = 0;
            min = timeInMin;
            sec = timeInSec - (min * 60);
            if (min > 0)
            {
                retString = new StringBuffer().append(min).append(" min ").append(sec).append(" sec ").toString();
            }
            else
            {
                retString = new StringBuffer().append(sec).append(" sec ").toString();
            }
        }
        return retString;
    }

    public static double doAreaCalculation(double width, double length, String fromUnit, String toUnit)
    {
        double area;
        double wd = UnitConverter.convert(width, fromUnit, toUnit);
        double ld = UnitConverter.convert(length, fromUnit, toUnit);
        area = wd * ld;
        return area;
    }

    public static Map doInkCalculation(InkCostLibrary inkCost,
        DropCountStatistics dropStatistic)
    {
        Map result = new HashMap();
        List dropCountEntryList;
        double dropCount;
        String inkMeasureUnit = inkCost.getInkMeasureUnit();
        double inkTotal = 0;

        dropCountEntryList = dropStatistic.getDropCountList();

        List inkList = inkCost.getInkList();

        // The ink list sets the loop count, so the drop count list must hold at least as many
        // entries, paired by index.
        for (int i = 0; i < inkList.size(); i++)
        {
            DropCountEntry dropCountEntry = (DropCountEntry) dropCountEntryList.get(i);
            InkCostEntry inkCostEntry = (InkCostEntry) inkList.get(i);

            dropCount = dropCountEntry.getDropCount();
            double inkCostPerUnit = inkCostEntry.getInkUnitPrice();
            double corrFactor = inkCostEntry.getFudgeFactor();
            double ejectedDropSize = inkCostEntry.getDropSize();
            String inkType = inkCostEntry.getInkType().toString();

            double iCost = inkCostPerInk(dropCount, ejectedDropSize, inkCostPerUnit, corrFactor, inkMeasureUnit);

            result.put(inkType, new Double(iCost));
            // Per-ink map values stay unrounded, while the total adds each value after a round
            // trip through PtFormatter.formatDouble with two places.
            inkTotal += Double.parseDouble(PtFormatter.formatDouble(iCost, 2));

        }
        result.put("Total", new Double(inkTotal));

        return result;
    }

    public static double doManualFedMediaCostCalculation(
        double linRollLength,
        double rollMediaLength,
        double mediaUnitCost,
        double sheetMediaWidth,
        double sheetMediaLength)
    {
        // Sheet width times sheet length times unit cost, divided by the product of linRollLength
        // and rollMediaLength.
        return (mediaUnitCost * sheetMediaWidth * sheetMediaLength)
            / (linRollLength * rollMediaLength);
    }

    public static double doRollFedMediaCostCalculation(double mediaRollLength,
        double mediaUnitCost, double mediaTotalLength, double mediaTotalWidth)
    {
        double res;

        // A zero roll length yields a cost of zero instead of a division by zero.
        if (mediaRollLength == 0)
        {
            res = 0;
        }
        else
        {
            // Length plus twice the width, e.g. 100 + 2 × 30 = 160, times unit cost, divided by
            // the roll length.
            res = (mediaUnitCost * (mediaTotalLength + (2 * mediaTotalWidth)))
                / (mediaRollLength);
        }
        return res;
    }

    public static double inkCostPerInk(double dropCount, double dropSize, double inkCostPerUnit, double corrFactor,
            String inkMeasureUnit)
    {
        // The converted price divided by 1000 is used as a per-millilitre price, then multiplied
        // by the volume in millilitres and by the correction factor.
        return consumedInkVolumeML(dropCount, dropSize)
            * (UnitConverter.convertVolume(inkCostPerUnit, "L",
                    inkMeasureUnit) / LITRE_TO_MILLI) * corrFactor;
    }

    private static final int LITRE_TO_MILLI = 1000;

    private static final int MILLI_TO_PICO = 1000000000;
}
