package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.workflow.WorkOrderIdentifier;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts portions of the log messages specified by
 * work order id.
 *
 */
public class LogMessagesParser {

	/** Line separator for the platform.*/
	protected static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/*
	 * Not allowed to instantiate.
	 */
	private LogMessagesParser(){
		;
	}

	/**
	 * Extracts the log messages matching the work order identifier
	 * and returns as a List of String.
	 *
	 * @param workOrderId
	 * @return List of String.
	 */
	public static List getLogMessages(int workOrderId){
		List result = new ArrayList();
		FileInputStream inStream = null;
		try{
			// The input stream is never closed.
			inStream = new FileInputStream(ServerProps.LogFileName);
			LogMessagesReader reader = new LogMessagesReader(inStream);
			String nextMessage = null;
			while((nextMessage = reader.readNextLogMessage(workOrderId)) != null){
				result.add(nextMessage);
			}
		}
		catch(Exception exp){
			// Any failure, including a missing log file, is passed to the caller as an
			// unchecked exception.
			FileUtilities.LOGGER.error("", exp);
			throw new RuntimeException("Error reading log messages.", exp);
		}
		return result;
	}

	/**
	 * Extracts the log messages matching the workOrderId and returns them as
	 * a single String.  Returns an Emtpy String if no messages are found.
	 * @param workOrderId
	 * @return String
	 */
	public static String getLogMessagesAsString(int workOrderId){
		StringBuffer msg = new StringBuffer();
		List messages = getLogMessages(workOrderId);
		int size = messages.size();
        for(int i = 0; i < size; i++){
        	// Messages are joined with nothing between them. Each message already ends in a line
        	// separator.
        	msg.append((String)messages.get(i));
        }

        return msg.toString();
	}

	/**
	 * Extract a list of work order identifiers from the log file.
	 * @return A List, possibly empty, of WorkOrderIdentifiers.
	 */
	public static List getWorkOrderIdentifiers(){
		List workOrderIds = new ArrayList();

		try{
			// The reader is never closed. Any exception ends the scan, and the ids collected so
			// far are returned.
			BufferedReader br = new BufferedReader(new FileReader(ServerProps.LogFileName));
			String line;
			while ((line = br.readLine()) != null) {
				// Find work order add log messages.
				Matcher lineMatcher = Pattern.compile("^\\!Added work order\\((\\d+)\\):\\s(.*)$").matcher(line);
				if(lineMatcher.matches()){
					String id = "";
					String name = "";
					try{
						id = lineMatcher.group(1);
						name = lineMatcher.group(2);
						// Digits that overflow an int raise a NumberFormatException. That line is
						// logged and skipped.
						workOrderIds.add(new WorkOrderIdentifier(Integer.parseInt(id), name));
					}
					catch(NumberFormatException nfe){
						FileUtilities.LOGGER.error("Failed to get the work order id for the work order named " + name);
					}
				}
			}
		}
		catch(Exception exp){
			FileUtilities.LOGGER.error("Error getting work order identifiers.", exp);
		}
		return workOrderIds;
	}
}
