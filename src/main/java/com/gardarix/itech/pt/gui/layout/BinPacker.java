/*
 * Packs rectangles onto media of a given size. The constructor shrinks the area by the borders and
 * by an optional pre-placed uncut rectangle, clones the input rectangles, and packs them at once.
 * pack repeatedly takes the first bin from a sorted set and asks a Picker for a placement. A bin
 * that gets nothing becomes empty; otherwise the placed item is recorded and the leftover bins
 * returned by the Picker go back into the queue. Getters expose the results afterwards, and Stats
 * turns them into a flat map of figures that can be written as CSV rows or as a readable listing.
 */
package com.gardarix.itech.pt.gui.layout;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

public class BinPacker {
    /**
     * Usable area: the media inset by the borders on all sides, starting below the uncut rectangle
     * if there is one.
     */
    private final RectangleBin startBin;
    /**
     * Holds the clone() of each input rectangle; placement state is read from these entries, not
     * from the list passed in.
     */
    private final List rectangles;
    private List sortedRectangles = new ArrayList();
    private List packedRectangles = new ArrayList();
    private List unpackedRectangles = new ArrayList();
    /**
     * TreeSet keeps bins in their natural order and treats bins that compare equal as one.
     */
    private TreeSet emptyBins = new TreeSet();

    private Picker.Params params;

    private BinPacker(
                      double binX, double binY,
                      double w, double h,
                      List rectangles,
                      SortableRectangle uncut, // if non-null, treat as already placed
                      Picker.Params params
                      ) {
        // Zero or negative media sizes are rejected before any bin is built.
        if ((w <= 0.) || (h <= 0.)) {
            throw new IllegalArgumentException("invalid starting bin size");
        }

        this.params = params;

        BordersAndSpacing b_s = this.params.getBordersAndSpacing();

        // if uncut rectangle defined, assume it's already placed. place it by hand.

        double uncutHeight = 0.;

        // Example: media height 30, border 1 and an uncut height of 5 put the uncut at y=1 and
        // give a start bin at y=6 with height 30-2-5=23.
        if (uncut != null) {
            uncutHeight = uncut.getHeight();
            uncut.setLocation(
                              binX + b_s.getBorderXCM(),
                              binY + b_s.getBorderYCM()
                              );
            uncut.setPlaced(true);
        }

        startBin = new RectangleBin(
                                    binX + b_s.getBorderXCM(),
                                    binY + b_s.getBorderYCM() + uncutHeight,
                                    w - 2 * b_s.getBorderXCM(),
                                    h - 2 * b_s.getBorderYCM() - uncutHeight
                                    );

        this.rectangles = new ArrayList(rectangles.size());

        for (Iterator iter = rectangles.iterator(); iter.hasNext(); ) {
            SortableRectangle clone
                = ((SortableRectangle) iter.next()).clone();
            this.rectangles.add(clone);
        }

        // Packing runs during construction, so every getter already returns final results.
        pack();
    }

    public BinPacker(
                     double media_width,
                     double media_height,
                     List rectangles,
                     SortableRectangle uncut,
                     Picker.Params params){
        // Media origin is 0,0.
        this(0.,0., media_width, media_height, rectangles, uncut, params);
    }

    public List getEmptyBins() {
        // Returns a fresh list, so callers cannot change the stored set.
        return new ArrayList(emptyBins);
    }

    /**
     * Built from the isPlaced flag of the cloned rectangles. The uncut rectangle is not in that
     * list, so it is never included.
     */
    public List getPackedRectangles() {
        List _packedRectangles = new ArrayList();
        for (Iterator i = rectangles.iterator(); i.hasNext();) {
            SortableRectangle r = (SortableRectangle) i.next();
            if (r.isPlaced()) {
                _packedRectangles.add(r);
            }
        }
        return _packedRectangles;
    }

    public Picker.Params getParams() {
        return params;
    }

    public List getRectangles() {
        // Returns the internal list itself, not a copy.
        return rectangles;
    }

