/*
 * Server-side implementation of RemoteCalibUtil: each method passes its arguments unchanged to the
 * matching static native method of CalibUtil and returns its result, if any. The work therefore
 * runs in the JVM that holds this object, and there the calls fail with UnsatisfiedLinkError
 * unless the host is Windows and the DLL was found when CalibUtil loaded.
 */
package com.gardarix.itech.pt.calib;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorProfile;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteCalibUtilImpl extends UnicastRemoteObject implements RemoteCalibUtil {

	/**
	 * Exporting happens in the UnicastRemoteObject constructor, which is why it can throw
	 * RemoteException; CalibUtilClient turns that failure into a plain Exception when it makes the
	 * local instance.
	 */
	public RemoteCalibUtilImpl() throws RemoteException {
		super();
	}

	public void calibrate(String clbFile, ColorProfile profile, boolean smoothing, int numPoints) throws RemoteException {
		CalibUtil.calibrate(clbFile, profile, smoothing, numPoints);
	}

	public void characterize(String clbFile, String chrFile, boolean smoothing) throws RemoteException {
		CalibUtil.characterize(clbFile, chrFile, smoothing);
	}

	public void createToneCurveFile(String[] inkReadings, String tcfFile) throws RemoteException {
		CalibUtil.createToneCurveFile(inkReadings, tcfFile);
	}

	public void deleteProfile(ColorProfile profile) throws RemoteException {
		CalibUtil.deleteProfile(profile);
	}

	public void getInkCorners(String[] rowNames, String[] columnNames, double[][] inkDuty, String tcfFile) throws RemoteException {
		CalibUtil.getInkCorners(rowNames, columnNames, inkDuty, tcfFile);
	}

	public void iterateMatch(ColorMatch match, String clbFile, Boolean iterated) throws RemoteException {
		CalibUtil.iterateMatch(match, clbFile, iterated);
	}

	public void setInkCorners(double[][] inkDuty, String tcfFile) throws RemoteException {
		CalibUtil.setInkCorners(inkDuty, tcfFile);
	}

	public void uncalibrate(ColorProfile profile) throws RemoteException {
		CalibUtil.uncalibrate(profile);
	}

	public void uniterateMatch(ColorMatch match) throws RemoteException {
		CalibUtil.uniterateMatch(match);
	}

	/**
	 * The int passes straight back, so a negative value still means no further gray balance job.
	 */
	public int updateToneCurveFile(String[] grayReadings, String tcfFile, int jobIndex) throws RemoteException {
		return CalibUtil.updateToneCurveFile(grayReadings, tcfFile, jobIndex);
	}

}
