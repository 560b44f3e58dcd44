/*
 * Guides the user through calibrating one printer and color-set instance in four steps: choose a
 * spectro, pick and print a color table, read its patches, then verify the readings and calibrate.
 * The panes pass data to each other through the wizard's package-private fields. Each pane's
 * unload stores its result (spectro, spectroType, colorTableData, colorTable), and the next pane's
 * load reads it, so the panes depend on the order in which createLayout adds them. Choices are
 * saved in ColorManager.PROPERTIES and restored when a pane loads again. The last pane's unload
 * runs calibratePrinter, which writes the readings to a .clb file, calls the server calibration
 * and records the result in the database.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.ReadingsCalculations;
import com.gardarix.itech.pt.gui.widget.color.SelectColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.VerifyCalibrationPane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CalibratePrinterWizard extends Wizard {

	/**
	 * Property keys under which this wizard remembers the spectro, spectro type, color table and
	 * read mode between runs.
	 */
	private static final String PROPERTY_SPECTRO_NAME = "CalibratePrinterWizard.spectro";
	private static final String PROPERTY_SPECTRO_TYPE = "CalibratePrinterWizard.spectroType";
	private static final String PROPERTY_COLOR_TABLE = "CalibratePrinterWizard.colorTable";
	private static final String PROPERTY_READ_MODE = "CalibratePrinterWizard.readMode";

	/**
	 * Set when the spectro pane unloads; later panes read it, and the window listener releases it
	 * on close.
	 */
	Spectro spectro;
	/**
	 * Set when the color table pane unloads; it feeds the reference lookup and the database record
	 * written by calibratePrinter.
	 */
	String spectroType;

	/**
	 * Set by the read pane only when getLoadOperation() returns 1; the verify pane and
	 * calibratePrinter both read it.
	 */
	ColorPatchTable colorTable;
	DataSet colorTableData;

	/**
	 * Supplies the keys, names and pchr values used throughout; the constructor reads it to build
	 * the title, so it cannot be null.
	 */
	private DataSet printerData;
	private DataSet matchData;

	/**
	 * Holds the most recently dispatched print job; its directory is set only after the dispatcher
	 * returns a job id.
	 */
	private Job calibrationJob;

	/**
	 * Uses no parent frame and a modal dialog.
	 */
	public CalibratePrinterWizard(DataSet printerData, DataSet matchData) {
		this(null, true, printerData, matchData);
	}

	public CalibratePrinterWizard(JFrame parent, boolean modal,
			DataSet printerData, DataSet matchData) {
		// Builds a title such as "Printer Calibration: <printer_inst_name> <color_set_inst_name>"
		// from the first values in printerData.
		super(parent, modal, new StringBuffer("Printer Calibration: ").append(
				printerData.getFirst("printer_inst_name")).append(" ").append(
				printerData.getFirst("color_set_inst_name")).toString());
		this.printerData = printerData;
		this.matchData = matchData;

		createLayout();
		setSize(new Dimension(700, 500));

		// Releases the spectro on both closing and closed events, skipping the release while no
		// spectro has been chosen.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent event) {
				if (spectro != null) {
					spectro.release();
				}
			}

			public void windowClosing(WindowEvent event) {
				if (spectro != null) {
					spectro.release();
				}
			}
		});
	}

	/**
	 * Saves the readings from colorTable's model to ReadingsClbPath as "<pchr>.clb", then
	 * calibrates the server from that file using a profile built from printerData and the
	 * readings' point count, and stamps the database with the spectro type and the current time.
	 * For example, pchr "P1" gives the file "P1.clb". On any exception the user sees an error
	 * dialog, the failure is logged and cancelPaneChange is called.
	 */
	final void calibratePrinter(boolean smoothing) {
		String printerInstKey = (String) printerData.getFirst("printer_inst_key");
		String colorSetInstKey = (String) printerData.getFirst("color_set_inst_key");
		String pchr = (String) printerData.getFirst("pchr");
		try {
			Clb clb = ((ColorPatchTableModel) (colorTable.getModel())).getReadings();
			String path = FileUtilities.getNormalizedPath(ServerProps.ReadingsClbPath, new StringBuffer(String.valueOf(pchr)).append(".clb").toString());
			ColorUtilClient.getServerColorUtil().writeClb(clb, path);
			CalibUtilClient.getServerCalibUtil().calibrate(path, new ColorProfile(printerData), smoothing, clb.getNumberOfPoints());
			DatabaseClient.getServerInstance().calibratePrinterChr(pchr, printerInstKey, colorSetInstKey, spectroType, new Date().getTime());
			// Forms PrinterInstancesPath/<printerInstKey>/<colorSetInstKey>/suspend.clb; the file
			// is deleted only after every step above succeeded.
			String suspendPath = FileUtilities.getNormalizedPath(new StringBuffer(String.valueOf(ServerProps.PrinterInstancesPath)).append("/").append(printerInstKey).append("/").append(colorSetInstKey).toString(),
					"suspend.clb");
			File suspendFile = new File(suspendPath);
			if (suspendFile.exists()) {
				suspendFile.delete();
			}
		} catch (Exception ex) {
			String msg = new StringBuffer("Failed to calibrate ").append(printerInstKey).append("(").append(colorSetInstKey).append(")").toString();
			JOptionPane.showMessageDialog(this, msg, "Calibration Failed", JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, ex);
			cancelPaneChange();
		}
	}

	/**
	 * Builds the four panes as anonymous subclasses whose load/unload overrides move data through
	 * the wizard fields; the addPane calls at the end fix the step order.
	 */
	public void createLayout() {
		// Select Spectro pane
		SelectSpectroPane selectSpectroPane = new SelectSpectroPane(this, "Select a Spectro...",
				"Welcome to the Printer Calibration Wizard.  Printer calibration should be performed to correct any shift in the print color.  Control and image strips can be read to detect any color shift.\n\nSelect the spectrophotometer to use for taking calibration readings.  A spectro must be registered with 'Add' before it can be used.\n\nClick 'Next' to continue...") {
			public void load() {
				super.load();
				// Preselects the last used spectro only when a non-blank name was saved.
				String spectroName = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_NAME, "").trim();
				if (spectroName.length() > 0) {
					setSelectedSpectro(spectroName);
				}
			}

			public void unload() {
				super.unload();
				// Captures the chosen spectro for later panes; its name is saved only if a spectro
				// was actually returned.
				spectro = getSpectro();
				if (spectro != null) {
					ColorManager.PROPERTIES.setProperty(
							PROPERTY_SPECTRO_NAME, spectro.getDeviceInfo().getName());
				}
			}
		};

		final SelectColorTablePane selectColorTablePane = new SelectColorTablePane(
				this,
				"Print a Color Table...",
				"Print a color table on the printer that you are calibrating.  The color table contains color samples that will be read with the spectro.  The readings will be used to correct the colors printed after calibration.  A larger sample of colors will result in a more accurate color correction.\n\nClick 'Next' to continue...") {
			public DataSet getColorTableData(String spectroType) {
				return getColorTables(spectroType);
			}

			public void load() {
				super.load();
				// Here spectro still refers to the wizard field; the local String declared on the
				// next line shadows it for the rest of this method.
				setSpectro(spectro);
				String spectro = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
				String colorTable = ColorManager.PROPERTIES.getProperty(PROPERTY_COLOR_TABLE, "").trim();
				// Restores the saved color table only when both the saved spectro type and the
				// saved table name are non-blank.
				if ((spectro.length() > 0) && (colorTable.length() > 0)) {
					setColorTable(spectro, colorTable);
				}
			}

			public void unload() {
				super.unload();
				spectroType = getSelectedSpectro();
				colorTableData = getSelectedColorTableData();
				ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_TYPE, spectroType);
				ColorManager.PROPERTIES.setProperty(PROPERTY_COLOR_TABLE, (String) colorTableData.getFirst("color_table"));
			}
		};
		selectColorTablePane.setDefaultNumberOfPoints(328);
		// Printing sends the currently selected table together with an annotation strip that
		// carries the text "Printer Calibration Readings".
		selectColorTablePane.addPrintAction(new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				ArrayList quoteMsg = new ArrayList();
				quoteMsg.add("Printer Calibration Readings");
				printColorTable(selectColorTablePane.getSelectedColorTableData(),
						AnnotationChooser.createAnnotationStrip(quoteMsg));
			}
		}

		);

		ReadColorTablePane readColorTablePane = new ReadColorTablePane(this,
				"Take the Calibration Readings...",
				"Read desired color patches with the spectro.  Click 'Next' to continue...") {
			public void load() {
				super.load();
				setSpectro(spectro);
				// Relies on colorTableData and spectroType set by the previous pane;
				// getReferenceClb can return null after it has already shown an error.
				String imageFile = (String) colorTableData.getFirst("image_file");
				setColorTable(FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, imageFile),
						(String) colorTableData.getFirst("description"),
						getReferenceClb());
				String spectro = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
				String readMode = ColorManager.PROPERTIES.getProperty(PROPERTY_READ_MODE, "").trim();
				if ((spectro.length() > 0) && (readMode.length() > 0)) {
					setReadMode(spectro, readMode);
				}
				// The delta-E method is stored under a generic "Wizard." key rather than this
				// class's prefix.
				String deltaEMethod = ColorManager.PROPERTIES.getProperty("Wizard.deltaEMethod", "").trim();
				if (deltaEMethod.length() > 0) {
					setDeltaEMethod(deltaEMethod);
				}
			}

			public void unload() {
				super.unload();
				// Acts only when getLoadOperation() returns 1. If the patch count differs from the
				// reading count, the user is asked whether to fill the blanks; answering No makes
				// the owner cancel the pane change. The read mode and delta-E method are saved in
				// either case.
				if (getLoadOperation() == 1) {
					colorTable = getColorPatchTable();
					ReadingsCalculations calcs = colorTable.getCalculations();
					if ((calcs.getNumPatches() != calcs.getNumReadings())
							&& (JOptionPane.showConfirmDialog(this,
									"Do you want to fill the blank patches with the expected values?",
									"Readings Incomplete", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)) {
						getOwner().cancelPaneChange();
					}
					ColorManager.PROPERTIES.setProperty(PROPERTY_READ_MODE, getSelectedReadMode());
					ColorManager.PROPERTIES.setProperty("Wizard.deltaEMethod", getSelectedDeltaEMethod().getName());
				}
			}
		};
		readColorTablePane.setLoadReadingsPath(ServerProps.ReadingsClbPath);

		VerifyCalibrationPane verifyCalibrationPane = new VerifyCalibrationPane(
				this,
				"Verify the Calibration Readings...",
				"Determine if the calibration readings are accurate.  If any of the delta-E values are out of range you may want to go back and modify the readings.  When you are satisfied with the readings, click 'Finish' to save your calibration...") {
			public void load() {
				super.load();
				// Shows the same ColorPatchTable object that the read pane captured, so edits made
				// here are the readings calibratePrinter later saves.
				setColorTable((String) colorTableData.getFirst("description"),
						colorTable);
			}

			public void unload() {
				super.unload();
				if (getLoadOperation() == 1) {
					// Starting calibration from unload ties it to leaving the verify pane when
					// getLoadOperation() is 1, passing the pane's smoothing choice.
					calibratePrinter(getUseSmoothing());
				}
			}
		};
		verifyCalibrationPane.setSaveReadingsPath(ServerProps.ReadingsClbPath);

		// This order defines the step sequence, and the field hand-offs above assume it.
		addPane(selectSpectroPane);
		addPane(selectColorTablePane);
		addPane(readColorTablePane);
		addPane(verifyCalibrationPane);
	}

	/**
	 * Fetches every color table from the database server and applies a filter for the given
	 * spectro type; on failure it only logs and returns null.
	 */
	final DataSet getColorTables(String spectroType) {
		try {
			DataSet colorTables = DatabaseClient.getServerInstance().getColorTables();
			colorTables.setFilter(DataSetFilterFactory.getColorTableSpectroFilter(spectroType));
			return colorTables;
		} catch (Exception ex) {
			ColorManager.LOGGER.error("Failed to get the color table data", ex);
		}
		return null;
	}

	/**
	 * Uses the "pchr_file" column, which differs from the "pchr" column calibratePrinter uses for
	 * the readings file name; any server error is passed to the caller.
	 */
	private String getPchrPath() throws Exception {

		String printerTypeKey = (String) printerData.getFirst("printer_type_key");
		String printerInstKey = (String) printerData.getFirst("printer_inst_key");
		String colorSetKey = (String) printerData.getFirst("color_set_key");
		String colorSetInstKey = (String) printerData.getFirst("color_set_inst_key");
		String pchr = (String) printerData.getFirst("pchr_file");

		return PrinterModelClient.getServerPrinterModel()
				.findPrinterPath(
						printerTypeKey,
						colorSetKey,
						printerInstKey,
						colorSetInstKey,
						pchr);
	}

	/**
	 * Asks the color server for the reference values of the chosen table image for the current
	 * spectro type and printer path. On failure it shows the exception message, logs without the
	 * stack trace, calls cancelPaneChange and returns null.
	 */
	final Clb getReferenceClb() {
		String imageFile = (String) colorTableData.getFirst("image_file");
		String colorTablePath = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, imageFile);
		try {
			return ColorUtilClient.getServerColorUtil().getMeasurementReference(spectroType, colorTablePath,
					getPchrPath());
		} catch (Exception ex) {
			String msg = new StringBuffer("Failed to load the color table references. (").append(ex.getMessage()).append(")").toString();
			JOptionPane.showMessageDialog(this, msg, "Load Failed", JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg);
			cancelPaneChange();
		}
		return null;
	}

	/**
	 * Builds a calibration measurement job from the table image, matchData, printerData and the
	 * strip, dispatches it, and points the job at LocalJobsPath/<jobId>. For example, job id "42"
	 * produces "Job 42 was sent to printer <name>." A failure shows an error and logs it but does
	 * not cancel any pane change.
	 */
	final void printColorTable(DataSet colorTableData, Strip strip) {
		try {
			String imageFile = (String) colorTableData.getFirst("image_file");
			calibrationJob = ColorUtilClient.getServerColorUtil().getMeasurementJob(MeasurementJob.JOB_TYPE_CALIBRATION, imageFile, matchData, printerData, strip);
			String jobId = JobDispatcherClient.getServerJobDispatcher().dispatch(calibrationJob, 0);
			calibrationJob.setDirectory(FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath, jobId));

			String printerName = (String) printerData.getFirst("printer_inst_name");
			String msg = new StringBuffer("Job ").append(jobId).append(" was sent to printer ").append(printerName).append(".").toString();
			JOptionPane.showMessageDialog(this, msg, "Job Sent", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			String msg = "The color patch table failed to print";
			JOptionPane.showMessageDialog(this, msg, "Print Failed", JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, ex);
		}
	}
}
