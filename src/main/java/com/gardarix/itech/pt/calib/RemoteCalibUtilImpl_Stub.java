/*
 * Client-side proxy for RemoteCalibUtil that forwards each interface call to a remote object
 * through the inherited RemoteRef `ref` and returns the remote result. The static initializer runs
 * first and picks one of two calling paths for every method. If RemoteRef offers invoke(Remote,
 * Method, Object[], long), each method passes a cached reflected Method, its boxed arguments and a
 * per-method long. Otherwise each method opens a RemoteCall by index into `operations`, writes its
 * arguments to the call stream in parameter order, invokes and releases the call. Both paths
 * rethrow runtime and remote exceptions unchanged and wrap any other checked exception in
 * UnexpectedException.
 */
package com.gardarix.itech.pt.calib;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

// RMI client stub for RemoteCalibUtil.

public final class RemoteCalibUtilImpl_Stub
    extends RemoteStub implements RemoteCalibUtil, Remote
{
    /**
     * Signatures used by the stream-based path; each method passes its own fixed index (calibrate
     * 0 through updateToneCurveFile 9) to newCall, so reordering or inserting entries would send
     * calls under the wrong operation.
     */
    private static final Operation[] operations = {
	new Operation("void calibrate(java.lang.String, com.gardarix.itech.pt.color.ColorProfile, boolean, int)"),
	new Operation("void characterize(java.lang.String, java.lang.String, boolean)"),
	new Operation("void createToneCurveFile(java.lang.String[], java.lang.String)"),
	new Operation("void deleteProfile(com.gardarix.itech.pt.color.ColorProfile)"),
	new Operation("void getInkCorners(java.lang.String[], java.lang.String[], double[][], java.lang.String)"),
	new Operation("void iterateMatch(com.gardarix.itech.pt.color.ColorMatch, java.lang.String, java.lang.Boolean)"),
	new Operation("void setInkCorners(double[][], java.lang.String)"),
	new Operation("void uncalibrate(com.gardarix.itech.pt.color.ColorProfile)"),
	new Operation("void uniterateMatch(com.gardarix.itech.pt.color.ColorMatch)"),
	new Operation("int updateToneCurveFile(java.lang.String[], java.lang.String, int)")
    };
    
    /**
     * Sent with every stream-based call alongside the operation index; it is a constant and is not
     * computed from the interface at runtime.
     */
    private static final long interfaceHash = 3283389117584765955L;
    
    /**
     * Fixes the serialized-form version of the stub.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Leaves the inherited reference unset; every method dereferences `ref`, so a reference must
     * be in place before any call.
     */
    public RemoteCalibUtilImpl_Stub() {
	super();
    }
    
    /**
     * Stores the reference that all calls below go through.
     */
    public RemoteCalibUtilImpl_Stub(RemoteRef ref) {
	super(ref);
    }

    /**
     * Takes one of the two paths chosen at class load; e.g. calibrate(s, p, true, 5) becomes
     * invoke(..., {s, p, Boolean.TRUE, Integer(5)}, hash) on the reflective path, or
     * writeObject(s), writeObject(p), writeBoolean(true), writeInt(5) on the stream path.
     */
    public void calibrate(java.lang.String $param_String_1, com.gardarix.itech.pt.color.ColorProfile $param_ColorProfile_2, boolean $param_boolean_3, int $param_int_4)
	throws java.rmi.RemoteException
    {
	try {
	    // Set once by the static initializer and read on every call; it never changes afterwards.
	    if (useNewInvoke) {
		// Primitives must be boxed because this invoke takes an Object array; the trailing long is
		// this method's fixed identifier and differs per method.
		Object $result = ref.invoke(this, calibrateMethod, new java.lang.Object[] {$param_String_1, $param_ColorProfile_2, ($param_boolean_3 ? Boolean.TRUE : Boolean.FALSE), new Integer($param_int_4)}, -7707137548167131824L);
	    } else {
		// Index 0 selects the calibrate entry in `operations`.
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    // Arguments are written in declaration order with primitive writers for primitives, so
		    // the receiving side must read them in exactly this order and form.
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_String_1);
		    $out.writeObject($param_ColorProfile_2);
		    $out.writeBoolean($param_boolean_3);
		    $out.writeInt($param_int_4);
		} catch (java.io.IOException $e) {
		    // An I/O failure while writing arguments is reported as a remote MarshalException
		    // rather than a bare IOException.
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		// Performs the remote call; any server-side or transport failure propagates from here to
		// the catch blocks below.
		ref.invoke($call);
		// Releases the call; it is reached only when invoke returns normally, since no return
		// value has to be read for a void method.
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    // Unchecked exceptions pass through untouched so callers see the original type.
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    // RemoteException is declared by the method, so it is rethrown as is.
	    throw $e;
	} catch (Exception $e) {
	    // Any remaining checked exception is not declared by the interface method and therefore is
	    // wrapped so it can be thrown as a RemoteException subtype.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Same two-path scheme as calibrate with operation index 1; the two strings are written as
     * objects and the flag as a primitive boolean.
     */
    public void characterize(java.lang.String $param_String_1, java.lang.String $param_String_2, boolean $param_boolean_3)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, characterizeMethod, new java.lang.Object[] {$param_String_1, $param_String_2, ($param_boolean_3 ? Boolean.TRUE : Boolean.FALSE)}, -6061682003108990233L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_String_1);
		    $out.writeObject($param_String_2);
		    $out.writeBoolean($param_boolean_3);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 2; the string array goes over as a single object, so a null array or null
     * elements are sent as they are without checks here.
     */
    public void createToneCurveFile(java.lang.String[] $param_arrayOf_String_1, java.lang.String $param_String_2)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, createToneCurveFileMethod, new java.lang.Object[] {$param_arrayOf_String_1, $param_String_2}, -6005159359989558900L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_arrayOf_String_1);
		    $out.writeObject($param_String_2);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 3 with one object argument.
     */
    public void deleteProfile(com.gardarix.itech.pt.color.ColorProfile $param_ColorProfile_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, deleteProfileMethod, new java.lang.Object[] {$param_ColorProfile_1}, 2808530709518042589L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_ColorProfile_1);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 4; all four arguments, including the two-dimensional double array, are
     * written as objects, and this proxy hands back nothing written into them by the remote side.
     */
    public void getInkCorners(java.lang.String[] $param_arrayOf_String_1, java.lang.String[] $param_arrayOf_String_2, double[][] $param_arrayOf_arrayOf_double_3, java.lang.String $param_String_4)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getInkCornersMethod, new java.lang.Object[] {$param_arrayOf_String_1, $param_arrayOf_String_2, $param_arrayOf_arrayOf_double_3, $param_String_4}, 2028564698537413307L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_arrayOf_String_1);
		    $out.writeObject($param_arrayOf_String_2);
		    $out.writeObject($param_arrayOf_arrayOf_double_3);
		    $out.writeObject($param_String_4);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 5; the third argument is a Boolean object, not a primitive, so it is written
     * with writeObject and may be null, unlike the boolean in calibrate and characterize.
     */
    public void iterateMatch(com.gardarix.itech.pt.color.ColorMatch $param_ColorMatch_1, java.lang.String $param_String_2, java.lang.Boolean $param_Boolean_3)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, iterateMatchMethod, new java.lang.Object[] {$param_ColorMatch_1, $param_String_2, $param_Boolean_3}, -354031255367975876L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_ColorMatch_1);
		    $out.writeObject($param_String_2);
		    $out.writeObject($param_Boolean_3);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 6; the double matrix is written first, then the string.
     */
    public void setInkCorners(double[][] $param_arrayOf_arrayOf_double_1, java.lang.String $param_String_2)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, setInkCornersMethod, new java.lang.Object[] {$param_arrayOf_arrayOf_double_1, $param_String_2}, 6091924413181400746L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_arrayOf_arrayOf_double_1);
		    $out.writeObject($param_String_2);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 7 with a single profile argument.
     */
    public void uncalibrate(com.gardarix.itech.pt.color.ColorProfile $param_ColorProfile_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, uncalibrateMethod, new java.lang.Object[] {$param_ColorProfile_1}, 5117555788354254696L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_ColorProfile_1);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 8 with a single match argument.
     */
    public void uniterateMatch(com.gardarix.itech.pt.color.ColorMatch $param_ColorMatch_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, uniterateMatchMethod, new java.lang.Object[] {$param_ColorMatch_1}, 4341221087598006910L);
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_ColorMatch_1);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }

    /**
     * Operation index 9 and the only method here that returns a value, read back differently on
     * each path.
     */
    public int updateToneCurveFile(java.lang.String[] $param_arrayOf_String_1, java.lang.String $param_String_2, int $param_int_3)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The int argument is boxed to Integer for the Object array.
		Object $result = ref.invoke(this, updateToneCurveFileMethod, new java.lang.Object[] {$param_arrayOf_String_1, $param_String_2, new Integer($param_int_3)}, 7368284192325649698L);
		// The reflective invoke returns the result as an Object, so it is cast to Integer and
		// unboxed; a null result would raise NullPointerException, which the runtime catch
		// rethrows.
		return ((Integer) $result).intValue();
	    } else {
		java.rmi.server.RemoteCall $call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    java.io.ObjectOutput $out = $call.getOutputStream();
		    $out.writeObject($param_arrayOf_String_1);
		    $out.writeObject($param_String_2);
		    $out.writeInt($param_int_3);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", $e);
		}
		// After the call returns, the reply stream holds the int result.
		ref.invoke($call);
		int $result;
		try {
		    // The result is read as a primitive int, matching how the argument int was written
		    // with writeInt.
		    java.io.ObjectInput $in = $call.getInputStream();
		    $result = $in.readInt();
		} catch (java.io.IOException $e) {
		    // A failure reading the reply becomes UnmarshalException, distinct from the
		    // MarshalException used for outgoing arguments.
		    throw new java.rmi.UnmarshalException("error unmarshalling return", $e);
		} finally {
		    // In finally so the call is released whether the read succeeds or throws.
		    ref.done($call);
		}
		return $result;
	    }
	} catch (RuntimeException $e) {
	    throw $e;
	} catch (java.rmi.RemoteException $e) {
	    throw $e;
	} catch (Exception $e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", $e);
	}
    }
    /**
     * False until the static initializer finds both the RemoteRef invoke overload and every
     * interface method.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods passed to the reflective invoke; they are read only when
     * `useNewInvoke` is true.
     */
    private static java.lang.reflect.Method calibrateMethod;
    private static java.lang.reflect.Method characterizeMethod;
    private static java.lang.reflect.Method createToneCurveFileMethod;
    private static java.lang.reflect.Method deleteProfileMethod;
    private static java.lang.reflect.Method getInkCornersMethod;
    private static java.lang.reflect.Method iterateMatchMethod;
    private static java.lang.reflect.Method setInkCornersMethod;
    private static java.lang.reflect.Method uncalibrateMethod;
    private static java.lang.reflect.Method uniterateMatchMethod;
    private static java.lang.reflect.Method updateToneCurveFileMethod;
    /**
     * Lookup caches filled the first time each class is needed during static initialization, so
     * repeated parameter types are loaded once.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class remoteCalibUtilClass;
    static java.lang.Class stringClass;
    static java.lang.Class colorProfileClass;
    static java.lang.Class stringArrayClass;
    static java.lang.Class doubleArrayArrayClass;
    static java.lang.Class colorMatchClass;
    static java.lang.Class booleanClass;
    
    /**
     * Resolves a class by binary name, including array forms such as an Object array or a double
     * matrix.
     */
    static java.lang.Class loadClass(java.lang.String name) {
	try {
	    return java.lang.Class.forName(name);
	} catch (java.lang.ClassNotFoundException e) {
	    // A missing class is turned into an Error, so it escapes the static initializer's
	    // NoSuchMethodException catch and fails class initialization.
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
    static {
	try {
	    java.lang.reflect.Method m;
	    // Probes for invoke(Remote, Method, Object[], long); if RemoteRef lacks it, getMethod
	    // throws NoSuchMethodException and control jumps to the catch before `useNewInvoke` is
	    // set.
	    m = (remoteRefClass != null ? remoteRefClass :
			(remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new java.lang.Class[] {(remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), (methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), (objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))), Long.TYPE});
	    // Set before the interface lookups, so a NoSuchMethodException from any of them still
	    // reaches the catch and resets it to false.
	    useNewInvoke = true;
	    // Each lookup names the interface method with its exact parameter types, using primitive
	    // TYPE classes for boolean and int parameters and the Boolean class for iterateMatch.
	    calibrateMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("calibrate", new java.lang.Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (colorProfileClass != null ? colorProfileClass : (colorProfileClass = loadClass("com.gardarix.itech.pt.color.ColorProfile"))), Boolean.TYPE, Integer.TYPE});
	    characterizeMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("characterize", new java.lang.Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Boolean.TYPE});
	    createToneCurveFileMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("createToneCurveFile", new java.lang.Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	    deleteProfileMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("deleteProfile", new java.lang.Class[] {(colorProfileClass != null ? colorProfileClass : (colorProfileClass = loadClass("com.gardarix.itech.pt.color.ColorProfile")))});
	    getInkCornersMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("getInkCorners", new java.lang.Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))), (stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))), (doubleArrayArrayClass != null ? doubleArrayArrayClass : (doubleArrayArrayClass = loadClass("[[D"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	    iterateMatchMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("iterateMatch", new java.lang.Class[] {(colorMatchClass != null ? colorMatchClass : (colorMatchClass = loadClass("com.gardarix.itech.pt.color.ColorMatch"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))});
	    setInkCornersMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("setInkCorners", new java.lang.Class[] {(doubleArrayArrayClass != null ? doubleArrayArrayClass : (doubleArrayArrayClass = loadClass("[[D"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	    uncalibrateMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("uncalibrate", new java.lang.Class[] {(colorProfileClass != null ? colorProfileClass : (colorProfileClass = loadClass("com.gardarix.itech.pt.color.ColorProfile")))});
	    uniterateMatchMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("uniterateMatch", new java.lang.Class[] {(colorMatchClass != null ? colorMatchClass : (colorMatchClass = loadClass("com.gardarix.itech.pt.color.ColorMatch")))});
	    updateToneCurveFileMethod = (remoteCalibUtilClass != null ? remoteCalibUtilClass : (remoteCalibUtilClass = loadClass("com.gardarix.itech.pt.calib.RemoteCalibUtil"))).getMethod("updateToneCurveFile", new java.lang.Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Integer.TYPE});
	} catch (java.lang.NoSuchMethodException e) {
	    // Falls back to the stream-based path for every method; any Method fields already assigned
	    // stay set but go unread.
	    useNewInvoke = false;
	}
    }
}
