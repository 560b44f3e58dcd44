package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**

 * This class contains all the data needed for a spot color.

 * Side-effect: if a spot color is created from an existing spot color object,

 * {@link SmoothCurve} objects inside this new color will point to the same as

 * those in the old color:

 * <pre>

 * SpotColor original = new SpotColor(...)

 * SpotColor copy = new SpotColor(original);

 *

 * copy.setTonalCurve(original.getTonalCurve());   // <= no longer pointing to the same object.

 * </pre>

 * when the curve for a color is requested, a copy of it is sent. a changed curve

 * must be set back explicitly:

 * <pre>

 * original.setTonalCurve(SmoothCurve.parseCurve("0,0,0:80,80,0:100,100,.5"));

 * </pre>

 */

public class SpotColor implements Serializable {

    //
    // defaults to outfit the simple "smooth curve" strings with all the
    // proper limits and color
    //
    protected static final String DEFAULT_CMYK_CURVES =
            "0,0,0:100,0,0|0,0,0:100,0,0|0,0,0:100,0,0|0,0,0:100,0,0";
    protected static final String DEFAULT_OPACITY_CURVE = "0,0,0:100,0,0";
    protected static final String DEFAULT_PRINTABLE_DOT_CURVE = "0,0,1:100,100,1";
    protected static final String DEFAULT_TONAL_CURVE = "0,0,1:100,100,1";
    //
    // base information
    //
    private String name;
    private String group;
    private boolean enabled = true;
    private boolean editable;
    private TreeMap labMap;
    private TreeMap rgbMap;
    private int iterateCount = 0;
    //
    // curves
    //
    private SmoothCurve[] cmykCurves;
    private SmoothCurve tonalCurve;
    private SmoothCurve opacityCurve;
    private SmoothCurve printableDotCurve;

    /**
     * Constructor to create a SpotColor object from a data set row.
     * @param aRow row number into the data set table to pull information for the constructor
     * @param aData aData must contain: spot_color, spot_color_group, spot_color_distributed, lab, rgb
     */
    public SpotColor(int aRow, DataSet aData) {
        String tempString;

        // Column values are cast directly, so spot_color_distributed must hold a non-null Boolean
        // or this constructor fails; a distributed color is not editable.
        this.name = (String) aData.getValueAt(aRow, "spot_color");
        this.group = (String) aData.getValueAt(aRow, "spot_color_group");
        this.editable = !((Boolean) aData.getValueAt(aRow, "spot_color_distributed")).booleanValue();

        // Lab and rgb are required: both strings are parsed unconditionally, so a null value fails
        // here rather than leaving the maps empty.
        setLabBase((String) aData.getValueAt(aRow, "lab"), (String) aData.getValueAt(aRow, "rgb"));

        // A null curve column leaves that curve unset, so its getter returns the default curve and
        // its has...() method returns false.
        tempString = (String) aData.getValueAt(aRow, "cmyk");
        if (tempString != null)
            setCmykBase(tempString);
        tempString = (String) aData.getValueAt(aRow, "tonal");
        if (tempString != null)
            setTonalBase(tempString);
        tempString = (String) aData.getValueAt(aRow, "opacity");
        if (tempString != null)
            setOpacityBase(tempString);
        tempString = (String) aData.getValueAt(aRow, "printable_dot");
        if (tempString != null)
            setPrintableDotBase(tempString);
        // The enabled column is optional; without it the color keeps its initial value of true.
        if (aData.containsColumn("spot_color_enabled"))
            enabled = ((Boolean) aData.getValueAt(aRow, "spot_color_enabled")).booleanValue();
    }

    /**
     * Constructor to copy an existing SpotColor object.  <br/>
     * <b>Note:</b> data of a copied spot color is not linked, with the
     *  exception of a SmoothCurve object, which points to the same objects so
     *  that changes are propogated to the parent of the copy
     * @param aColor parent SpotColor object to copy from
     */
    public SpotColor(SpotColor aColor) {
        this(aColor.getName(), aColor);
    }

    /**
     * Constructor to create a SpotColor object from a data set.
     * @param aData aData must contain: spot_color, spot_color_group, spot_color_distributed, lab, rgb
     */
    public SpotColor(DataSet aData) {
        // Only the first row is read; any further rows in the data set are ignored.
        this(0, aData); // read first row of given data set
    }

