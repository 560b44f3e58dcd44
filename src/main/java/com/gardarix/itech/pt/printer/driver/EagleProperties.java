package com.gardarix.itech.pt.printer.driver;

/**
 * Keeps the list of properties defined by the Eagle software, and gives easy
 * access to its values.
 */
public interface EagleProperties
{
	//static properties
	public static final String PRINT_HOURS = "Properties/HourCounters/PrintHours";
	/**
	 * Each key is a slash-separated path into the request handler's property tree;
	 * EaglePropertiesImpl looks values up by exactly these strings, so renaming one breaks the
	 * matching getter.
	 */
	public static final String SESSION_HOURS = "Properties/HourCounters/SessionHours";
	public static final String PRINTER_NAME = "PrinterType/Identification/Name";
	public static final String PRINTER_TYPE = "PrinterType/Type";
	/**
	 * Availability listens on this key: a change marks the properties available and a removal
	 * marks them unavailable.
	 */
	public static final String PRINTER_PARAMETERS = "ParametersAvailable";
	public static final String PRINTER_MODES = "PrinterType/Capabilities/PrintModes";
	/**
	 * Read as a string and compared case-insensitively to "YES"; any other value means no sensors.
	 */
	public static final String ENVIRONMENT_SENSORS_AVAILABLE = "PrinterType/Capabilities/EnvironmentSensorsAvailable";
	public static final String ENVIRONMENT_TEMPERATURE = "Properties/Environment/Temperature";
	public static final String ENVIRONMENT_HUMIDITY = "Properties/Environment/Humidity";
	public static final String MAX_PRINTABLE_AREA_MM_X = "PrinterType/Capabilities/MaxPrintableArea/X";
	public static final String MAX_PRINTABLE_AREA_MM_Y = "PrinterType/Capabilities/MaxPrintableArea/Y";
	/**
	 * Major, minor and upgrade are read as integers and joined with dots, so 3, 1 and 0 give
	 * "3.1.0".
	 */
	public static final String EAGLE_VERSION_MAJOR = "Version/InterfaceVersion/Major";
	public static final String EAGLE_VERSION_MINOR = "Version/InterfaceVersion/Minor";
	public static final String EAGLE_VERSION_UPGRADE = "Version/InterfaceVersion/Upgrade";

	/**
	 * Measure limits are separate from the printable area; the simulator reports a measurable
	 * width 20 mm under the printable width.
	 */
	public static final String MAX_MEASURE_AREA_MM_X = "PrinterType/Capabilities/Measure/MaxArea/X";
	public static final String MAX_MEASURE_AREA_MM_Y = "PrinterType/Capabilities/Measure/MaxArea/Y";
	public static final String MIN_MEASURE_POSITION_MM_X = "PrinterType/Capabilities/Measure/MinPosition/X";
	public static final String MIN_MEASURE_POSITION_MM_Y = "PrinterType/Capabilities/Measure/MinPosition/Y";
	
	/**
	 * Read as a boolean, unlike the sensor flag, which is a YES/NO string.
	 */
	public static final String SPECTRO_ENABLED = "SpectroPhotoMeter/Enabled";
	public static final String SPECTRO_INFO = "SpectroPhotoMeter/DeviceInfo";
	public static final String SPECTRO_MEASURE_DATA = "SpectroPhotoMeter/MeasureData";
	
	/**
	 * true if all are available and are being kept consistent, false
	 * if not
	 */
	public boolean isAvailable();

	/**
	 * Returns the Eagle software version,
	 * @return the Eagle software version
	 */
	public String getVersion();
	
	/**
	 * Returns the printer name (com4, ...).
	 */
	public String getPrinterName();

	/**
	 * Returns the printer type (b3, ...)
	 * @return the printer type
	 */
	public String getPrinterType();

	/**
	 * Returns the total amount of printing hours.
	 * @return the total amount of printing hours
	 */
	public String getPrintHours();
	
	/**
	 * Returns the session printing hours.
	 * @return session printing hours
	 */
	public String getSessionHours();

	/**
	 * Returns true if the printer has environment sensors to report humidity and temperature;
	 * <em>notice that even if the printer can have such sensors, the connected setup must have them
	 * connected as well.</em>
	 * @return if the printer has environment sensors to report humidity and temperature
	 */
	public boolean environmentSensorsAvailable();
	
	/**
	 * Returns the current printer humidity;
	 * this value should only be considered if {@link #environmentSensorsAvailable()}
	 * returns true.
	 * @return the current printer humidity
	 */
	public double getHumidity();

	/**
	 * Returns the current printer temperature;
	 * this value should only be considered if {@link #environmentSensorsAvailable()}
	 * returns true.
	 * @return the current printer temperature
	 */
	public double getTemperature();

	/**
	 * Returns the maximum printable width, in millimiters.
	 * @return the maximum printable width
	 */
	public double getXMaxPrintableAreaMM();
	
	/**
	 * Returns the maximum printable height, in millimiters.
	 * @return the maximum printable height
	 */
	public double getYMaxPrintableAreaMM();
	
	/**
	 * Returns true if there is a setup able to perform spectro measures.
	 * @return true if there is a setup able to perform spectro measures.
	 */
	public boolean spectroEnabled();
	
	/**
	 * Returns the maximum measurable width, in millimiters.
	 * @return the maximum measurable width
	 */
	public double getXMaxMeasurableAreaMM();

	/**
	 * Returns the maximum measurable height, in millimiters.
	 * @return the maximum measurable height
	 */
	public double getYMaxMeasurableAreaMM();
	
	/**
	 * Returns the minimum X coordinate from which we can start measuring, in millimiters.
	 * @return the minimum X coordinate from which we can start measuring
	 */
	public double getXMinMeasurePositionMM();
	
	/**
	 * Returns the minimum Y coordinate from which we can start measuring, in millimiters.
	 * @return the minimum Y coordinate from which we can start measuring
	 */
	public double getYMinMeasurePositionMM();
	
	/**
	 * Returns a list of print modes.
	 * @return a list of print modes
	 */
	public String[] getPrintModes();
	
	/**
	 * Returns the first pending error name or null if there's none.
	 * @return the first pending error name or null if there's none.
	 */
	public String getPendingError();
	
	/**
	 * Shows a dialog in case there are pending errors.
	 */
	public void handlePendingErrors();
}
