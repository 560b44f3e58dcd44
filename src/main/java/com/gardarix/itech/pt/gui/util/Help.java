package com.gardarix.itech.pt.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;

/**
* This class provides an ActionListener that launches the application's
* help documents.
*
*/
public class Help
{
  /**
  * Return an ActionListener that will display the application's help
  * document.
  */
  public static ActionListener getHelpActionListener()
  {
    // The help set is loaded when this method builds the listener, not on each click, so any
    // failure is caught here once.
    try
    {
      final URL helpSetUrl = HelpSet.findHelpSet(ClassLoader.getSystemClassLoader(), "helpset.hs");
      final HelpSet hs = new HelpSet(null, helpSetUrl);
      final HelpBroker hb = hs.createHelpBroker();

      // A listener whose action shows the help for the component that fired the event, using the
      // broker built from helpset.hs.
      return(new CSH.DisplayHelpFromSource(hb));
    }
    catch(Exception e)
    {
      GuiUtil.LOGGER.error("Failed to load java help system.", e);
      // Fallback after the error has been logged: every click shows an error dialog instead of
      // help.
      return(new ActionListener()
             {
               public void actionPerformed(ActionEvent e)
               {
                 JOptionPane.showMessageDialog(null, "Help system could not be located.", "Help System", JOptionPane.ERROR_MESSAGE);
               }
             });
    }
  }
}
