package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.job.GatewayInfo;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gateways order by name, so the TreeSets of gateways in GatewayManager hold at most one gateway
 * per name and iterate in name order.
 */
public abstract class Gateway implements Comparable, Serializable {
    public static final Logger LOGGER = new Logger("GatewayManager");

    private GatewayInfo gwInfo;
    private String name;

    private Job template;
    private String templateFileName;

    /**
     * Builds a gateway with no template and empty gateway info; any method that reads the template
     * throws NullPointerException on such a gateway.
     */
    protected Gateway(String name) {
        this.templateFileName = "";
        this.name = name;
        this.template = null;
        this.gwInfo = new GatewayInfo();
    }

    /**
     * The gateway name is the base name of the template file, and the gateway info is taken from
     * the template, so the template must not be null.
     */
    protected Gateway(String templateFileName, Job template)
        throws InvalidFileFormatException {
        this.templateFileName = templateFileName;
        this.name = FileUtilities.baseFileName(this.templateFileName);
        this.template = template;
        this.gwInfo = this.template.getGatewayInfo();
    }

    /**
     * Throws ClassCastException if the argument is not a Gateway; two gateways with the same name
     * compare as equal.
     */
    public int compareTo(Object o) {
        return getName().compareTo(((Gateway)o).getName());
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return An image type to accept.
     */
    public int getAcceptType() {
        // Each gwInfo getter takes the value used when the attribute is absent; here an absent
        // accept type gives 0.
        return gwInfo.getAcceptType(new Integer(0));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The gateway rotate allowance Boolean.
     */
    public boolean getAllowRotate() {
        return gwInfo.getAllowRotate(Boolean.TRUE);
    }

    /**
     * Returns a copy of the second image of the gateway template.
     *
     * @return The control strip image, or null if the template has none.
     */
    public Image getControlStripImage() {
        // Image 0 is the default image and image 1 the control strip, so a template needs at least
        // two images to have a control strip.
        Image cs = null;
        List images = template.getImages();

        if (images.size() > 1) {
            cs = JobUtil.copyImage((Image)images.get(1));
        }

        return cs;
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The percent of the gateway media to consider full.
     */
    public int getCoveragePercent() {
        // An absent coverage percent gives 80.
        return gwInfo.getCoveragePercent(new Integer(80));
    }

    /**
     * Returns a copy of the first image of the gateway template.
     *
     * @return The first printable image in the gateway, or null if there is none.
     */
    public Image getDefaultImage() {
        Image im = null;
        List images = template.getImages();

        if (images.size() > 0) {
            im = JobUtil.copyImage((Image)images.get(0));
        }

        return im;
    }

    /**
     * Returns a copy of the gateway template job.
     *
     * @return A copy of the job stored as the gateway template.
     */
    public Job getDefaultJob() {
        return JobUtil.copyJob(getTemplate());
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The gateway description string.
     */
    public String getDescription() {
        return gwInfo.getDescription("");
    }

    /**
     * Returns the gateway directory name.
     *
     * @return The gateway directory.
     */
    public String getDirectory() {
        // The working directory is the gateway name under the server gateway path, so two gateways
        // with one name share a directory.
        return FileUtilities.getNormalizedPath(ServerProps.GatewayPath, 
                                               name);
    }

    /**
     * Returns the specific gateway type for the given job
     * according to the gateway info print/import set.
     *
     * @param jobName The name of the gateway template.
     * @return One of: ImportGateway, PrintGateway.
     * @exception InvalidFileFormatException Invalid gateway info template values.
     */
    public static Gateway getGateway(String jobName)
        throws InvalidFileFormatException, IOException {
        // Reads the template from disk, so the type depends on the file contents and not on its
        // .igw or .pgw extension.
        Job j = Job.readFile(jobName);
        return getGateway(jobName, j);
    }

    /**
     * An import path is checked before printers, so a template that has both becomes an
     * ImportGateway. A template with neither is rejected.
     */
    public static Gateway getGateway(String templateFileName, 
                                     Job template)
        throws InvalidFileFormatException {
        Gateway gw;

        if (isImportGateway(template)) {
            gw = new ImportGateway(templateFileName, template);
        } else if (isPrintGateway(template)) {
            gw = new PrintGateway(templateFileName, template);
        } else {
            throw new InvalidFileFormatException(
                                                 "Invalid gateway template: " + 
                                                 templateFileName);
        }

        return gw;
    }

    /**
     * Returns the gateway info of the gateway template.
     *
     * @return Hidden gateway info from the template.
     */
    public GatewayInfo getGatewayInfo() {
        return gwInfo;
    }

    /**
     * Returns the gateway import directory.
     *
     * @return The gateway import directory.
     */
    public String getImportDirectory() {
        return JobUtil.getImportPath(gwInfo.getImportPath());
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The Boolean gateway overwrite flag.
     */
    public boolean getImportOverwrite() {
        return gwInfo.getImportOverwrite(Boolean.FALSE);
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The Boolean deleteable flag.
     */
    public boolean getIsDeletable() {
        return gwInfo.getIsDeletable(Boolean.TRUE);
    }

    /**
     * Determines whether the gateway is internally created.
     *
     * @return true if gateway is for system use.
     */
    public boolean getIsInternal() {
        return gwInfo.getIsInternal(Boolean.FALSE);
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The Boolean userDefined flag.
     */
    public boolean getIsUserDefined() {
        return gwInfo.getIsUserDefined(Boolean.TRUE);
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The name of the local printer for the gateway.
     */
    public String getLocalPrinterName() {
        return gwInfo.getLocalPrinterName("");
    }

    /**
     * Returns the gateway name.
     *
     * @return The name of the gateway (template basename).
     */
    public String getName() {
        return name;
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The number of images for the gateway.
     */
    public int getNumImages() {
        // An absent image count gives 5.
        return gwInfo.getNumImages(new Integer(5));
    }

    /**
     * Returns the previews directory of the import gateway.
     *
     * @return The previews directory of the gateway.
     */
    public String getPreviewsDirectory() {
        return FileUtilities.getNormalizedPath(getImportDirectory(), 
                                               "previews");
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The name of the shared folder.
     */
    public String getShareFolderName() {
        return gwInfo.getShareFolderName("");
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The name of the shared printer for the gateway.
     */
    public String getSharePrinterName() {
        return gwInfo.getSharePrinterName("");
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The seconds to wait for an image to stabilize.
     */
    public int getStableSeconds() {
        // An absent stable time gives 30 seconds.
        return gwInfo.getStableSeconds(new Integer(30));
    }

    /**
     * Get gateway template.
     *
     * @return The gateway template.
     */
    public Job getTemplate() {
        return template;
    }

    /**
     * Returns the name/path of the template file.
     *
     * @return The path name of the gateway template.
     */
    public String getTemplateFileName() {
        return templateFileName;
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The seconds to wait.
     */
    public int getWaitSeconds() {
        // An absent wait time gives 600 seconds, which is ten minutes.
        return gwInfo.getWaitSeconds(new Integer(600));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The x border spacing in mm.
     */
    public double getXBorderSpacingMM() {
        return gwInfo.getXBorderSpacingMM(new Double(0.0));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The x resolution of the import material in cm.
     */
    public double getXImportResolutionCM() {
        // Both import resolutions give 120.0 when absent.
        return gwInfo.getXImportResolutionCM(new Double(120.0));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The x spacing between images in mm.
     */
    public double getXInterImageSpacingMM() {
        return gwInfo.getXInterImageSpacingMM(new Double(0.0));
    }

    /**
     * Get an attribute from the gateway template.
     *
     * @return The x size of the import material in mm.
     */
    public double getXMediaMM() {
        return template.getXMediaMM(new Double(0.0));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The y border spacing in mm.
     */
    public double getYBorderSpacingMM() {
        return gwInfo.getYBorderSpacingMM(new Double(0.0));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The y resolution of the import material in cm.
     */
    public double getYImportResolutionCM() {
        return gwInfo.getYImportResolutionCM(new Double(120.0));
    }

    /**
     * Get an attribute from the hidden gateway info template
     * values section.
     *
     * @return The y spacing between images in mm.
     */
    public double getYInterImageSpacingMM() {
        return gwInfo.getYInterImageSpacingMM(new Double(0.0));
    }

    /**
     * Get an attribute from the gateway template.
     *
     * @return The y size of the import material in mm.
     */
    public double getYMediaMM() {
        return template.getYMediaMM(new Double(0.0));
    }

    /**
     * A gateway is an import gateway only when its import path text is not empty.
     */
    private static boolean isImportGateway(Job job) {
        return job.getGatewayInfo().
            getImportPath().getSubtext("").length() > 0;
    }

    /**
     * Test for printing support in the job.
     *
     * @return True if the job contains printing information.
     */
    public boolean isPrintGateway() {
        return isPrintGateway(this.template);
    }

    /**
     * A gateway is a print gateway when its template lists at least one printer.
     */
    private static boolean isPrintGateway(Job job) {
        return (job.getPrinters().size() > 0);
    }

    public abstract void manage();

    /**
     * Merges values from the original gateway into the updated one.
     *
     * For every key present in both templates whose value differs,
     * the value of the original gateway's template is copied into
     * the updated gateway's template.
     *
     * @param originalGateway The original gateway that provides updated values.
     * @param updateGateway The gateway that is being updated from the original.
     * @return A string describing fields that were updated.
     */
    public static String mergeImport(Gateway originalGateway, 
                                     Gateway updateGateway) {
        // Copies values from the original template into the update template. Keys found only in
        // the update are kept, keys found only in the original are not added, and an absent value
        // is read as "".
        StringBuffer updateLog = new StringBuffer();
        NameValueObject origTemplate = originalGateway.getTemplate();
        NameValueObject updateTemplate = updateGateway.getTemplate();
        Set origKeys = origTemplate.getGroup().toMap().keySet();
        Set updateKeys = updateTemplate.getGroup().toMap().keySet();

        for (Iterator i = origKeys.iterator(); i.hasNext();) {
            String key = (String)i.next();
            String origValue = origTemplate.getStringValue(key, "");

            // A key that the update template lacks is skipped, so the merge never adds new keys.
            if (!updateKeys.contains(key)) {
                continue;
            }

            String updateValue = updateTemplate.getStringValue(key, "");

            if (!updateValue.equals(origValue)) {
                updateTemplate.setStringValue(key, origValue);
                // Each changed key adds one indented line such as "    key=value" to the returned
                // log; an empty string means nothing changed.
                updateLog.append("    " + key + "=" + origValue + "\n");
            }
        }

        return updateLog.toString();
    }

    void removeSharing() {
        GatewayShare gws = new GatewayShare();
        gws.removeSharing(this);
    }

    void startSharing() {
        GatewayShare gws = new GatewayShare();
        gws.startSharing(this);
    }

    void stopSharing() {
        GatewayShare gws = new GatewayShare();
        gws.stopSharing(this);
    }

    /**
     * Update this template from the file.
     *
     * @exception IOException There was a problem reading the template.
     * @exception InvalidFileFormatException The template was invalid.
     */
    public void updateTemplate() throws InvalidFileFormatException, 
                                        IOException {
        // Rereads the template file and builds a temporary gateway from it only to check its type.
        // This object keeps its name and file name.
        Gateway gw = getGateway(templateFileName);

        // An import gateway cannot become a print gateway, or the reverse, because a gateway's
        // type is fixed by its class.
        if (!gw.getClass().equals(this.getClass())) {
            throw new UnsupportedOperationException("Changing a " +
                                                    "gateway type is not " +
                                                    "supported");
        }

        template = gw.getTemplate();
        gwInfo = template.getGatewayInfo();
    }

    /**
     * Updates the gateway object from the provided template job.
     *
     * @param job Job used to update gateway.
     * @exception InvalidFileFormatException The supplied job format is invalid.
     */
    public void updateTemplate(Job job) throws InvalidFileFormatException {
        // Validates the job first. This throws InvalidFileFormatException if the job is neither an
        // import nor a print template.
        Gateway gw = getGateway(templateFileName, job);

        if (!gw.getClass().equals(this.getClass())) {
            throw new UnsupportedOperationException("Changing " +
                                                    "a gateway type " +
                                                    "is not supported");
        }

        // Stores the caller's job as the template itself, not a copy, so later changes the caller
        // makes to it affect this gateway.
        template = job;
        gwInfo = template.getGatewayInfo();
    }
}
