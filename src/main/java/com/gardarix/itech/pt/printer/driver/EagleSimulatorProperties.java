/*
 * Returns fixed values so the driver can run with no printer attached: always available, with
 * sensors and spectro enabled and no pending errors. Only the type string given to the constructor
 * changes answers, choosing area widths and the print mode list.
 */
package com.gardarix.itech.pt.printer.driver;

/**
 * Simulates eagle printer properties.
 */
public class EagleSimulatorProperties implements EagleProperties
{
	//fields
	private String printerType;
	
	public EagleSimulatorProperties(String pPrinterType)
	{ printerType = pPrinterType; }
	
	//printer type tests
	private boolean isMarkII()
	{ return printerType.indexOf("MkII") >= 0; }

	/**
	 * A type starting with lowercase "b3" gets a printable width of 398 mm and measurable width of
	 * 378 mm; others get 745 and 725.
	 */
	private boolean isB3()
	{ return printerType.startsWith("b3"); }

	
	//---------------------------------------------------------------
	public boolean isAvailable()
	{ return true; }

	public String getVersion()
	{
		return "EagleSimulator-" + printerType;
	}
	
	public String getPrinterName()
	{ return "EagleSimulator-" + printerType; }

	public String getPrinterType()
	{ return printerType; }

	public String getPrintHours()
	{ return "50:30"; }
	
	public String getSessionHours()
	{ return "300:30"; }

	public boolean environmentSensorsAvailable()
	{ return true; }
	
	public double getHumidity()
	{ return 50; }

	public double getTemperature()
	{ return 20; }
	
	public double getXMaxPrintableAreaMM()
	{ return isB3() ? 398 : 745; }
	
	public double getYMaxPrintableAreaMM()
	{ return 520; }

	public boolean spectroEnabled()
	{ return true; }
	
	public double getXMaxMeasurableAreaMM()
	{ return isB3() ? 378 : 725; }

	public double getYMaxMeasurableAreaMM()
	{ return 460; }
	
	public double getXMinMeasurePositionMM()
	{ return 10; }
	
	public double getYMinMeasurePositionMM()
	{ return 490; }
	
	public String[] getPrintModes()
	{
		// A type containing MkII anywhere gets three modes, any other type four.
		return isMarkII() ? 
			new String[] { "DRAFT", "ENHANCED", "SIMULATION" }
			:
			new String[] { "QUALITY", "PRECISION", "STANDARD", "SPEED" };
	}

	public String getPendingError()
	{ return null; }
	
	public void handlePendingErrors()
	{ ; }
}
