package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Object wrapper representing a spot color override for a spot color entry.
 */
public class SpotColorOverride extends SpotColor implements Serializable {
   
   /**
    * Each field left null falls back to the SpotColor value; a non-null map or curve replaces the
    * base value entirely.
    */
   private String printerInstKey;
   private String colorSetInstKey;
   private String match;
   private String pchr;
   private TreeMap labMap;
   private TreeMap rgbMap;
   /**
    * Reset to 0 whenever the lab/rgb samples change through any setLab overload.
    */
   private int iterateCount = 0;
   private SmoothCurve[] cmykCurves;
   private SmoothCurve tonalCurve;
   private SmoothCurve opacityCurve;
   private SmoothCurve printableDotCurve;

   /**
    * Constructor to create an instance of this object using data
    * from the specified DataSet.
    *
    * @param row The row index for the data set.
    * @param ds The data set containing the spot color entry record.
    */
   public SpotColorOverride(int row, DataSet ds) {
      // The base fields are loaded first, so the override setters below layer on top of them.
      super(row, ds);
      this.printerInstKey = (String) ds.getValueAt(row, "printer_inst_key");
      this.colorSetInstKey = (String) ds.getValueAt(row, "color_set_inst_key");
      this.match = (String) ds.getValueAt(row, "match");
      this.pchr = (String) ds.getValueAt(row, "pchr");
      String labCurves = (String) ds.getValueAt(row, "override_lab");
      String rgbCurves = (String) ds.getValueAt(row, "override_rgb");
      String cmykCurves= (String) ds.getValueAt(row, "override_cmyk");
      String tonal = (String) ds.getValueAt(row, "override_tonal");
      String opacity = (String) ds.getValueAt(row, "override_opacity");
      String printableDot = (String) ds.getValueAt(row, "override_printable_dot");
      // Lab and rgb are set as a pair; if either string is null or empty, both maps stay null and
      // the base samples are used.
      setLab(labCurves, rgbCurves);
      setCmyk(cmykCurves);
      setTonal(tonal);
      setOpacity(opacity);
      setPrintableDot(printableDot);
      // Unboxed directly, so a null override_iterate_count column throws NullPointerException. It
      // runs last because setLab above resets the count to 0.
      setIterateCount(((Integer) ds.getValueAt(row, "override_iterate_count")).intValue());
     }
	
	/**
	 * Constructor to create an instance of this object using the
	 * specified spot color entry. 
	 *
	 * @param e The spot color entry the override is based on.
	 * @param printerInstKey The printer instance key of the spot color override.
	 *                       A null value indicates this override is for all
	 *                       printers using this color set.
	 * @param colorSetInstKey The color set key of the spot color override.
	 *                        A null value indicates this override is to be used
	 *                        for all color sets.
	 * @param match The match of the spot color override.  A null value indicates
	 *              this override is to be used for all matches.
	 * @param pchr The pchr object this override belongs to.
	 */
	public SpotColorOverride(SpotColor e, String printerInstKey,
		 String colorSetInstKey, String match, String pchr) {
		// No override values are copied here; every getter falls back to the base entry until a
		// setter is called.
		super(e);
		this.printerInstKey = printerInstKey;
		this.colorSetInstKey = colorSetInstKey;
		this.match= match;
		this.pchr = pchr;
	}
	
