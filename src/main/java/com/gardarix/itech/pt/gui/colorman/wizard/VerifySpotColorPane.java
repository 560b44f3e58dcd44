/*
 * Shows the name of the match in use, two read-only tables of color differences for each tint
 * percentage, and a Save button that writes the available readings of a color patch table to a CLB
 * file. Callers fill the pane through setMatch, setIterationDeltas, setColorTable and
 * setSaveReadingsPath after createLayout has built the widgets, and Save uses both the color table
 * and the save path. The file chooser and its starting folder are static, so every instance shares
 * them.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbFileFilter;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class VerifySpotColorPane extends DefaultWizardPane {
	/**
	 * Created on the first save and reused by every later save from any instance.
	 */
	private static JFileChooser fileChooser;
	/**
	 * Set by setSaveReadingsPath and applied as the chooser's folder at the start of each save.
	 */
	private static String fileChooserPath;
	private ColorPatchTable colorTable;
	private JLabel matchLabel;
	private JTable origTable;
	private JTable deltasTable;

	public VerifySpotColorPane(Wizard wizard, String title, String description) {
		super(wizard, title, description);
	}

	public JTable createDeltasTable() {
		JTable table = new JTable(new DefaultTableModel(new String[] {"%", "Delta L", "Delta a",
			"Delta b", "Delta-E"}, 0)) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		// One right-aligned renderer is shared by all five columns.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(JLabel.RIGHT);
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);
		table.getColumnModel().getColumn(1).setCellRenderer(renderer);
		table.getColumnModel().getColumn(2).setCellRenderer(renderer);
		table.getColumnModel().getColumn(3).setCellRenderer(renderer);
		table.getColumnModel().getColumn(4).setCellRenderer(renderer);

		return table;
	}

	public Box createLayout() {
		// build the match description
		matchLabel = new JLabel();
		Box box = BoxUtil.alignLeft(new JComponent[] {new JLabel("Match Override: "), matchLabel}, 0, 5);

		// build the deltas table
		origTable = createDeltasTable();
		deltasTable = createDeltasTable();

		// build the save button
		JButton save = new JButton("Save...");
		DefaultSizes.setButtonSize(save);
		save.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				saveReadings();
			}
		});

		return BoxUtil.alignTop(new JComponent[] {
			box,
			BoxUtil.alignLeft(new JLabel("Actual Deltas:")),
			layoutDeltasTable(origTable),
			BoxUtil.alignLeft(new JLabel("Trace Deltas:")),
			layoutDeltasTable(deltasTable),
			BoxUtil.alignLeft(save)
		}, 0, 5);
	}

	public Box layoutDeltasTable(JTable table) {
		JComponent component = new JScrollPane(table);
		// The viewport fits twelve rows: at the default row height of 16 pixels that is 450 by
		// 192. Setting both the preferred and the maximum size keeps the box layout from
		// stretching the table.
		Dimension dimension = new Dimension(450, table.getRowHeight() * 12);
		table.setSize(dimension);
		component.setPreferredSize(dimension);
		component.setMaximumSize(dimension);
		return BoxUtil.alignLeft(component);
	}

	private void loadDeltasTable(JTable table, TreeMap deltas) {
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		int index;
		// Removing row 0 n times empties the model, because each removal shifts the remaining rows
		// up.
		for (int i = 0, n = model.getRowCount(); i < n; i++) {
			model.removeRow(0);
		}
		// The TreeMap gives its Integer keys in ascending order, so rows run from the lowest
		// percentage up. Each value must be a double array with at least four entries for L, a, b
		// and Delta-E: key 50 with {1.2, -0.3, 0.5, 1.3} gives the row 50, 1.2, -0.3, 0.5, 1.3.
		for (Iterator iterator = deltas.keySet().iterator(); iterator.hasNext();) {
			index = ((Integer)iterator.next()).intValue();
			double[] deltaValues = (double[])deltas.get(new Integer(index));
			model.addRow(new Object[] {new Integer(index), new Double(deltaValues[0]), new Double(
				deltaValues[1]), new Double(deltaValues[2]), new Double(deltaValues[3])});
		}
	}

	final void saveReadings() {
		// setup the spectro reader file chooser
		if (fileChooser == null) {
			// create the file chooser
			fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Save Spectro Readings...");
			fileChooser.addChoosableFileFilter(new ClbFileFilter());
		}

		// run the file chooser
		fileChooser.setCurrentDirectory(new File(fileChooserPath));
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			// get the name and make sure it has the correct suffix
			try {
				String name = fileChooser.getSelectedFile().getAbsolutePath();
				// The check ignores case, so report.CLB is kept as it is, while report becomes
				// report.clb.
				if (!name.toUpperCase().endsWith("CLB")) {
					name += ".clb";
				}

				// gather the readings
				Clb clb = ((ColorPatchTableModel)colorTable.getModel()).getAvailableReadings();
				clb.setOriginator("Color Manager (" + ServerProps.SoftwareVersion + ")");

				// write the readings
				ClbWriter.writeClb(clb, name);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Failed to save the readings to the file.", "Save Failed",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void setColorTable(ColorPatchTable colorTable) {
		this.colorTable = colorTable;
	}

	public void setIterationDeltas(TreeMap[] deltas) {
		// The first map fills the Actual Deltas table and the second fills the Trace Deltas table,
		// so the array needs at least two entries.
		loadDeltasTable(origTable, deltas[0]);
		loadDeltasTable(deltasTable, deltas[1]);
	}

	public void setMatch(String name) {
		matchLabel.setText(name);
	}

	public void setSaveReadingsPath(String defaultPath) {
		fileChooserPath = defaultPath;
	}
}
