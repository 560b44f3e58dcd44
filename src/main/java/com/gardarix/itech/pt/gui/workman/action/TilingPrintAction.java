/*
 * Builds a tiling print job from the image and settings shown in a tiling preview, checks it with
 * the user, and sends it to the server's job dispatcher. actionPerformed drives the flow: stageJob
 * copies the configured template job and fills in media size, one image (tiling info, crops,
 * plates, match and spot colors), one page per crop and an optional annotation strip; validateJob
 * then checks it; the job is dispatched, and on success the owner dialog is closed. The preview,
 * its tiling calculator and the owner dialog are shared state, set through setTilingPreview and
 * setOwnerDialog, and both setters must be called before the action fires. Staging and dispatch
 * failures are logged and shown in an error dialog instead of being thrown.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.color.SpotColorNotFoundException;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.ImageLabelSettingsEditor;
import com.gardarix.itech.pt.gui.workman.ImageLabelFields;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.TilingCalculator;
import com.gardarix.itech.pt.gui.workman.TilingPreview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.gui.workman.printpreview.PrintPreviewPrefs;
import com.gardarix.itech.pt.gui.workman.printpreview.TilingPrintPreviewDialog;
import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.util.AnnotationChooser;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TilingPrintAction extends AbstractAction
  implements PrintPreviewPrefs
{
  /**
   * Supplies the image name, source and plates; actionPerformed reads it first, so it must be set
   * through setTilingPreview before the action is fired.
   */
  private TilingPreview preview;

  private JDialog ownerDialog;

  /**
   * Always taken from the preview in setTilingPreview, so it stays paired with the current preview
   * and provides the crop frame, overlap, margins, marks and crops.
   */
  private TilingCalculator calculator;

  public static final PropertyManager MANAGER = PropertyManager.getInstance();

  public static final String units = "Millimeters";

  public TilingPrintAction(String name, ImageIcon icon,
                           String shortDescription, Integer mnemonicKey)
  {
    super(name, icon);
    putValue(SHORT_DESCRIPTION, shortDescription);
    putValue(MNEMONIC_KEY, mnemonicKey);
  }

  public void actionPerformed(ActionEvent event)
  {
    // With no image loaded there is nothing to tile, so the action does nothing and shows no
    // message.
    if (preview.getImageName() == null) return;

    try
    {
      Job job = null;
      boolean keepLayout;

      // Staging must come before validation because validateJob reads the staged image's match
      // name and the job's media width.
      job = stageJob();

      // A failed check has already shown its own dialog, so this returns quietly and leaves the
      // owner dialog open for corrections.
      if (!validateJob(job))
        return;
      // Dispatch to the server
      String tempJobName = JobDispatcherClient.getServerJobDispatcher()
        .dispatch(job, 0, getImageSource());

      // If the job name returned is different from the original, log
      // a notice.
      if (!tempJobName.equals(job.getJobName()))
        WorkflowManager.LOGGER.info(new StringBuffer("Your job has been sent, ").append("but renamed to '").append(tempJobName).append("' as a job with the name ").append(job.getJobName()).append(" already exists.\n")
            .toString());

      // If the keep layout setting is off, then reset the tiling
      // preview to show the initial layout.
      keepLayout = Boolean.valueOf(MANAGER.getProperty("Tiling.keepLayout",
          "false")).booleanValue();

      // When the layout is not kept, the preview is cleared to a null image with an empty size, so
      // later clicks return early at the image-name check until a new image is loaded.
      if (!keepLayout)
      {
        if (!keepLayout)
        {
          preview.setImage(null, null, new Size2D(), 0, 1.0d, 1.0d);
          preview.setImageSource(null);
          preview.repaint();
        }
      }

      // Reached only after a successful dispatch; on any exception the dialog stays open so the
      // user can retry.
      ownerDialog.dispose();
    }
    catch (SpotColorNotFoundException e)
    {
      // For spot-color and staging failures the exception message is shown as is; any other
      // exception gets a generic message, and its stack trace is logged at fatal level.
      WorkflowManager.LOGGER.error(e.getMessage());
      JOptionPane.showMessageDialog(ownerDialog, e.getMessage(), "Print Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    catch (StagingException e)
    {
      WorkflowManager.LOGGER.error(e.getMessage());
      JOptionPane.showMessageDialog(ownerDialog, e.getMessage(), "Print Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e)
    {
      WorkflowManager.LOGGER.fatal("Failed to submit a tiling job", e);
      JOptionPane.showMessageDialog(ownerDialog,
                                    "An error occurred while submitting your job.",
                                    "Print Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * The result is copied into a new ArrayList so that stageStrips can append the custom text
   * without changing the list returned by the settings editor.
   */
  private static ArrayList getEnabledLabels()
  {
    return new ArrayList(ImageLabelSettingsEditor.getEnabledKeysList("TilingImageLabelFields",
                                                                     ImageLabelFields.getTilingImageLabelFields()));
  }

  private String getImageSource()
  {
    return preview.getImageSource();
  }

  /**
   *  This method returns a dataset with data of the Match whose name is pMatchName
   *
   *@param  pMatchName
   *@return            DataSet
   */
  private static DataSet getMatchData(final String pMatchName) throws Exception
  {
    // All matches are fetched and then filtered on the "match" column; the first row that equals
    // pMatchName is returned, or null if no row matches.
    DataSet dataSet = DatabaseClient.getServerInstance().getMatches();

    DataSetFilter filter = new DataSetFilter()
    {
      public boolean accept(DataSet dataSet, int row)
      {
        Object s = dataSet.getValueAt(row, "match");
        return s.equals(pMatchName);
      }
    };

    dataSet.setFilter(filter);
    if (dataSet.getRowCount() > 0)
      return dataSet.getRow(0);
    else
      return null;
  }

  public void setOwnerDialog(JDialog dialog)
  {
    ownerDialog = dialog;
  }

  public void setTilingPreview(TilingPreview preview)
  {
    this.preview = preview;
    this.calculator = preview.getTilingCalculator();
  }

  /**
   *  Generates crops
   *
   * @return    List of crops
   */
  private List stageCrops()
  {
    return calculator.stageCrops();
  }

  /**
   *  Create a new Image for the job.
   *
   * @param  job                     Current Job
   * @exception  Exception
   * @exception  SpotColorNotFoundException
   * @return                         List of Images
   */
  private List stageImages(Job job) throws SpotColorNotFoundException,
    StagingException, Exception
  {
    // A tiling job holds exactly one image; stagePageInfos, stageStrips and validateJob all read
    // it at index 0.
    List list = new ArrayList();
    Image image = new Image();

    String imageName;

    image.setFileName(preview.getImageName());
    image.setEndFileName("");

    // Crop coordinates are relative to this origin.
    image.setXCoordMM(0.0d);
    image.setYCoordMM(0.0d);

    // Percentages are converted to factors
    image.setXEnlargement(calculator.getImageSizePercent().getWidth() / 100.0d);
    image.setYEnlargement(calculator.getImageSizePercent().getHeight() / 100.0d);

    // Any other value, such as 0, leaves all three rotation flags false, so the image is not
    // rotated.
    int rotationOption = calculator.getImageRotation();

    // 1 = clockwise, 3 = counter-clockwise, 2 = 180 degrees
    image.setIsRotateCW(rotationOption == 1);
    image.setIsRotateCCW(rotationOption == 3);
    image.setIsRotate180(rotationOption == 2);

    imageName = preview.getImageName();

    String imageSource = preview.getImageSource();

    // Plates are read by file name, or from the job named by the image source when the image came
    // from an existing job.
    Plates platesset = (imageSource == null) ? Images.getPlates(imageName) : Images.getPlatesFromJob(imageName, imageSource);

    // The default match depends on the color space of the image's plates; when none is configured,
    // the match name stays unset and validateJob rejects the job.
    String match = JobConfiguration.getDefaultMatch(Images.getColorSpace(platesset));

    // Add match info to the job if a default match exists for the color space
    if (match != null)
    {
      DataSet data = getMatchData(match);

      image.setMatchUserName(match);
      String t = (String) data.getFirst("ichr");
      // A chr file name is copied only when its chr name is present; tchr is handled the same way
      // below.
      if (t != null)
      {
        image.setMatchIchrName(t);
        t = (String) data.getFirst("ichr_file");
        image.setMatchIchrFileName(t);
      }

      t = (String) data.getFirst("tchr");
      if (t != null)
      {
        image.setMatchTchrName(t);
        t = (String) data.getFirst("tchr_file");
        image.setMatchTchrFileName(t);
      }
    }

    // Spot colors are staged last because stageSpotColors reads the match user name that was set
    // above.
    image.setTilingInfo(stageTilingInfo());
    image.setCrops(stageCrops());
    image.setPlates(stagePlates());
    image.setSpotColors(stageSpotColors(job, image));

    list.add(image);

    return list;
  }

  /**
   *  This method is the main stage entry point. It is called from the action
   *  performed event and returns a fully stage Job to be printed.
   *
   * @return                         Job
   * @exception  SpotColorNotFoundException
   * @exception  Exception
   */
  public Job stageJob() throws SpotColorNotFoundException, Exception
  {
    // Copy the current blank Job and set attribute values
    Job job = JobUtil.copyJob(JobConfiguration.getJob());

    // Deferred printing comes from the property, but it is forced to true below whenever a gateway
    // is selected.
    job.setJobType("tiling");
    job.setIsDeferredPrint(Boolean.valueOf(MANAGER.getProperty("Tiling.isDeferredPrint",
                                                               "false")).booleanValue());

    // If we send to a gateway set the appropriate attribute
    Gateway gateway = ((com.gardarix.itech.pt.gui.workman.printpreview.TilingPrintPreviewDialog)
                       ownerDialog).getSelectedGateway();

    // The owner dialog must be a TilingPrintPreviewDialog; otherwise the cast above throws
    // ClassCastException, which actionPerformed reports with its generic error.
    if (null != gateway)
    {
      job.setSendToGateway(gateway.getName());
      job.setIsDeferredPrint(true);
    }

    // Media is staged first because validateJob later compares tile widths against
    // job.getXMediaMM().
    stageMedia(job);

    job.setImages(stageImages(job));
    // Page infos are built from the crops of the image that was just set, so this call must follow
    // setImages.
    job.setPageInfos(stagePageInfos(job));

    // stageStrips replaces the job's image list with a new one-element list holding the same
    // image, now with its strips.
    stageStrips(job);

    return job;
  }

  private void stageMedia(Job job)
  {
    double xmediamm, ymediamm;

    // First check if dimensions are set by the printer
    try
    {
      // The printer's own maximum image area takes priority; Double.parseDouble throws
      // NullPointerException on a missing setting, which sends control to the media-size fallback.
      NameValueObject printerSettings = ((Printer) job.getPrinters().get(0)).getUserSetting();

      xmediamm = Double.parseDouble(printerSettings.getStringValue("maxImageAreaXMM", null));
      ymediamm = Double.parseDouble(printerSettings.getStringValue("maxImageAreaYMM", null));
    }
    catch (NullPointerException e)
    {
      // No user overide, get the actual dimensions of media selection
      Media media = new Media(new JobMediaSize());
      // The values come from getMediaSizeCM and are converted to millimetres.
      xmediamm = media.getMediaSizeCM().getWidth() * 10.0d;
      // For example, a 61 cm wide medium gives 610 mm.
      ymediamm = media.getMediaSizeCM().getHeight() * 10.0d;
    }
    job.setXMediaMM(xmediamm);
    job.setYMediaMM(ymediamm);
  }

  /**
   *  Generates PageInfo structures.
   *
   * @param  job
   * @return                List of PageInfo structures
   */
  private List stagePageInfos(Job job)
  {
    List list = new ArrayList();
    int crop_list_size = ((Image) job.getImages().get(0)).getCrops().size();
    PageInfo pageinfo;

    // One page is made per crop (tile); a crop with tile name "R1C2" produces
    // "page_file_R1C2.tif".
    for (int x = 0; x < crop_list_size; x++)
    {
      pageinfo = new PageInfo();
      // Name each page after its tile
      pageinfo.setFileName(new StringBuffer("page_file_").append(((Crop) ((Image)
                                                                          job.getImages().get(0)).getCrops().get(x)).getTileName()).append(".tif")
                           .toString());
      // Each page gets the copy count requested in the preview dialog, which relies on the same
      // dialog cast as stageJob.
      pageinfo.setCopies(((com.gardarix.itech.pt.gui.workman.printpreview.TilingPrintPreviewDialog)
        ownerDialog).getRequestedCopyCount());
      pageinfo.setPrintedCopies(0);
      // Pages are print-enabled unless the deferred property is set; this reads the property, not
      // the job flag, so a gateway-forced deferral does not disable pages.
      pageinfo.setPrintEnabled(!Boolean.valueOf(MANAGER.getProperty("Tiling.isDeferredPrint",
                                                                    "false")).booleanValue());
      pageinfo.setIsFlipLR(Boolean.valueOf(MANAGER.getProperty("Tiling.isMirrorPrint",
                                                               "false")).booleanValue());
      list.add(pageinfo);
    }

    return list;
  }

  /**
   *  Stages the plates of the previewed image.
   *
   * @return                List of staged plates
   * @exception  Exception
   */
  private List stagePlates() throws Exception
  {
    return Stager.stagePlates(preview.getImagePlates());
  }

  /**
   *  Stages the spot colors of the image for the selected printer.
   *
   * @param  job                     Current Job
   * @param  image                   Image being staged
   * @exception  SpotColorNotFoundException
   * @exception  Exception
   * @return                         List of staged spot colors
   */
  private List stageSpotColors(Job job, Image image) throws
    SpotColorNotFoundException, Exception
  {
    // The printer name and pchr file come from the first printer, or are null when the job has no
    // printer; the color set is null when there is no print specification.
    String printer = job.getPrinters().size() > 0
      ? ((Printer) job.getPrinters().get(0)).getUserName("") : null;
    String pchr = job.getPrinters().size() > 0
      ? ((Printer) job.getPrinters().get(0)).getPchrFileName("") : null;
    String color_set = (job.getPrintSpecification() !=
                        null)
      ? job.getPrintSpecification().getColorSet("") :
      null;
    return Stager.stageSpotColors(preview.getImagePlates(),
                                  printer, color_set,
                                  image.getMatchUserName(""),
                                  pchr,
                                  true);
  }

  /**
   *  Adds the annotation strip, if enabled, to the first image of the job.
   *
   * @param job
   * @exception  Exception
   */
  private void stageStrips(Job job) throws Exception
  {
    Image image = (Image) job.getImages().get(0);
    // When labels are disabled, the image still gets an empty strip list rather than no list.
    List strips = new ArrayList(1);
    List images = new ArrayList(1);

    if (calculator.isImageLabelEnabled())
    {
      ArrayList arraylist = getEnabledLabels();

      String s1 = ImageLabelSettingsEditor.getCustomText("TilingImageLabelFields");
      // Custom text is added after the enabled label fields, and only when it is not empty.
      if (!s1.equals(""))
        arraylist.add(s1);

      boolean isLargeAnnotation = ImageLabelSettingsEditor.getIsLargeAnnotation("TilingImageLabelFields");
      Strip strip = AnnotationChooser.createAnnotationStrip(arraylist,
                                                            isLargeAnnotation);

      double xcoord = 0;
      double ycoord = 0;

      // The annotation strip is placed at the image origin (0, 0).
      strip.setXCoordMM(xcoord);
      strip.setYCoordMM(ycoord);
      strip.setEndFileName("");
      strip.setFileName("");
      strips.add(strip);
    }
    image.setStrips(strips);

    images.add(image);
    job.setImages(images);
  }

  private TilingInfo stageTilingInfo()
  {
    // All values are in millimetres and copy the calculator's current crop frame, overlap,
    // crop-mark width, mark flags and margins into the job's tiling info.
    double xStartMM = calculator.getCropFrame().getCropStartX();

    double yStartMM = calculator.getCropFrame().getCropStartY();

    double xEndMM = calculator.getCropFrame().getCropEndX();

    double yEndMM = calculator.getCropFrame().getCropEndY();

    double xTileOverlapMM = calculator.getOverlap().getWidth();

    double yTileOverlapMM = calculator.getOverlap().getHeight();

    double cropMarkWidth = calculator.getCropMarkWidth();

    boolean isImageMark = calculator.isImageMarkEnabled();

    boolean isTileMark = calculator.isTileMarkEnabled();

    double xTileMarginMM = calculator.getMargins().getWidth();

    double yTileMarginMM = calculator.getMargins().getHeight();

    TilingInfo tile_info = new TilingInfo();
    tile_info.setXStartMM(xStartMM);
    tile_info.setYStartMM(yStartMM);
    tile_info.setXEndMM(xEndMM);
    tile_info.setYEndMM(yEndMM);
    tile_info.setXTileOverlapMM(xTileOverlapMM);
    tile_info.setYTileOverlapMM(yTileOverlapMM);
    tile_info.setCropMarkWidthMM(cropMarkWidth);
    tile_info.setIsImageMark(isImageMark);
    tile_info.setIsTileMark(isTileMark);
    tile_info.setXTileMarginMM(xTileMarginMM);
    tile_info.setYTileMarginMM(yTileMarginMM);

    return tile_info;
  }

  private boolean validateJob(Job job)
  {
    // The checks run in order, and the first one that fails shows a dialog and returns false; a
    // missing match name means no printer, output type or match was configured.
    String warningMsg = null;

    // Do we at least have a printer, output type, match configuration?
    if (((Image) job.getImages().get(0)).getMatchUserName("").equals(""))
    {
      warningMsg =
        "Please select a Printer/Output Type/Match configuration in the Output Selector before submitting your job.";
      WorkflowManager.LOGGER.error(warningMsg);
      JOptionPane.showMessageDialog(null, warningMsg, "Job Submission Warning",
                                    JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // If EndX or EndY of the crop area is smaller than the crop point, then 
    // no crop area was selected
    if (calculator.getCropFrame().getCropEndX() <= calculator.getCropFrame().getCropStartX()
        || calculator.getCropFrame().getCropEndY() <= calculator.getCropFrame().getCropStartY())
    {
      // Reached when the crop is empty or inverted on either axis; for example, start X 120 and
      // end X 120 leave no width.
      JOptionPane.showMessageDialog(null,
                                    new StringBuffer("Please select a crop area before submitting your job.").append("").toString(),
                                    "Job Submission Warning",
                                    JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Check that all dimensions will fit inside the maximum printer dimensions
    int errorColumn = calculator.checkForMaximumTileSize(job.getXMediaMM());

    // The calculator returns the number of the first column that is too wide, or 0 when every tile
    // fits the media width.
    if (errorColumn != 0)
    {

      int userChoice = JOptionPane.showConfirmDialog(null,
                                                     new StringBuffer("The projected tile width for 'column ")
                                                       .append(errorColumn)
                                                       .append("' is bigger than the imageable area width for the media.\n")
                                                       .append(" Do you still want to procede to print?").toString(),
                                                     "Job Submission Warning",
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.WARNING_MESSAGE);

      // Only an explicit No cancels; Yes or closing the prompt proceeds to print anyway.
      if (userChoice == JOptionPane.NO_OPTION)
        return false;
    }
    return true;
  }
}
