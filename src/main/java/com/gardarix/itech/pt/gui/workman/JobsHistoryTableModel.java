/*
 * Lists past jobs of one workflow type in a read-only table with four columns: name, submit date,
 * first printer's user name and output color set. load fetches the job list from the server
 * printer model and drops the jobs whose names fail the filter. setFilterText stores a new filter
 * and calls load, so each filter change queries the server again. Rows index directly into the
 * loaded list, which getJob also returns by row.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

class JobsHistoryTableModel
    extends DefaultTableModel
{
  private static final String[] COLUMN_NAMES = {"Job", "Date", "Printer",
                                       "Output Type"
  };

  private List jobs = new ArrayList(0);
  /**
   * An empty filter keeps every job; otherwise it is matched as a case-insensitive substring of
   * the job name.
   */
  private String filterText = "";
  private String jobWorkflowType;

  /**
   * Historical JobList Table
   * @param jobWorkflowType String The workflow type of the Jobs you would like to list
   */
  public JobsHistoryTableModel(final String jobWorkflowType)
  {
    super();
    this.jobWorkflowType = jobWorkflowType;
  }

  public int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }

  public String getColumnName(int index)
  {
    return COLUMN_NAMES[index];
  }

  public Job getJob(int row)
  {
    return (Job)jobs.get(row);
  }

  public int getRowCount()
  {
    // Reports no rows if the list is null.
    if(this.jobs == null)
    {
      return 0;
    }
    return jobs.size();
  }

  public Object getValueAt(int row, int col)
  {
    // Rows past the loaded list return null instead of throwing.
    if(row < jobs.size())
    {
      Job job = (Job)jobs.get(row);
      switch(col)
      {
        case 0:
        {
          return job.getJobName();
        }
        case 1:
        {
          // The submit date is in seconds, and multiplying by 1000 gives the milliseconds Date
          // expects; for example, 60 becomes 60000 ms, one minute after the epoch.
          long dateInMilliseconds =
              job.getSubmitDate() * 1000L;
          return new Date(dateInMilliseconds);
        }
        case 2:
        {
          return ((Printer)job.getPrinters().get(0)).getUserName();
        }
        case 3:
        {
          return job.getPrintSpecification().getColorSet();
        }
      }
    }
    return null;
  }

  public boolean isCellEditable(int row, int col)
  {
    return false;
  }

  public void load()
      throws Exception
  {
    jobs = PrinterModelClient.getServerPrinterModel().getJobs(2, jobWorkflowType);
    // Jobs are removed in place from the returned list through its iterator; with an empty filter
    // the whole list is kept.
    if(filterText.length() > 0)
    {
      Iterator i = jobs.iterator();
      while(i.hasNext())
      {
        Job job = (Job)i.next();
        if(!matchesFilter(job.getJobName()))
        {
          i.remove();
        }
      }
    }
    fireTableDataChanged();
  }

  private boolean matchesFilter(String text)
  {
    // Upper-casing both sides makes the test case-insensitive, so the filter "card" matches
    // "Business CARDS".
    return (text.toUpperCase().indexOf(filterText.toUpperCase()) >= 0);
  }

  public void setFilterText(String filterText)
          throws Exception
  {
    this.filterText = filterText;
    load();
  }
}
