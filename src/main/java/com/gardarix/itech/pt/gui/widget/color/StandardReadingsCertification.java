package com.gardarix.itech.pt.gui.widget.color;

/**
 * StandardReadingsCertification defines a basic set of certification rules for
 * colorimeter readings.
 */
public class StandardReadingsCertification implements ReadingsCertification
{

    /**
     * Only the delta E threshold is used in the check below.
     */
    private int patchPercent = 40;
    private int numPatchesThreshold = 5;
    private double deltaEThreshold = 5.0;

    /**
     * Determines if the readings are certified based on the specified
     * calculations.
     * @param calcs the reading calculations (patch count, delta e, etc.)
     * @return true if the readings are certified, false otherwise.
     */
    public boolean isCertified(ReadingsCalculations calcs)
    {
        // An average exactly equal to the threshold fails, e.g. 5.0 is not certified.
        if (calcs.getAverageDeltaE() >= deltaEThreshold)
        {
            return (false);
        }

        return (true);
    }
}
// End of file StandardReadingsCertification.java
