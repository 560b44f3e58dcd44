/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.command;

/** Follows a printer command from start to end. */
public interface ICommandListener {
    void processing(ICommand command);

    /** A progress of -1 marks a status text without a percentage. */
    void progressChanged(ICommand command, String status, double progress);

    void finished(ICommand command);

    void aborted(ICommand command);

    void removed(ICommand command);
}
