/*
 * Checks conversion between centimeters and the display units chosen for the scale, including
 * lengths typed without a unit. The units are a static setting, so setUp saves them and tearDown
 * puts them back for later tests.
 */
package com.gardarix.itech.pt.gui.workman;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.util.PropertyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScaleAppearanceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String units;

	@Before
	public void setUp() {
		PropertyManager.setInstance("workman.props", folder.getRoot().getPath() + "/");
		units = ScaleAppearance.getUnits();
	}

	@After
	public void tearDown() {
		ScaleAppearance.setUnits(units);
	}

	@Test
	public void lengthsAreShownInTheChosenUnits() {
		ScaleAppearance.setUnits("Inches");
		// One inch is 2.54 cm, so 5.08 cm shows as 2, and 2 inches reads back as 5.08 cm.
		assertEquals(2.0, ScaleAppearance.convert(5.08), 1e-9);
		assertEquals(5.08, ScaleAppearance.convertToCentimeters(2.0), 1e-9);
		// A length typed without units is read in the scale units.
		assertEquals(2.54, UnitConverter.convertToCentimeters("1"), 1e-9);
	}
}
