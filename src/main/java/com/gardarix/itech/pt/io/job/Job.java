/*
 * Represents a job file as a root name/value group plus a header version, trailer comment, path
 * and directory kept outside the group. readFile parses a file with NameValueUtil.read, and the
 * stream-data constructor wraps the parsed name/value list in an unnamed root group and passes the
 * header and trailer to the protected constructor, which normalizes them. writeFile goes the other
 * way, rebuilding stream data from the header, trailer and the group's flattened list. Scalar
 * fields use the inherited typed helpers, and nested sections are exposed as wrapper objects over
 * subgroups or group lists.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class Job extends NameValueObject {
    /**
     * Set only by the constructors; writeFile takes its own target path and never reads this
     * field, so saving elsewhere leaves it unchanged.
     */
    private String pathName;

    /**
     * Starts as the parent of pathName, or "." for an empty job, but setDirectory can change it
     * later without touching pathName, so the two may disagree.
     */
    private String directory;
    /**
     * Always held after NameValueUtil.toHeader and trim, since every constructor path goes through
     * setHeaderVersion.
     */
    private String headerVersion;
    /**
     * Held in the form NameValueUtil.toComment returns, both from the constructors and from
     * setTrailerComment.
     */
    private String trailerComment;

    protected Job(final NameValueGroup root, final String pathName,
            final String headerVersion, final String trailerComment) {

        super(root);
        this.pathName = pathName;
        directory = FileUtilities.getParent(this.pathName);
        setHeaderVersion(headerVersion);
        this.trailerComment = NameValueUtil.toComment(trailerComment);
    }

    /**
     * Creates an empty job with a fresh group and an empty path; directory is set to "." directly
     * rather than derived, and the empty header and trailer still go through the same
     * normalization as parsed ones.
     */
    Job() {
        super(new NameValueGroup());
        pathName = new String();
        directory = ".";
        setHeaderVersion("");
        trailerComment = NameValueUtil.toComment("");
    }

    /**
     * Wraps the parsed name/value list in a group named with the empty string, then delegates so
     * the header and trailer are normalized in one place.
     */
    Job(final NameValueStreamData jobData, final String pathName) {
        this(new NameValueGroup("", jobData
                .getNameValueList()), pathName, jobData
                .getHeader(), jobData.getTrailer());
    }

    public boolean getDeleteWhenDone() {
        return getBoolValue("deleteWhenDone", null);
    }

    public boolean getDeleteWhenDone(final Boolean def) {
        return getBoolValue("deleteWhenDone", def);
    }

    public String getDirectory() {
        return directory;
    }

    public GatewayInfo getGatewayInfo() {
        return new GatewayInfo(getGroup("gatewayInfo"));
    }

    public String getHeaderVersion() {
        return headerVersion;
    }

    public List getImages() {
        return Image.toImageList(getGroupList("images"));
    }

    public boolean getIsDeferredPrint() {
        return getBoolValue("isDeferredPrint", null);
    }

    public boolean getIsDeferredPrint(final Boolean def) {
        return getBoolValue("isDeferredPrint", def);
    }

    public String getJobName() {
        return getStringValue("jobName", null);
    }

    public String getJobName(final String def) {
        return getStringValue("jobName", def);
    }

    public String getJobType() {
        return getStringValue("jobType", null);
    }

    public String getJobType(final String def) {
        return getStringValue("jobType", def);
    }

    public List getPageInfos() {
        return PageInfo.toPageInfoList(getGroupList("pageInfos"));
    }

    public String getPathName() {
        return pathName;
    }

    public PrintSpecification getPrintSpecification() {
        return new PrintSpecification(getGroup("printSpecification"));
    }

    public List getPrinters() {
        return Printer.toPrinterList(getGroupList("printers"));
    }

    public String getSendToGateway() {
        return getStringValue("sendToGateway", null);
    }

    public String getSendToGateway(final String def) {
        return getStringValue("sendToGateway", def);
    }

    public int getSubmitDate() {
        return getIntValue("submitDate", null);
    }

    public int getSubmitDate(final Integer def) {
        return getIntValue("submitDate", def);
    }

    public String getTrailerComment() {
        return trailerComment;
    }

    public int getWorkID() {
        return getIntValue("workID", null);
    }

    public int getWorkID(final Integer def) {
        return getIntValue("workID", def);
    }

    public double getXMediaMM() {
        return getDoubleValue("xMediaMM", null);
    }

    public double getXMediaMM(final Double def) {
        return getDoubleValue("xMediaMM", def);
    }

    public double getXResolutionCM() {
        return getDoubleValue("xResolutionCM", null);
    }

    public double getXResolutionCM(final Double def) {
        return getDoubleValue("xResolutionCM", def);
    }

    public double getYMediaMM() {
        return getDoubleValue("yMediaMM", null);
    }

    public double getYMediaMM(final Double def) {
        return getDoubleValue("yMediaMM", def);
    }

    public double getYResolutionCM() {
        return getDoubleValue("yResolutionCM", null);
    }

    public double getYResolutionCM(final Double def) {
        return getDoubleValue("yResolutionCM", def);
    }

    /**
     * Opens pathName for reading, so a missing file fails with FileNotFoundException, a kind of
     * IOException; the same pathName becomes the job's pathName, and its parent becomes the
     * directory.
     */
    public static Job readFile(final String pathName)
            throws IOException {

        FileReader reader = new FileReader(pathName);

        NameValueStreamData jobData
                = NameValueUtil.read(reader);
        Job job = new Job(jobData, pathName);

        return job;
    }

    public void setDeleteWhenDone(final boolean value) {
        setBoolValue("deleteWhenDone", value);
    }

    public void setDirectory(final String directory) {
        this.directory = directory;
    }

    public void setGatewayInfo(final GatewayInfo gatewayInfo) {
        setGroup("gatewayInfo", gatewayInfo.getGroup());
    }

    /**
     * Trims the result of NameValueUtil.toHeader, so leading and trailing whitespace is not kept
     * in the stored version.
     */
    public void setHeaderVersion(final String headerVersion) {
        this.headerVersion = NameValueUtil.toHeader(headerVersion).trim();
    }

    public void setImages(final List images) {
        setGroupList("images", Image.toGroupList(images));
    }

    public void setIsDeferredPrint(final boolean value) {
        setBoolValue("isDeferredPrint", value);
    }

    public void setJobName(final String jobName) {
        setStringValue("jobName", jobName);
    }

    public void setJobType(final String jobType) {
        setStringValue("jobType", jobType);
    }

    public void setPageInfos(final List pageInfos) {
        setGroupList("pageInfos", PageInfo.toGroupList(pageInfos));
    }

    public void setPrintSpecification(final PrintSpecification printSpecification) {
        setGroup("printSpecification", printSpecification.getGroup());
    }

    public void setPrinters(final List printers) {
        setGroupList("printers", Printer.toGroupList(printers));
    }

    public void setSendToGateway(final String sendToGateway) {
        setStringValue("sendToGateway", sendToGateway);
    }

    public void setSubmitDate(final int submitDate) {
        setIntValue("submitDate", submitDate);
    }

    public void setTrailerComment(final String trailerComment) {
        this.trailerComment = NameValueUtil.toComment(trailerComment);
    }

    public void setWorkID(final int workID) {
        setIntValue("workID", workID);
    }

    public void setXMediaMM(final double xMediaMM) {
        setDoubleValue("xMediaMM", xMediaMM);
    }

    public void setXResolutionCM(final double xResolutionCM) {
        setDoubleValue("xResolutionCM", xResolutionCM);
    }

    public void setYMediaMM(final double yMediaMM) {
        setDoubleValue("yMediaMM", yMediaMM);
    }

    public void setYResolutionCM(final double yResolutionCM) {
        setDoubleValue("yResolutionCM", yResolutionCM);
    }

    /**
     * Writes the job's header, trailer and flattened group to pathName, replacing any existing
     * file. This does not use job.getPathName(). The FileWriter is closed here once writing ends,
     * whether or not NameValueUtil.write succeeds.
     */
    public static void writeFile(final Job job, final String pathName)
            throws IOException {

        // The writer is opened before the try block, so if opening fails the exception propagates
        // with nothing yet to close.
        FileWriter writer = new FileWriter(pathName);

        try {
            NameValueStreamData jobData = new NameValueStreamData(
                    job.getHeaderVersion(),
                    job.getTrailerComment(),
                    job.getGroup().toList());

            NameValueUtil.write(jobData, writer);
        } finally {
            writer.close();
        }
    }
}
