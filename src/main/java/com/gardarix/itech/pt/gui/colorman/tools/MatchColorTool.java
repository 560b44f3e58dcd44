package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGraph;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroup;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroupDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class MatchColorTool extends JDialog
{
   // The group of curves that can be loaded and saved.
   private static final SmoothCurveGroup curvesGroup = new SmoothCurveGroup(class$(
         "com.gardarix.itech.pt.gui.colorman.tools.MatchColorTool"));

   SmoothCurveGraph graph; // The graph for displaying each curve.

   private JComboBox channelCombo; // The channel choice.

   private JComboBox inkCombo; // The ink choice.

   JCheckBoxMenuItem originalCheck; // The original curves display item.

   SmoothCurve curves[]; // The application curves.

   SmoothCurve originalCurves[]; // The original curves.

   ColorMatch match; // The color match used to obtain the curves.

   // The channel names.
   String[] channelNames =
   { "Cyan", "Magenta", "Yellow", "Black", "Red (MY)", "Green (CY)",
         "Blue (CM)", "Neutral (CMY)", "Cyan Black (CK)", "Magenta Black (MK)",
         "Yellow Black (YK)", "Red Black (MYK)", "Green Black (CYK)",
         "Blue Black (CMK)", "Neutral Black (CMYK)" };

   // Looks up a class by name, turning a missing class into an error.
   static Class class$(String className)
   {
      try
      {
         // This method is used to build the static curve group before any instance exists.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // The checked exception is turned into an error so the static initializer can call this
         // method without a throws clause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   // ---------------------------------------------------------------

   /**
    * Creates the tool dialog for the given color match.
    */
   public MatchColorTool(JFrame parent, String title, boolean isModal,
         ColorMatch colorMatch) throws Exception
   {
      super(parent, title, isModal);

      // The match must be stored before setCurves runs, because setCurves reads its red, green and
      // blue flags.
      match = colorMatch;

      // Get the curves for the color match.
      setCurves(ColorUtilClient.getServerColorUtil().getColorCurves(match));

      // Create the original curves.
      initOriginalCurves();

      // Setup the dialog contents and menu.
      getContentPane().add(createLayout());
      // The menu bar is built after initOriginalCurves has run, so originalCheck is still null at
      // that point and the original curves start hidden.
      setJMenuBar(createMenuBar());

      // Size and position the dialog relative to the parent.
      setSize(450, 615);
      setLocationRelativeTo(parent);
   }

   // ---------------------------------------------------------------

   /**
    * Creates the layout for the buttons.
    */
   private Box createButtonLayout()
   {
      // This holds the dialog as a named reference so the anonymous listeners below can dispose it
      // and parent message boxes to it.
      final MatchColorTool tool = this;

      JButton cancelButton = new JButton("Cancel");
      DefaultSizes.setButtonSize(cancelButton);
      cancelButton.addActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Cancel closes the dialog without sending the edited curves back to the server.
               tool.dispose();
            }
         });

      JButton defaultButton = new JButton("Default");
      DefaultSizes.setButtonSize(defaultButton);
      defaultButton.addActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // Load and display the default curves.
                  setCurves(ColorUtilClient.getServerColorUtil()
                        .getDefaultColorCurves(match));
                  // The reload runs only after setCurves succeeds. If the request throws, the
                  // curves already on screen stay unchanged.
                  reloadCurves();
               }
               catch (Exception _e)
               {
                  String title = "Load Failed";
                  String msg = "Failed to load the default color edits";
                  JOptionPane.showMessageDialog(tool, msg, title,
                        JOptionPane.ERROR_MESSAGE);
                  ColorManager.LOGGER.error(msg, _e);
               }
            }
         });

      JButton saveButton = new JButton("Save");
      DefaultSizes.setButtonSize(saveButton);
      saveButton.addActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               try
               {
                  // The dialog closes only after the server accepts the curves. On failure it
                  // stays open so the edits are not lost.
                  ColorUtilClient.getServerColorUtil().setColorCurves(match,
                        curves);
                  tool.dispose();
               }
               catch (Exception _e)
               {
                  String title = "Save Failed";
                  String msg = "Failed to save the color edits";
                  JOptionPane.showMessageDialog(tool, msg, title,
                        JOptionPane.ERROR_MESSAGE);
                  ColorManager.LOGGER.error(msg, _e);
               }
            }
         });

      // The buttons are right-aligned in the order Cancel, Default, Save, with a 5 pixel gap
      // between them.
      return BoxUtil.alignRight(new JComponent[]
      { cancelButton, defaultButton, saveButton }, 0, 5);
   }

   // ---------------------------------------------------------------

   /**
    * Create the content layout.
    * 
    * @return The content layout.
    */
   private Box createLayout()
   {
      // The channel choice for choosing which curves to display.
      channelCombo = new JComboBox(channelNames);
      DefaultSizes.setComboSize(channelCombo);

      // The ink choice for choosing which curve to bring to front.
      List l = new ArrayList();
      l.add("Cyan");
      l.add("Magenta");
      l.add("Yellow");
      l.add("Black");
      // Red, Green and Blue entries are offered only when the match uses at least one of those
      // inks. Otherwise the combo holds just the four process inks, indexes 0 to 3.
      if (match.getUseRed() || match.getUseGreen() || match.getUseBlue())
      {
         l.add("Red");
         l.add("Green");
         l.add("Blue");
      }
      inkCombo = new JComboBox(l.toArray());
      DefaultSizes.setComboSize(inkCombo);
      inkCombo.setRenderer(new DefaultListCellRenderer()
         {
            public Component getListCellRendererComponent(JList list,
                  Object value, int index, boolean isSelected,
                  boolean cellHasFocus)
            {
               // Get the renderer and set the color.
               Component c = super.getListCellRendererComponent(list, value,
                     index, isSelected, cellHasFocus);
               // These index-to-color choices mirror the curve colors set in setCurves, so each
               // ink entry is drawn in the color of its curve.
               c.setForeground((index == 0) ? Color.CYAN
                     : ((index == 1) ? Color.MAGENTA : ((index == 2) ? Color.YELLOW
                           .darker()
                           : ((index == 3) ? Color.BLACK : ((index == 4) ? Color.RED
                                 : ((index == 5) ? Color.GREEN : Color.BLUE))))));
               return c;
            }
         });

      // Setup the layout for the choices.
      Box choiceBox = BoxUtil.alignLeft(new JComponent[]
      { new JLabel("Channel: "), channelCombo, Box.createHorizontalBox(),
            new JLabel("Ink: "), inkCombo }, 0, 5);

      // Create and setup the axes for the graph.
      SmoothCurveAxis xAxis = new SmoothCurveAxis(0, 100, 0,
            10, 0.1);
      // Both axes span 0 to 100 percent, with a major step of 10 and a fine step of 0.1.
      xAxis.setText("Color Input Percent");
      xAxis.setColor(Color.DARK_GRAY);
      SmoothCurveAxis yAxis = new SmoothCurveAxis(0, 100, 0,
            10, 0.1);
      yAxis.setText("Color Output Percent");
      yAxis.setColor(Color.DARK_GRAY);

      // Create and setup the main graph used for the color editor.
      graph = new SmoothCurveGraph(xAxis, yAxis);
      graph.setBackground(Color.WHITE);
      graph.setGridColor(Color.GRAY);
      // This is the preferred graph size; the scroll pane adds scroll bars when zooming makes the
      // graph larger than the view.
      graph.setPreferredSize(new Dimension(400, 450));
      graph.setBorder(BorderFactory.createLoweredBevelBorder());
      JScrollPane scrollGraph = new JScrollPane(graph,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // Add the action listeners.
      channelCombo.addActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Switching channel rebuilds the graph from scratch with that channel's seven
               // original and seven edited curves.
               reloadCurves();
            }
         });
      inkCombo.addActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Bring the selected curve to the front.
               graph.bringCurveToFront(getSelectedCurve());
            }
         });

      // Set the initial selections and load the curves.
      channelCombo.setSelectedIndex(0);

      // Setup the layout with padding between each component.
      return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[]
      { choiceBox, scrollGraph, createButtonLayout() }, 0, 5), 10);
   }

   // ---------------------------------------------------------------

   /**
    * Creates the menu for the tool.
    */
   private JMenuBar createMenuBar()
   {
      // Setup the file menu.
      JMenu menuFile = new JMenu("File");
      menuFile.add(new JMenuItem(new AbstractAction("Load Curve...")
         {
            public void actionPerformed(ActionEvent e)
            {
               loadCurves();
            }
         }));
      menuFile.add(new JMenuItem(new AbstractAction("Save Curve...")
         {
            public void actionPerformed(ActionEvent e)
            {
               saveCurves();
            }
         }));

      // Setup the zoom menu.
      JMenu menuZoom = new JMenu("Zoom");
      // The button group keeps exactly one zoom level selected at a time.
      ButtonGroup bgrpZoom = new ButtonGroup();
      JRadioButtonMenuItem itemZoom = new JRadioButtonMenuItem(new AbstractAction(
            "100%")
         {
            public void actionPerformed(ActionEvent e)
            {
               graph.setZoom(100);
            }
         });
      itemZoom.setSelected(true);
      bgrpZoom.add(itemZoom);
      menuZoom.add(itemZoom);
      itemZoom = new JRadioButtonMenuItem(new AbstractAction("200%")
         {
            public void actionPerformed(ActionEvent e)
            {
               graph.setZoom(200);
            }
         });
      itemZoom.setSelected(true);
      bgrpZoom.add(itemZoom);
      menuZoom.add(itemZoom);
      itemZoom = new JRadioButtonMenuItem(new AbstractAction("300%")
         {
            public void actionPerformed(ActionEvent e)
            {
               graph.setZoom(300);
            }
         });
      itemZoom.setSelected(true);
      bgrpZoom.add(itemZoom);
      menuZoom.add(itemZoom);

      // Setup the view menu.
      JMenu menuView = new JMenu("View");

      // Setup the original, show / hide, curves item.
      originalCheck = new JCheckBoxMenuItem("Original", false);
      originalCheck.setAction(new AbstractAction("Original")
         {
            public void actionPerformed(ActionEvent e)
            {
               // Show / hide the original curves.
               boolean b = originalCheck.isSelected();
               // The "Original" toggle changes only the first four inks (Cyan to Black) of every
               // channel. Red, Green and Blue originals keep the visibility set in
               // initOriginalCurves.
               for (int i = 0; i < channelNames.length; i++)
               {
                  int index[] = getCurveIndexes(i);
                  originalCurves[index[0]].setVisible(b);
                  originalCurves[index[1]].setVisible(b);
                  originalCurves[index[2]].setVisible(b);
                  originalCurves[index[3]].setVisible(b);
               }
               graph.repaint();
            }
         });
      menuView.add(originalCheck);

      // Add each menu to the menu bar.
      JMenuBar menu = new JMenuBar();
      menu.add(menuFile);
      menu.add(menuZoom);
      menu.add(menuView);
      return menu;
   }

   // ---------------------------------------------------------------

   /**
    * Calculates and returns the indexes in the curves array of the given
    * channel.
    * 
    * @param channelIndex
    *           The index of the channel name in the channelNames array.
    * @return An array of curve indexes for the given channel.
    */
   final int[] getCurveIndexes(int channelIndex)
   {
      // Each channel owns a block of seven consecutive curve slots in ink order: Cyan, Magenta,
      // Yellow, Black, Red, Green, Blue. For example, channel 2 ("Yellow") maps to slots 14
      // through 20. The last channel (14) maps to slots 98 through 104.
      int base = channelIndex * 7;
      return new int[]
      { base, base + 1, base + 2, base + 3, base + 4, base + 5, base + 6 };
   }

   // ---------------------------------------------------------------

   /**
    * Returns the selected curve.
    * 
    * @return The selected curve.
    */
   final SmoothCurve getSelectedCurve()
   {
      int channelIndex = channelCombo.getSelectedIndex();
      int inkIndex = inkCombo.getSelectedIndex();
      // A combo reports -1 when nothing is selected, and in that case no curve is returned.
      if (channelIndex < 0 || inkIndex < 0)
         return null;

      int index[] = getCurveIndexes(channelIndex);
      // The ink combo index doubles as the slot offset within the channel block. This works
      // because the combo lists inks in the same order as the slots.
      return curves[index[inkIndex]];
   }

   // ---------------------------------------------------------------

   /**
    * Initializes the original curves.
    */
   private void initOriginalCurves()
   {
      // This method sizes the array from the current curves, so it must run after setCurves. The
      // copies taken here are the baseline that the "Original" view shows.
      originalCurves = new SmoothCurve[curves.length];
      for (int i = 0; i < channelNames.length; i++)
      {
         // Get the colors for the color match.
         int[] index = getCurveIndexes(i);
         String channelName = channelNames[i];

         // Create the color edit curves.
         originalCurves[index[0]] = new SmoothCurve(curves[index[0]], false,
               false, false);
         originalCurves[index[1]] = new SmoothCurve(curves[index[1]], false,
               false, false);
         originalCurves[index[2]] = new SmoothCurve(curves[index[2]], false,
               false, false);
         originalCurves[index[3]] = new SmoothCurve(curves[index[3]], false,
               false, false);
         originalCurves[index[4]] = new SmoothCurve(curves[index[4]], false,
               false, false);
         originalCurves[index[5]] = new SmoothCurve(curves[index[5]], false,
               false, false);
         originalCurves[index[6]] = new SmoothCurve(curves[index[6]], false,
               false, false);

         // Set the colors for the color edit curves.
         originalCurves[index[0]].setColor(Color.CYAN);
         originalCurves[index[1]].setColor(Color.MAGENTA);
         originalCurves[index[2]].setColor(Color.YELLOW.darker());
         originalCurves[index[3]].setColor(Color.BLACK);
         originalCurves[index[4]].setColor(Color.RED);
         originalCurves[index[5]].setColor(Color.GREEN);
         originalCurves[index[6]].setColor(Color.BLUE);

         // Set the tooltips for the color edit curves.
         originalCurves[index[0]].setToolTipText("Original color edits for Cyan"
               + " in the " + channelName + " ink channel");
         originalCurves[index[1]].setToolTipText("Original color edits for Magenta"
               + " in the " + channelName + " ink channel");
         originalCurves[index[2]].setToolTipText("Original color edits for Yellow"
               + " in the " + channelName + " ink channel");
         originalCurves[index[3]].setToolTipText("Original color edits for Black"
               + " in the " + channelName + " ink channel");
         originalCurves[index[4]].setToolTipText("Original color edits for Red"
               + " in the " + channelName + " ink channel");
         originalCurves[index[5]].setToolTipText("Original color edits for Green"
               + " in the " + channelName + " ink channel");
         originalCurves[index[6]].setToolTipText("Original color edits for Blue"
               + " in the " + channelName + " ink channel");

         // Setup if the curves are visible.

         boolean visible = (originalCheck != null && originalCheck.isSelected());
         originalCurves[index[0]].setVisible(visible);
         originalCurves[index[1]].setVisible(visible);
         originalCurves[index[2]].setVisible(visible);
         originalCurves[index[3]].setVisible(visible);
         // Original Red, Green and Blue curves also require the match to use that ink before they
         // appear.
         originalCurves[index[4]].setVisible(visible && match.getUseRed());
         originalCurves[index[5]].setVisible(visible && match.getUseGreen());
         originalCurves[index[6]].setVisible(visible && match.getUseBlue());

         // Like the edited Red, Green and Blue curves, the original copies cannot be edited.
         originalCurves[index[4]].setCanEditPoints(false);
         originalCurves[index[5]].setCanEditPoints(false);
         originalCurves[index[6]].setCanEditPoints(false);
      }
   }

   // ---------------------------------------------------------------

   /**
    * Loads the color edit curves.
    */
   final void loadCurves()
   {
      // Create and pop up the dialog.
      final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this,
            "Load Curves", true, curvesGroup);
      dialog.setOkButtonText("Load");
      dialog.addOkActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Check if the selection exists.
               if (dialog.doesSelectedKeyExist())
               {
                  // Load and display the selected curves.
                  setCurves(dialog.getSelectedCurves());
                  reloadCurves();
                  dialog.dispose();
               }
               else
               {
                  // Show an invalid selection message.
                  String title = "Invalid Selection";
                  String msg = "The selection does not exist.";
                  JOptionPane.showMessageDialog(dialog, msg, title,
                        JOptionPane.ERROR_MESSAGE);
               }
            }
         });
      dialog.setVisible(true);
   }

   // ---------------------------------------------------------------

   /**
    * Displays the curves if the application curves are already set.
    */
   final void reloadCurves()
   {
      // Get the indexes for the selected channel.
      int[] index = getCurveIndexes(channelCombo.getSelectedIndex());

      // Display the curve.
      graph.removeCurves();
      for (int i = 0; i < index.length; i++)
      {
         // Both the original and the edited curve of every ink in the channel are placed on the
         // graph. Hidden ones are added as well, so toggling visibility later needs only a
         // repaint.
         graph.addCurve(originalCurves[index[i]]);
         graph.addCurve(curves[index[i]]);
      }

      // Set the first ink curve to the front.
      inkCombo.setSelectedIndex(0);
   }

   // ---------------------------------------------------------------

   /**
    * Prompts the user for the key and then saves the curve.
    */
   final void saveCurves()
   {
      // Create and pop up the dialog.
      final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this,
            "Save Curves", true, curvesGroup);
      dialog.setOkButtonText("Save");
      dialog.addOkActionListener(new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Check if the selected key exists.
               if (dialog.doesSelectedKeyExist())
               {
                  // Prompt the user if they want to overwrite the curve.
                  String title = "Confirm Overwrite";
                  String msg = "Are you sure you want to overwrite this curve?";
                  if (JOptionPane.showConfirmDialog(dialog, msg, title,
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                     return;
               }

               // Set the selected curves.
               dialog.setSelectedCurves(curves);
               dialog.dispose();
            }
         });
      dialog.setVisible(true);
   }

   // ---------------------------------------------------------------

   /**
    * Sets the new curves.
    * 
    * @param curves
    *           The new curves.
    */
   final void setCurves(SmoothCurve[] curves)
   {
      // The curve array must hold exactly 15 channels times 7 inks, which is 105 curves. Any other
      // length is logged and ignored, and the previously held curves stay in place.
      if (curves.length != channelNames.length * 7)
      {
         ColorManager.LOGGER.error("Invalid number of curves");
         return;
      }

      // Set the new curves.
      this.curves = curves;

      // Display the curves.
      for (int i = 0; i < channelNames.length; i++)
      {
         // Get the indexes for the channel.
         int[] index = getCurveIndexes(i);
         String channelName = channelNames[i];

         // Set the colors for the color edit curves.
         this.curves[index[0]].setColor(Color.CYAN);
         this.curves[index[1]].setColor(Color.MAGENTA);
         this.curves[index[2]].setColor(Color.YELLOW.darker());
         this.curves[index[3]].setColor(Color.BLACK);
         this.curves[index[4]].setColor(Color.RED);
         this.curves[index[5]].setColor(Color.GREEN);
         this.curves[index[6]].setColor(Color.BLUE);

         // Set the tooltips for the color edit curves.
         this.curves[index[0]]
               .setToolTipText("Color edits for Cyan in the " + channelName
                     + " ink channel");
         this.curves[index[1]].setToolTipText("Color edits for Magenta in the "
               + channelName + " ink channel");
         this.curves[index[2]].setToolTipText("Color edits for Yellow in the "
               + channelName + " ink channel");
         this.curves[index[3]]
               .setToolTipText("Color edits for Black in the " + channelName
                     + " ink channel");
         this.curves[index[4]].setToolTipText("Color edits for Red in the "
               + channelName + " ink channel");
         this.curves[index[5]].setToolTipText("Color edits for Green in the "
               + channelName + " ink channel");
         this.curves[index[6]].setToolTipText("Color edits for Blue in the "
               + channelName + " ink channel");

         // Red, Green and Blue curves are shown only when the color match uses that ink. Cyan,
         // Magenta, Yellow and Black keep whatever visibility the incoming curves already carry.
         this.curves[index[4]].setVisible(match.getUseRed());
         this.curves[index[5]].setVisible(match.getUseGreen());
         this.curves[index[6]].setVisible(match.getUseBlue());
         // Red, Green and Blue curves are display only, so their points cannot be dragged in the
         // graph.
         this.curves[index[4]].setCanEditPoints(false);
         this.curves[index[5]].setCanEditPoints(false);
         this.curves[index[6]].setCanEditPoints(false);
      }

   }

   // ---------------------------------------------------------------
}
