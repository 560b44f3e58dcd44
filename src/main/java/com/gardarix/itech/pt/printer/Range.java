package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A numeric range setting whose details are stored in a NameValueGroup.
 * Values are Integers or Doubles depending on the display type.
 *
 */
public class Range implements FeatureSet {
  private NameValueGroup group;

  /* Display types */
  public static final int INTEGER = 0;
  public static final int DOUBLE = 1;



  /**
   * Creates a Range from a NameValueGroup
   * @param group NameValueGroup that details are stored in.
   */
  public Range(NameValueGroup group) {
    this.group = group;
  }


  /** Permitted highest value */
  public Number getAvailableMax() {
    return getValue("availableMax");
  }


  /** Permitted lowest value */
  public Number getAvailableMin() {
    return getValue("availableMin");
  }


  /** Default for use when value is missing */
  public String getDisplayDefault() {
    return group.getStringValue("displayDefault", "Default");
  }


  /** Highest shown to user (may be less than availableMax) */
  public Number getDisplayMax() {
    return getValue("displayMax");
  }


  /** Lowest shown to user (may be more than availableMin) */
  public Number getDisplayMin() {
    return getValue("displayMin");
  }


  /** Same as getRangeSelection() except that it returns the value
      corresponding to the range shown to the user instead of the
      actually stored value. */
  public Number getDisplayRangeSelection() {
    // The selection keeps its relative position: it is mapped linearly from
    // availableMin..availableMax onto displayMin..displayMax. Example: available 0..200, selection
    // 50, display 1..5 gives 0.25 of the way, so 1 + 4 * 0.25 = 2.
    if (getDisplayType() == INTEGER) {
      // Start by determining where, percentage-wise,
      // within the allowable range the user's selection falls.

      // determine size of actual range
      int rangeSize = Math.abs(((Integer)getAvailableMax()).intValue() -
                               ((Integer)getAvailableMin()).intValue());

      // user's selection as a percentage above the value of availableMin
      double percentAbove =
        ((Integer)getRangeSelection()).intValue() -
        ((Integer)getAvailableMin()).intValue();

      // When availableMax equals availableMin this divides by zero; the fraction becomes NaN or
      // infinite and the rounding below yields 0 or -1.
      percentAbove = percentAbove / rangeSize;

      Printer.LOGGER.debug("rangeSize=" + rangeSize + ", " +
                           "percentageAboveMin=" + percentAbove);

      // Get the range of displayed values
      int displaySize = Math.abs(
        ((Integer)getDisplayMax()).intValue() - ((Integer)getDisplayMin()).intValue());

      // return the displayed value that corresponds to percentAbove
      return new Integer(
               (int)Math.round(((Integer)getDisplayMin()).intValue() +
                     displaySize * percentAbove));
    }
    else {
      // Same as above we base the calculation on
      // determining where, percentage-wise,
      // within the allowable range the user's selection falls.

      // determine size of actual range
      double rangeSize = Math.abs(
                           ( (Double) getAvailableMax()).doubleValue() -
                           ( (Double) getAvailableMin()).doubleValue());

      // user's selection as a percentage above the value of availableMin
      double percentAbove =
        ( (Double) getRangeSelection()).doubleValue() -
        ( (Double) getAvailableMin()).doubleValue();

      percentAbove = percentAbove / rangeSize;

      Printer.LOGGER.debug("rangeSize=" + rangeSize + ", " +
                           "percentageAboveMin=" + percentAbove);

      // Get the range of displayed values
      double displaySize = Math.abs(
                             ( (Double) getDisplayMax()).doubleValue() -
                             ( (Double) getDisplayMin()).doubleValue());

      // return the displayed value that corresponds to percentAbove
      return new Double(
               ( (Double) getDisplayMin()).doubleValue() +
               displaySize * percentAbove);
    }
  }


  /** INTEGER or DOUBLE */
  public int getDisplayType() {
    // Only the exact string "Integer" selects INTEGER; a missing or differently cased displayType
    // falls back to DOUBLE.
    if ( group.getStringValue("displayType", "").equals("Integer"))
      return INTEGER;
    else
      return DOUBLE;
  }


  /** tag to append to affected setting's value in job */
  public String getDisplayUnits() {
    return group.getStringValue("displayUnits", "");
  }


  /** List of "name=value" pairs to add to job when setting is in use.
      "value" will automatically reflect setting's current value.*/
  public List getJobData() {
    List l = new ArrayList();
    // Holds whatever object is stored under jobKey, including null when that key is absent.
    l.add(group.get("jobKey"));
    return l;
  }


  /** Shown in dialog as default value */
  public Number getRangeDefault() {
    return getValue("rangeDefault");
  }


  /** Highest legal selection */
  public Number getRangeMax() {
    return getValue("rangeMax");
  }


