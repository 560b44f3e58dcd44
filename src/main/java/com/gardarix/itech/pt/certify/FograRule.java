package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.NameValueGroup;

/**
 * This rule enforces the presence of a Fogra strip in the cb.  The
 * rule returns true if and only if the readings are marked as a
 * Fogra strip and as using the Fogra reference override.
 */
public class FograRule extends CertificationRule
{
    private boolean fograStrip;

    private boolean fograReferences;

    public FograRule( NameValueGroup pGroup )
    {
        super( pGroup ); 
    }

    public boolean init( Clb pReferences, Clb pReadings ) 
    {
        // Note: currently, the reference file is not consulted.
        fograStrip = pReadings.getHeaderTag("FOGRA_STRIP", "").equals( "true" );
        fograReferences = pReadings.getHeaderTag("REFERENCE_OVERRIDE","").equals( "true" );

        // Both tags must read exactly "true". Any other text, including "TRUE" or a missing tag,
        // fails.
        return fograStrip && fograReferences;
    }

    /**
     * Per-sample and summary checks never fail this rule. Only the header flags read in init
     * decide it.
     */
    public boolean passes( int pSampleID, double pDeltaE, double pDeltaH )
    {
        return true;
    }

    public boolean passes( double pMaxDE, double pAvgDE, double pStdDev )
    {
        return true;
    }

    public boolean passes()
    {
        return fograStrip && fograReferences;
    }

    public String getDefinitionString()
    {
        return "Require Fogra strip and profile";
    }
    
    public String getEvaluationString()
    {
        // The case with both flags missing is tested first, so it is not reported as only one of
        // them.
        if( !fograStrip && !fograReferences )
            return "No Fogra strip or profile";

        if( !fograStrip )
            return "No Fogra strip";

        if( !fograReferences )
            return "No Fogra profile";

        return "Fogra strip and profile";
    }

}
