/*
 * Lets an administrator move targets between an inactive list and an active list, and saves each
 * move on the server through enableTchrs. The constructor builds the three-column layout first and
 * then fills both list models from the server's target data set. Each list's selection listener
 * enables the arrow button that moves items out of that list. Both arrow handlers call the server
 * before they change the local models, so if the call fails the lists stay as they were and the
 * error is only logged.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TargetConfigurationPanel extends JPanel {
	private JList inactiveList;

	private JList activeList;

	private JButton makeActiveButton;

	private JButton makeInactiveButton;

	/**
	 * Order matters: fillLists writes into activeList and inactiveList, which stay null until
	 * createLayout has built them.
	 */
	public TargetConfigurationPanel() {
		createLayout();
		fillLists();
	}

	private ListSelectionListener createActiveListSelectionListener() {
		return new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent event) {
				// getSelectedIndex returns -1 when nothing is selected, so the "make inactive"
				// button is enabled only while at least one active entry is selected.
				makeInactiveButton.setEnabled(activeList.getSelectedIndex() >= 0);
			}
		};
	}

	private JPanel createActiveTargetList() {
		final JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Active", TitledBorder.CENTER,
				TitledBorder.CENTER));
		// The button handlers and fillLists cast this model to DefaultListModel, so it must stay
		// that type.
		activeList = new JList(new DefaultListModel());
		activeList.addListSelectionListener(createActiveListSelectionListener());
		result.add(createScrollPane(activeList));
		return result;
	}

	private JPanel createButtons() {
		final JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		makeActiveButton = new JButton(Icon.getIcon("16/masked/arrow_right_masked_dark_red.gif"));
		makeActiveButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_right_masked_dark_red.gif"));
		makeActiveButton.setBorderPainted(false);
		makeActiveButton.setFocusPainted(false);
		makeActiveButton.setContentAreaFilled(false);
		makeActiveButton.setToolTipText("Make active");
		// Starts disabled until the inactive list gets a selection (see
		// createInactiveListSelectionListener).
		makeActiveButton.setEnabled(false);
		makeActiveButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				try {
					final Database server = DatabaseClient.getServerInstance();
					final Object[] values = inactiveList.getSelectedValues();
					// Enables every selected target in a single server call before moving any of
					// them; if the call throws, the loop is skipped and both lists keep their old
					// contents.
					server.enableTchrs(Arrays.asList(values), true);
					for (int i = 0; i < values.length; i++) {
						((DefaultListModel) inactiveList.getModel()).removeElement(values[i]);
						((DefaultListModel) activeList.getModel()).addElement(values[i]);
					}
				} catch (final Exception ex) {
					SystemConfig.LOGGER.error("An error occurred while trying to enable the selected targets.", ex);
				}
			}
		});
		makeInactiveButton = new JButton(Icon.getIcon("16/masked/arrow_left_masked_dark_red.gif"));
		makeInactiveButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_left_masked_dark_red.gif"));
		makeInactiveButton.setBorderPainted(false);
		makeInactiveButton.setFocusPainted(false);
		makeInactiveButton.setContentAreaFilled(false);
		makeInactiveButton.setToolTipText("Make inactive");
		makeInactiveButton.setEnabled(false);
		makeInactiveButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				try {
					final Database server = DatabaseClient.getServerInstance();
					final List selectedValues = Arrays.asList(activeList.getSelectedValues());
					final List canDeleteProfiles = new ArrayList(selectedValues.size());
					final List canNotDeleteProfiles = new ArrayList(selectedValues.size());
					// Splits the selection by whether the server reports any matches for the
					// target. Targets with at least one match row go into canDeleteProfiles and
					// stay active; targets with none go into canNotDeleteProfiles and are
					// disabled. For example, selecting A (2 matches) and B (0 matches) lists A in
					// the error dialog and moves only B.
					for (final Iterator i = selectedValues.iterator(); i.hasNext();) {
						final String tchr = (String) i.next();
						if (server.getMatches(tchr).getRowCount() > 0)
							canDeleteProfiles.add(tchr);
						else
							canNotDeleteProfiles.add(tchr);
					}
					// The modal dialog blocks until it is dismissed, and the targets that are not
					// in use are disabled after that.
					if (canDeleteProfiles.size() > 0) {
						final StringBuffer msg = new StringBuffer(
								"Unable to disable the following profiles because they are currently in use:\n");
						for (final Iterator i = canDeleteProfiles.iterator(); i.hasNext();) {
							final String profile = (String) i.next();
							msg.append(profile).append("\n");
						}
						msg.append("Please delete all matches using the profiles you wish to disable.");
						JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg.toString(),
								"Disable Error", JOptionPane.ERROR_MESSAGE);
					}
					server.enableTchrs(canNotDeleteProfiles, false);
					// The local models change only after enableTchrs has returned without
					// throwing.
					for (int i = 0; i < canNotDeleteProfiles.size(); i++) {
						((DefaultListModel) activeList.getModel()).removeElement(canNotDeleteProfiles.get(i));
						((DefaultListModel) inactiveList.getModel()).addElement(canNotDeleteProfiles.get(i));
					}
				} catch (final Exception ex) {
					SystemConfig.LOGGER.error("An error occurred while trying to disable the selected targets.", ex);
				}
			}
		});
		result.add(makeActiveButton);
		result.add(makeInactiveButton);
		return result;
	}

	private ListSelectionListener createInactiveListSelectionListener() {
		return new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent event) {
				makeActiveButton.setEnabled(inactiveList.getSelectedIndex() >= 0);
			}
		};
	}

	private JPanel createInactiveTargetList() {
		final JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Inactive", TitledBorder.CENTER,
				TitledBorder.CENTER));
		inactiveList = new JList(new DefaultListModel());
		inactiveList.addListSelectionListener(createInactiveListSelectionListener());
		result.add(createScrollPane(inactiveList));
		return result;
	}

	public void createLayout() {
		// Lays out the inactive list, the arrow buttons and the active list from left to right.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(createInactiveTargetList());
		add(createButtons());
		add(createActiveTargetList());
	}

	private JScrollPane createScrollPane(final JList list) {
		final JScrollPane result = new JScrollPane(list);
		// The preferred size is 200x300. The unbounded maximum lets BoxLayout stretch both lists
		// to fill the panel, and the zero minimum lets them shrink.
		result.setPreferredSize(new Dimension(200, 300));
		result.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		result.setMinimumSize(new Dimension(0, 0));
		return result;
	}

	private void fillLists() {
		try {
			// The server printer model's key flag decides which target names the filter below
			// hides.
			final boolean keyEnabled = PrinterModelClient.getServerPrinterModel().isKeyEnabled(
					"colorman_EUROSTD");
			final DataSet allTargets = DatabaseClient.getServerInstance().getAllTchrs();
			allTargets.setFilter(new DataSetFilter() {
				public boolean accept(final DataSet ds, final int row) {
					// Names are upper-cased first, so the checks ignore case. "DEFAULT" is always
					// hidden. When the key is enabled, "PANTONE" is also hidden; otherwise any
					// name starting with "EURO" is hidden. For example, "euroStd" is listed only
					// when the key is enabled.
					final String tchr = ((String) ds.getValueAt(row, "chr")).toUpperCase();
					if (keyEnabled)
						return !(tchr.equals("PANTONE") || tchr.equals("DEFAULT"));
					else
						return !(tchr.startsWith("EURO") || tchr.equals("DEFAULT"));
				}
			});
			for (int i = 0; i < allTargets.getRowCount(); i++) {
				final String tchr = (String) allTargets.getValueAt(i, "chr");
				// Each remaining row goes into the active or the inactive list according to its
				// chr_enabled Boolean.
				if (((Boolean) allTargets.getValueAt(i, "chr_enabled")).booleanValue()) {
					((DefaultListModel) activeList.getModel()).addElement(tchr);
				} else {
					((DefaultListModel) inactiveList.getModel()).addElement(tchr);
				}
			}
		} catch (final Exception ex) {
			// A failure here is only logged, so the lists may stay empty or be only partly filled.
			SystemConfig.LOGGER.error("An error occurred while trying to retrieve the list of targets.", ex);
		}
	}
}
