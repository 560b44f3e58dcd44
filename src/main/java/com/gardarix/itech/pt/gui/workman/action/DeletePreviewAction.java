package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action that either removes a frame entirely or only clears its image.
 */
public class DeletePreviewAction extends AbstractAction {
	private Preview preview;
	private Media media;
	
	private boolean deleteFrameEnabled;
	
	public DeletePreviewAction(String imageName, ImageIcon image, String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
		// By default the whole frame is removed.
		this.deleteFrameEnabled = true;
	}
	
	// Action event
	public void actionPerformed(ActionEvent e) {
		if (isDeleteFrameEnabled()) {
			// Remove the Preview from the Media
			media.removePreview(preview);
		} else {
			// Clear the image data of the Preview
			preview.setImageName("");
			// The empty name marks the frame as empty for the image pool's "empty frames" option.
			preview.setImage(null);
			// Repaint so the cleared image is shown
			preview.repaint();
			// Let the Media know that a preview has changed
			media.previewChanged(preview);
		}
	}
	
	/**
	 * @return Returns the deleteFrameEnabled.
	 */
	private boolean isDeleteFrameEnabled() {
		return deleteFrameEnabled;
	}
	
	/**
	 * @param deleteFrameEnabled
	 *            The deleteFrameEnabled to set.
	 */
	public void setDeleteFrameEnabled(boolean deleteFrameEnabled) {
		this.deleteFrameEnabled = deleteFrameEnabled;
	}
	
	/**
	 * Sets the media for this action.
	 * 
	 * @param newMedia
	 *            The media for this action.
	 */
	public void setMedia(Media newMedia) {
		this.media = newMedia;
	}
	
	/**
	 * Sets the Preview on which this action is to be acted.
	 * 
	 * @param newPreview
	 *            The selected Preview.
	 */
	public void setPreview(Preview newPreview) {
		this.preview = newPreview;
	}
	
}
