/*
 * A four-step wizard that reads a job image's color strip with a spectrophotometer and checks the
 * readings against a chosen certification. Each pane's unload stores the user's choice in the
 * wizard's shared fields (first spectro, then certification, strip and references), and the next
 * pane's load reads them back. The panes therefore depend on being visited in order. When loading
 * or evaluation fails, the wizard shows an error and calls cancelPaneChange on the owner so the
 * user stays on the current pane. The chosen spectro is released when the window closes.
 */
package com.gardarix.itech.pt.gui.certify;

import com.gardarix.itech.pt.certify.Certification;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.ReadingsCalculations;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobContext;
import com.gardarix.itech.pt.io.job.MeasurementJobContext;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CertifyImageStripWizard extends Wizard {
  /**
   * These fields are shared by the anonymous panes: init sets jobContext, and the panes' unload
   * methods set the rest.
   */
  Job job;
  Image image;
  JobContext jobContext;
  Spectro spectro;
  Certification certification;
  String strip;
  Clb references;

  public CertifyImageStripWizard(JDialog parent, boolean modal, Job job,
      Image image) {
    // The title is built from the job name and the image file name, giving Certify Image Strip:
    // "<job>:<image>".
    super(parent, modal, new StringBuffer("Certify Image Strip: \"").append(
        job.getJobName("Job Unknown")).append(":").append(
        image.getFileName("Image Unknown")).append("\"").toString());
    this.job = job;
    this.image = image;
    // init must run after job and image are assigned, because it builds the job context from job
    // and the panes capture both fields.
    init();
  }

  public CertifyImageStripWizard(JFrame parent, boolean modal, Job job,
      Image image) {
    super(parent, modal, new StringBuffer("Certify Image Strip: \"").append(
        job.getJobName("Job Unknown")).append(":").append(
        image.getFileName("Image Unknown")).append("\"").toString());
    this.job = job;
    this.image = image;
    init();
  }

  public void createLayout() {
    SelectSpectroPane pane0 = new SelectSpectroPane(this, "Select a Spectro...",
        "Welcome to the Certify Image Wizard.  Image strips can be read to detect any color shift.\n\nSelect the spectrophotometer to use for taking calibration readings.  A spectro must be registered with 'Add' before it can be used.\n\nClick 'Next' to continue...") {
      public void unload() {
        super.unload();
        // The spectro is saved after super.unload so it can be read by the next two panes' load
        // methods and by the window listener.
        spectro = getSpectro();
      }
    };
    SelectImageCertificationPane pane1 = new SelectImageCertificationPane(this,
        "Select the Image Strip and Certification...",
        "Select the image strip to measure for certifying the image.  Select a method for certifying the image.\n\nClick 'Next' to continue...") {
      public void load() {
        super.load();
        setSpectro(spectro);
        // jobContext is set in init before createLayout runs, so it is available by the time this
        // pane loads.
        setCertifyData(job, jobContext, image);
      }

      public void unload() {
        // The selections are captured only when getLoadOperation returns 1; any other value leaves
        // the earlier values untouched.
        if (getLoadOperation() == 1) {
          try {
            certification = getSelectedCertification();
            strip = getSelectedImageName();
            references = getReferenceClbForSelectedImage();
          }
          catch (Exception error) {
            String errorStr = "Failed to load strip references";
            WorkflowManager.LOGGER.error(errorStr, error);
            JOptionPane.showMessageDialog(this, errorStr, "Load Failed",
                JOptionPane.ERROR_MESSAGE);
            // Keeps the wizard on this pane, so the reading pane never loads without strip
            // references.
            getOwner().cancelPaneChange();
          }
        }
      }
    };
    ReadColorTablePane pane2 = new ReadColorTablePane(this,
        "Read the Image Strip...", "") {
      public void load() {
        try {
          super.load();
          setSpectro(spectro);
          // The strip and references were stored when the previous pane unloaded.
          setColorTable(jobContext.getStripPath(strip), strip, references);
          setLoadReadingsPath(job.getDirectory());
        }
        catch (Exception error) {
          JOptionPane.showMessageDialog(this,
              "Failed to load the reference values for the image strip",
              "Load Failed", JOptionPane.ERROR_MESSAGE);
          getOwner().cancelPaneChange();
        }
      }

      public void unload() {
        super.unload();
        if (getLoadOperation() == 1) {
          ColorPatchTable table = getColorPatchTable();
          ReadingsCalculations readings = table.getCalculations();
          // A table with 24 patches but only 20 readings fails this check, which shows an error
          // and cancels the pane change.
          if (readings.getNumPatches() != readings.getNumReadings()) {
            JOptionPane.showMessageDialog(this,
                "Not all of the color patches were read", "Incomplete Readings",
                JOptionPane.ERROR_MESSAGE);
            getOwner().cancelPaneChange();
          }
          try {
            Clb clb = ( (ColorPatchTableModel) table.getModel()).getReadings();
            // Compares the readings held in the table model with the reference values chosen on
            // the previous pane; a format error also cancels the pane change.
            certification.passes(references, clb);
          }
          catch (InvalidFileFormatException error) {
            JOptionPane.showMessageDialog(this,
                "Failed to evaluate the readings", "Certification Error",
                JOptionPane.ERROR_MESSAGE);
            getOwner().cancelPaneChange();
          }
        }
      }
    };
    VerifyCertificationPane pane3 = new VerifyCertificationPane(this,
        "Verify Results",
        "Verify your certification results.  Select a printer and print options to print a certification label or report.\n\nClick 'Finish' to exit the wizard...") {
      public void load() {
        // Shows the result for the certification chosen on the selection pane.
        setCertification(job, image, certification);
      }
    };
    // The readings path is set once here, when the panes are built, and not each time the pane
    // loads.
    pane3.setReadingsPath(ServerProps.ReadingsClbPath);

    addPane(pane0);
    addPane(pane1);
    addPane(pane2);
    addPane(pane3);
  }

  private void init() {
    jobContext = new MeasurementJobContext(job);
    createLayout();
    setSize(new Dimension(700, 500));
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // spectro stays null until the first pane unloads, so the check avoids releasing a device
        // that was never chosen.
        if ( (spectro != null))
          spectro.release();
      }

      public void windowClosing(WindowEvent e) {
        if ( (spectro != null))
          spectro.release();
      }
    });
  }
}
