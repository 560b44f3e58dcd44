/*
 * Reads one template file from the configured template directory into a Template. It connects a
 * TemplateContentHandler and a TemplateErrorHandler to a SAX reader.
 */
package com.gardarix.itech.pt.templates;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TemplateParser {

	public static Template parse(String file) throws Exception{ 
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// template files never need external general entities
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		SAXParser sp = spf.newSAXParser();
		XMLReader xmlReader = sp.getXMLReader();
		// The name drops everything from the first ".xml" onward, so "cards.xml" gives "cards",
		// matching the file that Template.marshal writes.
		String name = file.endsWith(".xml")?file.substring(0,file.indexOf(".xml")):file;
		TemplateContentHandler handler = new TemplateContentHandler(new Template(name));
		xmlReader.setContentHandler(handler);
		xmlReader.setErrorHandler(new TemplateErrorHandler());
		xmlReader.parse(new InputSource(FileUtilities.getNormalizedPath(ServerProps.ImageTemplatesPath, file)));
		// Any parse problem, including a warning, has already thrown before this point.
		return handler.getTemplate();
	}
	
}
