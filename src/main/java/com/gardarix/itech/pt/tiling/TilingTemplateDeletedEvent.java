package com.gardarix.itech.pt.tiling;

/**
 * Subclass of TilingTemplateEvent, so listeners must test for it before the base class.
 */
public class TilingTemplateDeletedEvent extends TilingTemplateEvent
{

	/**
	 * TilingTemplate has been deleted, doesn't matter what follows.
	 */
	public TilingTemplateDeletedEvent(Object source)
	{
		super(source);
	}

}
