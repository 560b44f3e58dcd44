package com.gardarix.itech.pt.printer;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RangeChangeListener implements ChangeListener
{
  private RangeConstraintsPanel dialog;

  public RangeChangeListener(RangeConstraintsPanel d)
  {
    dialog = d;
  }

  /**
   * Only min and max spinners are registered, so default edits never come here; it is moved only
   * when a bound passes it.
   */
  public void stateChanged(ChangeEvent e)
  {
    // Keep the spinner bounds in line with min and max

    if (e.getSource() == dialog.minSpinner)
    {
      Comparable min;
      min = (Comparable)((SpinnerNumberModel)dialog.minSpinner.getModel()).getNumber();

      ((SpinnerNumberModel)dialog.maxSpinner.getModel()).setMinimum(min);
      ((SpinnerNumberModel)dialog.defaultSpinner.getModel()).setMinimum(min);

      // if current max value less than min, set the max spinner's maximum to min
      Comparable maxValue = (Comparable)((SpinnerNumberModel)dialog.maxSpinner.getModel()).getNumber();
      // SpinnerNumberModel does not reject a current value outside its bounds, so out-of-range
      // values are only handled by these checks.
      if (maxValue.compareTo(min) < 0)
        ((SpinnerNumberModel)dialog.maxSpinner.getModel()).setMaximum(min);

      // if current default less than min, set default = min
      Comparable defaultValue = (Comparable)((SpinnerNumberModel)dialog.defaultSpinner.getModel()).getNumber();
      if (defaultValue.compareTo(min) < 0)
      {
        ((SpinnerNumberModel)dialog.defaultSpinner.getModel()).setMinimum(min);
        ((SpinnerNumberModel)dialog.defaultSpinner.getModel()).setValue(min);
      }
    }
    else if (e.getSource() == dialog.maxSpinner)
    {
      Comparable max;
      max = (Comparable)((SpinnerNumberModel)dialog.maxSpinner.getModel()).getNumber();

      ((SpinnerNumberModel)dialog.minSpinner.getModel()).setMaximum(max);
      ((SpinnerNumberModel)dialog.defaultSpinner.getModel()).setMaximum(max);

      // if current min value greater than max, set the min spinner's maximum to the current min
      Comparable minValue = (Comparable)((SpinnerNumberModel)dialog.minSpinner.getModel()).getNumber();
      // Lowering max caps min and default in the same way as the branch above.
      if (minValue.compareTo(max) > 0)
        ((SpinnerNumberModel)dialog.minSpinner.getModel()).setMaximum(minValue);

      // if current default more than max, set default = max
      Comparable defaultValue = (Comparable)((SpinnerNumberModel)dialog.defaultSpinner.getModel()).getNumber();
      if (defaultValue.compareTo(max) > 0)
      {
        ((SpinnerNumberModel)dialog.defaultSpinner.getModel()).setMaximum(max);
        ((SpinnerNumberModel)dialog.defaultSpinner.getModel()).setValue(max);
      }
    }

  }
}
