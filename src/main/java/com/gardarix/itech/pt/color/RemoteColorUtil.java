/*
 * Declares the RMI remote interface through which clients reach color conversion, match curves and
 * settings, profile handling and measurement job services on a server. Settings mostly come in
 * get/set pairs taking a ColorMatch or ColorProfile, with getDefault variants beside some getters.
 * Non-remote arguments and results cross the wire as serialized copies, so changing a returned
 * object such as a PaperPoint alters nothing on the server until it is passed back through the
 * matching setter. Each method declares RemoteException or a supertype of it, as RMI requires.
 */
package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.printer.PrinterProperties;

import java.awt.Color;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteColorUtil extends Remote {

	/**
	 * This is a compile-time constant, so its value is copied into each class that reads it, and
	 * those classes must be recompiled if it changes.
	 */
	public static final String LOOKUPNAME = "ColorUtil_RevisionA";

	public Color cmykToEstimateRgb(CMYKPoint pt) throws RemoteException;

	public Color cmykToRgb(ColorProfile profile, CMYKPoint pt) throws RemoteException;

	public void createPaperSampleImage(ColorMatch match, String outputSampleName, double inputICCSm, double outputICCSm,
		CMYKPoint basePoint, CMYKPoint patternPoint, CMYKPoint tonePoint) throws RemoteException;

	public void deleteMatch(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getBlackSubstitutionCurves(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getColorCurves(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getDefaultBlackSubstitutionCurves(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getDefaultColorCurves(ColorMatch match) throws RemoteException;

	public GamutCompression getDefaultGamutCompression(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getDefaultGrainCurves(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getDefaultPrintableDotCurves(ColorProfile profile) throws RemoteException;

	public SmoothCurve[] getDefaultTonalCurves(ColorMatch match) throws RemoteException;

	public GamutCompression getGamutCompression(ColorMatch match) throws RemoteException;

	public SmoothCurve[] getGrainCurves(ColorMatch match) throws RemoteException;

	/**
	 * These model getters take a match ID string rather than a ColorMatch object.
	 */
	public String getMatchGamutModel(String sqlMatchID) throws RemoteException;

	public String getMatchOutputModel(String sqlMatchID) throws RemoteException;

	public void getMatchSnapshot(ColorMatch match, String pathname) throws RemoteException;

	public String getMatchTargetModel(String sqlMatchID) throws RemoteException;

	public int getMaxBlackInNeutral(ColorMatch match) throws RemoteException;

	/**
	 * The two getMeasurementJob overloads differ only in the fourth parameter, a reference DataSet
	 * or PrinterProperties, and are chosen at compile time by its static type. Both declare
	 * Exception, so callers must handle any checked exception.
	 */
	public Job getMeasurementJob(String reference, 
								 String sqlUsername, 
								 DataSet measurementDataSet,
								 DataSet referenceDataSet, 
								 Strip sqlStrip) throws Exception;

	public Job getMeasurementJob(String reference, 
								 String sqlUsername, 
								 DataSet measurementDataSet,
								 PrinterProperties printerProperties, 
								 Strip sqlStrip) throws Exception;

	/**
	 * Looks up a measurement reference either from a ColorMatch object or from a match ID string.
	 */
	public Clb getMeasurementReference(String dataSetID, String stripID, ColorMatch match) throws Exception;

	public Clb getMeasurementReference(String dataSetID, String stripID, String matchID) throws Exception;

	public int getNoBlack(ColorMatch match) throws RemoteException;

	/**
	 * PaperPoint is Serializable, so the client receives a copy whose edit arrays are separate
	 * from the server's.
	 */
	public PaperPoint getPaperPoint(ColorMatch match) throws RemoteException;
	
	public SmoothCurve[] getPrintableDotCurves(ColorProfile profile) throws RemoteException;
	
	public String getProfileHeader(String profileID) throws RemoteException;

	/**
	 * ProfileType arrives as a copy holding raw codes, and its getters throw
	 * InvalidFileFormatException on the client for codes they do not map.
	 */
	public ProfileType getProfileType(String pathname) throws RemoteException;

	public SpotColorTracePoint[] getSpotColorTrace(SpotColor spotColor, ColorProfile profile) throws RemoteException;

	public SmoothCurve[] getTonalCurves(ColorMatch match) throws RemoteException;

	public boolean isMatchCalculated(ColorMatch match) throws RemoteException;

	public CMYKPoint labToCmyk(ColorMatch match, LabPoint pt) throws RemoteException;

	public Color labToRgb(LabPoint pt) throws RemoteException;

	public CMYKPoint rgbToEstimateCmyk(Color color) throws RemoteException;

	public LabPoint rgbToLab(Color color) throws RemoteException;

	public void saveAsICCProfile(ColorProfile profile, String emulation) throws RemoteException;

	public void saveMatchAsProfile(ColorMatch match, String emulation) throws RemoteException;

	public void setBlackSubstitutionCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException;

	public void setColorCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException;

	public void setGamutCompression(ColorMatch match, GamutCompression value) throws RemoteException;

	public void setGrainCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException;

	public void setMaxBlackInNeutral(ColorMatch match, int newValue) throws RemoteException;

	public void setNoBlack(ColorMatch match, int newValue) throws RemoteException;

	public void setPaperPoint(ColorMatch match, PaperPoint paperPoint) throws RemoteException;
	
	public void setPrintableDotCurves(ColorProfile profile, SmoothCurve[] curves) throws RemoteException;
	
	public void setProfileHeader(String profileID, String pathname) throws RemoteException;
	
	public void setTonalCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException;

	public LabPoint spectralToLab(double[] spectral) throws RemoteException;
	
	public void substituteSpotPlate(Job job, 
									DataSet dataSet, 
									SpotColor spotColor, 
									int index) throws Exception;
	
	/**
	 * IOException is a supertype of RemoteException, so this declaration still satisfies RMI.
	 */
	public void writeClb(Clb clb, String pathname) throws IOException;
	
}
