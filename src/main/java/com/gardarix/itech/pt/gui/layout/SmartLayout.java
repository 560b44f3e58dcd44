package com.gardarix.itech.pt.gui.layout;

import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: Factory class to set up the algorithm and perform layout
 * </p>
 * <p>
 *
 */

public class SmartLayout implements SortableLayout {
  public static final Logger LOGGER = new Logger("Layout");
  private final Size2D mediaSize = new Size2D();

  private double horizontalInterImageSpacing = 0.0;
  private double verticalInterImageSpacing = 0.0;
  private double horizontalBorderSpacing = 0.0;
  private double verticalBorderSpacing = 0.0;
  private boolean canRotate = false;
  private final List statList = new ArrayList(0);
  private final SortableRectangle controlStrip;

  /**
   * Builds the boundaries of the layout given:
   *
   * @param mediaWidth media width in cm
   * @param mediaHeight media height in cm
   * @param horizontalInterImageSpacing inter image spacing in x direction
   * @param verticalInterImageSpacing inter image spacing in y direction
   * @param horizontalBorderSpacing border spacing in x direction
   * @param verticalBorderSpacing border spacing in y direction
   * @param controlStrip control strip tile or null if none
   * @param canRotate true if tiles can be rotated
   */
  public SmartLayout(double mediaWidth, double mediaHeight,
                     double horizontalInterImageSpacing,
                     double verticalInterImageSpacing,
                     double horizontalBorderSpacing,
                     double verticalBorderSpacing,
                     SortableRectangle controlStrip, boolean canRotate) {
    super();
    setHorizontalInterImageSpacing(horizontalInterImageSpacing);
    setVerticalInterImageSpacing(verticalInterImageSpacing);
    setHorizontalBorderSpacing(horizontalBorderSpacing);
    setVerticalBorderSpacing(verticalBorderSpacing);
    setMedia(mediaWidth, mediaHeight);
    this.canRotate = canRotate;
    this.controlStrip = controlStrip;
  }

  /**
   * we use the X and Y coordinates which are set into the local golden copy to
   * calculate the bin placements. At the end of the layout attempt we want to
   * updatelocal golden copy with the results of the run.
   *
   * @param from contains the results of the runs
   * @param to the list that is the golden copy from the model
   */
  private void applyToOriginals(List from, List to) {
    // Copies position, placement, image and strip size, and rotation; other tile fields are left
    // as they are.
    for (int i = 0; i < from.size(); i++) {
      SortableRectangle toTile = (SortableRectangle) to.get(i);
      SortableRectangle fromTile = (SortableRectangle) from.get(i);
      toTile.setLocation(fromTile.getX(), fromTile.getY());
      toTile.setPlaced(fromTile.isPlaced());
      toTile.setImageWidth(fromTile.getImageWidth());
      toTile.setImageHeight(fromTile.getImageHeight());
      toTile.setStripWidth(fromTile.getStripWidth());
      toTile.setStripHeight(fromTile.getStripHeight());
      toTile.setRotation(fromTile.getRotation());
    }
  }

  /**
   * a method that computes the best iteration after the stats have been
   * collected.
   * @return the list that contains the best iteration: most packed, then
   * least used height, then least used area
   */
  private List getBestIterationFromList() {
    long id = StatusBar.setStatusMessage("Retrieving best iteration...", 0);
    List bestList = null;
    Iterator iter = statList.iterator();
    double usedArea = 0d;
    double usedHeight = 0d;
    int placedCount = 0;
    int unplacedCount = 0;
    int emptyBinCount = 0;
    LOGGER.debug(new StringBuffer("Total stats = ").append(statList.size()).toString());
    while (iter.hasNext()) {
      BinPacker.Stats stat = (BinPacker.Stats) iter.next();
      List rectList = stat.getRectangles();
      // The first stats entry is the starting best; with no stats the method returns null.
      if (bestList == null) {
        // Stat values are stored as Double, including counts, so they are cast and truncated to
        // int here.
        placedCount = ( (Double) stat.get("Packed")).intValue();
        usedArea = ( (Double) stat.get("UsedArea"));
        usedHeight = ( (Double) stat.get("UsedHeight"));
        emptyBinCount = ( (Double) stat.get("EmptyBin")).intValue();
        unplacedCount = ( (Double) stat.get("Unpacked")).intValue();
        bestList = rectList;
      } else {
        LOGGER.debug(new StringBuffer("Current iteration:  Packed Count :").append(placedCount).append(" Used Area :").append(usedArea).toString());
        // Ranking is more packed tiles first, then smaller used height, then smaller used area; on
        // a full tie the earlier run is kept.
        if ( ( (Double) stat.get("Packed")).intValue() > placedCount) { // better count -- by far
          LOGGER.debug(new StringBuffer("Found Better :").append(( (Double) stat.get("Packed")).intValue()).append(" > ").append(placedCount).toString());
          placedCount = ( (Double) stat.get("Packed")).intValue();
          usedArea = ( (Double) stat.get("UsedArea"));
          emptyBinCount = ( (Double) stat.get("EmptyBin")).intValue();
          usedHeight = ( (Double) stat.get("UsedHeight"));
          unplacedCount = ( (Double) stat.get("Unpacked")).intValue();
          bestList = rectList;
        } else if ( ( (Double) stat.get("Packed")).intValue() == placedCount) { // same count
          // Compared as Double against a double, so the value is unboxed; a missing key would
          // throw NullPointerException.
          if ( ( (Double) stat.get("UsedHeight")) < usedHeight) { // use only that part of paper that it really uses!
            LOGGER.debug(new StringBuffer("Found Better :").append(((Double) stat.get("UsedHeight")).doubleValue()).append("<").append(usedHeight).toString());
            placedCount = ( (Double) stat.get("Packed")).intValue();
            usedArea = ( (Double) stat.get("UsedArea"));
            emptyBinCount = ( (Double) stat.get("EmptyBin")).intValue();
            usedHeight = ( (Double)stat.get("UsedHeight"));
            unplacedCount = ( (Double)stat.get("Unpacked")).intValue();
            bestList = rectList;
          } else if ( ( (Double) stat.get("UsedHeight")).doubleValue() == usedHeight && // same count & same height
                      ( (Double) stat.get("UsedArea")) < usedArea) { // total area used is smaller
            LOGGER.debug(new StringBuffer("Found Better :").append(( (Double) stat.get("UsedArea")).doubleValue()).append("<").append(usedArea).toString());
            placedCount = ( (Double) stat.get("Packed")).intValue();
            usedArea = ( (Double) stat.get("UsedArea"));
            emptyBinCount = ( (Double) stat.get("EmptyBin")).intValue();
            usedHeight = ( (Double) stat.get("UsedHeight"));
            unplacedCount = ( (Double) stat.get("Unpacked")).intValue();
            bestList = rectList;
          }
        }
      }
    }
    LOGGER.debug(new StringBuffer("Best Iteration: ").append(" Placed= ").append(placedCount).append(" usedArea= ").append(usedArea).append(" emptyBinCount= ").append(emptyBinCount).append("Unplaced=").append(unplacedCount).toString());
    StatusBar.clearStatusMessage(id);
    return bestList;
  }

