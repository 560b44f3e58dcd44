package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;

import javax.swing.SwingUtilities;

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
			final DataSet tchrs = ColorManager.getDatabase().getTchrs();
			// This runs off the event dispatch thread, so the table update and row selection
			// are handed over to the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						ColorManagerUtil.setTableDataSet(TargetPanelLoader.this.panel.table, tchrs);
						
						// select first row
						TargetPanelLoader.this.panel.selectFirstRow();
					}
					catch (Exception ex)
					{
						// log exception
						ColorManager.LOGGER.error("Failed loading profiles", ex);
					}
				}
			});
		}
		catch (Exception ex)
		{
			// log exception
			ColorManager.LOGGER.error("Failed loading profiles", ex);
		}
	}
}
