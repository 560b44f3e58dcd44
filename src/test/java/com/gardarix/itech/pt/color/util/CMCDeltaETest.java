package com.gardarix.itech.pt.color.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CMCDeltaETest {

	/**
	 * The second argument is always the reference: its L, chroma and hue set the weights.
	 */
	private final IDeltaE deltaE = new CMCDeltaE();

	@Test
	public void lightnessCountsHalfAndIsWeightedByTheReferenceLightness() {
		// l:c = 2:1. Reference L 50: SL = 0.040975 * 50 / (1 + 0.01765 * 50) = 2.04875 / 1.8825.
		assertEquals(10.0 / (2 * 2.04875 / 1.8825),
				deltaE.calculateDeltaE(new LabPoint(40, 0, 0), new LabPoint(50, 0, 0)), 1e-9);
		// Below L 16 of the reference SL is fixed at 0.511, so swapping the points changes the result.
		assertEquals(10.0 / (2 * 0.511), deltaE.calculateDeltaE(new LabPoint(20, 0, 0), new LabPoint(10, 0, 0)), 1e-9);
	}

	@Test
	public void hueIsWeightedByTheHueAngleOfTheReference() {
		// Reference chroma 20: SC = 0.0638 * 20 / 1.262 + 0.638, F = sqrt(160000 / 161900).
		double sC = 0.0638 * 20 / 1.262 + 0.638;
		// 160000 = 20^4, and 161900 = 20^4 + 1900.
		double f = Math.sqrt(160000.0 / 161900.0);
		// Same chroma, hue 90 to 270 degrees away from the reference, so dH = 40.
		// Reference hue 270 (inside 164..345): T = 0.56 + |0.2 cos(438)|.
		double tBlue = 0.56 + Math.abs(0.2 * Math.cos(Math.toRadians(438)));
		assertEquals(40 / (sC * (f * tBlue + 1 - f)),
				deltaE.calculateDeltaE(new LabPoint(50, 0, 20), new LabPoint(50, 0, -20)), 1e-9);
		// Reference hue 90 (outside): T = 0.36 + |0.4 cos(125)|.
		double tYellow = 0.36 + Math.abs(0.4 * Math.cos(Math.toRadians(125)));
		assertEquals(40 / (sC * (f * tYellow + 1 - f)),
				deltaE.calculateDeltaE(new LabPoint(50, 0, -20), new LabPoint(50, 0, 20)), 1e-9);
	}
}
