package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.gui.util.SpotColorChooserListener;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Panel for spot color selection.
 */
public class SpotColorChooser extends JPanel {

	/**
	 * Button for applying the spot color selection.
	 */
	JButton applyButton;
	/**
	 * Preview of the selected color.
	 */
	JComponent colorViewer;
	/**
	 * Combo for selecting the spot color category.
	 */
	JComboBox categoryCombo;
	/**
	 * Combo for selecting the new color among the filtered colors.
	 */
	JComboBox colorCombo;
	/**
	 * The colors available for the selected category.
	 */
	private final List availableColorsList = new ArrayList();
	/**
	 * The text the available colors are filtered by.
	 */
	private String filter = "";
	/**
	 * True if spot colors can currently be applied, false otherwise.
	 */
	private boolean acceptingSpotColorsEnabled;
	/**
	 * A list of SpotColorChooserListeners.
	 */
	private final List listeners = new ArrayList();
	/**
	 * The width and height for the small buttons placed within this widget.
	 */
	private final static Dimension BUTTON_SIZE = new Dimension(75, 20);
	/**
	 * The width and height for the combos placed within this widget.
	 */
	private final static Dimension COMBO_SIZE = new Dimension(150, 20);
	/**
	 * The width and height for panels placed within this widget.
	 */
	private final static Dimension PANEL_SIZE = new Dimension(250, 20);

	/** The logger for this class. */
	final static Logger LOGGER = Logger.getRootLogger();
	
	/**
	 * Instantiates the spot color panel.
	 */
	public SpotColorChooser() {
		// Components are laid out left to right, though only the single panel from createLayout is
		// added.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// createLayout also selects the first category, which fills the color combo before the
		// panel is shown.
		add(createLayout());
	}

