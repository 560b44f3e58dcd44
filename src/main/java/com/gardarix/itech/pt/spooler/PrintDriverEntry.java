package com.gardarix.itech.pt.spooler;

import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.workflow.Entry;

/**
 * This class is used to contain all the material necessary to communicate the
 * actual parts of an JobEntry that will be printed to a particular printer.
 * This is the class that gets queued to a PrintDriver.
 *
 */
public class PrintDriverEntry
{
    /**
     * The state of the job entry at the particular moment in time.
     */
    private Entry entry;

    /**
     * The job being printed.
     */
    private Job job;

    /**
     * The constructor takes in the current job entry and job.
     *
     * @param pEntry The entry to be printed.
     * @param pJob The job to be printed.
     */
    public PrintDriverEntry(Entry pEntry, Job pJob)
    {
        // Both references are kept as given; the entry reflects its state when queued, so
        // PrintDriver reloads the live state by ID.
        entry = pEntry;
        job = pJob;
    }

    /**
     * Returns the entry.
     *
     * @return a job entry is returned.
     */
    public Entry getEntry()
    {
        return (entry);
    }

    /**
     * Returns the job.
     *
     * @return a job is returned.
     */
    public Job getJob()
    {
        return (job);
    }
}
