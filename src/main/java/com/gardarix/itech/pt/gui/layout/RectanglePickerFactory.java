/*
 * Turns a picker name into a RectanglePicker by looking up a class name and building it by
 * reflection with its no-argument constructor, falling back to FirstFitPicker on any failure.
 */
package com.gardarix.itech.pt.gui.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: Factory for creating RectanglePicker instances
 * </p>
 * <p>
 *
 */
public class RectanglePickerFactory {
  /**
   * The keys are what getTypes returns, and SmartLayout.layout tries each one, so an entry added
   * here joins every layout run.
   */
  public static final HashMap pickerMap = new HashMap();
  static {
    pickerMap.put("BestFit", "com.gardarix.itech.pt.gui.layout.BestFitPicker");
    pickerMap.put("FirstFit","com.gardarix.itech.pt.gui.layout.FirstFitPicker");
  }

  public static RectanglePicker createRectanglePicker(String pickerType) {
    RectanglePicker rectanglePicker = null;
    try {
      String className = (String) pickerMap.get(pickerType);
      if (className == null || className.equals("")) {
        SmartLayout.LOGGER.warn(new StringBuffer("picker type(").append(pickerType
            ).append(") is not registered").toString());
        // An unregistered name is treated as a fully qualified class name.
        className = pickerType; // try anyway
      }

      Class c = Class.forName(className);
      rectanglePicker = (RectanglePicker) c.getConstructor().newInstance();
    } catch (Exception e) {
      SmartLayout.LOGGER.error(new StringBuffer("problems creating picker(").append(
          pickerType).append(") now using FirstFit").toString());
      return new FirstFitPicker();
    }
    return rectanglePicker;
  }

  public static List getTypes() {
    return new ArrayList(pickerMap.keySet());
  }

}
