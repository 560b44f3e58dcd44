/*
 * Runs a named certification over a pair of measurement files. Rules are built from the configured
 * rule groups when the object is constructed. passes(references, readings) computes delta-E and
 * delta-H for every sample and feeds them to each rule, then feeds the maximum, average and
 * standard deviation to each rule for the summary check. Results of the latest run live in a
 * CertificationState that the getters read. Rules keep per-run state, so the run method is
 * synchronized.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.color.util.CIE1994DeltaE;
import com.gardarix.itech.pt.color.util.CIEDeltaH;
import com.gardarix.itech.pt.color.util.CMCDeltaE;
import com.gardarix.itech.pt.color.util.IDeltaE;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.color.util.TStandardDeltaE;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Certification extends NameValueObject
{
    public static final Logger LOGGER = new Logger( "Certification" );

    private List rules;
    private CertificationState state;

    public Certification(Certification certification) throws CertificationException
    {
        // A copy is rebuilt from the same configuration group, which creates fresh rule instances
        // instead of sharing the original's.
        this(certification.getGroup());
    }

    protected Certification(NameValueGroup group) throws CertificationException
    {
        super(group);
        rules = getRules(getRulesGroupList());
    }

    public double getAverageDeltaE()
    {
        // state is null until passes(Clb, Clb) has run once, so this getter and passes() require a
        // prior run.
        return state.getAverageDeltaE();
    }

    public IDeltaE getDeltaEMethod()
    {
        // Defaults to CIE_1976 when the configuration has no deltaEMethod entry.
        return getDeltaEMethod(this.getStringValue("deltaEMethod", "CIE_1976"));
    }

    private static IDeltaE getDeltaEMethod(String method)
    {
        if (method.equals("CIE_1976"))
        {
            return new TStandardDeltaE();
        }

        if (method.equals("CIE_1994"))
        {
            return new CIE1994DeltaE();
        }

        if (method.equals("CMC"))
        {
            return new CMCDeltaE();
        }

        // Names are matched exactly and case-sensitively; any other value aborts with an unchecked
        // exception.
        throw new RuntimeException("Invalid delta-E method");
    }

    public String getName()
    {
        return getStringValue("name", "");
    }

    public List getRules()
    {
        // Returns a copy of the list, so callers can't reorder or remove rules, though the rule
        // objects themselves are shared.
        return new ArrayList(rules);
    }

    private static List getRules(List list) throws CertificationException
    {
        List result = new ArrayList(list.size());

        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            NameValueGroup rulesGroup = (NameValueGroup) iterator.next();
            // A rule that can't be constructed raises CertificationException, which aborts
            // construction of the whole certification.
            result.add(CertificationRule.getRule(rulesGroup));
        }

        return result;
    }

    public List getRulesGroupList()
    {
        return getGroupList("rules");
    }

    /**
     * @return Returns the state.
     */
    public CertificationState getState()
    {
        return state;
    }

    private boolean initRules(Clb references, Clb readings)
    {
        boolean pass = true;
        // Every rule is initialised even after one fails, since each needs its counters reset for
        // this run.
        for (Iterator iter = rules.iterator(); iter.hasNext();)
        {
            CertificationRule certificationRule = (CertificationRule) iter.next();
            if (!certificationRule.init(references, readings))
            {
                pass = false;
            }
        }
        return pass;
    }

    public boolean passes()
    {
        return state.passes();
    }

    /**
     * passes
     *
     * @param references Clb
     * @param readings Clb
     * @return boolean
     */
    public synchronized boolean passes(Clb references, Clb readings) throws InvalidFileFormatException
    {
        state = new CertificationState(references, readings);

        //compute sums of delta-e
        double sumOfDeltaEs = 0;
        double sumOfSquareOfDeltaStars = 0;
        // Rules must be initialised before the sample loop, because init resets the counters and
        // flags that the per-sample calls update.
        boolean initRules = initRules(references, readings);
        state.setPasses(initRules);
        int[] sampleIDs = readings.getSampleIDs();
        for (int i = 0; i < sampleIDs.length; i++)
        {
            LabPoint readingLab = readings.getLab(sampleIDs[i]);
            // References are looked up by the readings' sample IDs, so the readings decide which
            // patches are evaluated.
            LabPoint referenceLab = references.getLab(sampleIDs[i]);
            // A new delta-E calculator is obtained for every sample from the current
            // configuration.
            double deltaE = getDeltaEMethod().calculateDeltaE(readingLab, referenceLab);
            // setDeltaE also keeps the running maximum that the summary rules read below.
            state.setDeltaE(sampleIDs[i], deltaE);
            double deltaH = CIEDeltaH.calculateDeltaH(readingLab, referenceLab, deltaE);

            boolean rulesPass = rulesPass(sampleIDs[i], deltaE, deltaH);
            state.setPasses(state.passes() && rulesPass);
            sumOfDeltaEs += deltaE;
            sumOfSquareOfDeltaStars += (deltaE * deltaE);
        }
        state.setAverageDeltaE(sumOfDeltaEs / sampleIDs.length);
        // Population standard deviation from the running sums, sqrt((n*sumSq - sum^2)/n^2). For
        // example, delta-Es 1 and 3 give sum 4, sumSq 10 and n 2, so sqrt((20-16)/4) = 1.
        double stddev = Math.sqrt((sumOfSquareOfDeltaStars * sampleIDs.length - sumOfDeltaEs * sumOfDeltaEs) / ((sampleIDs.length * sampleIDs.length)));
        state.setStdDeviationDeltaE(stddev);

        // The summary call comes after every sample has been fed, since rules such as the CMYK
        // ones judge the patches seen during the loop.
        boolean rulesPass = rulesPass(state.getMaxDeltaE(), state.getAverageDeltaE(), state.getStdDeviationDeltaE());
        state.setPasses(state.passes() && rulesPass);

        LOGGER.info(getName() + " verification " + (state.passes() ? "passed" : "failed") + " with max dE = " + state.getMaxDeltaE() + ", avg dE = " + state.getAverageDeltaE());

        return state.passes();
    }

    private boolean rulesPass(double maxDE, double avgDE, double stdDev)
    {
        boolean pass = true;
        // There is no short circuit: every rule gets the summary call, so each records its own
        // result for passes() and its evaluation string.
        for (Iterator iter = rules.iterator(); iter.hasNext();)
        {
            CertificationRule certificationRule = (CertificationRule) iter.next();
            if (!certificationRule.passes(maxDE, avgDE, stdDev))
            {
                pass = false;
            }
        }

        return pass;
    }

    private boolean rulesPass(int sampleID, double deltaE, double deltaH)
    {
        boolean pass = true;

        for (Iterator iterator = rules.iterator(); iterator.hasNext();)
        {
            CertificationRule rule = (CertificationRule) iterator.next();
            if (!rule.passes(sampleID, deltaE, deltaH))
            {
                pass = false;
            }
        }

        return pass;
    }

    public String toAnnotationString()
    {
        StringBuffer buffer = new StringBuffer();
        // Joins each rule's evaluation string with colons, so two rules give "A:B"; the values
        // come from the last run.
        for (Iterator iterator = getRules().iterator(); iterator.hasNext();)
        {
            CertificationRule rule = (CertificationRule) iterator.next();
            buffer.append(rule.getEvaluationString());
            if (iterator.hasNext())
            {
                buffer.append(":");
            }
        }

        return buffer.toString();
    }

    public String toString()
    {
        return getName();
    }


}
