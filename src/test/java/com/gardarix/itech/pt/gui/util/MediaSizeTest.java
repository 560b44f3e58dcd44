/*
 * Checks how the job and template media-size holders turn a stored size name into a size, and how
 * a rotation maps a size. Each test first points the property manager at a fresh temporary folder.
 * Stored names are kept outside the holder objects: a new instance reads back what an earlier one
 * stored.
 */
package com.gardarix.itech.pt.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.gardarix.itech.pt.util.PropertyManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaSizeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// A new folder for each test, so a size name stored by one test does not carry into the
		// next.
		PropertyManager.setInstance("workman.props", folder.getRoot().getPath() + "/");
	}

	@Test
	public void storedSizeIsTheNamedOrTheCustomSize() {
		MediaSize size = new JobMediaSize();
		assertEquals(10.5, size.getStoredSize().getHeight(), 1e-9); // A7 by default

		size.setStoredSizeName("A4");
		assertEquals(21.0, size.getStoredSize().getWidth(), 1e-9);
		assertEquals(29.7, size.getStoredSize().getHeight(), 1e-9);

		// The custom size is stored first but is only returned while the name is Custom.
		size.setStoredSize(new Size2D(50.0, 70.0));
		size.setStoredSizeName("Custom");
		assertEquals(50.0, size.getStoredSize().getWidth(), 1e-9);
		assertEquals(70.0, size.getStoredSize().getHeight(), 1e-9);

		// A name with no known size gives null, even though a custom size is still stored.
		size.setStoredSizeName("Letter");
		assertNull(size.getStoredSize());
	}

	@Test
	public void templateSizeIsStoredApartFromTheJobSize() {
		// The job and template holders keep separate entries, so setting B1 on the template leaves
		// the job's A3 in place.
		new JobMediaSize().setStoredSizeName("A3");
		new TemplateMediaSize().setStoredSizeName("B1");

		assertEquals("A3", new JobMediaSize().getStoredSizeName());
		assertEquals(70.7, new TemplateMediaSize().getStoredSize().getWidth(), 1e-9);
	}

	@Test
	public void aQuarterTurnSwapsTheSizeAndAHalfTurnKeepsIt() {
		Size2D size = new Size2D(10.0, 20.0);

		// A quarter turn returns width and height exchanged: 10 x 20 becomes 20 x 10.
		Size2D cw = Rotation.getSize(Rotation.CW, size);
		assertEquals(20.0, cw.getWidth(), 1e-9);
		assertEquals(10.0, cw.getHeight(), 1e-9);

		// A half turn gives a new object with the same dimensions, not the input itself.
		Size2D half = Rotation.getSize(Rotation.ONE80, size);
		assertNotSame(size, half);
		assertEquals(10.0, half.getWidth(), 1e-9);
		assertEquals(20.0, half.getHeight(), 1e-9);
	}
}
