/*
 * Describes the state of one ink channel: romId, channel name, batch number, initial and current
 * volumes, initialisation and modification times, and print starts. A single record is serialised
 * with toNameValueString, or a whole list as a group list named inkStatus with
 * inkStatusListToString, both behind the #!NV1.0 header; frNameValueString and
 * stringToInkStatusList reverse these. Per-record conversion goes through the private
 * frNameValueGroup and toNameValueGroup, which must use the same keys as toNameValueString. Parse
 * errors are logged to InkStatusDevice.LOGGER instead of being thrown.
 */
package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InkStatus {

    private String romId_;
    private String channelName_;
    private String batchNumber_;
    private int initialInkVolumeML_;
    private int currentInkVolumeML_;
    private long initTimeMS_;
    private long lastModTimeMS_;
    private int printStarts_;

    /**
     * Stores values as given, without range checks, so negative volumes or counts pass straight
     * through to serialisation.
     */
    public InkStatus(String pRomId, String pChannelName, String pBatchNumber,
            int pInitialInkVolumeML, int pCurrentInkVolumeML, long pInitTimeMS,
            long pLastModTimeMS, int pPrintStarts) {
        romId_ = pRomId;
        channelName_ = pChannelName;
        batchNumber_ = pBatchNumber;
        initialInkVolumeML_ = pInitialInkVolumeML;
        currentInkVolumeML_ = pCurrentInkVolumeML;
        initTimeMS_ = pInitTimeMS;
        lastModTimeMS_ = pLastModTimeMS;
        printStarts_ = pPrintStarts;
    }

    public String romId() {
        return romId_;
    }

    public String channelName() {
        return channelName_;
    }

    public String batchNumber() {
        return batchNumber_;
    }

    public int initialInkVolumeML() {
        return initialInkVolumeML_;
    }

    public int currentInkVolumeML() {
        return currentInkVolumeML_;
    }

    public long initTimeMS() {
        return initTimeMS_;
    }

    public long lastModTimeMS() {
        return lastModTimeMS_;
    }

    public int printStarts() {
        return printStarts_;
    }

    /**
     * Writes the same eight keys as toNameValueGroup; a key added to one must also go into the
     * other and into frNameValueGroup, or the single and list forms will disagree.
     */
    public String toNameValueString() throws Exception {
        NameValueGroup nvg = new NameValueGroup();

        nvg.setStringValue("romId", romId_);
        nvg.setStringValue("CN", channelName_);
        nvg.setStringValue("BN", batchNumber_);
        nvg.setIntValue("IV", initialInkVolumeML_);
        nvg.setIntValue("CV", currentInkVolumeML_);
        nvg.setInt64Value("IT", initTimeMS_);
        nvg.setInt64Value("MT", lastModTimeMS_);
        nvg.setIntValue("PS", printStarts_);

        StringWriter sw = new StringWriter();
        nvg.write(nvg.toNameValueStreamData("#!NV1.0", ""), sw);

        return sw.toString();
    }

    /**
     * Returns null on any read or conversion error rather than throwing.
     */
    public static InkStatus frNameValueString(String pStr) {
        try {
            StringReader sr = new StringReader(pStr);
            NameValueGroup nvg = (new NameValueGroup()).read(sr).toNameValueGroup();
            InkStatus is = frNameValueGroup(nvg);
            return is;
        } catch (Exception e) {
            InkStatusDevice.LOGGER.error(new StringBuffer().append("Exception in frNameValueString: ").
                    append(e.toString()).toString());
            return null;
        }
    }

    /**
     * Every element must be an InkStatus: another type throws ClassCastException, and a null
     * element throws NullPointerException inside toNameValueGroup.
     */
    public static String inkStatusListToString(List pList) throws Exception {
        List nvgList = new ArrayList();
        NameValueGroup nvg = new NameValueGroup();
        Iterator isi = pList.iterator();

        while (isi.hasNext()) {
            nvgList.add(toNameValueGroup((InkStatus) isi.next()));
        }

        // All records sit under the single key inkStatus, which stringToInkStatusList reads back.
        nvg.setGroupList("inkStatus", nvgList);

        StringWriter sw = new StringWriter();
        nvg.write(nvg.toNameValueStreamData("#!NV1.0", ""), sw);

        return sw.toString();
    }

    /**
     * Never returns null: a read failure yields an empty list, and a record that fails conversion
     * is added as a null entry, because frNameValueGroup catches its own errors.
     */
    public static List stringToInkStatusList(String pStr) {
        List list = new ArrayList();
        try {
            StringReader sr = new StringReader(pStr);
            NameValueGroup nvg = (new NameValueGroup()).read(sr).toNameValueGroup();
            List nvgList = nvg.getGroupList("inkStatus");
            Iterator isi = nvgList.iterator();

            while (isi.hasNext()) {
                list.add(frNameValueGroup((NameValueGroup) isi.next()));
            }
        } catch (Exception e) {
            InkStatusDevice.LOGGER.error(new StringBuffer().append("Exception in stringToInkStatusList: ").
                    append(e.toString()).toString());
        }
        return list;
    }

    @Override
    public String toString() {
        // Newline-separated field values for debug output; InkStatusDevice.initOne logs this form.
        final String STRING = new StringBuffer().append(romId()).append("\n").append(channelName()).
                append("\n").append(batchNumber()).append("\n").append(initialInkVolumeML()).
                append("\n").append(currentInkVolumeML()).append("\n").append(initTimeMS()).
                append("\n").append(lastModTimeMS()).append("\n").append(printStarts()).
                append("\n").toString();
        return STRING;
    }

    private static InkStatus frNameValueGroup(NameValueGroup pNvg) {
        try {
            // Boxed zero and empty-string defaults are passed per key; a failure here yields null,
            // which stringToInkStatusList stores as a list entry.
            Integer i0 = new Integer(0);
            Long l0 = new Long(0);
            InkStatus is = new InkStatus(pNvg.getStringValue("romId", ""),
                    pNvg.getStringValue("CN", ""), pNvg.getStringValue("BN", ""),
                    pNvg.getIntValue("IV", i0), pNvg.getIntValue("CV", i0),
                    pNvg.getInt64Value("IT", l0), pNvg.getInt64Value("MT", l0),
                    pNvg.getIntValue("PS", i0));
            return is;
        } catch (Exception e) {
            InkStatusDevice.LOGGER.error(new StringBuffer().append("Exception in frNameValueGroup: ").
                    append(e.toString()).toString());
            return null;
        }
    }

    /**
     * Reads through the accessors; a null pIs throws NullPointerException, which
     * inkStatusListToString lets propagate.
     */
    private static NameValueGroup toNameValueGroup(InkStatus pIs) {
        NameValueGroup nvg = new NameValueGroup();
        nvg.setStringValue("romId", pIs.romId());
        nvg.setStringValue("CN", pIs.channelName());
        nvg.setStringValue("BN", pIs.batchNumber());
        nvg.setIntValue("IV", pIs.initialInkVolumeML());
        nvg.setIntValue("CV", pIs.currentInkVolumeML());
        nvg.setInt64Value("IT", pIs.initTimeMS());
        nvg.setInt64Value("MT", pIs.lastModTimeMS());
        nvg.setIntValue("PS", pIs.printStarts());
        return nvg;
    }
}
