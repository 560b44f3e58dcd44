/*
 * Holds the inputs and results of one certification run: the two measurement files, each sample's
 * delta-E, the maximum, average and standard deviation, and the overall verdict. Certification
 * fills it through the protected setters during a run. Readers then query those results, along
 * with pass-through lookups into the readings and references.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;

import java.util.HashMap;
import java.util.Map;

public class CertificationState
{
    private Clb readings;
    private Clb references;
    private Map deltaEs;
    private double maxDeltaE = 0.0d;
    private double avgDeltaE = 0.0d;
    private double stdDevDeltaE = 0.0d;
    private boolean passes = false;

    public CertificationState(Clb references, Clb readings)
    {
        super();
        this.references = references;
        this.readings = readings;

        // Sized for the number of readings, with one entry per sample ID.
        deltaEs = new HashMap(this.readings.getSampleIDs().length);
    }

    public double getAverageDeltaE()
    {
        return avgDeltaE;
    }

    public double getDeltaE(int sampleID)
    {
        // The sample ID must have been recorded by setDeltaE; otherwise the map returns null and
        // unboxing it throws.
        return ((Double) deltaEs.get(new Integer(sampleID))).doubleValue();
    }

    public String getHeaderTag(String tagName, String defaultValue)
    {
        return readings.getHeaderTag(tagName, defaultValue);
    }

    public double getMaxDeltaE()
    {
        return maxDeltaE;
    }

    public int getNumberOfPatches()
    {
        // Counts the distinct sample IDs recorded, so a repeated ID counts once.
        return deltaEs.size();
    }

    public Clb getReadings()
    {
        return readings;
    }

    public String getReferenceValueAt(int sampleID, String columnName, String defaultValue)
    {
        try
        {
            // Any failure here, such as a missing column, is logged and replaced by the default.
            return references.getDataAt(sampleID, columnName);
        }
        catch (Exception e)
        {
            Certification.LOGGER.error("References do not contain column " + columnName, e);
            return defaultValue;
        }
    }

    public Clb getReferences()
    {
        return references;
    }

    public int[] getSampleIDs()
    {
        return readings.getSampleIDs();
    }

    public double getStdDeviationDeltaE()
    {
        return stdDevDeltaE;
    }

    public String getValueAt(int sampleID, String columnName, String defaultValue)
    {
        try
        {
            return readings.getDataAt(sampleID, columnName);
        }
        catch (Exception e)
        {
            Certification.LOGGER.error("Readings do not contain column " + columnName, e);
            return defaultValue;
        }
    }

    public boolean hasColumn(String columnName)
    {
        return readings.hasColumn(columnName);
    }

    public boolean hasHeaderTag(String tagName)
    {
        // A tag whose value is empty counts as absent.
        return !readings.getHeaderTag(tagName, "").equals("");
    }

    public boolean hasReferenceColumn(String columnName)
    {
        return references.hasColumn(columnName);
    }

    public boolean passes()
    {
        return passes;
    }

    protected void setAverageDeltaE(double avgDeltaE)
    {
        this.avgDeltaE = avgDeltaE;
    }

    protected void setDeltaE(int sampleID, double deltaE)
    {
        deltaEs.put(new Integer(sampleID), new Double(deltaE));
        // maxDeltaE starts at 0 and only grows; 2.1 followed by 1.4 leaves 2.1.
        maxDeltaE = Math.max(maxDeltaE, deltaE);
    }

    protected void setMaxDeltaE(double maxDeltaE)
    {
        this.maxDeltaE = maxDeltaE;
    }

    protected void setPasses(boolean passes)
    {
        this.passes = passes;
    }

    protected void setStdDeviationDeltaE(double stdDevDeltaE)
    {
        this.stdDevDeltaE = stdDevDeltaE;
    }

}
