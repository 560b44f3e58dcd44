/*
 * Certification rule that checks the delta-E of one configured CMYK patch. Per-sample calls
 * compare delta-E only for readings whose CMYK value equals the keyed point, and fold each result
 * into passes. The summary call also fails the rule when no such reading was found.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.text.PtFormatter;

public class CMYKRule extends ThresholdRule
{
    private boolean passes = false;
    private boolean found = false;
    private CMYKPoint cmyk;
    private String patchName;

    public CMYKRule(NameValueGroup pGroup)
    {
        super( pGroup );

        // The key holds five comma-separated entries: a name, then c, m, y and k, as in "Cyan,
        // 100, 0, 0, 0".
        String[] cmykKeys = getKey().split(",");
        patchName = cmykKeys[0].trim();
        cmyk = new CMYKPoint( Integer.parseInt( cmykKeys[1].trim() ),  Integer.parseInt( cmykKeys[2].trim() ),  Integer.parseInt( cmykKeys[3].trim() ),  Integer.parseInt( cmykKeys[4].trim() ) );
    }

    public boolean init(Clb pReferences, Clb pReadings)
    {
        super.init( pReferences, pReadings );

        found = false;

        passes = getReadings().hasCMYK();
        return passes;
    }

    public boolean isKeyedPatch(int pSampleID)
    {
        try
        {
            // Matching uses CMYKPoint equality, and a read failure counts as no match.
            return getReadings().getCMYK( pSampleID ).equals( cmyk );
        }
        catch (InvalidFileFormatException e)
        {
            return false;
        }
    }

    public boolean passes(int pSampleID, double pDeltaE, double pDeltaH)
    {
        // Non-matching samples count as passing, so only the keyed patch can fail this rule.
        boolean patchPasses = true;
        super.passes( pSampleID, pDeltaE, pDeltaH );

        if( isKeyedPatch( pSampleID ) )
        {
            found = true;
            patchPasses = comparePasses( pDeltaE );
        }

        // After init, passes can only change from true to false, so one failing matching reading
        // fails the rule even if later readings pass.
        passes &= patchPasses;

        return patchPasses;
    }

    public boolean passes(double pMaxDE, double pAvgDE, double pStdDev)
    {
        super.passes( pMaxDE, pAvgDE, pStdDev );

        passes &= found;
        // Returns only whether the patch was found, while passes() also reflects the per-patch
        // comparisons.
        return found;
    }

    public boolean passes()
    {
        return passes;
    }

    public String getDefinitionString()
    {
        return patchName + " \u2206E "  + getComparator() + " " + getThreshold();
    }

    public String getEvaluationString()
    {
        double value = getEvaluationValue();
        String valueStr = value >= 0d ? PtFormatter.formatDouble( value ) : "??";

        return patchName + " \u2206E (" + valueStr + ") " + getComparator() + " " + getThreshold();
    }

}
