/*
 * Runs a print job as a fixed sequence: setup, a step count from the subclass, each step preceded
 * by a cancel check, then teardown. The PrintJob given to doJob is shared state read by the
 * status, percent and cancel helpers, so doJob must be called first. Any exception, cancellation
 * included, goes through doCancel before being rethrown.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.util.OpCancelledException;
import com.gardarix.itech.pt.workflow.Entry;

public abstract class Printer {

	public static final Logger LOGGER = com.gardarix.itech.pt.printer.Printer.LOGGER;
	
	private PrintJob printJob;
	
	public void doCancel(String pErrorMessage) throws Exception {

		setStatusMessage(pErrorMessage);
		
		doJobCancel();
		
	}
	
	public abstract int doGetJobSteps() throws Exception;
	
	public void doJob(PrintJob pPrintJob) throws Exception {
		
		printJob = pPrintJob;
		
		try {
			
			long startTime = System.currentTimeMillis();
			setStatusMessage("job setup");
			doJobSetup();
		

			setStatusMessage("processing job");
			int stepCount = doGetJobSteps();
			for(int count = 0; count < stepCount; count++) {
					
				// Checked before each step, so a cancel takes effect only between steps.
				if(isCancelRequested()) {
					throw new OpCancelledException("print job cancelled");
				}
								
				doJobStep();
				
				// Uses the index before it advances, so four steps report 0, 25, 50 and 75; 100
				// comes after the loop.
				setPercentDone((int)((count * 100) / (double)stepCount));
			}
			
			setPercentDone(100);
			long diffTime = System.currentTimeMillis() - startTime;
			// Elapsed time in whole seconds, truncated.
			setStatusMessage("processing complete: " + (diffTime/1000));
			
			doJobTearDown();
			
		} catch (Exception ex) {
			doCancel(ex.getMessage());
			throw ex;
		}
	
	}

	public abstract void doJobCancel() throws Exception;
	
	public abstract void doJobSetup() throws Exception;

	public abstract void doJobStep() throws Exception;
	
	public abstract void doJobTearDown() throws Exception;
	
	public PrintJob getPrintJob() {
		return printJob;
	}
	
	public boolean isCancelRequested() {
		
		Entry entry = printJob.getEntry();
		
		// Either the entry's abort flag or the job's own cancel flag cancels.
		return (entry != null && entry.isAbort()) || printJob.isCancelRequested();
	}
	
	public void setPercentDone(int pPercent) {
		printJob.setPercentDone(pPercent);
	}
	
	public void setPercentDone(String pMessage, int pPercent) {
		printJob.setPercentDone(pMessage, pPercent);
	}
	
	public void setStatusMessage(String pMessage) {
		printJob.setStatusMessage(pMessage);
	}
}
