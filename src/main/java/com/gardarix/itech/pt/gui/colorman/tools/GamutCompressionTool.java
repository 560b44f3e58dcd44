/*
 * Dialog that edits the gamut compression of one ColorMatch through the server's color utility.
 * The constructor builds the layout, then loads the stored setting into two 0 to 100 sliders and a
 * perceptual/colorimetric radio pair. Default reloads the server's default into the controls, Save
 * writes the controls back and closes, and Cancel closes without writing. getGamutCompression and
 * setGamutCompression convert between the controls and a GamutCompression value, and every server
 * call goes through ColorUtilClient.getServerColorUtil.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.GamutCompression;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Dialog for editing the gamut compression of a color match: colorimetric or
 * perceptual, and the hue and lightness percentages.
 */
public class GamutCompressionTool extends JDialog {

	/**
	 * The match whose compression every server call of the dialog reads or writes; set once in the
	 * constructor.
	 */
	ColorMatch match;
	JRadioButton perceptualButton = new JRadioButton("Perceptual");
	JRadioButton colorimetricButton = new JRadioButton("Colorimetric");
	/**
	 * Both sliders are percentages from 0 to 100 and show 0 until the constructor loads the stored
	 * value.
	 */
	JSlider hueSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
	JSlider lightnessSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);

	/**
	 * The gamut compression of the match is fetched here; any failure propagates to the caller
	 * and the dialog is not shown.
	 */
	public GamutCompressionTool(Frame parent, String title, boolean modal, ColorMatch match) throws Exception {
		super(parent, title, modal);

		this.match = match;

		getContentPane().add(createLayout());
		setGamutCompression(ColorUtilClient.getServerColorUtil().getGamutCompression(match));

		// Sizes the dialog only after the layout is added and the values are loaded, so it fits
		// its content.
		pack();

		/* Center Dialog */
		setLocationRelativeTo(parent);
	}

	private Box createButtonLayout() {
		// Kept so the anonymous listeners can dispose this dialog and parent their message boxes
		// to it; inside them, this would be the action.
		final GamutCompressionTool tool = this;

		JButton buttonCancel = new JButton("Cancel");
		DefaultSizes.setButtonSize(buttonCancel);
		buttonCancel.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				tool.dispose();
			}
		});

		JButton buttonDefault = new JButton("Default");
		DefaultSizes.setButtonSize(buttonDefault, 100);
		buttonDefault.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Replaces the current edits with the server defaults; nothing is stored
					// until Save.
					setGamutCompression(ColorUtilClient.getServerColorUtil().getDefaultGamutCompression(match));
				}
				catch (Exception e2) {
					String msg = "Failed to load the default gamut compression";
					// The error box is modal over this dialog and the exception is logged; the
					// dialog stays open with its edits.
					JOptionPane.showMessageDialog(tool, msg, "Load Failed", JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(msg, e2);
				}
			}
		});

		JButton buttonSave = new JButton("Save");
		DefaultSizes.setButtonSize(buttonSave);
		buttonSave.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The value is read from the controls at click time, so it holds the user's
					// edits, or the defaults if Default was pressed.
					ColorUtilClient.getServerColorUtil().setGamutCompression(match, getGamutCompression());
					// The dialog closes only after the write succeeds, so a failure keeps the
					// edits on screen.
					tool.dispose();
				}
				catch (Exception e2) {
					String msg = "Failed to save the gamut compression";
					JOptionPane.showMessageDialog(tool, msg, "Save Failed", JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(msg, e2);
				}
			}
		});

		return BoxUtil.alignRight(new JComponent[] {buttonCancel, buttonDefault, buttonSave}, 0, 5);
	}

	private Box createLayout() {
		// Grouping makes selecting one radio button clear the other, so exactly one compression
		// type is on once a value is loaded.
		ButtonGroup group = new ButtonGroup();
		group.add(perceptualButton);
		group.add(colorimetricButton);
		Box boxType = BoxUtil.alignLeft(new JComponent[] {perceptualButton, colorimetricButton}, 0, 5);
		boxType.setBorder(BorderFactory.createTitledBorder("Compression"));

		Box boxHue = getSliderLayout(hueSlider, "Hue Percent");
		Box boxLightness = getSliderLayout(lightnessSlider, "Lightness Percent");

		// Stacks the type choice, hue slider, lightness slider and button row from top to bottom,
		// then pads the whole by 10.
		Box box = BoxUtil.alignTop(new JComponent[] {boxType, boxHue, boxLightness, createButtonLayout()}, 0, 5);

		return BoxUtil.createPadding(box, 10);
	}

	/**
	 * Returns the gamut compression as currently set in the dialog.
	 */
	final GamutCompression getGamutCompression() {
		// Example: hue at 40, lightness at 70 and Colorimetric selected give new
		// GamutCompression(40, 70, true); false means perceptual.
		return new GamutCompression(hueSlider.getValue(), lightnessSlider.getValue(),
			colorimetricButton.isSelected());
	}

	private Box getSliderLayout(JSlider slider, String text) {
		// Labels only at 0, 50 and 100, while ticks are drawn every 10.
		Hashtable labels = new Hashtable();
		labels.put(new Integer(0), new JLabel("0%"));
		labels.put(new Integer(50), new JLabel("50%"));
		labels.put(new Integer(100), new JLabel("100%"));
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		slider.setMajorTickSpacing(10);
		slider.setPaintTicks(true);
		// The same preferred size for both sliders makes them line up at equal length.
		slider.setPreferredSize(new Dimension(350, 50));

		Box box = BoxUtil.alignHorizontalCenter(new JComponent[] {slider});
		box.setBorder(BorderFactory.createTitledBorder(text));
		return box;
	}

	/**
	 * Shows the given gamut compression in the dialog.
	 */
	final void setGamutCompression(GamutCompression value) {
		// JSlider clamps a value outside 0 to 100 to the nearer end, so such a stored percent
		// shows, and is saved, as 0 or 100.
		hueSlider.setValue(value.getHuePercent());
		lightnessSlider.setValue(value.getLightnessPercent());
		colorimetricButton.setSelected(value.isColorimetric());
		perceptualButton.setSelected(!value.isColorimetric());
	}
}
