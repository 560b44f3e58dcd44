/*
 * Checks CIE1994DeltaE against one hand-worked case in which the two points differ in lightness,
 * chroma and hue at once.
 */
package com.gardarix.itech.pt.color.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CIE1994DeltaETest {

	@Test
	public void chromaAndHueDifferencesAreWeightedByTheChromaOfTheSecondPoint() {
		// C1 = 5, C2 = 6: SC = 1 + 0.045 * 6 = 1.27, SH = 1 + 0.015 * 6 = 1.09.
		// dL = 10, dC = 1, dH^2 = (-5)^2 + 6^2 - 1^2 = 60.
		double expected = Math.sqrt(10 * 10 + Math.pow(1 / 1.27, 2) + 60 / (1.09 * 1.09));
		assertEquals(expected, new CIE1994DeltaE().calculateDeltaE(new LabPoint(50, 5, 0), new LabPoint(60, 0, 6)), 1e-9);
	}
}
