/*
 * Checks the readings' PRINT_PERCENT_RH header tag against the threshold and comparator inherited
 * from ThresholdRule. init must run first, because it stores the readings and fixes the result
 * that passes and getEvaluationString report.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.NameValueGroup;

public class EagleHumidityRule extends ThresholdRule
{
    private boolean passes = false;

    private boolean noEnvSensors = false;

    public EagleHumidityRule( NameValueGroup pGroup )
    {
        super( pGroup ); 
    }

    public boolean init( Clb pReferences, Clb pReadings ) 
    {
        super.init( pReferences, pReadings );
        String printRH = getReadings().getHeaderTag( "PRINT_PERCENT_RH", "" );
        // A tag equal to the "" default counts as having no sensors and passes, and the key is
        // then reported as not available; any other text must parse as a double.
        noEnvSensors = printRH.equals( "" );
        if( noEnvSensors ) 
            passes = true;
        else
            passes = comparePasses( Double.parseDouble(printRH) );
        return passes;
    }

    public boolean passes()
    {
        return passes;
    }
    
    public String getEvaluationString()
    {
        if( noEnvSensors )
            return new StringBuffer()
            .append( getKey() )
            .append( ": Not available" ).toString();

        return super.getEvaluationString();
    }

}
