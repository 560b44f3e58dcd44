/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.printer;

import com.storkgroup.sdi.command.ICommand;
import com.storkgroup.sdi.property.IProperty;
import com.storkgroup.sdi.util.ParameterSet;

/** The connection to one printer: its properties, its errors and the commands sent to it. */
public interface IRequestHandler {
    IProperty getProperty(String pKey);

    IErrorData getErrorData();

    /** Returns the command, or null if the printer does not know it. */
    ICommand createCommand(String pName, String pAction, String pOption, ParameterSet pParameters);
}