    /**
     * Constructor to create a SpotColor object that is clear.
     * @param aName name of the new spot color
     */
    public SpotColor(String aName) {
        // One lab and one rgb point at density 100, both with zero channel values.
        this(aName, "100,0,0,0", "100,0,0,0");
    }

    /**
     * Constructor to read a SpotColor object from a given spot color object, but with a new name.
     */
    public SpotColor(String aName, SpotColor aColor) {
        // The curve arrays and objects are passed through as they are, not copied, so this color
        // and aColor share the same SmoothCurve instances. The limit setters below also run on
        // those shared curves and so re-apply their color and endpoint ranges to aColor's curves
        // as well.
        this(aName, aColor.getLab(), aColor.getRgb());
        setCmykCurvesBase(aColor.cmykCurves);
        setTonalCurveBase(aColor.tonalCurve);
        setOpacityCurveBase(aColor.opacityCurve);
        setPrintableDotCurveBase(aColor.printableDotCurve);
    }

    /**
     * Constructor to create a SpotColor object from the given parameters.
     * @param aName   name of the new spot color
     * @param aLabMap lab points map
     * @param aRgbMap rgb points map
     */
    public SpotColor(String aName, String aLabMap, String aRgbMap) {
        this.name = aName;
        this.group = "Custom";
        this.editable = true;
        setLabBase(aLabMap, aRgbMap);
    }

    /**
     * Full constructor to create a SpotColor object from the given parameters.
     * @param aName            name of the new spot color
     * @param aGroup           group
     * @param aEditable        true = editable, false = not editable
     * @param aLabMap          lab points map
     * @param aRgbMap          rgb points map
     * @param aCmykCurves      String representation of all 4 CMYK curves
     * @param aTonalCurve      String representation of tonal curve
     * @param aOpacityCurve    String representation of opacity curve
     * @param aPrintableDotCurve String representation of printable dot curve
     */
    protected SpotColor(String aName, String aGroup, boolean aEditable, String aLabMap, String aRgbMap,
                        String aCmykCurves, String aTonalCurve, String aOpacityCurve, String aPrintableDotCurve) {
        this.name = aName;
        this.group = aGroup;
        this.editable = aEditable;
        setLabBase(aLabMap, aRgbMap);
        setCmykBase(aCmykCurves);
        setTonalBase(aTonalCurve);
        setOpacityBase(aOpacityCurve);
        setPrintableDotBase(aPrintableDotCurve);
    }

    /**
     * Keys are compared in reverse, so iteration and toString() run from the highest density down,
     * e.g. 100, 50, 0.
     */
    protected static TreeMap createReverseTreeMap() {
        return new TreeMap(Collections.reverseOrder());
    }

    /**
     * Returns the string representation of the beginning and ending points for each curve.
     */
    public String getCmyk() {
        // With no curves set, this describes the default curves rather than returning an empty
        // string.
        return SmoothCurve.toString(getCmykCurves());
    }

    /**
     * Returns a copy of the cmyk curves for this color.
     */
    public SmoothCurve[] getCmykCurves() {
        // Each curve is copied, so changes to the returned array affect this color only after it
        // is passed back to setCmykCurves().
        if (cmykCurves != null) {
            SmoothCurve copies[] = new SmoothCurve[cmykCurves.length];
            for (int i = 0; i < cmykCurves.length; i++) {
                copies[i] = new SmoothCurve(cmykCurves[i]);
            }

            return copies;
        }

        return getDefaultCmykCurves();
    }

    /**
     * Each call parses a new set of curves, so callers may change the result freely.
     */
    public static SmoothCurve[] getDefaultCmykCurves() {
        SmoothCurve[] curves = SmoothCurve.parseCurves(DEFAULT_CMYK_CURVES);
        setCmykCurvesLimits(curves);
        return curves;
    }

    public static SmoothCurve getDefaultOpacityCurve() {
        SmoothCurve curve = SmoothCurve.parseCurve(DEFAULT_OPACITY_CURVE);
        setOpacityCurveLimits(curve);
        return curve;
    }

    public static SmoothCurve getDefaultPrintableDotCurve() {
        SmoothCurve curve = SmoothCurve.parseCurve(DEFAULT_PRINTABLE_DOT_CURVE);
        setPrintableDotCurveLimits(curve);
        return curve;
    }

