/*
 * Stands in for a printer by running a job step as a timed script: wake-up progress, print
 * progress unless the job is measure-only, then, when a measurement is asked for, fake spectral
 * values for each point and strip, passed to the measurement listener. Every phase sleeps between
 * updates, so a step blocks the calling thread for minutes.
 */
package com.gardarix.itech.pt.printer.driver;

import com.storkgroup.sdi.command.ICommandListener;
import com.storkgroup.sdi.property.IPropertyListener;
import com.storkgroup.sdi.util.ParameterSet;

/**
 * Simulates an eagle printer measuring measuring. Blocks and gives back the fake data.
 */
public class EagleSimulator extends EaglePrinter
{
	/**
	 * Shared by every simulated reading: 36 values 0, 100, 200 up to 3500, built once when the
	 * class loads.
	 */
	private static Double[] fakeSpectral = new Double[36];
	
	static
	{
		//just an X axis
		for (int i = 0; i < fakeSpectral.length; i++)
			fakeSpectral[i] = new Double(i * 100);
	}
	
	public EagleSimulator(String pPrinterType)
	{
		super(new EagleSimulatorProperties(pPrinterType));
	}
	
	public void doJobStep()
	{
		EagleJob job = (EagleJob)getPrintJob();
		ICommandListener cmdListener = getJobListener();
		IPropertyListener measListener = getMeasurementsListener();

		cmdListener.processing(null);
		cmdListener.progressChanged(null, "Waking up", -1);
		block(2000);
		// Six updates, 0 to 100 in steps of 20, two seconds apart.
		for (int i = 0; i <= 100; i+=20)
		{
			cmdListener.progressChanged(null, "WakeUp", i);
			block(2000);
		}

		if (!isMeasureOnly())
		{
			cmdListener.progressChanged(null, "Starting print", -1);
			block(2000);
			for (int i = 0; i <= 100; i+=5)
			{
				cmdListener.progressChanged(null, "Execute", i);
				block(2000);
			}
		}

		// The print parameters must hold a Boolean under Measure, or the cast and unboxing fail.
		if ((Boolean)job.getPrintParameters().getParameter("Measure"))
		{
			//measurement
			cmdListener.progressChanged(null, "Starting measurement", -1);
			block(2000);
			
			ParameterSet measParams = job.getMeasurementParameters();
			Object param = measParams.getParameter("MeasurePoints");
			if (param != null)
			{
				ParameterSet[] measPoints = (ParameterSet[])param;
				for (int i = 0; i < measPoints.length; i++)
				{
					// Progress is the share done after this point, so with three points it reports
					// 33, 66 and 100.
					int point = (i+1) * 100 / measPoints.length;
					// Values are added before the listener is told, so it receives a filled point.
					simulatePointSpectral(measPoints[i]);
					cmdListener.progressChanged(null, "Measuring Points", point);
					measListener.propertyChanged(null, measPoints[i]);
					block(4000);
				}
			}
			
			param = measParams.getParameter("MeasureStrips");
			if (param != null)
			{
				ParameterSet[] measStrips = (ParameterSet[])param;
				for (int i = 0; i < measStrips.length; i++)
				{
					int strip = (i+1) * 100 / measStrips.length;
					simulateStripSpectral(measStrips[i]);
					cmdListener.progressChanged(null, "Measuring Strips", strip);					
					measListener.propertyChanged(null, measStrips[i]);
					block(4000);
				}
			}

			
			cmdListener.progressChanged(null, "Finishing measurement", -1);
		}

		block(4000);
		cmdListener.finished(null);
	}
	
	private void simulateStripSpectral(ParameterSet pMeasStrip)
	{
		// Each strip gets one row per patch, and every row is the same shared array.
		int numPatches = (Integer)pMeasStrip.getParameter("NumberPatches");
		Double[][] spectral = new Double[numPatches][36];
		for (int i = 0; i < numPatches; i++)
			spectral[i] = fakeSpectral;
		pMeasStrip.addParameter("Values", spectral);
	}
		
	private void simulatePointSpectral(ParameterSet pMeasPoint)
	{
		int numPatches = 1;
		Double[][] spectral = new Double[numPatches][36];
		for (int i = 0; i < numPatches; i++)
			spectral[i] = fakeSpectral;
		pMeasPoint.addParameter("Values", spectral);
	}
	
	private void block(long pMillis)
	{ try { Thread.sleep(pMillis); } catch (Exception ex) {;} }
}
