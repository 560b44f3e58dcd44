package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;

/**
 * Runnable class for loading profiles from the DB
 * 
 *
 */
final class TargetPanelLoader extends Thread
{
	private final TargetPanel panel;
	
	/**
	 * Constructor
	 * 
	 * @param panel
	 */
	TargetPanelLoader(TargetPanel panel)
	{
		this.panel = panel;
	}
	
	/**
	 * Run the loader
	 */
	public void run()
	{
		try 
		{
			// retrieve target list
			DataSet tchrs = ColorManager.getDatabase().getTchrs();
			// This runs off the event dispatch thread, so the table update and row selection
			// happen on the loader thread.
			ColorManagerUtil.setTableDataSet(this.panel.table, tchrs);
			
			// select first row
			this.panel.selectFirstRow();
		}
		catch (Exception ex)
		{
			// log exception
			ColorManager.LOGGER.error("Failed loading profiles", ex);
		}
	}
}
