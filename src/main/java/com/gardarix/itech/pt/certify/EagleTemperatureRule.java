package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.NameValueGroup;

/**
 * This class checks the PRINT_DEGREES_C header tag of the readings
 * against the configured threshold.  If the tag is not present, 
 * the rule passes and the value is reported as not available.
 */
public class EagleTemperatureRule extends ThresholdRule
{
    private boolean passes = false;

    private boolean noEnvSensors = false;

    public EagleTemperatureRule( NameValueGroup pGroup )
    {
        super( pGroup ); 
    }

    public boolean init( Clb pReferences, Clb pReadings ) 
    {
        super.init( pReferences, pReadings );
        String printDegrees = getReadings().getHeaderTag( "PRINT_DEGREES_C", "" );

        // A missing tag reads as the empty default and passes without any comparison. Any other
        // text must parse as a double, or init throws NumberFormatException.
        noEnvSensors = printDegrees.equals( "" );
        if( noEnvSensors ) 
            passes = true;
        else
            passes = comparePasses( Double.parseDouble(printDegrees) );
        return passes;
    }

    public boolean passes()
    {
        return passes;
    }
    
    public String getEvaluationString()
    {
        // Without a reading there is no value to show, so the parent's threshold form is replaced.
        if( noEnvSensors )
            return new StringBuffer()
            .append( getKey() )
            .append( ": Not available" ).toString();

        return super.getEvaluationString();
    }

}
