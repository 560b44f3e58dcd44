/*
 * Swing side panel that shows and edits the location, size, frame type and crop settings of the
 * preview the media reports as current, keeping the spinners and the preview model in step both
 * ways. Media notifications and unit changes reach update, which converts centimeter values from
 * the preview into each combo's selected unit and writes them into the spinners. User edits flow
 * back through a key listener and a change listener on each spinner; these convert to centimeters,
 * change the frame, image size or location, and repaint. A static updating flag shared by every
 * listener keeps the panel's own spinner writes from echoing back into the model.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Contains controls used to set the frame characteristics.
 */
public class FrameCharacteristicsPanel extends JPanel implements Observer {

    /**
     * Canvas holding the previews: it supplies the current preview, is repainted after location
     * and size edits, and removes previews moved off it.
     */
    private Media media;
    /**
     * Preview whose values are shown. Only update assigns it, from its argument, and it is null
     * until then, so each edit listener checks it before use.
     */
    Preview preview;
    /**
     * Title reads the image name, "Empty frame" or "No frame selected", and is changed only by
     * update.
     */
    private TitledBorder border;
    /**
     * Padded, lowered-bevel box holding every control row, built once by createLayout.
     */
    private Box contentPanel;
    /**
     * Location and size spinners start at 0, have a floor of 0 and step by 0.1 in whatever unit
     * the paired combo shows. The model built from double arguments holds Double values, which the
     * change listeners cast back.
     */
    private final JSpinner xSpinner = new JSpinner(new
            SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));
    /**
     * The location unit combos list five lengths. createSpinnerLayout selects index 0,
     * Centimeters, and the scale-units listener moves them all to the preference's unit.
     */
    private final JComboBox xUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters"});
    private final JSpinner ySpinner = new JSpinner(new
            SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));
    private final JComboBox yUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters"});
    private final JSpinner widthSpinner = new JSpinner(new
            SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));
    /**
     * Width and height also offer Percent. Their conversions pass the image size as the reference,
     * while location conversions pass 0.
     */
    private final JComboBox widthUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters", "Percent"});
    private final JSpinner heightSpinner = new JSpinner(new
            SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));
    private final JComboBox heightUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters", "Percent"});
    /**
     * Filled from Frame's list of bounding method names. The chosen name is written to the frame,
     * and the frame's method code is compared against 2, the crop mode.
     */
    private final JComboBox frameTypeCombo = new JComboBox(Frame.getBoundingMethods());
    // crop settings, enabled only when the frame type is crop
    final JSpinner cropOriginXSpinner = new JSpinner(new SpinnerNumberModel(0.0,
                                                                            - Double.MAX_VALUE,
                                                                            Double.MAX_VALUE, 0.1));
    /**
     * The crop unit combos have no Percent entry, so the crop listeners convert with a reference
     * of 0.
     */
    final JComboBox cropOriginXUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters"});
    /**
     * Like the crop X spinner above, this one takes values down to -Double.MAX_VALUE, so the image
     * origin may lie left of or above the frame. The Center button produces such values whenever
     * the image is larger than the frame.
     */
    final JSpinner cropOriginYSpinner = new JSpinner(new SpinnerNumberModel(0.0,
                                                                            - Double.MAX_VALUE,
                                                                            Double.MAX_VALUE, 0.1));
    final JComboBox cropOriginYUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters"});
    /**
     * The crop width and height spinners drive the frame's width and height, not the image size,
     * and copy the result into the main width or height spinner.
     */
    private final JSpinner cropEndXSpinner = new JSpinner(new SpinnerNumberModel(0.0,
                                                                                 - Double.MAX_VALUE,
                                                                                 Double.MAX_VALUE,
                                                                                 0.1));
    private final JComboBox cropEndXUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters"});
    private final JSpinner cropEndYSpinner = new JSpinner(new SpinnerNumberModel(0.0,
                                                                                 - Double.MAX_VALUE,
                                                                                 Double.MAX_VALUE,
                                                                                 0.1));
    private final JComboBox cropEndYUnits = new JComboBox(new
            String[] {"Centimeters", "Inches", "Feet", "Meters", "Millimeters"});
    /**
     * Created in createImageOriginPanel, so it is null until createLayout has run. setEnabled
     * touches it and must not be called before then.
     */
    private JButton centerButton;
    /**
     * The check box comes from a PreviewAspectRatioSelector. The width and height listeners read
     * the setting through the static isMaintainAspectRatioEnabled, not from this field.
     */
    private JCheckBox aspectRatioCheckBox =
            (JCheckBox) new PreviewAspectRatioSelector().getSelector();
    /*
      * Listeners operate by detecting if this flag is true before any changes.
      * This allows listeners to disregard calls made while the panel is
      * updating itself.
      * However, update itself must work despite the fact that it is changing the
      * input (which would turn on the flag and block a subsequent call to update)
      * Therefore, this flag is set to false before ever calling update.
     */
    private static boolean updating = false;

    /**
     * Order matters here. createLayout builds the controls and wires their listeners, centerButton
     * included, before setEnabled(false) disables them. Only after that is the panel registered
     * for preview change and location notifications, which arrive through update. Because updating
     * is static, every instance of this panel shares one flag.
     */
    public FrameCharacteristicsPanel(Media media) {
        this.media = media;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The panel starts with no preview, so its title and disabled state match what update sets
        // for a null argument.
        border = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "No frame selected",
                                  TitledBorder.CENTER, TitledBorder.TOP);
        setBorder(border);
        add(createLayout());
        setEnabled(false);

        // set up controls so changes propagate
        this.media.addPreviewChangeObserver(this);
        // The same update method handles both kinds of notification; it ignores the Observable and
        // reads only the preview argument.
        this.media.addPreviewLocationObserver(this);
        addScaleUnitsListener();
    }

    /**
     * Registers a listener that moves every unit combo to the unit preference from
     * ScaleAppearance, then redisplays the preview's values in that unit.
     */
    private void addScaleUnitsListener() {
        // listen to changes in units preferences and update components
        ScaleUnitsListener scaleUnitsListener = new ScaleUnitsListener() {

            public void scaleUnitsChanged() {
                // Raising updating first makes each combo's action listener, which calls update,
                // return at once. Eight selection changes thus lead to a single redisplay after
                // the flag is cleared.
                updating = true;
                String units = ScaleAppearance.getUnits();
                xUnits.setSelectedItem(units);
                yUnits.setSelectedItem(units);
                widthUnits.setSelectedItem(units);
                heightUnits.setSelectedItem(units);
                cropOriginXUnits.setSelectedItem(units);
                cropOriginYUnits.setSelectedItem(units);
                cropEndXUnits.setSelectedItem(units);
                cropEndYUnits.setSelectedItem(units);
                updating = false;
                // show the values in the new units
                update(null, preview);
            }
        };
        // add listener to the model
        CanvasPreferences.addScaleUnitsListener(scaleUnitsListener);
    }

    /**
     * Wires the crop width spinner. The key listener reacts to text as it is typed, before the
     * spinner commits it; the change listener reacts to arrow steps and committed values. Both set
     * the frame width in centimeters and mirror it into the main width spinner.
     */
    private void createCropEndXListener() {
        JTextField text = ( (JSpinner.DefaultEditor) cropEndXSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                // Skips changes made by update or by another listener's setValue, and does nothing
                // until a preview is shown.
                if (! updating) {
                    if (preview != null) {
                        // Set before the width spinner is written below, so that spinner's change
                        // listener ignores the write instead of rescaling crop values again.
                        updating = true;
                        JTextField text = ( (JSpinner.DefaultEditor) cropEndXSpinner.getEditor()).
                                getTextField();
                        try {
                            // Empty or partial text such as "-" fails to parse. The catch below
                            // drops it, and the next key release tries again.
                            double width = Double.parseDouble(text.getText());
                            width = UnitConverter.convertToCentimeters(width,
                                    (String) cropEndXUnits.getSelectedItem(), 0);
                            preview.getFrame().setWidth(width);
                            // width changes in this case - update the frame stats
                            double widthAsSpecified = UnitConverter.convertFromCentimeters(width,
                                    (String) widthUnits.getSelectedItem(),
                                    preview.getImageSize().getWidth());
                            widthSpinner.setValue(new Double(widthAsSpecified));
                            preview.repaint();
                            // Strip positions are recomputed after the frame width changes.
                            preview.updateStripLocations();
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        // Cleared after a parse failure too, because the catch swallows the
                        // exception rather than leaving the method.
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Same steps as the key listener, without a parse step, for values committed by the
        // spinner or stepped with its arrows.
        cropEndXSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        double width = (Double) cropEndXSpinner.getValue();
                        width = UnitConverter.convertToCentimeters(width,
                                (String) cropEndXUnits.getSelectedItem(), 0);
                        // Sets the frame width only; image size and origin stay as they are,
                        // unlike in the main width listener.
                        preview.getFrame().setWidth(width);
                        double widthAsSpecified =
                                UnitConverter.convertFromCentimeters(width,
                                (String) widthUnits.getSelectedItem(),
                                preview.getImageSize().getWidth());
                        // Written while updating is true, so the width spinner's own listener does
                        // not compute a ratio and rescale the frame again.
                        widthSpinner.setValue(new Double(widthAsSpecified));
                        preview.repaint();
                        preview.updateStripLocations();
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Counterpart of the crop width wiring for the height axis: the frame height follows the crop
     * height spinner, and the main height spinner is refreshed from it.
     */
    private void createCropEndYListener() {
        JTextField text = ( (JSpinner.DefaultEditor) cropEndYSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                if (! updating) {
                    if (preview != null) {
                        // Held while the height spinner is written below, so its listener stays
                        // idle.
                        updating = true;
                        JTextField text = ( (JSpinner.DefaultEditor) cropEndYSpinner.getEditor()).
                                getTextField();
                        try {
                            double height = Double.parseDouble(text.getText());
                            height = UnitConverter.convertToCentimeters(height,
                                    (String) cropEndYUnits.getSelectedItem(), 0);
                            // Changes only the frame height; image size and origin are untouched,
                            // unlike in the main height listener.
                            preview.getFrame().setHeight(height);
                            // height changes in this case - update the frame stats
                            double heightAsSpecified = UnitConverter.convertFromCentimeters(height,
                                    (String) heightUnits.getSelectedItem(),
                                    preview.getImageSize().getHeight());
                            // Written while updating is true, so the height spinner's change
                            // listener does not rescale the frame a second time.
                            heightSpinner.setValue(new Double(heightAsSpecified));
                            // re calculate the spacings and the odd strips as well
                            preview.updateStripLocations();
                            preview.repaint();
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Same steps as the key listener for values committed by the spinner or stepped with its
        // arrows, with no parse step.
        cropEndYSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        double height = (Double) cropEndYSpinner.getValue();
                        height = UnitConverter.convertToCentimeters(height,
                                (String) cropEndYUnits.getSelectedItem(), 0);
                        // The height is already converted to centimeters with a reference of 0,
                        // since the crop combos list no Percent.
                        preview.getFrame().setHeight(height);
                        double heightAsSpecified =
                                UnitConverter.convertFromCentimeters(height,
                                (String) heightUnits.getSelectedItem(),
                                preview.getImageSize().getHeight());
                        heightSpinner.setValue(new Double(heightAsSpecified));
                        preview.repaint();
                        // re calculate the spacings and the odd strips as well
                        preview.updateStripLocations();
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Wires the crop X spinner to the x coordinate of the frame's image origin, leaving the
     * origin's y unchanged.
     */
    private void createCropOriginXListener() {
        JTextField text = ( (JSpinner.DefaultEditor) cropOriginXSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        JTextField text =
                                ( (JSpinner.DefaultEditor) cropOriginXSpinner.getEditor()).
                                getTextField();
                        try {
                            double xLoc = Double.parseDouble(text.getText());
                            xLoc = UnitConverter.convertToCentimeters(xLoc,
                                    (String) cropOriginXUnits.getSelectedItem(), 0);
                            // Changes the Location2D returned by the frame in place; no setter on
                            // the frame is called.
                            preview.getFrame().getImageOrigin().setLocation(xLoc,
                                    preview.getFrame().getImageOrigin().getY());
                            // Only a repaint follows. Unlike the size listeners, this listener
                            // calls neither updateStripLocations nor the off-canvas check.
                            preview.repaint();
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Handles arrow steps and committed values. The spinner model allows negative origins, so
        // the image can start left of the frame.
        cropOriginXSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        double xLoc = (Double) cropOriginXSpinner.getValue();
                        xLoc = UnitConverter.convertToCentimeters(xLoc,
                                (String) cropOriginXUnits.getSelectedItem(), 0);
                        preview.getFrame().getImageOrigin().setLocation(xLoc,
                                preview.getFrame().getImageOrigin().getY());
                        preview.repaint();
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Same wiring as the crop X spinner, for the y coordinate of the image origin, keeping x
     * unchanged.
     */
    private void createCropOriginYListener() {
        JTextField text = ( (JSpinner.DefaultEditor) cropOriginYSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        JTextField text =
                                ( (JSpinner.DefaultEditor) cropOriginYSpinner.getEditor()).
                                getTextField();
                        try {
                            double yLoc = Double.parseDouble(text.getText());
                            yLoc = UnitConverter.convertToCentimeters(yLoc,
                                    (String) cropOriginYUnits.getSelectedItem(), 0);
                            // x is read back from the same origin object, so only y changes.
                            preview.getFrame().getImageOrigin().setLocation(preview.getFrame().
                                    getImageOrigin().getX(), yLoc);
                            preview.repaint();
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        cropOriginYSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        double yLoc = (Double) cropOriginYSpinner.getValue();
                        yLoc = UnitConverter.convertToCentimeters(yLoc,
                                (String) cropOriginYUnits.getSelectedItem(), 0);
                        preview.getFrame().getImageOrigin().setLocation(preview.getFrame().
                                getImageOrigin().getX(), yLoc);
                        preview.repaint();
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Builds the frame-type row and its listener. The listener writes the chosen bounding method
     * to the frame and enables the crop controls only when the frame's method is 2.
     */
    private Box createFrameTypePanel() {
        DefaultSizes.setComboSize(frameTypeCombo);
        frameTypeCombo.addActionListener(new ActionListener() {

            // This listener checks neither updating nor a null preview. A selection made by update
            // therefore also runs it, which brings the crop controls' enabled state in line with
            // the frame's method after setEnabled(true).
            public void actionPerformed(ActionEvent e) {
                // check to see if we are switching to crop mode (bounding method 2)
                if (preview.getFrame().getBoundingMethod() != 2 &&
                        Frame.getBoundingMethod( (String) frameTypeCombo.getSelectedItem()) ==
                        2) {
                    // start the crop with the image matching the frame size and location
                    preview.getImageSize().setSize(preview.getFrame().getWidth(),
                                                   preview.getFrame().getHeight());
                    preview.setImageLocation(new Point2D.Double(preview.getFrame().getX(),
                            preview.getFrame().getY()));

                }
                // Written after the check above, because that check reads the old method from the
                // frame.
                preview.getFrame().
                        setBoundingMethod( (String) frameTypeCombo.getSelectedItem());
                preview.repaint();
                // now set the enabling of the crop settings
                boolean isCrop = preview.getFrame().getBoundingMethod() == 2;
                cropOriginXSpinner.setEnabled(isCrop);
                cropOriginYSpinner.setEnabled(isCrop);
                cropOriginXUnits.setEnabled(isCrop);
                cropOriginYUnits.setEnabled(isCrop);
                cropEndXSpinner.setEnabled(isCrop);
                cropEndYSpinner.setEnabled(isCrop);
                cropEndXUnits.setEnabled(isCrop);
                cropEndYUnits.setEnabled(isCrop);
                centerButton.setEnabled(isCrop);
            }
        });

        JLabel label = new JLabel("Frame Type:");
        // 75 matches the label width set by createSpinnerLayout, so this combo lines up with the
        // spinners in the other rows.
        DefaultSizes.setLabelSize(label, 75);
        Box panel = BoxUtil.alignLeft(new JComponent[] {label, frameTypeCombo}, 0, 5);
        return panel;
    }

    /**
     * Wires the main height spinner. A new height in centimeters becomes a ratio to the current
     * frame height. In crop mode, the image height and origin y scale by that ratio; with aspect
     * ratio kept, the width side scales too. Then the frame height is set, the strips recomputed
     * and the canvas checked.
     */
    private void createHeightListener() {
        JTextField text = ( (JSpinner.DefaultEditor) heightSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                // Fetched before the guard, but only read when the panel is not updating.
                JTextField text = ( (JSpinner.DefaultEditor) heightSpinner.getEditor()).getTextField();
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        try {
                            // convert whatever is entered to centimeters
                            double newVal = Double.parseDouble(text.getText());

                            // Height units may be Percent, so the image height is passed as the
                            // reference for the conversion.
                            newVal = UnitConverter.convertToCentimeters(newVal,
                                    (String) heightUnits.getSelectedItem(),
                                    preview.getImageSize().getHeight());
                            // a zero height is treated as partial input, as in "0" before "0.5"
                            if (newVal == 0) {
                                // Thrown only to reach the shared catch, which leaves the frame
                                // untouched; it also keeps the ratio below from being 0.
                                throw new NumberFormatException();
                            }
                            // get ratio of existing height to new
                            double ratio = newVal / preview.getFrame().getHeight();
                            // use this to resize crop zone, height, width
                            Size2D imageSize = preview.getImageSize();
                            Location2D imageOrigin = preview.getFrame().getImageOrigin();
                            // Worked example in crop mode: frame height 10 cm, image height 12 cm,
                            // origin y -1 cm and a new entry of 15 cm give ratio 1.5. The image
                            // height becomes 18 cm, origin y becomes -1.5 cm, and the crop height
                            // spinner shows 15 cm in its unit.
                            if (preview.getFrame().getBoundingMethod() == 2) {
                                imageSize.setSize(imageSize.getWidth(), imageSize.getHeight() * ratio);
                                imageOrigin.setLocation(imageOrigin.getX(),imageOrigin.getY() * ratio);
                                // The crop spinners are refreshed while updating is held, so their
                                // own listeners do not set the frame size again.
                                double cropOrigin =
                                        UnitConverter.convertFromCentimeters(imageOrigin.getY(),
                                        (String) cropOriginYUnits.getSelectedItem(), 0);
                                cropOriginYSpinner.setValue(new Double(cropOrigin));
                                // The crop height spinner shows the new frame height, the same
                                // value the crop height listener writes into the frame.
                                double crop = UnitConverter.convertFromCentimeters(newVal,
                                        (String) cropEndYUnits.getSelectedItem(), 0);
                                cropEndYSpinner.setValue(new Double(crop));
                            }
                            // With aspect ratio kept, the same ratio scales the width side: at
                            // ratio 1.5, a frame width of 8 cm becomes 12 cm.
                            if (PreviewAspectRatioSelector.isMaintainAspectRatioEnabled()) {
                                // here is where we need to modify width as well
                                if (preview.getFrame().getBoundingMethod() == 2) {
                                    imageSize.setSize(imageSize.getWidth() * ratio, imageSize.getHeight());
                                    imageOrigin.setLocation(imageOrigin.getX() * ratio,imageOrigin.getY());
                                    double cropOrigin =
                                            UnitConverter.convertFromCentimeters(imageOrigin.getX(),
                                            (String) cropOriginXUnits.getSelectedItem(), 0);
                                    cropOriginXSpinner.setValue(new Double(cropOrigin));
                                    // This converts the new frame width for the crop width
                                    // spinner.
                                    double crop = UnitConverter.convertFromCentimeters(
                                            preview.getFrame().getWidth() * ratio,
                                            (String) cropEndXUnits.getSelectedItem(), 0);
                                    cropEndXSpinner.setValue(new Double(crop));
                                }
                                // Uses the frame width before it changes, so the ratio is applied
                                // exactly once.
                                preview.getFrame().setWidth(preview.getFrame().getWidth() * ratio);
                                // update this in the preferred unit of measure
                                double widthAsSpecified = UnitConverter.convertFromCentimeters(preview.
                                        getFrame().getWidth(),
                                        (String) widthUnits.getSelectedItem(),
                                        preview.getImageSize().getWidth());
                                // The width spinner is refreshed in its own unit, with the image
                                // width as reference. Because updating is set, its change listener
                                // does not answer by rescaling the height.
                                widthSpinner.setValue(new Double(widthAsSpecified));
                            }
                            // Height is set last, because the ratio above was taken from the old
                            // frame height.
                            preview.getFrame().setHeight(newVal);
                            // re calculate the spacings and the odd strips as well
                            preview.updateStripLocations();
                            // Repaints the whole media rather than only the preview.
                            media.repaint();
                            // check to see if the preview was moved off the canvas by this change
                            validatePreviewOnMedia(preview);
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        // Reached both after success and after a swallowed parse error.
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Committed and stepped values take the same path, without the parse step.
        heightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        // convert whatever is entered to centimeters
                        double newVal = (Double) heightSpinner.getValue();
                        // The image height is again the reference, in case the height combo is on
                        // Percent.
                        newVal = UnitConverter.convertToCentimeters(newVal,
                                (String) heightUnits.getSelectedItem(),
                                preview.getImageSize().getHeight());
                        // get ratio of existing height to new
                        double ratio = newVal / preview.getFrame().getHeight();
                        // use this to resize crop zone, height, width
                        Size2D imageSize = preview.getImageSize();
                        Location2D imageOrigin = preview.getFrame().getImageOrigin();
                        if (preview.getFrame().getBoundingMethod() == 2) {
                            imageSize.setSize(imageSize.getWidth(), imageSize.getHeight() * ratio);
                            imageOrigin.setLocation(imageOrigin.getX(),imageOrigin.getY() * ratio);
                            double cropOrigin =
                                    UnitConverter.convertFromCentimeters(imageOrigin.getY(),
                                    (String) cropOriginYUnits.getSelectedItem(), 0);
                            cropOriginYSpinner.setValue(new Double(cropOrigin));
                            double crop = UnitConverter.convertFromCentimeters(newVal,
                                    (String) cropEndYUnits.getSelectedItem(), 0);
                            cropEndYSpinner.setValue(new Double(crop));
                        }
                        if (PreviewAspectRatioSelector.isMaintainAspectRatioEnabled()) {
                            // here is where we need to modify width as well
                            if (preview.getFrame().getBoundingMethod() == 2) {
                                imageSize.setSize(imageSize.getWidth() * ratio, imageSize.getHeight());
                                imageOrigin.setLocation(imageOrigin.getX() * ratio,imageOrigin.getY());
                                double cropOrigin =
                                        UnitConverter.convertFromCentimeters(imageOrigin.getX(),
                                        (String) cropOriginXUnits.getSelectedItem(), 0);
                                cropOriginXSpinner.setValue(new Double(cropOrigin));
                                // As in the key listener, the crop width spinner receives the
                                // converted new frame width.
                                double crop = UnitConverter.convertFromCentimeters(
                                        preview.getFrame().getWidth() * ratio,
                                        (String) cropEndXUnits.getSelectedItem(), 0);
                                cropEndXSpinner.setValue(new Double(crop));
                            }
                            preview.getFrame().setWidth(preview.getFrame().getWidth() * ratio);
                            // update this in the preferred unit of measure
                            double widthAsSpecified = UnitConverter.convertFromCentimeters(preview.getFrame().
                                    getWidth(), (String) widthUnits.getSelectedItem(),
                                    preview.getImageSize().getWidth());
                            widthSpinner.setValue(new Double(widthAsSpecified));
                        }
                        preview.getFrame().setHeight(newVal);
                        // re calculate the spacings and the odd strips as well
                        preview.updateStripLocations();
                        media.repaint();
                        // check to see if the preview was moved off the canvas by this change
                        validatePreviewOnMedia(preview);
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Builds the crop rows. It wires the four crop spinners, creates the Center button, and stacks
     * crop X, crop Y, crop width, crop height and the button from top to bottom.
     */
    private Box createImageOriginPanel() {
        createCropOriginXListener();
        createCropOriginYListener();
        createCropEndXListener();
        createCropEndYListener();
        centerButton = new JButton("Center");
        DefaultSizes.setButtonSize(centerButton);
        // AbstractAction serves here only as an ActionListener.
        centerButton.addActionListener(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // Center places the image origin so that the image's center lies on the frame's
                // center.
                if (preview != null) {
                    Frame frame = preview.getFrame();
                    Size2D imageSize = preview.getImageSize();
                    // Example: a 20 cm frame and a 30 cm image give (20 - 30) / 2 = -5 cm; a 20 cm
                    // frame and a 10 cm image give 5 cm.
                    double newCropX = (frame.getWidth() - imageSize.getWidth()) / 2;
                    double newCropY = (frame.getHeight() - imageSize.getHeight()) / 2;
                    String units = (String)cropOriginXUnits.getSelectedItem();
                    String vunits = (String)cropOriginYUnits.getSelectedItem();
                    // The spinners are written with updating false, so their change listeners
                    // convert back to centimeters and move the image origin. The button itself
                    // never touches the frame.
                    cropOriginXSpinner.setValue(new Double(UnitConverter.convertFromCentimeters(
                                                                   newCropX, units,
                                                                   imageSize.getWidth())));
                    cropOriginYSpinner.setValue(new Double(UnitConverter.convertFromCentimeters(
                                                                   newCropY, vunits,
                                                                   imageSize.getHeight())));
                }
            }
        });
        // The rows are laid out only after all four crop spinners have their listeners.
        return BoxUtil.alignTop(new JComponent[] {
                createSpinnerLayout(cropOriginXSpinner, cropOriginXUnits, "Crop X"),
                createSpinnerLayout(cropOriginYSpinner, cropOriginYUnits, "Crop Y"),
                createSpinnerLayout(cropEndXSpinner, cropEndXUnits, "Crop Width"),
                createSpinnerLayout(cropEndYSpinner, cropEndYUnits, "Crop Height"),
                BoxUtil.alignLeft(centerButton)
        }, 0, 5);
    }

    /**
     * Stacks the location, size, frame type and crop sections top to bottom; each builder also
     * wires its listeners. The stack is padded by 10 inside a lowered bevel.
     */
    private Box createLayout() {
        contentPanel = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {
                createLocationPanel(),
                createSizePanel(),
                createFrameTypePanel(),
                createImageOriginPanel(),
        }, 0, 5), 10);
        contentPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        return contentPanel;
    }

    /**
     * Wires the x and y listeners, then lays out the X and Y rows.
     */
    private Box createLocationPanel() {
        createXListener();
        createYListener();

        return BoxUtil.alignTop(new JComponent[] {
                createSpinnerLayout(xSpinner, xUnits, "X"),
                createSpinnerLayout(ySpinner, yUnits, "Y")
        }, 0, 5);
    }

    /**
     * Wires the width and height listeners and stacks the width row, the height row and the
     * aspect-ratio check box.
     */
    private Box createSizePanel() {
        createWidthListener();
        createHeightListener();
        Box maintainBox = BoxUtil.alignLeft(aspectRatioCheckBox);

        return BoxUtil.alignTop(new JComponent[] {
                createSpinnerLayout(widthSpinner, widthUnits, "Width"),
                createSpinnerLayout(heightSpinner, heightUnits, "Height"),
                maintainBox
                
        }, 0, 5);
    }

    /**
     * Builds one labeled row of label, spinner and unit combo. Every unit combo gets a listener,
     * so changing a unit redisplays the values in that unit.
     */
    private Box createSpinnerLayout(JSpinner spinner, JComboBox units, String title) {
        JLabel label = new JLabel(title + ":");
        DefaultSizes.setLabelSize(label, 75);
        DefaultSizes.setSpinnerSize(spinner, 75);
        DefaultSizes.setComboSize(units);

        // Selected before the listener is added, so this first selection of Centimeters does not
        // call update.
        units.setSelectedIndex(0);
        units.addActionListener(new ActionListener() {

            // Passes the current preview so update re-reads its values in the newly chosen unit;
            // the model itself is not changed. With no preview, update just clears the panel.
            public void actionPerformed(ActionEvent e) {
                update(null, preview);
            }
        });
        return BoxUtil.alignLeft(new JComponent[] {label, spinner, units}, 0, 5);
    }

    /**
     * Wires the main width spinner like the height spinner, with the axes swapped. The ratio of
     * new to old frame width scales image width and origin x in crop mode, and the height side too
     * when aspect ratio is kept.
     */
    private void createWidthListener() {
        JTextField text = ( (JSpinner.DefaultEditor) widthSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                JTextField text = ( (JSpinner.DefaultEditor) widthSpinner.getEditor()).getTextField();
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        try {
                            // convert whatever is entered to centimeters
                            double newVal = Double.parseDouble(text.getText());

                            // The image width is the reference, in case the width combo is on
                            // Percent.
                            newVal = UnitConverter.convertToCentimeters(newVal,
                                    (String) widthUnits.getSelectedItem(),
                                    preview.getImageSize().getWidth());
                            // a zero width is treated as partial input, as in "0" before "0.5"
                            if (newVal == 0) {
                                // Jumps to the shared catch so nothing changes and the ratio is
                                // never 0.
                                throw new NumberFormatException();
                            }
                            // get ratio of existing width to new
                            double ratio = newVal / preview.getFrame().getWidth();
                            // use this to resize crop width, crop height
                            Size2D imageSize = preview.getImageSize();
                            Location2D imageOrigin = preview.getFrame().getImageOrigin();
                            // Example in crop mode: frame width 20 cm and new width 10 cm give
                            // ratio 0.5. An image width of 30 cm becomes 15 cm and origin x -5 cm
                            // becomes -2.5 cm, so an image centered before stays centered.
                            if (preview.getFrame().getBoundingMethod() == 2) {
                                imageSize.setSize(imageSize.getWidth() * ratio, imageSize.getHeight());
                                imageOrigin.setLocation(imageOrigin.getX() * ratio,imageOrigin.getY());
                                double cropOrigin =
                                        UnitConverter.convertFromCentimeters(imageOrigin.getX(),
                                        (String) cropOriginXUnits.getSelectedItem(), 0);
                                cropOriginXSpinner.setValue(new Double(cropOrigin));
                                double crop = UnitConverter.convertFromCentimeters(newVal,
                                        (String) cropEndXUnits.getSelectedItem(), 0);
                                cropEndXSpinner.setValue(new Double(crop));
                            }
                            // With aspect ratio kept, ratio 0.5 turns a frame height of 16 cm into
                            // 8 cm, and the crop height spinner gets that value.
                            if (PreviewAspectRatioSelector.isMaintainAspectRatioEnabled()) {
                                // here is where we need to modify height as well
                                if (preview.getFrame().getBoundingMethod() == 2) {
                                    imageSize.setSize(imageSize.getWidth(), imageSize.getHeight() * ratio);
                                    imageOrigin.setLocation(imageOrigin.getX(),imageOrigin.getY() * ratio);
                                    double cropOrigin =
                                            UnitConverter.convertFromCentimeters(imageOrigin.getY(),
                                            (String) cropOriginYUnits.getSelectedItem(), 0);
                                    cropOriginYSpinner.setValue(new Double(cropOrigin));
                                    // This converts the new frame height for the crop height
                                    // spinner.
                                    double crop = UnitConverter.convertFromCentimeters(
                                            preview.getFrame().getHeight() * ratio,
                                            (String) cropEndYUnits.getSelectedItem(), 0);
                                    cropEndYSpinner.setValue(new Double(crop));
                                }
                                // Computed from the old height before the height spinner is
                                // written below.
                                preview.getFrame().setHeight(preview.getFrame().getHeight() * ratio);
                                // update this in the preferred unit of measure
                                double heightAsSpecified = UnitConverter.convertFromCentimeters(preview.
                                        getFrame().
                                        getHeight(), (String) heightUnits.getSelectedItem(),
                                        preview.getImageSize().getHeight());
                                heightSpinner.setValue(new Double(heightAsSpecified));
                            }

                            // Set last, since the ratio was taken from the old width.
                            preview.getFrame().setWidth(newVal);
                            // re calculate the spacings and the odd strips as well
                            preview.updateStripLocations();
                            // Repaints the whole media, then checks whether the resized frame left
                            // the canvas.
                            media.repaint();
                            // check to see if the preview was moved off the canvas by this change
                            validatePreviewOnMedia(preview);
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Committed and stepped values follow the same steps, without parsing.
        widthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        // convert whatever is entered to centimeters
                        double newVal = (Double) widthSpinner.getValue();
                        // Percent would be measured against the image width, as in the key
                        // listener.
                        newVal = UnitConverter.convertToCentimeters(newVal,
                                (String) widthUnits.getSelectedItem(),
                                preview.getImageSize().getWidth());
                        // get ratio of existing width to new
                        double ratio = newVal / preview.getFrame().getWidth();
                        Size2D imageSize = preview.getImageSize();
                        Location2D imageOrigin = preview.getFrame().getImageOrigin();
                        if (preview.getFrame().getBoundingMethod() == 2) {
                            imageSize.setSize(imageSize.getWidth() * ratio, imageSize.getHeight());
                            imageOrigin.setLocation(imageOrigin.getX() * ratio,imageOrigin.getY());
                            double cropOrigin =
                                    UnitConverter.convertFromCentimeters(imageOrigin.getX(),
                                    (String) cropOriginXUnits.getSelectedItem(), 0);
                            cropOriginXSpinner.setValue(new Double(cropOrigin));
                            double crop = UnitConverter.convertFromCentimeters(newVal,
                                    (String) cropEndXUnits.getSelectedItem(), 0);
                            cropEndXSpinner.setValue(new Double(crop));
                        }

                        if (PreviewAspectRatioSelector.isMaintainAspectRatioEnabled()) {
                            // here is where we need to modify height as well
                            if (preview.getFrame().getBoundingMethod() == 2) {
                                imageSize.setSize(imageSize.getWidth(), imageSize.getHeight() * ratio);
                                imageOrigin.setLocation(imageOrigin.getX(),imageOrigin.getY() * ratio);
                                double cropOrigin =
                                        UnitConverter.convertFromCentimeters(imageOrigin.getY(),
                                        (String) cropOriginYUnits.getSelectedItem(), 0);
                                cropOriginYSpinner.setValue(new Double(cropOrigin));
                                double crop = UnitConverter.convertFromCentimeters(
                                        preview.getFrame().getHeight() * ratio,
                                        (String) cropEndYUnits.getSelectedItem(), 0);
                                cropEndYSpinner.setValue(new Double(crop));
                            }
                            preview.getFrame().setHeight(preview.getFrame().getHeight() * ratio);
                            // update this in the preferred unit of measure
                            double heightAsSpecified = UnitConverter.convertFromCentimeters(preview.getFrame().
                                    getHeight(), (String) heightUnits.getSelectedItem(),
                                    preview.getImageSize().getHeight());
                            heightSpinner.setValue(new Double(heightAsSpecified));
                        }

                        // Width is written after the ratio-based changes for the same reason as in
                        // the key listener.
                        preview.getFrame().setWidth(newVal);
                        // re calculate the spacings and the odd strips as well
                        preview.updateStripLocations();
                        media.repaint();
                        // check to see if the preview was moved off the canvas by this change
                        validatePreviewOnMedia(preview);
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Wires the X spinner to the preview's image location. y is kept and x is replaced in
     * centimeters; then the media repaints and the off-canvas check runs.
     */
    private void createXListener() {
        JTextField text = ( (JSpinner.DefaultEditor) xSpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        try {
                            // Reads the editor text directly, so the preview follows each
                            // keystroke before the spinner commits.
                            double xLoc = Double.parseDouble(
                                    ( (JSpinner.DefaultEditor) xSpinner.getEditor()).
                                    getTextField().getText());
                            xLoc = UnitConverter.convertToCentimeters(xLoc,
                                    (String) xUnits.getSelectedItem(), 0);
                            // A new point goes to setImageLocation; the current location is not
                            // changed in place.
                            Point2D.Double loc = new Point2D.Double(
                                    xLoc,
                                    preview.getImageLocation().getY());
                            preview.setImageLocation(loc);
                            media.repaint();
                            // check to see if the preview was moved off the canvas by this change
                            validatePreviewOnMedia(preview);
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Handles arrow steps and committed values with the same steps, without parsing.
        xSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        double xLoc = (Double) xSpinner.getValue();
                        xLoc = UnitConverter.convertToCentimeters(xLoc,
                                (String) xUnits.getSelectedItem(), 0);
                        Point2D.Double loc = new Point2D.Double(
                                xLoc,
                                preview.getImageLocation().getY());
                        preview.setImageLocation(loc);
                        media.repaint();
                        // check to see if the preview was moved off the canvas by this change
                        validatePreviewOnMedia(preview);
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Y counterpart of createXListener: keeps x and replaces y.
     */
    private void createYListener() {
        JTextField text = ( (JSpinner.DefaultEditor) ySpinner.getEditor()).getTextField();
        text.addKeyListener(new KeyListener() {

            /**
             * Do nothing on key pressed
             */
            public void keyPressed(KeyEvent e) {
            }

            /**
             * Update preview on key released
             */
            public void keyReleased(KeyEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        try {
                            double yLoc = Double.parseDouble(
                                    ( (JSpinner.DefaultEditor) ySpinner.getEditor()).
                                    getTextField().getText());
                            yLoc = UnitConverter.convertToCentimeters(yLoc,
                                    (String) yUnits.getSelectedItem(), 0);
                            Point2D.Double loc = new Point2D.Double(
                                    preview.getImageLocation().getX(),
                                    yLoc);
                            // Passing a fresh point keeps the x read from the current location.
                            preview.setImageLocation(loc);
                            media.repaint();
                            // check to see if the preview was moved off the canvas by this change
                            validatePreviewOnMedia(preview);
                        } catch (NumberFormatException nfe) {
                            // do nothing - this will happen as values are entered.
                        }
                        updating = false;
                    }
                }
            }

            /**
             * Do nothing on key typed
             */
            public void keyTyped(KeyEvent e) {
            }
        });
        // Same steps for arrow steps and committed values.
        ySpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (! updating) {
                    if (preview != null) {
                        updating = true;
                        double yLoc = (Double) ySpinner.getValue();
                        yLoc = UnitConverter.convertToCentimeters(yLoc,
                                (String) yUnits.getSelectedItem(), 0);
                        Point2D.Double loc = new Point2D.Double(preview.getImageLocation().getX(),
                                yLoc);
                        preview.setImageLocation(loc);
                        media.repaint();
                        // check to see if the preview was moved off the canvas by this change
                        validatePreviewOnMedia(preview);
                        updating = false;
                    }
                }
            }
        });
    }

    /**
     * Overrides JPanel.setEnabled to switch each control individually, the Center button and
     * aspect-ratio check box included. Enabling turns on the crop controls whatever the frame
     * type, and super.setEnabled is not called.
     */
    public void setEnabled(boolean enabled) {
        xSpinner.setEnabled(enabled);
        xUnits.setEnabled(enabled);
        ySpinner.setEnabled(enabled);
        yUnits.setEnabled(enabled);
        widthSpinner.setEnabled(enabled);
        widthUnits.setEnabled(enabled);
        heightSpinner.setEnabled(enabled);
        heightUnits.setEnabled(enabled);
        frameTypeCombo.setEnabled(enabled);
        cropOriginXSpinner.setEnabled(enabled);
        cropOriginXUnits.setEnabled(enabled);
        cropOriginYSpinner.setEnabled(enabled);
        cropOriginYUnits.setEnabled(enabled);
        cropEndXSpinner.setEnabled(enabled);
        cropEndXUnits.setEnabled(enabled);
        cropEndYSpinner.setEnabled(enabled);
        cropEndYUnits.setEnabled(enabled);
        centerButton.setEnabled(enabled);
        aspectRatioCheckBox.setEnabled(enabled);
    }

    /**
     * Called when preview changes.  This observer also monitors notifications
     * from media that associate this class with some selected preview.
     */
    public void update(Observable o, Object arg) {
        // Notifications raised while a listener is writing to the model, and unit-combo events
        // during the units listener, are ignored here.
        if (updating) {
            return;
        }
        // Held for the rest of the method, so the setValue calls below do not run the spinner
        // listeners back into the model.
        updating = true;
        // a null preview clears the panel
        preview = (Preview) arg;
        // A null argument disables everything and resets the title.
        if (preview == null) {
            setEnabled(false);
            border.setTitle("No frame selected");
        } else {
            // only show the values of the current preview; notifications about
            // other previews leave the panel unchanged
            if (preview == media.getCurrentPreview()) {
                // Enables all controls, crop ones included. Selecting the frame's method below
                // fires the frame-type listener, which narrows the crop controls to crop mode.
                setEnabled(true);
                String imageName = preview.getImageName();
                // A missing or empty image name shows "Empty frame".
                border.setTitle( (imageName == null || imageName.equals("")) ?
                                "Empty frame" : preview.getImageName());
                // show the values in the selected units
                double x = UnitConverter.convertFromCentimeters(preview.getImageLocation().getX(),
                        (String) xUnits.getSelectedItem(), 0);
                // Location converts with a reference of 0, since its combos have no Percent.
                xSpinner.setValue(new Double(x));
                double y = UnitConverter.convertFromCentimeters(preview.getImageLocation().getY(),
                        (String) yUnits.getSelectedItem(), 0);
                ySpinner.setValue(new Double(y));
                // Frame width is shown with the image width as reference, which matters only when
                // the width combo is on Percent.
                double width = UnitConverter.convertFromCentimeters(preview.getFrame().getWidth(),
                        (String) widthUnits.getSelectedItem(),
                        preview.getImageSize().getWidth());
                widthSpinner.setValue(new Double(width));
                double height = UnitConverter.convertFromCentimeters(preview.getFrame().getHeight(),
                        (String) heightUnits.getSelectedItem(),
                        preview.getImageSize().getHeight());
                heightSpinner.setValue(new Double(height));
                // Selecting by the frame's method name fires the combo's action listener. That
                // listener ignores updating and resets the crop controls' enabled state to match
                // the frame's method.
                frameTypeCombo.setSelectedItem(preview.getFrame().getBoundingMethodAsString());
                // Crop values here pass the image size as reference, while the crop listeners pass
                // 0; the crop combos have no Percent entry.
                double cropOriginX =
                        UnitConverter.convertFromCentimeters(preview.getFrame().
                        getImageOrigin().getX(), (String) cropOriginXUnits.
                        getSelectedItem(), preview.getImageSize().getWidth());
                cropOriginXSpinner.setValue(new Double(cropOriginX));
                double cropOriginY =
                        UnitConverter.convertFromCentimeters(preview.getFrame().
                        getImageOrigin().getY(), (String) cropOriginYUnits.
                        getSelectedItem(), preview.getImageSize().getHeight());
                cropOriginYSpinner.setValue(new Double(cropOriginY));
                // The crop width and height spinners show the frame's width and height, the values
                // their listeners write.
                double cropEndX =
                        UnitConverter.convertFromCentimeters(preview.getFrame().getWidth(),
                        (String) cropEndXUnits.
                        getSelectedItem(), preview.getImageSize().getWidth());
                cropEndXSpinner.setValue(new Double(cropEndX));
                double cropEndY =
                        UnitConverter.convertFromCentimeters(preview.getFrame().getHeight(),
                        (String) cropEndYUnits.
                        getSelectedItem(), preview.getImageSize().getHeight());
                cropEndYSpinner.setValue(new Double(cropEndY));
            }
        }
        // The repaint picks up the new border title.
        repaint();
        // Released so that user edits are handled again.
        updating = false;
    }

    /**
     * Removes the preview, with a message, if it is on the media but was
     * moved completely off it.
     */
    private void validatePreviewOnMedia(Preview preview) {
        // do nothing if the preview is no longer on the media
        if (!media.contains(preview)) {
            // There is nothing to check for a preview the media no longer holds.
            return;
        }
        // The user is told and the preview removed only when the media reports it off the canvas.
        if (media.isPreviewOffMedia(preview)) {
            // Frame x and y are converted with ScaleAppearance into the preference unit whose name
            // follows in the message.
            String xval = PtFormatter.formatDouble(ScaleAppearance.
                                                   convert(preview.getFrame().getX()));
            String yval = PtFormatter.formatDouble(ScaleAppearance.
                                                   convert(preview.getFrame().getY()));
            String errorMessage = "You have moved the frame at location (" +
                    xval + ", " + yval + ") " +
                    ScaleAppearance.getUnits() +
                    " completely off the canvas.  It will be removed.";
            // The modal dialog is parented on the media, so removal happens only after the user
            // closes it.
            JOptionPane.showMessageDialog(media,
                                          errorMessage,
                                          "Frame Move Failure",
                                          JOptionPane.ERROR_MESSAGE);
            // Removed after the message, so the coordinates shown are those of the frame being
            // removed.
            media.removePreview(preview);
        }
    }

}
