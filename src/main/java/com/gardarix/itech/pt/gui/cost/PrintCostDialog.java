package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JDialog;

/**
 * A dialog box that displays a print job's cost. 
 *      
 */
public class PrintCostDialog extends JDialog
{
    /**
     * Creates an instance.
     * 
     * 
     * @param owner a <code>JDialog</code>whose parent is to be a container for this dialog
     * @param job a print job 
     */
    public PrintCostDialog(JDialog owner, Job job) throws IOException
    {
        // The dialog is modal, so setVisible at the end blocks until it closes.
        super(owner, "Printing Cost Calculation", true);
        this.job = job;
        // Uses the first printer of the job; an empty printer list throws.
        String userName = ((Printer) this.job.getPrinters().get(0)).getUserName("");
        String colorSet = this.job.getPrintSpecification().getColorSet("");

        try
        {
            // If this fails the error is only logged and prProp stays null, which
            // getPrinterProperties then returns.
            prProp = PrinterModelClient.getServerPrinterModel().getPrinterProperties(userName, colorSet, true);
        }
        catch (Exception e)
        {
            String message = new StringBuffer().append("An error occured while getting printer properties for ").append(
                    userName).toString();
            WorkflowManager.LOGGER.error(message, e);
        }
        // The panel is built after prProp is set, so it can read the properties during
        // construction.
        setContentPane(new PrintCostPanel(this, this.job));

        setSize(new Dimension(650, 430));
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Gets a print job.
     * 
     * @return a print job
     */
    public Job getJob()
    {
        return job;
    }

    /**
     * Gets a <code>PrinterProperties</code>
     * 
     * @return a <code>PrinterProperties</code> object
     */
    public PrinterProperties getPrinterProperties()
    {
        return prProp;
    }

    private PrinterProperties prProp;

    private Job job;
}
