/*
 * Builds the Tiling preferences panel: a list of three tiling parts (Tile, Overlap, Underlap), an
 * optional restore button, and a color chooser that stays hidden until a list entry is selected.
 * Selecting an entry loads that part's current color from TilingAppearance into the chooser.
 * Changing the chooser's color writes it back to the same part and repaints the shared
 * TilingPreview. The list, chooser and chooser panel are fields because each listener reaches the
 * other side's widgets, and the chooser fields are only assigned after the list and its listener
 * are built.
 */
package com.gardarix.itech.pt.gui.workman.pref;

import com.gardarix.itech.pt.gui.workman.TilingAppearance;
import com.gardarix.itech.pt.gui.workman.TilingPreview;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TilingPreferences extends JPanel {
	/**
	 * Supplied by the caller and repainted after every color change or factory restore, so new
	 * colors show at once.
	 */
	private TilingPreview preview;
	/**
	 * Its entry strings are compared against literal names in both listeners, so renaming an entry
	 * means changing those comparisons too.
	 */
	private JList list;
	private JColorChooser colorChooser;
	private JPanel colorChooserPanel;
	
	public TilingPreferences(TilingPreview tilingPreview) {
		this.preview = tilingPreview;
		
		createLayout();
	}

	private JPanel createColorChooser() {
		colorChooserPanel = new JPanel();
		colorChooserPanel.setLayout(new BoxLayout(colorChooserPanel, BoxLayout.X_AXIS));
		// Preferred, minimum and maximum are all 500x300, so BoxLayout gives the chooser panel
		// exactly that size.
		Dimension d = new Dimension(500,300);
		colorChooserPanel.setPreferredSize(d);
		colorChooserPanel.setMaximumSize(d);
		colorChooserPanel.setMinimumSize(d);
		colorChooserPanel.setVisible(false);
		
		colorChooser = new JColorChooser();
		colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The selection is read when the color changes, so the edit goes to whichever
				// entry is selected then. Any entry other than Tile or Overlap falls through to
				// the underlap color.
				if (((String) list.getSelectedValue()).equals("Tile")) {
					TilingAppearance.setTileColor(colorChooser.getColor());
				} else if (((String) list.getSelectedValue()).equals("Overlap")) {
					TilingAppearance.setOverlapColor(colorChooser.getColor());					
				} else {
					TilingAppearance.setUnderlapColor(colorChooser.getColor());
				}
				preview.repaint();
			}
		});
		colorChooserPanel.add(colorChooser);
		
		return colorChooserPanel;
	}

	private JPanel createComponents() {
		JPanel c = new JPanel();
		c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));
						
		c.add(createSelectorPanel());
		c.add(Box.createHorizontalStrut(50));
		c.add(createColorChooser());
		
		// The trailing glue takes up spare width, so the selector and chooser stay packed to the
		// left.
		c.add(Box.createHorizontalGlue());
		
		return c;
	}

	private void createLayout() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		TitledBorder border = new TitledBorder(new MatteBorder(1,1,1,1,Color.LIGHT_GRAY), "Tiling");
		border.setTitlePosition(TitledBorder.TOP);
		setBorder(border);
				
		setPreferredSize(new Dimension(700,400));
		setMinimumSize(new Dimension(0,0));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		
		add(Box.createVerticalStrut(30));
		add(createComponents());
		add(Box.createVerticalStrut(10));
		add(Box.createVerticalGlue());
	}
	
	private JPanel createListPanel() {
		JPanel listPanel = new JPanel();
		
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));
		String[] s = { "Tile", "Overlap", "Underlap" };
		list = new JList(s);
		// Single-interval mode still allows a contiguous range; getSelectedValue then returns the
		// lowest selected row, and both listeners act on that row only.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.addListSelectionListener(createSelectionListener());
		Dimension d = new Dimension(100,300);
		list.setPreferredSize(d);
		list.setMaximumSize(d);
		list.setMinimumSize(d);
		listPanel.add(list);
		
		// The restore button is offered only when TilingAppearance reports that factory settings
		// exist.
		if (TilingAppearance.isFactorySettingsAvailable()) {
			listPanel.add(Box.createHorizontalStrut(5));
			listPanel.add(createRestoreButton());
		}
		
		listPanel.add(Box.createHorizontalGlue());
		
		return listPanel;
	}
	
	private JButton createRestoreButton() {
		JButton b = new JButton(Icon.getIcon("16/round/rotate_ccw_dark_red.gif"));
		b.setPressedIcon(Icon.getIcon("16/round/pressed/rotate_ccw_dark_red.gif"));
		b.setToolTipText("Restore Factory Settings");
		setButtonSize(b);
		b.setBorderPainted(false);
		b.setFocusPainted(false);
		b.setContentAreaFilled(false);
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TilingAppearance.restoreFactorySettings();
				preview.repaint();
			}
		});
	
		return b;
	}

	private ListSelectionListener createSelectionListener() {
		return new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// An index of -1 means the selection was cleared, so the chooser is hidden rather
				// than left editing no entry.
				if (list.getSelectedIndex() == -1) {
					colorChooserPanel.setVisible(false);
					
					return;
				}
				
				// Loading the chooser may fire its change listener; by then the list already
				// points at the new entry, so the color written back is the one just read.
				if (((String) list.getSelectedValue()).equals("Tile")) {
					colorChooser.setColor(TilingAppearance.getTileColor());
				} else if (((String) list.getSelectedValue()).equals("Overlap")) {
					colorChooser.setColor(TilingAppearance.getOverlapColor());					
				} else {
					colorChooser.setColor(TilingAppearance.getUnderlapColor());
				}
				
				// Shown only after the color is loaded, so the chooser never appears with the
				// previous entry's color.
				colorChooserPanel.setVisible(true);
			}
		};
	}

	private JPanel createSelectorPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JLabel label = new JLabel("Specify a color for:", SwingConstants.LEFT);
		Container b = new Box(BoxLayout.X_AXIS);
		b.add(label);
		b.add(Box.createHorizontalGlue());
		
		panel.add(b);		
		panel.add(createListPanel());
		panel.add(Box.createVerticalGlue());
		
		return panel;
	}

	private void setButtonSize(JButton b) {
		Dimension d = new Dimension(16,16);
		b.setPreferredSize(d);
		b.setMaximumSize(d);
		b.setMinimumSize(d);
	}
}
