/*
 * Holds one reference chart and its readings Clb, and turns the chart's patches into measure-point
 * or measure-strip parameter sets. The patches are offset by the image position and checked
 * against a rectangular measurable window. getMeasurePoints or getMeasureStrips must be called
 * first, because they record the image and strip indices that the getters and the unique IDs use.
 * Spectral results come back through saveSpectral, which scales them, writes them into the
 * readings Clb and marks the measurement as saved.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.color.MeasurementPoint;
import com.gardarix.itech.pt.color.MeasurementStrip;
import com.gardarix.itech.pt.color.util.Spectrum;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.text.PtFormatter;
import com.storkgroup.sdi.util.ParameterSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EagleMeasurement
{
    /**
     * Marks a whole-image measurement rather than a strip; the value also appears in file names
     * and in the strip part of each UniqueId.
     */
    public final static int STRIP_INDEX_NONE = 99;
    
	private Clb referencesClb;
	private Clb readingsClb;
	private double xMinPosMM;
	private double xMaxPosMM;
	private double yMinPosMM;
	private double yMaxPosMM;
	/**
	 * Set only after spectral data is stored without error, and never reset.
	 */
	private boolean saved = false;
	private int imageIndex;
	private int stripIndex;
	
	public EagleMeasurement(Clb pReferencesClb, Clb pReadingsClb,
        double pXMinPosMM, double pXMaxPosMM,
		double pYMinPosMM, double pYMaxPosMM)
	{
	    referencesClb = pReferencesClb;
        readingsClb = pReadingsClb;
		xMinPosMM = pXMinPosMM;
		xMaxPosMM = pXMaxPosMM;
		yMinPosMM = pYMinPosMM;
		yMaxPosMM = pYMaxPosMM;
	}
	
    public int getImageIndex()
    {
    	return imageIndex;
    }
    
    public int getStripIndex()
    {
    	return stripIndex;
    }
    
    public boolean isImageStrip()
    {
    	return stripIndex != STRIP_INDEX_NONE;
    }
    
    public boolean isSaved()
    {
    	return saved;
    }
    
    public Clb getReferencesClb()
    {
        return referencesClb;
    }
    
    public Clb getReadingsClb()
    {
        return readingsClb;
    }
        
	/**
	 * A single spectrum is stored as patch data, several as strip data under the same sample ID.
	 * On any failure the error is logged and saved keeps its previous value.
	 */
	protected void saveSpectral(int pSampleID, Double[][] pSpectral)
	{
    	int numSpectral = pSpectral.length;
		try
		{
    		if(numSpectral == 1)
    			readingsClb.setSpectrumData(pSampleID, normalizeSpectrum(pSpectral[0]));
    		else
			{
	    		Spectrum[] sp = new Spectrum[numSpectral];
	    		for(int i = 0; i<numSpectral; i++)
	    			sp[i] = normalizeSpectrum(pSpectral[i]);
    			readingsClb.setSpectrumStripData(pSampleID, sp);
    		}
    		saved = true;
    	}
    	catch(Exception e)
    	{
    		Printer.LOGGER.error("Failed to save the spectral data for patch " + pSampleID);
    	}
	}
	
	/**
	 * Throws on the first patch outside the window, so the caller never gets a partial list.
	 */
	protected Object[] getMeasurePoints(String pFileName, double pXCoordMM, double pYCoordMM,
		int pImageIndex, int pStripIndex)
		throws InvalidFileFormatException
	{
		imageIndex = pImageIndex;
		stripIndex = pStripIndex;
		List pointParamsList = new ArrayList();
		Iterator i = referencesClb.getMeasurementPoints().iterator();
		while(i.hasNext())
		{
			ParameterSet params = new ParameterSet();
			
			MeasurementPoint point = (MeasurementPoint)i.next();
			// Reference coordinates are offset by the image position. The image y becomes the
			// printer X position and the image x the printer Y position.
			double x = point.getLocation().getX() + pXCoordMM;
			double y = point.getLocation().getY() + pYCoordMM;
			// Each point is checked as a square whose side is the patch width.
			if(!isMeasurable(y, x, point.getPatchWidth(), point.getPatchWidth()))
				throw new RuntimeException("Image " + pFileName + " is out of the measurable area");
			// The ID joins the image index formatted with width 3, the strip index formatted with
			// width 2 and the sample ID, so patches from different images and strips stay
			// distinct.
			params.addParameter("UniqueId", PtFormatter.formatInt(imageIndex, 3) +
				PtFormatter.formatInt(stripIndex, 2) + point.getSampleID());
			params.addParameter("XPosition", new Double(y));
			params.addParameter("YPosition", new Double(x));
												
			pointParamsList.add(params);
		}
		
		return pointParamsList.toArray(new ParameterSet[0]);
	}
	
	protected Object[] getMeasureStrips(String pFileName, double pXCoordMM, double pYCoordMM,
		int pImageIndex, int pStripIndex)
		throws InvalidFileFormatException
	{
		imageIndex = pImageIndex;
		stripIndex = pStripIndex;
		List stripParamsList = new ArrayList();
		Iterator i = referencesClb.getMeasurementStrips().iterator();
		while(i.hasNext())
		{
			ParameterSet params = new ParameterSet();
			
			MeasurementStrip strip = (MeasurementStrip)i.next();
			List points = strip.getMeasurementPoints();
			// Only the first patch supplies the start position and the patch width for the whole
			// strip; an empty strip makes get(0) throw.
			MeasurementPoint point = (MeasurementPoint)points.get(0);
			
			double x = point.getLocation().getX() + pXCoordMM;
			double y = point.getLocation().getY() + pYCoordMM;
			// For example, 5 patches of 6 mm with 1 mm gaps give 5·6 + 4·1 = 34 mm.
			double stripLength = point.getPatchWidth() * points.size() +
				strip.getGapWidth() * (points.size() - 1);
			if(!isMeasurable(y, x, point.getPatchWidth(), stripLength))
				throw new RuntimeException("Image " + pFileName + " is out of the measurable area");
			
			params.addParameter("UniqueId", PtFormatter.formatInt(imageIndex, 3) +
				PtFormatter.formatInt(stripIndex, 2) + point.getSampleID());
			params.addParameter("MeasureMode", "RECOGNIZE");
			params.addParameter("NumberPatches", new Integer(points.size()));
			params.addParameter("XPosition", new Double(y));
			params.addParameter("YPosition", new Double(x));
			params.addParameter("PatchWidth", new Double(point.getPatchWidth()));
			params.addParameter("StripLength", new Double(stripLength));											
			
			stripParamsList.add(params);
		}
		
		return stripParamsList.toArray(new ParameterSet[0]);
	}
	
	/**
	 * For example, a reading of 45.0 becomes 0.45.
	 */
	private Spectrum normalizeSpectrum(Double[] pSpectral)
	{
	    //scale spectral data from percent to 0..1
		double[] oneSpec = new double[pSpectral.length];
		for(int i = 0; i<pSpectral.length; i++)
			oneSpec[i] = pSpectral[i].doubleValue()/100;
        //spectrum starts at 380nm
		return new Spectrum(oneSpec, 380);
	}
	
	/**
	 * Inclusive on all edges. Callers pass the image y as pStartX and the image x as pStartY,
	 * matching the swapped printer axes.
	 */
	private boolean isMeasurable(double pStartX, double pStartY,
		double pXPatchWidth, double pYPatchWidth)
	{
		double pEndX = pStartX + pXPatchWidth;
		double pEndY = pStartY + pYPatchWidth;
		return (pStartX >= xMinPosMM &&
			pStartY >= yMinPosMM &&
			pEndX <= xMaxPosMM &&
			pEndY <= yMaxPosMM);
	}
}
