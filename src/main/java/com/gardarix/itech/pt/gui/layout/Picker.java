package com.gardarix.itech.pt.gui.layout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: This class picks the best rectangle for a particular bin based
 * on the size of the bin and the most efficient way to fill that bin
 * </p>
 * <p>
 *
 */
public class Picker {
  private RectangleSorter sorter0;
  private RectanglePicker picker0;
  private RectangleSorter sorter;
  private RectanglePicker picker;
  private List rectangles0;
  private List rectangles;
  private BordersAndSpacing bordersAndSpacing;
  private Params params;

  /**
   * The pickers, sorters, permutations and rotation setting used by a Picker.
   * picker0/sorter0 apply to bins at the left border, picker/sorter to the rest.
   */
  public static class Params {
    final String picker0;
    final String sorter0;
    final int permute0;
    final String picker;
    final String sorter;
    final int permute;
    final boolean canRotate;
    final BordersAndSpacing bordersAndSpacing;

    public Params(String picker0, String sorter0, String picker, String sorter,
                  boolean canRotate) {
      this(picker0, sorter0, 0, picker, sorter, 0, canRotate);
    }

    public Params(String picker0, String sorter0, int permute0, String picker,
                  String sorter, int permute, boolean canRotate) {
      this.bordersAndSpacing = new BordersAndSpacing();
      this.picker0 = picker0;
      this.sorter0 = sorter0;
      this.permute0 = permute0;
      this.picker = picker;
      this.sorter = sorter;
      this.permute = permute;
      this.canRotate = canRotate;
    }

    /**
     * Uses the same picker and sorter for border and non-border bins, with no permutation.
     */
    public Params(String picker, String sorter, boolean canRotate) {
      this(picker, sorter, 0, picker, sorter, 0, canRotate);
    }

    public BordersAndSpacing getBordersAndSpacing() {
      return bordersAndSpacing;
    }

    public void setBordersAndSpacing(double bl,double bw,double sl,double sw) {
      bordersAndSpacing.setBordersAndSpacingCM(bl,bw,sl,sw);
    }

    /**
     * Concatenates every setting without separators inside each group, e.g.
     * "BestFitDecHeight0_FirstFitDecWidth0_r1".
     */
    public String toPathName() {
      StringBuffer btab = new StringBuffer();
      btab.append(picker0).append(sorter0).append(permute0).append("_");
      btab.append(picker).append(sorter).append(permute).append("_r");
      btab.append(canRotate ? "1" : "0");
      return btab.toString();
    }

    public String toString() {
      StringBuffer btab = new StringBuffer("Params{");
      btab.append("picker0=").append(picker0);
      btab.append(",sorter0=").append(sorter0);
      btab.append(",permute0=").append(permute0);
      btab.append(",picker=").append(picker);
      btab.append(",sorter=").append(sorter);
      btab.append(",permute=").append(permute);
      btab.append(",rotate=").append(canRotate);
      btab.append("}");
      return btab.toString();
    }
  }

  public Picker(Params params) {
    rectangles0 = new ArrayList();
    rectangles = new ArrayList();
    this.params = params;
    picker0 = RectanglePickerFactory.createRectanglePicker(this.params.picker0);
    sorter0 = RectangleSorter.createSorter(this.params.sorter0);
    picker = RectanglePickerFactory.createRectanglePicker(this.params.picker);
    sorter = RectangleSorter.createSorter(this.params.sorter);
    bordersAndSpacing = params.getBordersAndSpacing();
  }

  boolean canRotate() {
    return params.canRotate;
  }

  /**
   * split pattern: returns: this: to the right that: below
   *
   * <pre>
   * ----------------------------
   * |     this        |
   * p-----------      |
   * |      that          |
   * -----------------------------
   * </pre>
   *
   * @param bin the bin that will be split up
   * @param place the rectangle that is placed in the <tt>bin</tt>
   * @return a List of the two new leftover bins (to the right, below)
   */
  private List cutHorz(RectangleBin bin, SortableRectangle place) {
    List res = new ArrayList(2);
    // Spare room after the tile plus one inter-image gap; e.g. bin width 20, tile 12, spacing 0.5
    // gives 7.5 to the right.
    double rightLoose = bin.getWidth() - place.getWidth() -
        bordersAndSpacing.getSpacingXCM();
    double belowLoose = bin.getHeight() - place.getHeight() -
        bordersAndSpacing.getSpacingYCM();
    // Only strictly positive leftovers become bins, so a tile that fills the bin exactly, or
    // leaves less than a gap, yields no bin on that side.
    if (rightLoose > 0) {
      res.add(new RectangleBin( // this
          bin.getX() + place.getWidth() + bordersAndSpacing.getSpacingXCM(),
          bin.getY(),
          rightLoose,
          place.getHeight()));
    }
    // The bin below spans the whole bin width, while the bin to the right is only as tall as the
    // tile.
    if (belowLoose > 0) {
      res.add(new RectangleBin( // that
          bin.getX(),
          bin.getY() + place.getHeight() + bordersAndSpacing.getSpacingYCM(),
          bin.getWidth(),
          belowLoose));
    }
    return res;
  }

