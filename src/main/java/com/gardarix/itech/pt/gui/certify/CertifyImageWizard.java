/*
 * Runs a four-step dialog that certifies a job image: choose a spectro, choose an image and a
 * certification method, read the image's color patches, then show the result. Each step is an
 * anonymous pane subclass. Its unload stores the user's choice in this class's fields, and a later
 * pane's load reads those fields back. Because of this, the pane order set in createLayout is also
 * the order in which spectro, certification, image and references get their values. The job
 * context is built before the panes, and the spectro is released when the window closes.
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

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The certify image wizard.
 */
public class
CertifyImageWizard extends Wizard
{
  /**
   * State handed from one pane to the next: job is set by the constructor, jobContext by init, and
   * the rest by the panes' unload methods as the user moves through the wizard.
   */
  Job    job;
  JobContext jobContext;
  Spectro spectro;
  Certification certification;
  Image image;
  /**
   * Reference color values for the chosen image, fetched on the image pane and used both to fill
   * the reading table and as the baseline the readings are evaluated against.
   */
  Clb references;
  	  
  /**
   * Construct a wizard based on a job that the user sets up.
   * @param owner 
   * @param modal 
   * @param inJob 
   */
  public CertifyImageWizard( JDialog owner, boolean modal, Job inJob )
    {
      // create the base class with the title
      super( owner, modal, 
      		new StringBuffer( "Certify Job Image: \"" )
             .append( inJob.getJobName( "Job Unknown" ) )
             .append( "\"" ).toString() );     

      this.job = inJob;

      // job must be assigned before init, because init builds the job context from it and then
      // creates the panes that use both.
      init();
    }

  /**
   * Construct a wizard based on a job that the user sets up.
   * @param frame 
   * @param modal 
   * @param inJob 
   */
  public CertifyImageWizard( JFrame frame, boolean modal, Job inJob )
    {
      // create the base class with the title
      super( frame, modal, 
      		new StringBuffer( "Certify Job Image: \"" ) 
              .append( inJob.getJobName( "Job Unknown" ) )
              .append( "\"" ).toString() );     

      this.job = inJob;

      // Same order as the dialog-owned constructor: store the job first, then initialize.
      init();
    }

  /**
   * create all the panes that will be displayed in the wizard.
   */
  public void createLayout()
    {
      // create the panes for the wizard and add them
       SelectSpectroPane spectroPane =
         new SelectSpectroPane( this, "Select a Spectro...",
                                      		"Welcome to the Certify Image Wizard.  Image strips can be read to detect any color shift.\n\nSelect the spectrophotometer to use for taking calibration readings.  A spectro must be registered with 'Add' before it can be used.\n\nClick 'Next' to continue..." )
           {
             // Copies the chosen spectro into the shared field after the base unload, so the later
             // panes can hand it on.
             public void unload()
               {
                 super.unload();
                 spectro = getSpectro();
               }
           };

       SelectImageCertificationPane imagePane =
       new SelectImageCertificationPane( this, 
                                      		"Select the Image Strip and Certification...",
                                      		"Select the image strip to measure for certifying the image.  Select a method for certifying the image.\n\nClick 'Next' to continue..." )
         {
           public void load()
             {
               super.load(); 
               setSpectro(spectro);
               // With no image argument, the pane lists the job's images rather than the strips of
               // one image.
               setCertifyData(job, jobContext);
             }
           public void unload()
             {
               // Selections are captured only when the load operation is 1. If fetching the
               // references fails, the error is logged and shown and the wizard stays on this
               // pane.
               if (getLoadOperation() == 1)
                 {
                   try
                     {
                       certification = this.getSelectedCertification();
                       image = this.getSelectedImage();
                       references = this.getReferenceClbForSelectedImage();
                     }
                   catch (Exception e)
                     {
                       String msg = "Failed to load image references";
                       WorkflowManager.LOGGER.error(msg, e);
                       JOptionPane.showMessageDialog(this, msg, "Load Failed", JOptionPane.ERROR_MESSAGE);
                       getOwner().cancelPaneChange();
                     }
                 }
             }
         };

       ReadColorTablePane readColorPane =
         new ReadColorTablePane( this, "Read the Image...", "" )
         {
           public void load()
             {
               try
                 {
                   super.load();
                   setSpectro(spectro);
                   // Uses the image chosen on the previous pane: its file name locates the image
                   // in the job context and labels the table, while the references supply the
                   // expected values.
                   String fileName = image.getFileName("");
                   setColorTable( jobContext.getImagePath(fileName), fileName, references );
                   setLoadReadingsPath( job.getDirectory() );
                 }
               catch( Exception e )
                 {
                   // Any failure while setting up the table, such as a path lookup error, cancels
                   // the move onto this pane.
                   JOptionPane.showMessageDialog( this, "Failed to load the reference values for the image", 
                                        		"Load Failed", JOptionPane.ERROR_MESSAGE );
                   getOwner().cancelPaneChange();
                 }
             }
             
           public void unload()
             {
               super.unload();
               
               if (getLoadOperation() == 1)
                 {
                   ColorPatchTable colorPatchTable = getColorPatchTable();
                   ReadingsCalculations calcs = colorPatchTable.getCalculations();
                   
                   // Every patch must have a reading: for example, 24 patches with 23 readings
                   // shows an error and cancels leaving the pane.
                   if (calcs.getNumPatches() != calcs.getNumReadings())
                     {
                       JOptionPane.showMessageDialog( this, "Not all of the color patches were read", 
                                            		"Incomplete Readings",
                                            		JOptionPane.ERROR_MESSAGE );
                       getOwner().cancelPaneChange();
                     }
                   try
                     {
                       // The readings come from the table model, which must be a
                       // ColorPatchTableModel for the cast to succeed. The chosen certification
                       // then checks them against the references.
                       Clb readings = ((ColorPatchTableModel)colorPatchTable.
                                       getModel()).getReadings();

                       // evaluate the readings against the references
                       certification.passes(references, readings);
                     }
                   catch(InvalidFileFormatException e)
                     {
                       JOptionPane.showMessageDialog( this, "Failed to evaluate the readings", 
                                            		"Certification Error", JOptionPane.ERROR_MESSAGE );
                       getOwner().cancelPaneChange();
                     }
                 }
             }
         };

       VerifyCertificationPane verifyStripPane =
         new VerifyCertificationPane( this, "Verify Results", 
                                      		"Verify your certification results.  Select a printer and print options to print a certification label or report.\n\nClick 'Finish' to exit the wizard..." )
         {
           public void load()
             {
               // Hands the job, image and certification gathered by the earlier panes to the
               // results view.
               setCertification( job, image, certification );              
             }
         };

       // add all the panes to the base class
       super.addPane( spectroPane     );
       // The panes must stay in this order, since each one reads what the pane before it stored in
       // the shared fields.
       super.addPane( imagePane	      );
       super.addPane( readColorPane   );
       super.addPane( verifyStripPane );

    }
  
  /**
   * initialize the wizard
   */
  private void init() 
    {
      jobContext = new MeasurementJobContext(job);
      
      // do standard initializations
      this.createLayout();
      
      this.setSize( new Dimension( 700, 500 ) );

      // release the spectro when the wizard closes
      this.addWindowListener( new WindowAdapter()
        {
          // The spectro is released on both the closing and the closed event, so it is freed
          // whether the user dismisses the window or it is disposed in code; nothing is released
          // if no spectro was chosen.
          public void windowClosed(WindowEvent we)
          {
            if (spectro!=null)
                spectro.release();
          }

          public void windowClosing(WindowEvent e)
          {
            if (spectro!=null)
                spectro.release();            
          }          
        });

    }


  }
