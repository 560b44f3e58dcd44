/*
 * STAND-IN for the program's Windows native layer (the DLLs behind the native methods of
 * server.ServerJNI, server.Watchdog, server.QueueJNI, device.InkStatusDevice, device.Spectro and
 * color.ColorUtil). On other systems the Maven build compiles it to target/libhostjni.so, which
 * scripts/start.sh and the tests load as a JVM agent library (-agentpath); the JVM then links the native methods below to it. Only the methods the
 * programs reach at start are here. Where Linux can do the work it is done (disk space, file
 * modes, host id, ICC profile types); what is bound to Windows (window handles, the watchdog
 * service, the queue server, the ink status devices, the spectros) is a plain stand-in.
 * Spectro.queryTypes: no spectro device is found on this host, an empty array.
 * ColorUtil.getProfileType: read for real from an ICC profile's header (device class, colour
 * space and so the number of colours); other files, such as the colour engine's .chr, fail.
 * QueueJNI.getWorkOrders: no queue server, QueuesNotFoundException as getQueues.
 * QueueJNI.blockUntilTerminate: the host's services are never told to end here; it never returns.
 */
#include <jni.h>
#include <jvmti.h>
#include <stdio.h>
#include <string.h>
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

/* Throws a new exception of the named class (if it is found) and returns NULL for the caller. */
static jobject throwNew(JNIEnv *env, const char *className, const char *message)
{
	jclass e = (*env)->FindClass(env, className);

	if (e != NULL)
		(*env)->ThrowNew(env, e, message);
	return NULL;
}

/* The workflow queues live in the Windows queue server, which this host does not run. */
JNIEXPORT jobjectArray JNICALL Java_com_gardarix_itech_pt_server_QueueJNI_getQueues(
	JNIEnv *env, jclass cls)
{
	return throwNew(env, "com/gardarix/itech/pt/workflow/QueuesNotFoundException",
		"No queue server on this host");
}

JNIEXPORT jobjectArray JNICALL Java_com_gardarix_itech_pt_server_QueueJNI_getWorkOrders(
	JNIEnv *env, jclass cls)
{
	return Java_com_gardarix_itech_pt_server_QueueJNI_getQueues(env, cls);
}

/* Nothing tells the host's services to end here: the calling thread waits for good, asleep. */
JNIEXPORT void JNICALL Java_com_gardarix_itech_pt_server_QueueJNI_blockUntilTerminate(
	JNIEnv *env, jclass cls)
{
	for (;;)
		pause();
}

/* No spectro device answers on this host: the list of the types found is empty. */
JNIEXPORT jobjectArray JNICALL Java_com_gardarix_itech_pt_device_Spectro_queryTypes(
	JNIEnv *env, jclass cls)
{
	return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

/*
 * The type of an ICC profile from its 128-byte header: the file signature "acsp" at 36, a known
 * device class at 12 and the data colour space at 16, whose colours are counted from its
 * signature (GRAY 1, CMYK 4, 2CLR to FCLR 2 to 15, the others 3). ProfileType knows CMYK (0),
 * RGB (1) and Lab (2); ink spaces of more than four colours are CMYK with extra inks, other spaces
 * get -1, which ProfileType refuses as unsupported.
 */
JNIEXPORT jobject JNICALL Java_com_gardarix_itech_pt_color_ColorUtil_getProfileType(
	JNIEnv *env, jclass cls, jstring path)
{
	static const char classes[] = "scnrmntrprtrlinkspacabstnmcl", digits[] = "23456789ABCDEF";
	const char *d;
	unsigned char h[128];
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, "rb");
	size_t n = f != NULL ? fread(h, 1, sizeof h, f) : 0;
	int known = 0, colors = 3, space = -1, i;
	jclass type;

	(*env)->ReleaseStringUTFChars(env, path, p);
	if (f == NULL)
		return throwNew(env, "java/io/FileNotFoundException", "Cannot open the profile");
	fclose(f);
	for (i = 0; n == sizeof h && i < (int) sizeof classes - 1; i += 4)
		known |= memcmp(h + 12, classes + i, 4) == 0;
	if (!known || memcmp(h + 36, "acsp", 4) != 0)
		return throwNew(env, "com/gardarix/itech/pt/io/InvalidFileFormatException",
			"Not an ICC profile");
	if (memcmp(h + 16, "GRAY", 4) == 0)
		colors = 1;
	else if (memcmp(h + 16, "CMYK", 4) == 0)
		colors = 4, space = 0;
	else if (memcmp(h + 17, "CLR", 3) == 0 && (d = memchr(digits, h[16], 14)) != NULL)
		colors = (int) (d - digits) + 2, space = colors > 4 ? 0 : -1;
	else if (memcmp(h + 16, "RGB ", 4) == 0)
		space = 1;
	else if (memcmp(h + 16, "Lab ", 4) == 0)
		space = 2;
	type = (*env)->FindClass(env, "com/gardarix/itech/pt/color/ProfileType");
	return type == NULL ? NULL : (*env)->NewObject(env, type,
		(*env)->GetMethodID(env, type, "<init>", "(III)V"), 1, space, colors);
}

/* No ink status device answers on this host: the handle 0 means none was acquired. */
JNIEXPORT jlong JNICALL Java_com_gardarix_itech_pt_device_InkStatusDevice_acquire(
	JNIEnv *env, jclass cls, jobject info)
{
	return 0;
}
