/*
 * Marks the deletion of a draft; the source must be a Draft.
 */
package com.gardarix.itech.pt.templates;

public class DraftDeletedEvent extends DraftEvent
{
	public DraftDeletedEvent(Object source)
	{
		super(source);
	}
}
