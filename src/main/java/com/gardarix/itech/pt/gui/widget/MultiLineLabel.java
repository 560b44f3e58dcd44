package com.gardarix.itech.pt.gui.widget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A multi-line label to support enclosed carriage returns or line breaks.
 * 
 */
public class MultiLineLabel extends JLabel
{
   private static final Pattern LINE_BREAK_PATTERN = Pattern.compile("(\\r\\n|\\n|\\r)",
			Pattern.MULTILINE);

   private String text;

   private int textAlignment;

   public MultiLineLabel()
   {
      // default the text alignment
      setTextAlignment(SwingConstants.LEFT);
   }

   public MultiLineLabel(String text)
   {
      // The JLabel constructor is passed the raw text, which the setText call below replaces with
      // the HTML form.
      super(text);

      // default the text alignment
      setTextAlignment(SwingConstants.LEFT);

      setText(text);
   }

   /**
	 * Returns the text specified for the label (not the formatted text
	 * required by JLabel which uses HTML).
	 */
   public String getLabelText()
   {
      return text;
   }

   /**
	 * Sets the text for this multi-line label.
	 */
   public void setText(String text)
   {
      this.text = text;
      // The line-break pattern matches "\r\n" before the single-character forms, so a Windows line
      // end becomes one <BR> rather than two.
      Matcher matcher = LINE_BREAK_PATTERN.matcher(text);

      // Only CENTER gets special markup; any other alignment value leaves the lines in the label's
      // default placement.
      String htmlText = (textAlignment == SwingConstants.CENTER) ? new StringBuffer(
            "<CENTER>").append(matcher.replaceAll("<BR>")).append("</CENTER>")
            .toString() : matcher.replaceAll("<BR>");

      super.setText(new StringBuffer("<HTML><BODY>").append(htmlText).append(
            "</HTML></BODY>").toString());
   }

   /**
	 * Sets the alignment of the text.
	 */
   public void setTextAlignment(int textAlignment)
   {
      this.textAlignment = textAlignment;
   }

}
