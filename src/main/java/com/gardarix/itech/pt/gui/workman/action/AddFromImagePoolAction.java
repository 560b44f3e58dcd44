package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.ImageListConsumer;
import com.gardarix.itech.pt.gui.widget.ImagePoolList;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.PreviewFactory;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action that lets the user pick images from the image pool and then applies them to frames of the
 * current media.
 */
public class AddFromImagePoolAction extends AbstractAction implements ImageListConsumer {
	Preview selectedPreview;
	Media media;
	/**
	 * Offset for frames created from pool images; it accumulates across uses of the action.
	 */
	private Point2D.Double location;
	
	/**
	 * Creates a new instance of AddFromImagePoolAction.
	 */
	public AddFromImagePoolAction(String imageName, ImageIcon image,
			String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
		this.location = new Point2D.Double();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The pool list is given this action as its consumer and calls back getSelectedImages once
		// the user has chosen.
		new ImagePoolList(WorkflowManager
				.getWorkflowManager(), this);
	}
	
	/* (non-Javadoc)
	 * @see com.gardarix.itech.pt.gui.widget.ImageListConsumer#getSelectedImages(com.gardarix.itech.pt.gui.widget.ImagePoolList)
	 */
	public void getSelectedImages(ImagePoolList frame) {
		// Any failure while preparing or applying previews is logged by the outer catch, and the
		// remaining frames are skipped.
		try {
			NumberFormat numFormat = NumberFormat.getInstance();
			numFormat.setMaximumFractionDigits(2);
			PrinterModel serverPrinterModel = PrinterModelClient
					.getServerPrinterModel();
			List newImages = frame.getSelectedImages();
			final StringBuffer imageName = new StringBuffer();
			
			// With no images selected nothing changes; otherwise the checkboxes take priority over
			// the selected preview.
			if (newImages.size() == 0) {
				return;
			} else if (frame.isApplyToAllFramesCheckBoxSelected()) {
				// Add this image to every frame
				imageName.append(newImages.get(0));
				List previews = media.getPreviews();
				Preview previewTmp;
				
				// Notifiers started here are stopped by the background thread only after its image
				// is set, so a failed fetch leaves them running.
				for (int i = 0; i < previews.size(); i++) {
					previewTmp = (Preview) previews.get(i);
					previewTmp.startNotifier();
					
					// Set the status
					long idTmp = StatusBar
							.setStatusMessage(new StringBuffer("Setting ")
									.append("the frame located at ").append(
											numFormat
													.format(previewTmp
															.getFrame().getX()))
									.append(", ").append(
											numFormat
													.format(previewTmp
															.getFrame().getY()))
									.append(" cm to ").append(imageName)
									.toString(), 0);
					
					// Set the image IDs for the Preview
					previewTmp.setImageName(imageName.toString());
					
					// Update the Preview's attributes
					setPreviewAttributes(previewTmp, imageName.toString());
					
					// Let the Media know that a preview has changed
					media.previewChanged(previewTmp);
					
					StatusBar.clearStatusMessage(idTmp);
				}
				
				// Fire a thread to get the preview image
				new Thread(new Runnable() {
					public void run() {
						Preview previewTmp = null;
						try {
							List previews = media.getPreviews();
							Image previewImage = serverPrinterModel
									.getImagePoolPreview(imageName.toString())
									.getImage();
							
							// This loop walks the media's list again at run time, so previews
							// added after the click also receive the image.
							for (int i = 0; i < previews.size(); i++) {
								previewTmp = (Preview) previews.get(i);
								setImage(previewTmp, previewImage);
								previewTmp.stopNotifier();
							}
						} catch (Exception ex) {
							WorkflowManager.LOGGER
									.error(new StringBuffer().append(
											"Failed while trying to set the ")
											.append("image for the Preview: ")
											.append(previewTmp).toString(), ex);
						}
					}
				}).start();
			} else if (frame.isApplyToEmptyFramesCheckBoxSelected()) {
				// Add this image to every frame that doesn't have an image
				// assigned to it already
				imageName.append(newImages.get(0));
				List previews = media.getPreviews();
				Preview previewTmp;
				
				for (int i = 0; i < previews.size(); i++) {
					previewTmp = (Preview) previews.get(i);
					
					// Only frames whose image name is the empty string count as empty.
					if (previewTmp.getImageName().equals("")) {
						previewTmp.startNotifier();
						
						// Set the status
						long idTmp = StatusBar.setStatusMessage(new StringBuffer()
										.append("Setting ")
										.append("the frame located at ").append(
												numFormat.format(previewTmp
														.getFrame().getX()))
										.append(", ").append(
												numFormat.format(previewTmp
														.getFrame().getY()))
										.append(" cm to ").append(imageName)
										.toString(),
								0);
						
						// Update the Preview's attributes
						setPreviewAttributes(previewTmp, imageName.toString());
						
						// Let the Media know that a preview has changed
						media.previewChanged(previewTmp);
						
						StatusBar.clearStatusMessage(idTmp);
					}
				}
				
				// Fire a thread to get the preview image
				new Thread(new Runnable() {
					public void run() {
						Preview previewTmp = null;
						try {
							List previews = media.getPreviews();
							Image previewImage = serverPrinterModel
									.getImagePoolPreview(imageName.toString())
									.getImage();
							
							// The thread checks again for an empty name and only then sets it, so
							// frames filled in the meantime are left alone.
							for (int i = 0; i < previews.size(); i++) {
								previewTmp = (Preview) previews.get(i);
								
								if (previewTmp.getImageName().equals("")) {
									// Set the image IDs for the Preview
									previewTmp.setImageName(imageName.toString());
									setImage(previewTmp, previewImage);
									previewTmp.stopNotifier();
								}
							}
						} catch (Exception ex) {
							WorkflowManager.LOGGER
									.error(new StringBuffer().append(
											"Failed while trying to set the ")
											.append("image for the Preview: ")
											.append(previewTmp).toString(), ex);
						}
					}
				}).start();
			} else if (selectedPreview == null) {
				// Create a new frame for every image selected
				String name = null;
				
				// Each selected image becomes a new frame sized to that image, with rotation 0.
				for (int i = 0; i < newImages.size(); i++) {
					// Set the status
					imageName.delete(0, imageName.length());
					// The shared buffer is reused per image, and the name is copied out before the
					// buffer is cleared.
					name = imageName.append(newImages.get(i)).toString();
					long idTmp = StatusBar.setStatusMessage(new StringBuffer().append("Adding ")
									.append(name).toString(),
									0);
					imageName.delete(0, imageName.length());
					
					// Set the size of the frame to be equal to the size of the
					// image
					Size2D imageSize = Images.getSize(name);
					Preview newPreview = PreviewFactory.getInstance(null, media,
							new Frame(imageSize.getWidth(), imageSize
									.getHeight(), 0), null);
					
					// Set the image IDs for the Preview
					newPreview.setImageName(name);
					
					// Set the other attributes
					setPreviewAttributes(newPreview, name);
					// The location is cumulative. With a start of (0,0) and three images, the
					// frames land at (0,0), (1,1) and (3,3).
					media.addPreview(newPreview);
					location.setLocation(location.getX() + i, location.getY()
							+ i);
					// The same location object is passed to every new preview.
					newPreview.setImageLocation(location);
					// Let the Media know that a preview has changed
					media.previewChanged(newPreview);
					
					StatusBar.clearStatusMessage(idTmp);
					
					// Fire a thread to get the preview image
					new Thread(new Runnable() {
						public void run() {
							try {
								newPreview.startNotifier();
								setImage(newPreview, serverPrinterModel
										.getImagePoolPreview(newPreview
												.getImageName()).getImage());
								newPreview.stopNotifier();
							} catch (Exception ex) {
								WorkflowManager.LOGGER
										.error(
												new StringBuffer()
														.append(
																"Failed while trying to set the ")
														.append(
																"image for the Preview: ")
														.append(newPreview)
														.toString(), ex);
							}
						}
					}).start();
				}
			} else {
				// Add this image to the currently selected frame
				imageName.append(newImages.get(0));
				
				// Set the status
				long idTmp = StatusBar.setStatusMessage(new StringBuffer()
								.append("Setting ")
								.append("the frame located at ").append(
										numFormat.format(selectedPreview
												.getFrame().getX())).append(
										", ")
								.append(
										numFormat.format(selectedPreview
												.getFrame().getY())).append(
										" cm to ").append(imageName)
								.toString(),
						0);
				
				// Set the image IDs for the Preview
				selectedPreview.setImageName(imageName.toString());
				
				// Set the other attributes
				setPreviewAttributes(selectedPreview, imageName.toString());
				
				// Let the Media know that a preview has changed
				media.previewChanged(selectedPreview);
				
				StatusBar.clearStatusMessage(idTmp);
				
				// Fire a thread to get the preview image
				new Thread(new Runnable() {
					public void run() {
						try {
							selectedPreview.startNotifier();
							setImage(selectedPreview, serverPrinterModel
									.getImagePoolPreview(
											imageName.toString()).getImage());
							selectedPreview.stopNotifier();
						} catch (Exception ex) {
							WorkflowManager.LOGGER
									.error(new StringBuffer().append(
											"Failed while trying to set the ")
											.append("image for the Preview: ")
											.append(selectedPreview)
											.toString(), ex);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			WorkflowManager.LOGGER.error("Failed to get image pool preview", e);
		}
	}
	
	/**
	 * Sets the Image created out of the preview, rotated according to the
	 * frame's rotation method.
	 * 
	 * @param previewImage
	 *            The Image set on the Preview.
	 */
	static void setImage(final Preview aPreview, final Image previewImage) {
		// Rotation method 1 turns the image clockwise, 3 turns it counter-clockwise and 2 turns it
		// by 180; any other value leaves it unrotated.
		if (aPreview.getFrame().getRotationMethod() == 1) {
			aPreview.setImage(ImageOps.rotateImageClockwise(previewImage));
		} else if (aPreview.getFrame().getRotationMethod() == 3) {
			aPreview.setImage(ImageOps.rotateImageCounterClockwise(previewImage));
		} else if (aPreview.getFrame().getRotationMethod() == 2) {
			aPreview.setImage(ImageOps.rotateImage180(previewImage));
		} else {
			aPreview.setImage(previewImage);
		}
	}
	
	/**
	 * Set the size of the image for this Preview.
	 * 
	 * @param imageName
	 *            The name of the image.
	 */
	private static void setImageSize(final Preview newPreview,
			final String imageName) throws Exception {
		// set the size of the image
		final Size2D imageSize = Images
				.getSize(imageName);
		
		// If the frame is supposed to be rotated, then reverse the height and
		// width
		if (newPreview.getFrame().getRotationMethod() == 1
				|| newPreview.getFrame().getRotationMethod() == 3) {
			// Rotations by a quarter turn swap the sizes. For example, 10 x 4 becomes 4 x 10,
			// while 180 keeps the size as it is.
			imageSize.setSize(imageSize.getHeight(), imageSize.getWidth());
		}
		
		// Set the size of the image
		newPreview.setImageSize(imageSize);
	}
	
	/**
	 * The point is kept by reference, so later frames move the caller's object as well.
	 */
	public void setLocation(Point2D.Double location) {
		this.location = location;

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
		this.selectedPreview = newPreview;
	}
	
	/**
	 * Update the attributes for this Preview that may or may not have been
	 * modified during editing.
	 * 
	 * @param previewToUpdate
	 *            The Preview to be updated.
	 */
	private static void setPreviewAttributes(final Preview previewToUpdate,
			String previewImageID) throws Exception {
		// Set the size of the image
		setImageSize(previewToUpdate, previewImageID);
		
		// Set the plates
		previewToUpdate.setImagePlates(Images.getPlates(previewImageID));
		
		// Set the available match types that correspond to the color space/
		// map type of this Preview
		previewToUpdate.setMatches(JobConfiguration.getAvailableMatches(
				previewToUpdate.getColorSpace()));
	}
	
	
}
