/*
 * Computes delta E statistics (count, minimum, maximum, mean, population standard deviation)
 * between readings and references using a chosen IDeltaE method. With exactly one patch, the
 * statistics cover every reading of that patch against its reference. With any other count, each
 * patch with both a reference Lab and a reading adds one delta E. Both constructors call calculate
 * at once, and calculate can be called again after the patches change.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.IDeltaE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class encapsulating readings calculations for colorimetry. Overall
 * calculations are provided for the set of all the patches and
 * calculations provided specific to each patch ( needed for
 * ReadColorTableDetailsDialog display for a single patch ).
 */
public class ReadingsCalculations {
  private int numReferences;
  private int numReadings;
  private double maxDeltaE, minDeltaE, avgDeltaE, stdDevDeltaE;
  private IDeltaE deltaEMethod;
  /**
   * A raw list of ColorPatch; the list constructor keeps the caller's list itself, so later
   * changes to it count on the next calculate.
   */
  private List patches;

  public ReadingsCalculations(ColorPatch colorPatch, IDeltaE deltaEMethod) {
    this.patches = new ArrayList(1);
    patches.add(colorPatch);
    this.deltaEMethod = deltaEMethod;
    calculate();
  }

  public ReadingsCalculations(List patches, IDeltaE deltaEMethod) {
    this.patches = patches;
    this.deltaEMethod = deltaEMethod;
    calculate();
  }

  public void calculate() {
    // Zero patches take the multiple path, which finds no delta E and sets the minimum and maximum
    // to -1.
    if (getNumPatches() == 1) {
      calculateSingle();
    } else {
      calculateMultiple();
    }
  }

  private void calculateMultiple() {
    numReferences = 0;
    numReadings = 0;

    maxDeltaE = 0;
    minDeltaE = Double.MAX_VALUE;

    double sum = 0;
    double sqrSum = 0;
    int numDeltaE = 0;
    for (Iterator it = patches.iterator(); it.hasNext();) {
      ColorPatch curPatch = (ColorPatch) it.next();
      // numReferences counts patches with a reference Lab, while numReadings below counts patches
      // with readings whether or not they have a reference.
      if (curPatch.getModel().getReference().getLab() != null) {
        numReferences++;
        if (curPatch.getModel().hasReadings()) {
          double deltaE = deltaEMethod.calculateDeltaE(curPatch.getModel()
              .getReading().getLab(), curPatch.getModel().getReference()
              .getLab());
          sum += deltaE;
          sqrSum += (deltaE * deltaE);
          maxDeltaE = Math.max(maxDeltaE, deltaE);
          minDeltaE = Math.min(minDeltaE, deltaE);
          numDeltaE++;
        }
      }
      if (curPatch.getModel().hasReadings()) {
        numReadings++;
      }
    }
    if (numDeltaE > 0) {
      // Divides by the number of patches having both a reference and a reading.
      avgDeltaE = sum / numDeltaE;
      // Population standard deviation as sqrt((n*sum of squares - sum squared) / n squared); for
      // delta E values 1 and 3, sum is 4 and sum of squares 10, giving (20 - 16) / 4 = 1, so the
      // deviation is 1 and the mean 2.
      stdDevDeltaE = Math.sqrt((numDeltaE * sqrSum - sum * sum)
          / ((double) numDeltaE * numDeltaE));
    } else {
      // With no pair to compare, -1 flags that minimum and maximum are undefined; the mean and
      // deviation are not assigned here.
      maxDeltaE = minDeltaE = -1;
    }
  }

  private void calculateSingle() {
    ColorPatch colorPatch = (ColorPatch) patches.get(0);
    List vReadings = colorPatch.getModel().getReadings();
    ColorPatchReference colorPatchReference = colorPatch.getModel()
        .getReference();
    numReferences = colorPatchReference.hasLab() ? 1 : 0;
    numReadings = vReadings.size();
    maxDeltaE = 0;
    minDeltaE = Double.MAX_VALUE;
    // Without a reference or a reading, maximum stays 0 and minimum stays Double.MAX_VALUE, and
    // the mean and deviation are not assigned.
    if (numReferences > 0 && numReadings > 0) {
      double sum = 0;
      double sqrSum = 0;
      for (Iterator iter = vReadings.iterator(); iter.hasNext();) {
        ColorPatchReading colorPatchReading = (ColorPatchReading) iter.next();
        double deltaE = deltaEMethod.calculateDeltaE(colorPatchReading.getLab(),
            colorPatchReference.getLab());
        sum += deltaE;
        sqrSum += (deltaE * deltaE);
        maxDeltaE = Math.max(maxDeltaE, deltaE);
        minDeltaE = Math.min(minDeltaE, deltaE);
      }
      avgDeltaE = sum / numReadings;
      // The numerator is a double, so the division is floating point; readings with delta E 2, 2
      // and 5 give sum 9 and sum of squares 33, so (99 - 81) / 9 = 2 and the deviation is about
      // 1.414 around a mean of 3.
      stdDevDeltaE = Math.sqrt((numReadings * sqrSum - sum * sum)
          / (numReadings * numReadings));
    }
  }

  public double getAverageDeltaE() {
    return avgDeltaE;
  }

  public List getColorPatches() {
    return patches;
  }

  public IDeltaE getDeltaEMethod() {
    return deltaEMethod;
  }

  public double getMaximumDeltaE() {
    return maxDeltaE;
  }

  public double getMinimumDeltaE() {
    return minDeltaE;
  }

  public int getNumPatches() {
    return patches.size();
  }

  public int getNumReadings() {
    return numReadings;
  }

  public int getNumReferences() {
    return numReferences;
  }

  public double getStdDeviationDeltaE() {
    return stdDevDeltaE;
  }
}