  /**
   * split pattern: returns: this: to the right that: below
   *
   * <pre>
   * ----------------------------
   * |   this |    that    |
   * |   rect |----------|  |
   * |        |          |  |
   * |        |          |  |
   * -----------------------------
   * </pre>
   *
   * @param bin the bin that will be split up
   * @param place the rectangle that is placed in the <tt>bin</tt>
   * @return a List of the two new leftover bins (to the right, below)
   */
  private List cutVert(RectangleBin bin, SortableRectangle place) {
    List res = new ArrayList(2);
    double rightLoose = bin.getWidth() - place.getWidth() -
        bordersAndSpacing.getSpacingXCM();
    double belowLoose = bin.getHeight() - place.getHeight() -
        bordersAndSpacing.getSpacingYCM();
    if (rightLoose > 0) {
      res.add(new RectangleBin( // this
          bin.getX() + place.getWidth() + bordersAndSpacing.getSpacingXCM(),
          bin.getY(),
          rightLoose,
          bin.getHeight()));
    }
    // Unlike cutHorz, the bin below is only as wide as the tile, leaving the right bin and the
    // lower bin not overlapping.
    if (belowLoose > 0) {
      res.add(new RectangleBin( // that
          bin.getX(),
          bin.getY() + place.getHeight() + bordersAndSpacing.getSpacingYCM(),
          place.getWidth(),
          belowLoose));
    }
    return res;
  }

  int getRectangleCount() {
    return rectangles.size();
  }

  /**
   * returns a copy of the lists of SortableRectangles
   * @return list of rectangles
   */
  List getRectangles() {
    return new ArrayList(rectangles);
  }

  List getRectangles0() {
    return new ArrayList(rectangles0);
  }

  List pick(RectangleBin bin) {
    List res = new ArrayList();
    SortableRectangle selected = null;
    // A bin counts as at the left border when its x does not exceed the left border width, so
    // every bin starting at or before the border uses picker0 and rectangles0.
    boolean border = bin.getX() <= params.getBordersAndSpacing().getBorderXCM();
    if (border) {
      selected = picker0.pick(bin, rectangles0, canRotate());
    } else { // bin not at the left border
      selected = picker.pick(bin, rectangles, canRotate());
    }
    if (selected == null) {
      return res;
    }
    // The selected tile is dropped from both lists, since each holds the same tiles in a different
    // order; if either removal fails the lists are out of step and the pick is rejected.
    if (rectangles.remove(selected) && rectangles0.remove(selected)) {
      res = placeRectangleAndSplitBin(selected, bin);
    } else {
      throw new IllegalArgumentException("internal pick error");
    }
    return res;
  }

  private List placeRectangleAndSplitBin(SortableRectangle picked,
                                         RectangleBin bin) {
    // The result holds the placed tile first, followed by zero to two leftover bins.
    List res = new ArrayList(3);
    Point2D.Double loc = bin.getLocation();
    picked.setLocation(loc.x, loc.y);
    picked.setPlaced(true);
    res.add(picked);
    res.addAll(splitBin(bin, picked));
    return res;
  }

  /**
   * Both lists get the same tiles but are sorted by their own comparator, so picker0 and picker
   * see different orders.
   */
  void setRectangles(List rectangles) {
    rectangles0.clear();
    rectangles0.addAll(rectangles);
    Collections.sort(rectangles0, sorter0.getComparator());
    shuffle(rectangles0, params.permute0);
    this.rectangles.clear();
    this.rectangles.addAll(rectangles);
    Collections.sort(this.rectangles, this.sorter.getComparator());
    shuffle(this.rectangles, params.permute);
  }

  private void shuffle(List list, int perm) {
    // Nothing to reorder when perm is 0, the list is empty, or perm is a multiple of the size;
    // e.g. perm 6 on 3 items would step back to the same index.
    if (perm == 0 || list.size() == 0 || perm%list.size() == 0)
      return;
    List tab = new ArrayList(list.size());
    int index = 0;
    while (list.size() > 0) {
      // Steps perm places through the shrinking list; e.g. perm 2 on [a,b,c,d] removes c, then b,
      // then d, then a, giving [c,b,d,a].
      index = (index + perm) % list.size();
      tab.add(list.remove(index));
    }
    list.addAll(tab);
  }

  private List splitBin(RectangleBin bin, SortableRectangle placed) {
    if (bin.getX() <= params.getBordersAndSpacing().getBorderXCM()) { // bin at the left border
      // Bins at the left border are always cut horizontally, so the bin below keeps the full bin
      // width.
      return cutHorz(bin, placed);
    } else {
      // Away from the border the cut follows the larger leftover: more spare width than spare
      // height gives the vertical cut, ties give the horizontal one.
      return (bin.getWidth() - placed.getWidth() >
              bin.getHeight() - placed.getHeight()) ?
          cutVert(bin, placed) : cutHorz(bin, placed);
    }
  }
}
