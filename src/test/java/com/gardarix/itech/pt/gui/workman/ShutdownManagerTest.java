package com.gardarix.itech.pt.gui.workman;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ShutdownManagerTest {

	@Test
	public void everyListenerSavesInOrderEvenAfterOneFails() {
		final List saved = new ArrayList();
		ShutdownManager manager = new ShutdownManager();
		manager.addShutdownListener(new ShutdownListener() {
			public void executeShutdownSequence() {
				saved.add("first");
			}
		});
		manager.addShutdownListener(new ShutdownListener() {
			public void executeShutdownSequence() {
				throw new IllegalStateException("cannot save");
			}
		});
		manager.addShutdownListener(new ShutdownListener() {
			public void executeShutdownSequence() {
				saved.add("third");
			}
		});

		manager.shutdown();

		assertEquals(2, saved.size());
		assertEquals("first", saved.get(0));
		assertEquals("third", saved.get(1));
	}
}
