/*
 * Swing file-chooser filter that accepts directories and names ending in .clb, .tclb or .pclb, in
 * any letter case.
 */
package com.gardarix.itech.pt.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 
 * FileFilter for the *.clb SpectroReading file list.
 * 
 */
public class ClbFileFilter extends FileFilter {

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;

		// Upper-casing first lets "run.Pclb" match the ".PCLB" suffix.
		String extension = f.getName().toUpperCase();

		return (extension.endsWith(".CLB")
				|| extension.endsWith(".TCLB") || extension.endsWith(".PCLB"));
	}

	public String getDescription() {
		return "Spectro Readings Files (*.clb)";
	}
}
