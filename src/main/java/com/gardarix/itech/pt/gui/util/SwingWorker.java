package com.gardarix.itech.pt.gui.util;

import javax.swing.SwingUtilities;

/**
 * Runs a lengthy job on its own thread, away from the event dispatch thread. Subclasses put the
 * job in <code>construct</code>; <code>finished</code> then runs on the event dispatch thread.
 */
public abstract class SwingWorker
{
	/** The thread that runs the job */
	private final Thread thread;

	/**
	 * Prepares the worker thread; <code>start</code> runs it.
	 */
	public SwingWorker()
	{
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					construct();
				}
				finally
				{
					// This is in the finally block, so finished still runs on the event dispatch
					// thread when construct throws.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							finished();
						}
					});
				}
			}
		});
	}

	/**
	 * The job, run on the worker thread.
	 * 
	 * @return the result of the job
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread once <code>construct</code> has returned. Does nothing
	 * unless overridden.
	 */
	public void finished()
	{
	}

	/**
	 * Starts the worker thread.
	 */
	public void start()
	{
		// A Thread starts only once, so calling start again throws IllegalThreadStateException.
		thread.start();
	}
}
