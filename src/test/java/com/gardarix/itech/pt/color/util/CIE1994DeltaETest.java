package com.gardarix.itech.pt.color.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CIE1994DeltaETest {

	private final IDeltaE deltaE = new CIE1994DeltaE();

	@Test
	public void chromaDifferenceIsWeightedByChroma() {
		// C1 = 0, C2 = 5: SC = 1 + 0.045 * 5 = 1.225, no hue difference left.
		assertEquals(5.0 / 1.225, deltaE.calculateDeltaE(new LabPoint(50, 0, 0), new LabPoint(50, 3, 4)), 1e-9);
	}

	@Test
	public void hueDifferenceIsWeightedByChroma() {
		// Same chroma 5 on both: dH = sqrt(5^2 + 5^2), SH = 1 + 0.015 * 5 = 1.075.
		assertEquals(Math.sqrt(50.0) / 1.075, deltaE.calculateDeltaE(new LabPoint(50, 5, 0), new LabPoint(50, 0, 5)), 1e-9);
	}

	@Test
	public void lightnessDifferenceIsNotWeighted() {
		assertEquals(10.0, deltaE.calculateDeltaE(new LabPoint(40, 0, 0), new LabPoint(50, 0, 0)), 1e-9);
	}
}
