/*
 * Wraps one job for a Printer, built from a Job or from a workflow Entry whose input file is read
 * into a Job. Copy counts come from the first page info, the page to print is the first
 * print-enabled one, and status messages go to the log and, when there is an entry, to the queue
 * entry.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.workflow.Entry;

import java.io.IOException;
import java.util.Iterator;

public class PrintJob {

	private Entry entry;
	private Job job;
	private PageInfo pageInfo;
	private boolean isCancelRequested = false;
	
	public PrintJob(Job pJob) {

		job = pJob;
		
	}
	
	public PrintJob(Entry pEntry) throws IOException {
		
		entry = pEntry;
		// Reads the file named by the entry; an IOException here leaves no PrintJob built.
		job = Job.readFile(entry.getFileInName());
		
	}
	
	/**
	 * Gets the number of copies the user requested.
	 */
	public int getCopies() {
		PageInfo pageInfo = (PageInfo) job.getPageInfos().get(0);
		// A page without a copies value counts as one copy.
		return pageInfo.getCopies(new Integer(1));
	}
	
	/**
	 * Get the number of this copy.
	 */
	public int getCopyNumber() {
		// With none printed yet this is copy 1, so three copies show "Printing (1 of 3)".
		return getPrintedCopies() + 1;
	}
	
	public Entry getEntry() {
		return entry;
	}
	
	public Job getJob() {
		return job;
	}
	
	/**
	 * Returns the first page enabled for printing; the result is kept
	 * for later calls.
	 */
	public PageInfo getPageInfo() {
		
		if(pageInfo != null) {
			return pageInfo;
		}
		
		for(Iterator iter = job.getPageInfos().iterator();iter.hasNext();) {
			PageInfo pageInfo = (PageInfo) iter.next();
			
			// Pages with no print-enabled value are treated as disabled.
			if(pageInfo.getPrintEnabled(Boolean.FALSE)) {
				this.pageInfo = pageInfo;
				break;
			}
			
		}
		
		// This is the field, as the loop variable is out of scope; with no enabled page nothing is
		// cached and each call throws.
		if(pageInfo == null)
			throw new RuntimeException("No pages are enabled for printing.");
		
		return pageInfo;
	}
	
	/**
	 * Get the number of copies of this job we have already printed.
	 */
	public int getPrintedCopies() {
		PageInfo pageInfo = (PageInfo) job.getPageInfos().get(0);
		return pageInfo.getPrintedCopies(new Integer(0));
	}
	
	public boolean isCancelRequested() {
		return isCancelRequested;
	}

	public void setIsCancelRequested(boolean b) {
		isCancelRequested = b;
	}

	public void setPercentDone(int pPercent) {
		
		setPercentDone("Printing (" + getCopyNumber() + " of " + getCopies() + ")", pPercent);
	}
	
	public void setPercentDone(String pMessage, int pPercent) {
		setStatusMessage(pMessage + " " + pPercent + "% complete");
	}
	
	public void setStatusMessage(String pMessage) {
		if(entry != null) {
			QueueJNI.setEntryMessage(entry.getEntryID(), pMessage);
		}
		
		Printer.LOGGER.debug(pMessage);
	}
}
