package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.color.SpotColorTracePoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGraph;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroup;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroupDialog;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveListener;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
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

/**
 * <p>CMYK dialog to edit and save the cmyk curves of a spot color, shown
 * next to the {@link SpotColorCmykCurve} traces of each ink channel.</p>
 */
public class SpotColorCmykTool extends JDialog {

   /**
    * Cached class object used as the key of the curves group.
    */
   static Class selfClass;

   /**
    * The class level smooth curve group to save or load the user edited cmyk 
    * curves.
    */
   private static final SmoothCurveGroup curvesGroup = new 
      SmoothCurveGroup(selfClass != null ? selfClass : (selfClass = 
         classForName("com.gardarix.itech.pt.gui.colorman.tools" + "."
            + "SpotColorCmykTool")));

   /**
    * The graph showing the printer profile's trace of the spot color
    * in relation to the individual CMYK ink channels.
    */
   SmoothCurveGraph traceGraph;

   /**
    * The graph showing the 4 editable cmyk adjustment curves.
    */
   SmoothCurveGraph editGraph;

   /**
    * The drop down list of ink channels to pick from.
    */
   private JComboBox combo;
   
   /**
    * The editable offset curves of the spot color per ink channel.
    */
   SmoothCurve[] editCurves;
   
   /**
    * The spot color (c,m,y,&k) trace curves, built from the trace and the
    * edit curves.
    */
   private SpotColorCmykCurve[] traceCurves;
   
   /**
    * The trace of the printer profile's use of the spot color. It is
    * regenerated whenever the curves are loaded or reset to default.
    */
   SpotColorTracePoint[] trace;

   /**
    * The spot color to define the cmyk curves with.
    */
   SpotColor spotColor;

   /**
    * The printer data the color profile is built from.
    */
   private DataSet printerData;

   /**
    * The printer profile used to trace the spot color.
    */
   private ColorProfile printerProfile;
   
   /**
    * If this is set to true, then the spot color's cmyk curves have not been
    * edited and the traceCurve values are the same as the edit curve values.
    * <p>This flag will be set to false whenever the user adjusts a curve
    * or loads an edit from the group list, and set to true when the
    * defaults are restored.</p>
    */
   boolean isDefault;

   /**
    * Preferred constructor.
    * 
    * <p>Displays a GUI that will allow the user to edit & save the CMYK
    * curves of a spot color. The trace curve that is displayed identifies
    * the CMYK components of the spot color for the current printer being
    * used.</p>
    * 
    * @param owner the parent frame that should own this dialog.
    * @param title the title that should appear at the top of the dialog.
    * @param modal if true, the dialog will block everything.
    * @param spotColor the spot color to define the edits with.
    * @param printerProfile the printer data to trace the printer's use of
    *        the spot color.
    * @throws Exception if the trace failed.
    */
   public SpotColorCmykTool(JFrame owner, String title, boolean modal,
            SpotColor spotColor, DataSet printerProfile) throws Exception {
      super(owner, title, modal);
      
      this.spotColor = spotColor;
      this.printerData = printerProfile;
      this.printerProfile = new ColorProfile(printerData);
      // The trace is taken before the edit curves are set so that initTraceCurves can pair every
      // trace curve with both the trace and its edit curve; initTraceCurves reads trace and
      // editCurves and fails if either is still null.
      trace = getSpotColorTrace(this.spotColor);
      // A spot color without its own cmyk data starts in the default state, so Save will not push
      // the edit curves into it unless the user changes a point or loads a group entry.
      isDefault = !(this.spotColor.hasCmyk());

      // Load the existing curve data set into the editCurves.
      setEditCurves(this.spotColor.getCmykCurves());

      // Builds the traceCurves from the edit curves.
      initTraceCurves();

      // createLayout must run after initTraceCurves, since it calls reloadCurves, which adds
      // traceCurves to the graph.
      getContentPane().add(createLayout());
      setJMenuBar(createMenuBar());
      setSize(900, 610);
      setLocationRelativeTo(owner);
   }

