/*
 * Builds the plate management panel: a spot colour chooser beside a titled list of an image's
 * plates, an ignore checkbox and up and down arrow buttons. The list is filled from the preview's
 * Plates in descending layer order, and selection changes go to a PlateLayeringSelectionListener
 * that fetches plate or composite previews and enables the controls. The arrow buttons swap two
 * adjacent rows and their layer numbers, raising the listener's changing-layer flag so the
 * reselection fetches nothing. Fields are package-visible because that listener reads and updates
 * them directly.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Plate;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.SpotColorChooserListener;
import com.gardarix.itech.pt.gui.widget.SpotColorChooser;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/** 
 * PlatesPanel contains all of the UI components related to plate management.
 * 
 * @see PlatesPanel#PlatesPanel(Preview)
 * 
 */
public class PlatesPanel extends JPanel implements SpotColorChooserListener {

	/**
	 * May be null; then the list stays empty and the ignore checkbox starts disabled.
	 */
	Preview preview;

	/**Moves the selected plate down one level in the stack. */
	JButton downButton;

	/**Causes the associated plate to be ignored when printing. */
	final JCheckBox ignorePlateCheckBox;

	/**
	 * Item listener for the ignore checkbox; the layering listener raises its changing-plates flag
	 * while syncing the checkbox to a plate.
	 */
	IgnorePlateListener checkBoxListener = new IgnorePlateListener(this);

	/**Lists the plates of the image, topmost layer first. */
	final JList list;

	/**Responsible for handling changes to the plate stacking order. */
	final PlateLayeringSelectionListener plateLayeringListener;

	/**
	 * Starts refusing spot colours; the layering listener enables it only while a plate is
	 * selected, and picked colours come back through spotColorChanged.
	 */
	SpotColorChooser spotColorChooser;

	/**Moves the selected plate up one level in the stack. */
	JButton upButton;

	/**
	 * Constructs and initializes PlatesPanel with the supplied Preview.
	 * 
	 * @param preview Preview that this PlatesPanel is to represent.
	 */
	public PlatesPanel(Preview preview) {
		// These final fields are set before createLayout, which wires them into components and
		// listeners; the layering listener's constructor only stores this panel.
		list = new JList(new DefaultListModel());
		ignorePlateCheckBox = new JCheckBox("Ignore");
		plateLayeringListener = new PlateLayeringSelectionListener(this);

		this.preview = preview;
		this.spotColorChooser = new SpotColorChooser();
		spotColorChooser.addListener(this);
		spotColorChooser.setAcceptingSpotColorsEnabled(false);

		createLayout();
	}

	/**
	 * The two buttons stack in a 2x1 grid whose maximum height is twice the up button's, e.g. a
	 * 16x16 arrow icon gives a 16x32 column, so BoxLayout cannot stretch it.
	 */
	private JPanel createArrowButtons() {
		JPanel arrowButtons = new JPanel();
		arrowButtons.setLayout(new GridLayout(2, 1));
		createUpButton();
		createDownButton();
		arrowButtons.setMaximumSize(new Dimension(upButton.getMaximumSize().width, upButton.getMaximumSize().height * 2));
		arrowButtons.add(upButton);
		arrowButtons.add(downButton);
		return arrowButtons;
	}

