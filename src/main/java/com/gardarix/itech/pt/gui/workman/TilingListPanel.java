/*
 * Shows the tiling calculator's rows and columns as two lists of sizes and lets the user set the
 * row and column counts with two spinners. The constructor builds the layout, registers with the
 * calculator as an observer and calls update once, so the lists and spinners are filled before any
 * notification arrives. A spinner change calls divideEvenly on the calculator. Whenever the
 * calculator notifies, update rewrites both lists and both spinners. The updating flag, shared by
 * update and the spinner listener, stops update's own setValue calls from starting another
 * division.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.text.UnitsFormatter;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Tiles tab of the tiling panel: the number of rows and columns, which divide the crop frame
 * evenly when changed, and the height of each row and the width of each column in the canvas
 * units. It follows every change of the tiling calculator.
 */
public class TilingListPanel extends JPanel implements Observer
{
    private final TilingPreview preview;
    private final TilingCalculator calculator;
    /**
     * Each spinner allows 1 to 100 in steps of 1. The start value of 1 is replaced by the
     * calculator's count on the first update.
     */
    private final JSpinner rowsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private final JSpinner columnsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    /**
     * Each entry is one display string: the tile's header text followed by its size in the canvas
     * units.
     */
    private final DefaultListModel rows = new DefaultListModel();
    private final DefaultListModel columns = new DefaultListModel();

    /**
     * Set while the panel copies the calculator's state, so the spinners' change events are not
     * sent back.
     */
    private boolean updating;

    public TilingListPanel(TilingPreview preview)
    {
        this.preview = preview;
        this.calculator = preview.getTilingCalculator();
        createLayout();
        calculator.addObserver(this);
        // This first update runs with updating set, so building the panel does not divide the crop
        // frame.
        update(calculator, null);
    }

    private JPanel createCountPanel()
    {
        // A single listener serves both spinners and always passes both current values. Changing
        // only the rows therefore keeps the current column count.
        ChangeListener listener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (!updating)
                {
                    calculator.divideEvenly(((Integer) rowsSpinner.getValue()).intValue(),
                        ((Integer) columnsSpinner.getValue()).intValue());
                }
            }
        };
        rowsSpinner.addChangeListener(listener);
        columnsSpinner.addChangeListener(listener);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("Rows:"));
        panel.add(Box.createHorizontalStrut(5));
        panel.add(rowsSpinner);
        panel.add(Box.createHorizontalStrut(15));
        panel.add(new JLabel("Columns:"));
        panel.add(Box.createHorizontalStrut(5));
        panel.add(columnsSpinner);
        // Capping the height at 25 pixels keeps the vertical BoxLayout from stretching this row,
        // so the spare height goes to the lists.
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
        return panel;
    }

    private void createLayout()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createCountPanel());
        add(Box.createVerticalStrut(5));

        JPanel lists = new JPanel();
        lists.setLayout(new BoxLayout(lists, BoxLayout.X_AXIS));
        lists.add(createList("Rows", rows));
        lists.add(Box.createHorizontalStrut(5));
        lists.add(createList("Columns", columns));
        add(lists);
    }

    private JScrollPane createList(String title, DefaultListModel model)
    {
        JScrollPane scrollPane = new JScrollPane(new JList(model));
        scrollPane.setBorder(new TitledBorder(title));
        scrollPane.setPreferredSize(new Dimension(200, 200));
        return scrollPane;
    }

    /**
     * Copies the rows and columns of the calculator into the lists and the spinners.
     */
    public void update(Observable observable, Object arg)
    {
        updating = true;
        // At most two fraction digits are shown, so 12.3456 appears as 12.35. Grouping and decimal
        // signs follow the default locale.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        String units = " " + UnitsFormatter.getAbbreviation(ScaleAppearance.getUnits());

        TilingCropFrame cropFrame = calculator.getCropFrame();
        rows.clear();
        List<TileLine> horizontal = calculator.getHorizontalLines();
        for (int i = 0; i <= horizontal.size(); i++)
        {
            // The first row starts at the crop frame's top edge and the last ends at its bottom.
            TileLine start = (i == 0) ? TileLineFactory.createHorizontalLine(cropFrame.getCropStartX(), cropFrame.getCropStartY()) : horizontal.get(i - 1);
            TileLine end = (i == horizontal.size()) ? TileLineFactory.createHorizontalLine(cropFrame.getCropStartX(), cropFrame.getCropEndY()) : horizontal.get(i);
            TileRow row = new TileRow(start, end, i + 1);
            // The calculator works in millimeters and the canvas units convert from centimeters.
            rows.addElement(row.getHeaderString() + format.format(ScaleAppearance.convert(row.getHeight() / 10)) + units);
        }

        columns.clear();
        List<TileLine> vertical = calculator.getVerticalLines();
        // Columns use the same scheme, running from the crop frame's left edge (start X) to its
        // right edge (end X).
        for (int i = 0; i <= vertical.size(); i++)
        {
            TileLine start = (i == 0) ? TileLineFactory.createVerticalLine(cropFrame.getCropStartX(), cropFrame.getCropStartY()) : vertical.get(i - 1);
            TileLine end = (i == vertical.size()) ? TileLineFactory.createVerticalLine(cropFrame.getCropEndX(), cropFrame.getCropStartY()) : vertical.get(i);
            TileColumn column = new TileColumn(start, end, i + 1);
            columns.addElement(column.getHeaderString() + format.format(ScaleAppearance.convert(column.getWidth() / 10)) + units);
        }

        // Changing the value while updating is true makes the listener ignore the resulting change
        // events.
        rowsSpinner.setValue(new Integer(calculator.getRowCount()));
        columnsSpinner.setValue(new Integer(calculator.getColumnCount()));
        // Without an image in the preview, the panel and both spinners are disabled.
        setEnabled(preview.hasImage());
        rowsSpinner.setEnabled(preview.hasImage());
        columnsSpinner.setEnabled(preview.hasImage());
        // The flag is cleared only at the end, so it covers every setValue above.
        updating = false;
    }
}
