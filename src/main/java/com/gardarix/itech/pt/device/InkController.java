/*
 * Holds a snapshot of ink counters (a modification time, a print-start count and seven per-colour
 * counters) and converts it to and from the name-value text used by the native ink status device.
 * toNameValueString writes every field under a short key behind the #!NV1.0 header, and
 * frNameValueString reads that text back through frNameValueGroup. Parse failures are logged to
 * InkStatusDevice.LOGGER and give a null result rather than an exception.
 */
package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.StringReader;
import java.io.StringWriter;

public class InkController {

    private long lastModTimeMS_;
    private int numPrintStarts_;
    private int fwCountBlack_;
    private int fwCountWhite_;
    private int fwCountCyan_;
    private int fwCountMagenta_;
    private int fwCountYellow_;
    private int fwCountLCyan_;
    private int fwCountLMagenta_;

    /**
     * All counters start at zero, the same value frNameValueGroup passes as the default for each
     * key.
     */
    public InkController() {
        lastModTimeMS_ = 0;
        numPrintStarts_ = 0;
        fwCountBlack_ = 0;
        fwCountWhite_ = 0;
        fwCountCyan_ = 0;
        fwCountMagenta_ = 0;
        fwCountYellow_ = 0;
        fwCountLCyan_ = 0;
        fwCountLMagenta_ = 0;
    }

    public InkController(long pLastModTimeMS, int pNumPrintStarts, int pFwCountBlack,
            int pFwCountWhite, int pFwCountCyan, int pFwCountMagenta, int pFwCountYellow,
            int pFwCountLCyan, int pFwCountLMagenta) {
        lastModTimeMS_ = pLastModTimeMS;
        numPrintStarts_ = pNumPrintStarts;
        fwCountBlack_ = pFwCountBlack;
        fwCountWhite_ = pFwCountWhite;
        fwCountCyan_ = pFwCountCyan;
        fwCountMagenta_ = pFwCountMagenta;
        fwCountYellow_ = pFwCountYellow;
        fwCountLCyan_ = pFwCountLCyan;
        fwCountLMagenta_ = pFwCountLMagenta;
    }

    public long lastModTimeMS() {
        return lastModTimeMS_;
    }

    public int numPrintStarts() {
        return numPrintStarts_;
    }

    public int fwCountBlack() {
        return fwCountBlack_;
    }

    public int fwCountWhite() {
        return fwCountWhite_;
    }

    public int fwCountCyan() {
        return fwCountCyan_;
    }

    public int fwCountMagenta() {
        return fwCountMagenta_;
    }

    public int fwCountYellow() {
        return fwCountYellow_;
    }

    public int fwCountLCyan() {
        return fwCountLCyan_;
    }

    public int fwCountLMagenta() {
        return fwCountLMagenta_;
    }

    /**
     * The keys written here must match the ones frNameValueGroup reads; renaming one on either
     * side makes the round trip lose that field.
     */
    public String toNameValueString() throws Exception {
        NameValueGroup nvg = new NameValueGroup();

        // MT is stored as a 64-bit value because it holds milliseconds; the counters fit in int.
        nvg.setInt64Value("MT", lastModTimeMS_);
        nvg.setIntValue("PS", numPrintStarts_);
        nvg.setIntValue("FCBL", fwCountBlack_);
        nvg.setIntValue("FCWH", fwCountWhite_);
        nvg.setIntValue("FCCY", fwCountCyan_);
        nvg.setIntValue("FCMG", fwCountMagenta_);
        nvg.setIntValue("FCYL", fwCountYellow_);
        nvg.setIntValue("FCLC", fwCountLCyan_);
        nvg.setIntValue("FCLM", fwCountLMagenta_);

        StringWriter sw = new StringWriter();
        nvg.write(nvg.toNameValueStreamData("#!NV1.0", ""), sw);

        return sw.toString();
    }

    /**
     * Returns null instead of throwing when reading or converting fails, so
     * InkStatusDevice.getController can hand its callers a null controller.
     */
    public static InkController frNameValueString(final String pStr) {
        try {
            StringReader sr = new StringReader(pStr);
            NameValueGroup nvg = (new NameValueGroup()).read(sr).toNameValueGroup();
            InkController ic = frNameValueGroup(nvg);
            return ic;
        } catch (Exception e) {
            InkStatusDevice.LOGGER.error(new StringBuffer().append("Exception in frNameValueString: ").
                    append(e.toString()).toString());
            return null;
        }
    }

    @Override
    public String toString() {
        // Newline-separated values in field order, used in debug logging; time 5000 with all
        // counters 0 gives 5000 followed by eight 0 lines, each ending in a newline.
        final String STRING = new StringBuffer().append(lastModTimeMS()).append("\n").
                append(numPrintStarts()).append("\n").append(fwCountBlack()).append("\n").
                append(fwCountWhite()).append("\n").append(fwCountCyan()).append("\n").
                append(fwCountMagenta()).append("\n").append(fwCountYellow()).append("\n").
                append(fwCountLCyan()).append("\n").append(fwCountLMagenta()).append("\n").
                toString();
        return STRING;
    }

    private static InkController frNameValueGroup(NameValueGroup pNvg) {
        try {
            // Boxed zero defaults are passed for each key lookup; MT takes a Long, the rest an
            // Integer.
            Integer i0 = new Integer(0);
            Long l0 = new Long(0);
            InkController ic = new InkController(pNvg.getInt64Value("MT", l0),
                    pNvg.getIntValue("PS", i0), pNvg.getIntValue("FCBL", i0),
                    pNvg.getIntValue("FCWH", i0), pNvg.getIntValue("FCCY", i0),
                    pNvg.getIntValue("FCMG", i0), pNvg.getIntValue("FCYL", i0),
                    pNvg.getIntValue("FCLC", i0), pNvg.getIntValue("FCLM", i0));
            return ic;
        } catch (Exception e) {
            // Any lookup failure discards the whole controller: the error is logged and null is
            // returned, never a partly filled object.
            InkStatusDevice.LOGGER.error(new StringBuffer().append("Exception in frNameValueGroup: ").
                    append(e.toString()).toString());
            return null;
        }
    }
}
