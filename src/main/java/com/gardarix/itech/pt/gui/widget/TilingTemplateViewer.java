package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.workman.UnitConverter;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.text.UnitsFormatter;
import com.gardarix.itech.pt.tiling.TilingTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Class: TilingTemplateViewer
 */
public class TilingTemplateViewer
	extends JDialog
{
	/** template Type: TilingTemplate */
	private TilingTemplate template;

	/** units Type: String */
	private String units = "Millimeters";

	/** titleColor Type: Color */
	private Color titleColor = UIManager.getColor("TitledBorder.titleColor");

	/**
	 * Constructs an instance of <code>TilingTemplateViewer</code>.
	 *
	 * @param parent Type: JFrame
	 * @param template Type: TilingTemplate
	 * @param units Type: String
	 */
	public TilingTemplateViewer(JFrame parent, TilingTemplate template, String units)
	{
		// The template must be set before the title is built and before createLayout runs, since
		// both read this.template; a null template fails here.
		super(parent);
		setTemplate(template);
		setUnits(units);
		// The template name is inserted between single quotes, so a template named "A" gives the
		// title "Tiling Template 'A'".
		setTitle(new StringBuffer("Tiling Template '").append(this.template.getName()).append("'").toString());
		getContentPane().add(createLayout());
		// The dialog is modal, so setVisible(true) at the end of the constructor blocks the caller
		// until the dialog is closed.
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack() runs right after and replaces this size with the preferred size of the content.
		setSize(450, 500);
		pack();
		setLocationRelativeTo(parent);
		// Showing the dialog is the constructor's last step, so everything must be built and
		// positioned before this call.
		setVisible(true);
	}

	/**
	 * Creates a new <code>Box</code> instance.
	 *
	 * @return Box
	 */
	private Box createCropLabels()
	{
		Box box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createTitledBorder("Crops"));
		
		// Add the crop info into the layout
		List crops = template.getCrops();
		// One row per crop, labelled by its list index, for example "Crop[0]:"; an empty list
		// leaves the titled box with no rows.
		for (int i=0; i<crops.size(); i++)
		{
			// Elements of the raw List are cast to Crop, so any other element type throws
			// ClassCastException here.
			box.add(BoxUtil.alignLeft(new Component[] {
					createTitleLabel(new StringBuffer("Crop[").append(i).append("]").toString()),
				    createValueLabel(formatCrop((Crop) crops.get(i)))
				}, BoxLayout.X_AXIS, 10));
		}
		
		return box;
	}

	/**
	 * Creates a new <code>JScrollPane</code> instance.
	 *
	 * @return JScrollPane
	 */
	private JScrollPane createLayout()
	{
		Container contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		
		// Add in the tiling info
		contentPane.add(createTilingInfoLabels());
		
		// Add in the crop info
		contentPane.add(createCropLabels());
		
		// Create the scrollpane and add the content to it
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(contentPane);
		scrollPane.setBorder(null);
		// With horizontal scrolling off, wide rows are squeezed to the viewport width instead of
		// scrolling sideways.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		return scrollPane;
	}

	/**
	 * Creates a new <code>Box</code> instance.
	 *
	 * @return Box
	 */
	private Box createTilingInfoLabels()
	{
		// All TilingInfo values are read in millimeters and converted by formatString to the
		// chosen units.
		TilingInfo tinfo = template.getTilingInfo();
		Box box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createTitledBorder("Tiling Settings"));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Crop Start"),
			    createValueLabel(formatString(tinfo.getXStartMM(), tinfo.getYStartMM()))
			}, BoxLayout.X_AXIS, 10));

		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Crop End"),
				createValueLabel(formatString(tinfo.getXEndMM(), tinfo.getYEndMM()))
			}, BoxLayout.X_AXIS, 10));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Image Size"),
				createValueLabel(formatString(tinfo.getXTemplateImageMM(), tinfo.getYTemplateImageMM()))
			}, BoxLayout.X_AXIS, 10));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Overlap/Image Gap"),
				createValueLabel(formatString(tinfo.getXTileOverlapMM(), tinfo.getYTileOverlapMM()))
			}, BoxLayout.X_AXIS, 10));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Cut Marks Enabled"),
				createValueLabel(new Boolean(tinfo.getIsTileMark()).toString())
			}, BoxLayout.X_AXIS, 10));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Corner Marks Enabled"),
				createValueLabel(new Boolean(tinfo.getIsImageMark()).toString())
			}, BoxLayout.X_AXIS, 10));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Crop Mark Width"),
				createValueLabel(formatString(tinfo.getCropMarkWidthMM()))
			}, BoxLayout.X_AXIS, 10));
		
		box.add(BoxUtil.alignLeft(new Component[] {
				createTitleLabel("Tile Margins"),
				createValueLabel(formatString(tinfo.getXTileMarginMM(), tinfo.getYTileMarginMM()))
			}, BoxLayout.X_AXIS, 10));
		
		return box;
	}

	/**
	 * Creates a new <code>JLabel</code> instance.
	 *
	 * @param text Type: String
	 * @return JLabel
	 */
	private JLabel createTitleLabel(String text)
	{
		// String.valueOf turns a null title into "null:" instead of throwing.
		JLabel label = new JLabel(new StringBuffer(String.valueOf(text)).append(":").toString());
		label.setForeground(titleColor);
		label.setHorizontalAlignment(SwingConstants.TRAILING);
		// Every title label gets the same width of 125, so the value labels line up in one column.
		DefaultSizes.setLabelSize(label, 125);
		return label;
	}

	/**
	 * Creates a new <code>JLabel</code> instance.
	 *
	 * @param text Type: String
	 * @return JLabel
	 */
	private JLabel createValueLabel(String text)
	{
		return new JLabel(text);
	}

	/**
	 * Creates a new <code>String</code> instance.
	 *
	 * @param crop Type: Crop
	 * @return String
	 */
	private String formatCrop(Crop crop)
	{
		return new StringBuffer("Starts: ").append(formatString(crop.getCutStartXMM(), crop.getCutStartYMM()))
				.append(" Ends: ").append(formatString(crop.getCutEndXMM(), crop.getCutEndYMM())).toString();
	}

	/**
	 * Creates a new <code>String</code> instance.
	 *
	 * @param valueMM Type: double
	 * @return String
	 */
	private String formatString(double valueMM)
	{
		// Values are always stored in millimeters; with units "Millimeters" the conversion is
		// expected to leave them as they are.
		double value = UnitConverter.convert(valueMM, "Millimeters", units);
		// This local shadows the field; this.units holds the unit name and units holds its
		// abbreviation.
		String units = UnitsFormatter.getAbbreviation(this.units);
		return new StringBuffer(String.valueOf(PtFormatter.formatDouble(value))).append(" ").append(units).toString();
	}

	/**
	 * Creates a new <code>String</code> instance.
	 *
	 * @param xValueMM Type: double
	 * @param yValueMM Type: double
	 * @return String
	 */
	private String formatString(double xValueMM, double yValueMM)
	{
		// Both coordinates are converted the same way, giving a string of the form "(x<abbr> , y
		// <abbr>)".
		double xValue = UnitConverter.convert(xValueMM, "Millimeters", units);
		double yValue = UnitConverter.convert(yValueMM, "Millimeters", units);
		String units = UnitsFormatter.getAbbreviation(this.units);
		// The x value is followed by the abbreviation with no space, while the y value has one.
		return new StringBuffer("(").append(PtFormatter.formatDouble(xValue)).append(units).append(" , ")
				.append(PtFormatter.formatDouble(yValue)).append(" ").append(units).append(")").toString();
	}

	/**
	 * Sets the template.
	 *
	 * @param template The template to set.
	 */
	public void setTemplate(TilingTemplate template)
	{
		this.template = template;
	}

	/**
	 * Sets the units.
	 *
	 * @param units The units to set.
	 */
	public void setUnits(String units)
	{
		this.units = units;
	}
}