    public static SmoothCurve getDefaultTonalCurve() {
        SmoothCurve curve = SmoothCurve.parseCurve(DEFAULT_TONAL_CURVE);
        setTonalCurveLimits(curve);
        return curve;
    }

    /**
     * Returns the group this color belongs to.
     */
    public String getGroup() {
        return group;
    }

    public int getIterateCount() {
        return this.iterateCount;
    }

    /**
     * Returns the full string representation of the lab curve.
     */
    public String getLab() {
        return toString(labMap);
    }


    /**
     * Returns a LabPoint of the given density.
     * @param aDensity10 the density key of the point
     */
    public LabPoint getLab(int aDensity10) {
        // Keys are stored as Double, so the int density is boxed the same way; a density with no
        // point gives null.
        return (LabPoint) labMap.get(new Double(aDensity10));
    }

    /**
     * @return data map of lab curve values: {@link TreeMap} full of {@link LabPoint} objects
     */
    public TreeMap getLabMap() {
        // This is the live map, not a copy; changes made through it change this color.
        return labMap;
    }

    /**
     * Returns the spot color name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the string representation of the beginning and ending points of the opacity curve.
     */
    public String getOpacity() {
        return SmoothCurve.toString(getOpacityCurve());
    }

    /**
     * Returns a copy of the opacity curve of the color.
     */
    public SmoothCurve getOpacityCurve() {
        if (opacityCurve != null)
            return new SmoothCurve(opacityCurve);
        return getDefaultOpacityCurve();
    }

    /**
     * Returns the string representation of the beginning and ending points of the printable dot curve.
     */
    public String getPrintableDot() {
        return SmoothCurve.toString(getPrintableDotCurve());
    }

    /**
     * Returns a copy of the printableDot curve of the color.
     */
    public SmoothCurve getPrintableDotCurve() {
        if (printableDotCurve != null)
            return new SmoothCurve(printableDotCurve);
        return getDefaultPrintableDotCurve();
    }

    /**
     * Returns the full string representation of the rgb curve.
     */
    public String getRgb() {
        return toString(rgbMap);
    }

    /**
     * @return the Color object for the specified density.
     */
    public Color getRgb(int aDensity10) {
        return (Color) rgbMap.get(new Double(aDensity10));
    }

    /**
     * @return data map of RGB curve values: {@link TreeMap} full of {@link Color} objects
     */
    public TreeMap getRgbMap() {
        // This is the live map, not a copy; changes made through it change this color.
        return rgbMap;
    }

    /**
     * Returns the string representation of the beginning and ending points of the tone curve.
     */
    public String getTonal() {
        return SmoothCurve.toString(getTonalCurve());
    }

    /**
     * Returns a copy of the tonal curve of the color.
     */
    public SmoothCurve getTonalCurve() {
        if (tonalCurve != null)
            return new SmoothCurve(tonalCurve);
        return getDefaultTonalCurve();
    }

    /**
     * @return true if the CMYK curves have been set
     */
    public boolean hasCmyk() {
        return cmykCurves != null;
    }

    /**
     * @return true if the opacity curve has been set
     */
    public boolean hasOpacity() {
        return opacityCurve != null;
    }

    /**
     * @return true if the printable dot curve has been set
     */
    public boolean hasPrintableDot() {
        return printableDotCurve != null;
    }

    /**
     * @return true if the tone curve has been set
     */
    public boolean hasTonal() {
        return tonalCurve != null;
    }

    /**
     * @return true if the lab values can be edited
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @return true if this color is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The first point is pinned to x = 0 and the last to x = 100. Curves with fewer than two
     * points are left unchanged.
     */
    protected static void limitCurveEndpointsX(SmoothCurve aCurve) {
        List points = aCurve.getPoints();
        int size = points.size();

        if (size >= 2) {
            SmoothCurvePoint startPoint = (SmoothCurvePoint) points.get(0);
            SmoothCurvePoint endPoint = (SmoothCurvePoint) points.get(size - 1);

            startPoint.setXRange(0.0, 0.0);
            endPoint.setXRange(100.0, 100.0);
        }
    }

