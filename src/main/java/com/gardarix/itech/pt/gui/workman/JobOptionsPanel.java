/*
 * Builds the Job Options panel with two columns. The left column holds the control strip, image
 * strip, custom strip and image label controls, all bound to one Media. The right column holds
 * four spinners for horizontal and vertical inter-image and border spacing. The spinners show
 * values in the current scale units, store them on the Media in centimeters, and re-sort the
 * previews on each user edit. When the scale units change, a listener converts all four spinner
 * values to the new units and then sorts once; the units field tracks what the spinners display
 * and must change only after that conversion.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.widget.ImageLabelSettingsEditor;
import com.gardarix.itech.pt.gui.workman.action.SortPreviewsAction;
import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JobOptionsPanel
    extends JPanel
{
  /**
   * Receives every spacing change, and is handed to the strip and label controls before their
   * components are fetched.
   */
  private Media media;
  private CustomStripDialog customStripDialog;
  private JSpinner xInterImageSpinner;
  private JSpinner yInterImageSpinner;
  private JSpinner xBorderSpinner;
  private JSpinner yBorderSpinner;
  /**
   * Units in which the spinner values are expressed; the spinner listeners compare it with
   * ScaleAppearance's current units to tell a user edit from a units conversion.
   */
  private String units;

  public JobOptionsPanel(Media media)
  {
    super();
    this.media = media;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Job Options",
                               TitledBorder.CENTER, TitledBorder.TOP));
    this.add(createLayout());

    // Captured at construction as the baseline for the units listener and for the spinner
    // listeners' comparison.
    units = ScaleAppearance.getUnits();
    CanvasPreferences.addScaleUnitsListener(new ScaleUnitsListener()
    {
      public void scaleUnitsChanged()
      {
        String newUnits = ScaleAppearance.getUnits();
        // A notification that leaves the units unchanged does nothing, so the previews are not
        // re-sorted for no reason.
        if(!units.equals(newUnits))
        {
          // Each setValue in updateSpinnerUnits fires that spinner's change listener, which stores
          // the converted value on the media but skips sorting, because units still holds the old
          // value.
          updateSpinnerUnits(xInterImageSpinner, newUnits);
          updateSpinnerUnits(yInterImageSpinner, newUnits);
          updateSpinnerUnits(xBorderSpinner, newUnits);
          updateSpinnerUnits(yBorderSpinner, newUnits);

          // Must come after the four conversions: updateSpinnerUnits converts from this field, and
          // the spinner listeners depend on it still differing from the new units while they run.
          units = newUnits;

          // Changing scale units adjusts the photos and their borders.
          // Since the user should never position photos within a border,
          // we'll call SortPreviewsAction here.
          sortPreviews();
        }
      }
    });
  }

  private JPanel createControlStripPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    // The control comes from a static accessor, so the media is set on it before it is fetched.
    ControlStripControl.setMedia(media);
    panel.add(ControlStripControl.getControlStripControl());
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private JPanel createCustomStripPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    CustomStripControl.setMedia(media);

    // One dialog is built per panel and reused on every click of the list button.
    customStripDialog = new CustomStripDialog();

    // Creating the list view button
    JButton listViewButton = new JButton(Icon.getIcon(
        "16/round/magnifier_orange.gif"));
    listViewButton.setPressedIcon(Icon.getIcon(
        "16/round/pressed/magnifier_orange.gif"));

    // setting the UI (everything disabled except the icon)
    listViewButton.setBorderPainted(false);
    listViewButton.setFocusPainted(false);
    listViewButton.setContentAreaFilled(false);
    listViewButton.setToolTipText("View Custom Strip(s)");

    // creating the listener for button
    listViewButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // updating the JList model
        customStripDialog.updateCustomStripsList();
        // Shown only after the refresh, so strips added since the last opening appear.
        customStripDialog.setVisible(true);
      }
    });

    Dimension dim = new Dimension(16, 16);
    listViewButton.setPreferredSize(dim);
    listViewButton.setMaximumSize(dim);
    listViewButton.setMinimumSize(dim);

    JComponent comp = CustomStripControl.getCustomStripControl();
    comp.setPreferredSize(new Dimension(100, 25));
    panel.add(comp);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(listViewButton);
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private JPanel createEmbeddedProfilePanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    panel.add(EmbeddedProfileControl.getEmbeddedProfileControl());
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private JPanel createHorizontalBorderSpacingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    // spinner
    xBorderSpinner =new JSpinner(
        new SpinnerNumberModel(0.0D, 0.0D, Double.MAX_VALUE, 0.1));
    Dimension dim = new Dimension(50, 25);
    xBorderSpinner.setPreferredSize(dim);
    xBorderSpinner.setMinimumSize(dim);
    xBorderSpinner.setMaximumSize(dim);
    xBorderSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent evt)
      {
        // Range 0 to Double.MAX_VALUE in steps of 0.1, starting at 0, so no negative spacing can
        // be entered; the value is in the displayed scale units and is converted to centimeters
        // before it reaches the media.
        double d =
            ((Double) xBorderSpinner.getModel().getValue()).doubleValue();
        media.setHorizontalBorderSpacing(ScaleAppearance.convertToCentimeters(d));

        if (units.equals(ScaleAppearance.getUnits())) {
	    	// Skip re-sorting while the scale units are being converted.
		    sortPreviews();
	      }
      }
    });
    // label
    JComponent border = createLabel("Horizontal Border Spacing:");
    border.setToolTipText("Specifies how much horizontal space to put between images and the canvas edge during AutoLayout.  Units are what the scales are set to.");
    // adding
    panel.add(Box.createHorizontalGlue());
    panel.add(border);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(xBorderSpinner);

    return panel;
  }

  private JPanel createHorizontalInterImageSpacingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    // spinner
    xInterImageSpinner = new JSpinner(
        new SpinnerNumberModel(0.0D, 0.0D, Double.MAX_VALUE, 0.1));
    Dimension dim = new Dimension(50, 25);
    xInterImageSpinner.setPreferredSize(dim);
    xInterImageSpinner.setMinimumSize(dim);
    xInterImageSpinner.setMaximumSize(dim);
    xInterImageSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent evt)
      {
        // Same range and step as the border spinners; the displayed value goes to
        // setHorizontalInterImageSpacing in centimeters.
        double d =
             ((Double) xInterImageSpinner.getModel().getValue()).doubleValue();
         media.setHorizontalInterImageSpacing(ScaleAppearance.convertToCentimeters(d));

         if (units.equals(ScaleAppearance.getUnits())) {
	     	// Skip re-sorting while the scale units are being converted.
		     sortPreviews();
         }
      }
    });
    // label
    JComponent interImage =
        createLabel("Horizontal Interimage Spacing:");
    interImage.setToolTipText("Specifies how much horizontal space to put between images during AutoLayout.  Units are what the scales are set to.");
    // adding
    panel.add(Box.createHorizontalGlue());
    panel.add(interImage);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(xInterImageSpinner);

    return panel;
  }

  private JPanel createImageLabelPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    // Set before the control is fetched, so it edits this panel's media.
    ImageLabelControl.setMedia(media);

    // Creating the view button
    JButton listViewButton = new JButton(Icon.getIcon(
        "16/round/magnifier_orange.gif"));
    listViewButton.setPressedIcon(Icon.getIcon(
        "16/round/pressed/magnifier_orange.gif"));

    // setting the UI (everything disabled except the icon)
    listViewButton.setBorderPainted(false);
    listViewButton.setFocusPainted(false);
    listViewButton.setContentAreaFilled(false);
    listViewButton.setToolTipText("View Image Label Fields");

    // creating the listener for button
    listViewButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showImageLabelDialog();
      }
    });

    Dimension dim = new Dimension(16, 16);
    listViewButton.setPreferredSize(dim);
    listViewButton.setMaximumSize(dim);
    listViewButton.setMinimumSize(dim);

    JComponent comp = ImageLabelControl.getImageLabelControl();
    comp.setPreferredSize(new Dimension(100, 25));
    panel.add(comp);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(listViewButton);
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private JPanel createImageStripPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    ImageStripControl.setMedia(media);
    panel.add(ImageStripControl.getImageStripControl());
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private JLabel createLabel(String str)
  {
    JLabel label = new JLabel(str, SwingConstants.RIGHT);
    // A fixed 150x25 size gives all four spacing labels the same width, so the spinners line up in
    // one column.
    Dimension dim = new Dimension(150, 25);
    label.setPreferredSize(dim);
    label.setMaximumSize(dim);
    label.setMinimumSize(dim);
    return label;
  }

  private JPanel createLayout()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    panel.add(createMainComponents());
    panel.add(Box.createVerticalGlue());
    return panel;
  }

  private JPanel createMainComponents()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalStrut(5));
    panel.add(createOptionsPanel());
    panel.add(Box.createHorizontalStrut(5));
    panel.add(Box.createHorizontalGlue());
    // The glue between the two columns pushes the spacing column to the right edge.
    panel.add(createSpacingAndCopiesPanel());
    panel.add(Box.createHorizontalStrut(5));
    return panel;
  }

  private JPanel createOptionsPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(Box.createVerticalStrut(5));
	// Rows are added in the top-to-bottom order they appear in the options column.
	panel.add(createControlStripPanel());
    panel.add(createImageStripPanel());
    panel.add(createCustomStripPanel());
	panel.add(createImageLabelPanel());
    panel.add(Box.createVerticalGlue());
    return panel;
  }

  private JPanel createSpacingAndCopiesPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(Box.createVerticalStrut(5));
    panel.add(createHorizontalInterImageSpacingPanel());
    panel.add(createVerticalInterImageSpacingPanel());
    panel.add(createHorizontalBorderSpacingPanel());
    panel.add(createVerticalBorderSpacingPanel());
    panel.add(Box.createVerticalGlue());
    return panel;
  }

  private JPanel createVerticalBorderSpacingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    // spinner
    yBorderSpinner = new JSpinner(
        new SpinnerNumberModel(0.0D, 0.0D, Double.MAX_VALUE, 0.1));
    Dimension dim = new Dimension(50, 25);
    yBorderSpinner.setPreferredSize(dim);
    yBorderSpinner.setMinimumSize(dim);
    yBorderSpinner.setMaximumSize(dim);
    yBorderSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent evt)
      {
        // The vertical border value is read in scale units and stored on the media in centimeters.
        double d = ((Double) yBorderSpinner.getModel().getValue()).doubleValue();
        media.setVerticalBorderSpacing(ScaleAppearance.convertToCentimeters(d));
        if (units.equals(ScaleAppearance.getUnits())) {
		     // Skip re-sorting while the scale units are being converted.
	        sortPreviews();
        }
      }
    });
    // label
    JComponent border = createLabel("Vertical Border Spacing:");
    border.setToolTipText("Specifies how much vertical space to put between images and the canvas edge during AutoLayout.  Units are what the scales are set to.");
    // adding
    panel.add(Box.createHorizontalGlue());
    panel.add(border);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(yBorderSpinner);

    return panel;
  }

  private JPanel createVerticalInterImageSpacingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);
    // spinner
    yInterImageSpinner =
        new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, Double.MAX_VALUE, 0.1));
    Dimension dim = new Dimension(50, 25);
    yInterImageSpinner.setPreferredSize(dim);
    yInterImageSpinner.setMinimumSize(dim);
    yInterImageSpinner.setMaximumSize(dim);
    yInterImageSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent evt)
      {
        // The vertical inter-image value is read in scale units and stored on the media in
        // centimeters.
        double d =
            ((Double) yInterImageSpinner.getModel().getValue()).doubleValue();
        media.setVerticalInterImageSpacing(ScaleAppearance.convertToCentimeters(d));
        if (units.equals(ScaleAppearance.getUnits())) {
		     // Skip re-sorting while the scale units are being converted.
	        sortPreviews();
	     }
      }
    });

    // label
    JComponent interImage =
        createLabel("Vertical Interimage Spacing:");
    interImage.setToolTipText("Specifies how much vertical space to put between images during AutoLayout.  Units are what the scales are set to.");

    // adding
    panel.add(Box.createHorizontalGlue());
    panel.add(interImage);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(yInterImageSpinner);

    return panel;
  }

  private void setPanelSize(JPanel panel)
  {
    // Every option row gets a fixed 225x25 size, so BoxLayout neither stretches nor squeezes it.
    Dimension dim = new Dimension(225, 25);
    panel.setPreferredSize(dim);
    panel.setMaximumSize(dim);
    panel.setMinimumSize(dim);
  }

  private void showImageLabelDialog()
  {
    // Builds the settings editor for the layout image label fields with this panel as its parent;
    // no reference to it is kept here.
    ImageLabelSettingsEditor imageLabelSettingsEditor = new ImageLabelSettingsEditor
      (this, ImageLabelFields.getLayoutImageLabelFields(), "ImageLabelFields");
  }

  private void sortPreviews()
  {
      // A new action is built on each call and run directly against this panel's media, with no
      // triggering event.
      SortPreviewsAction spa = new SortPreviewsAction(null, null, null, null);
      spa.setMedia(media);
      spa.actionPerformed(null);
  }

  private void updateSpinnerUnits(JSpinner spinner, String newUnits)
  {
    // Converts from the units field (the old units) to newUnits and passes the result through
    // PtFormatter.formatDouble before wrapping it as a Double, so the spinner shows the formatted
    // value.
    Double value = (Double) spinner.getModel().getValue();
    double d = value.doubleValue();
    spinner.setValue(new Double(
        PtFormatter.formatDouble(UnitConverter.convert(d, units, newUnits))));
  }
}
