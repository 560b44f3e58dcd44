package com.gardarix.itech.pt.gui.workman;

/**
 * Thrown when a Preview would lie entirely outside its Media.
 *
 * @see Media#addPreview(Preview)
 */
public class PreviewOffMediaException extends Exception {

	/**
	 * This is a checked exception, so every caller that can get it must catch it or declare it.
	 */
	public PreviewOffMediaException(String message) {
		super(message);
	}
}
