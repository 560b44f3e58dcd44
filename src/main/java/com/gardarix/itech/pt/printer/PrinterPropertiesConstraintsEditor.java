/*
 * Builds a scrolling column of constraint panels, one for each visible user setting of a
 * PrinterProperties. The setting's feature set type decides whether it gets a pick panel or a
 * range panel. Each panel is stored in widgets under its setting key as it is created. save later
 * walks that map, looks each key up again in the same properties, and writes the panel values back
 * into the setting's feature set. Nothing reaches a file until the caller writes the properties.
 */
package com.gardarix.itech.pt.printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

class PrinterPropertiesConstraintsEditor extends JPanel {
	PrinterProperties props;
	
	/**
	 * Constraint panels keyed by setting key
	 */
	Map widgets;
	
	public PrinterPropertiesConstraintsEditor(PrinterProperties props) {
		this.props = props;
		this.widgets = new HashMap();
		createLayout();
	}
	
	private JScrollPane createComponents() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		List settings = props.getUserSettings();
		for (Iterator iter = settings.iterator(); iter.hasNext();) {
			Setting setting = (Setting) iter.next();
			// Hidden settings get no panel and no widgets entry, so save leaves them untouched. A
			// visible setting of any other feature set type gets only the spacing strut.
			if (setting.isVisible()) {
				if (setting.getFeatureSet() instanceof Pick)
					panel.add(createPickPanel(setting));
				else if (setting.getFeatureSet() instanceof Range)
					panel.add(createRangePanel(setting));
				panel.add(Box.createVerticalStrut(5));
			}
		}
		
