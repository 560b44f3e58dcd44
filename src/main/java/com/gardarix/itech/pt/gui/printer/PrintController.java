package com.gardarix.itech.pt.gui.printer;

import com.gardarix.itech.pt.spooler.PrintDriver;

/**
 * A controller that manages the printing of one queue entry in place of the print driver's own
 * run. PrintDriver loads the class named by the job's print specification, calls run with itself,
 * and calls exit once run has returned or failed.
 */
public abstract class PrintController
{
   /**
    * Runs the print of the print driver's current entry, returning when it is done.
    *
    * @param pPrintDriver the print driver holding the entry and its prepared command.
    */
   public abstract void run(PrintDriver pPrintDriver);

   /**
    * Closes whatever the controller has open.
    */
   public abstract void exit();
}
