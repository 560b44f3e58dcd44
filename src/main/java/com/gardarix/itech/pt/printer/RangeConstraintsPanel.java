/*
 * Builds a horizontal Swing panel with three number spinners for picking a range's minimum,
 * maximum and default, as either integers or doubles. Each constructor records the type and packs
 * its bounds and default into one SpinnerNumberModel, which createLayout splits into three
 * spinners with the same bounds and step. A RangeChangeListener on the min and max spinners
 * narrows the other spinners' bounds as values change, and the getters read the current values
 * back.
 */
package com.gardarix.itech.pt.printer;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A panel for choosing constraints on a range
 *
 */



class RangeConstraintsPanel extends JPanel
{
  JSpinner minSpinner;
  JSpinner maxSpinner;
  JSpinner defaultSpinner;
  int type;

  public RangeConstraintsPanel(double min, double max, double def)
  {
    // The type must be set before createLayout, which branches on it to pick the Integer or Double
    // casts; left at its default of 0 (INTEGER), the double constructor would cast Double values
    // to Integer and fail.
    type = Range.DOUBLE;

    // SpinnerNumberModel rejects a default outside min..max with an IllegalArgumentException, so
    // callers must pass min <= def <= max.
    SpinnerNumberModel m = new SpinnerNumberModel(def, min, max, 0.1d);
    createLayout(m);
  }

  public RangeConstraintsPanel(int min, int max, int def)
  {
    type = Range.INTEGER;

    SpinnerNumberModel m = new SpinnerNumberModel(def, min, max, 1);
    createLayout(m);
  }

  private void createLayout(SpinnerNumberModel model)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    Dimension dim = new Dimension(400, 50);
    this.setPreferredSize(dim);
    this.setMaximumSize(
        new Dimension(Integer.MAX_VALUE, dim.height));
    this.setMinimumSize(
        new Dimension(Integer.MIN_VALUE, dim.height));


    // The min spinner starts at the overall minimum, the max spinner at the overall maximum and
    // the default spinner at the given default, all bounded by the full range; for 1, 8, 7 that
    // gives 1, 8 and 7, each limited to 1..8.
    if (type == Range.INTEGER)
    {
      minSpinner = new JSpinner(
          new SpinnerNumberModel(
              ((Integer)model.getMinimum()).intValue(),
              (Comparable)model.getMinimum(),
              (Comparable) model.getMaximum(),
              model.getStepSize()));

      maxSpinner = new JSpinner(
          new SpinnerNumberModel(
              ((Integer)model.getMaximum()).intValue(),
              (Comparable)model.getMinimum(),
              (Comparable) model.getMaximum(),
              model.getStepSize()));

      defaultSpinner = new JSpinner(
          new SpinnerNumberModel(
              model.getNumber(),
              (Comparable)model.getMinimum(),
              (Comparable) model.getMaximum(),
              model.getStepSize()));

    }
    else
    {
      minSpinner = new JSpinner(
          new SpinnerNumberModel(
              ((Double)model.getMinimum()).doubleValue(),
              (Comparable)model.getMinimum(),
              (Comparable) model.getMaximum(),
              model.getStepSize()));

      maxSpinner = new JSpinner(
          new SpinnerNumberModel(
              ((Double)model.getMaximum()).doubleValue(),
              (Comparable)model.getMinimum(),
              (Comparable) model.getMaximum(),
              model.getStepSize()));

      defaultSpinner = new JSpinner(
          new SpinnerNumberModel(
              model.getNumber(),
              (Comparable)model.getMinimum(),
              (Comparable) model.getMaximum(),
              model.getStepSize()));
    }

    // Only the min and max spinners get the listener, so changing the default never moves the
    // other spinners' bounds.
    RangeChangeListener l = new RangeChangeListener(this);
    minSpinner.addChangeListener(l);
    maxSpinner.addChangeListener(l);

    add(Box.createHorizontalStrut(5));
    add(new JLabel("min:", JLabel.RIGHT));
    add(Box.createHorizontalStrut(5));
    add(minSpinner);

    add(Box.createHorizontalStrut(15));

    add(new JLabel("max:", JLabel.RIGHT));
    add(Box.createHorizontalStrut(5));
    add(maxSpinner);

    add(Box.createHorizontalStrut(15));

    add(new JLabel("default:", JLabel.RIGHT));
    add(Box.createHorizontalStrut(5));
    add(defaultSpinner);

  }


  // default value specified
  public Number getDefault()
  {
    // The Number is an Integer or a Double, matching the type chosen by the constructor.
    return ((SpinnerNumberModel)defaultSpinner.getModel()).getNumber();
  }


  // maximum value specified
  public Number getMaximum()
  {
    return ((SpinnerNumberModel)maxSpinner.getModel()).getNumber();
  }


  // minimum value specified
  public Number getMinimum()
  {
    return ((SpinnerNumberModel)minSpinner.getModel()).getNumber();
  }


  // Range.INTEGER or Range.DOUBLE
  public int getType()
  {
    return type;
  }

  public static void main(String[] args)
  {
    JFrame f = new JFrame("SetPanel");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    RangeConstraintsPanel cbp = new RangeConstraintsPanel(1, 8, 7);

    f.setContentPane(cbp);
    f.pack();
    f.setVisible(true);
  }
}
