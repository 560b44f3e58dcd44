package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.RemoteColorUtil;
import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DoubleDocument;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Allows users to select a color.
 * 
 */
public class ColorChooserPanel extends JPanel {
	
	/** The L field for the LAB format in the panel */
	private JTextField lab_lText = new JTextField();

	/** The A field for the LAB format in the panel */
	private JTextField lab_aText = new JTextField();

	/** The B field for the LAB format in the panel */
	private JTextField lab_bText = new JTextField();

	/** The C field for the CMYK format in the panel */
	private JTextField cmyk_cText = new JTextField();

	/** The M field for the CMYK format in the panel */
	private JTextField cmyk_mText = new JTextField();

	/** The Y field for the CMYK format in the panel */
	private JTextField cmyk_yText = new JTextField();

	/** The K field for the CMYK format in the panel */
	private JTextField cmyk_kText = new JTextField();

	/** The R field for the red format in the panel */
	private JTextField rgb_rText = new JTextField();

	/** The G field for the green format in the panel */
	private JTextField rgb_gText = new JTextField();

	/** The B field for the blue format in the panel */
	private JTextField rgb_bText = new JTextField();

	/** Checkbox indicating if the color is displayed in the patchPanel */
	private JCheckBox previewCheck = new JCheckBox("Preview", true);

	/** The panel with the color indicator */
	private JPanel patchPanel = new JPanel();
	
	/** Displays the main gradation strip */
	private ColorGradient gradient = new ColorGradient();
	
	/** The original color to be edited */
	private Color rgbOrig = null;
	
	/** The color currently selected represented in RGB format */
	private Color rgb = Color.BLACK;

	/** The color currently selected represented in LAB format */
	private LabPoint lab = new LabPoint(0.0, 0.0, 0.0);

	/** The color currently selected represented in CMYK format */
	private CMYKPoint cmyk = new CMYKPoint(255, 255, 255, 255);
	
	/** Used to indicate if the program is updating the current display */
	private boolean updatingColorView = false;
	
	
	/** The default constructor */
	public ColorChooserPanel() {
		// Struts give 15 pixels of space above and below the grid.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(15));
		add(createLayout());		
		add(Box.createVerticalStrut(15));
	}
	
	
	/**
	 * Returns the selected color in RGB form.
	 */
	public Color getRgb() {
		return rgb;
	}
	
	
	/**
	 * The original colour is captured when the box is shown, so call this after the starting
	 * colour is set for the "Preview" toggle to revert to it.
	 */
	public void enablePreviewCheckBox(boolean pEnabled) {
		previewCheck.setVisible(pEnabled);
		if (pEnabled) {
			rgbOrig = getRgb();
		}
	}
	
	
	/**
	 * Sets the displayed color in RGB form.
	 */
	public void setRgb(Color pRgb) {
		setRgb(pRgb, true);
	}
	

	/**
	 * Sets the displayed color in RGB form.
	 */
	private void setRgb(Color pRgb, boolean pUpdateTextFields) {
		// Both conversions run before any field is assigned, so a failed remote call leaves rgb,
		// lab and cmyk unchanged and only logs the error.
		try {
			RemoteColorUtil colorUtil = ColorUtilClient.getServerColorUtil();
			LabPoint labTemp = roundLab(colorUtil.rgbToLab(pRgb));
			CMYKPoint cmykTemp = colorUtil.rgbToEstimateCmyk(pRgb);
			rgb = pRgb;
			lab = labTemp;
			cmyk = cmykTemp;
			// pUpdateTextFields false skips rewriting the RGB fields the user is typing in, which
			// would otherwise replace their text mid-edit.
			updateColorView(pUpdateTextFields, true, true);
		} catch (Exception e) {
			ColorUtil.LOGGER.error("Failed to set RGB", e);
		}
	}

	
	/**
	 * Returns the selected color in Cmyk form.
	 */
	public CMYKPoint getCmyk() {
		return cmyk;
	}


	/**
	 * Sets the displayed color in Cmyk form.
	 */
	public void setCmyk(CMYKPoint pCmyk) {
		setCmyk(pCmyk, true);
	}
	

	/**
	 * Sets the displayed color in Cmyk form.
	 */
	private void setCmyk(CMYKPoint pCmyk, boolean pUpdateTextFields) {
		try {
			RemoteColorUtil colorUtil = ColorUtilClient.getServerColorUtil();
			Color rgbTemp = colorUtil.cmykToEstimateRgb(pCmyk);
			LabPoint labTemp = roundLab(colorUtil.rgbToLab(rgbTemp));
			cmyk = pCmyk;
			rgb = rgbTemp;
			lab = labTemp;
			// Only the CMYK fields can be skipped, for the same reason as in setRgb.
			updateColorView(true, true, pUpdateTextFields);
		} catch (Exception e) {
			ColorUtil.LOGGER.error("Failed to set CMYK", e);
		}
	}
	
	
	/**
	 * Returns the selected color in Lab form.
	 */
	public LabPoint getLab() {
		return lab;
	}


