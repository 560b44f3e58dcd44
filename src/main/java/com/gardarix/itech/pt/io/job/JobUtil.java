/*
 * Static helpers for jobs: factories that build a default import gateway, print gateway and print
 * job with preset media sizes, resolutions and gateway flags, helpers that build new Image and Job
 * objects from selected fields, and path getters. getPath and getImportPath turn a Path's subtext
 * into a filesystem path through subtextToPath, which expands a ${Name} variable from the server
 * environment properties and normalizes the result. That is how the "${ImagePoolPath}" import path
 * set by createDefaultImportGateway resolves to the configured image pool when read back through
 * getImportPath.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JobUtil {
	/**
	 * Group 1 captures the variable name. subtextToPath applies the pattern with matches(), so it
	 * only fires when the whole string is a single variable.
	 */
	private static final Pattern VARIABLE_SUBSTITUTION = Pattern.compile("\\$\\{([\\w_]+)\\}");
	private static final String PATH_PROP = "JobDirectory";

	private JobUtil() {
	}

	/**
	 * Only the group is passed on; every other field of the new Image is whatever that constructor
	 * sets.
	 */
	public static Image copyImage(final Image image) {
		return new Image(image.getGroup());
	}

	public static Job copyJob(final Job job) {
		// The new Job gets only the group, path name, header version and trailer comment from the
		// source.
		return new Job(job.getGroup(), job.getPathName(), job.getHeaderVersion(), job.getTrailerComment());
	}

	public static Job createDefaultImportGateway() {
		final Job job = createDefaultJob("Default Import Job");
		final GatewayInfo gateway = new GatewayInfo();
		final Path path = new Path();
		// The subtext is a variable that subtextToPath resolves later from environment properties,
		// not a literal directory.
		path.setSubtext("${ImagePoolPath}");
		gateway.setImportPath(path);
		gateway.setImportOverwrite(true);
		// The import gateway uses 120 per cm, ten times the 12 per cm set for the print gateway
		// below.
		job.setXResolutionCM(120.0);
		job.setYResolutionCM(120.0);
		gateway.setStableSeconds(5);
		gateway.setAcceptType(0);
		gateway.setAllowRotate(false);
		gateway.setLocalPrinterName("");
		gateway.setSharePrinterName("");
		gateway.setShareFolderName("");
		gateway.setIsDeletable(true);
		gateway.setIsInternal(false);
		gateway.setIsUserDefined(true);
		job.setGatewayInfo(gateway);
		return job;
	}

	private static Job createDefaultJob(final String string) {
		final Job job = new Job();
		job.setJobName(string);
		return job;
	}

	public static Job createDefaultPrintGateway() {
		final Job job = createDefaultJob("Default Print Gateway");
		final List pages = job.getPageInfos();
		((PageInfo)pages.get(0)).setCopies(1);
		job.setPageInfos(pages);
		job.setXMediaMM(500.0);
		job.setYMediaMM(300.0);
		final GatewayInfo gateway = new GatewayInfo();
		gateway.setAcceptType(0);
		gateway.setAllowRotate(true);
		gateway.setCoveragePercent(80);
		gateway.setNumImages(3);
		gateway.setStableSeconds(10);
		gateway.setWaitSeconds(30);
		gateway.setLocalPrinterName("");
		gateway.setSharePrinterName("");
		gateway.setShareFolderName("");
		job.setGatewayInfo(gateway);
		job.setXResolutionCM(12.0);
		job.setYResolutionCM(12.0);
		return job;
	}

	public static Job createDefaultPrintJob() {
		String defaultJobName = "";
		try {
			defaultJobName = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e) {
			// Any failure to get the host name, not only an unknown host, falls back to the
			// current date text as the job name.
			defaultJobName = new Date().toString();
		}
		final Job job = new Job();
		job.setJobName(defaultJobName);
		job.setIsDeferredPrint(false);
		final List pageInfos = new ArrayList();
		final PageInfo page0 = new PageInfo();
		final GatewayInfo gatewayInfo = new GatewayInfo();
		page0.setFileName("page_file_0.tif");
		page0.setCopies(1);
		page0.setPrintedCopies(0);
		page0.setPrintEnabled(true);
		pageInfos.add(page0);
		gatewayInfo.setIsDeletable(true);
		gatewayInfo.setIsInternal(false);
		gatewayInfo.setIsUserDefined(true);
		job.setPageInfos(pageInfos);
		job.setGatewayInfo(gatewayInfo);
		// 914.4 mm equals 36 inches (36 × 25.4), giving a square default medium.
		job.setXMediaMM(914.4);
		job.setYMediaMM(914.4);
		return job;
	}

	public static String getImageEndPath(final Job job, final Path path) {
		return getJobPath(job, path);
	}

	public static String getImagePath(final Job job, final Path path) {
		return getJobPath(job, path);
	}

	public static String getImportPath(final Path path) {
		return getPath(path);
	}

	public static String getJobPath(final Job job, final Path path) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public static String getMeasInPath(final Job job, final Path path) {
		return getJobPath(job, path);
	}

	public static String getMeasOutPath(final Job job, final Path path) {
		return getJobPath(job, path);
	}

	public static String getPath(final Path path) {
		return subtextToPath(path.getSubtext());
	}

	public static String getPcPath(final Job job, final Path path) {
		return getJobPath(job, path);
	}

	public static String getPchrPath(final Printer printer, final PrintSpecification rrs, final Path referenceName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public static String getPchrReferencePath(final Printer printer, final PrintSpecification rrs, final Path referenceName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public static String getTchrPath(final Image image, final Path path) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public static String getTrcPath(final PrintSpecification rrs, final Path referenceName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	// Replaces a ${Name} variable with the matching environment property followed by "/".
	public static String subtextToPath(final String path) {
		String retval = path;
		final Properties props = ServerProps.getEnvironmentProperties();
		Matcher matcher;
		// A new matcher is made on each pass, and the loop ends once the string no longer matches
		// in full. Because the replacement always ends with "/", it can never match again, so at
		// most one substitution happens. "${ImagePoolPath}" with value "/data/pool" becomes
		// "/data/pool/", while "${ImagePoolPath}/x" is left unchanged.
		while ((matcher = JobUtil.VARIABLE_SUBSTITUTION.matcher(retval)).matches()) {
			final String variable = matcher.group(1);
			// A property that is not defined yields the empty default, so the result is just "/".
			final String value = props.getProperty(variable, "");
			retval = matcher.replaceFirst(Matcher.quoteReplacement(new StringBuffer(String.valueOf(value)).append("/").toString()));
		}
		// Normalization runs on the result whether or not any variable was replaced.
		return FileUtilities.getNormalizedPath(retval, null);
	}
}
