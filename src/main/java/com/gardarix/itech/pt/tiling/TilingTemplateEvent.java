/*
 * Carries the TilingTemplate that changed; the source must be a TilingTemplate, or the constructor
 * throws ClassCastException.
 */
package com.gardarix.itech.pt.tiling;

import java.util.EventObject;

public class TilingTemplateEvent extends EventObject
{
	private TilingTemplate template;

	public TilingTemplateEvent(Object source)
	{
		super(source);
		template = (TilingTemplate)source;
	}

	public TilingTemplate getTemplate()
	{
		return template;
	}
}
