package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.server.Watchdog;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.storkgroup.sdi.util.ParameterSet;

import java.io.FileNotFoundException;
import java.util.Iterator;

import javax.swing.UIManager;

/**
 * Static class to perform print driver functions on the Eagle printer.
 */ 
public class EagleDriver {
	/**
	 * Private constructor to defeat instantiation.
	 */
	private EagleDriver() {
	}

	/**
	 * Log info about the given printer to the standard log file 
	 * @param pPrinter the printer to report
	 */
	public static void logPrinterInfo(EaglePrinter pPrinter) {
		// Setup string formatting constants:
		String eol = "\n";
		// Keys are shown as slash-separated property paths, one per line, each indented.
		String indent = "    ";

		// Format all the printer properties:
		EagleProperties props = pPrinter.getProperties();
		StringBuffer propBuf = new StringBuffer("{"+eol);
		
		propBuf.append(indent+"PrinterType/Identification/Name"+" = "+props.getPrinterName()+eol);
		propBuf.append(indent+"PrinterType/Type"+" = "+props.getPrinterType()+eol);
		propBuf.append(indent+"Properties/HourCounters/PrintHours"+" = "+props.getPrintHours()+eol);
		propBuf.append(indent+"Properties/HourCounters/SessionHours"+" = "+props.getSessionHours()+eol);
		propBuf.append(indent+"PrinterType/Capabilities/MaxPrintableArea/X"+" = "+props.getXMaxPrintableAreaMM()+eol);
		propBuf.append(indent+"PrinterType/Capabilities/MaxPrintableArea/Y"+" = "+props.getYMaxPrintableAreaMM()+eol);
		String[] modes = props.getPrintModes();
		propBuf.append(indent+"PrinterType/Capabilities/PrintModes"+" ="+eol);
		propBuf.append(indent+"{"+eol);
		for(int i=0; i<modes.length; i++)
			propBuf.append(indent+indent+modes[i]+eol);	
		propBuf.append(indent+"}"+eol);
		boolean envSensors = props.environmentSensorsAvailable();
		propBuf.append(indent+"PrinterType/Capabilities/EnvironmentSensorsAvailable"+" = "
			+envSensors+eol);
		// Humidity and temperature are logged only when the printer reports environment sensors.
		if(envSensors) {
			propBuf.append(indent+"Properties/Environment/Humidity"+" = "+props.getHumidity()+eol);
			propBuf.append(indent+"Properties/Environment/Temperature"+" = "+props.getTemperature()+eol);
		}
		boolean spectro = props.spectroEnabled();
		propBuf.append(indent+"SpectroPhotoMeter/Enabled"+" = "+spectro+eol);
		// Measurement area limits are logged only when the spectrophotometer is enabled.
		if(spectro) {
			propBuf.append(indent+"PrinterType/Capabilities/Measure/MinPosition/X"
				+" = "+props.getXMinMeasurePositionMM()+eol);
			propBuf.append(indent+"PrinterType/Capabilities/Measure/MinPosition/Y"
				+" = "+props.getYMinMeasurePositionMM()+eol);
			propBuf.append(indent+"PrinterType/Capabilities/Measure/MaxArea/X"
				+" = "+props.getXMaxMeasurableAreaMM()+eol);
			propBuf.append(indent+"PrinterType/Capabilities/Measure/MaxArea/Y"
				+" = "+props.getYMaxMeasurableAreaMM()+eol);
		}
		propBuf.append("}");

		// Log the results:
		Printer.LOGGER.info("Printer Properties:\n" + propBuf.toString());
	}

	/**
	 * Log info about the given job to the standard log file 
	 * @param pPrinter the printer the job is set up for
	 * @param pJob the job to report
	 */
	public static void logJobInfo(EaglePrinter pPrinter, EagleJob pJob) throws FileNotFoundException {
		// Format the parameter set built by the job for the printer:
		pJob.setup(pPrinter);
		Printer.LOGGER.info("Job Properties:\n"+
			parameterSetToString(pJob.getPrintParameters(), ""));
	}

