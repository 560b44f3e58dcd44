/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.property;

/** A named value of a printer or of the printers monitor, which listeners can follow. */
public interface IProperty {
    Object getValue();

    void addPropertyListener(IPropertyListener pListener);

    void removePropertyListener(IPropertyListener pListener);
}