    /**
     * The first point is pinned to y = 0 and the last to y = 100. Curves with fewer than two
     * points are left unchanged.
     */
    protected static void limitCurveEndpointsY(SmoothCurve aCurve) {
        List points = aCurve.getPoints();
        int size = points.size();

        if (size >= 2) {
            SmoothCurvePoint startPoint = (SmoothCurvePoint) points.get(0);
            SmoothCurvePoint endPoint = (SmoothCurvePoint) points.get(size - 1);

            startPoint.setYRange(0.0, 0.0);
            endPoint.setYRange(100.0, 100.0);
        }
    }

    /**
     * The format is points separated by ':' and each point as density,L,a,b; for example
     * "100,50,10,-5" maps 100.0 to LabPoint(50,10,-5). A point with fewer than four fields throws,
     * and a repeated density keeps the last value.
     */
    protected static TreeMap parseLab(String aLabMap) {
        TreeMap returned = createReverseTreeMap();
        LabPoint labPoint = null;
        String[] labs = aLabMap.split(":");

        for (int i = 0; i < labs.length; i++) {
            String values[] = labs[i].split(",");

            labPoint = new LabPoint(Double.valueOf(values[1]).doubleValue(),
                    Double.valueOf(values[2]).doubleValue(),
                    Double.valueOf(values[3]).doubleValue());

            returned.put(Double.valueOf(values[0]), labPoint);
        }

        return returned;
    }

    /**
     * The format is points separated by ':' and each point as density,r,g,b. The channels are
     * parsed as doubles and truncated, so "100,12.9,0,0" gives red 12; values outside 0..255 make
     * Color throw.
     */
    public static TreeMap parseRgb(String aRgbMap) {
        TreeMap returned = createReverseTreeMap();
        Color rgbColor = null;
        String[] rgbs = aRgbMap.split(":");

        for (int i = 0; i < rgbs.length; i++) {
            String values[] = rgbs[i].split(",");

            rgbColor = new Color(Double.valueOf(values[1]).intValue(),
                    Double.valueOf(values[2]).intValue(),
                    Double.valueOf(values[3]).intValue());

            returned.put(Double.valueOf(values[0]), rgbColor);
        }

        return returned;
    }

    /**
     * Sets the string representation of the beginning and ending points for each color curve.
     */
    public void setCmyk(String aCmyk) {
        setCmykBase(aCmyk);
    }

    private final void setCmykBase(String aCmykCurves) {
        SmoothCurve aSmoothCurves[] = null;

        // An empty string is treated like null and clears the curves instead of being parsed.
        if (aCmykCurves != null && !aCmykCurves.equals(""))
            aSmoothCurves = SmoothCurve.parseCurves(aCmykCurves);
        setCmykCurvesBase(aSmoothCurves);
    }

    /**
     * Sets the cmyk curves for this color.
     * @throws RuntimeException if a number of curves other than 4 is specified.
     */
    public void setCmykCurves(SmoothCurve[] aCurves) {
        setCmykCurvesBase(aCurves);
    }

    private final void setCmykCurvesBase(SmoothCurve[] curves) {
        // Exactly four curves are required, in cyan, magenta, yellow, black order, because the
        // limits step indexes 0 to 3 directly.
        if (curves != null && curves.length != 4)
            throw new RuntimeException("Invalid number of CMYK curves");
        this.cmykCurves = curves;
        if (this.cmykCurves != null)
            setCmykCurvesLimits(this.cmykCurves);
    }

    /**
     * This changes the given curves in place. Yellow is darkened so the curve stays visible
     * against a light background.
     */
    protected static void setCmykCurvesLimits(SmoothCurve[] aCurves) {
        aCurves[0].setColor(Color.CYAN);
        aCurves[1].setColor(Color.MAGENTA);
        aCurves[2].setColor(Color.YELLOW.darker());
        aCurves[3].setColor(Color.BLACK);
        limitCurveEndpointsX(aCurves[0]);
        limitCurveEndpointsX(aCurves[1]);
        limitCurveEndpointsX(aCurves[2]);
        limitCurveEndpointsX(aCurves[3]);
    }

    /**
     * Sets this color's enabled state.
     */
    public void setEnabled(boolean aEnabled) {
        enabled = aEnabled;
    }

