/*
 * Remote interface over the native calibration calls of CalibUtil, one method per call with the
 * same parameters, so a client can have them run on the server host; CalibUtilClient hands out
 * either a local RemoteCalibUtilImpl or an RMI stub looked up by host.
 */
package com.gardarix.itech.pt.calib;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorProfile;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCalibUtil extends Remote {

	public void calibrate(String clbFile, ColorProfile profile, boolean smoothing, int numPoints) throws RemoteException;

	public void characterize(String clbFile, String chrFile, boolean smoothing) throws RemoteException;

	public void createToneCurveFile(String[] inkReadings, String tcfFile) throws RemoteException;

	public void deleteProfile(ColorProfile profile) throws RemoteException;

	public void getInkCorners(String[] rowNames, String[] columnNames, double[][] inkDuty, String tcfFile) throws RemoteException;

	public void iterateMatch(ColorMatch match, String clbFile, Boolean iterated) throws RemoteException;

	public void setInkCorners(double[][] inkDuty, String tcfFile) throws RemoteException;

	public void uncalibrate(ColorProfile profile) throws RemoteException;

	public void uniterateMatch(ColorMatch match) throws RemoteException;

	/**
	 * Returns the index of the next gray balance job, or a negative value when no more jobs are
	 * needed.
	 */
	public int updateToneCurveFile(String[] grayReadings, String tcfFile, int jobIndex) throws RemoteException;

}
