package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.NameValueGroup;

/**
 * This class tests whether the NAME column heading exists in the
 * cb.  If it does, the patch whose name matches the key is looked
 * for explicitly; it must be present and its delta E must satisfy
 * the threshold for this evaluation to pass.
 */
public class PatchNameRule extends ThresholdRule
{
    boolean passes = false;
    boolean found  = false;
    
    public PatchNameRule( NameValueGroup pGroup )
    {
        super( pGroup ); 
    }

    public boolean init( Clb pReferences, Clb pReadings ) 
    {
        super.init( pReferences, pReadings );

        found = false;
        // Without a NAME column the rule fails at once, and the &= updates below can never make it
        // pass again.
        passes = getReadings().hasColumn( "NAME" );
        
        return passes;
    }

    public boolean isKeyedPatch( int pSampleID )
    {
        try
        {
            String name = getReadings().getDataAt( pSampleID, "NAME" );
            if( name.equals( getKey() ) )
                return true;
        }
        catch( InvalidFileFormatException e )
        {
            // fall through...
        }

        return false;        
    }

    public boolean passes( int pSampleID, double pDeltaE, double pDeltaH )
    {
        boolean patchPasses = true;

        super.passes( pSampleID, pDeltaE, pDeltaH );
        if( isKeyedPatch( pSampleID ) )
        {
            found = true;
            patchPasses = comparePasses( pDeltaE );
        }

        // The result accumulates over every sample. Samples that are not keyed leave it unchanged.
        passes &= patchPasses;
        return patchPasses;
    }

    public boolean passes( double pMaxDE, double pAvgDE, double pStdDev )
    {
        super.passes( pMaxDE, pAvgDE, pStdDev );
        // This runs after all samples and fails the rule if no sample carried the key name.
        passes &= found;
        return found;
    }

    public boolean passes() 
    {
        return passes;
    }
}
