/*
 * Builds the Swing form that shows and edits the tiling image's size, its scale percentages and
 * its crop frame, all held by a TilingCalculator, with buttons to rotate the tiles and restore the
 * image size and a check box to keep the aspect ratio. User edits arrive in stateChanged, which
 * converts lengths to millimeters and pushes them into the calculator. Calculator changes arrive
 * in update, which converts millimeters back into each panel's chosen units and refreshes every
 * control. The shared updating flag keeps these two paths from feeding each other. The constructor
 * must build every control before setEnabled runs, because that method touches all of them.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.UnitConverterPanel;
import com.gardarix.itech.pt.gui.widget.UnitConverterPanelParameters;
import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TilingImageCharacteristicsPanel extends JPanel implements Observer, ChangeListener {
	/**
	 * Unit names in display order, with maps of precision and increment keyed by the same names;
	 * addUnit fills all three, and they are shared by the six length panels.
	 */
	private Vector units = new Vector();
	private HashMap precisions = new HashMap();
	private HashMap increments = new HashMap();
	private UnitConverterPanel cropStartXPanel;
	private UnitConverterPanel cropStartYPanel;
	private UnitConverterPanel cropEndXPanel;
	private UnitConverterPanel cropEndYPanel;
	private UnitConverterPanel imageWidthPanel;
	private UnitConverterPanel imageHeightPanel;
	/**
	 * Percentage spinners start at 0, step by 1 and have no upper bound short of Double.MAX_VALUE;
	 * their change listeners sit on the models, so stateChanged matches them by model rather than
	 * by spinner.
	 */
	private final JSpinner percentSpinnerX = new JSpinner(
			new SpinnerNumberModel(0.0D, 0.0D, Double.MAX_VALUE, 1.0D));
	private final JSpinner percentSpinnerY = new JSpinner(
			new SpinnerNumberModel(0.0D, 0.0D, Double.MAX_VALUE, 1.0D));
	/**
	 * Each combo offers only "Percent", so the percent values are never converted between units.
	 */
	private final JComboBox percentXUnits = new JComboBox(
			new String[] { "Percent" });
	private final JComboBox percentYUnits = new JComboBox(
			new String[] { "Percent" });

	private JButton rotateButton;
	private JButton resetSizeButton;
	private JCheckBox aspectRatioCheckBox;
	private TilingPreview tilingPreview;
	private TilingCalculator calculator;
	private TitledBorder border;
	/**
	 * Reentrancy flag, true while stateChanged pushes an edit into the calculator or while update
	 * or the unit listener writes into the controls; both stateChanged and update return at once
	 * while it is set.
	 */
	private boolean updating;
	private final PropertyManager manager = PropertyManager.getInstance();

	private static final String CROP_X_PARAMS_KEY = "TilingCropFrame.xParams";
	private static final String CROP_Y_PARAMS_KEY = "TilingCropFrame.yParams";
	private static final String CROP_HEIGHT_PARAMS_KEY = "TilingCropFrame.heightParams";
	private static final String CROP_WIDTH_PARAMS_KEY = "TilingCropFrame.widthParams";
	private static final String IMAGE_HEIGHT_PARAMS_KEY = "TilingImage.heightParams";
	private static final String IMAGE_WIDTH_PARAMS_KEY = "TilingImage.widthParams";

	/**
	 * Read once when the class loads and passed as the starting unit for every panel's parameters;
	 * later unit switches reach the panels through the scale units listener, not through this
	 * field.
	 */
	private static String WM_UNITS = ScaleAppearance.getUnits();

	/**
	 * The controls are created before the calculator is fetched, so the preview must already hold
	 * its calculator when this runs; the panel starts disabled until update finds an image.
	 */
	public TilingImageCharacteristicsPanel(TilingPreview preview) {
		super();
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.border = new TitledBorder(new EmptyBorder(5, 5, 5, 5),
				"No image selected");
		this.border.setTitleJustification(TitledBorder.CENTER);
		this.setBorder(this.border);
		this.initializeUnits();
		this.add(this.createLayout());
		this.tilingPreview = preview;
		this.calculator = preview.getTilingCalculator();
		this.calculator.addObserver(this);
		this.addScaleUnitsListener();
		this.setEnabled(false);
	}

	/**
	 * When the scale units preference changes, every length panel switches to the new unit while
	 * the flag is set, so stateChanged ignores any change events from the switch; update then
	 * reloads the calculator's millimeter values converted into that unit.
	 */
	private void addScaleUnitsListener() {
		CanvasPreferences.addScaleUnitsListener(new ScaleUnitsListener() {
			public void scaleUnitsChanged() {
				TilingImageCharacteristicsPanel.this.setUpdating(true);
				String units = ScaleAppearance.getUnits();
				TilingImageCharacteristicsPanel.this.cropStartXPanel
						.setUnits(units);
				TilingImageCharacteristicsPanel.this.cropStartYPanel
						.setUnits(units);
				TilingImageCharacteristicsPanel.this.cropEndXPanel
						.setUnits(units);
				TilingImageCharacteristicsPanel.this.cropEndYPanel
						.setUnits(units);
				TilingImageCharacteristicsPanel.this.imageWidthPanel
						.setUnits(units);
				TilingImageCharacteristicsPanel.this.imageHeightPanel
						.setUnits(units);
				TilingImageCharacteristicsPanel.this.setUpdating(false);
				// update reads neither argument, so passing nulls makes this a plain refresh.
				TilingImageCharacteristicsPanel.this.update(null, null);
			}
		});
	}

	/**
	 * Registers a unit under its name; adding the same name twice would list it twice in units,
	 * while its map entries would just be overwritten.
	 */
	private void addUnit(String unit, int in_precision, double in_increment) {
		this.units.add(unit);
		this.precisions.put(unit, new Integer(in_precision));
		this.increments.put(unit, new Double(in_increment));
	}

	private JPanel createButtonsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		this.setPanelSize(panel, 300, 20);
		this.rotateButton = new JButton("Rotate 90°");
		this.rotateButton.setToolTipText("Rotate tiles 90° clock-wise.");
		this.rotateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The preview field is assigned only after the buttons are built, so this check
				// covers clicks that arrive before the constructor finishes; the action itself
				// goes to the calculator.
				if (TilingImageCharacteristicsPanel.this.tilingPreview != null)
					TilingImageCharacteristicsPanel.this.calculator
							.rotate90(true);
			}
		});
		this.resetSizeButton = new JButton("Restore Image Size");
		this.resetSizeButton
				.setToolTipText("Restore the inititial image size, keeping other attributes as they are.");
		this.resetSizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (TilingImageCharacteristicsPanel.this.tilingPreview != null)
					TilingImageCharacteristicsPanel.this.calculator
							.restoreOriginalImageSize();
			}
		});
		panel.add(BoxUtil.alignRight(new Component[] { this.rotateButton, this.resetSizeButton }, BoxLayout.X_AXIS, 5));
		return panel;
	}

	private JPanel createCropFramePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Crop Frame"));
		this.setPanelSize(panel, 300, 150);

		// Each crop coordinate gets its own parameter object, starting at 1.0 in the class-load
		// units and sharing the unit tables, and it restores its stored units from the property
		// manager under its own key; the end coordinates use the width and height keys.
		UnitConverterPanelParameters cropStartXParameters = new UnitConverterPanelParameters(
				1.0D, WM_UNITS, this.units, this.precisions)
				.setIncrements(increments).loadDefaultUnits(
						this.manager, CROP_X_PARAMS_KEY);
		UnitConverterPanelParameters cropStartYParameters = new UnitConverterPanelParameters(
				1.0D, WM_UNITS, this.units, this.precisions)
				.setIncrements(increments).loadDefaultUnits(
						this.manager, CROP_Y_PARAMS_KEY);
		UnitConverterPanelParameters cropEndXParameters = new UnitConverterPanelParameters(
				1.0D, WM_UNITS, this.units, this.precisions)
				.setIncrements(increments).loadDefaultUnits(
						manager, CROP_WIDTH_PARAMS_KEY);
		UnitConverterPanelParameters cropEndYParameters = new UnitConverterPanelParameters(
				1.0D, WM_UNITS, this.units, this.precisions)
				.setIncrements(increments).loadDefaultUnits(
						manager, CROP_HEIGHT_PARAMS_KEY);

		// A minimum of zero stops crop coordinates from going negative; no upper bound and no
		// start-before-end rule is set here.
		cropStartXParameters.setMin(0.0D);
		cropStartYParameters.setMin(0.0D);
		cropEndXParameters.setMin(0.0D);
		cropEndYParameters.setMin(0.0D);

		this.cropStartXPanel = new UnitConverterPanel(cropStartXParameters);
		this.cropStartYPanel = new UnitConverterPanel(cropStartYParameters);
		this.cropEndXPanel = new UnitConverterPanel(cropEndXParameters);
		this.cropEndYPanel = new UnitConverterPanel(cropEndYParameters);

		// All four panels report to stateChanged, which tells them apart by comparing the event
		// source to each panel's spinner.
		this.cropStartXPanel.addListener(this);
		this.cropStartYPanel.addListener(this);
		this.cropEndXPanel.addListener(this);
		this.cropEndYPanel.addListener(this);

		this.cropStartXPanel.setSpinnerToolTipText(null);
		this.cropStartYPanel.setSpinnerToolTipText(null);
		this.cropEndXPanel.setSpinnerToolTipText(null);
		this.cropEndYPanel.setSpinnerToolTipText(null);

		JComponent startX = this.createLabel("X-Start", 90);
		startX.setToolTipText("Describes the x coordinate of the start point of the crop frame.");
		JComponent startY = this.createLabel("Y-Start", 90);
		startY.setToolTipText("Describes the y coordinate of the start point of the crop frame.");
		JComponent endX = this.createLabel("X-End", 90);
		endX.setToolTipText("Describes the x coordinate of the end point of the crop frame.");
		JComponent endY = this.createLabel("Y-End", 90);
		endY.setToolTipText("Describes the y coordinate of the end point of the crop frame.");

		Container container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.add(BoxUtil.alignRight(new JComponent[] { startX, this.cropStartXPanel }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(new JComponent[] { startY, this.cropStartYPanel }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(new JComponent[] { endX, this.cropEndXPanel }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(new JComponent[] { endY, this.cropEndYPanel }, BoxLayout.X_AXIS, 5));
		panel.add(container);
		panel.add(Box.createGlue());
		return panel;
	}

	private JPanel createImageAspectRatioPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		this.setPanelSize(panel, 300, 20);
		// The check box comes from TilePreviewAspectRatioSelector; its change events go to
		// stateChanged, which copies its state into the calculator.
		this.aspectRatioCheckBox = (JCheckBox)new TilePreviewAspectRatioSelector().getSelector();
		this.aspectRatioCheckBox.addChangeListener(this);
		panel.add(BoxUtil.alignRight(this.aspectRatioCheckBox, 25));
		return panel;
	}

	private JPanel createImageSizePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Image Size"));
		this.setPanelSize(panel, 300, 175);

		UnitConverterPanelParameters imageWidthParameters = new UnitConverterPanelParameters(
				1.0D, WM_UNITS, this.units, this.precisions)
				.setIncrements(increments).loadDefaultUnits(
						manager, IMAGE_WIDTH_PARAMS_KEY);
		
		imageWidthParameters.setMin(0.0D);
		
		UnitConverterPanelParameters imageHeightParameters = new UnitConverterPanelParameters(
				1.0D, WM_UNITS, this.units, this.precisions)
				.setIncrements(increments).loadDefaultUnits(
						manager, IMAGE_HEIGHT_PARAMS_KEY);
		imageHeightParameters.setMin(0.0D);

		ArrayList units = new ArrayList(0);
		units.add("Percent");

		this.imageWidthPanel = new UnitConverterPanel(imageWidthParameters);

		this.imageHeightPanel = new UnitConverterPanel(imageHeightParameters);

		this.imageHeightPanel.addListener(this);
		this.imageWidthPanel.addListener(this);

		this.imageHeightPanel.setSpinnerToolTipText(null);
		this.imageWidthPanel.setSpinnerToolTipText(null);

		this.percentSpinnerX.getModel().addChangeListener(this);
		this.percentSpinnerY.getModel().addChangeListener(this);
		// The "#" pattern shows whole numbers only while the model keeps doubles, so a value such
		// as 12.5 is shown with no decimal places.
		this.percentSpinnerX
				.setEditor(new JSpinner.NumberEditor(this.percentSpinnerX, "#"));
		this.percentSpinnerY
				.setEditor(new JSpinner.NumberEditor(this.percentSpinnerY, "#"));
		DefaultSizes.setSpinnerSize(this.percentSpinnerX, 90);
		DefaultSizes.setSpinnerSize(this.percentSpinnerY, 90);

		JComponent imageX = this.createLabel("Width", 90);
		imageX.setToolTipText("Describes the width of the image in selected units.");
		JComponent imageY = this.createLabel("Height", 90);
		imageY.setToolTipText("Describes the height of the image in selected units.");
		JComponent percentX = this.createLabel("Width Scale (%)", 90);
		percentX.setToolTipText("Describes the width scale of the image in percent(%).");
		JComponent percentY = this.createLabel("Height Scale (%)", 90);
		percentY.setToolTipText("Describes the height scale of the image in percent(%).");

		Container container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.add(BoxUtil.alignRight(new Component[] { imageX, this.imageWidthPanel }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(new Component[] { imageY, this.imageHeightPanel }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(new Component[] { percentX,
				this.createSpinnerComboLayout(this.percentSpinnerX,
						this.percentXUnits) }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(new Component[] { percentY,
				this.createSpinnerComboLayout(this.percentSpinnerY,
						this.percentYUnits) }, BoxLayout.X_AXIS, 5));
		container.add(Box.createVerticalStrut(2));
		container.add(BoxUtil.alignRight(this.createImageAspectRatioPanel()));
		panel.add(container);
		panel.add(Box.createGlue());
		return panel;
	}

	private JLabel createLabel(String text, int width) {
		// Horizontal alignment 4 is SwingConstants.RIGHT, so each label's text sits against the
		// field it names.
		JLabel label = new JLabel(text + ":", 4);
		DefaultSizes.setLabelSize(label, width);
		return label;
	}

	private JPanel createLayout() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// Style 1 is BevelBorder.LOWERED.
		panel.setBorder(new BevelBorder(1));
		panel.add(this.createMainComponents());
		panel.add(Box.createGlue());
		return panel;
	}

	private JPanel createMainComponents() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(BoxUtil.createPadding(BoxUtil.alignTop(
				new Component[] { this.createImageSizePanel(),
						this.createCropFramePanel(),
						this.createButtonsPanel() }, BoxLayout.X_AXIS,
				5), 5));
		return panel;
	}

	private JPanel createSpinnerComboLayout(JSpinner spinner, JComboBox comboBox) {
		JPanel panel = new JPanel();
		DefaultSizes.setSpinnerSize(spinner, 100);
		DefaultSizes.setComboSize(comboBox, 85);
		panel.add(BoxUtil.alignLeft(new JComponent[] { spinner, comboBox }, BoxLayout.X_AXIS, 5));
		return panel;
	}

	/**
	 * The workflow manager window is the dialog's parent, so the message is placed over that
	 * window.
	 */
	public void displayMessage(String title, String message) {
		JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(),
				message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Reads the check box, which update keeps in step with the calculator; between a user click
	 * and the next update it reflects the user's choice.
	 */
	public boolean getMaintainAspectRatio() {
		return this.aspectRatioCheckBox.isSelected();
	}

	/**
	 * Every unit shows two decimal places; the third argument is stored as that unit's increment,
	 * with centimeters at 1.0.
	 */
	private void initializeUnits() {
		this.addUnit("Feet", 2, 0.032808D);
		this.addUnit("Inches", 2, 0.393701D);
		this.addUnit("Meters", 2, 0.01D);
		this.addUnit("Centimeters", 2, 1.0D);
		this.addUnit("Millimeters", 2, 10.0D);
	}

	private boolean isUpdating() {
		return this.updating;
	}

	// Sends a synthetic mouse-released event to every mouse listener of the component.
	private static void releaseMouse(Component c) {
		MouseListener mouseListeners[] = c.getMouseListeners();
		for (int i = 0; i < mouseListeners.length; ++i)
			mouseListeners[i]
					.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED,
							System.currentTimeMillis(), 0, 0, 0, 1, false));
	}

	private static void releaseMouse(JSpinner spinner) {
		for (int i = 0; i < spinner.getComponentCount(); ++i) {
			Component c = spinner.getComponent(i);
			if ((c instanceof JButton)) {
				releaseMouse(c);
			}
		}
	}

	/**
	 * A null image name falls back to the same placeholder the constructor uses; repaint is needed
	 * because changing a TitledBorder's title does not redraw the panel by itself.
	 */
	public void setBorderTitle() {
		this.border
				.setTitle(this.tilingPreview.getImageName() == null ? "No image selected"
						: this.tilingPreview.getImageName());
		repaint();
	}

	/**
	 * Overrides JPanel.setEnabled to reach each editable control, since disabling a container
	 * alone leaves its children enabled; the panel's own enabled state is left unchanged because
	 * super is not called.
	 */
	public void setEnabled(boolean enabled) {
		this.cropStartXPanel.setEnabled(enabled);
		this.cropStartYPanel.setEnabled(enabled);
		this.cropEndXPanel.setEnabled(enabled);
		this.cropEndYPanel.setEnabled(enabled);

		this.imageWidthPanel.setEnabled(enabled);
		this.imageHeightPanel.setEnabled(enabled);

		this.percentSpinnerX.setEnabled(enabled);
		this.percentSpinnerY.setEnabled(enabled);
		this.percentXUnits.setEnabled(enabled);
		this.percentYUnits.setEnabled(enabled);

		this.rotateButton.setEnabled(enabled);
		this.resetSizeButton.setEnabled(enabled);
		this.aspectRatioCheckBox.setEnabled(enabled);
	}

	/**
	 * Fixes the preferred and minimum sizes and caps the height while leaving the maximum width
	 * unbounded, so a BoxLayout parent can widen the panel but not make it taller.
	 */
	private void setPanelSize(JPanel panel, int width, int height) {
		panel.setPreferredSize(new Dimension(width, height));
		panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
		panel.setMinimumSize(new Dimension(width, height));
	}

	private void setUpdating(boolean updating) {
		this.updating = updating;
	}

	/**
	 * Turns one user edit into a calculator call, choosing the branch by event source. The flag
	 * stays set while the calculator changes, so neither this method nor update runs again in the
	 * middle. Observers are notified only after the flag is cleared, so update, running as an
	 * observer, is not skipped.
	 */
	public void stateChanged(ChangeEvent event) {
		if (this.isUpdating()) {
			return;
		}
		this.setUpdating(true);
		// Crop values are sent in millimeters whatever unit the panel shows.
		if (event.getSource().equals(this.cropStartXPanel.getSpinner())) {
			this.calculator.setCropFrameStartX(toCalculatorUnit(
					this.cropStartXPanel.getValue(), this.cropStartXPanel
							.getUnits()));
		} else if (event.getSource().equals(this.cropStartYPanel.getSpinner())) {
			this.calculator.setCropFrameStartY(toCalculatorUnit(
					this.cropStartYPanel.getValue(), this.cropStartYPanel
							.getUnits()));
		} else if (event.getSource().equals(this.cropEndXPanel.getSpinner())) {
			this.calculator.setCropFrameEndX(toCalculatorUnit(
					this.cropEndXPanel.getValue(), this.cropEndXPanel
							.getUnits()));
		} else if (event.getSource().equals(this.cropEndYPanel.getSpinner())) {
			this.calculator.setCropFrameEndY(toCalculatorUnit(
					this.cropEndYPanel.getValue(), this.cropEndYPanel
							.getUnits()));
		} else if (event.getSource().equals(this.imageWidthPanel.getSpinner())) {
			// Both dimensions are read so checkImageSize can judge the whole proposed size, but
			// only the edited width is applied, and only if the check passes.
			Size2D imageSize = new Size2D(toCalculatorUnit(this.imageWidthPanel
					.getValue(), this.imageWidthPanel.getUnits()),
					toCalculatorUnit(this.imageHeightPanel.getValue(),
							this.imageHeightPanel.getUnits()));
			if (this.calculator.checkImageSize(imageSize))
				this.calculator.setImageWidth(imageSize.getWidth());
		} else if (event.getSource()
				.equals(this.imageHeightPanel.getSpinner())) {
			Size2D imageSize = new Size2D(toCalculatorUnit(this.imageWidthPanel
					.getValue(), this.imageWidthPanel.getUnits()),
					toCalculatorUnit(this.imageHeightPanel.getValue(),
							this.imageHeightPanel.getUnits()));
			if (this.calculator.checkImageSize(imageSize))
				this.calculator.setImageHeight(imageSize.getHeight());
		} else if (event.getSource().equals(this.percentSpinnerX.getModel())) {
			// The choice follows the calculator's aspect flag, not the check box. With the ratio
			// kept, editing X to 150 sends (150, 150); without it, and with Y at 100, it sends
			// (150, 100).
			Size2D percentSize = new Size2D(((Double) this.percentSpinnerX
					.getValue()).doubleValue(), this.calculator
					.getMaintainImageAspectRatio() ? ((Double) this.percentSpinnerX
					.getValue()).doubleValue()
					: ((Double) this.percentSpinnerY.getValue())
							.doubleValue());
			if (this.calculator.checkImageSizePercent(percentSize))
				this.calculator.setImageSizePercent(percentSize);
		} else if (event.getSource().equals(this.percentSpinnerY.getModel())) {
			// This mirrors the X branch: with the ratio kept, setting Y to 80 sends (80, 80);
			// otherwise X keeps its own value.
			Size2D percentSize = new Size2D(this.calculator
					.getMaintainImageAspectRatio() ? ((Double) this.percentSpinnerY
					.getValue()).doubleValue()
					: ((Double) this.percentSpinnerX.getValue()).doubleValue(),
					((Double) this.percentSpinnerY.getValue()).doubleValue());
			if (this.calculator.checkImageSizePercent(percentSize))
				this.calculator.setImageSizePercent(percentSize);
		} else if (event.getSource().equals(this.aspectRatioCheckBox)) {
			this.calculator.setMaintainImageAspectRatio(this.aspectRatioCheckBox
					.isSelected());
		}
		this.setUpdating(false);
		this.calculator.notifyTilingCalculatorObservers();
	}

	/**
	 * The calculator keeps every length in millimeters; update converts the other way.
	 */
	private double toCalculatorUnit(double value, String units) {
		return UnitConverter.convert(value, units, "Millimeters");
	}

	/**
	 * Refreshes every control from the calculator, converting millimeter lengths into each panel's
	 * own units. Setting the flag first makes stateChanged ignore any change events these writes
	 * raise. It is called by the calculator as an observer and directly with null arguments, and
	 * it reads neither argument.
	 */
	public void update(Observable observable, Object arg) {
		if (this.isUpdating()) {
			return;
		}
		this.setUpdating(true);
		// Controls are enabled only while the preview has an image.
		this.setEnabled(this.tilingPreview.hasImage());
		this.setBorderTitle();
		TilingCropFrame cropFrame = calculator.getCropFrame();
		this.cropStartXPanel.setValue(UnitConverter.convert(cropFrame
				.getCropStartX(), "Millimeters", this.cropStartXPanel
				.getUnits()));
		this.cropStartYPanel.setValue(UnitConverter.convert(cropFrame
				.getCropStartY(), "Millimeters", this.cropStartYPanel
				.getUnits()));
		this.cropEndXPanel.setValue(UnitConverter.convert(
				cropFrame.getCropEndX(), "Millimeters", this.cropEndXPanel
						.getUnits()));
		this.cropEndYPanel.setValue(UnitConverter.convert(
				cropFrame.getCropEndY(), "Millimeters", this.cropEndYPanel
						.getUnits()));
		Size2D imageSize = calculator.getImageSize();
		this.imageWidthPanel.setValue(UnitConverter.convert(imageSize
				.getWidth(), "Millimeters", this.imageWidthPanel.getUnits()));
		this.imageHeightPanel.setValue(UnitConverter.convert(imageSize
				.getHeight(), "Millimeters", this.imageHeightPanel.getUnits()));
		Size2D imageSizePercent = this.calculator.getImageSizePercent();
		// The spinner values are wrapped as Double because stateChanged casts them back to Double.
		this.percentSpinnerX.setValue(new Double(imageSizePercent.getWidth()));
		this.percentSpinnerY
				.setValue(new Double(imageSizePercent.getHeight()));
		this.aspectRatioCheckBox.setSelected(calculator
				.getMaintainImageAspectRatio());
		this.setUpdating(false);
	}
}