		return new JScrollPane(panel);
		
	}
	
	private void createLayout() {
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(createComponents());
		
	}
	
	private PickConstraintsPanel createPickPanel(Setting setting) {
		// Copies the available values into a fresh list so the panel does not hold the pick's own
		// list.
		List available = new ArrayList();
		Pick pick = (Pick) setting.getFeatureSet();
		for (Iterator iter = pick.getAvailableValues().iterator(); iter
				.hasNext();) {
			Object element = iter.next();
			available.add(element);
		}
		PickConstraintsPanel pcPanel = new PickConstraintsPanel(available,
				pick.getPickSelection());
		widgets.put(setting.getKey(), pcPanel);
		
		pcPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.LOWERED)
				, setting.getName(), TitledBorder.LEFT, TitledBorder.TOP));
		
		return pcPanel;
	}
	
	private RangeConstraintsPanel createRangePanel(Setting setting) {
		Range range = (Range) setting.getFeatureSet();
		RangeConstraintsPanel rcPanel = null;
		Printer.LOGGER.debug(new StringBuffer().append("Getting a Range for the property: ").append(setting.getKey()).toString());
		double min = 0, max = 0, def = 0;
		int imin = 0, imax = 0, idef = 0;
		// display type 0 holds Integer values, otherwise Double values
		if (range.getDisplayType() == 0) {
			
			imin = ((Integer) range.getDisplayMin()).intValue();
			imax = ((Integer) range.getDisplayMax()).intValue();
			// Starts the default at the minimum and uses the stored selection only when it lies
			// inside the range, so a selection outside the range is replaced by the minimum.
			idef = imin;
			if (!range.isRangeSelectionOutsideRange())
				idef = ((Integer) range.getDisplayRangeSelection()).intValue();
			
			Printer.LOGGER.debug(new StringBuffer().append("min=").append(imin).
					append(", max=").append(imax).append(", default=").
					append(idef).toString());
			
			rcPanel = new RangeConstraintsPanel(
					imin, imax, idef);
		} else {
			min = ((Double) range.getDisplayMin()).doubleValue();
			max = ((Double) range.getDisplayMax()).doubleValue();
			// Applies the same fallback to the minimum as the integer branch.
			def = min;
			if (!range.isRangeSelectionOutsideRange())
				def = ((Double) range.getDisplayRangeSelection())
				.doubleValue();
			
			Printer.LOGGER.debug(new StringBuffer().append("min=").append(min).
					append(", max=").append(max).append(", default=").
					append(def).toString());
			
			rcPanel = new RangeConstraintsPanel(
					min, max, def);
		}
		widgets.put(setting.getKey(), rcPanel);
		// The title joins the setting name with the range's display units.
		rcPanel.setBorder(
				new TitledBorder(new BevelBorder(BevelBorder.LOWERED)
						, new StringBuffer().append(setting.getName()).
						append(" ").append(range.getDisplayUnits()).toString(),
						TitledBorder.LEFT, TitledBorder.TOP));
		
		return rcPanel;
	}
	
	public static void main(String[] args) {
		try {
			// Opens a frame for a fixed properties file; any failure is logged.
			PrinterProperties props = PrinterProperties.readFile("E:\\downloads\\RGR_PRP_STUFF\\ENHANCED_GLOSS.prp");
			JFrame frame = new JFrame(PrinterPropertiesConstraintsEditor.class.
					getSimpleName());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(new PrinterPropertiesConstraintsEditor(
					props));
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			Printer.LOGGER.error(PrinterPropertiesConstraintsEditor.class.getSimpleName() + " Failed", e);
		}
		
	}
	
	/**
	 * Writes the values of the editor panels back into the settings of the
	 * PrinterProperties associated with this editor.
	 */
	public void save() {
		
		// Iterates over widget keys rather than all settings, so only settings that got a panel
		// are written back.
		Iterator i = widgets.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Setting setting = props.get(key);
			if (setting.getFeatureSet() instanceof Pick) {
				Pick pick = (Pick) setting.getFeatureSet();
				PickConstraintsPanel pcPanel = (PickConstraintsPanel) widgets.
				get(key);
				
				// The panel's selected list becomes the new set of available values, and its
				// chosen default becomes the new pick selection.
				pick.setAvailableValues(pcPanel.getSelectedList());
				pick.setPickSelection(pcPanel.getSelectedDefaultValue());
			}
			else {
				Range range = (Range) setting.getFeatureSet();
				RangeConstraintsPanel rcPanel = (RangeConstraintsPanel) widgets.get(key);
				
				// shift the available limits in proportion to the change of the display limits
				if (range.getDisplayType() == 0) {
					// The available limits move by the same fraction of their span as the panel's
					// limits moved relative to the old display span. Example: display 0..100
					// edited to 20..80 gives offsets 20 and -20. With available 0..200 the span is
					// 200, so availMin becomes 0+200*0.2=40 and availMax becomes
					// 200+200*(-0.2)=160.
					int dispMin = ((Integer)range.getDisplayMin()).intValue();
					int dispMax = ((Integer)range.getDisplayMax()).intValue();
					// A zero display span divides by zero; the integer branch then rounds an
					// infinite or NaN result to int.
					int dispRange = dispMax-dispMin;
					int selectedMinOffset = ((Integer)rcPanel.getMinimum()).intValue()-dispMin;
					int selectedMaxOffset = ((Integer)rcPanel.getMaximum()).intValue()-dispMax;
					int availMin = ((Integer)range.getAvailableMin()).intValue();
					int availMax = ((Integer)range.getAvailableMax()).intValue();
					int availRange = ((Integer)range.getAvailableMax()).intValue()
					-((Integer)range.getAvailableMin()).intValue();
					
					// Casts to double before dividing so integer division does not cut the
					// fraction to zero, then rounds the shifted limit to the nearest int.
					range.setAvailableMin(new Integer((int)Math.round(availMin+
							availRange*((double)selectedMinOffset/dispRange))));
					range.setAvailableMax(new Integer((int)Math.round(availMax+
							availRange*((double)selectedMaxOffset/dispRange))));
				}
				else {
					double dispMin = ((Double)range.getDisplayMin()).doubleValue();
					double dispMax = ((Double)range.getDisplayMax()).doubleValue();
					double dispRange = dispMax-dispMin;
					double selectedMinOffset = ((Double)rcPanel.getMinimum()).
					doubleValue()-dispMin;
					double selectedMaxOffset = ((Double)rcPanel.getMaximum()).
					doubleValue()-dispMax;
					double availMin = ((Double)range.getAvailableMin()).doubleValue();
					double availMax = ((Double)range.getAvailableMax()).doubleValue();
					double availRange = ((Double)range.getAvailableMax()).
					doubleValue()-((Double)range.getAvailableMin()).doubleValue();
					// The double branch keeps the shifted limits unrounded.
					Double newAvailMin = new Double(availMin+availRange*
							(selectedMinOffset/dispRange));
					Double newAvailMax = new Double(availMax+availRange*
							(selectedMaxOffset/dispRange));
					range.setAvailableMin(newAvailMin);
					range.setAvailableMax(newAvailMax);
				}
				
				// Runs after the shift because the shift reads the old display limits, which these
				// calls overwrite.
				range.setDisplayMin(rcPanel.getMinimum());
				range.setDisplayMax(rcPanel.getMaximum());
				range.setDisplayRangeSelection(rcPanel.getDefault());
			}
		}
	}

}
