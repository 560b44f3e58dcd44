/*
 * Builds the tiling settings panel with controls for the image strip switch, crop marks, tile
 * margins and overlap. Each edited value is sent to the TilingCalculator taken from the preview,
 * converted to millimeters, and is also saved as a property string made of the value plus its unit
 * abbreviation. The panel observes that same calculator: on each notification, update copies the
 * calculator's overlap back into the overlap fields and enables the controls only if the preview
 * has an image. The shared updating flag keeps the overlap listeners and update from re-entering
 * each other. Units must be registered before any converter panel is built, and the calculator is
 * seeded only after the layout has created the widgets.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.ImageLabelSettingsEditor;
import com.gardarix.itech.pt.gui.widget.UnitConverterPanel;
import com.gardarix.itech.pt.gui.widget.UnitConverterPanelParameters;
import com.gardarix.itech.pt.text.UnitsFormatter;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Container for setting margin, overlap, cut mark parameters
 * 
 */
public class TilingOptionsPanel extends JPanel implements Observer
{

	/**
	 * Ordered unit names offered by every UnitConverterPanel here; precisions and increments below
	 * are keyed by the same names, and addUnit fills all three together.
	 */
	private java.util.Vector units = new java.util.Vector();
	private java.util.HashMap precisions = new java.util.HashMap();
	private java.util.HashMap increments = new java.util.HashMap();

	private UnitConverterPanel verticalOverlap;
	private UnitConverterPanel horizontalOverlap;
	private UnitConverterPanel verticalMargin;
	private UnitConverterPanel horizontalMargin;
	private UnitConverterPanel cropMarkWidth;
	private JCheckBox imageLabelCheckBox;
	private JCheckBox isTileMarkEnabledCheckBox;
	private JCheckBox isImageMarkEnabledCheckBox;
	private JButton showImageLabelFieldsButton;

	private TilingPreview tilingPreview;

	private TilingCalculator calculator;

	public static final String IS_IMAGEMARK_ENABLED = "TilingOptions.isImageMarkEnabled";

	public static final String IS_TILEMARK_ENABLED = "TilingOptions.isTileMarkEnabled";

	public static final String CROPMARK_WIDTH = "TilingOptions.cropMarkWidth";

	public static final String VERTICAL_MARGIN = "TilingOptions.verticalTileMargin";

	public static final String HORIZONTAL_MARGIN = "TilingOptions.horizontalTileMargin";

	public static final String VERTICAL_OVERLAP = "TilingOptions.verticalOverlap";

	public static final String HORIZONTAL_OVERLAP = "TilingOptions.horizontalOverlap";

	private static PropertyManager manager = PropertyManager.getInstance();

	/**
	 * True while an overlap value is being pushed to or pulled from the calculator; both overlap
	 * listeners and update skip their work while it is set.
	 */
	private boolean updating = false;

	public TilingOptionsPanel(TilingPreview tilingPreview)
	{
		super();
		this.tilingPreview = tilingPreview;
		this.calculator = this.tilingPreview.getTilingCalculator();
		// Registering as observer means every calculator notification, including ones caused by
		// this panel's own setters, ends up in update.
		this.calculator.addObserver(this);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Tiling Options", TitledBorder.CENTER, TitledBorder.TOP));

		// Must precede createLayout, because each converter panel's parameters are given the
		// units, precisions and increments collections.
		initializeUnits();
		add(createLayout());
		// Runs after createLayout because it reads the widgets that the layout methods create.
		initializeCalculator();
		// Controls start disabled; update enables them once tilingPreview reports an image.
		setEnabled(false);
	}

	/**
	 * Names are expected to be unique; a repeated name would appear twice in units while its map
	 * entries are overwritten.
	 */
	private void addUnit(String name, int precision, double increment)
	{
		units.add(name);
		precisions.put(name, new Integer(precision));
		increments.put(name, new Double(increment));
	}

	private JPanel createCropMarkPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Crop Marks"));

