/*
 * Reports one chosen stack frame of a given throwable as log4j location information: class, file,
 * method and line number.
 */
package com.gardarix.itech.pt.logging;

class LocationInfo extends org.apache.log4j.spi.LocationInfo {

   private StackTraceElement stackElement;

   public LocationInfo (Throwable throwable, String fqcn, int depth) {

      super (throwable, fqcn);

      // Skips depth + 1 frames; from LoggingEvent, depth 2 gives index 3: past the event
      // constructor, Logger.log and the level method, to the code that called Logger.
      stackElement = throwable.getStackTrace()[depth + 1];
   }

   public String getClassName() {

      return stackElement.getClassName();
   }

   public String getFileName() {

      return stackElement.getFileName();
   }

   public String getLineNumber() {

      return String.valueOf(stackElement.getLineNumber());
   }

   public String getMethodName() {

      return stackElement.getMethodName();
   }
}
