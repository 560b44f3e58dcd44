package com.gardarix.itech.pt.color.util;

import java.io.Serializable;

/**
 * Stores spectral reflectance values for a color.
 */
public class Spectrum implements Serializable {

   public static final int DEFAULT_START = 380;
   public static final int DEFAULT_INCREMENT = 10;

   private int start;
   private double[] reflectances;


   /**
    * Constructor to create an instance of this object using the specified
    * reflectance values.
    *
    * @param reflectances The spectral reflectance values for the Spectrum.
    * @param start The wavelength of the first reflectance value.
    */
   public Spectrum(double[] reflectances, int start) {
      // Trims by default, so no stored reflectance is ever below 1e-6.
      this(reflectances, start, true);
   }

   /**
    * Constructor to create an instance of this object using the specified
    * reflectance values.
    *
    * @param reflectances The spectral reflectance values for the Spectrum.
    * @param start The wavelength of the first reflectance value.
	 * @param trim True if all reflectance values less then 1e-6 should be set to
	 *             1e-6.
    */
   public Spectrum(double[] reflectances, int start, boolean trim) {
      this.start = start;

      int size = reflectances.length;
      this.reflectances = new double[size];

		for (int i = 0; i < size; i++) {
			// Raising values to the 1e-6 floor keeps later divisions and logarithms away from
			// zero.
			this.reflectances[i] = (trim ? Math.max(reflectances[i], 1.0e-6) : 
				reflectances[i]);
      }

   }

   /**
    * Returns the spectral end value.
    *
    * @return int The spectral end value.
    */
   public int getEnd() {
      // Example: 31 values starting at 380 end at 380 + 30*10 = 680.
      return start + (reflectances.length - 1) * DEFAULT_INCREMENT;
   }

   /**
    * Returns the spectral increment value.
    *
    * @return int The spectral increment value.
    */
   public int getIncrement() {
      return DEFAULT_INCREMENT;
   }


   /**
    * Returns the reflectance value for the specified wavelength.
    *
    * @param wavelength The wavelength to get the reflectance value for.
    * @return double The reflectance value for the specified wavelength.
    */
   public double getReflection(int wavelength) {
      // Integer division truncates, so wavelengths between samples map to the lower sample, e.g.
      // 385 reads the 380 value. Wavelengths just below start also round toward index 0.
      int index = (wavelength - start) / DEFAULT_INCREMENT;

      double reflectance = 0;

		if (index >= 0 && index < reflectances.length) {
			reflectance = reflectances[index];
		} else {
			throw new RuntimeException("Wavelength out of bounds: "+
				wavelength);
		}

		return reflectance;
   }

   /**
    * Returns the number of elements in the Spectrum.
    *
    * @return int The number of elements in the Spectrum.
    */
   public int getSize() {
      return reflectances.length;
   }

   /**
    * Returns the spectral reflectance values.
    *
    * @return double[] The spectral reflectance values.
    */
   public double[] getSpectra() {
      // Returns the internal array itself, so callers can change the stored values.
      return reflectances;
   }

   /**
    * Returns the spectral start value.
    *
    * @return int The spectral start value.
    */
   public int getStart() {
      return start;
   }

}