		setPanelSize(panel, 300, 100);

		isTileMarkEnabledCheckBox = new JCheckBox("Enable cut marks for finished tile");
		isImageMarkEnabledCheckBox = new JCheckBox("Enable corner marks for imaged tile");
		isTileMarkEnabledCheckBox.setToolTipText("<html><table><tr><td><font color=#000000>The finished tile excludes any</font></td></tr><tr><td><font color=#000000>image label and overlap.</font></td></tr></table></html>");
		isImageMarkEnabledCheckBox.setToolTipText("<html><table><tr><td><font color=#000000>The imaged tile includes any</font></td></tr><tr><td><font color=#000000>image label and overlap.</font></td></tr></table></html>");

		// Parameters are 0.1 with Millimeters, a minimum of 0, the shared increments, and
		// loadDefaults with the CROPMARK_WIDTH key.
		cropMarkWidth = new UnitConverterPanel(new UnitConverterPanelParameters(0.1, "Millimeters", units, precisions).setMin(0).setIncrements(increments).loadDefaults(manager, CROPMARK_WIDTH));

		JComponent cropLabel = createLabel("Width", 75);
		cropLabel.setToolTipText("Defines the width of the crop mark lines on the media.");

		cropMarkWidth.addListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// The saved text is the raw value followed by the unit abbreviation from
				// UnitsFormatter, while the calculator always receives millimeters regardless of
				// the unit shown.
				manager.setProperty(CROPMARK_WIDTH, new StringBuffer().append(cropMarkWidth.getValue()).append(UnitsFormatter.getAbbreviation(cropMarkWidth.getUnits())).toString());
				TilingOptionsPanel.this.calculator.setCropMarkWidth(UnitConverter.convert(cropMarkWidth.getValue(), cropMarkWidth.getUnits(), "Millimeters"));
			}
		});

		// set listeners / initial state for isTileMaksEnabledCheckBox
		isTileMarkEnabledCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				manager.setProperty(IS_TILEMARK_ENABLED, Boolean.toString(isTileMarkEnabledCheckBox.isSelected()));
				TilingOptionsPanel.this.calculator.setTileMarkEnabled(isTileMarkEnabledCheckBox.isSelected());
			}
		});

		// Selection is set after the listener is attached, so a stored "true" fires the listener,
		// which saves the property again and updates the calculator. A missing property gives
		// Boolean.valueOf(null) == false, which leaves the box unchecked and fires nothing.
		isTileMarkEnabledCheckBox.setSelected(Boolean.valueOf(manager.getProperty(IS_TILEMARK_ENABLED)).booleanValue());

		// set listeners / initial state for isImageMarksEnabledCheckBox
		isImageMarkEnabledCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				manager.setProperty(IS_IMAGEMARK_ENABLED, Boolean.toString(isImageMarkEnabledCheckBox.isSelected()));
				TilingOptionsPanel.this.calculator.setImageMarkEnabled(isImageMarkEnabledCheckBox.isSelected());
			}
		});

		// Same ordering as the tile mark box above.
		isImageMarkEnabledCheckBox.setSelected(Boolean.valueOf(manager.getProperty(IS_IMAGEMARK_ENABLED)).booleanValue());

		Container controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));

		controlPanel.add(BoxUtil.alignLeft(isTileMarkEnabledCheckBox));
		controlPanel.add(Box.createVerticalStrut(5));
		controlPanel.add(BoxUtil.alignLeft(isImageMarkEnabledCheckBox));
		controlPanel.add(BoxUtil.alignLeft(new Component[] { cropLabel, cropMarkWidth }, BoxLayout.X_AXIS, 5));

		panel.add(controlPanel);
		panel.add(Box.createGlue());

		return panel;
	}

	private JPanel createImageLabelPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Image Strips"));

		setPanelSize(panel, 300, 50);

		// button to view image label dialog
		showImageLabelFieldsButton = new JButton(Icon.getIcon("16/round/magnifier_orange.gif"));
		showImageLabelFieldsButton.setPressedIcon(Icon.getIcon("16/round/pressed/magnifier_orange.gif"));
		showImageLabelFieldsButton.setBorderPainted(false);
		showImageLabelFieldsButton.setFocusPainted(false);
		showImageLabelFieldsButton.setContentAreaFilled(false);
		showImageLabelFieldsButton.setToolTipText("View Image Label Fields");
		final Dimension dim = new Dimension(16, 16);
		showImageLabelFieldsButton.setPreferredSize(dim);
		showImageLabelFieldsButton.setMaximumSize(dim);
		showImageLabelFieldsButton.setMinimumSize(dim);
		showImageLabelFieldsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showImageLabelDialog();
			}
		});

		// The checkbox comes from TilingImageLabelControl and is cast to JCheckBox. Its
		// ActionListener fires on user clicks but not on setSelected, so the calculator's initial
		// image label state comes from initializeCalculator.
		imageLabelCheckBox = (JCheckBox) TilingImageLabelControl.getTilingImageLabelControl();
		imageLabelCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The magnifier button is usable only while image strips are turned on.
				showImageLabelFieldsButton.setEnabled(imageLabelCheckBox.isSelected());
				calculator.setImageLabelEnabled(imageLabelCheckBox.isSelected());
			}
		});

		showImageLabelFieldsButton.setEnabled(imageLabelCheckBox.isSelected());

		final Container controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(BoxUtil.alignLeft(new Component[] { imageLabelCheckBox, showImageLabelFieldsButton }, BoxLayout.X_AXIS, 10));
		panel.add(controlPanel);
		panel.add(Box.createGlue());

		return panel;
	}

	private JLabel createLabel(String text, int size)
	{
		// Appends a colon, so "Width" becomes "Width:".
		JLabel label = new JLabel(new StringBuffer().append(text).append(":").toString(), JLabel.LEFT);
		DefaultSizes.setLabelSize(label, size);
		return label;
	}

	private JPanel createLayout()
	{
		JPanel root = new JPanel();
		root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
		root.setBorder(new BevelBorder(BevelBorder.LOWERED));
		root.add(createMainComponents());
		root.add(Box.createGlue());
		return root;
	}

	private JPanel createMainComponents()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// create the categories of widgets
		final Component[] components = new Component[] { createImageLabelPanel(), createCropMarkPanel(), createMarginsPanel(), createOverlapPanel() };

		panel.add(BoxUtil.createPadding(BoxUtil.alignTop(components, BoxLayout.X_AXIS, 5), 5));

		return panel;
	}

	private JPanel createMarginsPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Tile Margins"));

		setPanelSize(panel, 300, 90);

		// Both margin fields use 1 with Centimeters, a minimum of 0, and stored defaults under
		// their own property keys.
		verticalMargin = new UnitConverterPanel(new UnitConverterPanelParameters(1, "Centimeters", units, precisions).setMin(0).setIncrements(increments).loadDefaults(manager, VERTICAL_MARGIN));

		JComponent verticalLabel = createLabel("Vertical", 75);
		verticalLabel.setToolTipText("<html><table><tr><td><font color=#000000>Defines the top and bottom margins for a tile.</font></td></tr><tr><td><font color=#000000>Setting it to 0 will result vertical cut marks to be invisible.</font></td></tr></table></html>");

		horizontalMargin = new UnitConverterPanel(new UnitConverterPanelParameters(1, "Centimeters", units, precisions).setMin(0).setIncrements(increments).loadDefaults(manager, HORIZONTAL_MARGIN));

		JComponent horizontalLabel = createLabel("Horizontal", 75);
		horizontalLabel.setToolTipText("<html><table><tr><td><font color=#000000>Defines the left and right margins for a tile. </font></td></tr><tr><td><font color=#000000>Setting it to 0 will result horizontal cut marks to be invisible.</font></td></tr></table></html>");

		verticalMargin.addListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{

				manager.setProperty(VERTICAL_MARGIN, new StringBuffer().append(verticalMargin.getValue()).append(UnitsFormatter.getAbbreviation(verticalMargin.getUnits())).toString());
				// setMargins takes horizontal then vertical. Each listener converts both fields,
				// so the calculator always gets the current pair and never a single margin.
				TilingOptionsPanel.this.calculator.setMargins(UnitConverter.convert(horizontalMargin.getValue(), horizontalMargin.getUnits(), "Millimeters"), UnitConverter.convert(verticalMargin.getValue(), verticalMargin.getUnits(), "Millimeters"));
			}
		});

		horizontalMargin.addListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				manager.setProperty(HORIZONTAL_MARGIN, new StringBuffer().append(horizontalMargin.getValue()).append(UnitsFormatter.getAbbreviation(horizontalMargin.getUnits())).toString());
				TilingOptionsPanel.this.calculator.setMargins(UnitConverter.convert(horizontalMargin.getValue(), horizontalMargin.getUnits(), "Millimeters"), UnitConverter.convert(verticalMargin.getValue(), verticalMargin.getUnits(), "Millimeters"));
			}
		});

		Container controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(BoxUtil.alignLeft(new Component[] { verticalLabel, verticalMargin }, BoxLayout.X_AXIS, 5));
		controlPanel.add(Box.createVerticalStrut(2));
		controlPanel.add(BoxUtil.alignLeft(new Component[] { horizontalLabel, horizontalMargin }, BoxLayout.X_AXIS, 5));

		panel.add(controlPanel);
		panel.add(Box.createGlue());

		return panel;
	}

	private JPanel createOverlapPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("Tile Overlap / Image Gap"));

		setPanelSize(panel, 300, 90);

		// Overlap fields have no minimum and no loadDefaults. They start at 0 cm, and their
		// displayed values come from the calculator through update. The overlap properties are
		// written in this class but never read here.
		verticalOverlap = new UnitConverterPanel(new UnitConverterPanelParameters(0, "Centimeters", units, precisions).setIncrements(increments));

		final JLabel verticalOverlapLabel = createLabel("Vertical", 75);

		horizontalOverlap = new UnitConverterPanel(new UnitConverterPanelParameters(0, "Centimeters", units, precisions).setIncrements(increments));

		final JLabel horizontalOverlapLabel = createLabel("Horizontal", 75);

		verticalOverlap.addListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Skips the change when it was caused by update writing the calculator's overlap
				// into this field.
				if (!updating)
				{
					// Set before setOverlap because the calculator may notify observers during the
					// call; update then sees the flag and does not write back into the fields.
					updating = true;
					manager.setProperty(VERTICAL_OVERLAP, new StringBuffer().append(verticalOverlap.getValue()).append(UnitsFormatter.getAbbreviation(verticalOverlap.getUnits())).toString());
					// Same pair order as margins, horizontal first. Both fields are converted to
					// millimeters, e.g. 2 cm becomes 20 mm.
					TilingOptionsPanel.this.calculator.setOverlap(UnitConverter.convert(horizontalOverlap.getValue(), horizontalOverlap.getUnits(), "Millimeters"), UnitConverter.convert(verticalOverlap.getValue(), verticalOverlap.getUnits(), "Millimeters"));
					updating = false;
				}
			}
		});

		horizontalOverlap.addListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if (!updating)
				{
					// Mirror of the vertical overlap guard above.
					updating = true;
					manager.setProperty(HORIZONTAL_OVERLAP, new StringBuffer().append(horizontalOverlap.getValue()).append(UnitsFormatter.getAbbreviation(horizontalOverlap.getUnits())).toString());
					TilingOptionsPanel.this.calculator.setOverlap(UnitConverter.convert(horizontalOverlap.getValue(), horizontalOverlap.getUnits(), "Millimeters"), UnitConverter.convert(verticalOverlap.getValue(), verticalOverlap.getUnits(), "Millimeters"));
					updating = false;
				}
			}
		});

		final Container controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(BoxUtil.alignLeft(new JComponent[] { verticalOverlapLabel, verticalOverlap }, BoxLayout.X_AXIS, 5));
		controlPanel.add(BoxUtil.alignLeft(new JComponent[] { horizontalOverlapLabel, horizontalOverlap }, BoxLayout.X_AXIS, 5));

		panel.add(controlPanel);

		return panel;
	}

	private void initializeCalculator()
	{
		// Pushes the current widget state for everything except overlap, which flows from the
		// calculator to the panel instead.
		calculator.setImageLabelEnabled(imageLabelCheckBox.isSelected());
		calculator.setCropMarkWidth(UnitConverter.convert(cropMarkWidth.getValue(), cropMarkWidth.getUnits(), "Millimeters"));
		calculator.setTileMarkEnabled(isTileMarkEnabledCheckBox.isSelected());
		calculator.setImageMarkEnabled(isImageMarkEnabledCheckBox.isSelected());
		calculator.setMargins(UnitConverter.convert(horizontalMargin.getValue(), horizontalMargin.getUnits(), "Millimeters"), UnitConverter.convert(verticalMargin.getValue(), verticalMargin.getUnits(), "Millimeters"));
	}

	private void initializeUnits()
	{
		addUnit("Feet", 2, 0.032808);
		addUnit("Inches", 2, 0.393701);
		addUnit("Meters", 2, 0.01);
		addUnit("Centimeters", 2, 1.0);
		addUnit("Millimeters", 2, 10.0);
	}

	/**
	 * Set the enabled state of this component
	 * 
	 * 
	 * @param enabled
	 *            indicates the enabled state of this component
	 */
	public void setEnabled(boolean enabled)
	{
		verticalOverlap.setEnabled(enabled);
		horizontalOverlap.setEnabled(enabled);
		verticalMargin.setEnabled(enabled);
		horizontalMargin.setEnabled(enabled);
		cropMarkWidth.setEnabled(enabled);
		imageLabelCheckBox.setEnabled(enabled);
		isTileMarkEnabledCheckBox.setEnabled(enabled);
		isImageMarkEnabledCheckBox.setEnabled(enabled);
		showImageLabelFieldsButton.setEnabled(enabled);
	}

	private void setPanelSize(JPanel panel, int width, int height)
	{
		// Width may stretch without limit, but height stays fixed; for example, the 300 by 90
		// margin panel grows wider and always stays 90 pixels high.
		panel.setPreferredSize(new Dimension(width, height));
		panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
		panel.setMinimumSize(new Dimension(width, height));
	}

	private void showImageLabelDialog()
	{
		// Creates a new editor for the tiling image label fields on each click, with this panel
		// passed first.
		new ImageLabelSettingsEditor(this, ImageLabelFields.getTilingImageLabelFields(), "TilingImageLabelFields");
	}

	/**
	 * Called by the calculator on change. It reads the overlap in millimeters and shows it in each
	 * field's current unit: a width of 15 mm in a Centimeters field is shown as 1.5.
	 */
	public void update(Observable o, Object arg)
	{
		if (!updating)
		{
			updating = true;

			// Overlap width feeds the horizontal field and height the vertical one, matching the
			// argument order used with setOverlap.
			horizontalOverlap.setValue(UnitConverter.convert(calculator.getOverlap().getWidth(), "Millimeters", horizontalOverlap.getUnits()));
			verticalOverlap.setValue(UnitConverter.convert(calculator.getOverlap().getHeight(), "Millimeters", verticalOverlap.getUnits()));

			// Enablement follows whether the preview currently holds an image, at every calculator
			// notification not suppressed by the flag.
			setEnabled(tilingPreview.hasImage());
			updating = false;
		}

	}
}
