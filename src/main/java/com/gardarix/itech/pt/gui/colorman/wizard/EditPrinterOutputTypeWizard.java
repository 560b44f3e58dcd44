/*
 * Drives a printer characterization through a fixed row of wizard panes: choose a spectro, read
 * ink tables, read gray balance tables, read characterization tables, then verify and register the
 * output type. Each read pane's unload hook either steps to the next image or job in its series
 * and vetoes the page change, or, at the end of the series, saves readings, passes them to the
 * server calibration utility and prints the next pane's tables. The ink step writes a tone curve
 * file whose path is kept in tcfFilePath, and the gray step keeps updating that file. Printing
 * goes through printCharacterizePrinterJob, which builds and dispatches a multi-measurement job.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.gui.widget.color.VerifyCharacterizationPane;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.ColorSetType;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.PrinterType;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EditPrinterOutputTypeWizard extends Wizard
{

	/**
	 * Key under which the chosen spectro's name is stored in ColorManager.PROPERTIES; the spectro
	 * pane reads it on load and writes it on unload, so the choice carries to the next run.
	 */
	private static final String PROPERTY_SPECTRO_NAME = "CharacterizePrinterWizard.spectro";
	private static final String PROPERTY_READ_MODE = "CharacterizePrinterWizard.readMode";

	DataSet printerTemplateData;
	PrinterProperties properties;

	Spectro spectro;
	/**
	 * Set only when unloadInkPane finishes the last ink job; unloadGrayPane passes it to
	 * updateToneCurveFile, so the gray step depends on the ink step having completed.
	 */
	private String tcfFilePath;
	/**
	 * Created in createLayout, but filled with a spectro and table series only when the spectro
	 * pane unloads.
	 */
	CharacterizePrinterReadPane readInksPane;
	CharacterizePrinterReadPane readGrayPane;
	CharacterizePrinterReadPane readPchrPane;

	public EditPrinterOutputTypeWizard(DataSet printerTemplateData)
	{
		this(null, false, printerTemplateData);
	}

	public EditPrinterOutputTypeWizard(JFrame owner, boolean modal,
			DataSet printerTemplateData)
	{

		super(owner, modal, "Edit a Printer Output Type");

		this.printerTemplateData = printerTemplateData;

		createLayout();

		setSize(new Dimension(700, 500));

		// The spectro is released on both closing and closed, so a window disposed without a
		// closing event still frees the device.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (spectro != null)
					spectro.release();
			}
			public void windowClosed(WindowEvent e)
			{
				if (spectro != null)
					spectro.release();
			}
		});
	}

	public void cancel()
	{
	}

	/**
	 * Only the first string of the characterization readings is passed on. The reference file
	 * comes from the color set type and is placed under PrinterClassesPath joined with
	 * "printerType/outputChr". For example, printerType "P1" and outputChr "matte" give a
	 * directory of PrinterClassesPath plus "P1/matte".
	 */
	final void characterizePrinter(String printerType, String outputChr, boolean useStdTcf)
			throws Exception
	{
		String[] readings = readPchrPane.getAllReadings();
		String fileName = properties.getColorSetType().getPchrReferenceFileName();

		String directory = FileUtilities.getNormalizedPath(
				ServerProps.PrinterClassesPath, printerType + "/" + outputChr);
		fileName = FileUtilities.getNormalizedPath(directory, fileName);

		CalibUtilClient.getServerCalibUtil().characterize(readings[0], fileName, useStdTcf);
	}

	public void createLayout()
	{
		final String printerType = (String) printerTemplateData.getFirst("printer_type_key");
		final String outputFolder = (String) printerTemplateData.getFirst("color_set_key");

		addPane(new SelectSpectroPane(this, "Select a Spectro...",
				"Select the spectrophotometer to use for taking characterization readings."
						+ "  A spectro must be registered with 'Add' before it can be used.\n\nClick 'Next' to continue...")
		{

			public void load()
			{
				super.load();

				// A missing or blank stored name leaves the pane's default selection in place.
				String spectroName = ColorManager.PROPERTIES.getProperty(
						PROPERTY_SPECTRO_NAME, "").trim();
				if (spectroName.length() > 0)
					setSelectedSpectro(spectroName);

			}

			public void unload()
			{
				super.unload();

				spectro = getSpectro();
				if (spectro != null)
					ColorManager.PROPERTIES
							.setProperty(PROPERTY_SPECTRO_NAME, spectro
									.getDeviceInfo().getName());

				// Each of the three read panes gets the spectro and a table series found for the
				// spectro's type. A null series shows an error and vetoes leaving this pane.
				try
				{
					String spectroType = spectro.getDeviceInfo().getType();

					readInksPane.setSpectro(spectro);
					readInksPane.setTables(CharacterizePrinterSeries
							.findInksSeries(spectroType, printerTemplateData));
					if (readInksPane.getTables() == null)
					{
						JOptionPane.showMessageDialog(getOwner(),
								"Could not locate a set of ink tables",
								"Missing Ink Tables", JOptionPane.ERROR_MESSAGE);
						getOwner().cancelPaneChange();
					}

					readGrayPane.setSpectro(spectro);
					readGrayPane.setTables(CharacterizePrinterSeries
							.findGraySeries(spectroType, printerTemplateData));
					if (readGrayPane.getTables() == null)
					{
						JOptionPane
								.showMessageDialog(getOwner(),
										"Could not locate a set of gray balance tables",
										"Missing Gray Tables",
										JOptionPane.ERROR_MESSAGE);
						getOwner().cancelPaneChange();
					}

					readPchrPane.setSpectro(spectro);
					readPchrPane.setTables(CharacterizePrinterSeries
							.findPchrSeries(spectroType, printerTemplateData));
					if (readPchrPane.getTables() == null)
					{
						JOptionPane
								.showMessageDialog(getOwner(),
										"Could not locate a set of characterization tables",
										"Missing Chr Tables",
										JOptionPane.ERROR_MESSAGE);
						getOwner().cancelPaneChange();
					}

					// The ink tables are printed here, so the prints already exist when the ink
					// read pane asks for readings. A print failure vetoes the move.
					try
					{
						printCharacterizePrinterSeries(readInksPane.getTables());
						JOptionPane.showMessageDialog(this,
								"Ink table(s) were sent to the printer",
								"Ink Duty Print", JOptionPane.INFORMATION_MESSAGE);
					}
					catch (Exception e1)
					{
						String errMsg = "Failed to print the ink table(s)";
						ColorManager.LOGGER.error(errMsg, e1);
						JOptionPane.showMessageDialog(getOwner(), errMsg,
								"Print Failed", JOptionPane.ERROR_MESSAGE);
						getOwner().cancelPaneChange();
					}

				}
				catch (Exception e)
				{
					String errMsg = "Failed to load the set of ink tables";
					ColorManager.LOGGER.error(errMsg, e);
					JOptionPane.showMessageDialog(getOwner(), errMsg,
							"Load Failed", JOptionPane.ERROR_MESSAGE);
					getOwner().cancelPaneChange();
				}
			}
		});

		readInksPane = new CharacterizePrinterReadPane(this, "Create the Ink Duty")
		{
			public void unload()
			{
				// The pane's own unload runs first; unloadInkPane then decides whether to stay on
				// this pane or let the wizard move on.
				super.unload();
				unloadInkPane();
			}
		};
		// Prev is disabled on every read pane and on the verify pane, so the user can only go
		// forward through the series.
		readInksPane.enablePrevButton(false);
		addPane(readInksPane);

		readGrayPane = new CharacterizePrinterReadPane(this, "Update the Gray Balance")
		{
			public void unload()
			{
				super.unload();
				unloadGrayPane();
			}
		};
		readGrayPane.enablePrevButton(false);
		addPane(readGrayPane);

		readPchrPane = new CharacterizePrinterReadPane(
				this,
				"Characterize the Printer")
		{
			public void unload()
			{
				super.unload();
				unloadChrPane();
			}
		};
		readPchrPane.enablePrevButton(false);
		addPane(readPchrPane);

		WizardPane verifyPane = new VerifyCharacterizationPane(this,
				"Verify the Readings",
				"Click 'Finish' to characterize the Output Type Profile...")
		{
			public void load()
			{
				super.load();
			}

			public void unload()
			{
				super.unload();

				// Finish runs characterization with getUseSmoothing as the useStdTcf flag. It then
				// registers the color set for the printer type and links it to the printer
				// instance named by printer_inst_key. Any failure shows "Create Failed" and vetoes
				// the change.
				try
				{
					PrinterType printerType = properties.getPrinterType();
					ColorSetType colorSetType = properties.getColorSetType();
					characterizePrinter(printerType.getKey(),
							colorSetType.getKey(), getUseSmoothing());
					DatabaseClient.getServerInstance().addColorSet(
							printerType.getKey(), colorSetType.getKey(),
							colorSetType.getName(),
							colorSetType.getDescription(),
							properties.getMediaAttribute().getKey(),
							properties.getModeAttribute().getKey(),
							colorSetType.getPchrReferenceFileName(),
							colorSetType.getToneCurveFileName());
					String instanceKey = (String) printerTemplateData.getFirst("printer_inst_key");
					DatabaseClient.getServerInstance().addColorSetInstance(instanceKey, colorSetType.getKey());
				}
				catch (Exception e)
				{
					String errMsg = "Failed to create the output type";
					ColorManager.LOGGER.error(errMsg, e);
					JOptionPane.showMessageDialog(this, errMsg, "Create Failed", JOptionPane.ERROR_MESSAGE);
					getOwner().cancelPaneChange();
				}
			}
		};
		verifyPane.enablePrevButton(false);
		addPane(verifyPane);

	}

	private void printCharacterizePrinterJob(CharacterizePrinterSeries.CharacterizePrinterJob job)
			throws Exception
	{

		List images = job.getImages();

		// The lists are filled in parallel, so entry i of colors is the name of print image i.
		List printImages = new ArrayList(images.size());
		List colors = new ArrayList(images.size());

		for (Object image2 : images)
		{
			CharacterizePrinterSeries.CharacterizePrinterImage image = (CharacterizePrinterSeries.CharacterizePrinterImage) image2;
			
			printImages.add(image.getPrintImage());
			colors.add(image.getName());
		}

		Job multiMeasJob = MeasurementJob.getMultiMeasJob(
				MeasurementJob.JOB_TYPE_CHARACTERIZATION, printImages, null,
				properties, colors);
		// For a specialized-dither job, the dither number is stored as a string in the first
		// printer's "ditherMode" user setting before the job is dispatched.
		if (job.specializedDither())
		{
			Printer printer = (Printer) multiMeasJob.getPrinters().get(0);
			printer.getUserSetting().setStringValue("ditherMode", Integer.toString(job.getDither()));

		}
		multiMeasJob.setJobName(job.getName());
		String key = JobDispatcherClient.getServerJobDispatcher().dispatch(
				multiMeasJob, 0);
		// The local job directory is named after the key returned by dispatch, so it can only be
		// set after dispatching.
		multiMeasJob.setDirectory(FileUtilities.getNormalizedPath(
				ServerProps.LocalJobsPath, key));
	}

	/**
	 * Jobs print in series order. The first failure throws out of the loop, and the remaining jobs
	 * are not sent.
	 */
	final void printCharacterizePrinterSeries(CharacterizePrinterSeries series)
			throws Exception
	{

		for (Object key : series.getJobs())
		{
			CharacterizePrinterSeries.CharacterizePrinterJob job = (CharacterizePrinterSeries.CharacterizePrinterJob) key;
			printCharacterizePrinterJob(job);
		}
	}

	/**
	 * If the current job has more images, the pane moves to the next image; if there are more
	 * jobs, it moves to the next job. In both cases the page change is vetoed even when advancing
	 * failed. Only after the last image of the last job are the readings saved, and then only a
	 * save failure vetoes.
	 */
	final void unloadChrPane()
	{
		if (readPchrPane.hasMoreJobImages())
		{
			try
			{
				readPchrPane.nextJobImage();
			}
			catch (Exception e)
			{
				String errMsg = "Failed to load the next characterization table in the series";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Load Failed",
						JOptionPane.ERROR_MESSAGE);
			}
			cancelPaneChange();
		}
		else if (readPchrPane.hasMoreJobs())
		{
			try
			{
				readPchrPane.nextJob();
			}
			catch (Exception e)
			{
				String errMsg = "Failed to load the next characterization table in the series";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Load Failed",
						JOptionPane.ERROR_MESSAGE);
			}
			cancelPaneChange();
		}
		else
		{
			try
			{
				readPchrPane.saveCurrentReadings();
			}
			catch (Exception e)
			{
				String errMsg = "Failed to save the characterization readings";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Save Failed",
						JOptionPane.ERROR_MESSAGE);
				cancelPaneChange();
			}
		}
	}

	/**
	 * The gray pane has no next-job branch. After the last image, the server updates the tone
	 * curve file with this job's readings and returns the index of the gray job to run next, where
	 * a negative value means the gray balance is finished.
	 */
	final void unloadGrayPane()
	{
		if (readGrayPane.hasMoreJobImages())
		{
			try
			{
				readGrayPane.nextJobImage();
			}
			catch (Exception e)
			{
				String errMsg = "Failed to load the next gray table in the series";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Load Failed",
						JOptionPane.ERROR_MESSAGE);
			}
			cancelPaneChange();
		}
		else
		{
			try
			{
				readGrayPane.saveCurrentReadings();
				String[] grayReadings = readGrayPane.getCurrentJobReadings();

				int jobIndex = CalibUtilClient.getServerCalibUtil()
						.updateToneCurveFile(grayReadings, tcfFilePath,
								readGrayPane.getJobIndex());

				// When gray balance is done, the whole characterization series is printed and the
				// readings-load path carries over to the characterization pane. The move goes
				// ahead unless printing fails.
				if (jobIndex < 0)
				{
					try
					{
						printCharacterizePrinterSeries(readPchrPane.getTables());
						JOptionPane.showMessageDialog(this,
								"Characterization table(s) sent to the printer",
								"Characterization Print",
								JOptionPane.INFORMATION_MESSAGE);
						readPchrPane.setLoadReadingsPath(readGrayPane
								.getLoadReadingsPath());
					}
					catch (Exception e)
					{
						String errMsg = "Failed to print the characterization table(s)";
						ColorManager.LOGGER.error(errMsg, e);
						JOptionPane.showMessageDialog(getOwner(), errMsg,
								"Print Failed", JOptionPane.ERROR_MESSAGE);
						cancelPaneChange();
					}
				}
				else
				{
					try
					{
						// If the same index comes back, that job is repeated with its readings
						// cleared. For example, a return of 1 from job 1 clears and reprints job
						// 1, while a return of 2 switches to job 2 and prints it. Either way the
						// wizard stays on this pane.
						if (readGrayPane.getJobIndex() == jobIndex)
							readGrayPane.getColorPatchTable()
									.clearAllReadings();

						readGrayPane.setJobIndex(jobIndex);
						CharacterizePrinterSeries.CharacterizePrinterJob job = readGrayPane.getCurrentJob();

						printCharacterizePrinterJob(job);
						JOptionPane
								.showMessageDialog(this,
										"Gray balance table(s) sent to the printer",
										"Gray Balance Print",
										JOptionPane.INFORMATION_MESSAGE);
					}
					catch (Exception e)
					{
						String errMsg = "Failed to load or print the next gray balance table in the series";
						ColorManager.LOGGER.error(errMsg, e);
						JOptionPane.showMessageDialog(this, errMsg,
								"Load or Print Failed",
								JOptionPane.ERROR_MESSAGE);
					}
					cancelPaneChange();
				}
			}
			catch (Exception e)
			{
				// a cancelled pane change arrives here as an exception and is passed on
				if (e.getClass().toString()
						.indexOf("Wizard$CancelPaneChangeException") > 0)
				{
					cancelPaneChange();
				}
				else
				{
					String errMsg = "Failed to update the gray balance";
					ColorManager.LOGGER.error(errMsg, e);
					JOptionPane.showMessageDialog(this, errMsg,
							"Gray Balance Failed", JOptionPane.ERROR_MESSAGE);
					cancelPaneChange();
				}
			}
		}
	}

	/**
	 * Steps through images and jobs by the same rules as unloadChrPane. At the end it saves the
	 * readings, builds tcfFilePath from printer_type_key, color_set_key and tpc_file_name, and
	 * creates the tone curve file from all ink readings. It then prints only the gray pane's
	 * current job, not its whole series.
	 */
	final void unloadInkPane()
	{
		if (readInksPane.hasMoreJobImages())
		{
			try
			{
				readInksPane.nextJobImage();
			}
			catch (Exception e)
			{
				String errMsg = "Failed to load the next ink table in the series";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Load Failed",
						JOptionPane.ERROR_MESSAGE);
			}
			cancelPaneChange();
		}
		else if (readInksPane.hasMoreJobs())
		{
			try
			{
				readInksPane.nextJob();
			}
			catch (Exception e)
			{
				String errMsg = "Failed to load the next ink table in the series";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Load Failed",
						JOptionPane.ERROR_MESSAGE);
			}
			cancelPaneChange();
		}
		else
		{
			try
			{
				readInksPane.saveCurrentReadings();
				String tcfDirectory = FileUtilities.getNormalizedPath(
						ServerProps.PrinterClassesPath, printerTemplateData.getFirst("printer_type_key")
								+ "/" + printerTemplateData.getFirst("color_set_key"));
				tcfFilePath = FileUtilities.getNormalizedPath(tcfDirectory,
						(String) printerTemplateData.getFirst("tpc_file_name"));
				String[] inkReadings = readInksPane.getAllReadings();
				CalibUtilClient.getServerCalibUtil()
						.createToneCurveFile(inkReadings, tcfFilePath);
				try
				{
					printCharacterizePrinterJob(readGrayPane.getCurrentJob());
					JOptionPane
							.showMessageDialog(this,
									"Gray balance table(s) were sent to the printer",
									"Gray Balance Print",
									JOptionPane.INFORMATION_MESSAGE);
					// The readings-load path carries over only after a successful gray print.
					readGrayPane.setLoadReadingsPath(readInksPane
							.getLoadReadingsPath());
				}
				catch (Exception e)
				{
					String errMsg = "Failed to print the gray balance table(s)";
					ColorManager.LOGGER.error(errMsg, e);
					JOptionPane.showMessageDialog(getOwner(), errMsg,
							"Print Failed", JOptionPane.ERROR_MESSAGE);
					cancelPaneChange();

				}

			}
			catch (Exception e)
			{
				String errMsg = "Failed to create the ink duty file";
				ColorManager.LOGGER.error(errMsg, e);
				JOptionPane.showMessageDialog(this, errMsg, "Ink Duty Failed",
						JOptionPane.ERROR_MESSAGE);
				cancelPaneChange();
			}
		}
	}

	/**
	 * Rejects empty names, then filters the printer type's color sets for a color_set_key equal to
	 * outputTypeName ignoring case, so "Glossy" clashes with "GLOSSY". If the lookup itself fails,
	 * an error is shown but true is still returned.
	 */
	private boolean validateColorSetData(String outputTypeName, String mediaName)
	{
		String printerType = (String) printerTemplateData.getFirst("printer_type_key");

		if (!validateString("Output type name", outputTypeName))
			return (false);
		if (!validateString("Media name", mediaName))
			return (false);

		try
		{
			DataSet dataSet = DatabaseClient.getServerInstance().getColorSets(
					printerType);
			dataSet.setFilter(new DataSetFilter()
			{
				public boolean accept(DataSet dataSet, int rowIndex)
				{
					String name = (String) dataSet.getValueAt(rowIndex,
							"color_set_key");
					return (name.toUpperCase().equals(
							outputTypeName.toUpperCase()));
				}
			});
			if (dataSet.getRowCount() > 0)
			{
				JOptionPane.showMessageDialog(this, "Output type '"
						+ outputTypeName + "' already exists", "Invalid Data",
						JOptionPane.ERROR_MESSAGE);
				return (false);
			}
		}
		catch (Exception e)
		{
			String errMsg = "Failed to get color set data";
			ColorManager.LOGGER.error(errMsg, e);
			JOptionPane.showMessageDialog(this, errMsg, "Data Error",
					JOptionPane.ERROR_MESSAGE);

		}

		return (true);
	}

	/**
	 * Only the exact empty string fails; a blank string of spaces passes, and a null string throws
	 * NullPointerException from equals.
	 */
	private boolean validateString(String name, String string)
	{
		if (string.equals(""))
		{
			JOptionPane.showMessageDialog(this, name + " is not specified.",
					"Invalid Data", JOptionPane.ERROR_MESSAGE);
			return (false);
		}

		return (true);
	}
}
