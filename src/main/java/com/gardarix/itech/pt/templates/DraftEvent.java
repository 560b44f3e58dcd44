/*
 * Event that carries a Draft; the constructor casts its source, so a source of another type
 * throws.
 */
package com.gardarix.itech.pt.templates;

import java.util.EventObject;

public class DraftEvent extends EventObject
{
	private Draft draft;

	public DraftEvent(Object source)
	{
		super(source);
		draft = (Draft) source;
	}

	public Draft getDraft()
	{
		return draft;
	}
}