	/**
	 * Copy the color sample points for lab from one map to another.
	 *
	 * @param map The map to copy the lab points from.
	 * @return TreeMap The destination map for the copy.
	 */
	private static TreeMap copyLabTreeMap(TreeMap map) {
		// The copy keeps the reverse key order of the base maps, so string output and iteration
		// order match.
		TreeMap newMap = createReverseTreeMap();
		Set entrySet = map.keySet();
		for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
			Double key = (Double) it.next();
			LabPoint oldPoint = (LabPoint) map.get(key);
			// Each point is rebuilt, so edits to the override never change the base entry's
			// points.
			LabPoint newPoint = new LabPoint(oldPoint.getL(), oldPoint.getA(),
				 oldPoint.getB());
			newMap.put(key, newPoint);
		}
		return newMap;
	}

	/**
	 * Copy the color sample points for rgb from one map to another.
	 *
	 * @param map The map to copy the rgb points from.
	 * @return TreeMap The destination map for the copy.
	 */
	private static TreeMap copyRgbTreeMap(TreeMap map) {
		TreeMap newMap = createReverseTreeMap();
		Set entrySet = map.keySet();
		for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
			Double key = (Double) it.next();
			Color oldColor = (Color) map.get(key);
			// Only red, green and blue are copied; the alpha of the source color becomes fully
			// opaque.
			Color newColor = new Color(oldColor.getRed(), oldColor.getGreen(),
				 oldColor.getBlue());
			newMap.put(key, newColor);
		}
		return newMap;
	}

    
   /**
    * Constructor to create an instance of this object using data from
    * the specified database.
    *
    * @param ds The data set containing the spot color entry record.
    */
   public SpotColorOverride(DataSet ds) {
      // Reads the first row, index 0, of the data set.
      this(0, ds);
   }

   /**
	* Constructor to create an instance of this object using data from
	* the specified database.
	*
	* @param ds The data set containing the spot color entry record.
	* @param printerInstKey The printer instance key of the spot color override.
	*                       A null value indicates this override is for all
	*                       printers using this color set.
	* @param colorSetInstKey The color set key of the spot color override.
	*                        A null value indicates this override is to be used
	*                        for all color sets.
	* @param match The match of the spot color override.  A null value indicates
	*              this override is to be used for all matches.
	* @param pchr The pchr object this override belongs to.
   */
   public SpotColorOverride(DataSet ds, String printerInstKey, 
      String colorSetInstKey, String match, String pchr) {
      super(ds);
      this.printerInstKey = printerInstKey;
      this.colorSetInstKey = colorSetInstKey;
      this.match= match;
      this.pchr = pchr;
   }
	
	/**
	 * Get the cmyk values of the spot color.
	 *
	 * @return String The cmyk curves string of the spot color override.
	 */
	public String getCmyk() {
		return SmoothCurve.toString(getCmykCurves());
	}

	/**
	 * Return the cmyk curves for the spot color override.
	 *
	 * @return SmoothCurve[] The cmyk curves for the spot color.
	 */
	public SmoothCurve[] getCmykCurves() {
		if (hasCmyk()) {
			// Returns copies of the curves, so callers cannot change the stored override curves.
			SmoothCurve[] curves = new SmoothCurve[cmykCurves.length];
			for (int i = 0; i < cmykCurves.length; i++) {
				curves[i] = new SmoothCurve(cmykCurves[i]);
			}
			return curves;
		} else {
			return super.getCmykCurves();
		}
	}

	/**
	 * Get the color set instance key for this spot color override.
	 *
	 * @return String The color set instance key for this spot color override.
	 */
	public String getColorSetInstanceKey() {
		return colorSetInstKey;
	}

   /**
    * Get the current iterate count for the spot color override.
    *
    * @return int The current iterate count.
    */
   public int getIterateCount() {
      return iterateCount;
   }

	/**
	 * Get the lab samples as a string.
	 *
	 * @return String The lab samples as a string.
	 */
	public String getLab() {
		return SpotColor.toString(getLabMap());
	}

	/**
	 * Get the point representing the specified percent.
	 *
	 * @param percent The percent to return as a point.
	 * @return LabPoint The lab point at the specified percent.
	 */
	public LabPoint getLab(int percent) {
		return (LabPoint) getLabMap().get(new Double(percent));
	}
    
    /**
     * Returns the lab points map for the object.
     *
     * @return TreeMap The TreeMap of lab points for the object.
     */
    public TreeMap getLabMap() {
        if (hasLab()) {
            // Unlike the curve getters, this returns the live map and not a copy.
            return labMap;
        }
        else {
            return super.getLabMap();
        }
    }
    
    /**
     * Get the match for the spot color override.
     *
     * @return String The match for the spot color override.
     */
    public String getMatch() {
        return match;
    }

	/**
	 * Get the opacity of the spot color.
	 *
	 * @return String The opacity string of the spot color override.
	 */
	public String getOpacity() {
		return SmoothCurve.toString(getOpacityCurve());
	}

	/**
	 * Return the opacity curves for the spot color.
	 *
	 * @return SmoothCurve The opacity curve for the spot color override.
	 */
	public SmoothCurve getOpacityCurve() {
		if (hasOpacity()) {
			return new SmoothCurve(opacityCurve);
		} else {
			return super.getOpacityCurve();
		}
	}

	/**
	 * Return the override name for this SpotColorOverride.
	 *
	 * @return String The name for this SpotColorOverride.
	 */
	public String getOverrideName() {
		return getOverrideName(getPrinterInstanceKey(), getColorSetInstanceKey(),
			getMatch());
	}

	/**
	 * Return the name for the specified SpotColorOverride.
	 *
	 * @param printerInstKey The printer inst key to use.
	 * @param colorSetInstKey The color set inst key to use.
	 * @param match The match to use. 
	 * @return String The name for the SpotColorOverride.
	 */
	public static String getOverrideName(String printerInstKey, 
		 String colorSetInstKey, String match) {
		// A null printer key or a null color set key alone counts as printer/color-set global
		// here. isColorSetGlobal needs both keys to be null.
		boolean isMatchGlobal = (match == null);
		boolean isPrinterColorSetGlobal = (printerInstKey == null || 
			 colorSetInstKey == null);

		if (isMatchGlobal && isPrinterColorSetGlobal) {
			return "GLOBAL";
		} else if (isMatchGlobal) {
			return "COLOR SET GLOBAL";
		} else if (isPrinterColorSetGlobal) {
			return "MATCH GLOBAL";
		} else {
			// Example: color set key "CS1" and match "M2" give "CS1 M2".
			return new StringBuffer(colorSetInstKey).append(" ")
				.append(match).toString();
		}
	}
    
   /**
    * Return the pchr for this spot color override.
    *
    * @return String The pchr for this spot color override.
    */
    public String getPchr() {
       return pchr;
    }

	/**
	 * Get the printable dot of the spot color.
	 *
	 * @return String The printable dot string of the spot color override.
	 */
	public String getPrintableDot() {
		return SmoothCurve.toString(getPrintableDotCurve());
	}

	/**
	 * Return the printable dot curves for the spot color.
	 *
	 * @return SmoothCurve The printable dot curve for the spot color override.
	 */
	public SmoothCurve getPrintableDotCurve() {
		if (hasPrintableDot()) {
			return new SmoothCurve(printableDotCurve);
		} else {
			return super.getPrintableDotCurve();
		}
	}

	/**
	 * Get the printer instance key for this spot color override.
	 *
	 * @return String The printer instance key for this spot color override.
	 */
	public String getPrinterInstanceKey() {
		return printerInstKey;
	}

	/**
	 * Get the rgb samples as a string.
	 *
	 * @return String The rgb samples as a string.
	 */
	public String getRgb() {
		return SpotColor.toString(getRgbMap());
	}

	/**
	 * Get the color representing the specified percent.
	 *
	 * @param percent The percent to return as a color.
	 * @return Color The rgb color at the specified percent.
	 */
	public Color getRgb(int percent) {
		return (Color) getRgbMap().get(new Double(percent));
	}

	/**
	 * Returns the rgb points map for the object.
	 * @return TreeMap The map of rgb points for the object.
	 */
	public TreeMap getRgbMap() {
		// Tests rgbMap directly, where getLabMap uses hasLab; the two maps are always set or
		// cleared together.
		if (rgbMap != null) {
			return rgbMap;
		} else {
			return super.getRgbMap();
		}
	}

	/**
	 * Get the tonal value of the spot color.
	 *
	 * @return String The tonal value of the spot color override.
	 */
	public String getTonal() {
		return SmoothCurve.toString(getTonalCurve());
	}

	/**
	 * Return the tonal curve for the spot color override.
	 *
	 * @return SmoothCurve The tonal curve for the spot color override.
	 */
	public SmoothCurve getTonalCurve() {
		if (hasTonal()) {
			return new SmoothCurve(tonalCurve);
		} else {
			return super.getTonalCurve();
		}
	}


	/**
	 * Return whether the spot color has cmyk override curves.
	 *
	 * @return boolean True if the spot color has cmyk override curves.
	 */
	public boolean hasCmyk() {
		return (cmykCurves != null);
	}

    /**
     * Return whether the spot color has lab points or not.
     *
     * @return boolean True if the spot color has lab points.
     */
    public boolean hasLab() {
        return (labMap != null);
    }

	/**
	 * Return whether the spot color has a opacity override curve.
	 *
	 * @return boolean True if the spot color has a opacity override curve.
	 */
	public boolean hasOpacity() {
		return (opacityCurve != null);
	}

	/**
	 * Return whether the spot color has a printable dot override curve.
	 *
	 * @return boolean True if the spot color has a printable dot override curve.
	 */
	public boolean hasPrintableDot() {
		return (printableDotCurve != null);
	}

	/**
	 * Return whether the spot color has a tonal override curve.
	 *
	 * @return boolean True if the spot color has a tonal override curve.
	 */
	public boolean hasTonal() {
		return (tonalCurve != null);
	}

    /**
     * Flag if this SpotColorOverride applies to all color sets.
     *
     * @return boolean True if this override applies to all color sets.
     */
    public boolean isColorSetGlobal() {
        // Needs both keys to be null, which is stricter than the static getOverrideName check.
        return (printerInstKey == null && colorSetInstKey == null);
    }

	/**
	 * Flag if this SpotColorOverride is editable.
	 *
	 * @return boolean True since SpotColorOverrides can be edited.
	 */
	public boolean isEditable() {
		return true;
	}

	/**
	 * Flag if this SpotColorOverride applies to all color sets and all 
	 * matches.
	 *
	 * @return boolean True if this override applies to all color sets
	 * and match conditions.
	 */
	public boolean isGlobal() {
		return (isColorSetGlobal() && isMatchGlobal());
	}

    /**
     * Flag if this SpotColorOverride applies to all match conditions.
     *
     * @return boolean True if this override applies to all match conditions.
     */
    public boolean isMatchGlobal() {
        return (match == null);
    }

	/**
	 * Set the cmyk values for the spot color override.
	 *
	 * @param cmykStr The cmyk curves string, or null or empty to clear them.
	 */
	public void setCmyk(String cmykStr) {
		SmoothCurve[] curves = null;
		if (cmykStr != null && !cmykStr.equals("")) {
			curves = SmoothCurve.parseCurves(cmykStr);
		}
		setCmykCurves(curves);
	}

   /**
    * Set the cmyk curves for the spot color override.
    *
    * @param curves The cmyk curves for the spot color.
    */
   public void setCmykCurves(SmoothCurve[] curves) {

      // Null clears the override; any non-null array must hold exactly four curves, one per ink.
      if (curves != null && curves.length != 4) {
         throw new RuntimeException("Invalid number of CMYK curves");
      }

      this.cmykCurves = curves;

		//check for max and min values if has cmyk
		if (hasCmyk()) {
			// The stored curves are clamped in place, so the caller's array elements are changed
			// as well.
			SpotColor.setCmykCurvesLimits(cmykCurves);
		}

   }

   /**
    * Set the current iterate count for the spot color override.
    *
    * @param iterateCount The current iterate count.
    */
   public void setIterateCount(int iterateCount) {
      this.iterateCount = iterateCount;
   }

	/**
	 * Set the lab and rgb values for the color sample to the specified percent.
	 *
	 * @param percent The percent to set the lab and rgb values at.
	 * @param lab The lab value to establish for the percent, or null to
	 * 	delete the existing point.
	 * @throws Exception If the lab to rgb conversion fails.
	 * @see com.gardarix.itech.pt.color.util.LabPoint
	 */
	public void setLab(int percent, LabPoint lab) throws Exception {
		Color rgb = null;
		if (lab != null) {
			// Makes a call through ColorUtilClient.getServerColorUtil for the conversion, so it
			// can fail with an exception.
			rgb = ColorUtilClient.getServerColorUtil().labToRgb(lab);
		}
		setLab(percent, lab, rgb);
	}

	/**
	 * Updates the lab or rgb curve at the specified percent.
	 *
	 * @param percent The percent to set the lab and rgb values at.
	 * @param lab The lab value to use, or null if removing the value.
	 * @param rgb The rgb value to use, or null if removing the value.
	 */
	public void setLab(int percent, LabPoint lab, Color rgb) {
		Double key = new Double(percent);
		if (lab != null && rgb != null) {
			// On the first edit, the base samples are copied so the single change is made on top
			// of the full base set.
			if (labMap == null || rgbMap == null) {
				labMap = copyLabTreeMap(super.getLabMap());
				rgbMap = copyRgbTreeMap(super.getRgbMap());
			}
			labMap.put(key, lab);
			rgbMap.put(key, rgb);
		} else {
			// Removing a point when no override exists first copies the base samples, as an edit
			// does.
			if (labMap == null || rgbMap == null) {
				labMap = copyLabTreeMap(super.getLabMap());
				rgbMap = copyRgbTreeMap(super.getRgbMap());
			}
			labMap.remove(key);
			rgbMap.remove(key);
			// When the last point is removed, the override is dropped and the getters fall back to
			// the base maps.
			if (labMap.size() == 0 || rgbMap.size() == 0) {
				labMap = null;
				rgbMap = null;
			}
		}
		// Any change to a sample point resets the iterate count.
		setIterateCount(0);
	}
    
   /**
    * Set the lab samples for the spot color override.
    *
    * @param labSamples The lab samples for a spot color override.
    * @param rgbSamples The rgb samples to use for the spot color override.
    */
   public void setLab(String labSamples, String rgbSamples) {
      if (labSamples == null || labSamples.equals("") || 
			rgbSamples == null || rgbSamples.equals("")) {
         labMap = null;
			rgbMap = null;
      } else {
         labMap = SpotColor.parseLab(labSamples);
			rgbMap = SpotColor.parseRgb(rgbSamples);
      }
	  setIterateCount(0);
   }

	/**
	 * Set the opacity value for the spot color override.
	 *
	 * @param opacityStr The opacity curve string, or null or empty to clear it.
	 */
	public void setOpacity(String opacityStr) {
		SmoothCurve curve = null;
		if (opacityStr != null && !opacityStr.equals("")) {
			curve = SmoothCurve.parseCurve(opacityStr);
		}
		setOpacityCurve(curve);
	}

   /**
    * Set the opacity curve for the spot color override.
    *
    * @param opacityCurve The opacity curve to set.
    */
   public void setOpacityCurve(SmoothCurve opacityCurve) {
      this.opacityCurve = opacityCurve;

		//check for max and min values if has opacity
		if (hasOpacity()) {
			// The curve is clamped in place, so the caller's curve object is changed.
			SpotColor.setOpacityCurveLimits(this.opacityCurve);
		}

   }

	/**
	 * Set the printable dot value for the spot color override.
	 *
	 * @param printableDotStr The printable dot curve string, or null or empty
	 *                        to clear it.
	 */
	public void setPrintableDot(String printableDotStr) {
		SmoothCurve curve = null;
		if (printableDotStr != null && !printableDotStr.equals("")) {
			curve = SmoothCurve.parseCurve(printableDotStr);
		}
		setPrintableDotCurve(curve);
	}

   /**
    * Set the printable dot curve for the spot color override.
    *
    * @param printableDotCurve The printable dot curve to set.
    */
   public void setPrintableDotCurve(SmoothCurve printableDotCurve) {
      this.printableDotCurve = printableDotCurve;

		//check for max and min values if has printable dot
		if (hasPrintableDot()) {
			// The curve is clamped in place, so the caller's curve object is changed.
			SpotColor.setPrintableDotCurveLimits(this.printableDotCurve);
		}

   }

	/**
	 * Set the tonal value for the spot color override.
	 *
	 * @param tonalStr The tonal curve string, or null or empty to clear it.
	 */
	public void setTonal(String tonalStr) {
		SmoothCurve curve = null;
		if (tonalStr != null && !tonalStr.equals("")) {
			curve = SmoothCurve.parseCurve(tonalStr);
		}
		setTonalCurve(curve);
	}

   /**
    * Set the tonal curve for the spot color override.
    *
    * @param tonalCurve The tonal curve to set.
    */
   public void setTonalCurve(SmoothCurve tonalCurve) {
      this.tonalCurve = tonalCurve;

		//check for max and min values if has tonal
		if (hasTonal()) {
			// The curve is clamped in place, so the caller's curve object is changed.
			SpotColor.setTonalCurveLimits(this.tonalCurve);
		}

   }

    /**
     * Diagnostic text: the base dump followed by the four override keys, one per line; null keys
     * print as "null".
     */
    public String toStringDump(){
		return new StringBuffer(String.valueOf(super.toStringDump()))
			.append("\n printeri=")
			.append(printerInstKey)
			.append("\n colorseti=")
			.append(colorSetInstKey)
			.append("\n match=")
			.append(match)
			.append("\n pchr=")
			.append(pchr).toString();
	}

}
