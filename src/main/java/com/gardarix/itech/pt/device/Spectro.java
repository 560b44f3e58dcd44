package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbReader;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ClientProperties;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

public class Spectro
{
	private DeviceInfo deviceInfo;
	private long handle = 0;
	private Properties properties;

	static
	{
		// The native library is loaded only on Windows when the DLL sits in the execute path;
		// elsewhere every native method here fails with UnsatisfiedLinkError when called.
		String		osname		= System.getProperty("os.name");
		String		dllpath		= FileUtilities.getNormalizedPath(ClientProperties.getExecutePath(),"device_util.dll");
		
		if	(
			(osname.toUpperCase().startsWith("WINDOWS"))
			&&
			(new File(dllpath).exists())	
			)
		{
			System.load(dllpath);
		}
	}

	/**
	 * Constructor.
	 */
	public Spectro(DeviceInfo deviceInfo) throws Exception
	{
		this.deviceInfo = deviceInfo;
		// The device is probed at its address before a handle is taken, so a silent device fails
		// construction without holding a native resource.
		if (!queryDevice(this.deviceInfo.getType(),this.deviceInfo.getAddress()))
		{
			throw new DeviceNotFoundException("device not responding");
		}
		acquire();
	}

	/**
	 * Acquires spectro.
	 * The resource may be explicitly released by calling release().
	 * Note: the finalize() method will automatically invoke release() when the device object is reclaimed by the system.
	 * @exception	Exception	if the resource could not be acquired.
	 */
	public void acquire() throws Exception
	{
		// Any handle already held is released first, so repeated acquire calls do not leak native
		// handles.
		release();
		handle = acquire(deviceInfo);
		DeviceRegistry.LOGGER.debug("Acquired spectro: " + deviceInfo.getName());
	}

	/**
	 * JNI native version of acquire().
	 */
	private static native long acquire(DeviceInfo deviceInfo) throws Exception;

	/**
	 * Calibrate spectro.
	 * @exception	Exception	if an error occurred while calibrate spectro.
	 */
	public void		calibrate	()	throws Exception
	{
		calibrate(handle);
	}
	/**
	 * JNI calibrate().
	 */
	private static native void		calibrate	(long handle)	throws Exception;