    /**
     * Sets the CIELab value and a calculated RGB value for a specified density point on this curve.
     * If the aDensity10 point does not exist, it will be created as a new point.
     * @param aDensity10 The density to modify.  Must be an integer. (i.e. 100, not 10.0)
     * @param aValue    The new lab value for the point.
     * @exception Exception throws exception if the conversion to RGB fails.
     */
    public void setLab(int aDensity10, LabPoint aValue) throws Exception {

        // The RGB value is computed by the server color utility, so this overload can fail where
        // the three-argument one cannot.
        RemoteColorUtil cu = ColorUtilClient.getServerColorUtil();
        this.setLab(aDensity10, aValue, cu.labToRgb(aValue));

    }

    /**
     * Sets the CIELab value for a specified density point on this curve.  If the
     * aDensity10 point does not exist, it will be created as a new point.
     * @param aDensity10 The density to modify.  Must be an integer. (i.e. 100, not 10.0)
     * @param aLabValue  The new lab value for the point.
     * @param aColor    The new RGB value for the point.
     */
    public void setLab(int aDensity10, LabPoint aLabValue, Color aColor) {
        // The lab and rgb maps are updated together so that both keep the same density keys.
        Double density = new Double(aDensity10);
        this.labMap.put(density, aLabValue);
        this.rgbMap.put(density, aColor);
    }

    /**
     * Sets the entire lab set.
     */
    public void setLab(String aLab, String aRgb) {
        setLabBase(aLab, aRgb);
    }

    private final void setLabBase(String aLabMap, String aRgbMap) {
        // Both maps are replaced together. If the rgb string fails to parse, the lab map has
        // already been replaced.
        labMap = parseLab(aLabMap);
        rgbMap = parseRgb(aRgbMap);
    }

    /**
     * Sets the spot color name.
     */
    public void setName(String aName) {
        name = aName;
    }

    /**
     * Sets the string representation of the beginning and ending points for the opacity curve.
     */
    public void setOpacity(String aOpacity) {
        setOpacityBase(aOpacity);
    }

    private final void setOpacityBase(String aOpacityCurve) {
        SmoothCurve aSmoothCurve = null;

        if (aOpacityCurve != null && !aOpacityCurve.equals(""))
            aSmoothCurve = SmoothCurve.parseCurve(aOpacityCurve);
        setOpacityCurveBase(aSmoothCurve);
    }

    /**
     * Sets the opacity curve for this color.
     */
    public void setOpacityCurve(SmoothCurve aCurve) {
        setOpacityCurveBase(aCurve);
    }

    private final void setOpacityCurveBase(SmoothCurve aCurve) {
        this.opacityCurve = aCurve;
        if (this.opacityCurve != null)
            setOpacityCurveLimits(this.opacityCurve);
    }

    protected static void setOpacityCurveLimits(SmoothCurve aCurve) {
        //
        // limit X on the ends
        //
        aCurve.setColor(Color.BLACK);
        limitCurveEndpointsX(aCurve);
    }

    /**
     * Sets the string representation of the beginning and ending points for the printable dot curve.
     */
    public void setPrintableDot(String aPrintableDot) {
        setPrintableDotBase(aPrintableDot);
    }

    private final void setPrintableDotBase(String aPrintableDotCurve) {
        SmoothCurve aSmoothCurve = null;

        if (aPrintableDotCurve != null && !aPrintableDotCurve.equals(""))
            aSmoothCurve = SmoothCurve.parseCurve(aPrintableDotCurve);
        setPrintableDotCurveBase(aSmoothCurve);
    }

    /**
     * Sets the printableDot curve for this color.
     */
    public void setPrintableDotCurve(SmoothCurve aCurve) {
        setPrintableDotCurveBase(aCurve);
    }

    private final void setPrintableDotCurveBase(SmoothCurve aCurve) {
        this.printableDotCurve = aCurve;
        if (this.printableDotCurve != null)
            setPrintableDotCurveLimits(this.printableDotCurve);
    }

    /**
     * This reads points 0 and 1 directly, so the curve must have at least two points. Adding and
     * removing points is disabled so that the two endpoints stay the only ones. Their ranges are
     * about 10% wide, unlike the fixed 0 and 100 used for the other curves.
     */
    protected static void setPrintableDotCurveLimits(SmoothCurve aCurve) {
        aCurve.setColor(Color.BLACK);
        aCurve.setCanAddRemovePoints(false);
        aCurve.setCanEditSlopes(false);
        //
        // limit X and Y on the ends, but with some breathing room
        //
        aCurve.getPoint(0).setXRange(0.0, 10.2);
        aCurve.getPoint(0).setYRange(0.0, 10.2);
        aCurve.getPoint(1).setXRange(89.9, 100.0);
        aCurve.getPoint(1).setYRange(89.9, 100.0);
    }

