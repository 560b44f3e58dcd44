package com.gardarix.itech.pt.color.util;

/**
 * Class that calculates the color difference using CMC(l:c)
 * in the LAB / LCH color space.
 */
public class CMCDeltaE implements IDeltaE {
    
    public static final String METHOD_NAME = "CMC";

    // lightness and chroma weighting factors (l:c)
    private double l = 2.0;
    /**
     * The default l:c of 2:1 halves the weight of lightness differences.
     */
    private double c = 1.0;

    
    /**
     * Calculates the acceptability delta E value for the two given LabPoints.
     *
     * @param lab1 A LabPoint to use in the calculation.
     * @param lab2 The other LabPoint to use in the calculation.
     * @return double The calculated acceptability value.
     */
    public double calculateDeltaE(LabPoint lab1, LabPoint lab2) {

		// Lab2 is the reference, so sL, sC and the hue weighting all depend on lab2; the measure
		// is not symmetric.
		double C2 = Math.sqrt((lab2.getA() * lab2.getA()) + 
			(lab2.getB() * lab2.getB()));
		double dC = C2 - Math.sqrt((lab1.getA() * lab1.getA()) + 
			 (lab1.getB() * lab1.getB()));

		// Despite its name, dl holds the a* difference, not lightness.
		double dl = lab2.getA() - lab1.getA();
		double db = lab2.getB() - lab1.getB();
		double dH = Math.sqrt(Math.max((dl * dl) + (db * db) - 
			 (dC * dC), 0.0));

		// The sign does not matter, because the value is only squared.
		double dL = lab1.getL() - lab2.getL();

		// calculate intermediates

		double sL = (lab2.getL() < 16.0) ? 0.511 : ((0.040975 * lab2.getL()) / (
        1.0 + (0.01765 * lab2.getL())));

		double sC = ((0.0638 * C2) / ((1 + (0.0131 * C2)))) + 0.638;

		double C4 = C2 * C2 * C2 * C2; // C2 to the fourth power
		// Example: C2 = 10 gives C4 = 10000 and F = sqrt(10000/11900), about 0.917.
		double F = Math.sqrt(C4 / (C4 + 1900));

		// hue angle in degrees, normalized to [0, 360)
		double h = Math.atan2(lab2.getB(), lab2.getA()) * 180.0 / Math.PI;
		while (h < 0) {
			h += 360;
		}
		while (h >= 360) {
			h -= 360;
		}
		
		double T = 0;
		// Hue angles from 164 to 345 degrees, inclusive, use the first T formula; all other angles
		// use the second.
		if ((h >= 164) && (h <= 345)) {
			T = 0.56 + Math.abs( 0.2 *
				(Math.cos((h + 168) * (Math.PI / 180.0))));
		} else {
			T = 0.36 + Math.abs( 0.4 *
				(Math.cos((h + 35) * (Math.PI / 180.0))));
		}
		
		double sH = sC * ((F * T) + 1 - F);

		// create individual contributions

		double dLs = dL / (l * sL);
		double dCs = dC / (c * sC);
		double dHs = dH / sH;

    		// calculate delta E

		double deltaE = Math.sqrt((dLs * dLs) + (dCs * dCs) + 
			 (dHs * dHs));

		return (deltaE);
	}

	/**
	 * Returns the description of this delta E algorithm.
	 *
	 * @return String The description of this delta E algorithm.
	 */
	public String getDescription() {
		return ("ISO standard for delta-E based on lightness and chroma weights");
	}

	/**
	 * Return the name of this IDeltaE implementation.
	 *
	 * @return String The name of this IDeltaE implementation.
	 */	
	public String getName() {
		return METHOD_NAME;
	}

	/**
	 * Return a string representation of this CMCDeltaE.
	 *
	 * @return String The name of this delta method.
	 */
	public String toString() {
		return getName();
	}
	
}
