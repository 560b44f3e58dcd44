package com.gardarix.itech.pt.io;

/**
 * This class is mostly here so that listeners dont have to implement all the
 * notify methods.
 */
public class ExecutableAdapter implements ExecutableListener {

    /**
     * Default adapter - does nothing.
     *
     * @param executable the Executable that failed
     */
    public void executableFailed(Executable executable) {
    }

    /**
     * Default adapter - does nothing.
     *
     * @param executable the Executable that finished
     */
    public void executableFinished(Executable executable) {
    }

    /**
     * Default adapter - does nothing.
     *
     * @param executable the Executable that started successfully.
     */
    public void executableStarting(Executable executable) {
    }

    /**
     * Default adapter - does nothing.
     *
     * @param line standard error output
     */
    public void executableStdError(String line) {
    }

    /**
     * Default adapter - does nothing.
     *
     * @param line standard out output
     */
    public void executableStdOutput(String line) {
    }

}
