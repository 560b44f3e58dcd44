/*
 * Resolves job file names for images, strips, their previews and printer files to real filesystem
 * paths by searching ordered lists of candidate directories. The constructor builds each list once
 * from the job, an optional key, gateway names and server-wide locations from ServerProps, logging
 * each list at debug level. Each public getter hands a file name and one list to getLocation,
 * which returns the first candidate where the file exists, so earlier directories shadow later
 * ones. The lists stay fixed after construction, but existence is checked on every call, so files
 * that appear later are still found.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class JobDispatcherContext
implements JobContext {
	private final Job job;
	/**
	 * Each list holds directory strings in search order; index 0 is checked first, and the lists
	 * are never changed after the constructor fills them.
	 */
	private final List imagePaths;
	private final List stripPaths;
	private final List imagePreviewPaths;
	private final List stripPreviewPaths;
	private final List printerPaths;

	/**
	 * job must be assigned first because every list builder reads this.job; key may be null, and
	 * gateways must be a non-null list whose elements are Strings, since each one is cast to
	 * String.
	 */
	public JobDispatcherContext(final Job job, final String key, final List gateways) {
		this.job = job;
		this.imagePaths = this.getImagePaths(key, gateways);
		this.stripPaths = this.getStripPaths();
		this.imagePreviewPaths = this.getImagePreviewPaths(key, gateways);
		this.stripPreviewPaths = this.getStripPreviewPaths();
		this.printerPaths = this.getPrinterPaths();
	}

	public String getImagePath(final String fileName) throws FileNotFoundException {
		return this.getLocation(fileName, this.imagePaths);
	}

	/**
	 * With key "k1" and gateways ["g1","g2"] the list has 7 entries: job/images,
	 * LocalJobsPath/k1/images, GatewayPath/g1/.ready, GatewayPath/g2/.ready, then the pool,
	 * standard and color patch table directories.
	 */
	private List getImagePaths(final String key, final List gateways) {
		final ArrayList locations = new ArrayList();
		locations.add(FileUtilities.getNormalizedPath(this.job.getDirectory(), "images"));
		// A null key skips the local jobs entry, so the gateway directories move up one place in
		// the search.
		if (key != null) {
			locations.add(FileUtilities.getNormalizedPath(new StringBuffer(String.valueOf(ServerProps.LocalJobsPath)).append("/").append(key).toString(), "images"));
		}
		for (int i = 0; i < gateways.size(); ++i) {
			// Adds one .ready directory per gateway, in the order the gateways list gives them.
			locations.add(FileUtilities.getNormalizedPath(ServerProps.GatewayPath, new StringBuffer(String.valueOf((String)gateways.get(i))).append("/").append(".ready").toString()));
		}
		// Server-wide fallbacks come last, so a same-named file in the job or gateway directories
		// wins.
		locations.add(ServerProps.ImagePoolPath);
		locations.add(ServerProps.ImageStandardPath);
		locations.add(ServerProps.ColorPatchTablePath);
		final StringBuffer buffer = new StringBuffer(new StringBuffer("Image paths is being built from the following:").append(System.getProperty("line.separator")).toString());
		for (int i = 0; i < locations.size(); ++i) {
			// String.valueOf turns a null property into the text "null", so the log line is still
			// written.
			buffer.append(new StringBuffer(String.valueOf(String.valueOf(locations.get(i)))).append(System.getProperty("line.separator")).toString());
		}
		FileUtilities.LOGGER.debug(buffer.toString());
		return locations;
	}

	public String getImagePreviewPath(final String fileName) throws FileNotFoundException {
		return this.getLocation(fileName, this.imagePreviewPaths);
	}

	private List getImagePreviewPaths(final String key, final List gateways) {
		final ArrayList locations = new ArrayList();
		locations.add(FileUtilities.getNormalizedPath(this.job.getDirectory(), "images/previews"));
		if (key != null) {
			locations.add(FileUtilities.getNormalizedPath(new StringBuffer(String.valueOf(ServerProps.LocalJobsPath)).append("/").append(key).toString(), "images/previews"));
		}
		for (int i = 0; i < gateways.size(); ++i) {
			locations.add(FileUtilities.getNormalizedPath(ServerProps.GatewayPath, new StringBuffer(String.valueOf((String)gateways.get(i))).append("/").append(".ready/previews").toString()));
		}
		locations.add(ServerProps.ImagePoolPreviewPath);
		locations.add(ServerProps.ImageStandardPreviewPath);
		// The color patch table preview directory is built by appending "/previews" directly, not
		// through getNormalizedPath like the other entries.
		locations.add(new StringBuffer(String.valueOf(ServerProps.ColorPatchTablePath)).append("/previews").toString());
		final StringBuffer buffer = new StringBuffer(new StringBuffer("Image preview paths is being built from the following:").append(System.getProperty("line.separator")).toString());
		for (int i = 0; i < locations.size(); ++i) {
			buffer.append(new StringBuffer(String.valueOf(String.valueOf(locations.get(i)))).append(System.getProperty("line.separator")).toString());
		}
		FileUtilities.LOGGER.debug(buffer.toString());
		return locations;
	}

	/**
	 * Tries each directory joined with fileName and returns the first path for which File.exists
	 * is true, which is also true for a directory of that name; an empty list or no hit throws
	 * FileNotFoundException carrying the bare file name.
	 */
	private String getLocation(final String fileName, final List paths) throws FileNotFoundException {
		for (int i = 0; i < paths.size(); ++i) {
			final String location = FileUtilities.getNormalizedPath((String)paths.get(i), fileName);
			if (new File(location).exists()) {
				return location;
			}
		}
		throw new FileNotFoundException(fileName);
	}

	public String getPrinterPath(final String fileName) throws FileNotFoundException {
		return this.getLocation(fileName, this.printerPaths);
	}

	private List getPrinterPaths() {
		final ArrayList locations = new ArrayList();
		final PrintSpecification ps = this.job.getPrintSpecification();
		final String printerType = ps.getPrinterType();
		final String colorSet = ps.getColorSet();
		// Only the first printer's user name is used; with no printers the list holds just the
		// printer class directory.
		if (this.job.getPrinters().size() > 0) {
			final String userName = ((Printer)this.job.getPrinters().get(0)).getUserName();
			// A per-user instance directory for the color set is searched before the generic
			// printer class directory, so user-specific files override class defaults.
			locations.add(FileUtilities.getNormalizedPath(new StringBuffer(String.valueOf(ServerProps.PrinterInstancesPath)).append("/").append(userName).toString(), colorSet));
		}
		locations.add(FileUtilities.getNormalizedPath(new StringBuffer(String.valueOf(ServerProps.PrinterClassesPath)).append("/").append(printerType).toString(), colorSet));
		final StringBuffer buffer = new StringBuffer(new StringBuffer("Printer paths is being built from the following:").append(System.getProperty("line.separator")).toString());
		for (int i = 0; i < locations.size(); ++i) {
			buffer.append(new StringBuffer(String.valueOf(String.valueOf(locations.get(i)))).append(System.getProperty("line.separator")).toString());
		}
		FileUtilities.LOGGER.debug(buffer.toString());
		return locations;
	}

	public String getStripPath(final String fileName) throws FileNotFoundException {
		return this.getLocation(fileName, this.stripPaths);
	}

	private List getStripPaths() {
		final ArrayList locations = new ArrayList();
		// Strips search the job's strips folder, then the custom strip pool, and finally the same
		// standard directory that image lookups use.
		locations.add(FileUtilities.getNormalizedPath(this.job.getDirectory(), "strips"));
		locations.add(ServerProps.ImageCustomStripPoolPath);
		locations.add(ServerProps.ImageStandardPath);
		final StringBuffer buffer = new StringBuffer(new StringBuffer("Strip paths is being built from the following:").append(System.getProperty("line.separator")).toString());
		for (int i = 0; i < locations.size(); ++i) {
			buffer.append(new StringBuffer(String.valueOf(String.valueOf(locations.get(i)))).append(System.getProperty("line.separator")).toString());
		}
		FileUtilities.LOGGER.debug(buffer.toString());
		return locations;
	}

	public String getStripPreviewPath(final String fileName) throws FileNotFoundException {
		return this.getLocation(fileName, this.stripPreviewPaths);
	}

	private List getStripPreviewPaths() {
		final ArrayList locations = new ArrayList();
		// Mirrors getStripPaths with preview folders, sharing ImageStandardPreviewPath with the
		// image preview list.
		locations.add(FileUtilities.getNormalizedPath(this.job.getDirectory(), "strips/previews"));
		locations.add(ServerProps.ImageCustomStripPoolPreviewPath);
		locations.add(ServerProps.ImageStandardPreviewPath);
		final StringBuffer buffer = new StringBuffer(new StringBuffer("Strip preview paths is being built from the following:").append(System.getProperty("line.separator")).toString());
		for (int i = 0; i < locations.size(); ++i) {
			buffer.append(new StringBuffer(String.valueOf(String.valueOf(locations.get(i)))).append(System.getProperty("line.separator")).toString());
		}
		FileUtilities.LOGGER.debug(buffer.toString());
		return locations;
	}
}