  /** Lowest legal selection */
  public Number getRangeMin() {
    return getValue("rangeMin");
  }


  /** Currently selected value */
  public Number getRangeSelection() {
    return getValue("rangeSelection");
  }


  /**
   * Boxed type follows the display type, so callers' casts to Integer or Double depend on
   * displayType staying unchanged between read and use.
   */
  private Number getValue(String name) {
    if (getDisplayType() == INTEGER) {
      return new Integer(group.getIntValue(name, null));
    }
    else {
      return new Double(group.getDoubleValue(name, null));
    }
  }


  /** Return true if rangeSelection == default */
  public boolean isRangeSelectionDefaulted() {
    if (getDisplayType() == INTEGER) {
      return ( ( (Integer) getRangeSelection()).intValue() ==
              ( (Integer) getRangeDefault()).intValue());
    }
    else {
      // doubles are compared within a small tolerance
      final double diff = 0.0005;
      double rs = ( (Double) getRangeSelection()).doubleValue();
      double rd = ( (Double) getRangeDefault()).doubleValue();
      return (Math.abs(rs - rd) < diff);
    }
  }


  /** Return true if rangeSelection is outside rangeMin..rangeMax */
  public boolean isRangeSelectionOutsideRange() {
    if (getDisplayType() == INTEGER) {
      int rs = ( (Integer) getRangeSelection()).intValue();
      int min = ( (Integer) getRangeMin()).intValue();
      int max = ( (Integer) getRangeMax()).intValue();

      // Bounds are inclusive: a selection equal to rangeMin or rangeMax is inside.
      return (rs < min || rs > max);
    }
    else {
      double rs = ( (Double) getRangeSelection()).doubleValue();
      double min = ( (Double) getRangeMin()).doubleValue();
      double max = ( (Double) getRangeMax()).doubleValue();

      return (rs < min || rs > max);
    }
  }


  /////////////////////
  // Setter methods. //
  /////////////////////

  /** Permitted highest value */
  public void setAvailableMax(Number max) {
    setValue("availableMax", max);
  }


  /** Permitted lowest value */
  public void setAvailableMin(Number min) {
    setValue("availableMin", min);
  }


  /** Highest shown to user (may be less than availableMax) */
  public void setDisplayMax(Number max) {
    setValue("displayMax", max);
  }


  /** Lowest shown to user (may be more than availableMin) */
  public void setDisplayMin(Number min) {
    setValue("displayMin", min);
  }


  /**
     Same as setRangeSelection() except that it sets the value
     corresponding to the range shown to the user instead of the
     actual value.
   */
  public void setDisplayRangeSelection(Number selection) {
    // Inverse of getDisplayRangeSelection. Example: display 1..5, selection 2 is 0.25 of the way;
    // available 0..200 stores 0 + 200 * 0.25 = 50.
    if (getDisplayType() == INTEGER) {
      Integer max = (Integer)getDisplayMax();
      Integer min = (Integer)getDisplayMin();

      int displaySize = Math.abs
        (max.intValue() - min.intValue());

      // how much selection is above the user's display minimum
      // expressed as a percentage of the user's displayed range.
      double percent =
        ((Integer)selection).intValue() - min.intValue();

      // Equal displayMax and displayMin make this division by zero.
      percent = percent / displaySize;

      Integer abMin = (Integer)getAvailableMin();
      Integer abMax = (Integer)getAvailableMax();

      // No abs here, unlike the display span, so a reversed available range maps downward from
      // availableMin.
      int maxRange = abMax.intValue() - abMin.intValue();

      Integer abSelection =
        new Integer((int)Math.round(abMin.intValue() +
                          maxRange * percent));

      setRangeSelection(abSelection);
    }
    else {
      double max = ((Double)getDisplayMax()).doubleValue();
      double min = ((Double)getDisplayMin()).doubleValue();

      double displaySize = Math.abs(max - min);

      // how much selection is above the user's display minimum
      // expressed as a percentage of the user's displayed range.
      double sel = ((Double)selection).doubleValue();

      double percent  = sel - min;

      percent = percent / displaySize;

      Double abMin = (Double)getAvailableMin();
      Double abMax = (Double)getAvailableMax();

      double maxRange = abMax.doubleValue() - abMin.doubleValue();

      double newSelection =
        abMin.doubleValue() +
        maxRange * percent;

      setRangeSelection(new Double(newSelection));
    }
  }


  /** Sets the currently selected value */
  public void setRangeSelection(Number val) {
    setValue("rangeSelection", val);
  }


  /**
   * The Number passed in must match the display type, otherwise the cast throws
   * ClassCastException.
   */
  private void setValue(String name, Number value) {
    if (getDisplayType() == INTEGER) {
      group.setIntValue(name, ( (Integer) value).intValue());
    }
    else {
      group.setDoubleValue(name, ( (Double) value).doubleValue());
    }
  }

}
