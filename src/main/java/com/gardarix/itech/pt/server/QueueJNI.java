/*
 * Static Java face of native queue and work-order functions; the native library is loaded through
 * ServerJNI when the class initialises. Most members are native. The Java part keeps a lazily
 * built cache from queue name to numeric ID in qMap, which queuesAvailable fills from getQueues
 * and getQueueID reads. Nothing empties the cache, so once it is filled, queues added later cannot
 * be found by name.
 */
package com.gardarix.itech.pt.server;

import com.gardarix.itech.pt.workflow.Entry;
import com.gardarix.itech.pt.workflow.Queue;
import com.gardarix.itech.pt.workflow.QueuesNotFoundException;
import com.gardarix.itech.pt.workflow.WorkOrder;

import java.util.HashMap;

public final class QueueJNI
{
	public static final String FLORA_SP_LOCK = "FloraPrinter";
	public static final String DISPATCH_QUEUE = "dispatch";
	public static final String PAGE_QUEUE = "page";
	public static final String FLUSH_QUEUE = "flush";
	public static final String REMOVE_QUEUE = "remove";
	public static final String POSTSCRIPT_QUEUE = "postscript";
	public static final String PLUGIN_QUEUE = "plugin";
	public static final String CONVERT_QUEUE = "convert";
	public static final String ROTATE_QUEUE = "rotate";
	public static final String COLOR_QUEUE = "color";
	public static final String PRINT_QUEUE = "print";

	private static QueueJNI jni;
	/**
	 * Keys are queue names and values are Integer IDs; when two queues share a name, the ID of the
	 * later one in the array is kept.
	 */
	private static HashMap qMap = new HashMap();

	static
	{
		ServerJNI.loadJNILibrary();
	}

	/**
	 * This is a utility class and cannot be instantiated.
	 */
	private QueueJNI()
	{
	}

	public static native void blockUntilTerminate();

	public static native boolean enqueueImage(String imageName,
		String queueName, double imageWidth, double imageHeight,
		double imageXOffset, double imageYOffset,
		boolean deleteImage) throws QueuesNotFoundException;

	public static native boolean enqueueJob(String jobName, boolean flush)
		throws QueuesNotFoundException;

	public static native void flushWorkOrder(int id);

	public static native Entry getEntry(int id);

	/**
	 * Non-blocking form, the same as passing false for block.
	 */
	public static Entry getNextEntry(int queueID)
	{
		return (getNextEntry(queueID, false));
	}

	public static native Entry getNextEntry(int queueID, boolean block);

	/**
	 * Fills the cache first if needed and throws when no queue could be loaded; a name not in the
	 * cache yields 0 rather than an exception.
	 */
	public static int getQueueID(String name)
		throws QueuesNotFoundException
	{
		if (!queuesAvailable())
		{
			throw new QueuesNotFoundException("No queues available");
		}
		if (qMap.containsKey(name))
		{
			return ((Integer)qMap.get(name)).intValue();
		}
		else
		{
			return (0);
		}
	}

	public static native Queue[] getQueues()
		throws QueuesNotFoundException;

	public static native WorkOrder getWorkOrder(int id);

	public static native Entry[] getWorkOrderEntries(int id)
		throws QueuesNotFoundException;

	public static native WorkOrder[] getWorkOrders()
		throws QueuesNotFoundException;

	public static native boolean isEntryAbort(int id);

	/**
	 * True when the global shared lock named by FLORA_SP_LOCK is held.
	 */
	public static boolean isFloraSpoolerLocked()
	{
		return (isGlobalSharedLockAcquired(FLORA_SP_LOCK));
	}

	public static native boolean isGlobalSharedLockAcquired(
		String lockName);

	public static native void linkFile(String from, String to,
		boolean overwrite, boolean symlink);

	public static native void promoteWorkOrder(int id);

	/**
	 * Calls into native code only while the cache is empty. A QueuesNotFoundException or an empty
	 * array leaves it empty, so the next call tries again. Once it is filled, the method answers
	 * true without any native call.
	 */
	public static boolean queuesAvailable()
	{
		Queue[] q;
		int i;

		if (qMap.isEmpty())
		{
			try
			{
				q = getQueues();
				for (i = 0; i < q.length; i++)
				{
					qMap.put(q[i].getName(),
						new Integer(q[i].getID()));
				}
			}
			catch (QueuesNotFoundException e)
			{
				// We just don't build the qMap
			}
		}
		return (!qMap.isEmpty());
	}

	public static native void requestFlushWorkOrder(int id);

	public static native void requeueWorkOrder(int id);

	public static native void setEntryFinished(int id, boolean b);

	public static native void setEntryMessage(int id, String msg);

	public static native void setEntryPaused(int id, boolean b);

	public static native void setQueueEnabled(int id, boolean b);

	public static native void setWorkOrderHoldEnabled(int id, boolean b);

	public static native Object test(int id)
		throws QueuesNotFoundException;
}
