/*
 * Observable whose alert() marks it changed and then notifies observers; notifyObservers does
 * nothing unless setChanged was called first.
 */
package com.gardarix.itech.pt.printer;

import java.util.Observable;

class ObservablePrinterPropertiesEditor extends Observable {

  /** ********************************************************************** */
  public void alert() {
    setChanged();
    notifyObservers();
  } // ---------------------------------------------------------------------------
} // EOF =========================================================================
