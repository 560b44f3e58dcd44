package com.gardarix.itech.pt.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reader for extracting log message portions of the log
 * specified by work order id.
 *
 */
class LogMessagesReader {

	/**
	 *  BufferedReader for the server log file.
	 */
    private BufferedReader reader;

    /**
     * The platform default charset decodes the stream.
     */
    protected LogMessagesReader(InputStream inStream){
        reader = new BufferedReader(new InputStreamReader(inStream));
    }

    /**
     * Extracts the log messages which match the work order id
     *
     * @param workOrderId
     * @return String containing one log message or null
     * @throws IOException
     */
    protected String readNextLogMessage(int workOrderId) throws IOException{
        // Returns null at end of input. Each call resumes where the previous call stopped.
        if(reader == null){
            return null;
        }

        StringBuffer logMessage = new StringBuffer("");
        String line;
        // Recognises any header line: six semicolon-terminated fields, ending in "<<<".
        Pattern tailMatchPattern = Pattern.compile("^>>>([^;]+;){6}.*<<<$");
        // Header line layout: group 1 is the message text, then four fields are skipped, and group
        // 3 is the work order id.
        Pattern linePattern = Pattern.compile("^>>>\\s([^;]+);([^;]+;){4}\\s(\\d+);.*");

        // A header line longer than 512 characters can invalidate the mark, and reset() then
        // throws an IOException.
        final int markLimit = 512 ; // Read-ahead limit for stepping back to the next message header.
        Matcher matcher;
        // Look for message identifier and match.
        while(true){
            if((line = reader.readLine()) == null){
                return null;
            }
            matcher = linePattern.matcher(line);
        	// A non-numeric third field cannot match \d+, so parseInt only sees digits. A value
        	// beyond int range still throws.
        	if(matcher.matches() &&
        	   Integer.parseInt(matcher.group(3)) == workOrderId) break;
        }

        String msgContent = matcher.group(1);
        logMessage.append(msgContent).append(LogMessagesParser.LINE_SEPARATOR);
        // The mark is moved before each continuation line so that reset() puts back only the next
        // header line, which the following call can then read.
        reader.mark(markLimit);

        while ((line = reader.readLine()) != null) {
            matcher = tailMatchPattern.matcher(line);
            if(matcher.matches()){
            	reader.reset();
            	break;
            }
            logMessage.append(line).append(LogMessagesParser.LINE_SEPARATOR);
            reader.mark(markLimit);
        }

        return logMessage.toString();
    }

    /**
     * Remove leading and trailing whitespace and ">>" line continuation sequences from the input
     *
     * @param message
     * @return
     */
    protected String removeNewLineSequence(String message){
        // Removes leading and trailing whitespace and every ">>" with its surrounding whitespace
        // and an optional colon before it. For example, " a >> b " becomes "ab".
        String re1 = "(^\\s*|:?\\s*>>\\s*|\\s*$)";	// "RE with multiple parenthesized substring"

        Pattern p = Pattern.compile(re1);
        Matcher m = p.matcher(message);
        message = m.replaceAll("");
        return message;
    }
}