   // Adds the main event listeners for the visual graph objects.
   private void addListeners() {

      combo.addActionListener(new AbstractAction(){
         public void actionPerformed(ActionEvent event) {
            // The combo order (cyan, magenta, yellow, black) matches the curve array order, so the
            // selected index picks the same channel in both graphs.
            editGraph.bringCurveToFront(getSelectedEditCurve());
            traceGraph.bringCurveToFront(getSelectedTraceCurve());
         }
      });

      // Listen for any changes to the edit curve points.
      editGraph.addListener(new SmoothCurveListener(){
         public void pointAdded(SmoothCurve curve, SmoothCurvePoint point) {
            // Editing an offset changes the derived trace curve, so only a repaint of the trace
            // graph is needed; any edit also clears the default flag so Save stores the curves.
            updateTrace();
         }
         public void pointChanged(SmoothCurve curve, SmoothCurvePoint point) {
            updateTrace();
         }
         public void pointRemoved(SmoothCurve curve, SmoothCurvePoint point) {
            updateTrace();            
         }
         private void updateTrace() {
            SpotColorCmykTool.this.traceGraph.repaint();
            SpotColorCmykTool.this.isDefault = false;
         }
      });

      // Listen for any changes to the trace curve points.
      traceGraph.addListener(new SmoothCurveListener(){
         public void pointAdded(SmoothCurve curve, SmoothCurvePoint point) {
            // A change on the trace graph is reflected in the edit curve it was built from, so the
            // edit graph is repainted and the default flag cleared.
            updateEdit();
         }
         public void pointChanged(SmoothCurve curve, SmoothCurvePoint point) {
            updateEdit();
         }
         public void pointRemoved(SmoothCurve curve, SmoothCurvePoint point) {
            updateEdit();
         }
         private void updateEdit() {
            SpotColorCmykTool.this.editGraph.repaint();
            SpotColorCmykTool.this.isDefault = false;
         }
      });
   }
   
