/*
 * Keeps a fixed registry of named rectangle comparators built once in the static block, hands out
 * the shared sorter for a name, and lists the names ordered by numeric id. Picker sorts its
 * candidate lists with these comparators before any picking starts.
 */
package com.gardarix.itech.pt.gui.layout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: This class contains a set of static rectangle comparators to be
 * used to sort the list of rectangles before placement.
 * </p>
 * <p>
 *
 */
public class RectangleSorter {
  private static TreeMap sorters_;

  /**
   * Casts both arguments to SortableRectangle, so sorting a list that holds anything else throws
   * ClassCastException.
   */
  private abstract static class RectangleComparator implements Comparator {
    abstract int compareTiles(SortableRectangle sr1, SortableRectangle sr2);

    public int compare(Object o1, Object o2) {
      return compareTiles((SortableRectangle) o1, (SortableRectangle) o2);
    }
  }

  private String key;
  private int id;
  private String description;
  private Comparator comparator;

  static {
    sorters_ = new TreeMap();
    RectangleSorter sorter = new RectangleSorter("DecHeight", 3,
        "decreasing rectangle height",
        new RectangleComparator() {
          public int compareTiles(SortableRectangle r1, SortableRectangle r2) {
            // r2 minus r1 puts taller rectangles first: heights 4 and 7 give diff 3, a positive
            // result, so the 7 sorts ahead. Taking the sign instead of casting the double keeps a
            // difference such as 0.2 from truncating to 0.
            double diff = r2.getHeight() - r1.getHeight();
            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
          }
        });
    sorters_.put(sorter.getKey(), sorter);
    // Same pattern on width; ids 3 and 5 set the order getTypes reports.
    sorter = new RectangleSorter("DecWidth", 5,
        "decreasing rectangle width",
        new RectangleComparator() {
          public int compareTiles(SortableRectangle r1, SortableRectangle r2) {
            double diff = r2.getWidth() - r1.getWidth();
            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
          }
        });
    sorters_.put(sorter.getKey(), sorter);
  }

  private RectangleSorter(String key, int id, String description,
                          Comparator comparator) {
    super();
    this.key = key;
    this.id = id;
    this.description = description;
    this.comparator = comparator;
  }

  /**
   * Returns the single shared instance for a key, not a copy; a null or unregistered name throws
   * IllegalArgumentException instead of falling back.
   */
  public static RectangleSorter createSorter(String name) {
    if (name == null) {
      throw new IllegalArgumentException("createSorter: invalid sorter type");
    }
    RectangleSorter sorter = (RectangleSorter) sorters_.get(name);
    if (sorter == null) {
      throw new IllegalArgumentException(
          new StringBuffer("createSorter: sorter type(").append(name).append(
          ") is unknown").toString());
    }
    return sorter;
  }

  public Comparator getComparator() {
    return comparator;
  }

  public String getDescription() {
    return description;
  }

  public int getId() {
    return id;
  }

  public String getKey() {
    return key;
  }

  public static List getTypeHelp() {
    List helplist = new ArrayList(sorters_.size());
    Iterator iter = getTypes().iterator();
    while (iter.hasNext()) {
      String type = (String) iter.next();
      RectangleSorter s = (RectangleSorter) sorters_.get(type);
      StringBuffer btab = new StringBuffer(type);
      btab.append(" - ").append(s.getDescription());
      helplist.add(btab.toString());
    }
    return helplist;
  }

  public static List getTypes() {
    List rs = new ArrayList(sorters_.size());
    // The TreeSet uses id as identity, so two sorters sharing an id would collapse into one entry;
    // ids 3 and 5 give DecHeight then DecWidth.
    TreeSet ts = new TreeSet(new Comparator() {
      public int compare(Object arg0, Object arg1) {
        RectangleSorter rs1 = (RectangleSorter) arg0;
        RectangleSorter rs2 = (RectangleSorter) arg1;
        return rs1.getId() - rs2.getId();
      }
    });
    ts.addAll(sorters_.values());
    Iterator iter = ts.iterator();
    while (iter.hasNext()) {
      RectangleSorter sorter = (RectangleSorter) iter.next();
      rs.add(sorter.getKey());
    }
    return rs;
  }
}
