/*
 * Turns every SAX warning, error and fatal error into a logged message giving the line, the system
 * ID and the text. It then throws that message as a SAXException, so the parse stops on the first
 * problem of any kind.
 */
package com.gardarix.itech.pt.templates;

import com.gardarix.itech.pt.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TemplateErrorHandler implements ErrorHandler
{
  public static final Logger LOGGER = new Logger("Layout");
  public void error(SAXParseException exception) throws SAXException
  {
    // Builds a message of several lines; the line number is -1 when the parser cannot tell where
    // the problem is.
    String errorMessage = "**Parsing Error**\n" + "  Line:    " + exception.getLineNumber() + "\n" + "  URI:     " + exception.getSystemId() + "\n" + "  Message: " + exception.getMessage();
		LOGGER.error(errorMessage);
    throw new SAXException(errorMessage);
  }

  public void fatalError(SAXParseException exception) throws SAXException
  {
    String errorMessage = "**Parsing Fatal Error**\n" + "  Line:    " + exception.getLineNumber() + "\n" + "  URI:     " + exception.getSystemId() + "\n" + "  Message: " + exception.getMessage();
		LOGGER.error(errorMessage);
    throw new SAXException(errorMessage);
  }

  public void warning(SAXParseException exception) throws SAXException
  {
    // Warnings are also logged at error level and abort the parse, just as errors do.
    String errorMessage = "**Parsing Warning**\n" + "  Line:    " + exception.getLineNumber() + "\n" + "  URI:     " + exception.getSystemId() + "\n" + "  Message: " + exception.getMessage();
		LOGGER.error(errorMessage);
    throw new SAXException(errorMessage);
  }

}
