/*
 * Builds annotation strips from user-facing labels and later replaces %word% placeholders in them
 * with values taken from the job and image. The static initializer registers one AnnotationInfo
 * per keyword in two maps, one keyed by user label and one by key name. After that the maps are
 * only read. createAnnotationStrip turns labels into keywords of the form " Label: %Key% |".
 * expandAnnotationText joins a strip's keywords, swaps each registered placeholder for its
 * subclass's expandedKeyName result, and stores the result as the strip's annotation text.
 */
package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.job.Annotation;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.SpotColor;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnotationChooser {
    /**
     * Label to info, for example "Job Name" to the JobName entry. It is read when building strips.
     */
    private static HashMap userLabelHash = new HashMap();
    /**
     * Key to info, for example "%JobName%" to the same entry. It is read when expanding text. A
     * repeated label or key would replace the earlier entry.
     */
    private static HashMap keyNameHash = new HashMap();

    static {
        // Runs once when the class loads, so both maps are filled before any static method can use
        // them.
        init();
    }

    private AnnotationChooser() {
    }

    /**
     * Create an annotation strip with the given annotations. User labels are
     * converted to the proper keys.
     *
     * @param userLabels
     *            The user labels of the annotations.
     *
     * @return A strip full of annotations.
     */
    public static Strip createAnnotationStrip(List userLabels) {
        List annotations = new ArrayList();
        AnnotationInfo info;

        // Annotations are created in the same order as the labels.
        for (int i = 0; i < userLabels.size(); i++) {
            Annotation newAnno = new Annotation();
            String key;
            String userLabel = (String) userLabels.get(i);

            // Get the info
            info = (AnnotationInfo) userLabelHash.get(userLabel);
            // A known label gives " Job Name: %JobName% |". An unknown label becomes plain text
            // with a leading space, so "Foo" becomes " Foo". That text passes through expansion
            // unchanged unless it contains a %word% token.
            if (info != null) {
                key = info.toKeywordString();
            } else {
                key = " " + userLabel;
            }
            newAnno.setKeyword(key);
            annotations.add(newAnno);
        }

        // Create the strip and enable annotations
        Strip strip = new Strip();
        // The strip is marked as an annotation strip and small. The two-argument overload then
        // sets the size.
        strip.setIsAnnotation(true);
        strip.setIsAnnotationLarge(false);
        strip.setAnnotations(annotations);
        return strip;
    }

    /**
     * Create an annotation strip with the given annotations. User labels are
     * converted to the proper keys.
     *
     * @param keywords
     *            The user labels of the annotations.
     * @param isLarge
     *            The preference for a large annotation strip.
     *
     * @return A strip full of keywords and enabled for the annotation strip.
     */
    public static Strip createAnnotationStrip(List keywords, boolean isLarge) {
        // Builds the strip as above, then overrides only the large/small flag.
        Strip anStrip = createAnnotationStrip(keywords);
        anStrip.setIsAnnotationLarge(isLarge);
        return anStrip;
    }

    /**
     * Change the annotation text to the proper expanded keyname.
     *
     * @param job
     *            The job that needs the AnnotationText for its strips
     */
    public static Job expandAnnotationText(Job job) throws Exception {
        // Parse each Strip in each Image in the Job and expand the
        // Annotations to the correct text
        List images = job.getImages();
        // Loop through the Images
        for (int i = 0; i < images.size(); i++) {
            // Each image's strips are expanded with that image passed to expandedKeyName, so
            // image-based keywords resolve per image. An exception from expandedKeyName leaves
            // this method at once, and strips already processed keep their new text.
            List strips = ((Image) images.get(i)).getStrips();
            // Loop through the Strips
            for (int j = 0; j < strips.size(); j++) {
                // Only strips whose annotation flag reads true are expanded.
                if (((Strip) strips.get(j)).getIsAnnotation(Boolean.FALSE)) {
                    List annotations = ((Strip) strips.get(j)).getAnnotations();
                    // The keywords are joined without a separator, so a placeholder split across
                    // two Annotation objects still matches once joined.
                    String temp = "";
                    for (int k = 0; k < annotations.size(); k++) {
                        temp = temp.concat(((Annotation) annotations.get(k))
                                .getKeyword());
                    }
                    // Matches a percent sign, any run of letters, digits or underscores, and a
                    // closing percent. "%%" stands for a literal percent, so "50%% off" becomes
                    // "50% off". An unregistered token such as "%Foo%" is copied unchanged.
                    Pattern p = Pattern.compile("%\\w*%");
                    Matcher m = p.matcher(temp);
                    int end = 0;
                    String first = "";
                    String last = "";
                    String match = "";
                    AnnotationInfo info;
                    StringBuffer strBuf = new StringBuffer("");

                    // Break the string up into non-keywords and keywords
                    if (m.find()) {
                        match = (String) temp.substring(m.start(), m.end());
                        if (match.equals("%%")) {
                            match = "%";
                        } else {
                            info = (AnnotationInfo) keyNameHash.get(match);
                            if (info != null) {
                                match = info.expandedKeyName(job, (Image) images
                                        .get(i));
                            }
                        }
                        first = temp.substring(0, m.start());
                        strBuf = strBuf.append(new StringBuffer(first).append(
                                match).toString());
                        // end marks the index just past the last token. The next piece of literal
                        // text is copied from there.
                        end = m.end();
                    }
                    // Each later match copies the literal text between the previous token and this
                    // one, then the replacement.
                    while (m.find()) {
                        match = (String) temp.substring(m.start(), m.end());
                        if (match.equals("%%")) {
                            match = "%";
                        } else {
                            info = (AnnotationInfo) keyNameHash.get(match);
                            if (info != null) {
                                match = info.expandedKeyName(job, (Image) images
                                        .get(i));
                            }
                        }
                        first = temp.substring(end, m.start());
                        strBuf = strBuf.append(new StringBuffer(first).append(
                                match).toString());
                        end = m.end();
                    }
                    // Copies the text after the last token. If there was no token, end is 0 and
                    // the whole joined string is copied unchanged. An empty string gives an empty
                    // result.
                    if (end < temp.length()) {
                        last = temp.substring(end);
                        strBuf = strBuf.append(last);
                    }

                    // Set the new annotation text for the strip
                    ((Strip) strips.get(j)).setAnnotationText(strBuf.toString());
                }
            }
            // Set the image strips
            ((Image) images.get(i)).setStrips(strips);
        }
        job.setImages(images);
        return job;
    }

    /**
     * The label must be registered, because the map result is used directly.
     */
    public static String getAnnotationKeyword(String userLabel) {
        return ((AnnotationInfo) userLabelHash.get(userLabel)).toKeywordString();
    }

    /**
     * Each new keyword needs a line here. Order does not matter, but every label and every key
     * must be unique across the entries.
     */
    private static void init() {
        // Need to add each option here upon creation
        init(new PrinterNameAnnotationInfo("Printer Name", "%PrinterName%"));
        init(new OutputTypeAnnotationInfo("Output Type", "%OutputType%"));
        init(new ImageNameAnnotationInfo("Image Name", "%ImageName%"));
        init(new ResizeRatioAnnotationInfo("Resize Ratio", "%ResizeRatio%"));
        init(new MatchNameAnnotationInfo("Match Name", "%MatchName%"));
        init(new JobNameAnnotationInfo("Job Name", "%JobName%"));
        init(new UserNameAnnotationInfo("User Name", "%UserName%"));
        init(new SubmitTimeAnnotationInfo("Submit Time", "%SubmitTime%"));
        init(new SoftwareVersionAnnotationInfo("Software Version",
                "%SoftwareVersion%"));
        init(new PrinterCalibStateAnnotationInfo("Printer Calibration State",
                "%PrinterCalibrationState%"));
        init(new PrinterCalibrationAnnotationInfo(
                "Printer Calibration Readings", "%PrinterCalibration%"));
        init(new MatchVerificationAnnotationInfo(
                "Match Verification Readings", "%MatchVerification%"));
        init(new VerifySpotAnnotationInfo("Verify Spot", "%VerifySpot%"));
        init(new TileNameAnnotationInfo("Tile Name", "%TileName%"));
    }

    /**
     * The same instance goes into both maps, so a lookup by label or by key reaches the same
     * object.
     */
    private static void init(AnnotationInfo info) {
        userLabelHash.put(info.getUserLabel(), info);
        keyNameHash.put(info.getKeyName(), info);
    }

    private static final class PrinterNameAnnotationInfo extends
            AnnotationInfo {
        public PrinterNameAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // Uses the first printer's user name, or "" when the job has no printers.
            return (job.getPrinters().size() > 0) ? ((Printer) job.getPrinters()
                    .get(0)).getUserName() : "";
        }
    }

    private static final class OutputTypeAnnotationInfo extends AnnotationInfo {
        public OutputTypeAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            return job.getPrintSpecification().getColorSet();
        }
    }

    private static final class ImageNameAnnotationInfo extends AnnotationInfo {
        public ImageNameAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            return image.getFileName();
        }
    }

    private static final class ResizeRatioAnnotationInfo extends
            AnnotationInfo {
        /**
         * One formatter per instance, in the default locale. It prints from 0 to 3 fraction
         * digits.
         */
        private final NumberFormat nf = NumberFormat.getInstance();

        public ResizeRatioAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
            this.nf.setMinimumFractionDigits(0);
            this.nf.setMaximumFractionDigits(3);
        }

        /**
         * For example, enlargements of 1.5 and 2.0 give "[1.5, 2]" in an English locale. 1.23456
         * would be printed as 1.235.
         */
        protected String expandedKeyName(Job job, Image image) {
            return new StringBuffer("[").append(nf.format(image
                    .getXEnlargement(new Double(1.0)))).append(", ").append(
                    nf.format(image.getYEnlargement(new Double(1.0)))).append(
                    "]").toString();
        }
    }

    private static final class MatchNameAnnotationInfo extends AnnotationInfo {
        public MatchNameAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            return image.getMatchUserName("");
        }
    }

    private static final class JobNameAnnotationInfo extends AnnotationInfo {
        public JobNameAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            return job.getJobName("");
        }
    }

    private static final class UserNameAnnotationInfo extends AnnotationInfo {
        public UserNameAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // This is the operating-system user running this JVM, read from the system property.
            return System.getProperty("user.name");
        }
    }

    private static final class SubmitTimeAnnotationInfo extends AnnotationInfo {
        public SubmitTimeAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // The submit date is in seconds, so it is multiplied by 1000 to get milliseconds. The
            // L makes the multiplication use long arithmetic. The Date prints in the default time
            // zone.
            return new Date(job.getSubmitDate() * 1000L).toString();
        }
    }

    private static final class SoftwareVersionAnnotationInfo extends
            AnnotationInfo {
        public SoftwareVersionAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // Puts a fixed product label in front of ServerProps.SoftwareVersion.
            return new StringBuffer("Cromanet CS ").append(
                    ServerProps.SoftwareVersion).toString();
        }
    }

    private static final class PrinterCalibStateAnnotationInfo extends
            AnnotationInfo {
        public PrinterCalibStateAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        /**
         * Looks up the calibration state for the job's first printer (or "" when there is none)
         * with the job's color set.
         */
        protected String expandedKeyName(Job job, Image image) {
            String printerName = (job.getPrinters().size() > 0) ? ((Printer) job
                    .getPrinters().get(0)).getUserName()
                    : "";
            String colorSet = job.getPrintSpecification().getColorSet();
            return getPrinterCalibrationState(printerName, colorSet);
        }

        /**
         * Loads the printer's color set instances from the server database, filtered to pctName,
         * and reads pchr_clb_date from the first row. A null or non-positive value gives
         * "Uncalibrated", any other value gives "Calibrated". No matching row, or any exception
         * (which is logged), gives "Unknown".
         */
        private String getPrinterCalibrationState(String printerName,
                String pctName) {
            Database dbClient;
            DataSet pctDS;

            try {
                dbClient = DatabaseClient.getServerInstance();
                pctDS = dbClient.getColorSetInstances(printerName);
                pctDS.applyFilter(DataSetFilterFactory
                        .getColorSetInstFilter(pctName));
                if (pctDS.getRowCount() > 0) {
                    Long calDate = (Long) pctDS.getFirst("pchr_clb_date");
                    if ((calDate == null) || (calDate <= 0)) {
                        return "Uncalibrated";
                    }
                    return "Calibrated";
                }
            } catch (Exception e) {
                Logger.getRootLogger().error(
                        "Failed to get output types from database", e);
            }

            return "Unknown";
        }
    }

    private static final class PrinterCalibrationAnnotationInfo extends
            AnnotationInfo {
        public PrinterCalibrationAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // For example, printer "P1" and color set "CMYK" give "P1(CMYK) Submit Time: "
            // followed by the submit date.
            StringBuffer buffer = new StringBuffer(String.valueOf(
                    (job.getPrinters().size() > 0) ? ((Printer) job
                            .getPrinters().get(0)).getUserName() : ""));
            buffer.append("(").append(job.getPrintSpecification().getColorSet())
                    .append(") Submit Time: ").append(
                            new Date(job.getSubmitDate() * 1000L).toString());
            return buffer.toString();
        }
    }

    private static final class MatchVerificationAnnotationInfo extends
            AnnotationInfo {
        public MatchVerificationAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // String.valueOf turns a null match name into the text "null". The text is the match
            // name, a space, then the same printer and submit-time text as the calibration entry.
            StringBuffer buffer = new StringBuffer(String.valueOf(image.getMatchUserName()))
                    .append(" ").append(
                            (job.getPrinters().size() > 0) ? ((Printer) job
                                    .getPrinters().get(0)).getUserName() : "");
            buffer.append("(").append(job.getPrintSpecification().getColorSet())
                    .append(") Submit Time: ").append(
                            new Date(job.getSubmitDate() * 1000L).toString());
            return buffer.toString();
        }
    }

    private static final class VerifySpotAnnotationInfo extends AnnotationInfo {
        public VerifySpotAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        protected String expandedKeyName(Job job, Image image) {
            // Uses the last spot color in the image's list, so the list must not be empty.
            List spots = image.getSpotColors();
            StringBuffer buffer = new StringBuffer(String.valueOf(
                    ((SpotColor) spots.get(spots.size() - 1)).getName()))
                    .append(" ").append(image.getMatchUserName())
                    .append(" Submit Time: ").append(
                            new Date(job.getSubmitDate() * 1000L).toString());
            return buffer.toString();
        }
    }

    private static final class TileNameAnnotationInfo extends AnnotationInfo {
        public TileNameAnnotationInfo(String userLabel, String key) {
            super(userLabel, key);
        }

        // this is not expandable inside an annotation string and has to be
        // handled differently
        protected String expandedKeyName(Job job, Image image) {
            // Returns its own key, so the placeholder stays in the expanded text unchanged.
            return getKeyName();
        }
    }

}