	/**
	 * Creates the down arrow button and adds an ActionListener to it.
	 */
	private void createDownButton() {
		// The icon's size is used as preferred, minimum and maximum so the borderless button stays
		// exactly image sized; it starts disabled until a row other than the last is selected.
		ImageIcon downArrow = new ImageIcon(Icon.getImage("arrow_down.gif"));
		downButton = new JButton(downArrow);
		downButton.setEnabled(false);
		downButton.setBorderPainted(false);
		downButton.setFocusPainted(false);
		downButton.setPreferredSize(new Dimension(
				downArrow.getIconWidth(), downArrow.getIconHeight()));
		downButton.setMinimumSize(new Dimension(
				downArrow.getIconWidth(), downArrow.getIconHeight()));
		downButton.setMaximumSize(new Dimension(
				downArrow.getIconWidth(), downArrow.getIconHeight()));

		// Relies on the button being enabled only when a row exists below. Rows run from highest
		// layer down, so the row below holds the next lower layer: with the selected plate at
		// layer 3 and the one below at 2, the lower plate is put at 2+1=3 and the selected at
		// 3-1=2.
		downButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = list.getSelectedIndex();
				Plates plates = preview.getImagePlates();
				DefaultListModel listModel = (DefaultListModel) list.getModel();
				Plate currentPlate = (Plate) list.getSelectedValue();
				int currentLayer = plates.getLayer(currentPlate);
				Plate replacePlate = (Plate) listModel.getElementAt(index + 1);
				int replaceLayer = plates.getLayer(replacePlate);
				listModel.setElementAt(replacePlate, index);
				listModel.setElementAt(currentPlate, index + 1);
				plates.setPlate(replaceLayer + 1, replacePlate);
				plates.setPlate(currentLayer - 1, currentPlate);
				// The flag makes the selection event update the buttons and checkbox without
				// refetching, since the same plate is still shown.
				plateLayeringListener.setChangingLayer(true);
				list.setSelectedIndex(index + 1);
				plateLayeringListener.setChangingLayer(false);
			}
		});
	}

	/**
	 * Creates the main layering panel.
	 * 
	 * @return JPanel containing the plate picker and associated buttons.
	 */
	private JPanel createLayeringPanel() {

		// Lays out the ignore checkbox, a 10 pixel gap, the arrow buttons, then the titled list
		// area in one horizontal row.
		JPanel layeringPanel = new JPanel();
		layeringPanel.setLayout(new BoxLayout(layeringPanel, BoxLayout.X_AXIS));

		if (this.preview!=null)
		{
			// fillList dereferences the preview, so it runs only when one exists.
			fillList();
		}
		
		// With no current plate there is nothing for the checkbox to apply to.
		if (this.preview == null || this.preview.getImagePlates() == null
				|| this.preview.getImagePlates().getCurrentPlate() == null) {
			ignorePlateCheckBox.setEnabled(false);
		}

		ignorePlateCheckBox.addItemListener(checkBoxListener);

		layeringPanel.add(ignorePlateCheckBox);
		layeringPanel.add(Box.createHorizontalStrut(10));

		layeringPanel.add(createArrowButtons());

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		TitledBorder tb = new TitledBorder(new EmptyBorder(5, 5, 5, 5),
				"Separation Layering");
		tb.setTitleJustification(TitledBorder.CENTER);
		contentPanel.setBorder(tb);

		contentPanel.setPreferredSize(new Dimension(150, 150));
		contentPanel.setMaximumSize(new Dimension(
				Integer.MAX_VALUE, Integer.MAX_VALUE));
		contentPanel.setMinimumSize(new Dimension(100, 100));
		// The buttons and listeners all act on a single selected value.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new PlateCellRenderer());
		// Added after fillList, so the initial selection fires no layering event: construction
		// fetches no image and the arrow buttons stay disabled.
		list.addListSelectionListener(plateLayeringListener);
		list.setMaximumSize(new Dimension(
				Integer.MAX_VALUE, Integer.MAX_VALUE));
		list.setMinimumSize(new Dimension(200, 100));
		contentPanel.add(new JScrollPane(list));

		layeringPanel.add(contentPanel);

		return layeringPanel;
	}

	private void createLayout() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Row order: 5 pixel margin, spot colour chooser, 30 pixel gap, layering panel, 5 pixel
		// margin.
		add(Box.createHorizontalStrut(5));
		add(this.spotColorChooser);
		add(Box.createHorizontalStrut(30));
		add(createLayeringPanel());
		add(Box.createHorizontalStrut(5));
	}

	/**
	 * Creates the up arrow button and adds an ActionListener to it.
	 */
	private void createUpButton() {
		ImageIcon upArrow = new ImageIcon(Icon.getImage("arrow_up.gif"));
		upButton = new JButton(upArrow);
		upButton.setEnabled(false);
		upButton.setBorderPainted(false);
		upButton.setFocusPainted(false);
		upButton.setPreferredSize(new Dimension(
				upArrow.getIconWidth(), upArrow.getIconHeight()));
		upButton.setMinimumSize(new Dimension(
				upArrow.getIconWidth(), upArrow.getIconHeight()));
		upButton.setMaximumSize(new Dimension(
				upArrow.getIconWidth(), upArrow.getIconHeight()));

		// Mirror of the down button, relying on a row existing above: with the selected plate at
		// layer 2 and the one above at 3, the upper plate is put at 3-1=2 and the selected at
		// 2+1=3.
		upButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = list.getSelectedIndex();
				Plates plates = preview.getImagePlates();
				DefaultListModel listModel = (DefaultListModel) list.getModel();
				Plate currentPlate = (Plate) list.getSelectedValue();
				int currentLayer = plates.getLayer(currentPlate);
				Plate replacePlate = (Plate) listModel.getElementAt(index - 1);
				int replaceLayer = plates.getLayer(replacePlate);
				listModel.setElementAt(replacePlate, index);
				listModel.setElementAt(currentPlate, index - 1);
				plates.setPlate(replaceLayer - 1, replacePlate);
				plates.setPlate(currentLayer + 1, currentPlate);
				plateLayeringListener.setChangingLayer(true);
				list.setSelectedIndex(index - 1);
				plateLayeringListener.setChangingLayer(false);
			}
		});
	}

	/**
	 * Rebuilds the list from the preview's plates, sorting layers in reverse so the highest comes
	 * first, e.g. layers {1, 2, 3} list as 3, 2, 1; null plates leave the list empty, and a
	 * current plate is reselected and scrolled into view.
	 */
	private void fillList() {
		DefaultListModel listModel = (DefaultListModel) list.getModel();
		listModel.removeAllElements();
		Plates plates = preview.getImagePlates();
		if (plates!=null)
		{		

			Integer[] layers = (Integer[]) plates.getLayers().toArray(new Integer[0]);
	
			Arrays.sort(layers, Collections.reverseOrder());
	
			for (int i = 0; i < layers.length; i++) {
				listModel.addElement(plates.getPlate(layers[i]));
			}
	
			if (plates.getCurrentPlate() != null) {
				list.setSelectedValue(plates.getCurrentPlate(), true);
			}
			}

	}

	/**
	 * Lets callers wait for the most recent background composite fetch to finish.
	 */
	public void joinCompositeImageThread() {
		if (plateLayeringListener != null) {

			plateLayeringListener.joinCompositeImageThread();
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.gardarix.itech.pt.gui.util.SpotColorChooserListener#spotColorChanged(java.lang.String)
	 */
	public void spotColorChanged(String spotColor) {
		// Assumes a selected plate, which holds because the chooser accepts colours only while the
		// layering listener has enabled it; the list repaints to show the new colour, then that
		// plate's preview is fetched again.
		Plate plate = (Plate) list.getSelectedValue();
		plate.setPlateColor(spotColor);
		list.repaint();
		plateLayeringListener.setPlateImage(plate);
	}

	/**
	 * Starts a background composite fetch and returns at once; joinCompositeImageThread waits for
	 * it.
	 */
	public void updateCompositeImage() {
		plateLayeringListener.setCompositeImage();
	}
}
