package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Paper;
import com.gardarix.itech.pt.gui.workman.Preview;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action that centers the current preview within the media, or within the paper's imageable area
 * when that is smaller.
 */
public class CenterPreviewAction extends AbstractAction {
	private Preview preview;
	private Media media;
	
	private int centeringMethod;
	
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int BOTH = 2;
	
	/**
	 * Creates a new instance of CenterPreviewAction.
	 */
	public CenterPreviewAction(String imageName, ImageIcon image,
			String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
		
		// Both axes are centered unless setCenteringMethod says otherwise.
		centeringMethod = BOTH;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Get the current Preview location
		double x = preview.getImageLocation().getX();
		double y = preview.getImageLocation().getY();
		
		// Determine the available space in which to center this object
		double width = media.getMediaSizeCM().getWidth();
		double height = media.getMediaSizeCM().getHeight();
		
		// If there is a Paper, then get the imageable area dimensions
		Paper paper = media.getPaper();
		// Each side uses the smaller of the media and the imageable area. For example, media 30
		// wide and an area 25 wide gives a width of 25.
		if (paper != null) {
			width = Math.min(width, paper.getImageableArea().getWidth());
			height = Math.min(height, paper.getImageableArea().getHeight());
		}
		
		// Center horizontally
		if (centeringMethod == HORIZONTAL || centeringMethod == BOTH) {
			// Centering uses the frame size, not the image size. For example, a width of 25 and a
			// frame 5 wide gives x = 10; a frame wider than the space gives a negative x.
			x = (width / 2) - (preview.getFrame().getWidth() / 2);
		}
		
		// Center vertically
		if (centeringMethod == VERTICAL || centeringMethod == BOTH) {
			y = (height / 2) - (preview.getFrame().getHeight() / 2);
		}
		
		// Set the new centered position
		preview.setImageLocation(new Point2D.Double(x, y));
	}
	
	/**
	 * Sets the type of centering the action is to perform.
	 * 
	 * @param method
	 *            The type of centering to perform.
	 **/
	public void setCenteringMethod(int method) {
		// Values other than the three constants are rejected, and the current method stays
		// unchanged.
		if (method != HORIZONTAL && method != VERTICAL && method != BOTH) {
			throw new IllegalArgumentException(
					"Centering method must be one of: HORIZONTAL, VERTICAL, or BOTH");
		}
		this.centeringMethod = method;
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
