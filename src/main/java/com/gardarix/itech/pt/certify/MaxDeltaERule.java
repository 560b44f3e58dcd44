/*
 * Passes when a run's maximum delta E meets the configured threshold and comparator. The summary
 * passes overload records the result, which the no-argument passes then returns.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.NameValueGroup;

public class MaxDeltaERule 
    extends ThresholdRule
{


    boolean passes = false;

    public MaxDeltaERule( NameValueGroup pGroup )
    {
        super( pGroup ); 
    }

    public boolean passes( double pMaxDE, double pAvgDE, double pStdDev )
    {
        super.passes( pMaxDE, pAvgDE, pStdDev );
        passes = comparePasses( pMaxDE );
        return passes;
    }

    public boolean passes() 
    {
        return passes;
    }

}
