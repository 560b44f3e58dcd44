package com.gardarix.itech.pt.gui.workman;

/**
 * Implemented by the parts of the Workflow Manager that must save their state before the
 * application exits.
 *
 * @see ShutdownManager
 */
public interface ShutdownListener {

	/**
	 * Called once when the application shuts down.
	 */
	public void executeShutdownSequence();
}
