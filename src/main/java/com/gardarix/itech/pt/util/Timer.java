package com.gardarix.itech.pt.util;

/**
 * This class is used to measure execution time between invocations of the start and stop methods.
 */
public class Timer
{
    private long startTimeMillis;

    private long endTimeMillis;

    /**
     * Get the total time recorded by this timer.
     * 
     * @return The time recorded by this timer; or the time elapsed so far if the timer has not been stopped.
     * @throws RuntimeException if the timer has not been started.
     */
    public final long getElapsedTime()
    {
        // Zero means start() has never been called.
        if ( this.startTimeMillis == 0 )
        {
            throw new RuntimeException("Timer has not been started");
        }
        else if ( this.endTimeMillis < this.startTimeMillis )
        {
            // start() resets the end time to 0, so an end earlier than the start means the timer
            // is running.
            return System.currentTimeMillis() - this.startTimeMillis;
        }
        else
        {
            return this.endTimeMillis - this.startTimeMillis;
        }
    }

    /**
     * Start this timer.
     * 
     */
    public void start()
    {
        this.startTimeMillis = System.currentTimeMillis();
        // Clearing the end time puts a restarted timer back into the running state.
        this.endTimeMillis = 0;
    }

    /**
     * Stops this timer.
     * 
     */
    public void stop()
    {
        // Calling stop again moves the end time. Stopping without starting still leaves
        // getElapsedTime throwing.
        this.endTimeMillis = System.currentTimeMillis();
    }

}