	/**
	 * Destructor.
	 * The resource is released before the object is garbage collected.
	 */
	protected void finalize()
	{
		// Finalization is only a fallback; the handle stays held until the collector runs unless
		// release() is called.
		release();
	}

	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}

	/**
	 * JNI getMatchReference().
	 */
	private static native String getMatchReference(String target, String image, ColorMatch match) throws Exception;

	/**
	 * Retrieves a clb reference for image measurements using an empty spectro reference.
	 *
	 * @param target name of target system.
	 * @param image name of image.
	 * @return measurement reference.
	 */
	public static Clb getMeasurementReference(String target, String image) throws Exception
	{
		// An empty spectro reference string is passed to the native lookup, and this also becomes
		// the override base path.
		return getMeasurementReference(target,image,"");
	}

	/**
	 * Retrieves a clb reference for image measurements using the expected match identifier. The reference is constructed from the product
	 * references associated with the given match identifier.
	 * @param match spectrophotometer match identifier used to acquire product references.
	 */
	public static Clb		getMeasurementReference(String target, String image, ColorMatch match) throws Exception
	{
		String			clbData			= getMatchReference(target,image,match);
		Clb				clObj			= ClbReader.readClb(new StringReader(clbData));

		// Override files are looked up next to the match ICHR file under the target classes path.
		Clb				overrideObject	= getReferenceOverrides(clObj,FileUtilities.getNormalizedPath(ServerProps.TargetClassesPath,match.getIchrFileName()));
		
		if	(overrideObject	!= null)
		{
			clObj				= overrideObject;
		}
	
		File			fimage			= new File(image);

		// Header tags are set after an override replaces the object, so they always describe this
		// measurement, not the override file.
		clObj.setHeaderTag("SPECTRO",target);
		clObj.setHeaderTag("IMAGE",fimage.getName());
		
		clObj.setHeaderTag("REFERENCE_MATCH",match.getName());
		clObj.setHeaderTag("REFERENCE_MATCH_PCHR",match.getPchrFileName());
		clObj.setHeaderTag("REFERENCE_MATCH_ICHR",match.getIchrFileName());
		clObj.setHeaderTag("REFERENCE_MATCH_TCHR",match.getTchrFileName());

		return			clObj;
	}

	/**
	 * Returns the measurement reference for the given spectro reference.
	 * @param	target			spectro name.
	 * @param	image			image name.
	 * @param	sref			spectro reference.
	 * @return CLB object containing the references.
	 * @exception	Exception	if an error occurred.
	 */
	public static Clb getMeasurementReference(String target, String image, String sref) throws Exception
	{
		String			clbData			= getReference(target,image,sref);
		Clb				clbObject		= ClbReader.readClb(new StringReader(clbData));
		Clb				overrideObject	= getReferenceOverrides(clbObject,sref);
		
		if	(overrideObject	!= null)
		{
			clbObject		= overrideObject;
		}
		
		File			fimage			= new File(image);
		File			fsref			= new File(sref);
		
		clbObject.setHeaderTag("SPECTRO",target);
		clbObject.setHeaderTag("IMAGE",fimage.getName());
		clbObject.setHeaderTag("REFERENCE_CHR",fsref.getName());
		
		return			clbObject;
	}

	/**
	 * Returns this spectro's properties.
	 * Note: the properties are retrieved the first time this method is called.
	 * @exception	Exception	if the operation fails.
	 */
	public Properties getProperties() throws Exception
	{
		// Loaded lazily once; later calls return the cached copy until updateProperties() is
		// called.
		if (properties == null)
		{
			updateProperties();
		}
		return properties;
	}
	private static native Properties getProperties(long handle) throws Exception;

	/**
	 * JNI getReference().
	 */
	private static native String getReference(String target, String image, String referenceName) throws Exception;

	public static Clb getReferenceOverrides(Clb clbObject, String refpath)
	{
		// With no override key, or when neither override file exists or can be read, null is
		// returned and the caller keeps its own reference.
		String			overrideKey	= clbObject.getHeaderTag("REFERENCE_OVERRIDE_KEY","");
		
		if	(overrideKey.equals(""))
		{
			return	null;
		}
		else
		{
			// The .clb file is tried first, then .eclb, for example ref_KEY.clb and then
			// ref_KEY.eclb.
			String		overridePath	= refpath+"_"+overrideKey+".clb";
			
			if	(!FileUtilities.fileExists(overridePath))
			{
				DeviceRegistry.LOGGER.warn("Override file not found: "+overridePath);

				overridePath	= refpath+"_"+overrideKey+".eclb";
				
				if	(!FileUtilities.fileExists(overridePath))
				{
					DeviceRegistry.LOGGER.warn("Override file not found: "+overridePath);
					
					return	null;
				}
			}
			
			try
			{
				Clb			overrideClbObject	= ClbReader.readClb(overridePath);
				
				overrideClbObject.setHeaderTag("REFERENCE_OVERRIDE","true");
				
				// If the original calibration file is using the FOGRA STRIP configuration then update the override values with this configuration.
				if	(clbObject.hasHeaderTag("FOGRA_STRIP"))
				{
					// The FOGRA_STRIP tag is copied from the source reference so the override
					// keeps the same strip layout.
					overrideClbObject.setHeaderTag("FOGRA_STRIP",clbObject.getHeaderTag("FOGRA_STRIP","true"));
				}
				
				return	overrideClbObject;
			}
			catch	(Exception exc)
			{
				DeviceRegistry.LOGGER.warn("Fogra references not found: "+overridePath,exc);
			}
 		}

		return	null;
	}

	/** 
	 * Returns a list of addresses that match the type name.
	 * @param	type			spectro type name.
	 * @exception	Exception	if the operation fails.
	 */
	public static native String[] queryAddresses(String type) throws Exception;

	/***
	 * Queries the existence of the device through the given address.
	 * @param	type			the type of device that can be queried.
	 * @param	address			the address that will be used to query the device.
	 * @return	true if the device queried has been found, false otherwise.
	 */
	public static native boolean queryDevice(String type, String address);

	/** 
	 * Query spectro types available on the system.
	 */
	public static native String[] queryTypes();

	/**
	 * Cancels a pending read.
	 */
	public void readCancel()
	{
		readCancel(handle);
	}
	/**
	 * JNI readCancel().
	 */
	private static native void readCancel(long handle);

	/**
	 * JNI readPatch().
	 */
	private static native String readPatch(long handle, String patchsize, int x, int y, int increment) throws Exception;

	public String readPatch(String patchsize, int x, int y, int increment) throws Exception
	{
		return		readPatch(handle,patchsize,x,y,increment);
	}

	/**
	 * JNI readRow().
	 */
	private static native String readRow(long handle, String patchSize, int x, int y) throws Exception;

	/**
	 * Read a row of patches
	 *
	 * @param patchSize Patch size height is for now the same as patch size width.
	 * @return formatted patch data.
	 */
	public String		readRow			(String patchSize, int x, int y) throws Exception
	{
		return		readRow(handle,patchSize,x,y);
	}

	/**
	 * JNI readTable().
	 */
	private static native String readTable(long handle, String patchsize, int linear) throws Exception;

	public String readTable(String patchsize, int linear) throws Exception
	{
		return		readTable(handle,patchsize,linear);
	}

	/**
	 * Releases the spectrophotometer.
	 * This method should be called at the end of every acquire().
	 */
	public void release()
	{
		// A zero handle means nothing is held, so release is idempotent and safe before acquire.
		if (handle != 0)
		{
			release(handle);
			handle = 0;
			DeviceRegistry.LOGGER.debug("Released spectro: " + deviceInfo.getName());
		}
	}
	/**
	 * JNI release().
	 */
	private static native void release(long handle);

	public void updateProperties() throws Exception
	{
		// Uses the current handle, which is zero after release().
		properties = getProperties(handle);
	}
}
