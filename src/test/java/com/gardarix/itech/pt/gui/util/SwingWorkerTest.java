package com.gardarix.itech.pt.gui.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerTest {

	@Test
	public void finishedRunsOnTheEventThreadAfterTheJob() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] seen = new boolean[2];
		new SwingWorker() {
			public Object construct() {
				seen[0] = !SwingUtilities.isEventDispatchThread();
				return null;
			}

			public void finished() {
				seen[1] = seen[0] && SwingUtilities.isEventDispatchThread();
				done.countDown();
			}
		}.start();

		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(seen[0]);
		assertTrue(seen[1]);
	}
}
