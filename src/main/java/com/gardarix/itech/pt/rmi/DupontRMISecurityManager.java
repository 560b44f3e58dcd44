/*
 * Acts as an RMI security manager that passes every check to RMISecurityManager and adds debug
 * logging for network listens, connects and accepts, and for library links. Each override calls
 * the matching superclass method with the same arguments, so it allows or throws exactly as the
 * superclass does. Messages are logged before the check runs, so denied attempts are recorded too.
 */
package com.gardarix.itech.pt.rmi;

import com.gardarix.itech.pt.logging.Logger;

import java.io.FileDescriptor;
import java.rmi.RMISecurityManager;
import java.security.Permission;

public class DupontRMISecurityManager extends RMISecurityManager {

	/**
	 * One static logger is shared by every instance of this manager.
	 */
	private static Logger LOGGER = new Logger("RemoteSecurityManager");

	public void checkAccept(String host, int port) {

		// The log line comes before the superclass check, so a refused accept is still logged,
		// followed by the SecurityException from super.
		LOGGER.debug("Accepting connection from host " + host
							 + " on port " + port);
		super.checkAccept(host, port);
	}

	public void checkAccess(Thread g) {

		super.checkAccess(g);
	}

	public void checkAccess(ThreadGroup g) {

		super.checkAccess(g);
	}

	public void checkAwtEventQueueAccess() {

		super.checkAwtEventQueueAccess();
	}

	public void checkConnect(String host, int port) {

		LOGGER.debug("Opening connection to host " + host
							 + " on port " + port);
		super.checkConnect(host, port);
	}

	/**
	 * Logs the same message as the two-argument overload; the context object is passed to super
	 * but left out of the log.
	 */
	public void checkConnect(String host, int port, Object context) {

		LOGGER.debug("Opening connection to host " + host
							 + " on port " + port);
		super.checkConnect(host, port, context);
	}

	public void checkCreateClassLoader() {

		super.checkCreateClassLoader();
	}

	public void checkDelete(String file) {

		super.checkDelete(file);
	}

	public void checkExec(String cmd) {
	
		super.checkExec(cmd);
	}

	public void checkExit(int status) {

		super.checkExit(status);
	}

	public void checkLink(String lib) {

		LOGGER.debug("Creating dynamic link to library " + lib);
		// The library name is logged as given, before super decides whether linking is allowed.
		super.checkLink(lib);
	}

	public void checkListen(int port) {

		LOGGER.debug("Listening on port " + port);
		super.checkListen(port);
	}

	public void checkMemberAccess(Class clazz, int which) {

		super.checkMemberAccess(clazz, which);
	}

	public void checkPackageAccess(String pkg) {

		super.checkPackageAccess(pkg);
	}

	public void checkPackageDefinition(String pkg) {

		super.checkPackageDefinition(pkg);
	}

	public void checkPermission(Permission perm) {

		super.checkPermission(perm);
	}

	public void checkPermission(Permission perm, Object context) {

		super.checkPermission(perm, context);
	}

	public void checkPrintJobAccess() {

		super.checkPrintJobAccess();
	}

	public void checkPropertiesAccess() {

		super.checkPropertiesAccess();
	}

	public void checkPropertyAccess(String key) {

		super.checkPropertyAccess(key);
	}

	public void checkRead(FileDescriptor fd) {

		super.checkRead(fd);
	}

	public void checkRead(String file) {

		super.checkRead(file);
	}

	public void checkRead(String file, Object context) {

		super.checkRead(file, context);
	}

	public void checkSecurityAccess(String target) {

		super.checkSecurityAccess(target);
	}

	public void checkSetFactory() {

		super.checkSetFactory();
	}

	public void checkSystemClipboardAccess() {

		super.checkSystemClipboardAccess();
	}

	/**
	 * Returns the superclass verdict unchanged instead of throwing.
	 */
	public boolean checkTopLevelWindow(Object window) {

		return super.checkTopLevelWindow(window);
	}

	public void checkWrite(FileDescriptor fd) {

		super.checkWrite(fd);
	}

	public void checkWrite(String file) {

		super.checkWrite(file);
	}

	/**
	 * Does no setup of its own; all checking comes from the superclass.
	 */
	public DupontRMISecurityManager() {

	}


}
