/*
 * Answers the property queries by reading named properties from an IRequestHandler and converting
 * each value with PropertyUtilities into a string, number, boolean or string array. Availability
 * is not polled: the constructor attaches a listener to the parameters-available property, and its
 * callbacks flip the flag that isAvailable reports. Errors come from the handler's error data,
 * either as the first pending error's name or through a dialog that blocks the caller until
 * closed.
 */
package com.gardarix.itech.pt.printer.driver;

import com.storkgroup.sdi.printer.IErrorData;
import com.storkgroup.sdi.printer.IRequestHandler;
import com.storkgroup.sdi.property.IProperty;
import com.storkgroup.sdi.property.IPropertyListener;
import com.storkgroup.sdi.property.PropertyUtilities;

/**
 * eagle printer properties.
 */
public class EaglePropertiesImpl implements EagleProperties
{
	//fields
    private IRequestHandler requestHandler;
    /**
     * Set only by the listener registered in the constructor; stays false until the handler first
     * reports a change to the parameters-available property.
     */
    private boolean available = false;
    
	public EaglePropertiesImpl(IRequestHandler pRequestHandler)
	{
		requestHandler = pRequestHandler;
		// The handler must already return this property at construction; a change marks the
		// properties available and logs the version, a removal marks them unavailable again.
		getProperty(PRINTER_PARAMETERS).addPropertyListener(new IPropertyListener() {
			public void propertyChanged(IProperty property, Object value)
			{
				Printer.LOGGER.info("Stork software version: " + getVersion());
				available = true;				
			}
			public void propertyRemoved(IProperty property)
			{
				available = false;
			}
		});
	}
	
	public String getPendingError()
	{
		IErrorData errorData = requestHandler.getErrorData();
		// Errors are scanned only when something is pending, so the common case returns null at
		// once.
		if (errorData.anyPending())
		{
			int numErrors = errorData.getNumberErrors();
			//we must report only one, so we'll use the first pending one
			//dont worry about all the other pending, they will be handled
			//and kept consistent, we'll get them in the next iterations!
			for (int iError = 0; iError < numErrors; iError++)
			{
				String uniqueID = errorData.getUniqueId(iError);
				if (errorData.isPending(uniqueID))
				{ return errorData.getName(uniqueID); }
			}
		}
		return null;
	}
	
	/** Shows a dialog in case there are pending errors. */
	public void handlePendingErrors()
	{
		IErrorData errorData = requestHandler.getErrorData();
		if (errorData.anyPending())
		{
			EagleErrorsDialog dialog = new EagleErrorsDialog(getPrinterName(), requestHandler);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			// Polls once per second until the dialog is hidden, so the calling thread stays
			// blocked while it is open.
			while (dialog.isVisible())
			{
				try { Thread.sleep(1000); } catch (Exception ex) {;}
			}
		}
		
		// Reads the error data afresh after the dialog closes; if any error is still pending, the
		// caller is stopped with an exception.
		if (requestHandler.getErrorData().anyPending())
			throw new RuntimeException("Printer errors are pending");
	}
	
	public boolean isAvailable()
	{ return available; }

	public String getVersion()
	{
		// Joins the three interface version parts with dots, so major 2, minor 1 and upgrade 0
		// yield "2.1.0".
		return getInteger(EAGLE_VERSION_MAJOR) + "." + getInteger(EAGLE_VERSION_MINOR) + "." + getInteger(EAGLE_VERSION_UPGRADE);
	}
	
	public String getPrinterName()
	{ return getString(PRINTER_NAME); }

	public String getPrinterType()
	{ return getString(PRINTER_TYPE); }

	public String getPrintHours()
	{ return getString(PRINT_HOURS); }
	
	public String getSessionHours()
	{ return getString(SESSION_HOURS); }

	public boolean environmentSensorsAvailable()
	{ return getString(ENVIRONMENT_SENSORS_AVAILABLE).equalsIgnoreCase("YES"); }
	
	public double getHumidity()
	{ return getDouble(ENVIRONMENT_HUMIDITY); }

	public double getTemperature()
	{ return getDouble(ENVIRONMENT_TEMPERATURE); }
	
	public double getXMaxPrintableAreaMM()
	{ return getDouble(MAX_PRINTABLE_AREA_MM_X); }
	
	public double getYMaxPrintableAreaMM()
	{ return getDouble(MAX_PRINTABLE_AREA_MM_Y); }

	public boolean spectroEnabled()
	{ return getBoolean(SPECTRO_ENABLED); }
	
	public double getXMaxMeasurableAreaMM()
	{ return getDouble(MAX_MEASURE_AREA_MM_X); }

	public double getYMaxMeasurableAreaMM()
	{ return getDouble(MAX_MEASURE_AREA_MM_Y); }
	
	public double getXMinMeasurePositionMM()
	{ return getDouble(MIN_MEASURE_POSITION_MM_X); }
	
	public double getYMinMeasurePositionMM()
	{ return getDouble(MIN_MEASURE_POSITION_MM_Y); }
	
	public String[] getPrintModes()
	{ return PropertyUtilities.getValueAsStringArray(getProperty(PRINTER_MODES)); }
	
	//support methods
	public IProperty getProperty(String pPropertyKey)
	{ return requestHandler.getProperty(pPropertyKey); }
	
	private double getDouble(String pPropertyKey)
	{ return PropertyUtilities.getValueAsDouble(getProperty(pPropertyKey)); }

	private int getInteger(String pPropertyKey)
	{ return PropertyUtilities.getValueAsInt(getProperty(pPropertyKey)); }
	
	private boolean getBoolean(String pPropertyKey)
	{ return PropertyUtilities.getValueAsBoolean(getProperty(pPropertyKey)); }
	
	private String getString(String pPropertyKey)
	{ return PropertyUtilities.getValueAsString(getProperty(pPropertyKey)); }
}
