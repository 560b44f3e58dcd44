/*
 * Builds a Template from the SAX events of a template file. Each frame start element creates a
 * Frame, the location, size, origin and rotation elements that follow set its fields, and the
 * frame end element adds it to the template. The current frame is state shared between these
 * callbacks, so child elements must come after their frame element has opened. The other SAX
 * callbacks do nothing.
 */
package com.gardarix.itech.pt.templates;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class TemplateContentHandler implements ContentHandler
{
  private Template template;
  private Frame frame;

  public TemplateContentHandler(Template template)
  {
    super();
    this.template = template;
  }

  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
  }

  public void endDocument() throws SAXException
  {
  }

  public void endElement(String namespaceURI, String localName, String rawName)
    throws SAXException
  {
    // Adds the Frame object built since the most recent frame start element.
    if(rawName.equals("frame"))
      template.addFrame(frame);
  }

  public void endPrefixMapping(String prefix)
  {
  }

  public Template getTemplate()
  {
    return template;
  }

  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException
  {
  }

  public void processingInstruction(String target, String data) throws SAXException
  {
  }

  public void setDocumentLocator(Locator locator)
  {
  }

  public void skippedEntity(String name) throws SAXException
  {
  }

  public void startDocument() throws SAXException
  {
  }

  public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
    throws SAXException
  {
    if(rawName.equals("frame"))
    {
      // A frame element with no attributes defaults to FIT.
      int boundingMethod = Frame.FIT;
      if(atts.getLength() > 0)
      {
        // Any type other than FIT or FILL becomes CROP; if there are attributes but no type,
        // getValue returns null and the comparison throws NullPointerException.
        String method = atts.getValue("type");
        if(method.equals("FIT"))
          boundingMethod = Frame.FIT;
        else
        if(method.equals("FILL"))
          boundingMethod = Frame.FILL;
        else
          boundingMethod = Frame.CROP;
      }
      // Width and height stay zero until a size element sets them.
      frame = new Frame(0, 0, boundingMethod);
    }
    else
    if(rawName.equals("location"))
    {
      // Needs an open frame element first, or else frame is null here.
      frame.setX(Double.parseDouble(atts.getValue("x")));
      frame.setY(Double.parseDouble(atts.getValue("y")));
    }
    else
    if(rawName.equals("size"))
    {
      frame.setWidth(Double.parseDouble(atts.getValue("width")));
      frame.setHeight(Double.parseDouble(atts.getValue("height")));
    }
    else
    if(rawName.equals("origin"))
      frame.getImageOrigin().setLocation(Double.parseDouble(atts.getValue("x")), Double.parseDouble(atts.getValue("y")));
    else
    if(rawName.equals("rotation"))
    {
      // Degrees other than 90, 180 and 270 leave the rotation at its current value, so 45 is
      // ignored; a value that is not a number throws NumberFormatException.
      int degrees = Integer.parseInt(atts.getValue("degrees"));
      if(degrees == 90)
      	frame.setRotationMethod(1);
      else if(degrees == 270)
      	frame.setRotationMethod(3);
      else if(degrees == 180)
      	frame.setRotationMethod(2);
    }
  }

  public void startPrefixMapping(String prefix, String URI)
  {
  }

}
