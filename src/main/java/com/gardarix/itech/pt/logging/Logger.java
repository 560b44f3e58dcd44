package com.gardarix.itech.pt.logging;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

public class Logger {

  /**
   *  The default path and file name to the logger properties file.
   */
  public static final String DEFAULT_LOGGER_PROPERTIES =
                               FileUtilities.getNormalizedPath(
                                 ServerProps.DataPath, "log4j.properties");

  /**
   *  The fully qualified class name for use by the location information.
   */
  private static final String FQCN_LOGGER = Logger.class.getName();

  /**
   *  Define a set of logging levels available to clients.
   */
  public static final Priority FATAL = Priority.FATAL;
  public static final Priority ERROR = Priority.ERROR;
  public static final Priority WARN = Priority.WARN;
  public static final Priority INFO = Priority.INFO;
  public static final Priority DEBUG = Priority.DEBUG;

  /**
   *  The Logger wrapper around the root logger, and the wrapped logger.
   */
  private static Logger rootLogger;
  private org.apache.log4j.Logger logger;

  /**
   *  Set up the wrapper around the root logger.
   */
  private Logger() {

    logger = org.apache.log4j.Logger.getRootLogger();
  }

  /**
   *  Construct a logger using a specified name.
   *  @param    name    The name of the logger.
   */
  public Logger(String name) {

    logger = org.apache.log4j.Logger.getLogger(name);
  }

  /**
   *  Configure the logger using a named set of properties.  If the named
   *  properties file does not exist then establish a default configuration
   *  that outputs to stdout.
   */
  public static void configure(String logPropertiesFile) {

    File propertiesFile = new File (logPropertiesFile);

    // When the file is missing, log4j is never configured from properties; only a console appender
    // is added to the root logger.
    if (!propertiesFile.exists()) {

      // If the properties file can't be found then configure a default
      // configuration that will output to stdout.

      ConsoleAppender appender =
        new ConsoleAppender(
          new PatternLayout("%r [%t] %p %c %x - %m%n"));

      Category defaultCategory = org.apache.log4j.Logger.getRootLogger();

      // Each call without a properties file adds another appender, so calling this twice
      // duplicates every console line.
      defaultCategory.addAppender(appender);
    }
    else
      PropertyConfigurator.configure (logPropertiesFile);
  }

  /**
   *  Will use a debug priority to write the specified message
   *  to the log output.
   *  @param    message    The object containing the message to be
   *                       written to the log file.
   */
  public void debug(Object message) {

    log (DEBUG, message, null);
  }

  /**
   *  Will use a debug priority to write the specified message and throwable
   *  examination to the log output.
   *  @param   message   The object containing the message to be
   *                     written to the log file.
   *  @param   t         The throwable that will be examined.
   */
  public void debug(Object message, Throwable t) {

    log (DEBUG, message, t);
  }

  /**
   *  Will use a error priority to write the specified message
   *  to the log output.
   *  @param    message    The object containing the message to be
   *                       written to the log file.
   */
  public void error(Object message) {

    log (ERROR, message, null);
  }

  /**
   *  Will use a error priority to write the specified message and throwable
   *  examination to the log output.
   *  @param   message   The object containing the message to be
   *                     written to the log file.
   *  @param   t         The throwable that will be examined.
   */
  public void error(Object message, Throwable t) {

    log (ERROR, message, t);
  }

  /**
   *  Will use a fatal priority to write the specified message
   *  to the log output.
   *  @param    message    The object containing the message to be
   *                       written to the log file.
   */
  public void fatal(Object message) {

    log (FATAL, message, null);
  }

  /**
   *  Will use a fatal priority to write the specified message and throwable
   *  examination to the log output.
   *  @param   message   The object containing the message to be
   *                     written to the log file.
   *  @param   t         The throwable that will be examined.
   */
  public void fatal(Object message, Throwable t) {

    log (FATAL, message, t);
  }

  /**
   *  Returns the application name
   */
  public static String getAppName() {

    // Reads the same MDC key that setAppName writes; it is thread-local, so it returns null on
    // threads where it was never set.
    return (String)MDC.get("appName");
  }

  /**
   *  Will return the wrapper around the root logger.
   */
  public static Logger getRootLogger() {

    // The wrapper is created lazily and without synchronization, so concurrent first calls may
    // each build their own instance.
    if (rootLogger == null)
      rootLogger = new Logger();

    return rootLogger;
  }

  /**
   *  Will use a info priority to write the specified message
   *  to the log output.
   *  @param    message    The object containing the message to be
   *                       written to the log file.
   */
  public void info(Object message) {

    log (INFO, message, null);
  }

  /**
   *  Will use a info priority to write the specified message and throwable
   *  examination to the log output.
   *  @param   message   The object containing the message to be
   *                     written to the log file.
   *  @param   t         The throwable that will be examined.
   */
  public void info(Object message, Throwable t) {

    log (INFO, message, t);
  }

  /**
   *  Will return true if the logger is enabled for the specified priority.
   *  @param  priority  The priority to be inspected as to whether or not
   *                    it is enabled.
   */
  public boolean isEnabledFor(Priority priority) {

    return logger.isEnabledFor(priority);
  }

  /**
   *  Will call the appenders on a created logging event.
   *  @param   priority  The priority represented by the event.
   *  @param   message   The object containing the message to be
   *                     written to the log file.
   *  @param   t         The throwable that will be included with the message.
   */
  private void log(Priority priority, Object message, Throwable t) {

    // The priority is checked before the event is built, so disabled levels never pay for the
    // stack capture in LoggingEvent.
    if (isEnabledFor(priority)) {

      // Depth 1 skips this private log frame, so the location reported is the caller of debug,
      // info and the other public level methods.
      LoggingEvent event = new LoggingEvent (FQCN_LOGGER, logger, priority,
                             message, t, 1);

      // Events go straight to the appenders, bypassing Category.log, so location information
      // always comes from this wrapper's LoggingEvent.
      logger.callAppenders (event);
    }
  }
  
  /**
   *  Set the application name
   */
  public static void setAppName(String s) {

    MDC.put("appName", s);
  }
  
  /**
   *  Set the work order ID.
   */
  public static void setWorkOrderID(int woid) {

    // A work order ID of zero clears the value to an empty string instead of logging "0".
    MDC.put("woid", woid == 0 ? "" : Integer.toString(woid));
  }

  /**
   *  Will use a warn priority to write the specified message
   *  to the log output.
   *  @param    message    The object containing the message to be
   *                       written to the log file.
   */
  public void warn(Object message) {

    log (WARN, message, null);
  }

  /**
   *  Will use a warn priority to write the specified message and throwable
   *  examination to the log output.
   *  @param   message   The object containing the message to be
   *                     written to the log file.
   *  @param   t         The throwable that will be examined.
   */
  public void warn(Object message, Throwable t) {

    log (WARN, message, t);
  }
}
