package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.io.reports.Report;
import com.gardarix.itech.pt.io.reports.ReportTemplate;
import com.gardarix.itech.pt.text.UnitsFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A dialog that previews a <b>Cost Report</b> before it is printed. 
 * <code>ReportPrintDialog</code> appears by clicking a <b>Print</b> button after viewing 
 * a <b>Cost Report</b> in detail.
 * 
 */
public class ReportPreviewDialog extends JDialog
{
    /**
     * Creates an instance.
     * 
     * 
     * @param owner the owner dialog
     * @param title a title of this dialog
     * @param costPanel a CostPanel
     * @throws Exception
     */
    public ReportPreviewDialog(JDialog owner, String title, PrintCostPanel costPanel) throws Exception
    {
        // The dialog is modal, so setVisible at the end of the constructor blocks.
        super(owner, title, true);
        this.owner = owner;
        this.costStats = costPanel.getCostStats();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createLayout(), BorderLayout.CENTER);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                ReportPreviewDialog.this.dispose();
            }
        });

        pack();
        setLocationRelativeTo(owner);
        setVisible(true);

    }

    /**
     * Creates a layout for the lower part of this dialog.
     *
     * @return the lower part layout in a <code>Box</code>
     */
    private Box createButtonLayout()
    {

        AbstractButton printButton = new JButton("Print");
        DefaultSizes.setButtonSize(printButton);
        printButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                new ReportPrintDialog(ReportPreviewDialog.this, "Print the Report", true);
            }
        });

        AbstractButton cancelButton = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancelButton);

        cancelButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });

        return BoxUtil.alignRight(new JComponent[] { printButton, cancelButton }, 0, 5);

    }

    /**
     * Creates a layout for the upper part of this dialog.
     *
     * @return the upper part layout in a <code>Box</code>
     */
    private Box createLayout() throws Exception
    {
        reportCombo = new JComboBox();

        BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Report:"), reportCombo }, 0, 5);

        // Must run before reading the selected item. With no reports the selection is null, and
        // the preview is left empty.
        setPrintCostData();

        JScrollPane scrollPane = null;

        Object obj = reportCombo.getSelectedItem();

        String jstring = obj == null ? "" : ((Report) obj).getText();

        JEditorPane par = new JEditorPane("text/html", jstring);
        par.setEditable(false);
        par.setCaretPosition(0);

        scrollPane = new JScrollPane(par);
        // The preview takes the owner's size, set by PrintCostDialog.
        scrollPane.setPreferredSize(new Dimension(owner.getSize()));
        scrollPane.setWheelScrollingEnabled(true);

        return BoxUtil.createPadding(BoxUtil.alignTop(
                new Component[] { scrollPane, Box.createVerticalStrut(10), createButtonLayout() }, 0, 5), 10);

    }

    private JLabel getFixedSizeLabel(String text)
    {
        JLabel label = new JLabel(text);
        DefaultSizes.setLabelSize(label, 75);
        return label;
    }

    /**
     * Gets a selected report.
     * 
     * @return a selected report
     */
    public Report getSelectedReport()
    {
        return (Report) reportCombo.getSelectedItem();
    }

    /**
     * Sets the print cost data of a <b>Cost Report</b> previewed.   
     */
    public void setPrintCostData()
    {
        // Clearing the data map keeps stale entries out, but combo items are only added, so a
        // second call repeats the reports.
        reportData.clear();
        // The owner must be a PrintCostDialog or this cast throws ClassCastException.
        reportData.put("job", ((PrintCostDialog) owner).getJob().getGroup(""));
        reportData.put("cost", costStats.getInkCostStats());
        reportData.put("inkData", costStats.getInkCostObject().getInkList());
        reportData.put("mediaData", costStats.getMediaCostStats());
        HashMap units = new HashMap();
        String inkUnit = UnitsFormatter.getAbbreviation(costStats.getInkCostObject().getInkMeasureUnit());
        String mediaUnit = UnitsFormatter.getAbbreviation(costStats.getInkCostObject().getMediaMeasureUnit());
        String currency = PriceFormat.getCurrencySymbol(costStats.getInkCostObject().getCurrency());
        String elapsedPrintTime = costStats.getElapsedPrintTime();
        units.put("inkUnit", inkUnit);
        units.put("mediaUnit", mediaUnit);
        units.put("currency", currency);
        units.put("elapsedPrintTime", elapsedPrintTime);
        reportData.put("units", units);
        // The keys in reportData and units are the names the templates use; renaming one breaks
        // the report.
        Iterator iterator = ReportTemplate.getReports("JobCostReport", reportData).iterator();
        while (iterator.hasNext())
        {
            reportCombo.addItem(iterator.next());
        }
        // An empty combo is disabled and left with no selection.
        reportCombo.setEnabled(reportCombo.getItemCount() > 0);
        if (reportCombo.isEnabled())
        {
            reportCombo.setSelectedIndex(0);
        }

    }

    private JComboBox reportCombo;

    private JTextField copiesText;

    private JDialog owner;

    private Map reportData = new HashMap();

    private PrintCostPanel.CostStats costStats;
}