  Size2D getMediaSize() {
    return mediaSize;
  }

  /**
   * This method is where the layout algorithm will be invoked, then the stats
   * will be calculated.
   * <p>
   * @param tiles the list of tiles that will be layed out
   */
  public void layout(List tiles) {
    long id = StatusBar.setStatusMessage("Auto Layout in progress...", 0);
    statList.clear();
    // Runs one packer for every combination of border picker, border sorter, picker and sorter;
    // with 2 pickers and 2 sorters that is 2*2*2*2 = 16 runs, permutations always 0.
    Iterator piter0 = RectanglePickerFactory.getTypes().iterator();
    while(piter0.hasNext()) {
      String ptype0 = (String)piter0.next();
      Iterator siter0 = RectangleSorter.getTypes().iterator();
      while(siter0.hasNext()) {
        String stype0 = (String)siter0.next();
        Iterator piter = RectanglePickerFactory.getTypes().iterator();
        while(piter.hasNext()) {
          String ptype = (String)piter.next();
          Iterator siter = RectangleSorter.getTypes().iterator();
          while(siter.hasNext()) {
            String stype = (String)siter.next();
            Picker.Params params = new Picker.Params(ptype0,stype0,0,ptype,stype,0,canRotate);
            // Argument order is border x, border y, spacing x, spacing y, matching
            // setBordersAndSpacingCM.
            params.setBordersAndSpacing(horizontalBorderSpacing,verticalBorderSpacing,horizontalInterImageSpacing,verticalInterImageSpacing);
            LOGGER.debug(new StringBuffer("doing packer: ").append(params).toString());
            // Each packer gets the same tiles list; the stats keep the packed copy used to pick
            // the winner.
            BinPacker packer = new BinPacker(mediaSize.getWidth(),mediaSize.getHeight(),tiles,controlStrip,params);
            // statList is cleared at the start of each layout call, so only stats from this call
            // are compared.
            statList.add(packer.getStats());
          }
        }
      }
    }
    StatusBar.clearStatusMessage(id);
    // since our packer runs on local copy of rectangle list we will use this
    // for the results the stats will hold the minimum pieces of data required
    // a list of the results along with how we performed.
    List bestList = getBestIterationFromList();
    // Results are copied back by index, so bestList must hold tiles in the same order and count as
    // the tiles passed in.
    applyToOriginals(bestList, tiles); // to update the modelled list
  }

  void setHorizontalBorderSpacing(double horizontalBorderSpacing) {
    this.horizontalBorderSpacing = horizontalBorderSpacing;
  }

  void setHorizontalInterImageSpacing(double horizontalInterImageSpacing) {
    this.horizontalInterImageSpacing = horizontalInterImageSpacing;
  }

  void setMedia(double width, double height) {
    mediaSize.setSize(width, height);
  }

  void setVerticalBorderSpacing(double verticalBorderSpacing) {
    this.verticalBorderSpacing = verticalBorderSpacing;
  }

  void setVerticalInterImageSpacing(double verticalInterImageSpacing) {
    this.verticalInterImageSpacing = verticalInterImageSpacing;
  }

}
