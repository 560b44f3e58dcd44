/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.property;

/** Told when a property's value changes or the property goes away. */
public interface IPropertyListener {
    void propertyChanged(IProperty property, Object value);

    void propertyRemoved(IProperty property);
}
