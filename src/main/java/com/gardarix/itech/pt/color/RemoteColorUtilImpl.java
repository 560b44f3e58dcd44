/*
 * Implements the remote color utility on the server by forwarding each call, with its arguments
 * unchanged and in the same order, to a static method. Most calls go to ColorUtil, the measurement
 * job and spot plate calls go to MeasurementJob, the measurement reference calls go to Spectro and
 * writeClb goes to ClbWriter. The class holds no fields, so every result and side effect comes
 * from those helpers. Because it extends UnicastRemoteObject, a constructed instance is already
 * exported and clients call it through a stub.
 */
package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.printer.PrinterProperties;

import java.awt.Color;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI can run remote calls on several threads at once, so any shared state the delegates touch
 * must cope with concurrent calls.
 */
public class RemoteColorUtilImpl extends UnicastRemoteObject implements RemoteColorUtil {

	/**
	 * The no-argument super constructor exports the object on an anonymous port and throws
	 * RemoteException if exporting fails.
	 */
	public RemoteColorUtilImpl() throws RemoteException {
		super();
	}

	/**
	 * The estimate variant needs no profile, unlike cmykToRgb below, which passes the ColorProfile
	 * through.
	 */
	public Color cmykToEstimateRgb(CMYKPoint pt) throws RemoteException {
		return ColorUtil.cmykToEstimateRgb(pt);
	}

	public Color cmykToRgb(ColorProfile profile, CMYKPoint pt) throws RemoteException {
		return ColorUtil.cmykToRgb(profile, pt);
	}

	/**
	 * All seven arguments are passed in declared order, and inputICCSm and outputICCSm are easy to
	 * swap because both are doubles.
	 */
	public void createPaperSampleImage(ColorMatch match, String outputSampleName, double inputICCSm, double outputICCSm,
		CMYKPoint basePoint, CMYKPoint patternPoint, CMYKPoint tonePoint) throws RemoteException {
		ColorUtil.createPaperSampleImage(
			match,
			outputSampleName,
			inputICCSm,
			outputICCSm,
			basePoint,
			patternPoint,
			tonePoint);
	}

	/**
	 * Any exception ColorUtil throws here is carried back by RMI and rethrown to the remote
	 * caller.
	 */
	public void deleteMatch(ColorMatch match) throws RemoteException {
		ColorUtil.deleteMatch(match);
	}

