/*
 * STAND-IN for the program's Windows native layer (the DLLs behind the native methods of
 * server.ServerJNI, server.Watchdog, server.QueueJNI and device.InkStatusDevice). On other
 * systems the Maven build compiles it to target/libhostjni.so, which scripts/start.sh and the
 * tests load as a JVM agent library (-agentpath); the JVM then links the native methods below to it. Only the methods the
 * programs reach at start are here. Where Linux can do the work it is done (disk space, file
 * modes, host id); what is bound to Windows (window handles, the watchdog service, the queue
 * server, the ink status devices) is a plain stand-in.
 */
#include <jni.h>
#include <jvmti.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

/* Makes the library loadable as an agent; it needs nothing from the agent interface. */
JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return JNI_OK;
}

/* Megabytes of the file system holding path: the free ones (for the user) or all of them. */
static jint megabytes(JNIEnv *env, jstring path, int freeOnly)
{
	struct statvfs fs;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int rc = statvfs(p, &fs);

	(*env)->ReleaseStringUTFChars(env, path, p);
	if (rc != 0)
		return -1;
	return (jint) ((freeOnly ? fs.f_bavail : fs.f_blocks) * (unsigned long long) fs.f_frsize
		/ (1024 * 1024));
}

JNIEXPORT jint JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_getFreeMegabytes(
	JNIEnv *env, jclass cls, jstring path)
{
	return megabytes(env, path, 1);
}

JNIEXPORT jint JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_getTotalMegabytes(
	JNIEnv *env, jclass cls, jstring path)
{
	return megabytes(env, path, 0);
}

JNIEXPORT jint JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_getHostID(
	JNIEnv *env, jclass cls)
{
	return (jint) gethostid();
}

/* Clears the write bits (read-only) or sets the owner's (read-write); true on success. */
static jboolean setWritable(JNIEnv *env, jstring file, int writable)
{
	struct stat st;
	const char *p = (*env)->GetStringUTFChars(env, file, NULL);
	int rc = stat(p, &st);

	if (rc == 0)
		rc = chmod(p, writable ? (st.st_mode | S_IWUSR)
			: (st.st_mode & ~(S_IWUSR | S_IWGRP | S_IWOTH)));
	(*env)->ReleaseStringUTFChars(env, file, p);
	return rc == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_setReadOnly(
	JNIEnv *env, jclass cls, jstring file)
{
	return setWritable(env, file, 0);
}

JNIEXPORT jboolean JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_setReadWrite(
	JNIEnv *env, jclass cls, jstring file)
{
	return setWritable(env, file, 1);
}

/* Part of the licence protection, which is not here: it never makes a licence valid. */
JNIEXPORT jboolean JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_setSHMProtectionString(
	JNIEnv *env, jclass cls, jstring protStr)
{
	return JNI_FALSE;
}

/* Window handles and always-on-top are Windows calls: there is no handle, and nothing is done. */
JNIEXPORT jint JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_getWindowHandle(
	JNIEnv *env, jclass cls, jobject window)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_gardarix_itech_pt_server_ServerJNI_setWindowAlwaysOnTop(
	JNIEnv *env, jclass cls, jint winID)
{
}

/* The watchdog service is Windows only: here it is a flag of this process. */
static volatile jboolean watchdogRunning = JNI_FALSE;

JNIEXPORT jboolean JNICALL Java_com_gardarix_itech_pt_server_Watchdog_isRunning(
	JNIEnv *env, jclass cls)
{
	return watchdogRunning;
}

JNIEXPORT void JNICALL Java_com_gardarix_itech_pt_server_Watchdog_start(JNIEnv *env, jclass cls)
{
	watchdogRunning = JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_gardarix_itech_pt_server_Watchdog_startEagle(
	JNIEnv *env, jclass cls)
{
	watchdogRunning = JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_gardarix_itech_pt_server_Watchdog_stop(JNIEnv *env, jclass cls)
{
	watchdogRunning = JNI_FALSE;
}

/* The workflow queues live in the Windows queue server, which this host does not run. */
JNIEXPORT jobjectArray JNICALL Java_com_gardarix_itech_pt_server_QueueJNI_getQueues(
	JNIEnv *env, jclass cls)
{
	jclass e = (*env)->FindClass(env, "com/gardarix/itech/pt/workflow/QueuesNotFoundException");

	if (e != NULL)
		(*env)->ThrowNew(env, e, "No queue server on this host");
	return NULL;
}

/* No ink status device answers on this host: the handle 0 means none was acquired. */
JNIEXPORT jlong JNICALL Java_com_gardarix_itech_pt_device_InkStatusDevice_acquire(
	JNIEnv *env, jclass cls, jobject info)
{
	return 0;
}