    public List getSortedRectangles() {
        return sortedRectangles;
    }

    public RectangleBin getStartBin() {
        return startBin;
    }

    public Stats getStats() {
        return new Stats(this);
    }

    public List getUnpackedRectangles() {
        return unpackedRectangles;
    }

    private void pack() {
        // The Picker owns the remaining rectangles; sortedRectangles is captured right after
        // setRectangles, before any pick.
        Picker picker = new Picker(params);
        picker.setRectangles(rectangles);
        sortedRectangles = picker.getRectangles();

        // bins are kept sorted by the set
        TreeSet binQueue = new TreeSet();

        // The queue starts with the single start bin and grows as placements split bins.
        binQueue.add(startBin);

        // loop while (number of untried rectangles >0) and (bins>0)
        while ((picker.getRectangleCount() > 0) && binQueue.size() > 0) {

            // take first bin
            RectangleBin thisBin = (RectangleBin) binQueue.first();
            // Taking first() then removing it processes bins in their sort order, one at a time.
            binQueue.remove(thisBin);
            // fit some rectangle(s) into the bin

            SmartLayout.LOGGER.debug(
                                     "rectanglecount="
                                     + picker.getRectangleCount()
                                     + ", bin=" + thisBin
                                     );

            // When non-empty, element 0 is the placed item and the remaining elements are leftover
            // bins. Those go back into the queue, so they must be comparable with RectangleBin.
            List placements = picker.pick(thisBin);

            if (placements.isEmpty()) {
                SmartLayout.LOGGER.debug("   adding bin to empty");
                // A bin where nothing fit is never retried.
                emptyBins.add(thisBin);
            } else {
                SmartLayout.LOGGER.debug(
                                         "   got rectangle="
                                         + placements.get(0));
                packedRectangles.add(placements.remove(0));
                binQueue.addAll(placements);
            }
        }

        // whatever is left over is unpacked; remaining bins are empty
        unpackedRectangles.addAll(picker.getRectangles());
        // The loop also stops when the rectangles run out, so any bins still queued are counted as
        // empty.
        emptyBins.addAll(binQueue);

    }

    /**
     * Computes all figures once in the constructor and stores them under string keys. Later calls
     * read the map; they do not re-examine the packer.
     */
    static class Stats {

        /**
         * Column order for dump. UsedHeight is stored in the map but is not listed here, so dump
         * does not write it.
         */
        private static final String[] statKeys = {
            "Picker0",
            "Sorter0",
            "Picker",
            "Sorter",
            "Rotate",

            "Start",
            "Packed",
            "Unpacked",
            "Rotated",
            "EmptyBin",

            "UsedArea",
            "UnusedArea",

            "StartArea",
            "PackedArea",
            "UnpackedArea",
            "RotatedArea",
            "EmptyBinArea",

            "MediaWidth",
            "MediaHeight",
            "MediaArea",
        };

        public static final String Picker0Key = "Picker0";
        public static final String Sorter0Key = "Sorter0";
        public static final String PickerKey = "Picker";
        public static final String SorterKey = "Sorter";
        public static final String RotateKey = "Rotate";
        public static final String StartKey = "Start";
        public static final String StartAreaKey = "StartArea";
        public static final String PackedKey = "Packed";
        public static final String PackedAreaKey = "PackedArea";
        public static final String UnpackedKey = "Unpacked";
        public static final String UnpackedAreaKey = "UnpackedArea";
        public static final String RotatedKey = "Rotated";
        public static final String RotatedAreaKey = "RotatedArea";
        public static final String EmptyBinKey = "EmptyBin";
        public static final String EmptyBinAreaKey = "EmptyBinArea";
        public static final String MediaWidthKey = "MediaWidth";
        public static final String MediaHeightKey = "MediaHeight";
        public static final String MediaAreaKey = "MediaArea";
        public static final String UsedAreaKey = "UsedArea";
        public static final String UnusedAreaKey = "UnusedArea";
        public static final String UsedHeightKey = "UsedHeight";

