/*
 * Fills four combos in a cascade where each selection reloads the lists below it: loadPrinters
 * feeds loadOutputTypes, which feeds loadMatches, which stages the job and then runs
 * loadColorSpaces, loadColorSpaceMatches and updateDefaultMatch. Each step is reached in two ways:
 * a SELECTED item event on the combo above, and a direct call at the end of the step above. The
 * matches field holds the data set read for the current printer and output type.
 * JobConfiguration's static state holds the per-color-space match lists and defaults, which this
 * panel both writes and reads back. The constructor lays out the rows, then registers the
 * listeners, then loads the printers.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.util.ColorSpace;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The Printers tab: the output destination of the layout and tiling jobs, chosen as a printer,
 * one of its output types, a color space and the default match for that color space. Each choice
 * narrows the next list. The choices are written to the template job of JobConfiguration (its
 * printer and print specification), with the matches available for each color space and the
 * default match, and the media's strips are updated for the printer type.
 */
public class OutputSelector extends JPanel implements OutputListSelection
{
    /**
     * Told to update its strips each time the job is staged, after the new print specification is
     * set.
     */
    private final Media media;

    private final JComboBox printerCombo = new JComboBox(new DataSetComboBoxModel("printer_inst_name"));
    private final JComboBox outputTypeCombo = new JComboBox(new DataSetComboBoxModel("color_set_inst_name"));
    private final JComboBox colorSpaceCombo = new JComboBox();
    /**
     * Its selected item is written back to JobConfiguration as the default match of the selected
     * color space.
     */
    private final JComboBox matchCombo = new JComboBox();

    /**
     * The matches of the selected printer and output type.
     */
    private DataSet matches;