	/**
	 * Rounds a double to the desired number of decimal places.
	 */
	private static double roundDouble(double pValue) {
		// The value goes through the shared text formatter and back, so stored Lab values carry
		// the same decimals as shown elsewhere.
		return Double.parseDouble(PtFormatter.formatDouble(pValue));
	}
	

	/**
	 * Rounds a Lab double to the desired number of decimal places.
	 */
	private static LabPoint roundLab(LabPoint pLab) {
		return new LabPoint(
			roundDouble(pLab.getL()),
			roundDouble(pLab.getA()),
			roundDouble(pLab.getB()));
	}
	
	
	/**
	 * Sets the displayed color in Lab form.
	 */
	public void setLab(LabPoint pLab) {
		setLab(pLab, true);
	}

	/**
	 * Sets the displayed color in Lab form.
	 */
	public void setLab(LabPoint pLab, boolean pUpdateTextFields) {
		try {
			RemoteColorUtil colorUtil = ColorUtilClient.getServerColorUtil();
			Color rgbTemp = colorUtil.labToRgb(pLab);
			CMYKPoint cmykTemp = colorUtil.rgbToEstimateCmyk(rgbTemp);
			// The unrounded point is what gets converted; only the stored copy is rounded.
			lab = roundLab(pLab);
			rgb = rgbTemp;
			cmyk = cmykTemp;
			updateColorView(true, pUpdateTextFields, true);
		} catch (Exception e) {
			ColorUtil.LOGGER.error("Failed to set Lab", e);
		}
	}


	/**
	 * Updates the display of the color components and flags the display as
	 * having been updated.
	 */
	private void updateColorView(boolean pUpdateRgb, boolean pUpdateLab,
							boolean pUpdateCmyk) {
		// Set while writing fields so the document listeners ignore programmatic changes; without
		// it each setText would trigger another conversion and loop.
		updatingColorView = true;
		if (pUpdateRgb) {
			rgb_rText.setText(String.valueOf(rgb.getRed()));
			rgb_gText.setText(String.valueOf(rgb.getGreen()));
			rgb_bText.setText(String.valueOf(rgb.getBlue()));
		}
		if (pUpdateLab) {
			lab_lText.setText(String.valueOf(lab.getL()));
			lab_aText.setText(String.valueOf(lab.getA()));
			lab_bText.setText(String.valueOf(lab.getB()));
		}
		if (pUpdateCmyk) {
			cmyk_cText.setText(String.valueOf(cmyk.getC()));
			cmyk_mText.setText(String.valueOf(cmyk.getM()));
			cmyk_yText.setText(String.valueOf(cmyk.getY()));
			cmyk_kText.setText(String.valueOf(cmyk.getK()));
		}
		updatePreview();
		// The gradient's hue follows the current colour after every change, from any source.
		gradient.setHue(rgb);
		updatingColorView = false;
	}
	

