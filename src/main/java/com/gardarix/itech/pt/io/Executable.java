package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This indicates that the class is REALLY executable. The class implements the runnable
 * so that the processes can be run in their own thread.
 *
 * ExecutableListeners should probably expect to not get notifications on the Swing thread.
 */
public class Executable implements Runnable {
     /**
      * The full path location of the command to execute.
      */
     private String command;

     /**
      * The registered ExecutableListeners.
      */
     ArrayList listeners = new ArrayList();

     /**
      * Instantiates a blank command - setCommand should be used afterwards.
      */
     public Executable() {
     }

     /**
      * Instantiates a new Executable with the specified command.
      *
      * @param executeCommand the fully qualified path of the command to execute.
      */
     public Executable(String executeCommand) {
          command = executeCommand;
     }

     /**
      * Add a new ExecutableListener to the executable.  This allows the executable to "notify"
      * this this class that the executable has started, stopped and various other event occurred.
      *
      * @param listener the listener to register.
      */
     public void addListener(ExecutableListener listener) {
          // Register listeners before run(); the stream-reader threads iterate this list while the
          // process runs.
          listeners.add(listener);
     }

     /**
      * Retrieve the command to use to execute the process.
      *
      * @return the command to run when run() is called.
      */
     public String getCommand() {
          return command;
     }

     /**
      * Indicate to all listeners that the execution of the command failed.
      */
     private void notifyListenersOnFail() {
          for (Iterator i=listeners.iterator(); i.hasNext(); ) {
               ExecutableListener listener = (ExecutableListener)i.next();
               listener.executableFailed(this);
          }
     }

      /**
       * Indicate to all the listeners that the executable has finished execution.
       */
      private void notifyListenersOnFinish() {
          for (Iterator i=listeners.iterator(); i.hasNext(); ) {
               ExecutableListener listener = (ExecutableListener)i.next();
               listener.executableFinished(this);
          }
     }

     /**
      * Indicate to all listeners that the executable has started to execute.
      */
     private void notifyListenersOnStart() {
          for (Iterator i=listeners.iterator(); i.hasNext(); ) {
               ExecutableListener listener = (ExecutableListener)i.next();
               listener.executableStarting(this);
          }
     }

      /**
       * Reads from the input stream asynchronously and notifies interested listeners that there is data to
       * parse from the input and error streams.
       *
       * @param stream the input stream to read lines from
       * @param isErrorStream true - indicates that stream represents stderr and not stdout.
       */
      private Thread readInputStream(final InputStream stream, final boolean isErrorStream) {
          // Each stream is drained on its own thread so that a process filling one pipe cannot
          // block while the other is read or waitFor() waits.
          Thread inputStreamThread = new Thread() {
               public void run() {
                    BufferedReader inputReader = new BufferedReader(new
                                   InputStreamReader(
                                 stream));

                    String line = null;

                    try {
                         while ((line = inputReader.readLine()) != null) {
                              //log the line
                             FileUtilities.LOGGER.debug((isErrorStream ? "STDERR: " : "STDOUT: ") + line);

                             //notify listeners
                             for (Iterator i=listeners.iterator(); i.hasNext(); ) {
                                  ExecutableListener listener = (ExecutableListener)i.next();

                                  if (isErrorStream) {
                                      // Output callbacks arrive on these reader threads, not the
                                      // thread calling run(), and stdout and stderr lines may
                                      // interleave.
                                      listener.executableStdError(line);
                                  } else {
                                      listener.executableStdOutput(line);
                                  }
                             }
                        }
                    } catch (IOException e) {
                         FileUtilities.LOGGER.error("Failed to read process stream", e);
                    } finally {
                        try {
                            inputReader.close();
                        } catch (IOException ioe) {
                            FileUtilities.LOGGER.error("Failed to close process stream",
                                                        ioe);
                        }
                    }
               }
          };

          inputStreamThread.start();

          return inputStreamThread;
     }

     /**
      * Executes the specified command synchronously and handles the process accordingly. The underlying
      * process's input and error streams are made available to any listeners.
      */
     public void run() {
          try {

               // Listeners are told the command is starting before exec(), so a command that
               // cannot launch produces a starting event followed by a failed event.
               notifyListenersOnStart();

               FileUtilities.LOGGER.debug("Executing: " + command);

               // exec(String) splits the command on whitespace without a shell, so quoting is not
               // honoured and a path containing spaces is split.
               Process proc = Runtime.getRuntime().exec(command);

              Thread errorStreamThread = readInputStream(proc.getErrorStream(),
                                                         true);
              Thread inputStreamThread = readInputStream(proc.getInputStream(),
                                                         false);

               // Joining the reader threads ensures every output line has been delivered before
               // the finish or fail notification.
               proc.waitFor();

               //wait for the threads to exit
               errorStreamThread.join();
               inputStreamThread.join();


               int exitValue = proc.exitValue();

               //check for success on return value
               if (exitValue == 0) {
                    // Only exit code 0 counts as success. If a listener throws from
                    // executableFinished, the catch below also sends executableFailed.
                    notifyListenersOnFinish();
               } else  {
                  notifyListenersOnFail();
               }
          } catch (Exception e) {
               // Any exception, including exec failure or interruption, is reported only as a
               // failure, with no details passed on.
               notifyListenersOnFail();
          }
     }

     /**
      * The new command takes effect on the next call to run().
      */
     public void setCommand(String fullyQualifiedCommand) {
          command = fullyQualifiedCommand;
     }

}
