/*
 * A log4j event that answers location queries from a stack trace taken in its own constructor,
 * pointing at the frame chosen by the depth argument.
 */
package com.gardarix.itech.pt.logging;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

class LoggingEvent extends org.apache.log4j.spi.LoggingEvent {

  private LocationInfo locationInfo;

  public LoggingEvent (String fqcn, Category logger, Priority priority,
                       Object message, Throwable throwable, int depth) {

    super (fqcn, logger, priority, message, throwable);

    // Build our own location info
    locationInfo = new LocationInfo (new Throwable(), fqcn, depth + 1);
  }

  /**
   * Returns the frame picked at construction, not one worked out by the parent class.
   */
  public org.apache.log4j.spi.LocationInfo getLocationInformation() {

    return locationInfo;
  }
}