	/**
	 * Registers a SpotColorChooserListener.
	 * @param listener the listener object to be added.
	 */
	public void addListener(final SpotColorChooserListener listener) {
		// A listener is registered at most once, so each listener gets one spotColorChanged call
		// per Apply press.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Creates and returns a panel with the apply button, which occupies the
	 * bottom of the spot color panel.
	 * @return the panel for the apply button.
	 */
	private JPanel createApplyPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setPreferredSize(PANEL_SIZE);
		panel.setMaximumSize(PANEL_SIZE);
		panel.setMinimumSize(PANEL_SIZE);

		applyButton = new JButton("Apply");

		applyButton
			.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					// Listeners are notified in registration order with the combo's selected text,
					// which is null when the combo is empty.
					for (int i = 0; i < listeners.size(); i++) {
						((SpotColorChooserListener) listeners.get(i))
							.spotColorChanged((String) colorCombo
									.getSelectedItem());
					}
				}

			});

		applyButton.setPreferredSize(BUTTON_SIZE);
		applyButton.setMaximumSize(BUTTON_SIZE);
		applyButton.setMinimumSize(BUTTON_SIZE);

		panel.add(Box.createHorizontalGlue());
		// The preview sits to the left of the Apply button, and both share BUTTON_SIZE.
		panel.add(createColorViewer());
		panel.add(Box.createHorizontalStrut(5));
		panel.add(applyButton);

		return panel;
	}

	/**
	 * Creates and returns the top panel, with the combo for selecting the
	 * spot color category.
	 * @return the panel for the category section.
	 */
	private JPanel createCategoryPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setPreferredSize(PANEL_SIZE);
		panel.setMaximumSize(PANEL_SIZE);
		panel.setMinimumSize(PANEL_SIZE);

		String[] categories;

		try {
			final List groups = new ArrayList();
			// If the groups cannot be fetched, the combo starts empty and no category listener
			// ever fires, so the color combo also stays empty.
			final DataSet dataSet = DatabaseClient.getServerInstance()
					.getSpotColorGroups();

			for (int i = 0; i < dataSet.getRowCount(); i++) {
				groups.add(dataSet.getValueAt(i, "spot_color_group"));
			}

			categories = (String[]) groups.toArray(new String[]{});
		} catch (Exception exception) {
			GuiUtil.LOGGER.fatal("Could not retrieve the spot color categories", 
					exception);
			
			categories = new String[0];
		} // catch

		final JLabel label = createLabel("Category");

		categoryCombo = new JComboBox(categories);
		categoryCombo.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				try {
					// The combo and the list are cleared before the query, so a failed query
					// leaves both empty rather than holding the previous category's colors.
					colorCombo.removeAllItems();
					availableColorsList.clear();

					final DataSet dataSet = DatabaseClient.getServerInstance()
							.getSpotColors();
					dataSet
						.setFilter(DataSetFilterFactory
							.getSpotColorGroupFilter((String) categoryCombo
								.getSelectedItem()));

					for (int i = 0; i < dataSet.getRowCount(); i++) {
						final String color = (String) dataSet.getValueAt(i,
								"spot_color");
						availableColorsList.add(color);
					}

					// The four process colors are appended to every category unless the category
					// already lists them, so even an empty category offers four choices.
					if (!availableColorsList.contains("PROCESS_C")) {
						availableColorsList.add("PROCESS_C");
					}

					if (!availableColorsList.contains("PROCESS_M")) {
						availableColorsList.add("PROCESS_M");
					}

					if (!availableColorsList.contains("PROCESS_Y")) {
						availableColorsList.add("PROCESS_Y");
					}

					if (!availableColorsList.contains("PROCESS_K")) {
						availableColorsList.add("PROCESS_K");
					}

					// The current Find text is applied to the new category's colors at once.
					updateColorCombo();
				} catch (Exception exception) {
					GuiUtil.LOGGER
						.error(
								"Failed while trying to get the spot colors for " 
									+ "the category '"
									+ (String) categoryCombo.getSelectedItem()
									+ "'", exception);
				}
			}
		});

		categoryCombo.setPreferredSize(COMBO_SIZE);
		categoryCombo.setMaximumSize(COMBO_SIZE);
		categoryCombo.setMinimumSize(COMBO_SIZE);

		panel.add(Box.createHorizontalGlue());
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(categoryCombo);

		return panel;
	}

	/**
	 * Creates and returns the color viewer (to show the color preview).
	 * @return the color viewer component.
	 */
	private JComponent createColorViewer() {
		colorViewer = new JLabel("Preview", SwingConstants.CENTER);
		colorViewer.setOpaque(true);
		colorViewer.setToolTipText("Hover to get the color preview");
		colorViewer.setPreferredSize(BUTTON_SIZE);
		colorViewer.setMaximumSize(BUTTON_SIZE);
		colorViewer.setMinimumSize(BUTTON_SIZE);
		colorViewer.addMouseListener(new MouseAdapter() {
			public void mouseEntered(final MouseEvent event) {
				
				try {
					// The colors are fetched again on every hover, so the preview follows any
					// server change without reselecting the category.
					final DataSet dataSet = 
						DatabaseClient.getServerInstance().getSpotColors(
								(String) categoryCombo.getSelectedItem());
					
					for (int i = 0; i < dataSet.getRowCount(); i++) {
						// The row is matched by name; when several rows share the selected name,
						// the last match sets the color.
						if (((String) dataSet.getValueAt(i, "spot_color"))
								.equals(colorCombo.getSelectedItem())) {
							
							// SpotColor is built from the row index within this data set, so the
							// index must come from the same data set.
							final SpotColor spotColor = new SpotColor(i, dataSet);
							final Color color = spotColor.getRgb(100);
							LOGGER.debug("Setting color chicklet to the color " 
									+ color);

							colorViewer.setBackground(color);
						} // if
					} // for
				} catch (Exception exception) {
					LOGGER.error("Failure", exception);
				} // catch
			}

			public void mouseExited(final MouseEvent event) {
				// Leaving the preview restores the button's background, which acts as the neutral
				// color.
				colorViewer.setBackground(applyButton.getBackground());
			}
		});

		return colorViewer;
	}

	/**
	 * Creates the component that links the elements of the panel, showing
	 * direction to the user (e.g.: Filter --> something --> New Color).
	 * @return the directional panel.
	 */
	private JPanel createDirectionalPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setPreferredSize(PANEL_SIZE);
		panel.setMaximumSize(PANEL_SIZE);
		panel.setMinimumSize(PANEL_SIZE);

		final JComponent imageLabel = new JLabel(new ImageIcon(Icon
				.getImage("arrow_down.gif")));
		imageLabel.setPreferredSize(COMBO_SIZE);
		imageLabel.setMaximumSize(COMBO_SIZE);
		imageLabel.setMinimumSize(COMBO_SIZE);

		// The empty label has the same width as the other labels, so the arrow lines up under the
		// combos.
		panel.add(createLabel(""));
		panel.add(Box.createHorizontalStrut(5));
		panel.add(imageLabel);
		// The rigid area takes the place of the Apply-row button so the arrow stays centered over
		// the combo column.
		panel.add(Box.createRigidArea(BUTTON_SIZE));

		return panel;
	}

	/**
	 * Creates the panel used to filter the colors shown in the 'new color'
	 * combo.
	 * @return the filter panel.
	 */
	private JPanel createFilterPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setPreferredSize(PANEL_SIZE);
		panel.setMaximumSize(PANEL_SIZE);
		panel.setMinimumSize(PANEL_SIZE);

		final JLabel label = createLabel("Find");

		final Document document = new PlainDocument();
		document.addDocumentListener(new DocumentListener() {

			private void applyUpdate(final DocumentEvent event) {
				try {
					// The whole document is read on each edit, so filter always holds the full
					// current text.
					filter = event.getDocument().getText(0, 
							event.getDocument().getLength());
				} catch (BadLocationException exception) {
					GuiUtil.LOGGER.error("Tried to access an invalid portion of " 
							+ "the filter; bad access location: " 
						+ exception.offsetRequested() + ", " 
						+ "document length: " 
						+ event.getDocument().getLength());

					// A failed read clears the filter, so every available color is shown again.
					filter = "";
				}

				updateColorCombo();
			}

			// Plain documents carry no attributes, so attribute changes cannot change the filter
			// text.
			public void changedUpdate(final DocumentEvent event) {
				;
			}

			public void insertUpdate(final DocumentEvent event) {
				applyUpdate(event);
			}

			public void removeUpdate(final DocumentEvent event) {
				applyUpdate(event);
			}
		});

		final JComponent textField = new JTextField(document, "", 0);

		textField.setPreferredSize(COMBO_SIZE);
		textField.setMaximumSize(COMBO_SIZE);
		textField.setMinimumSize(COMBO_SIZE);

		panel.add(Box.createHorizontalGlue());
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(textField);

		return panel;
	}

	/**
	 * Creates a convenience JLabel to ensure all labels are aligned correctly
	 * at the right, and are the correct size.
	 * @param text the text of the label.
	 * @return the created label.
	 */
	private JLabel createLabel(final String text) {
		final JLabel label = new JLabel(text, SwingConstants.RIGHT);

		final Dimension dimension = new Dimension(75, 20);
		label.setPreferredSize(dimension);
		label.setMaximumSize(dimension);
		label.setMinimumSize(dimension);

		return label;
	}

	/**
	 * Creates the layout of the SpotColorChooser.  This method creates and adds
	 * all components of the widget to a panel, and returns that panel.
	 *
	 * @return the created layout.
	 */
	private JPanel createLayout() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// The category panel must be created before the new color panel, but its listener needs
		// colorCombo and applyButton, so no category may be selected until all panels exist.
		panel.add(createCategoryPanel());
		panel.add(createDirectionalPanel());
		panel.add(createFilterPanel());
		panel.add(createDirectionalPanel());
		panel.add(createNewColorPanel());
		panel.add(Box.createVerticalStrut(10));
		panel.add(createApplyPanel());

		// Selecting index 0 fires the category listener, which loads the colors; with no
		// categories nothing loads.
		if (categoryCombo.getModel().getSize() > 0) {
			categoryCombo.setSelectedIndex(0);
		}

		return panel;
	}

	/**
	 * Creates and returns a panel which corresponds to the combo used to select
	 * a new color to apply.
	 * @return the panel with the combo used to choose the color.
	 */
	private JPanel createNewColorPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setPreferredSize(PANEL_SIZE);
		panel.setMaximumSize(PANEL_SIZE);
		panel.setMinimumSize(PANEL_SIZE);

		final JLabel label = createLabel("New Color");
		colorCombo = new JComboBox();
		colorCombo.setPreferredSize(COMBO_SIZE);
		colorCombo.setMaximumSize(COMBO_SIZE);
		colorCombo.setMinimumSize(COMBO_SIZE);

		panel.add(Box.createHorizontalGlue());
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(colorCombo);

		return panel;
	}

	/**
	 * Returns true if spot colors can currently be applied, false otherwise.
	 * @return true if spot colors can currently be applied, false otherwise.
	 */
	public boolean isAcceptingSpotColorsEnabled() {
		return acceptingSpotColorsEnabled;
	}

	/**
	 * Removes a spot chooser listener from this widget.
	 * @param listener the listener to remove.
	 */
	public void removeListener(final SpotColorChooserListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Sets the flag that indicates whether the widget can accept spot colors, 
	 * that is, if it can be applied to a selected image.  This method also 
	 * enables or disables the apply button depending on the flag and on 
	 * whether the color combo holds any colors.
	 * @param acceptingSpotColorsEnabled the new value of the flag.
	 */
	public void setAcceptingSpotColorsEnabled(
			final boolean acceptingSpotColorsEnabled) {
		this.acceptingSpotColorsEnabled = acceptingSpotColorsEnabled;

		// Apply is enabled only when applying is allowed and at least one color is listed.
		if (isAcceptingSpotColorsEnabled() && colorCombo.getItemCount() > 0) {
			applyButton.setEnabled(true);
		} else {
			applyButton.setEnabled(false);
		}

	}

	/**
	 * Updates the 'new color' combo box to remove colors that do not match the
	 * currently set filter.
	 */
	private void updateColorCombo() {
		
		// The combo is rebuilt from availableColorsList each time, so colors hidden by an earlier
		// filter come back once the text matches them again.
		colorCombo.removeAllItems();

		for (int i = 0; i < availableColorsList.size(); i++) {
			final String available = (String) availableColorsList.get(i);

			// Matching ignores case and looks for the text anywhere in the name; an empty filter
			// matches every color, since indexOf returns 0.
			if (available.toLowerCase().indexOf(filter.toLowerCase()) != -1) {
				colorCombo.addItem(available);
			}
		}

		// An empty combo always disables Apply, but a non-empty one enables it only when applying
		// is allowed.
		if (colorCombo.getItemCount() == 0 || !isAcceptingSpotColorsEnabled()) {
			applyButton.setEnabled(false);
		} else {
			applyButton.setEnabled(true);
		}
	}
}
