/*
 * Offers a "Find:" text field that filters a DataSetTable as the user types. Each insertion or
 * removal reads the whole text and builds a DataSetFilter that accepts a row when any searched
 * column contains the text, ignoring case. The filter is handed to DataSetTable.setFilter, which
 * saves it and reapplies it after refreshes, and empty text removes filtering. The columns to
 * search are either given to the constructor or, when none are given, taken from the table each
 * time the filter is built.
 */
package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A datasource table filter. <br/>
 * Não é necessário implementar a Interface DataSetListener?
 */
public class DataSetTableFilter extends Box
{
    private DataSetTable table;

    /**
     * Columns to search; null means the table's columns, looked up again on every rebuild.
     */
    private List columnNames;

    private JTextField filterText;

    public DataSetTableFilter(DataSetTable pTable)
    {
        // The cast selects the List constructor; a bare null would fit both the List and String[]
        // overloads.
        this(pTable, (List)null);
    }

    public DataSetTableFilter(DataSetTable pTable, List pColumnNames)
    {
        super(BoxLayout.X_AXIS);
        table = pTable;
        columnNames = pColumnNames;
        add(new JLabel("Find:"));
        add(Box.createHorizontalStrut(5));
        add(createFilterText());
        // The maximum height is pinned to the text field's height so a box layout parent stretches
        // this row across but not down.
        int height = (int)filterText.getMaximumSize().getHeight();
        setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
    }

    public DataSetTableFilter(DataSetTable pTable, String[] pColumnNames)
    {
        this(pTable, Arrays.asList(pColumnNames));
    }

    private JTextField createFilterText()
    {
        PlainDocument document = new PlainDocument();
        document.addDocumentListener(
            new DocumentListener()
            {

                // Attribute changes leave the text unchanged, so they do not refilter.
                public void changedUpdate(DocumentEvent pEvent)
                {
                }

                public void insertUpdate(DocumentEvent pEvent)
                {
                    updateFilter(pEvent);
                }

                public void removeUpdate(DocumentEvent pEvent)
                {
                    updateFilter(pEvent);
                }

                private void updateFilter(DocumentEvent pEvent)
                {
                    try
                    {
                        Document doc = pEvent.getDocument();
                        // The full text is read on every edit, so each keystroke rebuilds the
                        // filter from scratch.
                        String value = doc.getText(0, doc.getLength());
                        filterData(value);
                    }
                    catch (BadLocationException e)
                    {
                        // Should never happen - skip it
                    }
                }
            }
        );
        filterText = new JTextField(document, "", 20);
        DefaultSizes.setTextFieldSize(filterText);
        return filterText;
    }

    private void filterData(final String pValue)
    {
        // With no data set the edit is ignored; the text takes effect only on a later edit made
        // after a data set is present.
        if (table.getDataSet() != null)
        {
            // Fixed for this filter, so every row is searched in the same columns.
            final List columns = columnNames != null
                ? columnNames
                : table.getColumns();
            DataSetFilter filter = new DataSetFilter()
            {
                public boolean accept(DataSet pDataSet, int pRow)
                {
                    // A row passes if any searched column's value, as an upper-cased string,
                    // contains the upper-cased text; e.g. "ab" matches "Cabin" because "CABIN"
                    // contains "AB", while null values never match.
                    if (pValue.length() > 0)
                    {
                        Iterator columnMembers = columns.iterator();
                        String name;
                        while (columnMembers.hasNext())
                        {
                            name = (String)columnMembers.next();
                            Object value = pDataSet.getValueAt(pRow, name);
                            if ((value != null) && (value
                                .toString()
                                .toUpperCase()
                                .indexOf(pValue.toUpperCase()) >= 0))
                            {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                }
            };
            // Null removes filtering so all rows show again.
            table.setFilter(pValue.length() > 0 ? filter : null);
        }
    }
}
