package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.device.ColorChart;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Wizard with one pane that prints a paper sampling job built from the CMYK start value, step
 * counts and step sizes entered on the pane.
 */
public class SamplePaperWizard extends Wizard {
	/**
	 * The longest wait for the .info file of the generated image, which comes after the import
	 * gateway's stable time (30 seconds by default) and the preview.
	 */
	private static final long IMAGE_INFO_WAIT_MILLIS = 5 * 60 * 1000;

	private DataSet matchData;
	ColorMatch match;
	CMYKPoint cmykInput;

	public SamplePaperWizard(JFrame owner, boolean modal, DataSet dataSet, CMYKPoint cmykInput) {
		super(owner, modal, "Sample Paper Wizard");

		// get the match data
		matchData = dataSet;
		match = new ColorMatch(matchData);

		this.cmykInput = cmykInput;

		createLayout();
		setSize(new Dimension(700, 500));
	}

	public void createLayout() {
		final CreateSamplePaperPane pane = new CreateSamplePaperPane(this, "Create the Paper Sampling...", 
				"Welcome to the Paper Sampling wizard.  This wizard is used to edit the paper point visually through inspection of printed paper color patches.  Modify the initial CMYK value as desired.  The number and color of the sample patches created are determined from the CMYK step counts and sizes you enter.  Adjust these values and click 'Print' to print a paper sampling job.\n\nClick 'Next' to Continue...") {
			@Override
			public void load() {
				// Refills the pane with the CMYK value passed to the constructor each time the
				// pane loads.
				setCmykInput(SamplePaperWizard.this.cmykInput);
			}
		};

		pane.addPrintAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Throwing here sends control to the catch below, so the user sees the generic
					// failure dialog and the cause is logged.
					if (!match.hasPrinterData()) {
						throw new Exception("Printer data not available.");
					}

					String fileName = "PaperSample.tif";
					String localPath = FileUtilities.getNormalizedPath(ServerProps.GatewayImportColorTablePath, fileName);
					String localImagePath = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, fileName);

					// Stale output is deleted first so the wait loop below only ends when the new
					// .info file has been written.
					File imageFile = new File(localImagePath);
					if (imageFile.exists()) {
						imageFile.delete();
					}

					String imageInfoPath = FileUtilities.getServerNormalizedPath(ServerProps.ColorPatchTablePath, 
							"/previews/" + fileName + ".info");
					File imageInfoFile = new File(imageInfoPath);
					if (imageInfoFile.exists()) {
						imageInfoFile.delete();
					}

					// setup the job settings based on the printer properties
					NameValueObject settings = Stager.stageSettings(PrinterModelClient.getServerPrinterModel()
						.getPrinterProperties(match.getPrinterInstance(), match.getColorSetInstance(), true)
						.getUserSettings());

					// Both settings must be present and numeric; a missing or bad value throws and
					// ends in the failure dialog.
					double widthMM = Double.parseDouble(settings.getStringValue("maxImageAreaXMM", null));
					double heightMM = Double.parseDouble(settings.getStringValue("maxImageAreaYMM", null));

					// Reads the values currently on the pane, not the ones passed to the
					// constructor.
					CMYKPoint cmykInput = pane.getCmykInput();
					CMYKPoint cmykStepCounts = pane.getCmykStepCounts();
					CMYKPoint cmykStepSizes = pane.getCmykStepSizes();

					// generate the sample paper set image
					ColorChart.GeneratePaperSampleImage(match, localPath, widthMM, heightMM, cmykInput, cmykStepCounts,
						cmykStepSizes);

					// wait for the file to appear
					File generatedFile = new File(localPath);
					long waitEnd = System.currentTimeMillis() + IMAGE_INFO_WAIT_MILLIS;
					while (!imageInfoFile.exists()) {
						// Polls once a second, on the thread that ran the action, so the call blocks
						// until the .info file exists. An image on neither side of the import gateway
						// was not generated, and no .info file by the time limit means none will come:
						// both end in the failure dialog.
						if ((!generatedFile.exists() && !imageFile.exists())
								|| System.currentTimeMillis() > waitEnd) {
							throw new Exception("Paper sample image not generated.");
						}
						try {
							Thread.sleep(1000);
						} catch (Exception ex) {
						}
					}

					// load the annotations
					ArrayList annotations = new ArrayList();
					annotations.add("Paper Patch Samples");
					annotations.add("%SubmitTime%");

					// linear match of the current match table data
					DataSet data = ColorMatch.getLinearMatch(ColorManager.getMatchPanel().getTable().getDataSet());

					Job job = ColorUtilClient.getServerColorUtil().getMeasurementJob(
							MeasurementJob.JOB_TYPE_PAPER_SAMPLING, fileName, data, data, AnnotationChooser
							.createAnnotationStrip(annotations));

					// dispatch the paper sample job
					String jobName = JobDispatcherClient.getServerJobDispatcher().dispatch(job, 0);
					// The job directory is the dispatched job name under the local jobs path.
					String jobDirectory = FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath, jobName);
					job.setDirectory(jobDirectory);

					JOptionPane.showMessageDialog(pane, "Job " + jobName + " was sent to printer "
							+ match.getPrinterInstance() + ".", "Job Sent", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception ex) {
					final String message = "Failed to print paper patch samples.";
					JOptionPane.showMessageDialog(pane, message, "Print Failed", JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(message, ex);
				}
			}
		});

		// add the pane to the wizard
		addPane(pane);
	}
}
