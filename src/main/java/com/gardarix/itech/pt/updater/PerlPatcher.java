/*
 * Runs a Perl script as the patch: doPatch starts the Perl executable named in server properties
 * on patch.pl inside the extracted patch directory. A listener collects the script's standard
 * output and error into one buffer and logs it when the script ends.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.io.Executable;
import com.gardarix.itech.pt.io.ExecutableListener;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;

public class PerlPatcher extends AbstractPatcher
{
    /**
     * The script is looked up inside the extracted patch directory, so every Perl patch archive
     * must contain <patchId>/patch.pl.
     */
    static final String PatchCmdName = "patch.pl";
    public PerlPatcher(NameValueGroup nvg)
    {
        super(nvg);
    }
    protected void doPatch()
            throws Exception
    {
        Runner runner = new Runner();
        // The listener is attached before run() so that the starting callback and all output are
        // captured.
        runner.addListener(new Listener());
        runner.run();
    }
    private class Runner
            extends Executable
    {
        Runner()
        {
            // The script path is wrapped in double quotes inside the single command string.
            super(ServerProps.PerlExecuteName + " \"" + new File(getPatchDir(),PatchCmdName) + "\"");
        }
    }
    // Buffers the output of the patch script and logs it when the
    // script finishes or fails; a failure throws an exception.
    private class Listener
            implements ExecutableListener
    {
        StringBuffer outputBuf = new StringBuffer();
        public void executableStarting(Executable e)
        {
            LOGGER.debug(PerlPatcher.this + " starting");
        }
        public void executableFailed(Executable e)
        {
            LOGGER.error(PerlPatcher.this + " failed\n"
                         + outputBuf);
            throw new RuntimeException("failed");
        }
        public void executableFinished(Executable e)
        {
            LOGGER.debug(PerlPatcher.this + " finished\n"
                         + outputBuf);
        }
        public void executableStdError(String error)
        {
            add(error);
        }
        public void executableStdOutput(String output)
        {
            add(output);
        }
        /**
         * Synchronized because the output and error callbacks both append to the same buffer;
         * lines keep their arrival order, each with a trailing newline.
         */
        private synchronized void add(String buf)
        {
            outputBuf.append(buf + "\n");
        }
    }
}
