/*
 * Base for certification rules, with a factory that builds a rule from its configuration group by
 * reflection. For each chart, a rule receives init, then one per-sample passes call for each
 * reading, then one summary passes call; after that, passes() reports the outcome.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.NameValueGroup;

import java.lang.reflect.Constructor;

public abstract class CertificationRule
{
    private NameValueGroup group;

    protected CertificationRule(NameValueGroup group)
    {
        this.group = group;
    }

    public abstract String getDefinitionString();

    public abstract String getEvaluationString();

    public NameValueGroup getGroup()
    {
        return group;
    }

    public static CertificationRule getRule(NameValueGroup pGroup) throws CertificationException
    {
        // Without a type entry the name NoSuchClass is looked up.
        String type = pGroup.getStringValue("type", "NoSuchClass" );
        try
        {
            // rule classes are resolved by their simple name within this package
            Class clazz = Class.forName("com.gardarix.itech.pt.certify." + type);
            // Each rule class needs a public constructor taking a NameValueGroup; any reflection
            // failure is wrapped together with the type name.
            Constructor c = clazz.getConstructor( new Class[] { NameValueGroup.class } );
            return (CertificationRule) c.newInstance( new Object[] { pGroup } );
        }
        catch (Exception e)
        {
            throw new CertificationException( "Failed to construct certification rule '" + type + "'", e );
        }
    }

    public String getType()
    {
        return group.getStringValue("type", "");
    }

    public abstract boolean init(Clb references, Clb readings);

    public abstract boolean passes();

    public abstract boolean passes(double maxDE, double avgDE, double stdDev);

    public abstract boolean passes(int sampleID, double deltaE, double deltaH);
}
