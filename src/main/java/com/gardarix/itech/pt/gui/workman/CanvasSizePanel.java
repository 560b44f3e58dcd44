/*
 * Lets the user pick a named media size or type a custom width and height, and applies the result
 * to the shared Media. The combo lists the MediaSize names plus "Custom". Picking an item stores
 * that name, refills the width and height fields from the stored size and resizes the media from
 * those fields. Only "Custom" makes the fields and the check button editable. The panel registers
 * as a scale-units listener so the fields are refilled when units change. Both fields turn red
 * when a value cannot be converted or a side is not above the minimum.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.MediaSize;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class CanvasSizePanel extends JPanel implements ScaleUnitsListener
{
	/**
	 * Shared canvas model: its MediaSize keeps the selected size name and stored size, and it
	 * receives the new size and notifies resize listeners.
	 */
	private Media media;
	private JComboBox sizeCombo;
	private final JButton setSizeButton;
	private final JTextField widthTextField;
	private final JTextField heightTextField;
	/**
	 * Exclusive lower bound in centimetres, compared after conversion: a side of exactly 1 cm is
	 * rejected.
	 */
	private final double MIN_CANVAS_SIZE;
	
	/**
	 * The fields are created before createLayout because the builder methods configure and add
	 * these same instances; the listener is registered last, once sizeCombo exists, since
	 * scaleUnitsChanged reads the combo.
	 */
	public CanvasSizePanel(Media media)
	{
		this.MIN_CANVAS_SIZE = 1D;
		
		this.setSizeButton = new JButton();
		this.widthTextField = new JTextField();
		this.heightTextField = new JTextField();
		
		this.media = media;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		TitledBorder titledBorder = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Canvas Size", TitledBorder.CENTER, TitledBorder.TOP);
		this.setBorder(titledBorder);
		
		JPanel layout = createLayout();
		this.add(layout);
		
		CanvasPreferences.addScaleUnitsListener(this);
	}
	
	private JPanel createInputPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(createTextFieldsPanel());
		panel.add(createSizeButton());
		
		// pushes the fields and button to the left
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
	
	private JPanel createLayout()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		panel.add(Box.createVerticalStrut(10));
		panel.add(createSizeComboPanel());
		panel.add(Box.createVerticalStrut(10));
		panel.add(createInputPanel());
		
		// hack to force vertical alignment
		panel.add(Box.createVerticalGlue());
		
		return panel;
	}
	
	private JButton createSizeButton()
	{
		this.setSizeButton.setIcon(Icon.getIcon("16/round/check_green.gif"));
		this.setSizeButton.setPressedIcon(Icon.getIcon("16/round/pressed/check_green.gif"));
		this.setSizeButton.setToolTipText("Set Canvas Size");
		setButtonSize(setSizeButton);
		this.setSizeButton.setBorderPainted(false);
		this.setSizeButton.setFocusPainted(false);
		this.setSizeButton.setContentAreaFilled(false);
	
		// Applies the typed size to the media first (marking the fields red on bad input), then
		// converts the text again and saves it as the MediaSize stored size if both sides pass the
		// same check.
		this.setSizeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateMediaSize();
				
				double width = UnitConverter.convertToCentimeters(widthTextField.getText());
				double height = UnitConverter.convertToCentimeters(heightTextField.getText());

				if (width > MIN_CANVAS_SIZE && height > MIN_CANVAS_SIZE)
					media.getMediaSize().setStoredSize(new Size2D(width, height));
			}
		});

		return this.setSizeButton;
	}
	
	private JPanel createSizeComboPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		// Items are the MediaSize names in key-set iteration order, with "Custom" always added
		// last.
		Vector v = new Vector();
		Iterator i = MediaSize.keySet().iterator();
		
		while (i.hasNext())
			v.add(i.next());
		
		v.add("Custom");
		
		this.sizeCombo = new JComboBox(v);
		setComponentSize(this.sizeCombo);
		
		// The saved name is selected before the action listener is attached, so this initial fill
		// refreshes the fields without resizing the media.
		this.sizeCombo.setSelectedItem(media.getMediaSize().getStoredSizeName());
		updateComboComponents();
		
		this.sizeCombo.addActionListener(
				new ActionListener() 
				{
					// The fields are refilled first so that updateMediaSize parses the newly
					// selected size rather than the previous text.
					public void actionPerformed(ActionEvent e)
					{
						updateComboComponents();
						updateMediaSize();
					}
				});
		
		JLabel label = new JLabel("Canvas Size:", JLabel.RIGHT);
		setComponentSize(label);
		
		panel.add(label);
		panel.add(this.sizeCombo);
		panel.add(Box.createHorizontalGlue());

		return panel;
	}

	/*
	 * Creates the labels and text fields for the canvas width and height.
	 * @return The populated and organized <javax.swing.JPanel>.
	 */
	private JPanel createTextFieldsPanel()
	{
		JPanel textFieldsPanel = new JPanel();
		
		textFieldsPanel.setLayout(new BoxLayout(textFieldsPanel, BoxLayout.Y_AXIS));
		
		JLabel widthLabel = new JLabel("Width:", JLabel.RIGHT);
		setComponentSize(widthLabel);
		setComponentSize(this.widthTextField);
		Box widthPanel = new Box(BoxLayout.X_AXIS);
		widthPanel.add(widthLabel);
		widthPanel.add(this.widthTextField);
		
		JLabel heightLabel = new JLabel("Height:", JLabel.RIGHT);
		setComponentSize(heightLabel);
		setComponentSize(this.heightTextField);
		Box heightPanel = new Box(BoxLayout.X_AXIS);
		heightPanel.add(heightLabel);
		heightPanel.add(this.heightTextField);
		
		textFieldsPanel.add(widthPanel);
		textFieldsPanel.add(heightPanel);
		
		return textFieldsPanel;
	}
	
	/**
	 * Only reformats the fields; the media size itself is not changed here.
	 */
	public void scaleUnitsChanged()
	{
		updateComboComponents();
	}
	
	private void setButtonSize(JButton button)
	{
		Dimension size = new Dimension(16, 16);
		button.setPreferredSize(size);
		button.setMaximumSize(size);
		button.setMinimumSize(size);
	}
	
	/**
	 * Equal preferred, minimum and maximum sizes keep BoxLayout from stretching labels, fields and
	 * the combo.
	 */
	private void setComponentSize(JComponent component)
	{
		Dimension size = new Dimension(100, 25);
		component.setPreferredSize(size);
		component.setMaximumSize(size);
		component.setMinimumSize(size);
	}

	/**
	 * Records the selected name in MediaSize, reads back its stored size, writes each side into
	 * the fields after passing it through ScaleAppearance.convert, and enables editing only for
	 * "Custom".
	 */
	private void updateComboComponents()
	{
		String item = (String)this.sizeCombo.getSelectedItem();
		media.getMediaSize().setStoredSizeName(item);
		Size2D size = media.getMediaSize().getStoredSize();
		
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false); // no commas, so the set size button can parse the text back
		// Two fraction digits at most, so a side converted to 21.5904 is shown as "21.59".
		format.setMaximumFractionDigits(2);
		
		String width = format.format(ScaleAppearance.convert(size.getWidth()));
		String height = format.format(ScaleAppearance.convert(size.getHeight()));
		this.widthTextField.setText(width);
		this.heightTextField.setText(height);
		
		if (item.equals("Custom"))
		{
			this.widthTextField.setEnabled(true);
			this.heightTextField.setEnabled(true);
			this.setSizeButton.setEnabled(true);
		}
		else
		{
			this.widthTextField.setEnabled(false);
			this.heightTextField.setEnabled(false);
			this.setSizeButton.setEnabled(false);
		}
	}

	/**
	 * Converts both fields to centimetres; a conversion exception or a side not above
	 * MIN_CANVAS_SIZE leads to the catch block, which turns both fields red and leaves the media
	 * unchanged.
	 */
	private void updateMediaSize()
	{
		try
		{
			double widthValue = UnitConverter.convertToCentimeters(this.widthTextField.getText());
			double heightValue = UnitConverter.convertToCentimeters(this.heightTextField.getText());
			
			if (widthValue > MIN_CANVAS_SIZE && heightValue > MIN_CANVAS_SIZE)
			{
				// The size is set before notifying, so resize listeners read the new value.
				this.media.setMediaSizeCM(new Size2D(widthValue, heightValue));
				widthTextField.setBackground(Color.WHITE);
				heightTextField.setBackground(Color.WHITE);
				this.media.notifyResizeListeners();
			}
			else
				throw new Exception("Illegal media size");
		}
		catch(Exception ex)
		{
			widthTextField.setBackground(Color.RED);
			heightTextField.setBackground(Color.RED);
			return;
		}
	}
}
