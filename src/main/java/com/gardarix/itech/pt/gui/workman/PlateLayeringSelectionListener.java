/*
 * Reacts to selection changes in the PlatesPanel plate list by enabling that panel's controls and
 * choosing which preview the image shows. With no row selected, the buttons are disabled and a
 * composite of all plates is fetched from the server printer model on a background thread. With a
 * plate selected, the ignore checkbox is synced to the plate and that plate's preview is fetched
 * on the calling thread. The changingLayer flag, set by the panel's arrow buttons, suppresses both
 * fetches while a moved plate is reselected.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Plate;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;

import java.awt.Cursor;
import java.awt.Image;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
 * ListSelectionListener for the plate layering List in PlatesPanel.
 * 
 */
class PlateLayeringSelectionListener implements ListSelectionListener {

	/**
	 * Panel whose package-visible fields (preview, list, buttons, checkbox, chooser) this listener
	 * reads and changes directly.
	 */
	private PlatesPanel panel;
	/**
	 * While true, valueChanged still updates the controls but fetches no image, so reselecting a
	 * moved plate keeps the preview it already shows.
	 */
	private boolean changingLayer;

	/**
	 * Only the most recently started composite fetch is kept; each setCompositeImage call replaces
	 * it, so a join waits for the latest one only.
	 */
	private Thread compositeImageThread;

	public PlateLayeringSelectionListener(PlatesPanel panel) {
		this.panel = panel;
	}

	/**
	 * Blocks until the latest composite fetch ends, or returns at once if none was started; an
	 * interrupt is printed and swallowed, so it may return before the thread finishes.
	 */
	void joinCompositeImageThread() {
		if (compositeImageThread != null) {
			try {
				compositeImageThread.join();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * @param changingLayer
	 */
	public void setChangingLayer(boolean changingLayer) {
		this.changingLayer = changingLayer;
	}

	/**
	 * Returns as soon as the thread starts, before the image arrives; the preview's notifier runs
	 * for the whole fetch and is stopped in finally, even when the fetch fails.
	 */
	void setCompositeImage() {
		compositeImageThread = new Thread(new Runnable() {

			public void run() {
				try {
					WorkflowManager.LOGGER
							.debug("Preparing to call panel.preview.startNotifier()");

					panel.preview.startNotifier();

					String jobId = panel.preview.getImageSource();
					String imageName = panel.preview.getImageName();
					Plates plates = panel.preview.getImagePlates();
					Image image = null;
					PrinterModel model = PrinterModelClient
							.getServerPrinterModel();

					// A null image source means the image belongs to no job, so the job-free
					// composite call is used; otherwise the job id goes along with the name and
					// plates.
					if (jobId == null) {
						image = model.getImageCompositePreview(imageName,
								plates).getImage();
					} else {
						image = model.getJobImageCompositePreview(jobId,
								imageName, plates).getImage();
					}
					// The server image is rotated by the frame's rotation method before display,
					// and clearing the current plate marks the preview as showing the composite
					// rather than one plate.
					panel.preview.setImage(ImageOps.rotateImage(image, panel.preview.getFrame().getRotationMethod()));
					panel.preview.getImagePlates().setCurrentPlate(null);

				} catch (Exception e) {
					// Any failure is logged and reported in a dialog raised from this background
					// thread, naming the image.
					String errorMessage = new StringBuffer(
							"Could not retrieve the composite image for ")
							.append(panel.preview.getImageName()).toString();
					WorkflowManager.LOGGER.error(errorMessage, e);
					JOptionPane.showMessageDialog(panel.list, errorMessage,
							"Plate Error", JOptionPane.ERROR_MESSAGE);
				} finally {
					panel.preview.stopNotifier();
				}
			}
		});

		compositeImageThread.start();
	}

	/**
	 * Fetches one plate's preview synchronously, rotates it like the composite and records the
	 * plate as current; on failure the preview is left unchanged and the dialog names the plate
	 * colour.
	 */
	public void setPlateImage(Plate plate) {
		try {
			String imageName = panel.preview.getImageName();
			String jobId = panel.preview.getImageSource();
			Image image = null;
			PrinterModel model = PrinterModelClient.getServerPrinterModel();

			if (jobId == null) {
				image = model.getImagePlatePreview(imageName, plate).getImage();
			} else {
				image = model.getJobImagePlatePreview(jobId, imageName, plate)
						.getImage();
			}
			panel.preview.setImage(ImageOps.rotateImage(image, panel.preview.getFrame().getRotationMethod()));
			panel.preview.getImagePlates().setCurrentPlate(plate);

		} catch (Exception e) {
			String errorMessage = new StringBuffer(
					"Could not retrieve the plate for ").append(
					plate.getPlateColor()).toString();
			WorkflowManager.LOGGER.error(errorMessage, e);
			JOptionPane.showMessageDialog(panel.list, errorMessage,
					"Plate Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Index -1 means nothing is selected: moving, spot colours and ignoring are all turned
		// off, since each acts on a selected plate.
		if (panel.list.getSelectedIndex() == -1) {
			panel.upButton.setEnabled(false);
			panel.downButton.setEnabled(false);
			panel.spotColorChooser.setAcceptingSpotColorsEnabled(false);
			panel.ignorePlateCheckBox.setEnabled(false);
			panel.ignorePlateCheckBox.setSelected(false);
			// With a preview, the composite is shown again unless a layer move is in progress;
			// with no preview, the list is simply emptied.
			if (panel.preview != null) {
				if (!changingLayer) {
					// The composite fetch runs on its own thread, so the wait cursor is reset
					// almost at once; the plate branch below keeps it for the whole blocking
					// fetch.
					panel.list.setCursor(new Cursor(Cursor.WAIT_CURSOR));

					setCompositeImage();

					panel.list.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} else
				((DefaultListModel) panel.list.getModel()).removeAllElements();
		} else {
			panel.spotColorChooser.setAcceptingSpotColorsEnabled(true);
			panel.ignorePlateCheckBox.setEnabled(true);
			// The checkbox is set from the plate's own flag while the check box listener's
			// changing-plates flag is true, so the item event this fires arrives with the flag
			// raised.
			panel.checkBoxListener.setChangingPlates(true);
			panel.ignorePlateCheckBox
					.setSelected(((Plate) panel.list.getSelectedValue())
							.isIgnorePlateEnabled());
			panel.checkBoxListener.setChangingPlates(false);
			if (!changingLayer) {
				panel.list.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				setPlateImage((Plate) panel.list.getSelectedValue());

				panel.list.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			// The first row cannot move up and the last cannot move down; a single-row list
			// matches the first branch, leaving both disabled.
			if (panel.list.getSelectedIndex() == 0) {
				panel.upButton.setEnabled(false);
				panel.downButton.setEnabled(panel.list.getModel().getSize() > 1);
			} else if (panel.list.getSelectedIndex() == panel.list.getModel()
					.getSize() - 1) {
				panel.upButton.setEnabled(true);
				panel.downButton.setEnabled(false);
			} else {
				panel.upButton.setEnabled(true);
				panel.downButton.setEnabled(true);
			}
		}
	}

}