	/**
	 * Updates the color preview.
	 */
	private void updatePreview() {
		// With preview unchecked and an original known, the patch keeps the original colour;
		// otherwise it shows the current one.
		if (!previewCheck.isSelected() && rgbOrig != null) {
			patchPanel.setBackground(rgbOrig);
		} else {
			patchPanel.setBackground(rgb);
		}
	}
	
	
	/**
	 * Creates and lays out the panel.
	 */
	private JPanel createLayout() {
		JPanel p = new JPanel(new GridLayout(1, 2));
		p.add(createSelectionLayout());
		p.add(createEntryLayout());
		return p;
	}
	
	
	/**
	 * Creates the "palette selection" side of the layout.
	 */
	private Box createSelectionLayout() {
		// Picking from the gradient sets the colour; picking from the spectrum only changes the
		// gradient's hue.
		gradient.addListener(new ColorSelectionListener() {
			public void colorSelected(Color c) {
				setRgb(c);
			}	
		});
		
		ColorSpectrum spectrum = new ColorSpectrum();
		spectrum.addListener(new ColorSelectionListener() {
			public void colorSelected(Color c) {
				gradient.setHue(c);
			}		
		});
		
		previewCheck.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				updatePreview();
			}
		});		
		// Hidden until enablePreviewCheckBox(true) is called.
		previewCheck.setVisible(false);
		
		Box b = BoxUtil.alignLeft(new JComponent[] { gradient, spectrum }, BoxLayout.X_AXIS, 5);
			
		return BoxUtil.alignTop(
			new JComponent[] {
					b,
					BoxUtil.alignLeft(previewCheck)
				},
			BoxLayout.X_AXIS,
			5);
	}

	
	/**
	 * Creates the "entry boxes" side of the layout.
	 */
	private JPanel createEntryLayout() {
		patchPanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel entryPanel = new JPanel(new GridLayout(2, 2));
		entryPanel.add(createLabLayout());
		entryPanel.add(createCMYKLayout());
		entryPanel.add(createRGBLayout());		
		entryPanel.add(BoxUtil.createPadding(patchPanel, 15));
		return entryPanel;
	}
	
	
	/**
	 * Sets the document for the Lab color display.
	 */
	private void setLabDocument(final JTextField pTextField, final int pIndex, double pMin, double pMax) {
		Document doc = new DoubleDocument(pMin, pMax);
		doc.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e) {
				updateLab(e);
			}
			public void removeUpdate(DocumentEvent e) {
				updateLab(e);
			}
			public void updateLab(DocumentEvent e) {
				if (!updatingColorView) {
					try {
						// An empty or partial entry such as "-" fails to parse and the exception
						// is silently ignored, leaving the colour unchanged.
						double value = Double.parseDouble(
							e.getDocument().getText(0, e.getDocument().getLength()));
						double l = pIndex == 0 ? value : lab.getL();
						double a = pIndex == 1 ? value : lab.getA();
						double b = pIndex == 2 ? value : lab.getB();
						final LabPoint newLab = new LabPoint(l, a, b);
						// Deferred because the document is still being mutated inside this
						// notification; setLab writes other fields, which cannot be done from
						// here.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setLab(newLab, false);
							}
						});
					} catch (Exception ee) {}
				}
			}
		});
		pTextField.setDocument(doc);
		pTextField.addFocusListener(new FocusAdapter() {
			// On leaving the field its text is reset to the stored value, discarding anything that
			// did not parse.
			public void focusLost(FocusEvent e) {
				updatingColorView = true;
				if (pIndex == 0) {
					pTextField.setText(Double.toString(lab.getL()));
				} else if (pIndex == 1) {
					pTextField.setText(Double.toString(lab.getA()));
				} else if (pIndex == 2) {
					pTextField.setText(Double.toString(lab.getB()));
				}
				updatingColorView = false;
			}
		});
	}
	
	
	/**
	 * Creates the Lab color format for the entry boxes.
	 */
	private Box createLabLayout() {
		Box lab_lBox = formatTextField("L", lab_lText);
		Box lab_aBox = formatTextField("a", lab_aText);
		Box lab_bBox = formatTextField("b", lab_bText);

		// Index 0, 1 and 2 pick L, a and b. The document bounds of -500 to 500 are wider than the
		// -127 to 127 in the tooltips.
		setLabDocument(lab_lText, 0, 0, 100);
		setLabDocument(lab_aText, 1, -500, 500);
		setLabDocument(lab_bText, 2, -500, 500);

		lab_lText.setToolTipText("Lightness: Enter a value from 0 to 100");
		lab_aText.setToolTipText("Red/Green: Enter a value from -127 to 127");
		lab_bText.setToolTipText("Yellow/Blue: Enter a value from -127 to 127");

		return BoxUtil.alignTop(
			new JComponent[] {
					lab_lBox,
					lab_aBox,
					lab_bBox
				},
			BoxLayout.X_AXIS,
			5);
	}
	
	
	/**
	 * Sets the document for the RGB color display.
	 */
	private void setRGBDocument(final JTextField pTextField, final int pIndex) {
		// Each channel is limited to 0..255 by the document, so new Color(r, g, b) gets values in
		// range.
		Document doc = new IntegerDocument(0, 255);
		doc.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e) {
				updateRgb(e);
			}
			public void removeUpdate(DocumentEvent e) {
				updateRgb(e);
			}
			public void updateRgb(DocumentEvent e) {
				if (!updatingColorView) {
					try {
						int value = Integer.parseInt(
							e.getDocument().getText(0, e.getDocument().getLength()));
						int r = pIndex == 0 ? value : rgb.getRed();
						int g = pIndex == 1 ? value : rgb.getGreen();
						int b = pIndex == 2 ? value : rgb.getBlue();
						final Color newRgb = new Color(r, g, b);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setRgb(newRgb, false);
							}
						});
					} catch (Exception ee) {}
				}
			}
		});
		pTextField.setDocument(doc);
		pTextField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (pIndex == 0) {
					pTextField.setText(Integer.toString(rgb.getRed()));
				} else if (pIndex == 1) {
					pTextField.setText(Integer.toString(rgb.getGreen()));
				} else if (pIndex == 2) {
					pTextField.setText(Integer.toString(rgb.getBlue()));
				}
			}
		});
	}
	
	
	/**
	 *	Creates the RGB color format for the entry boxes. 
	 */
	private Box createRGBLayout() {
		Box rgb_rBox = formatTextField("R", rgb_rText);
		Box rgb_gBox = formatTextField("G", rgb_gText);
		Box rgb_bBox = formatTextField("B", rgb_bText);

		setRGBDocument(rgb_rText, 0);
		setRGBDocument(rgb_gText, 1);
		setRGBDocument(rgb_bText, 2);

		rgb_rText.setToolTipText("Red: Enter a value from 0 to 255");
		rgb_gText.setToolTipText("Green: Enter a value from 0 to 255");
		rgb_bText.setToolTipText("Blue: Enter a value from 0 to 255");
		
		return BoxUtil.alignTop(
			new JComponent[] { rgb_rBox, rgb_gBox, rgb_bBox },
			BoxLayout.X_AXIS,
			5);
	}
	
	
	/**
	 * Sets the document for the CMYK color display.
	 */
	private void setCMYKDocument(final JTextField pTextField, final int pIndex) {
		// CMYK components are entered in 0..255, the same scale as RGB, not percentages.
		Document doc = new IntegerDocument(0, 255);
		doc.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e) {
				updateCmyk(e);
			}	
			public void removeUpdate(DocumentEvent e) {
				updateCmyk(e);
			}
			public void updateCmyk(DocumentEvent e) {
				if (!updatingColorView) {
					try {
						int value = Integer.parseInt(
							e.getDocument().getText(0, e.getDocument().getLength()));
						int c = pIndex == 0 ? value : cmyk.getC();
						int m = pIndex == 1 ? value : cmyk.getM();
						int y = pIndex == 2 ? value : cmyk.getY();
						int k = pIndex == 3 ? value : cmyk.getK();
						final CMYKPoint newCmyk = new CMYKPoint(c, m, y, k);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setCmyk(newCmyk, false);
							}
						});
					} catch (Exception ee) {}
				}
			}
		});
		pTextField.setDocument(doc);
		pTextField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updatingColorView = true;
				switch (pIndex) {
				case 0:
					pTextField.setText(Integer.toString(cmyk.getC()));
					break;
				case 1:
					pTextField.setText(Integer.toString(cmyk.getM()));
					break;
				case 2:
					pTextField.setText(Integer.toString(cmyk.getY()));
					break;
				case 3:
					pTextField.setText(Integer.toString(cmyk.getK()));
					break;
				}
				updatingColorView = false;
			}
		});
	}
	
	
	/**
	 * Creates the CMYKPoint color format for the entry boxes.
	 */
	private Box createCMYKLayout() {
		Box cmyk_cBox = formatTextField("C", cmyk_cText);
		Box cmyk_mBox = formatTextField("M", cmyk_mText);
		Box cmyk_yBox = formatTextField("Y", cmyk_yText);
		Box cmyk_kBox = formatTextField("K", cmyk_kText);

		setCMYKDocument(cmyk_cText, 0);
		setCMYKDocument(cmyk_mText, 1);
		setCMYKDocument(cmyk_yText, 2);
		setCMYKDocument(cmyk_kText, 3);
				
		cmyk_cText.setToolTipText("Cyan: Enter a value from 0 to 255");
		cmyk_mText.setToolTipText("Magenta: Enter a value from 0 to 255");
		cmyk_yText.setToolTipText("Yellow: Enter a value from 0 to 255");
		cmyk_kText.setToolTipText("Black: Enter a value from 0 to 255");

		return BoxUtil.alignTop(
			new JComponent[] {
					cmyk_cBox,
					cmyk_mBox,
					cmyk_yBox,
					cmyk_kBox
				},
			BoxLayout.X_AXIS,
			5);
	}
	
	
	/**
	 * Helper method that formats JTextField for use in the entry panel.
	 */
	private Box formatTextField(String pLabel, JTextField pTextField) {
		// A fixed 50x25 size stops BoxLayout from stretching the fields to fill the cell.
		Dimension size = new Dimension(50, 25);
		pTextField.setPreferredSize(size);
		pTextField.setMaximumSize(size);
		return BoxUtil.alignRight(
			new JComponent[] {
					new JLabel(pLabel),
					pTextField
				},
			BoxLayout.X_AXIS,
			5);
	}
}
