package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.util.ManagedTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Abstract {@link AbstractAction} to perform a task with a timeout.
 */
public abstract class ManagedAction extends AbstractAction
{
	/** Task */
	private ManagedTask task;

	/** Timeout in millis */
	private long timeoutMillis = 0;

	/**
	 * Creates a new ManagedAction with no timeout
	 */
	public ManagedAction()
	{
		this(0);
	}

	/**
	 * Creates a new ManagedAction with the given timeout
	 * 
	 * @param timeoutMillis the timeout (milliseconds)
	 */
	public ManagedAction(final int timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Constructor with the given name
	 * @param name the task name
	 */
	public ManagedAction(final String name)
	{
		this(name, 0);
	}

	/**
	 * Creates a new ManagedAction with the given timeout and given name
	 * 
	 * @param name the name of the task
	 * @param timeoutMillis the timeout (milliseconds)
	 */
	public ManagedAction(final String name, final int timeoutMillis)
	{
		super(name);

		putValue(Action.NAME, name);

		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Constructor with the given name and description
	 * @param name the task name
	 * @param description the task description
	 */
	public ManagedAction(final String name, final String description)
	{
		this(name, description, 0);
	}

	/**
	 * Constructor with the given name, also used as short description, and mnemonic key
	 * @param name the task name
	 * @param key the mnemonic key
	 */
	public ManagedAction(final String name, final Integer key)
	{
		// This constructor sets no explicit NAME value and leaves timeoutMillis at 0.
		super(name);

		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.MNEMONIC_KEY, key);
	}

	/**
	 * Creates a new ManagedAction with the given timeout and given name
	 * 
	 * @param name the name of the task
	 * @param description the description of task
	 * @param timeoutMillis the timeout (milliseconds)
	 */
	public ManagedAction(final String name, final String description, final int timeoutMillis)
	{
		super(name);

		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, description);

		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Gets invoked when an action should occur
	 * 
	 * @param actionEvent the action event
	 */
	public abstract void action(ActionEvent actionEvent);
	
	/**
	 * Gets invoked when an action was performed
	 * 
	 * @param pActionEvent the action event
	 */
	public final synchronized void actionPerformed(final ActionEvent pActionEvent)
	{
		// Each invocation replaces task, so the query methods only track the most recent run.
		task = new ManagedTask(getName(), timeoutMillis)
		{
			public void action()
			{
				ManagedAction.this.action(pActionEvent);
			}

			public void timeout()
			{
				ManagedAction.this.timeout();
			}
		};

		// run is called on the calling thread, which keeps this synchronized method locked until
		// run returns. A timeout of 0 is passed as given.
		task.run();
	}
	
	/**
	 * Returns the time which elapsed since the task was started
	 * 
	 * @return the elapsed time (milliseconds)
	 * @throws RuntimeException if the task has not yet been started
	 * 
	 * @see #isActive()
	 */
	public final long getElapsedTime()
	{
		if (task != null)
			return task.getElapsedTime();

		// Query methods throw before the first actionPerformed. interrupt, join and setProgress
		// instead do nothing.
		throw new RuntimeException("Action has not been started");
	}
	
	/**
	 * Returns the name of this action
	 * 
	 * @return the name of the task
	 */
	public final String getName()
	{
		return (String)getValue(Action.NAME);
	}
	
	/**
	 * Returns the current progress for the task
	 * 
	 * @return the progress for the task
	 * @throws RuntimeException if the task has not yet been started
	 * @see #setProgress(int)
	 */
	public final int getProgress()
	{
		if (task != null)
			return task.getProgress();

		throw new RuntimeException("Action has not been started");
	}

	/**
	 * Requests that this task be interrupted
	 * 
	 * @see #isActive()
	 */
	public final void interrupt()
	{
		if (task != null)
			task.interrupt();
	}

	/**
	 * Determines whether this task is active
	 * 
	 * @return <code>true</code> if this task is active; <code>false</code> otherwise
	 */
	public final boolean isActive()
	{
		return task != null && task.isActive();
	}
	
	/**
	 * Waits for this task to die
	 * 
	 * @see #interrupt()
	 * 
	 * @throws InterruptedException - if any thread has interrupted the current thread
	 */
	public final void join() throws InterruptedException
	{
		if (task != null)
			task.join();
	}
	
	/**
	 * Sets the current progress for the task
	 * 
	 * @param progress the percentage
	 * @see #getProgress()
	 */
	public final void setProgress(final int progress)
	{
		if (task != null)
			task.setProgress(progress);
	}

	/**
	 * Gets invoked on timeout
	 */
	public void timeout()
	{
		// do nothing...
	}
}
