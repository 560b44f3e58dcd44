package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.action.SortPreviewsAction;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * A dialog used to create a step and repeat of a given size.
 */
public class StepAndRepeatDialog extends JDialog {
	/**
	 * The spinner for selecting the number of rows to repeat.
	 */
	private JSpinner rowsSpinner;
	/**
	 * The spinner for selecting the number of columns to repeat.
	 */
	private JSpinner columnsSpinner;
	/**
	 * The preview whose media is filled with repeats.
	 */
	private Preview preview;
	/**
	 * The standard dimensions for JSpinners in this dialog.
	 */
	private final Dimension SPINNER_SIZE = new Dimension(75, 25);

	/**
	 * Creates a new modal dialog and positions it over the parent frame.
	 *
	 * @param parent The parent frame.
	 * @param preview The preview to repeat.
	 */
	public StepAndRepeatDialog(final JFrame parent, final Preview preview) {
		super(parent, "Step and Repeat", true);
		this.preview = preview;
		// The dialog is placed before its size is known, since it is only packed afterwards.
		setLocationRelativeTo(parent);

		final Container contents = getContentPane();
		contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));

		contents.add(createLayout());
		pack();
		// The dialog is modal, so the constructor returns only after the dialog is closed.
		setVisible(true);
	}

	/**
	 * Creates the button panel and adds two buttons: Fill and Ok.
	 *
	 * @return The button panel.
	 */
	private JPanel createButtons() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		final JButton fillButton = new JButton("Fill");
		fillButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				fillImageableArea();
			}
		});

		final JButton okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				dispose();
			}
		});

		panel.add(Box.createHorizontalGlue());
		panel.add(fillButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(okButton);

		return panel;
	}

	/**
	 * Creates a panel with a spinner for selecting the number of columns.
	 *
	 * @return The panel.
	 */
	private JPanel createColumnsSpinnerPanel() {
		// The model runs from 1 up to Integer.MAX_VALUE in steps of 1, so a count below 1 cannot
		// be entered.
		final SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 
				Integer.MAX_VALUE, 1);
		columnsSpinner = new JSpinner(model);
		columnsSpinner.setPreferredSize(SPINNER_SIZE);
		columnsSpinner.setMaximumSize(SPINNER_SIZE);
		columnsSpinner.setMinimumSize(SPINNER_SIZE);

		return createSpinnerPanel("Columns:", columnsSpinner);
	}

	/**
	 * Creates the layout of the dialog, adding the spinner panels and the 
	 * button panel.
	 *
	 * @return The panel.
	 */
	private JPanel createLayout() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createVerticalStrut(5));
		panel.add(createRowsSpinnerPanel());
		panel.add(Box.createVerticalStrut(5));
		panel.add(createColumnsSpinnerPanel());
		panel.add(Box.createVerticalStrut(20));
		panel.add(createButtons());
		panel.add(Box.createVerticalStrut(5));

		return panel;
	}

	/**
	 * Creates a panel with a spinner for selecting the number of rows, and
	 * returns the panel.
	 *
	 * @return The panel created for selecting the number of rows.
	 */
	private JPanel createRowsSpinnerPanel() {
		final SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 
				Integer.MAX_VALUE, 1);
		rowsSpinner = new JSpinner(model);
		rowsSpinner.setPreferredSize(SPINNER_SIZE);
		rowsSpinner.setMaximumSize(SPINNER_SIZE);
		rowsSpinner.setMinimumSize(SPINNER_SIZE);

		return createSpinnerPanel("Rows:", rowsSpinner);
	}

	/**
	 * Creates a simple spinner panel with the $spinner added after the $label.
	 *
	 * @param label The label of the spinner.
	 * @param spinner The spinner itself.
	 *
	 * @return The panel.
	 */
	private JPanel createSpinnerPanel(final String label,
			final JSpinner spinner) {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		final Dimension dimension = new Dimension(200, 25);
		panel.setPreferredSize(dimension);
		panel.setMaximumSize(dimension);
		panel.setMinimumSize(dimension);

		final JComponent labelComponent = new JLabel(label, 
				SwingConstants.RIGHT);
		final Dimension labelSize = new Dimension(75, 25);
		labelComponent.setPreferredSize(labelSize);
		labelComponent.setMaximumSize(labelSize);
		labelComponent.setMinimumSize(labelSize);

		panel.add(labelComponent);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(spinner);

		return panel;
	}

	/**
	 * This method automatically calculates the number of rows and columns of 
	 * the current layout, based on the size of the image as well as the 
	 * dimensions of imageable area for the current paper size.  The spinners 
	 * are then updated to reflect this information, and the result is then
	 * sorted.
	 */
	private void fillImageableArea() {
		final Size2D IA = preview.getMedia().getPaper().getImageableArea();
		final Size2D MS = preview.getMedia().getMediaSizeCM();
		
		// The border spacing is doubled to cover both sides of the media.
		final double ABS = 2 * preview.getMedia().getHorizontalBorderSpacing();
		final double AIIS = preview.getMedia().getHorizontalInterImageSpacing();
		
		final double RBS = 2 * preview.getMedia().getVerticalBorderSpacing();
		final double RIIS = preview.getMedia().getVerticalInterImageSpacing();
		
		// The usable area is whichever is smaller, the imageable area or the media minus its
		// borders.
		final Size2D SS = new Size2D(Math.min(IA.getWidth(), MS.getWidth() - ABS), 
				Math.min(IA.getHeight(), MS.getHeight() - RBS));

		final Size2D imageSize = preview.getImageSize();
		
		double width = imageSize.getWidth();
		double height = imageSize.getHeight();
		
		// When the image has no valid size, the preview frame's size is used instead.
		if (width <= 0 || height <= 0) {
		    width = preview.getFrame().getWidth();
		    height = preview.getFrame().getHeight();
		}
		
		// One inter-image spacing is counted per image, and the result is truncated; for example,
		// a height of 20 with images 4 high and spacing 1 gives 20 / 5 = 4 rows.
		final int rows = (int) (SS.getHeight() / (height + RIIS));
		final int columns = (int) (SS.getWidth() / (width + AIIS));

		// A result of 0 is below the model minimum of 1, so the spinner rejects it.
		rowsSpinner.setValue(new Integer(rows));
		columnsSpinner.setValue(new Integer(columns));
		
		// The action gets only the media set here, and all other arguments are null.
		final SortPreviewsAction action = 
            new SortPreviewsAction(null, null, null, null);
		
		action.setMedia(preview.getMedia()); 
		action.actionPerformed(null);
	}

	/**
	 * The number of columns currently chosen by the user.
	 *
	 * @return The number of columns.
	 */
	public int getColumns() {
		return ((Integer) columnsSpinner.getValue()).intValue();
	}

	/**
	 * The number of rows currently chosen by the user.
	 *
	 * @return The number of rows.
	 */
	public int getRows() {
		return ((Integer) rowsSpinner.getValue()).intValue();
	}
}