        /**
         * A TreeMap, so toString lists entries in key order.
         */
        private TreeMap statMap = new TreeMap();

        private BinPacker bp;

        Stats(BinPacker bp) {
            this.bp = bp;
            // sizes, etc

            RectangleBin styArea = this.bp.getStartBin();
            // The Media figures come from the start bin, i.e. the size after borders and the uncut
            // strip are removed, not the raw media size.
            double w = styArea.getWidth();
            double h = styArea.getHeight();
            statMap.put(MediaWidthKey, new Double(w));
            statMap.put(MediaHeightKey, new Double(h));

            statMap.put(MediaAreaKey, new Double(w*h));

            // The bottom edge (y+height) of the lowest packed rectangle, in absolute coordinates,
            // or 0 when nothing is packed. Example: width 20, height 30 and a maximum edge of 12
            // give a used area of 240 and an unused area of 360.
            double usedHeight = findMaxY(this.bp.getPackedRectangles());
            statMap.put(UsedHeightKey, new Double(usedHeight));
            statMap.put(UsedAreaKey, new Double(w*usedHeight));
            statMap.put(UnusedAreaKey, new Double(w*(h-usedHeight)));

            // construct configuration descriptor
            Picker.Params params = this.bp.getParams();
            statMap.put(Picker0Key, params.picker0);
            String key;
            // A non-zero permutation adds a "P" suffix, e.g. permute0 3 appends "P3"; 0 appends
            // nothing.
            key = (params.permute0 == 0)
                ? ""
                : "P" + params.permute0;
            statMap.put(Sorter0Key, params.sorter0 + key);

            statMap.put(PickerKey, params.picker);
            key = (params.permute == 0)
                ? ""
                : "P" + params.permute;
            statMap.put(SorterKey, params.sorter + key);
            statMap.put(RotateKey, new Boolean(params.canRotate));

            // build and then track these stats
            AreaStat start = new AreaStat(this.bp.getRectangles()){
                    double getArea(Object obj) {
                        return ((SortableRectangle)obj).getArea();
                    }
                };
            // Counts come from AreaStat, so zero-area rectangles are left out of both the count
            // and the sum.
            statMap.put(StartKey, new Double(start.getSize()));
            statMap.put(StartAreaKey, new Double(start.getAreaSum()));

            AreaStat packed = new AreaStat(this.bp.getPackedRectangles()){
                    double getArea(Object obj) {
                        return ((SortableRectangle)obj).getArea();
                    }
                };

            // Unlike the other counts, this is the plain list size and includes zero-area
            // rectangles.
            statMap.put(PackedKey, new Double(this.bp.getPackedRectangles().size()));

            statMap.put(PackedAreaKey, new Double(packed.getAreaSum()));

            AreaStat unpacked = new AreaStat(this.bp.getUnpackedRectangles()){
                    double getArea(Object obj) {
                        return ((SortableRectangle)obj).getArea();
                    }
                };

            statMap.put(UnpackedKey, new Double(unpacked.getSize()));
            statMap.put(UnpackedAreaKey, new Double(unpacked.getAreaSum()));


            // only rotated rectangles are counted
            AreaStat rotated = new AreaStat(this.bp.getPackedRectangles()){
                    double getArea(Object obj) {
                        SortableRectangle sr = (SortableRectangle)obj;
                        return (sr.isRotated())
                            ? sr.getArea()
                            : 0.;
                    }
                };

            statMap.put(RotatedKey, new Double(rotated.getSize()));
            statMap.put(
                        RotatedAreaKey,
                        new Double(rotated.getAreaSum())
                        );

            AreaStat emptyBin = new AreaStat(this.bp.getEmptyBins()){
                    double getArea(Object obj) {
                        return ((RectangleBin)obj).getArea();
                    }
                };

            statMap.put(EmptyBinKey, new Double(emptyBin.getSize()));
            statMap.put(EmptyBinAreaKey, new Double(emptyBin.getAreaSum()));

        }