	public SmoothCurve[] getBlackSubstitutionCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getBlackSubstitutionCurves(match);
	}

	public SmoothCurve[] getColorCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getColorCurves(match);
	}

	public SmoothCurve[] getDefaultBlackSubstitutionCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getDefaultBlackSubstitutionCurves(match);
	}

	public SmoothCurve[] getDefaultColorCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getDefaultColorCurves(match);
	}

	public GamutCompression getDefaultGamutCompression(ColorMatch match) throws RemoteException {
		return ColorUtil.getDefaultGamutCompression(match);
	}

	public SmoothCurve[] getDefaultGrainCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getDefaultGrainCurves(match);
	}

	public SmoothCurve[] getDefaultPrintableDotCurves(ColorProfile profile) throws RemoteException {
		return ColorUtil.getDefaultPrintableDotCurves(profile);
	}
		
	public SmoothCurve[] getDefaultTonalCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getDefaultTonalCurves(match);
	}

	public GamutCompression getGamutCompression(ColorMatch match) throws RemoteException {
		return ColorUtil.getGamutCompression(match);
	}

	public SmoothCurve[] getGrainCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getGrainCurves(match);
	}

	public String getMatchGamutModel(String sqlMatchID) throws RemoteException {
		return ColorUtil.getMatchGamutModel(sqlMatchID);
	}

	public String getMatchOutputModel(String sqlMatchID) throws RemoteException {
		return ColorUtil.getMatchOutputModel(sqlMatchID);
	}

	/**
	 * Despite the get prefix this returns nothing, and the pathname is passed straight to
	 * ColorUtil.
	 */
	public void getMatchSnapshot(ColorMatch match, String pathname) throws RemoteException {
		ColorUtil.getMatchSnapshot(match, pathname);
	}

	public String getMatchTargetModel(String sqlMatchID) throws RemoteException {
		return ColorUtil.getMatchTargetModel(sqlMatchID);
	}

	public int getMaxBlackInNeutral(ColorMatch match) throws RemoteException {
		return ColorUtil.getMaxBlackInNeutral(match);
	}

	/**
	 * Forwards to the MeasurementJob overload that takes a reference DataSet. The one below passes
	 * PrinterProperties instead, and the compiler picks between them by the fourth argument's
	 * static type.
	 */
	public Job getMeasurementJob(String reference, 
								 String sqlUsername, 
								 DataSet measurementDataSet,
								 DataSet referenceDataSet, 
								 Strip sqlStrip) throws Exception {	
		// This is declared to throw Exception, so any checked exception from MeasurementJob passes
		// out to the client.
		return MeasurementJob.getMeasurementJob(
			reference, 
			sqlUsername, 
			measurementDataSet, 
			referenceDataSet, 
			sqlStrip);	
	}
	
	public Job getMeasurementJob(String reference, 
								 String sqlUsername, 
								 DataSet measurementDataSet,
								 PrinterProperties printerProperties, 
								 Strip sqlStrip) throws Exception {	
		return MeasurementJob.getMeasurementJob(
			reference, 
			sqlUsername, 
			measurementDataSet, 
			printerProperties, 
			sqlStrip);	
	}
	
	/**
	 * Measurement references come from Spectro, not ColorUtil, and the two overloads take the
	 * match as an object or as its ID string.
	 */
	public Clb getMeasurementReference(String dataSetID, String stripID, ColorMatch match) throws Exception {
		return Spectro.getMeasurementReference(dataSetID, stripID, match);
	}
	
	public Clb getMeasurementReference(String dataSetID, String stripID, String matchID) throws Exception {
		return Spectro.getMeasurementReference(dataSetID, stripID, matchID);
	}
	
	public int getNoBlack(ColorMatch match) throws RemoteException {
		return ColorUtil.getNoBlack(match);
	}
	
	/**
	 * The returned PaperPoint is serialized to the client, so later edits there need setPaperPoint
	 * to take effect here.
	 */
	public PaperPoint getPaperPoint(ColorMatch match) throws RemoteException {
		return ColorUtil.getPaperPoint(match);
	}

	public SmoothCurve[] getPrintableDotCurves(ColorProfile profile) throws RemoteException {
		return ColorUtil.getPrintableDotCurves(profile);
	}

	public String getProfileHeader(String profileID) throws RemoteException {
		return ColorUtil.getProfileHeader(profileID);
	}

	/**
	 * The ProfileType is sent with its raw codes unchecked, and an out-of-range code only fails
	 * when the client calls getColorSpace or getFileType.
	 */
	public ProfileType getProfileType(String pathname) throws RemoteException {
		return ColorUtil.getProfileType(pathname);
	}

	public SpotColorTracePoint[] getSpotColorTrace(SpotColor spotColor, ColorProfile profile) throws RemoteException {
		return ColorUtil.getSpotColorTrace(spotColor, profile);
	}

	public SmoothCurve[] getTonalCurves(ColorMatch match) throws RemoteException {
		return ColorUtil.getTonalCurves(match);
	}

	public boolean isMatchCalculated(ColorMatch match) throws RemoteException {
		return ColorUtil.isMatchCalculated(match);
	}

	public CMYKPoint labToCmyk(ColorMatch match, LabPoint pt) throws RemoteException {
		return ColorUtil.labToCmyk(match, pt);
	}

	public Color labToRgb(LabPoint pt) throws RemoteException {
		return ColorUtil.labToRgb(pt);
	}

	public CMYKPoint rgbToEstimateCmyk(Color color) throws RemoteException {
		return ColorUtil.rgbToEstimateCmyk(color);
	}

	public LabPoint rgbToLab(Color color) throws RemoteException {
		return ColorUtil.rgbToLab(color);
	}

	public void saveAsICCProfile(ColorProfile profile, String emulation) throws RemoteException {
		ColorUtil.saveAsICCProfile(profile, emulation);
	}

	public void saveMatchAsProfile(ColorMatch match, String emulation) throws RemoteException {
		ColorUtil.saveMatchAsProfile(match, emulation);
	}

	public void setBlackSubstitutionCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException {
		ColorUtil.setBlackSubstitutionCurves(match, curves);
	}

	public void setColorCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException {
		ColorUtil.setColorCurves(match, curves);
	}

	public void setGamutCompression(ColorMatch match, GamutCompression value) throws RemoteException {
		ColorUtil.setGamutCompression(match, value);
	}

	public void setGrainCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException {
		ColorUtil.setGrainCurves(match, curves);
	}

	public void setMaxBlackInNeutral(ColorMatch match, int newValue) throws RemoteException {
		ColorUtil.setMaxBlackInNeutral(match, newValue);
	}

	public void setNoBlack(ColorMatch match, int newValue) throws RemoteException {
		ColorUtil.setNoBlack(match, newValue);
	}

	/**
	 * The server gets a deserialized copy of the PaperPoint, including its edit arrays, and the
	 * client's object stays as it was.
	 */
	public void setPaperPoint(ColorMatch match, PaperPoint paperPoint) throws RemoteException {
		ColorUtil.setPaperPoint(match, paperPoint);
	}

	public void setPrintableDotCurves(ColorProfile profile, SmoothCurve[] curves) throws RemoteException {
		ColorUtil.setPrintableDotCurves(profile, curves);
	}

	public void setProfileHeader(String profileID, String pathname) throws RemoteException {
		ColorUtil.setProfileHeader(profileID, pathname);
	}
	
	public void setTonalCurves(ColorMatch match, SmoothCurve[] curves) throws RemoteException {
		ColorUtil.setTonalCurves(match, curves);
	}

	/**
	 * The spectral array arrives as a copy, so ColorUtil cannot change the caller's array.
	 */
	public LabPoint spectralToLab(double[] spectral) throws RemoteException {
		return ColorUtil.spectralToLab(spectral);
	}
	
	/**
	 * Delegates to MeasurementJob rather than ColorUtil and declares Exception, so any checked
	 * failure there reaches the client.
	 */
	public void substituteSpotPlate(Job job, 
									DataSet dataSet, 
									SpotColor spotColor, 
									int index) throws Exception{
		MeasurementJob.substituteSpotPlate(job, dataSet, spotColor, index);
	}
	
	/**
	 * The pathname is passed to ClbWriter as given, and declaring IOException also covers
	 * RemoteException, its subclass.
	 */
	public void writeClb(Clb clb, String pathname) throws IOException {
		ClbWriter.writeClb(clb, pathname);	
	}
	
}
