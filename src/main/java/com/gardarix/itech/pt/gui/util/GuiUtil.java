package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 *
 * This class provides a set of utility methods for
 * use by the application, specifically swing applications.
 *
 */
public class GuiUtil
{
  /**
   * Public so other classes in this package, such as Help, log through it.
   */
  public static final Logger LOGGER = new Logger("GuiUtil");

  private static final String PROPERTY_X_LOCATION = "guiSettings.xLocation";
  private static final String PROPERTY_Y_LOCATION = "guiSettings.yLocation";
  private static final String PROPERTY_WIDTH = "guiSettings.width";
  private static final String PROPERTY_HEIGHT = "guiSettings.height";

  private GuiUtil()
  {
  }

  /**
   * Creates a button which matches our custom icon look and feel. These button
   * will display on the screen without a border or fill and will display an alterative
   * image when pressed.
   */
  public static JButton createIconButton(final String imagePath, final String altImagePath, final String toolTipText)
  {
    final JButton button = new JButton(Icon.getIcon(imagePath));

    // A null alternate image means the button shows no separate pressed image.
    if(altImagePath != null)
      button.setPressedIcon(Icon.getIcon(altImagePath));
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.setToolTipText(toolTipText);
    // Text, if any, is centred below the icon.
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);
    return button;
  }

  /**
   * Creates a JLabel with a standard size set to it. The width of the label is all that needs
   * to be specified.
   */
  public static JLabel createLabel(final String labelName, final int width)
  {
    final JLabel label = new JLabel(labelName);
    DefaultSizes.setLabelSize(label, width);
    return label;
  }

  /**
   * Load component size and location parameters from the property manager. Use
   * the controlled family name to determine the location in the properties file
   * to look for our parameters on.
   */
  public static void loadComponentPlacement(PropertyManager propertyManager, String controlledFamilyName, Component component)
  {
    try
    {
      // Keys are the family name prefixed directly to the "guiSettings..." name with no separator.
      // Missing keys default to position (0,0) and size 750x600.
      component.setLocation(Integer.parseInt(propertyManager.getProperty(controlledFamilyName + PROPERTY_X_LOCATION, "0")),
                            Integer.parseInt(propertyManager.getProperty(controlledFamilyName + PROPERTY_Y_LOCATION, "0")));
      component.setSize(Integer.parseInt(propertyManager.getProperty(controlledFamilyName + PROPERTY_WIDTH, "750")),
                        Integer.parseInt(propertyManager.getProperty(controlledFamilyName + PROPERTY_HEIGHT, "600")));
    }
    catch(NumberFormatException nfe)
    {
      // A malformed value aborts the rest: if x or y fails, the size is not applied either.
      LOGGER.info("Invalid size or location property");
    }
  }
  
  /**
   * Restore the frame placement (size and location) from a properties file,
   * and save it again when the frame is closing.
   */
  public static void persistFramePlacement(final PropertyManager propertyManager, final JFrame frame)
  {
    // An empty family name means the frame uses the bare "guiSettings..." keys.
    loadComponentPlacement(propertyManager, "", frame);
    frame.addWindowListener(new WindowAdapter()
      {
        /**
         * Invoked when a window is in the process of being closed.
         */
        public void windowClosing(final WindowEvent e)
        {
          // Saving on windowClosing, while the window is still showing, keeps getLocationOnScreen
          // from throwing.
          saveComponentPlacement(propertyManager, "", frame);
        }
      });
  }

  /**
   * Save off the location and size information for the specified component.
   */
  public static void saveComponentPlacement(PropertyManager propertyManager, String controlledFamilyName, Component component)
  {
    // getLocationOnScreen throws IllegalComponentStateException if the component is not showing.
    final Point location = component.getLocationOnScreen();
    final Dimension size = component.getSize();

    // Make sure the component is on the screen.
    if(( location.x < 0 ) || ( location.y < 0 ))
    {
      LOGGER.info("Component is off the screen; not saving it's size and location.");
      return;
    }


    propertyManager.setProperty(controlledFamilyName + PROPERTY_X_LOCATION, String.valueOf(location.x));
    propertyManager.setProperty(controlledFamilyName + PROPERTY_Y_LOCATION, String.valueOf(location.y));
    propertyManager.setProperty(controlledFamilyName + PROPERTY_WIDTH, String.valueOf(size.width));
    propertyManager.setProperty(controlledFamilyName + PROPERTY_HEIGHT, String.valueOf(size.height));
  }

  /**
   * Call to set the number of visible rows for a JTable. The scroller
   * is set to only allow number of visible rows and thereby does not autogrow.
   */
  public static void setVisibleRowCount(JTable table, int numRowsVisible)
  {
    int totalHeight = 0;
    // The sum takes each row's own height, so variable row heights are honoured; rows beyond the
    // row count still add the table's default height.
    for (int i=0; i < numRowsVisible; i++)
      totalHeight += table.getRowHeight(i);

    // Only the height changes; the current preferred viewport width is kept.
    table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width, totalHeight));
  }
}