        /**
         * Optionally writes a header row of key names, then one row of values in statKeys order,
         * separated by commas and ending with a newline.
         */
        public void dump(Writer w, boolean labels)
            throws IOException{

            if (labels) {
                Iterator it = getStatKeys().iterator();
                while (it.hasNext()) {
                    w.write((String)it.next());
                    w.write(it.hasNext()
                            ? ","
                            : "\n");
                }
            }
            Iterator it = getStatKeys().iterator();
            while (it.hasNext()) {
                w.write(get((String)it.next()).toString());
                w.write(it.hasNext()
                        ? ","
                        : "\n");
            }

        }

        private void dumpBins(Writer w, String label, Iterator it)
            throws IOException{
            // A section with no items writes nothing, not even its label.
            if (it.hasNext()) {
                w.write(label + ":\n");
                while (it.hasNext()) {
                    RectangleBin spc = (RectangleBin)it.next();
                    w.write(spc.toString() + "\n");
                }
                w.write("\n");
            }
        }

        private void dumpRectangles(Writer w, String label, Iterator it)
            throws IOException{
            if (it.hasNext()) {
                w.write(label + ":\n");
                while (it.hasNext()) {
                    w.write(((SortableRectangle)it.next()).toString() + "\n");
                }
                w.write("\n");
            }
        }

        /**
         * Creates or overwrites the named file with the media size followed by the rectangle and
         * bin sections.
         */
        public void dumpVerbose(String filename) throws IOException {

            Writer out = new BufferedWriter(new FileWriter(filename));

            out.write(
                      "MediaSize: "
                      + bp.getStartBin().getWidth()
                      + "x"
                      + bp.getStartBin().getHeight()
                      + "\n"
                      );
            dumpRectangles(out, "All Rectangles", bp.getRectangles().iterator());
            dumpRectangles(out, "Sorted Rectangles", bp.getSortedRectangles().iterator());
            dumpRectangles(out, "Packed Rectangles", bp.getPackedRectangles().iterator());
            dumpRectangles(out, "Unpacked Rectangles", bp.getUnpackedRectangles().iterator());
            dumpBins(out, "Empty Bins", bp.getEmptyBins().iterator());

            out.close();
        }

        /**
         * Returns 0 for an empty list.
         */
        private double findMaxY(List rectList){
            Iterator it = rectList.iterator();

            double retval = 0.;
            while (it.hasNext()) {
                SortableRectangle r = (SortableRectangle)it.next();
                double height = r.getY() + r.getHeight();
                if (retval < height) {
                    retval = height;
                }
            }

            return retval;
        }

        public Object get(String key) {
            return statMap.get(key);
        }

        Picker.Params getParams() {
            return bp.getParams();
        }

        List getRectangles(){
            // A copy, so callers cannot change the packer's list.
            return new ArrayList(bp.getRectangles());
        }

        List getStatKeys() {
            List rval = new ArrayList(statKeys.length);
            for (int i = 0; i < statKeys.length; i++) {
                rval.add(statKeys[i]);
            }

            return rval;
        }

        public String toString() {
            return statMap.toString();
        }


        /**
         * Walks the collection once in the constructor, asking the subclass for each item's area.
         * Items whose area is exactly 0 are counted in neither size nor area.
         */
        abstract class AreaStat{
            private double size;
            private double area;

            AreaStat(Collection c) {
                size = 0.;
                area = 0.;

                Iterator i = c.iterator();
                while (i.hasNext()) {
                    Object obj = i.next();
                    double objArea = getArea(obj);

                    // only items with a non-zero area are counted
                    if (objArea != 0.) {
                        size = size + 1;
                        area = area + objArea;
                    }
                }
            }

            abstract double getArea(Object obj);

            double getAreaSum() {
                return area;
            }

            double getSize() {
                return size;
            }

        }

    }

}
