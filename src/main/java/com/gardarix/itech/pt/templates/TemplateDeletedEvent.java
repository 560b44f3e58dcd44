/*
 * Marks the deletion of a template; the source must be a Template.
 */
package com.gardarix.itech.pt.templates;

public class TemplateDeletedEvent extends TemplateEvent
{
	public TemplateDeletedEvent(Object source)
	{
		super(source);
	}
}
