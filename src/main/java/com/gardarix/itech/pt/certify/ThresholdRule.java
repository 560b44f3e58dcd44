/*
 * Base for rules that compare one number against the "threshold" and "comparator" entries of the
 * rule's NameValueGroup, labelled by "key". init stores the reference and readings files for
 * subclasses. comparePasses records the compared value so getEvaluationString can show it beside
 * the definition. Both passes overloads accept everything, leaving subclasses to choose which
 * per-sample or summary value to compare.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.text.PtFormatter;

abstract class ThresholdRule
    extends CertificationRule
{
    private Clb readings;
    private Clb references;
    
    /**
     * Stays -1 until comparePasses runs, and any negative value prints as "??".
     */
    private double value = -1;

    public ThresholdRule( NameValueGroup pGroup )
    {
        super( pGroup );
    }

    public String getKey()
    {
        return getGroup().getStringValue( "key", "" );
    }
    
    public String getComparator()
    {
        return getGroup().getStringValue( "comparator", "" );
    }

    public String[] getComparators()
    {
    	// Splits the comparator text on commas, so "<,>=" gives {"<", ">="}.
    	return getComparator().split(",");
    }
    
    public double getThreshold()
    {
        // Reads a single threshold, passing 0.0 as the default.
        return getGroup().getDoubleValue( "threshold", new Double(0.0) );
    }

    public double[] getThresholds()
    {
		// Parses a comma-separated list, so "2.0,4.5" gives {2.0, 4.5}; any element that is not a
		// number makes Double.parseDouble throw NumberFormatException.
		String[] threshStrs = getGroup().getStringValue( "threshold", "" ).split(",");
		double[] thresholds = new double[threshStrs.length];
		for(int i=0; i<threshStrs.length; i++) {
			thresholds[i] = Double.parseDouble(threshStrs[i]);
		}
		return thresholds;
    }

    public Clb getReadings()
    {
        return readings;
    }

    public Clb getReferences()
    {
        return references;
    }

    public boolean init( Clb pReferences, Clb pReadings )
    {
        references = pReferences;
        readings = pReadings;

        return true;
    }

    public boolean passes( int pSampleID, double pDeltaE, double pDeltaH )
    {
        return true;
    }

    public boolean passes( double pMaxDE, double pAvgDE, double pStdDev )
    {
        return true;
    }

    public boolean comparePasses( double pValue )
    {
        value = pValue;

        // Uses the single configured threshold and comparator, so a value of 2.5 with "<=" and 3.0
        // passes.
        return comparePasses( pValue, getThreshold(), getComparator() );
    }

    public boolean comparePasses( double pValue, double pThreshold, String pComparator )
    {
        value = pValue;

        if( pComparator.equals( "<" ) )
            return pValue < pThreshold;

        if( pComparator.equals( "<=" ) )
            return pValue <= pThreshold;

        if( pComparator.equals( ">" ) )
            return pValue > pThreshold;

        if( pComparator.equals( ">=" ) )
            return pValue >= pThreshold;

        // Both "=" and "==" mean exact double equality.
        if( pComparator.equals( "=" ) || pComparator.equals( "==" ) )
            return pValue == pThreshold;

        // Any other comparator text, including an empty one, fails.
        return false;
    }

    public double getEvaluationValue()
    {
        return value;
    }

    public String getDefinitionString()
    {
        // Produces the key, then " ∆E ", the comparator and the threshold, giving text such as
        // "<key> ∆E <= 3.0".
        return new StringBuffer()
                    .append( getKey() ).append( " \u2206E ")
                    .append( getComparator() ).append( " ")
                    .append( getThreshold()).toString();
    }

    public String getEvaluationString()
    {
        String valueStr;

        // The value is formatted only after a comparison has stored a non-negative number.
        if( value >= 0 )
            valueStr = PtFormatter.formatDouble(value);
        else
            valueStr = "??";

        return new StringBuffer()
                    .append( getKey() ).append( " \u2206E (")
                    .append( valueStr ).append( ") ")
                    .append( getComparator() ).append( " ")
                    .append( getThreshold() ).toString();
    }
}
