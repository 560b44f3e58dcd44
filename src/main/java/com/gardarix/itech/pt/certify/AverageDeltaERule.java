/*
 * Certification rule that judges a chart by its average delta-E: only the summary call compares
 * that average with the configured threshold, and passes() then reports the result.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.NameValueGroup;

public class AverageDeltaERule extends ThresholdRule
{
    boolean passes = false;

    public AverageDeltaERule(NameValueGroup pGroup)
    {
        super( pGroup );
    }

    public boolean passes( double pMaxDE, double pAvgDE, double pStdDev )
    {
        super.passes( pMaxDE, pAvgDE, pStdDev );
        this.passes = comparePasses( pAvgDE );
        return passes;
    }

    public boolean passes()
    {
        return passes;
    }
}