	/**
	 * Format the given parameter set as a string containing the parameter keys and values in an 
	 * easy to read format for logging or display to the user.
	 * @param pParams the parameter set to format
	 * @param pPadding a prefix to put on front of every line. Used to indent multi line output for 
	 * structured formatting
	 * @return the formatted parameter set string.
	 */
	private static String parameterSetToString(ParameterSet pParams, String pPadding) {
   	// Recursive: nested sets are indented one more level per depth. Arrays print each set in turn,
   	// separated by commas with none after the last.
   	String indent = "    ";
		StringBuffer propBuf = new StringBuffer(pPadding+"{\n");
		Iterator i = pParams.getKeyIterator();
		while(i.hasNext()) {
			String key = i.next().toString();
			Object value = pParams.getParameter(key);

			if(value instanceof ParameterSet)
				propBuf.append(pPadding+indent+key+" =\n"+
					parameterSetToString((ParameterSet)value, pPadding+indent)+"\n");

			else if(value instanceof ParameterSet[]) {
				ParameterSet[] psArray = (ParameterSet[])value;
				propBuf.append(pPadding+indent+key+" =\n");
				// n is the last index, so an empty array gives n = -1 and the loop never runs.
				for(int j = 0, n = psArray.length-1; j<=n; j++)
					propBuf.append(parameterSetToString(psArray[j], pPadding+indent)+
						((j<n)? ",\n" : "\n"));
			}

			else
				propBuf.append(pPadding+indent+key+" = "+value.toString()+"\n");
		}
		propBuf.append(pPadding+"}");

		return propBuf.toString();
	}

	/**
	 * Print usage message.
	 */
	public static void printUsage() {
		Printer.LOGGER.warn("Usage: EagleDriver [-h] [-s] [-t <timeout>] [-v] [-e <entryID>] " +
				"[-i <inPathName>]\n" +
				"Where:\n" +
				"       -h            : print this help and exit\n" +
				"       -m            : load a previously printed job for measurement\n" +
				"       -t            : set the printer recognition timeout in seconds (Defaults to 60)\n" +
				"       -v            : (verbose) log printer and job data and exit without printing\n" +
				"\n" +
				"       -e entryID    : job queue entry id\n" +
				"       -i inPathName : job path name\n" +
				"Print the job specified by the entryID, or by the path inPathName.\n" +
				"Exactly one of the entryID or inPathName parameters must be specified.\n");
	}

	/**
	 * Run the job given on the command line on the Eagle printer.
	 */
	public static void main(String[] pArgs){
		// Setup application name for the logger:
		Logger.setAppName("EagleDriver");

		// A look-and-feel failure is only logged, because the driver can still run with the
		// default.
		try {
         UIManager.setLookAndFeel(new PlasticLookAndFeel());
      }
      catch (Exception e) {
         Printer.LOGGER.error("Failed to set look and feel", e);
      }

		// Make sure eagle is running:
		try {	
			// A failure here is logged but not fatal; printing is still attempted.
			Watchdog.startEagle();
		}
		catch(Exception e) {
			Printer.LOGGER.error("Failed to start the eagle software.");
		}	
		
		// Connect to the server manager:
		try {
			// Without the server manager the driver cannot run, so it exits with status 1 here.
			ServerManagerClient.getServerManagerClient("localhost");
		} catch (Exception ioe) {
			Printer.LOGGER.error("Failed to connect to server manager");
			System.exit(1);
		} 

		// Run the printer driver application:
		int id = -1;
		try {
			// Setup defaults for parameters
			long recognitionTimeout = 60 * 1000L; 
			boolean logInfo = false;
			boolean measurementOnly = false;
			EagleJob job = null;

			// Parse command line arguments:
			for (int i = 0; i < pArgs.length; i++) {
				String arg = pArgs[i].trim();
				if (arg.equals("-e")) {
					i++;
					id = Integer.parseInt(pArgs[i].trim());
					job = new EagleJob(QueueJNI.getEntry(id));
				} else if (arg.equals("-i")) {
					i++;
					String in = pArgs[i].trim();
					job = new EagleJob(Job.readFile(in));
				} else if (arg.equals("-v")) { 
					logInfo = true;
				} else if (arg.equals("-h")) {
					// Print usage message and exit success:
					printUsage();
					System.exit(0);
				} else if (arg.equals("-m")) {
					measurementOnly = true;
				} else if (arg.equals("-t")) {
					i++;
					recognitionTimeout = Long.parseLong(pArgs[i].trim()) * 1000L;
				}
			}

			// Neither -e nor -i loaded a job, so usage is printed and the driver exits with
			// failure.
			if (job == null) {
				printUsage();
				System.exit(1);
			}

			// Get a print driver instance for the appropriate printer.
			EaglePrinter printer = EaglePrinterFactory.getPrinter(job.getPrinterType(), recognitionTimeout);
			
			if (measurementOnly) {
				printer.setMeasureOnly(measurementOnly);
			}

			// If in verbose mode log job and printer info then exit:
			if(logInfo) {
				logPrinterInfo(printer);
				logJobInfo(printer, job);
				// Verbose mode only logs the printer and job, then exits without printing.
				System.exit(0);
			}

			// Do the work, print the file:
			printer.doJob(job);
			System.exit(0);
		}
		catch(Exception e) {
			// Respond to the failure:
			Printer.LOGGER.error("Print failed", e);
			// The failure reason is written back to the queue entry so it shows with the queued
			// job.
			if (id >= 0)
				QueueJNI.setEntryMessage(id, e.getMessage());
			System.exit(1);
		}
	}
}
