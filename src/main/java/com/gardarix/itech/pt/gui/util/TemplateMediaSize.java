package com.gardarix.itech.pt.gui.util;

/**
 * Utility that provides means to store sizes of Templates, apart from the sizes of Jobs.
 */
public class TemplateMediaSize extends MediaSize
{
	/**
	 * Default constructor which stores the size under its own properties
	 */
	public TemplateMediaSize()
	{
		// These keys replace the inherited ones, so template sizes are stored apart from job
		// sizes.
		SIZE_PROPERTY = "TemplateMediaSize.size";
		WIDTH_PROPERTY = "TemplateMediaSize.width";
		HEIGHT_PROPERTY = "TemplateMediaSize.height";
	}
}
