/*
 * Certification rule that counts the patches failing a per-patch delta-E test, then tests that
 * count. Index 0 of the thresholds and comparators holds the per-patch test and index 1 the test
 * on the count. Both arrays are fetched at init, which must run first.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.text.PtFormatter;

public class CountDeltaERule extends ThresholdRule
{
    private int patchCount = -1;
    private double[] thresholds;
    private String[] comparators;
    private boolean passes;

    public CountDeltaERule(NameValueGroup pGroup)
    {
        super( pGroup );
    }

    public boolean init(Clb pReferencesClb, Clb pReadingsClb)
    {
        super.init( pReferencesClb, pReadingsClb );
        // The count is -1 before the first init, which the evaluation string shows as ??.
        patchCount = 0;
        thresholds = getThresholds();
        comparators = getComparators();
        return true;
    }

    public boolean passes(int pSampleID, double pDeltaE, double pDeltaH)
    {
        super.passes( pSampleID, pDeltaE, pDeltaH );

        // Only patches that fail the per-patch test are counted. With delta-Es 1.0, 4.0 and 5.0
        // and a test that the last two fail, the count reaches 2.
        if( !comparePasses( pDeltaE, thresholds[ 0 ], comparators[ 0 ] ) )
        {
            patchCount++;
        }

        return true;
    }

    public boolean passes(double pMaxDE, double pAvgDE, double pStdDev)
    {
        super.passes( pMaxDE, pAvgDE, pStdDev );
        // The final count is tested with the second threshold and comparator.
        this.passes = comparePasses( patchCount, thresholds[ 1 ], comparators[ 1 ] );
        return passes;
    }

    public boolean passes()
    {
        return passes;
    }

    public String getDefinitionString()
    {
        return "Count " + thresholdText( 1 ) + " for \u2206E not " + thresholdText( 0 );
    }

    private String thresholdText(int pIndex)
    {
        // Before init the arrays are null, so the text falls back to ??.
        if( comparators == null || thresholds == null )
        {
            return "??";
        }
        return comparators[ pIndex ] + " " + PtFormatter.formatDouble( thresholds[ pIndex ] );
    }

    public String getEvaluationString()
    {
        String count = patchCount >= 0 ? String.valueOf( patchCount ) : "??";
        return "Count (" + count + ") " + thresholdText( 1 ) + " for \u2206E not " + thresholdText( 0 );
    }

}
