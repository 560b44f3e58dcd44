package com.gardarix.itech.pt.server;

/**
 * The Watchdog class is used to control the server watchdog timer through
 * native calls.  The watchdog can be started either for the regular server
 * or for the Eagle Server.
 */
public class Watchdog
{
	/**
	 * The native library must be loaded before any native method here can be linked, so this runs
	 * on first use of the class.
	 */
	static
	{
		ServerJNI.loadJNILibrary();
	}
	
	/**
	 * Private constructor so the class cannot be instantiated.
	 */
    private Watchdog()
    {
       
    }
    
    /**
     * This function is used to determine if the watchdog timer is currently
     * running.
     *
     * @return <code>true</code> if the watchdog timer is running,
     *         <code>false</code> otherwise.
     * @throws Exception If the state of the watchdog timer cannot be determined.
     */
    public static native boolean isRunning() throws Exception;
    
    /**
     * This function is used to start the watchdog timer.  If starting the
     * watchdog timer because of some event, then {@link #isRunning()} should
     * be called first to determine whether the watchdog timer is already
     * running.
     *
     * @throws Exception If the watchdog timer cannot be started.
     * @see #isRunning()
     * @see #startEagle()
     * @see #stop()
     */
    public static native void start() throws Exception;
    
    /**
     * This function is used to start the watchdog timer for the Eagle Server.
     * If starting the watchdog timer because of some event, then
     * {@link #isRunning()} should be called first to determine whether the
     * watchdog timer is already running.
     *
     * @throws Exception If the watchdog timer cannot be started.
     * @see #isRunning()
     * @see #start()
     * @see #stop()
     */
    public static native void startEagle() throws Exception;
    
    /**
     * This function is used to stop the watchdog timer from running.  If
     * stopping the watchdog timer because of some event, then
     * {@link #isRunning()} should be called first to determine whether the
     * watchdog timer is already stopped.
     *
     * @throws Exception If the watchdog timer cannot be stopped.
     * @see #isRunning()
     * @see #start()
     * @see #startEagle()
     */
    public static native void stop() throws Exception;
}
