/*
 * Event that carries a Template; the constructor casts its source, so a source of another type
 * throws ClassCastException.
 */
package com.gardarix.itech.pt.templates;

import java.util.EventObject;

public class TemplateEvent extends EventObject
{
	private Template template;

	public TemplateEvent(Object source)
	{
		super(source);
		template = (Template) source;
	}

	public Template getTemplate()
	{
		return template;
	}
}