    /**
     * Sets the string representation of the beginning and ending points for the tone curve.
     */
    public void setTonal(String aTonal) {
        setTonalBase(aTonal);
    }

    private final void setTonalBase(String aTonalCurve) {
        SmoothCurve aSmoothCurve = null;

        if (aTonalCurve != null && !aTonalCurve.equals(""))
            aSmoothCurve = SmoothCurve.parseCurve(aTonalCurve);
        setTonalCurveBase(aSmoothCurve);
    }

    /**
     * Sets the tone curve for this color.
     */
    public void setTonalCurve(SmoothCurve aCurve) {
        setTonalCurveBase(aCurve);
    }

    /**
     * The curve object is kept rather than copied, so a caller that keeps a reference also changes
     * it after the limits below are applied.
     */
    private final void setTonalCurveBase(SmoothCurve aCurve) {
        this.tonalCurve = aCurve;
        if (this.tonalCurve != null) {
            setTonalCurveLimits(this.tonalCurve);
        }
    }

    protected static void setTonalCurveLimits(SmoothCurve aCurve) {
        aCurve.setColor(Color.BLACK);
        //
        // limit X and Y on the ends
        //
        limitCurveEndpointsX(aCurve);
        limitCurveEndpointsY(aCurve);
    }

    /**
     * Writes the same density,v1,v2,v3 format that parseLab and parseRgb read, in map order.
     * Densities are written with intValue(), so 100.0 becomes "100" and any fraction is dropped.
     * Lab values go through PtFormatter; rgb values are written as integers.
     */
    protected static String toString(TreeMap aValues) {
        StringBuffer str = new StringBuffer();

        for (Iterator i = aValues.keySet().iterator(); i.hasNext();) {
            Double density10 = (Double) i.next();
            Object value = aValues.get(density10);

            if (value instanceof LabPoint) {
                str.append(
                        new StringBuffer(String.valueOf(density10.intValue()))
                                .append(",")
                                .append(PtFormatter.formatDouble(((LabPoint) value).getL()))
                                .append(",")
                                .append(PtFormatter.formatDouble(((LabPoint) value).getA()))
                                .append(",")
                                .append(PtFormatter.formatDouble(((LabPoint) value).getB()))
                                .toString());
            } else if (value instanceof Color) {
                str.append(
                        new StringBuffer(String.valueOf(density10.intValue()))
                                .append(",")
                                .append(((Color) value).getRed())
                                .append(",")
                                .append(((Color) value).getGreen())
                                .append(",")
                                .append(((Color) value).getBlue())
                                .toString());
            } else {
                // other values are skipped without a separator
                continue;
            }

            // Because skipped values continue before this check, a separator is only written after
            // an entry that was itself written.
            if (i.hasNext())
                str.append(":");
        }

        return str.toString();
    }

    /**
     * Gives the raw map contents and curves, with null for unset curves, unlike the getters, which
     * substitute defaults.
     */
    public String toStringDump() {
        String NULL = "null";
        StringBuffer returned = new StringBuffer();
        returned.append("SpotColor{name=")
                .append(name)
                .append(",group=")
                .append(group)
                .append(",enabled=")
                .append(enabled)
                .append(",editable=")
                .append(editable)
                .append(",iterateCount=")
                .append(iterateCount)
                .append(",\n   labMap=")
                .append(labMap)
                .append(",\n   rgbMap=")
                .append(rgbMap)
                .append(",\n   cmyk=")
                .append((cmykCurves == null) ? NULL : SmoothCurve.toString(cmykCurves))
                .append(",\n   tonal=")
                .append((tonalCurve == null) ? NULL : SmoothCurve.toString(tonalCurve))
                .append(",\n   opacity=")
                .append((opacityCurve == null) ? NULL : SmoothCurve.toString(opacityCurve))
                .append(",\n   pDot=")
                .append((printableDotCurve == null) ? NULL : SmoothCurve.toString(printableDotCurve))
                .append("\n}");
        return returned.toString();
    }
}
