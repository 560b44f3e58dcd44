package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and files with one of the given extensions
 * (case-insensitive).
 */
public class ExampleFileFilter extends FileFilter
{
	/** Accepted extensions, without the dot */
	private final String[] extensions;

	/** Description shown in the chooser */
	private final String description;

	/**
	 * Constructor with the extensions and their description
	 * 
	 * @param extensions the accepted extensions, for example <code>{"tif", "tiff"}</code>
	 * @param description the description, for example <code>Tiff Images</code>
	 */
	public ExampleFileFilter(String[] extensions, String description)
	{
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File file)
	{
		// Directories are always accepted so the user can browse into them.
		if (file.isDirectory())
			return true;
		String extension = FileUtilities.getFileExtension(file.getName());
		for (int i = 0; i < extensions.length; i++)
		{
			// The match ignores case, so "a.TIF" is accepted for "tif".
			if (extensions[i].equalsIgnoreCase(extension))
				return true;
		}
		return false;
	}

	/**
	 * @return the description followed by the extensions, as in <code>Tiff Images (*.tif, *.tiff)</code>
	 */
	public String getDescription()
	{
		StringBuffer buffer = new StringBuffer(description).append(" (");
		for (int i = 0; i < extensions.length; i++)
		{
			// Empty extensions give just the description and "()", as in "Tiff Images ()".
			buffer.append(i == 0 ? "*." : ", *.").append(extensions[i]);
		}
		return buffer.append(")").toString();
	}
}
