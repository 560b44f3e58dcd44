package com.gardarix.itech.pt.gui.widget;

import java.util.TimerTask;

/**
 * A timer task for use in notifying listeners that the status message needs to be cleared.
 * Note, this is used in conjunction with code in the status bar that checks the status message
 * serial number, thus allowing for overriding messages to only be cleared by valid timers.
 *
 */
class SerialTimerTask extends TimerTask
{
   private long serialNumber;

   /**
    * Sets up the timer task with the specified serial number.
    */
   public SerialTimerTask(long serialNumber)
   {
      this.serialNumber = serialNumber;
   }

   /**
    * Runs the task to clear the status message.
    */
   public void run()
   {
      // The status bar checks this serial number, so a timer belonging to an older message cannot
      // clear a newer one.
      StatusBar.clearStatusMessage(serialNumber);
   }
}
