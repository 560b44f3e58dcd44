/*
 * Lets the user pick a spectro model, one of a job's images (or one image's strips) and a
 * certification method, and previews the chosen entry. setSpectro fills the spectro list, and
 * setCertifyData supplies the job and fills the image list. Changing the spectro refills the image
 * list, because an entry is listed only if the color server can build a measurement reference for
 * it with that spectro. Next is enabled only while the image list has entries. Getters expose the
 * choices and build the reference color data for the chosen image.
 */
package com.gardarix.itech.pt.gui.certify;

import com.gardarix.itech.pt.certify.Certification;
import com.gardarix.itech.pt.certify.CertificationFactory;
import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.ImagePreviewPanel;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobContext;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class
SelectImageCertificationPane extends DefaultWizardPane
{
  private JComboBox spectroCombo;
  private JComboBox imageCombo;
  private JComboBox certCombo;
  private ImagePreviewPanel imagePreview;
  
  private Spectro   spectro;
  private Job job;
  /**
   * When null, the pane works in image mode and lists the job's images. When set, it works in
   * strip mode and lists that image's strips, and every path and preview lookup switches to the
   * strip form.
   */
  private Image image;
  /**
   * Image objects held in the same order as the names in imageCombo, so a combo index maps
   * directly to an entry here; rebuilt by getImages.
   */
  private List images;
  private JobContext jobContext;
  
  public SelectImageCertificationPane
    ( Wizard parent  , // the parent wizard that this pane sits on
      String heading ,	 // the main title of the pane
      String helpText	 // the rich text of the help to display for this pane
    )
    {    
      super( parent, heading, helpText );
    }

  protected Box createLayout()
    {
      spectroCombo = new JComboBox();
      DefaultSizes.setComboSize( spectroCombo );

      // Changing the spectro refills the image list, since which entries have references depends
      // on the selected spectro.
      spectroCombo.addActionListener( new AbstractAction()     {
          public void actionPerformed( ActionEvent ev ) {
              loadImages();
          }
      } );

      Box boxCfg = BoxUtil.alignLeft( new JComponent[] { 
          this.getFixedSizeLabel( "Spectro Model: " ), spectroCombo
      } , 30, 5 );
      
      imageCombo = new JComboBox();
      DefaultSizes.setComboSize( imageCombo );

      // Each change of image selection refreshes the preview.
      imageCombo.addActionListener( new AbstractAction()     {
          public void actionPerformed( ActionEvent ev ) {
              loadImagePreview();
          }
      } );

      Box imageCfg = BoxUtil.alignLeft( new JComponent[] { 
          this.getFixedSizeLabel( "Image: " ), imageCombo
      } , 30, 5 );

      Vector vecVer = new Vector( 0 );
      try 
        { 
          // A failure to load the certification methods is rethrown unchecked, so the pane cannot
          // be built without them.
          vecVer = new Vector(CertificationFactory.getCertifications());
        }
      catch (Exception e)
        {
          throw new RuntimeException("Failed to get verifications", e);
        }

      certCombo = new JComboBox(vecVer);
      DefaultSizes.setComboSize( certCombo );

      Box boxVer = BoxUtil.alignLeft( new JComponent[] { 
          this.getFixedSizeLabel( "Verification: " ), certCombo
      } , 30, 5 );

      Box boxCtrls = BoxUtil.alignTop( new JComponent[] { 
          boxCfg, imageCfg, boxVer, Box.createHorizontalBox()
      } , 0, 0 );

      // The 250 by 250 preview sits to the right of the stacked rows of controls.
      imagePreview = new ImagePreviewPanel();
      imagePreview.setMinimumSize( new Dimension( 250, 250 ) );
      imagePreview.setPreferredSize( new Dimension( 250, 250 ) );

      return BoxUtil.alignLeft( new JComponent[] { 
          boxCtrls, imagePreview
      } , 0, 5 );
    }     
  
  private JLabel getFixedSizeLabel( String text )
    {
      JLabel lab = new JLabel( text );
      // A fixed label width keeps the three combos lined up in one column.
      DefaultSizes.setLabelSize( lab, 100 );
      return( lab );
    }
  public List getImageStrips()
    {
      List stripList;
      List stripRefList;
      String str;  

      // Strip-mode list: keeps only the strips whose path yields a reference. A strip whose path
      // lookup throws FileNotFoundException is logged and skipped.
      stripRefList = image.getStrips();
      stripList = new ArrayList(stripRefList.size());
      Iterator it = stripRefList.iterator();
      // collect the strips that have references
      while (it.hasNext())
        {
          Strip strip = (Strip)it.next();
          str = strip.getFileName("");
          try 
            {
              if (hasReferences(jobContext.getStripPath(str)))
                {
                  stripList.add(strip.getFileName());
                }
            }
          catch (FileNotFoundException e)
            {
              WorkflowManager.LOGGER.error("Image strip doesn't exist", e );
            }
        }
      return stripList;
    }

  private List    getImages() 
    {
      List imageRefList = job.getImages();  

      List imageList;
      // Both lists are rebuilt together, so images[i] is the Image named by imageList[i], matching
      // the order in which the combo is filled.
      images = new ArrayList(imageRefList.size());
      imageList = new ArrayList(imageRefList.size());
      Iterator it = imageRefList.iterator();
      // collect the images that have references
      while (it.hasNext())
        {
          Image image = (Image)it.next();
          try 
            {
              if (hasReferences(jobContext.getImagePath(image.getFileName())) )
                {
                  imageList.add(image.getFileName());
                  images.add(image);
                }
            }
          catch (FileNotFoundException e)
            {
              WorkflowManager.LOGGER.error("Image doesn't exist", e );
            }
        }
      return imageList;
    }

  private String getPchrPath() throws Exception
    {
      PrintSpecification printSpecs = job.getPrintSpecification();
      String printer     = printSpecs.getPrinterType();
      String colorSset   = printSpecs.getColorSet();
      String refName     = printSpecs.getPchrReferenceFileName();    
      // Requires the job to have at least one printer. The first printer's user name is passed,
      // along with printer type, color set and reference file name, to the server's printer-model
      // path lookup.
      String userName    = ((Printer)job.getPrinters().get(0)).getUserName();
      
      return PrinterModelClient.getServerPrinterModel()
        .findPrinterPath(printer, colorSset, 
                         userName, colorSset, refName);
      
    }
  
  private Clb getReferenceClb(String matchUserName, String pchrPath) throws Exception
    {
      Clb reference;
    
      // An empty match name, or one starting with "Linear", uses the printer-model path directly.
      // Any other name builds a ColorMatch from the database matches for the first printer and
      // color set, filtered by that match name and the reference name.
      if (matchUserName.equals("") || matchUserName.startsWith("Linear"))
        {
          reference = ColorUtilClient.getServerColorUtil().getMeasurementReference(
            this.getSelectedSpectro(), pchrPath, getPchrPath());
        }
      else
        {
          Printer printer = (Printer) job.getPrinters().get(0);
          String colorSet = job.getPrintSpecification().getColorSet("");
          String pchrName = job.getPrintSpecification().getPchrReferenceName("");

          DataSet ds = DatabaseClient.getServerInstance().getMatches(printer.getUserName(), colorSet);

          ds.setFilter(DataSetFilterFactory.getMatchFilter(matchUserName, pchrName));

          ColorMatch matchRequest = new ColorMatch(ds);
          reference = ColorUtilClient.getServerColorUtil().getMeasurementReference(
            this.getSelectedSpectro(), pchrPath, matchRequest);
        }
      return reference;
    }

  public Clb getReferenceClbForSelectedImage() throws Exception
    {
      Clb reference;
      // construct a reference on which to operate
      if (image == null)
        {
          // In image mode, the match name comes from the selected Image and the file is resolved
          // as an image path. This needs a selection, because getSelectedImage returns null
          // otherwise and the call then throws.
          reference = getReferenceClb(getSelectedImage().getMatchUserName(""), 
            jobContext.getImagePath(getSelectedImageName()));
        }
      else
        {
          // In strip mode, the pane's own image supplies the match name, and the selected name is
          // resolved as a strip path.
          reference = getReferenceClb(image.getMatchUserName(""), jobContext.getStripPath(this.getSelectedImageName()));
        }
      return (reference);
    }
   
  public Certification getSelectedCertification()
    {
      return (Certification)certCombo.getSelectedItem();
    }

  public Image getSelectedImage()
    {
      int index = imageCombo.getSelectedIndex();
      // Returns null when no list has been built or the index is outside it, for example index -1
      // after the combo is emptied.
      if (images==null || index<0 || index>=images.size() )
        return null;
      else
        return (Image) images.get(imageCombo.getSelectedIndex());
    }
  
  public String getSelectedImageName()
    {
      return (String) imageCombo.getSelectedItem();
    }
  
  public String getSelectedSpectro()
    {
      return (String) spectroCombo.getSelectedItem();
    }
  
  private boolean hasReferences( String stripPath )
    {
      // Probes by requesting a reference and discarding it. No selected spectro, or any exception
      // (including a job with no printers in getPchrPath), counts as no references, so each listed
      // entry costs one server request.
      try
        {
          if (this.getSelectedSpectro()!=null) 
            {
              ColorUtilClient.getServerColorUtil().getMeasurementReference(this.getSelectedSpectro(), 
                                              stripPath, 
                                              getPchrPath());
              return true;
            }
          else
            return false;
        }
      catch (Exception e)
        {
          return false;
        }
    }  
  
  final void loadImagePreview() 
    {
      // Clears the preview first, so an empty selection or a failed lookup leaves no stale image.
      imagePreview.setImagePath( null );
      String imageName = this.getSelectedImageName();
      if( imageName != null )
        {
          try
            {
              if (image == null)
                {
                  // The preview file is the entry name plus ".jpg", looked up as an image preview
                  // or a strip preview depending on mode.
                  imagePreview.setImagePath( jobContext.getImagePreviewPath(new StringBuffer( imageName ).append( ".jpg" ).toString()) );
                }
              else
                {
                  imagePreview.setImagePath( jobContext.getStripPreviewPath(new StringBuffer( imageName ).append( ".jpg" ).toString()) );
                }
            }
          catch (FileNotFoundException e)
            {
              WorkflowManager.LOGGER.error("Failed to load preview", e);
            }
        }
    }
  
  final void loadImages() 
    {
      // Until setCertifyData supplies a job, spectro changes have nothing to list.
      if (job==null) return;

      this.imageCombo.removeAllItems();
      // Next stays disabled unless at least one entry is listed and the first one is selected.
      this.enableNextButton(false);

      List imageList = null;
      
      if (image == null)
        {
          imageList = this.getImages();        
        } 
      else 
        {
          imageList = this.getImageStrips();
        }

      // fill the combo with the image names
      Iterator it = imageList.iterator();
      while (it.hasNext())
          this.imageCombo.addItem( it.next() );
      if( imageCombo.getItemCount() > 0 )
        {
          imageCombo.setSelectedIndex( 0 );
          this.enableNextButton(true); 
        }
    }
  
  private void loadSpectroCombo()
    {
      spectroCombo.removeAllItems();

      // if you pass in a spectro, you want that settings
      if (spectro != null)
      {
      	// A given spectro limits the list to its own type. Otherwise every value in the database's
      	// spectro column is offered, and a database failure is logged and leaves the list empty.
      	String type = spectro.getDeviceInfo().getType();
        spectroCombo.addItem( type );
      } else {
        try
        {    	
	    	Iterator iter = DatabaseClient.getServerInstance().getSpectros()
	    	    .getColumn("spectro").getColumnData().iterator();
	    	while (iter.hasNext()) {
	        	spectroCombo.addItem( iter.next() );	    	    	
	    	}
        }
	    catch (Exception ex)
		{
			WorkflowManager.LOGGER.error("An error occure while getting the list of spectros", ex);
		}      	    	
      }
      boolean found = (spectroCombo.getItemCount() > 0);
      // Selection changes reach the combo's action listener, so this refills the image list for
      // the chosen spectro; an empty list gets index -1.
      spectroCombo.setSelectedIndex( found ? 0 : -1 );
    }

  public void setCertifyData(Job job, JobContext jobCtxt)
    {
      // The two-argument form starts image mode by passing a null image.
      setCertifyData(job, jobCtxt, null);
    }
  
  public void setCertifyData(Job job, JobContext jobCtxt, Image image)
    {
      this.job = job;
      this.jobContext = jobCtxt;
      this.image = image;
      // Job and context are stored first, so loadImages, which returns early without a job, can
      // list the entries.
      this.loadImages();
    }

  public void setSpectro (Spectro spectro)
    {
      // Starts as true, so the list reloads whenever either spectro is null. Only two spectros of
      // the same type skip the reload, which keeps the current combo selection when one device is
      // swapped for another of that type.
      boolean changed = true;
      // reload the spectro list only if the spectro type changed
   
      if ( (this.spectro != null) && (spectro != null) )
        {
          changed = !(this.spectro.getDeviceInfo().getType().equals(spectro.getDeviceInfo().getType()));
        }

      this.spectro = spectro;
      if (changed)
        loadSpectroCombo();
    }

}