   /**
    * <p>Generic static method for loading and initializing classes.</p>
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch(final ClassNotFoundException e) {
         // A missing class is turned into an unchecked error so it can be thrown from the static
         // initializer of curvesGroup.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   // Creates the panel with the Cancel, Default and Save buttons.
   private Box createButtonLayout() {
      
      AbstractButton cancelButton = new JButton("Cancel");
      DefaultSizes.setButtonSize(cancelButton);
      cancelButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent actionEvent) {
            SpotColorCmykTool.this.dispose();
         }
      });

      AbstractButton defaultButton = new JButton("Default");
      DefaultSizes.setButtonSize(defaultButton);
      defaultButton.setEnabled(spotColor.isEditable());
      defaultButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent actionEvent) {
            try {
               // The order matters: the curves are cleared on the spot color first, then the trace
               // is taken again without them, and getCmykCurves is expected to return the default
               // curves that the new edit and trace curves are built from.
               SpotColorCmykTool.this.isDefault = true;
               SpotColorCmykTool.this.spotColor.setCmykCurves(null);
               SpotColorCmykTool.this.trace = SpotColorCmykTool.this.
                  getSpotColorTrace(spotColor);
               SpotColorCmykTool.this.setEditCurves(SpotColorCmykTool.this.
                  spotColor.getCmykCurves());
               SpotColorCmykTool.this.initTraceCurves();
               // The graphs still hold the old curve objects, so they must be replaced after new
               // arrays are built.
               SpotColorCmykTool.this.reloadCurves();
            } catch(final Exception exception) {
               String msg = "Failed to load the default cmyk edits";
               String title = "Load Failed";

               JOptionPane.showMessageDialog(SpotColorCmykTool.this, msg,
                  title, JOptionPane.ERROR_MESSAGE);
               ColorManager.LOGGER.error(msg, exception);
            }
         }
      });

      AbstractButton saveButton = new JButton("Save");
      DefaultSizes.setButtonSize(saveButton);
      saveButton.setEnabled(spotColor.isEditable());
      saveButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent actionEvent) {
            try {
               // In the default state the curves were cleared by the Default button or never set,
               // so the edit curves are not written back and the spot color keeps no cmyk curves
               // of its own.
               if(!SpotColorCmykTool.this.isDefault) {
                  SpotColorCmykTool.this.spotColor.setCmykCurves(
                     SpotColorCmykTool.this.editCurves);
               }

               // Overrides are stored through their own server call; every other spot color goes
               // through updateSpotColor.
               if (spotColor instanceof SpotColorOverride) {
                  DatabaseClient.getServerInstance().updateSpotColorOverride(
                     (SpotColorOverride)SpotColorCmykTool.this.spotColor);
               } else {
                  DatabaseClient.getServerInstance().updateSpotColor(
                     SpotColorCmykTool.this.spotColor);
               }
               // The dialog closes only after a successful save; on failure it stays open so the
               // user can retry.
               SpotColorCmykTool.this.dispose();
            } catch (final Exception exception) {
               String msg = "Failed to save the cmyk edits";
               String title = "Save Failed";

               JOptionPane.showMessageDialog(SpotColorCmykTool.this, msg,
                  title, JOptionPane.ERROR_MESSAGE);
               ColorManager.LOGGER.error(msg, exception);
            }
         }
      });

      return BoxUtil.alignRight(new JComponent[] {
         cancelButton, defaultButton, saveButton }, 0, 5);
   }

   // Creates the ink selector, the trace and edit graphs and the buttons.
   private Box createLayout() {

      combo = new JComboBox(new String[] { "Cyan", "Magenta", "Yellow", "Black" });
      DefaultSizes.setComboSize(combo);
      combo.setRenderer(new DefaultListCellRenderer() {
         public Component getListCellRendererComponent(JList list, Object value,
                  int index, boolean isSelected, boolean cellHasFocus)
         {
            final Component result = super.getListCellRendererComponent(list,
               value, index, isSelected, cellHasFocus);
            // The foreground follows the list index, so the colors stay in step with the item
            // order given to the combo; dark yellow is used because plain yellow is hard to read
            // on white.
            result.setForeground(index == 0 ? Color.CYAN :
               index == 1 ? Color.MAGENTA : index == 2 ? Color.YELLOW.darker() : Color.BLACK);
            return result;
         }
      });

      Box comboPanel = BoxUtil.alignLeft(new JComponent[] {
         new JLabel("Ink: "), combo }, 0, 5);

      // Both trace axes run over 0 to 100 percent of ink.
      SmoothCurveAxis traceXAxis =
         new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
      traceXAxis.setText("Input Spot Ink Percent");
      traceXAxis.setColor(Color.DARK_GRAY);

      SmoothCurveAxis traceYAxis =
         new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
      traceYAxis.setText("Output Spot Ink Percent");
      traceYAxis.setColor(Color.DARK_GRAY);

      traceGraph = new SmoothCurveGraph(traceXAxis, traceYAxis);
      // When the spot color cannot be edited, both graphs, Default and Save are disabled, so the
      // curves can only be viewed.
      traceGraph.setEnabled(spotColor.isEditable());
      traceGraph.setBackground(Color.WHITE);
      traceGraph.setGridColor(Color.GRAY);
      traceGraph.setPreferredSize(new Dimension(400, 450));
      traceGraph.setBorder(
         BorderFactory.createLoweredBevelBorder());
      JScrollPane traceScroller = new JScrollPane(traceGraph,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      SmoothCurveAxis editXAxis =
         new SmoothCurveAxis(0.0, 100.0, -100.0, 10.0, 1.0);
      editXAxis.setText("Spot Ink Percent");
      editXAxis.setColor(Color.DARK_GRAY);

      // Offsets range from -100 to 100 so a channel can be taken down to nothing or raised by a
      // full 100 percent.
      SmoothCurveAxis tweakYAxis =
         new SmoothCurveAxis(-100.0, 100.0, 0.0, 20.0, 1.0);
      tweakYAxis.setText("Cmyk Adjustment");
      tweakYAxis.setColor(Color.DARK_GRAY);

      editGraph = new SmoothCurveGraph(editXAxis, tweakYAxis);
      editGraph.setEnabled(spotColor.isEditable());
      editGraph.setBackground(Color.WHITE);
      editGraph.setGridColor(Color.GRAY);
      editGraph.setPreferredSize(new Dimension(400, 450));
      editGraph.setBorder(BorderFactory.createLoweredBevelBorder());
      JScrollPane editScroller = new JScrollPane(editGraph,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // Must add all of the curves and listeners after everything is allocated.
      addListeners();
      // The listeners are attached before reloadCurves because reloadCurves ends by selecting
      // index 0, which fires the combo listener that brings the selected curves to the front; both
      // graphs and combo must already exist here.
      reloadCurves();
      
      Box graphs = BoxUtil.alignHorizontalCenter(new JComponent[] {
         traceScroller, editScroller }, 5);
      return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {
         comboPanel, graphs, SpotColorCmykTool.this.createButtonLayout() }, 0, 5), 10);
   }

   private JMenuBar createMenuBar() {
      JMenu fileMenu = new JMenu("File");
      fileMenu.add(new JMenuItem(new AbstractAction("Load Curve...") {
         public void actionPerformed(ActionEvent event) {
            SpotColorCmykTool.this.loadCurves();
         }
      }));
      fileMenu.add(new JMenuItem(new AbstractAction("Save Curve...") {
         public void actionPerformed(ActionEvent event) {
            SpotColorCmykTool.this.saveCurves();
         }
      }));

      JMenu zoomMenu = new JMenu("Zoom");
      final ButtonGroup zoomGroup = new ButtonGroup();

      final JRadioButtonMenuItem zoom100 = new JRadioButtonMenuItem(
         new AbstractAction("100%") {
            public void actionPerformed(ActionEvent event) {
               SpotColorCmykTool.this.editGraph.setZoom(100);
               SpotColorCmykTool.this.traceGraph.setZoom(100);
            }
         });
      zoom100.setSelected(true);
      zoomGroup.add(zoom100);
      zoomMenu.add(zoom100);

      final JRadioButtonMenuItem zoom200 = new JRadioButtonMenuItem(
         new AbstractAction("200%") {
            public void actionPerformed(ActionEvent event) {
               SpotColorCmykTool.this.editGraph.setZoom(200);
               SpotColorCmykTool.this.traceGraph.setZoom(200);
            }
         });
      zoomGroup.add(zoom200);
      zoomMenu.add(zoom200);

      final JRadioButtonMenuItem zoom300 = new JRadioButtonMenuItem(
         new AbstractAction("300%") {
            public void actionPerformed(ActionEvent event) {
               SpotColorCmykTool.this.editGraph.setZoom(300);
               SpotColorCmykTool.this.traceGraph.setZoom(300);
            }
         });
      zoomGroup.add(zoom300);
      zoomMenu.add(zoom300);

      JMenuBar menubar = new JMenuBar();
      menubar.add(fileMenu);
      menubar.add(zoomMenu);

      return menubar;
   }

   // Finds the selected edit curve.
   final SmoothCurve getSelectedEditCurve() {
      int index = combo.getSelectedIndex();
      // Returns null when nothing is selected, as with an index of -1.
      return index >= 0 && index < editCurves.length ?
         editCurves[index] : null;
   }

   // Finds the selected trace curve.
   final SmoothCurve getSelectedTraceCurve() {
      int index = combo.getSelectedIndex();
      return index >= 0 && index < traceCurves.length ?
         traceCurves[index] : null;
   }

   /**
    * Traces the printer profile's use of the spot color.
    */
   final SpotColorTracePoint[] getSpotColorTrace(SpotColor spotColor) 
               throws Exception 
   {
      return ColorUtilClient.getServerColorUtil().getSpotColorTrace(
         spotColor, printerProfile);
   }

