package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

/**
 * Runs an action in its own thread, with an optional timeout, progress indication and timing.
 */
public abstract class ManagedTask implements Runnable
{
    /**
     * Assigned by run() and set back to null by the action thread when it finishes. Null means
     * never started or already finished.
     */
    private Thread        actionThread;

    private Timer         actionTimer    = new Timer();

    private String        name;

    private int           progress       = 0;

    private long          timeoutMillis  = 0;

    private java.util.Timer timeoutTimer;


    /**
     * Shared by all tasks. It is synchronized because each action thread adds and removes itself
     * concurrently.
     */
    private static List   activeTasks    = Collections.synchronizedList( new ArrayList() );

    private static final Logger LOGGER = new Logger( "ExecJ" );

    /**
     * Constructs a new <code>ManagedTask</code>.
     * 
     */
    public ManagedTask()
    {
        this( 0L );
    }

    /**
     * Constructs a new <code>ManagedTask</code>.
     * 
     * @param timeoutMillis
     *            The time to wait, in milliseconds, before this task is interrupted. A value of zero indicates an indefinite time.
     */
    public ManagedTask( long timeoutMillis )
    {
        // Get the caller's name:
        StackTraceElement callingMethod = new Throwable().getStackTrace()[1];

        // Index 0 is this constructor. Index 1 is whichever frame invoked it, which is itself a
        // constructor when reached through this(0L) or a subclass's super call.
        this.name = callingMethod.getClassName() + "." + callingMethod.getMethodName();

        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Constructs a new <code>ManagedTask</code>.
     * 
     * @param name
     *            The name of this job.
     */
    public ManagedTask( String name )
    {
        // The timeout stays 0, so this task is never interrupted by a timer.
        this.name = name;
    }

    /**
     * Constructs a new <code>ManagedTask</code>.
     * 
     * @param name
     *            The name of this job.
     * @param timeoutMillis
     *            The time to wait, in milliseconds, before this task is interrupted. A value of zero indicates an indefinite time.
     */
    public ManagedTask( String name, long timeoutMillis )
    {
        this.name = name;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * This method should be overridden to define the action to perform. If an unrecoverable failure occurs, a
     * <code>RuntimeException</code> should be thrown.
     * 
     */
    public abstract void action();

    /**
     * Returns a list of tasks that are currently running.
     * 
     * @return A copy of the list of currently running tasks.
     */
    public static List getActiveTasks()
    {
        return new ArrayList( activeTasks );
    }

    /**
     * Get the time, in milliseconds, that this action took to execute.
     * 
     * @return The time, in milliseconds, that this action took to execute, or the time elapsed so far if it is still executing.
     */
    public final long getElapsedTime()
    {
        return actionTimer.getElapsedTime();
    }

    /**
     * Returns the name of this job.
     * 
     * @return name
     */
    public final String getName()
    {
        return this.name;
    }

    /**
     * Returns an indication of the progress that this task has made as a value between 0 and 100 inclusive.
     * 
     * @return progress of this task, or 100 once the task has finished.
     */
    public final int getProgress()
    {
        return progress;
    }

    /**
     * Interrupts the thread executing this action, if it is still executing.
     * 
     */
    public final void interrupt()
    {
        if( isActive() )
        {
            this.actionThread.interrupt();
        }
    }

    /**
     * Returns an indication of whether or not this <code>ManagedTask</code> is still running.
     * 
     * @return <code>true</code> if the action is still executing, <code>false</code> otherwise.
     */
    public final boolean isActive()
    {
        return ( this.actionThread != null && this.actionThread.isAlive() );
    }

    /**
     * Suspends the current thread until the action's thread completes; otherwise, returns immediately if the action's thread has completed, or has not yet been started.
     * 
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting.
     */
    public final void join() throws InterruptedException
    {
        if( this.actionThread != null && this.actionThread.isAlive() )
        {
            this.actionThread.join();
        }
    }

    /**
     * Executes the action() method in a new thread. Returns immediately. Call the {@link #join()} method to suspend the current thread until the new thread has completed.
     * 
     */
    public final synchronized void run()
    {
        // The lock covers only creating and starting the thread. The action runs after this method
        // has returned.
        try
        {
            actionThread = new Thread()
            {
                public void run()
                {
                    // These steps run in the new thread. Right after run() returns, isActive() can
                    // be true while getActiveTasks() does not list this task yet.
                    progress = 0;
                    activeTasks.add( ManagedTask.this );
                    actionTimer.start();

                    try
                    {
                        // The timer is started inside the try, so the finally block always cancels
                        // it, even if action() throws.
                        startTimeoutTimer();
                        ManagedTask.this.action();
                    }
                    finally
                    {
                        stopTimeoutTimer();

                        actionTimer.stop();
                        progress = 100;
                        activeTasks.remove( ManagedTask.this );
                        // Clearing the thread makes isActive, join and interrupt treat the task as
                        // finished.
                        ManagedTask.this.actionThread = null;
                    }

                    // Reached only when action() returns normally. A thrown exception leaves the
                    // thread after the finally block and skips this line.
                    LOGGER.debug( "Action " + name + " took " + getElapsedTime() + " milliseconds" );
                }
            };

            actionThread.start();
        }
        catch( Throwable t )
        {
            // Only a failure to create or start the thread is caught here. Exceptions from
            // action() occur on the other thread.
            LOGGER.error( "Action " + this.name + " failed", t );
        }
    }

    /**
     * Executes the action, waiting until the action has completed execution.
     * 
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting.
     */
    public final void runAndWait() throws InterruptedException
    {
        run();
        // join returns at once if the action has already finished, so a very short action cannot
        // make this wait forever.
        join();
    }

    /**
     * Set the progress indicator for this task.
     * 
     * @param progress
     *            A value between 0 and 100 inclusive indicating how much work has been completed for this action.
     */
    public final void setProgress( int progress )
    {
        // The value is stored as given, with no check against 0..100.
        this.progress = progress;
    }

    /**
     * Starts the timeout timer.
     * 
     */
    final void startTimeoutTimer()
    {
        if( this.timeoutMillis > 0 )
        {
            if( this.timeoutTimer == null )
            {
                // A new timer is created for each run, because stopTimeoutTimer cancels the old
                // one and clears it.
                this.timeoutTimer = new java.util.Timer();
            }
            TimerTask task = new TimerTask()
            {
                public void run()
                {
                    LOGGER.info( "Action " + name + " timed out." );
                    // interrupt() only sets the thread's flag. The action stops only if it checks
                    // the flag or is blocked in an interruptible call. timeout() then runs on the
                    // timer thread.
                    interrupt();
                    timeout();
                }
            };
            // A one-shot task that fires once after timeoutMillis, unless the action finishes
            // first and cancels the timer.
            this.timeoutTimer.schedule( task, timeoutMillis );
        }
    }

    /**
     * Stops the timeout timer.
     * 
     */
    final void stopTimeoutTimer()
    {
        if( this.timeoutTimer != null )
        {
            this.timeoutTimer.cancel();
            // a cancelled timer cannot be reused
            this.timeoutTimer = null;
        }
    }

    /**
     * This method is called when a running task times out. It is invoked by the timeout timer's thread.
     * 
     */
    public void timeout()
    {
    }
}
