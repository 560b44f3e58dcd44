/*
 * Certification rule that averages delta-H over a configured set of CMYK patches and compares that
 * average with the threshold. The constructor parses the patch list from the rule key. init resets
 * the running sum and the seen flags. Each per-sample call adds delta-H for a reading whose CMYK
 * value matches a keyed patch and marks that patch seen. The summary call fails the rule if any
 * patch went unseen, then applies the threshold, so the calls must come in that order for each
 * chart.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.text.PtFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CMYKAvgHueRule extends ThresholdRule
{
    public static final Logger LOGGER = new Logger( "Certification" );
    private boolean passes = false;

    private double sumDeltaH = 0;
    private Map patches;
    private String patchName;

    public CMYKAvgHueRule(NameValueGroup pGroup)
    {
        super( pGroup );

        // The key is a comma list: the patch name, then one entry per patch holding four integers
        // separated by single spaces. For example, "Reds, 0 100 100 0, 0 90 100 0" gives patchName
        // "Reds" and two patches.
        String[] cmykKeys = getKey().split( "," );
        patchName = cmykKeys[ 0 ].trim();
        patches = new HashMap( cmykKeys.length - 1 );
        for(int i = 1; i < cmykKeys.length; i++)
        {
            String[] components = cmykKeys[i].trim().split( " " );
            CMYKPoint cmyk = new CMYKPoint(  Integer.parseInt( components[ 0 ] ),  Integer.parseInt( components[ 1 ] ),  Integer.parseInt( components[ 2 ] ),  Integer.parseInt( components[ 3 ] ) );
            // Patches are keyed by the CMYKPoint hash code, so a reading matches when its CMYK
            // point yields the same hash.
            Integer Hash = new Integer( cmyk.hashCode() );
            patches.put( Hash, new Patch( cmyk, false) );
        }
    }

    public boolean init(Clb pReferences, Clb pReadings)
    {
        super.init( pReferences, pReadings );

        sumDeltaH = 0;
        Iterator iter = patches.values().iterator();
        while(iter.hasNext())
        {
            ((Patch) iter.next()).setSeen( false );
        }

        // The rule starts as failed when the readings carry no CMYK values, since no patch could
        // then be matched.
        passes = getReadings().hasCMYK();
        return passes;
    }

    public boolean isKeyedPatch(int pSampleID)
    {
        try
        {
            // An InvalidFileFormatException from getCMYK is treated as no match rather than
            // propagated.
            Integer key = new Integer( getReadings().getCMYK( pSampleID ).hashCode() );
            Patch p = (Patch) patches.get( key);
            if( p == null ) return false;
            p.setSeen( true );
            patches.put( key, p );
            return true;
        }
        catch (InvalidFileFormatException e)
        {
            return false;
        }
    }

    public boolean passes(int pSampleID, double pDeltaE, double pDeltaH)
    {
        super.passes( pSampleID, pDeltaE, pDeltaH );

        if( isKeyedPatch( pSampleID ) )
            sumDeltaH += pDeltaH;

        // Always returns true, so a single sample never fails the chart; the verdict comes only
        // from the summary call.
        return true;
    }

    public boolean passes(double pMaxDE, double pAvgDE, double pStdDev)
    {
        super.passes( pMaxDE, pAvgDE, pStdDev );

        Iterator iter = patches.values().iterator();
        while(iter.hasNext())
        {
            Patch p = (Patch) iter.next();
            if( !p.getSeen( ) )
            {
                LOGGER.info( "Chart missing c=" + p.getC() + " m=" + p.getM() + " y=" + p.getY() + " k=" + p.getK() );
                passes = false;
            }
        }

        // The sum is divided by the number of configured patches, not by the number of matching
        // readings; delta-H values 1.0 and 2.0 over two patches give 1.5.
        passes &= comparePasses( sumDeltaH / patches.size() );

        return passes;
    }

    public boolean passes()
    {
        return passes;
    }

    public String getDefinitionString()
    {
        return patchName + " \u2206H "  + getComparator() + " " + getThreshold();
    }

    public String getEvaluationString()
    {
        double value = getEvaluationValue();
        String valueStr = value >= 0d ? PtFormatter.formatDouble( value ) : "??";

        return patchName + " \u2206H (" + valueStr + ") " + getComparator() + " " + getThreshold();
    }

}
