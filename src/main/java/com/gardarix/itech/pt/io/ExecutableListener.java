package com.gardarix.itech.pt.io;

/**
 * Notifies listeners of various levels of Executable events.
 */
public interface ExecutableListener {

    /**
     * This is executed when the executable fails to start or returns a failure
     * return code.
     *
     * @param executable the Executable that failed
     */
    public void executableFailed(Executable executable);

    /**
     * This is executed when the executable returns a successfull return code.
     *
     * @param executable the Executable that finished
     */
    public void executableFinished(Executable executable);

    /**
     * This is executed when an executable starts.
     *
     * @param executable the Executable that started successfully.
     */
    public void executableStarting(Executable executable);

    /**
     * This is executed if any error output is detected (generally for debugging).
     *
     * @param line standard error output
     */
    public void executableStdError(String line);

    /**
     * Executed if anything comes through standard out (generally for debugging).
     *
     * @param line standard out output
     */
    public void executableStdOutput(String line);

}
