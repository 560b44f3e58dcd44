/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.printer;

/** The errors a printer reports, by index and by unique id. */
public interface IErrorData {
    int getNumberErrors();

    String getUniqueId(int pIndex);

    boolean anyPending();

    boolean isPending(String pUniqueId);

    boolean shouldConfirm(String pUniqueId);

    String getName(String pUniqueId);

    String getUnitName(String pUniqueId);

    String getLevelName(String pUniqueId);

    String getExtraInfo(String pUniqueId);
}
