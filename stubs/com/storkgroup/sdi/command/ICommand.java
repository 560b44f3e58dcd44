/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.command;

/** A command sent to a printer; its listeners hear how it goes. */
public interface ICommand {
    void execute();

    void abort();

    void addCommandListener(ICommandListener pListener);

    void removeCommandListener(ICommandListener pListener);
}
