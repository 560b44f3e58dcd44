/*
 * Builds a dialog that edits the black substitution curves of a color match made from a DataSet.
 * The constructor fetches three curves from the server color utility and hands them to setCurves,
 * which colors and locks them and confines the editable one. It then builds the graph, slider,
 * checkbox and buttons, and fills the slider and checkbox from the server's no-black and
 * max-black-in-neutral values. Recalculate swaps in the server's default curves. Save writes the
 * flag, the break and the curves back, then closes the dialog.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGraph;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroup;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroupDialog;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BlackSubstitutionTool extends JDialog {

	/**
	 * One group shared by every instance, keyed by this class's Class object; the Class is looked
	 * up through classForName on first use and cached in blackSubstitutionToolClass.
	 */
	private static final SmoothCurveGroup curvesGroup = new SmoothCurveGroup(
		(BlackSubstitutionTool.blackSubstitutionToolClass != null) ? BlackSubstitutionTool.blackSubstitutionToolClass : (blackSubstitutionToolClass =
				 classForName("com.gardarix.itech.pt.gui.colorman.tools.BlackSubstitutionTool")));

	SmoothCurveGraph graph;
	private Color maxKcrColor = Color.RED;
	private Color minKcrColor = Color.GREEN;
	private Color kcrColor = Color.BLUE;
	private String maxKcrToolTipText = "<HTML>Maximum K allowed for this match.</HTML>";
	private String minKcrToolTipText = "<HTML>Maximum CMY allowed for this match.</HTML>";
	private String kcrToolTipText =  "<HTML>Change ratio of black to cmy used to<BR>reproduce the neutral component of color.</HTML>";
	SmoothCurve[] curves;
	ColorMatch match;
	JSlider noBlackSlider;
	JCheckBox useMaxBlackInNeutral = new JCheckBox("Max Black in Neutral");
			
	/**
	 * Filled during static initialization by the curvesGroup initializer; as a static field it
	 * starts out null, so the lookup runs once.
	 */
	static Class blackSubstitutionToolClass;	
	
	/**
	 * setCurves must run before createLayout, because createLayout calls reloadCurves, which
	 * iterates curves. The graph and slider calls must come after createLayout, because that is
	 * where graph and noBlackSlider are created. Any server failure propagates out as Exception.
	 */
	public BlackSubstitutionTool(Frame parent, String title, boolean modal, DataSet dataSet) throws Exception {
		super(parent, title, modal);
		
		match = new ColorMatch(dataSet);

		setCurves(ColorUtilClient.getServerColorUtil().getBlackSubstitutionCurves(match));
		getContentPane().add(createLayout());
		
		int noBlack = ColorUtilClient.getServerColorUtil().getNoBlack(match);
		int maxBlackInNeutral = ColorUtilClient.getServerColorUtil().getMaxBlackInNeutral(match);
		graph.setGridBackGroundBreak(noBlack);
		noBlackSlider.setValue(noBlack);
		// Any nonzero server value checks the box; Save always writes back 1 or 0.
		useMaxBlackInNeutral.setSelected(maxBlackInNeutral != 0);
		
		setJMenuBar(createMenuBar());
		
		setSize(450, 615);
		
		/* Center Dialog */
		setLocationRelativeTo(parent);
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so it can be called from a
	 * static field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private Box createButtonLayout() {
		// Captured so the anonymous listeners can reach the dialog, since this inside them refers
		// to the listener.
		final BlackSubstitutionTool tool = this;
		AbstractButton buttonCancel = new JButton("Cancel");
		DefaultSizes.setButtonSize(buttonCancel);
		buttonCancel.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				tool.dispose();
			}
		});
		
		AbstractButton buttonRecalculate = new JButton("Recalculate");
		DefaultSizes.setButtonSize(buttonRecalculate, 120);
		buttonRecalculate.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					// setCurves only restyles and stores the array, so reloadCurves is still
					// needed to swap the graph's curves. noBlackSlider.setValue also fires the
					// change listener, which sets the break and tooltip again.
					setCurves(ColorUtilClient.getServerColorUtil().getDefaultBlackSubstitutionCurves(match));

					int noBlack = ColorUtilClient.getServerColorUtil().getNoBlack(match);
					graph.setGridBackGroundBreak(noBlack);
					noBlackSlider.setValue(noBlack);	
					
					reloadCurves();
				}
				catch (Exception e2) {
					String msg = "Failed to reload black substitution edits";
					JOptionPane.showMessageDialog(tool, msg, "Load Failed", JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(msg, e2);
				}
			}
		});
		
		AbstractButton buttonSave = new JButton("Save");
		DefaultSizes.setButtonSize(buttonSave);
		buttonSave.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The three writes run in sequence. If a later one throws, earlier ones have
					// already been stored and the dialog stays open with an error.
					ColorUtilClient.getServerColorUtil().setMaxBlackInNeutral(match, useMaxBlackInNeutral.isSelected() ? 1 : 0);
					ColorUtilClient.getServerColorUtil().setNoBlack(match, graph.getGridBackGroundBreak());
					ColorUtilClient.getServerColorUtil().setBlackSubstitutionCurves(match, curves);
					tool.dispose();
				}
				catch (Exception e2) {
					String msg = "Failed to save the black substitution edits";
					JOptionPane.showMessageDialog(tool, msg, "Save Failed", JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(msg, e2);
				}
			}
		});

	    // The range runs from 0 to 7 and starts at 0, with the graph break matched to 0. The
	    // constructor later moves both to the server's value.
	    noBlackSlider = new JSlider(JSlider.HORIZONTAL, 0, 7, 0);
		graph.setGridBackGroundBreak(0);

		Box boxSlider = getSliderLayout(noBlackSlider, "No Black Subtraction", "Subtraction Endpoint");
		// Keeps the graph break and the tooltip in step with the slider; moving the knob to 3 sets
		// the break to 3 and the tooltip to "3".
		noBlackSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				graph.setGridBackGroundBreak(noBlackSlider.getValue());
				noBlackSlider.setToolTipText( (new Integer(noBlackSlider.getValue() )).toString() );
		    }
		});

		Box boxRight = BoxUtil.alignRight(new JComponent[] {useMaxBlackInNeutral, buttonCancel, buttonRecalculate, buttonSave, boxSlider}, 0, 5);
		
		return BoxUtil.alignVerticalCenter(new JComponent[] {boxSlider, boxRight});
	}

	private Box createLayout() {
		SmoothCurveAxis axisY = new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
		axisY.setText("Black Percent");
		axisY.setColor(Color.DARK_GRAY);
		
		SmoothCurveAxis axisX = new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
		axisX.setText("More CMY          Ratio CMY to Black          More Black");
		axisX.setColor(Color.DARK_GRAY);
		
		graph = new SmoothCurveGraph(axisY, axisX);
		graph.setBackground(Color.WHITE);
		graph.setGridColor(Color.GRAY);
		graph.setPreferredSize(new Dimension(400, 450));
		graph.setBorder(BorderFactory.createLoweredBevelBorder());
		graph.helperText(true);

		JScrollPane graphScrollPanel = new JScrollPane(graph, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Needs curves already set; the constructor calls setCurves first.
		reloadCurves();
		
		Box box = BoxUtil.alignTop(new JComponent[] { graphScrollPanel, createButtonLayout()}, 0, 5);
		
		return BoxUtil.createPadding(box, 10);
	}
	
	private JMenuBar createMenuBar() {

		JMenu	menu	=	new JMenu("Zoom");

		// When a button that is already selected joins a ButtonGroup that already has a selection,
		// the group deselects it. So only the 100% item ends up checked, even though each item
		// calls setSelected(true). Selecting an item this way does not run its action.
		ButtonGroup group = new ButtonGroup();

		JRadioButtonMenuItem	menuItem	=	new	JRadioButtonMenuItem(new AbstractAction("100%") {
			public void actionPerformed(ActionEvent e) {
				graph.setZoom( 100 );
			}
		});
		menuItem.setSelected(true);
		group.add(menuItem);
		menu.add(menuItem);
		
		menuItem	=	new	JRadioButtonMenuItem(new AbstractAction("200%") {
			public void actionPerformed(ActionEvent e) {
				graph.setZoom( 200 );
			}
		});
		menuItem.setSelected(true);
		group.add(menuItem);
		menu.add(menuItem);
		
		menuItem	=	new	JRadioButtonMenuItem(new AbstractAction("300%") {
			public void actionPerformed(ActionEvent e) {
				graph.setZoom( 300 );
			}
		});
		menuItem.setSelected(true);
		group.add(menuItem);
		menu.add(menuItem);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		return menuBar;
	}
	
	private Box getSliderLayout(JSlider slider, String minLabel, String maxLabel) {

		// Only the two end values are labeled, so the 0..7 slider shows text at 0 and at 7 and
		// nothing between.
		Hashtable labels = new Hashtable();
		labels.put(new Integer(slider.getMinimum()), new JLabel(minLabel));
		labels.put(new Integer(slider.getMaximum()), new JLabel(maxLabel));
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(false);

		slider.setPreferredSize(new Dimension(350, 50));
		return BoxUtil.alignHorizontalCenter(new JComponent[] {slider});
	
	}
	
	private void loadCurves() {
		// Opens a modal chooser over the shared curvesGroup. Load rejects a key that does not
		// exist and leaves the chooser open. Otherwise it replaces the curves, redraws them, and
		// closes the chooser.
		final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Load Curves", true, curvesGroup);
		dialog.setOkButtonText("Load");
		dialog.addOkActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if ( !dialog.doesSelectedKeyExist() ) {
					JOptionPane.showMessageDialog(dialog, "The selection does not exist.", "Invalid Selection", JOptionPane.ERROR_MESSAGE);
					return;
				}

				SmoothCurve[] curves = dialog.getSelectedCurves();
				setCurves( curves );
				reloadCurves();
		
				dialog.dispose();
			}
		});
		
		dialog.setVisible(true);
	}

	/**
	 * Clears the graph and adds each curve in array order (minimum, maximum, editable), then
	 * repaints.
	 */
	final void reloadCurves() {
		graph.removeCurves();
		for ( int x = 0; x < curves.length; x++ ) {
			graph.addCurve( curves[x] );	
		}
		
		graph.repaint();
	}
	
	private void saveCurves() {
		final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Save Curves", true, curvesGroup);
		dialog.setOkButtonText("Save");
		dialog.addOkActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Asks for confirmation only when the chosen key already exists; any answer other
				// than Yes leaves the chooser open and unchanged.
				if ( dialog.doesSelectedKeyExist() ) {
					int result = JOptionPane.showConfirmDialog(dialog, "Are you sure you want to overwrite this curve?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION);
					if ( result != JOptionPane.YES_OPTION ) {
						return;
					}
				}

				dialog.setSelectedCurves(curves);
				dialog.dispose();
			}
		});

		dialog.setVisible(true);
	}

	/**
	 * Expects at least three curves: index 0 is the minimum, 1 the maximum, and 2 the only one
	 * whose points can be dragged. The array itself is kept, so edits made on the graph to curve 2
	 * are what Save sends back.
	 */
	final void setCurves(SmoothCurve[] curves) {
		this.curves	=	curves;
		this.curves[0].setColor(minKcrColor); 		// GREEN = minKCR
		this.curves[0].setCanAddRemovePoints(false);
		this.curves[0].setCanEditPoints(false);
		this.curves[0].setCanEditSlopes(false);

		this.curves[1].setColor(maxKcrColor); 		// RED = maxKCR
		this.curves[1].setCanAddRemovePoints(false);
		this.curves[1].setCanEditPoints(false);
		this.curves[1].setCanEditSlopes(false);

		this.curves[2].setColor(kcrColor); 			// BLUE = KCR
		this.curves[2].setCanAddRemovePoints(false);
		this.curves[2].setCanEditPoints(true);
		this.curves[2].setCanEditSlopes(false);

		this.curves[0].setToolTipText(this.minKcrToolTipText);
		this.curves[1].setToolTipText(this.maxKcrToolTipText );
		this.curves[2].setToolTipText( this.kcrToolTipText );
	
		// structural integrity
		ArrayList pts0 = (ArrayList)this.curves[0].getPoints();
		ArrayList pts1 = (ArrayList)this.curves[1].getPoints();
		ArrayList pts2 = (ArrayList)this.curves[2].getPoints();

		// When the point counts differ, the error is shown and clamping is skipped. The curves
		// stay stored with their colors and edit flags already applied.
		if( !(pts0.size() == pts1.size() && pts0.size() == pts2.size() ) ) {
			JOptionPane.showMessageDialog(this.getFocusOwner(), "Number of black sub points does not match.", "duh", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// limit each editable point to the range between the min and max curves
		for( int i = 0 ; i < pts0.size() ; i++ ) {

			// Point i of the editable curve is pinned in X to the minimum curve's x and may move
			// in Y only between the minimum and maximum curves' y. For example, with the minimum
			// at (20,10) and the maximum at (20,60), the point stays at x 20 and moves from y 10
			// to 60.
			SmoothCurvePoint activePoint = this.curves[2].getPoint(i);
			activePoint.setXRange(this.curves[0].getPoint(i).getX(),this.curves[0].getPoint(i).getX() );
			activePoint.setYRange( this.curves[0].getPoint(i).getY(),this.curves[1].getPoint(i).getY() );
	
		}
	
	}
	

}