    /**
     * The listeners are added before loadPrinters, so the selections made during the first load
     * can also fire them.
     */
    public OutputSelector(Media media)
    {
        this.media = media;
        createLayout();

        printerCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED is handled; the DESELECTED event that a selection change also
                // sends is ignored, so one change reloads the next level once per event pair.
                if (e.getStateChange() == ItemEvent.SELECTED)
                    loadOutputTypes();
            }
        });
        outputTypeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    loadMatches();
            }
        });
        colorSpaceCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    loadColorSpaceMatches();
            }
        });
        matchCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    updateDefaultMatch();
            }
        });

        loadPrinters();
    }

    /**
     * Builds one right-aligned label of width 100, a 5-pixel gap, the combo and trailing glue, so
     * all four rows line their combos up at the same x.
     */
    private Component createRow(String text, JComboBox combo)
    {
        JLabel label = new JLabel(text, SwingConstants.RIGHT);
        DefaultSizes.setLabelSize(label, 100);
        DefaultSizes.setWideComboSize(combo);
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.add(label);
        row.add(Box.createHorizontalStrut(5));
        row.add(combo);
        row.add(Box.createHorizontalGlue());
        return row;
    }

    private void createLayout()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new TitledBorder("Output Destination"));
        add(createRow("Printer:", printerCombo));
        add(Box.createVerticalStrut(5));
        add(createRow("Output Type:", outputTypeCombo));
        add(Box.createVerticalStrut(5));
        add(createRow("Color Space:", colorSpaceCombo));
        add(Box.createVerticalStrut(5));
        add(createRow("Match:", matchCombo));
        add(Box.createVerticalGlue());
    }

    /**
     * The JobConfiguration color space constant for a color space name of the match data.
     */
    static int getColorSpace(String name)
    {
        // Any name other than exactly "RGB" maps to CMYK, including null; for example "RGB" gives
        // ColorSpace.RGB, while "CMYK" and "rgb" both give ColorSpace.CMYK.
        return "RGB".equals(name) ? ColorSpace.RGB : ColorSpace.CMYK;
    }

    /**
     * The four getters and setters below expose the combo selections through OutputListSelection;
     * a setter whose option changes the selection fires the item listeners and so reloads every
     * level beneath it.
     */
    public Object getSelectedColorSpaceOption()
    {
        return colorSpaceCombo.getSelectedItem();
    }

    public Object getSelectedMatchOption()
    {
        return matchCombo.getSelectedItem();
    }

    public Object getSelectedOutputTypeOption()
    {
        return outputTypeCombo.getSelectedItem();
    }

    public Object getSelectedPrinterOption()
    {
        return printerCombo.getSelectedItem();
    }

    /**
     * Lists the color spaces of the matches and tells JobConfiguration which matches each color
     * space offers.
     */
    private void loadColorSpaces()
    {
        // Cleared first so that matches and defaults of the previous printer or output type do not
        // remain for color spaces the new matches lack.
        JobConfiguration.clearAvailableAndDefaultMatches();
        // matches is null when nothing is selected or the read failed, which leaves the color
        // space list empty.
        List spaces = (matches == null) ? new ArrayList() : ColorMatch.getColorSpaces(matches);
        for (int i = 0; i < spaces.size(); i++)
        {
            String space = (String) spaces.get(i);
            JobConfiguration.setAvailableMatches(getColorSpace(space), ColorMatch.getMatches(matches, space));
        }
        colorSpaceCombo.setModel(new DefaultComboBoxModel(spaces.toArray()));
        // Selecting index 0 may fire the listener, but the explicit call below still runs, so the
        // match combo is also refreshed when the list is empty and no SELECTED event occurs.
        colorSpaceCombo.setSelectedIndex(spaces.isEmpty() ? -1 : 0);
        loadColorSpaceMatches();
    }

    private void loadColorSpaceMatches()
    {
        String space = (String) colorSpaceCombo.getSelectedItem();
        // With no color space selected the match list is empty and the match combo ends up with no
        // selection.
        List names = (space == null) ? new ArrayList() : JobConfiguration.getAvailableMatches(getColorSpace(space));
        // The combo gets its own copy, so it never edits JobConfiguration's list.
        matchCombo.setModel(new DefaultComboBoxModel(names.toArray()));
        String defaultMatch = (space == null) ? null : JobConfiguration.getDefaultMatch(getColorSpace(space));
        // A stored default is kept only if the new list still offers it; otherwise the first match
        // is taken, so with a default "B" and names [A, C] the combo selects A.
        if (defaultMatch != null && names.contains(defaultMatch))
            matchCombo.setSelectedItem(defaultMatch);
        else
            matchCombo.setSelectedIndex(names.isEmpty() ? -1 : 0);
        // Writes the chosen match back, so the fallback to the first entry becomes the new default
        // for that color space.
        updateDefaultMatch();
    }

    /**
     * Reads the matches of the selected printer and output type, and stages the job for them.
     */
    private void loadMatches()
    {
        // Reset before reading, so a missing key or a failed read leaves no matches from an
        // earlier selection.
        matches = null;
        String printerKey = getSelectedValue(printerCombo, "printer_inst_key");
        String outputTypeKey = getSelectedValue(outputTypeCombo, "color_set_inst_key");
        if (printerKey != null && outputTypeKey != null)
        {
            try
            {
                matches = DatabaseClient.getServerInstance().getMatches(printerKey, outputTypeKey);
            }
            catch (Exception e)
            {
                WorkflowManager.LOGGER.error("Failed to read the matches of the output type " + outputTypeKey, e);
            }
        }
        // The job is staged even when the match read fails, since staging depends only on the
        // combo selections.
        stageJob();
        loadColorSpaces();
    }

    private void loadOutputTypes()
    {
        DataSet dataSet = null;
        String printerKey = getSelectedValue(printerCombo, "printer_inst_key");
        if (printerKey != null)
        {
            try
            {
                dataSet = DatabaseClient.getServerInstance().getColorSetInstances(printerKey);
            }
            catch (Exception e)
            {
                WorkflowManager.LOGGER.error("Failed to read the output types of the printer " + printerKey, e);
            }
        }
        ((DataSetComboBoxModel) outputTypeCombo.getModel()).setDataSet(dataSet);
        // An empty or unread list leaves the output type unselected, which makes loadMatches find
        // no key and stage a job without a printer.
        outputTypeCombo.setSelectedIndex((dataSet != null && dataSet.getRowCount() > 0) ? 0 : -1);
        loadMatches();
    }

    private void loadPrinters()
    {
        DataSet dataSet = null;
        try
        {
            dataSet = DatabaseClient.getServerInstance().getPrinterInstances();
        }
        catch (Exception e)
        {
            WorkflowManager.LOGGER.error("Failed to read the printers.", e);
        }
        ((DataSetComboBoxModel) printerCombo.getModel()).setDataSet(dataSet);
        printerCombo.setSelectedIndex((dataSet != null && dataSet.getRowCount() > 0) ? 0 : -1);
        // Called directly as well as through the listener, so the output types are reloaded even
        // when no SELECTED event fires.
        loadOutputTypes();
    }

    /**
     * The value in the column of the row selected in the printer or output type combo; null
     * without a selection.
     */
    private static String getSelectedValue(JComboBox combo, String column)
    {
        DataSetComboBoxModel model = (DataSetComboBoxModel) combo.getModel();
        // A model without a data set has no rows to read, so it yields null instead of asking the
        // model.
        Object value = (model.getDataSet() == null) ? null : model.getSelectedItem(column);
        return (value == null) ? null : value.toString();
    }

    public void setSelectedColorSpaceOption(Object option)
    {
        colorSpaceCombo.setSelectedItem(option);
    }

    public void setSelectedMatchOption(Object option)
    {
        matchCombo.setSelectedItem(option);
    }

    public void setSelectedOutputTypeOption(Object option)
    {
        outputTypeCombo.setSelectedItem(option);
    }

    public void setSelectedPrinterOption(Object option)
    {
        printerCombo.setSelectedItem(option);
    }

    /**
     * Writes the selected printer and output type into the template job, as a print gateway
     * stages its job (GatewayEditorPanel.stagePrintJob), shows the printer in the menu bar and
     * updates the media's strips, which depend on the printer type. The user settings, tone curve,
     * correlation file, channel flags and match mode come from the printer properties of the
     * output type. With no output type the job keeps no printer.
     */
    private void stageJob()
    {
        Job job = JobConfiguration.getJob();
        // A new empty list and a blank specification are used, so without an output type the job
        // ends with no printer and an unfilled specification.
        List printers = new ArrayList();
        PrintSpecification specification = new PrintSpecification();
        String outputTypeKey = getSelectedValue(outputTypeCombo, "color_set_inst_key");
        if (outputTypeKey != null)
        {
            Printer printer = new Printer();
            // The printer instance key serves as the user name and is the first argument when the
            // printer properties are read below.
            printer.setUserName(getSelectedValue(printerCombo, "printer_inst_key"));
            printer.setInterfaceAddress(getSelectedValue(printerCombo, "interface_address"));
            printer.setPhysicalInterface(getSelectedValue(printerCombo, "physical_interface"));
            printer.setPchrFileName(getSelectedValue(outputTypeCombo, "pchr_file"));
            printers.add(printer);

            specification.setPrinterType(getSelectedValue(printerCombo, "printer_type_key"));
            specification.setUserPrinterType(getSelectedValue(printerCombo, "printer_type_key"));
            specification.setColorSet(outputTypeKey);
            specification.setModeName(getSelectedValue(outputTypeCombo, "mode"));
            specification.setUserMediaName(getSelectedValue(outputTypeCombo, "media"));
            specification.setPchrReferenceFileName(getSelectedValue(outputTypeCombo, "pchr_file"));
            specification.setControllerClass(getSelectedValue(outputTypeCombo, "controller_class"));
            specification.setDriverFileName(getSelectedValue(outputTypeCombo, "driver_file_name"));
            specification.setQueueName(getSelectedValue(outputTypeCombo, "queue_name"));
            specification.setCompressionType(Integer.parseInt(getSelectedValue(outputTypeCombo, "compression_type")));
            // If the properties cannot be read, the job still gets the printer and the
            // specification fields set above, without user settings, tone curve, correlation file,
            // channel flags or match mode.
            try
            {
                PrinterProperties properties = PrinterModelClient.getServerPrinterModel()
                    .getPrinterProperties(printer.getUserName(), outputTypeKey, true);
                printer.setUserSetting(Stager.stageSettings(properties.getSettings()));
                specification.setToneCurveFileName(properties.getColorSetType().getToneCurveFileName());
                specification.setCorrelationFileName(properties.getColorSetType().getCorrelationFileName());
                specification.setUseRed(properties.getPrinterType().getUseRed());
                specification.setUseGreen(properties.getPrinterType().getUseGreen());
                specification.setUseBlue(properties.getPrinterType().getUseBlue());
                specification.setUseBlack(properties.getPrinterType().getUseBlack());
                specification.setMatchMode(properties.getColorSetType().getMatchMode());
            }
            catch (Exception e)
            {
                WorkflowManager.LOGGER.error("Failed to read the printer properties of the output type " + outputTypeKey, e);
            }
            // The menu bar shows the printer's combo item along with its description column.
            WorkflowManager.setPrinter((String) printerCombo.getSelectedItem(), getSelectedValue(printerCombo, "printer_inst_desc"));
        }
        else
        {
            WorkflowManager.setPrinter(null, null);
        }
        job.setPrinters(printers);
        job.setPrintSpecification(specification);
        // Runs last, after setPrintSpecification, because the strips depend on the printer type
        // just written.
        media.updateStrips();
    }

    private void updateDefaultMatch()
    {
        String space = (String) colorSpaceCombo.getSelectedItem();
        // With no color space selected nothing is written, so the defaults already in
        // JobConfiguration stay as they are.
        if (space != null)
            JobConfiguration.setDefaultMatch(getColorSpace(space), (String) matchCombo.getSelectedItem());
    }
}
