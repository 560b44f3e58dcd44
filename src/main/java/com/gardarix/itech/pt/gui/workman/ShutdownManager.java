package com.gardarix.itech.pt.gui.workman;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the registered ShutdownListeners and runs their shutdown sequences, in the order they were
 * added, when the application exits.
 */
public class ShutdownManager {

	/**
	 * Keeps the order of adding; a listener added twice runs twice.
	 */
	private final List listeners = new ArrayList();

	public void addShutdownListener(ShutdownListener listener) {
		listeners.add(listener);
	}

	/**
	 * A listener that fails is logged and the remaining listeners still run, so one failing save
	 * does not keep the others from saving.
	 */
	public void shutdown() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			ShutdownListener listener = (ShutdownListener) i.next();
			// Only an Exception is caught; an Error thrown by a listener ends the loop and the
			// rest do not run.
			try {
				listener.executeShutdownSequence();
			} catch (Exception e) {
				WorkflowManager.LOGGER.error("A shutdown listener failed: " + listener, e);
			}
		}
	}
}
