package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action that copies the current preview of the media as a new frame offset by one unit.
 */
public class DuplicatePreviewAction extends AbstractAction {
	private Media media;
	private Point2D.Double location;
	
	/**
	 * Creates a new instance of DuplicatePreviewAction.
	 */
	public DuplicatePreviewAction(String name, ImageIcon image,
			String shortDescription, Integer mnemonic) {
		super(name, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
		this.location = new Point2D.Double();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Preview preview = media.getCurrentPreview();
		if (preview != null) {
			try {
				BufferedImage image = null;
				// Pixels are copied only for a frame that has an image; an empty frame is
				// duplicated with a null image.
				if (!preview.getImageName().equals("")) {
					ImageIcon tempImageIcon = new ImageIcon(preview.getImage());
					// The copy is drawn into a new RGB buffer, so any transparency is dropped.
					image = new BufferedImage(tempImageIcon.getIconWidth(), 
											tempImageIcon.getIconHeight(), 
											BufferedImage.TYPE_INT_RGB);
					image.getGraphics().drawImage(tempImageIcon.getImage(), 0, 0, null);
				}
				Preview newPreview = new Preview(
						image,
						preview.getImageName(), 
						media, 
						new Frame(preview.getFrame()),
						preview.getImageSource());
				
				
				if (!preview.getImageName().equals("")) {
					// Size and plates are copied as new objects, and the frame is also copied, so
					// editing the duplicate leaves the source unchanged.
					newPreview.setImageSize(new Size2D(preview.getImageSize()));
					newPreview.setImagePlates(new Plates(preview
							.getImagePlates()));
				}
				
				// Set the available match types that correspond to the color
				// space/ map type of this Preview
				newPreview
						.setMatches(JobConfiguration
								.getAvailableMatches(preview.getColorSpace()));
				
				// Update the strip/label information if applicable
				if (preview.getImageStrip() != null) {
					// The new preview's strip and label are assumed to exist whenever the source
					// has them.
					newPreview.getImageStrip().setImageStripEnabled(
							preview.getImageStrip().isImageStripEnabled());
				}
				if (preview.getImageLabel() != null) {
					newPreview.getImageLabel().setImageStripEnabled(
							preview.getImageLabel().isImageStripEnabled());
				}
				newPreview.updateCustomStrips(preview.getCustomStrips());
				
				// Add this new Preview to the Media
				media.addPreview(newPreview);
				// Now offset the location of the new preview by 1 horizontally
				// and 1 vertically
				location = preview.getImageLocation();
				// The offset is applied to a new point. For example, a source at (2,3) gives a
				// duplicate at (3,4).
				Point2D.Double p = new Point2D.Double(location.getX(), location
						.getY());
				p.setLocation(this.location.getX() + 1, this.location.getY() + 1);
				newPreview.setImageLocation(p);
				
				// Let the Media know that a preview has changed
				media.previewChanged(newPreview);
				// The duplicate becomes the current preview, so repeating the action keeps
				// stepping by (1,1).
				media.setCurrentPreview(newPreview);
			} catch (Exception ex) {
				WorkflowManager.LOGGER.error(new StringBuffer().append("Failed to copy the ")
							.append("Preview ").append(preview).toString(),
						ex);
			}
		}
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
}