   // Initializes the traceCurves from the editCurves.
   final void initTraceCurves() {
      // Each trace curve is built from the shared trace, its channel index 0 to 3 and the edit
      // curve of the same channel, so it must be rebuilt whenever either array is replaced.
      traceCurves = new SpotColorCmykCurve[4];
      traceCurves[0] = new SpotColorCmykCurve(0, trace, editCurves[0]);
      traceCurves[0].setColor(Color.CYAN);
      traceCurves[0].setToolTipText("Trace curve for the Cyan ink channel");

      traceCurves[1] = new SpotColorCmykCurve(1, trace, editCurves[1]);
      traceCurves[1].setColor(Color.MAGENTA);
      traceCurves[1].setToolTipText("Trace curve for the Magenta ink channel");

      traceCurves[2] = new SpotColorCmykCurve(2, trace, editCurves[2]);
      traceCurves[2].setColor(Color.YELLOW.darker());
      traceCurves[2].setToolTipText("Trace curve for the Yellow ink channel");

      traceCurves[3] = new SpotColorCmykCurve(3, trace, editCurves[3]);
      traceCurves[3].setColor(Color.BLACK);
      traceCurves[3].setToolTipText("Trace curve for the Black ink channel");
   }

   // Loads a node from the curves group.
   final void loadCurves() {
      final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this,
         "Load Curves", true, SpotColorCmykTool.curvesGroup);
      dialog.setOkButtonText("Load");
      dialog.addOkActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            try {
               // A key typed in but not stored in the group is rejected here and the load dialog
               // stays open.
               if(dialog.doesSelectedKeyExist()) {
                  SmoothCurve[] selection = dialog.getSelectedCurves();
                  SpotColorCmykTool.this.isDefault = false;
                  // The loaded curves go onto the spot color first and are read back from it, so
                  // the edit curves are those the spot color holds; the trace is taken again with
                  // them applied.
                  SpotColorCmykTool.this.spotColor.setCmykCurves(selection);
                  SpotColorCmykTool.this.trace = 
                     getSpotColorTrace(spotColor);
                  SpotColorCmykTool.this.setEditCurves(SpotColorCmykTool.
                     this.spotColor.getCmykCurves());
                  SpotColorCmykTool.this.initTraceCurves();
                  SpotColorCmykTool.this.reloadCurves();
                  dialog.dispose();
               } else {
                  JOptionPane.showMessageDialog(dialog,
                     "The selection does not exist.",
                     "Invalid Selection", JOptionPane.ERROR_MESSAGE);
               }
            } catch (final Exception exception) {
               String msg = "Failed to load the curves";
               String title = "Load failed";

               JOptionPane.showMessageDialog(dialog, msg, title,
                  JOptionPane.ERROR_MESSAGE);
               ColorManager.LOGGER.error(msg, exception);
            }
         }
      });
      dialog.setVisible(true);
   }
   
   // Reloads the edit and trace curves into the smoothcurve graphs.
   final void reloadCurves() {
      // Curves are removed before adding so that a reload does not leave the old curve objects in
      // the graph.
      editGraph.removeCurves();
      for (int c = 0; c < editCurves.length; c++) {
         editGraph.addCurve(editCurves[c]);
      }
      editGraph.repaint();

      traceGraph.removeCurves();
      for (int c = 0; c < traceCurves.length; c++) {
         traceGraph.addCurve(traceCurves[c]);
      }
      traceGraph.repaint();

      // Selecting index 0 fires the combo listener, so cyan is brought to the front after every
      // reload.
      combo.setSelectedIndex(0);
   }

   // Saves the current edit curves in a group node.
   final void saveCurves() {
      final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this,
         "Save Curves", true, SpotColorCmykTool.curvesGroup);
      dialog.setOkButtonText("Save");
      dialog.addOkActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            // Overwriting an existing key needs a yes; closing the confirm box cancels.
            if(dialog.doesSelectedKeyExist()) {
               String msg = "Are you sure you want to overwrite these curves?";
               String title = "Confirm Overwrite";
               if(JOptionPane.showConfirmDialog(dialog, msg, title,
                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
               {
                  return;
               }
            }
            // The current edit curve objects are handed to the group.
            dialog.setSelectedCurves(SpotColorCmykTool.this.editCurves);
            dialog.dispose();
         }
      });
      dialog.setVisible(true);
   }

   // Stores the edit curves and sets their colors and tool tips.
   final void setEditCurves(SmoothCurve[] curves) {
      // The array is kept as given, not copied, so the colors and tool tips below are set on the
      // caller's curves.
      editCurves = curves;

      editCurves[0].setColor(Color.CYAN);
      editCurves[0].setToolTipText("Cyan trace curve offsets");

      editCurves[1].setColor(Color.MAGENTA);
      editCurves[1].setToolTipText("Magenta trace curve offsets");

      editCurves[2].setColor(Color.YELLOW.darker());
      editCurves[2].setToolTipText("Yellow trace curve offsets");

      editCurves[3].setColor(Color.BLACK);
      editCurves[3].setToolTipText("Black trace curve offsets");
   }   
}
