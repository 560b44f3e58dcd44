/*
 * Shows a dialog for editing the four per-ink tonal curves (cyan, magenta, yellow, black) of a
 * ColorMatch built from a DataSet, with input tone percent plotted against output tone percent.
 * The constructor fetches the curves from the server color utility and copies them into read-only
 * comparison curves. It then builds the graph, buttons and menus. Whenever the curves array is
 * replaced, reloadCurves puts both sets back on the graph. Save writes the edited curves back
 * through the server and closes; Default swaps in the server defaults; the File menu loads or
 * stores named sets in a group shared by every instance.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.Colors;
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

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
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

/**
 * Edited curves and their comparison copies are held in parallel arrays whose indexes 0 to 3
 * follow the combo order Cyan, Magenta, Yellow, Black.
 */
public class MatchTonalTool
   extends JDialog {

   /**
    * Static, so every dialog instance loads from and saves to the same named-curve group, which is
    * created with this class as its argument.
    */
   private static final SmoothCurveGroup curvesGroup = new SmoothCurveGroup(MatchTonalTool.class);

   // User Components.
   SmoothCurveGraph graph;
   private JComboBox combo;
   
   // Menu components.
   JCheckBoxMenuItem originalCheck;

   // Data objects.
   SmoothCurve[] curves;
   /**
    * Snapshot of the curves as first fetched, built once in the constructor; Default and Load
    * replace curves but leave these copies alone, so the Original overlay keeps showing the state
    * when the dialog opened.
    */
   SmoothCurve[] originalCurves;
   /**
    * Built once from the data set and passed to every server call that fetches, defaults or saves
    * curves.
    */
   ColorMatch match;

   /**
    * Class constructor.
    * @param parent The parent frame.
    * @param title The dialog title.
    * @param modal Whether the dialog should be modal.
    * @param dataSet The source data set.
    * @exception Exception Thrown if there are any issues with constructing the GUI.
    */
   public MatchTonalTool (JFrame parent, String title, boolean modal, DataSet dataSet)
      throws Exception {
      super(parent, title, modal); //create a dialog

      // Initialize the data objects.
      this.match = new ColorMatch(dataSet);
      // setCurves must run before initOriginalCurves, which copies from this.curves; a failure in
      // the server call escapes the constructor as an exception.
      this.setCurves(ColorUtilClient.getServerColorUtil().getTonalCurves(this.match));
      // Runs before createMenuBar, so originalCheck is still null here and the comparison curves
      // start hidden.
      this.initOriginalCurves();

      // Setup the GUI.
      this.getContentPane().add(createLayout());
      this.setJMenuBar(this.createMenuBar());
      this.setSize(450, 615);
      this.setLocationRelativeTo(parent);
   }

   /**
    *
    * @return the created button box
    */
   private Box createButtonLayout() {
      // Cancel disposes the dialog without any server call, so edits are not sent back unless Save
      // succeeded first.
      AbstractButton cancelBtn = new JButton("Cancel");
      DefaultSizes.setButtonSize(cancelBtn);
      cancelBtn.addActionListener(
         new AbstractAction() {
            public void actionPerformed(ActionEvent ignored) {
               MatchTonalTool.this.dispose();
            }
         }
      );

      // Default fetches the server's default curves and redraws; only curves changes, so the
      // Original overlay still shows the curves as first loaded.
      AbstractButton defaultBtn = new JButton("Default");
      DefaultSizes.setButtonSize(defaultBtn);
      defaultBtn.addActionListener(
         new AbstractAction() {
            public void actionPerformed(ActionEvent ignored) {
               try {
                  MatchTonalTool.this.setCurves(ColorUtilClient.getServerColorUtil().getDefaultTonalCurves(match));
                  MatchTonalTool.this.reloadCurves();
               } catch (Exception e) {
                  final String msg = "Failed to load the default tonal edits";
                  // If the fetch throws, setCurves is never reached, so the previous curves stay
                  // on screen while the error is shown and logged.
                  JOptionPane.showMessageDialog(MatchTonalTool.this,
                     msg,
                     "Load Failed",
                     JOptionPane.ERROR_MESSAGE);
                  ColorManager.LOGGER.error(msg, e);
               }
            }
         }
      );

      AbstractButton saveBtn = new JButton("Save");
      DefaultSizes.setButtonSize(saveBtn);
      saveBtn.addActionListener(
         new AbstractAction() {
            public void actionPerformed(ActionEvent ignored) {
               try {
                  // Sends the edited array to the server; dispose runs only if that call returns,
                  // so a failed save keeps the dialog open for another try.
                  ColorUtilClient.getServerColorUtil().setTonalCurves(match, curves);
                  MatchTonalTool.this.dispose();
               } catch (Exception e) {
                  final String msg = "Failed to save the tonal edits";
                  JOptionPane.showMessageDialog(MatchTonalTool.this,
                     msg,
                     "Save Failed",
                     JOptionPane.ERROR_MESSAGE);
                  ColorManager.LOGGER.error(msg, e);
               }
            }
         }
      );

      return BoxUtil.alignRight(new JComponent[] {cancelBtn, defaultBtn, saveBtn}, 0, 5);
   }

   /**
    *
    * @return the container holding the color dialog content
    */
   private Box createLayout() {
      // Initialize the combo box.
      this.combo = new JComboBox(new String[] {"Cyan", "Magenta", "Yellow", "Black"});
      DefaultSizes.setComboSize(this.combo);
      this.combo.setRenderer(
         new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(
               JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
               Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
               // Colors each entry by list position to match its ink, with yellow darkened; Swing
               // renders the closed combo's current value with index -1, which falls through to
               // black.
               comp.setForeground(
                  index == 0 ?  Color.CYAN :
                  index == 1 ?  Color.MAGENTA :
                  index == 2 ?  Color.YELLOW.darker() :
                  /* index == 3 */
                     Color.BLACK
               );
               return comp;
            }
         }
      );

      // Setup the combo box box.
      Box comboBox = BoxUtil.alignLeft(new JComponent[] {new JLabel("Ink: "), this.combo}, 0, 5);

      // Initialize the graph axis.
      final double xD = 0.0;
      final double xER = 100.0;
      final double xnOSM = 0.0;
      final double xnGM = 10.0;
      final double xnGSM = 0.1;
      // Both axes are built from identical values and span 0 to 100 tone percent.
      SmoothCurveAxis xA = new SmoothCurveAxis(xD, xER, xnOSM, xnGM, xnGSM);
      xA.setText("Input Tone Percent");
      xA.setColor(Color.DARK_GRAY);
      final double yD = 0.0;
      final double yER = 100.0;
      final double ynOSM = 0.0;
      final double ynGM  = 10.0;
      final double ynGSM = 0.1;
      SmoothCurveAxis yA = new SmoothCurveAxis(yD, yER, ynOSM, ynGM, ynGSM);
      yA.setText("Output Tone Percent");
      yA.setColor(Color.DARK_GRAY);

      // Initialize the graph.
      this.graph = new SmoothCurveGraph(xA, yA);
      this.graph.setBackground(Color.WHITE);
      this.graph.setGridColor(Color.GRAY);
      this.graph.setPreferredSize(new Dimension(400, 450));
      this.graph.setBorder(BorderFactory.createLoweredBevelBorder());

      // Setup the graph.
      JScrollPane graphPane = new JScrollPane(
         this.graph,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // Switching ink brings the matching edited curve in front; getSelectedCurve returns null if
      // nothing is selected.
      this.combo.addActionListener(
         new AbstractAction() {
            public void actionPerformed(ActionEvent ignored) {
               MatchTonalTool.this.graph.bringCurveToFront(MatchTonalTool.this.getSelectedCurve());
            }
         }
      );

      // Must come after the graph and the combo listener exist, since reloadCurves fills
      // this.graph and selects index 0 on this.combo.
      this.reloadCurves();

      // Setup the components.
      return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {
         comboBox, graphPane, createButtonLayout()}, 0, 5),
         10
      );
   }

   /**
    *
    * @return the menu bar
    */
   private JMenuBar createMenuBar () {
      // These File items work only with named sets in the shared group and make no server call.
      JMenu fileMenu = new JMenu("File");
      fileMenu.add(new JMenuItem(
         new AbstractAction("Load Curve...") {
            public void actionPerformed (ActionEvent ignored) {
               MatchTonalTool.this.loadCurves();
            }
         }));
      fileMenu.add(new JMenuItem(
         new AbstractAction("Save Curve...") {
            public void actionPerformed (ActionEvent ignored) {
               MatchTonalTool.this.saveCurves();
            }
         }));

      JMenu zoomMenu = new JMenu("Zoom");

      // ButtonGroup.add keeps the first selected button it receives and clears the selected flag
      // on any later one, so although every item calls setSelected(true), 100% ends up as the
      // checked zoom.
      ButtonGroup group = new ButtonGroup();
      JRadioButtonMenuItem zoom1menu = new JRadioButtonMenuItem(
         new AbstractAction("100%") {
            public void actionPerformed (ActionEvent ignored) {
               MatchTonalTool.this.graph.setZoom(100);
            }
         }
      );
      zoom1menu.setSelected(true);
      group.add(zoom1menu);
      zoomMenu.add(zoom1menu);

      JRadioButtonMenuItem zoom2menu = new JRadioButtonMenuItem(
         new AbstractAction("200%") {
            public void actionPerformed (ActionEvent ignored) {
               MatchTonalTool.this.graph.setZoom(200);
            }
         }
      );
      zoom2menu.setSelected(true);
      group.add(zoom2menu);
      zoomMenu.add(zoom2menu);
      JRadioButtonMenuItem zoom4menu = new JRadioButtonMenuItem(
         new AbstractAction("300%") {
            public void actionPerformed (ActionEvent ignored) {
               MatchTonalTool.this.graph.setZoom(300);
            }
         }
      );
      zoom4menu.setSelected(true);
      group.add(zoom4menu);
      zoomMenu.add(zoom4menu);

      JMenu viewMenu = new JMenu("View");
      this.originalCheck = new JCheckBoxMenuItem("Original", false);
      this.originalCheck.setAction(
         new AbstractAction("Original") {
            public void actionPerformed(ActionEvent ignored) {
               // Shows or hides all four comparison curves together from the check state, then
               // repaints the graph so the change appears.
               MatchTonalTool.this.originalCurves[0].setVisible(MatchTonalTool.this.originalCheck.isSelected());
               MatchTonalTool.this.originalCurves[1].setVisible(MatchTonalTool.this.originalCheck.isSelected());
               MatchTonalTool.this.originalCurves[2].setVisible(MatchTonalTool.this.originalCheck.isSelected());
               MatchTonalTool.this.originalCurves[3].setVisible(MatchTonalTool.this.originalCheck.isSelected());
               MatchTonalTool.this.graph.repaint();
            }
         });
      viewMenu.add(this.originalCheck);

      JMenuBar menuBar = new JMenuBar();
      menuBar.add(fileMenu);
      menuBar.add(zoomMenu);
      menuBar.add(viewMenu);
      return menuBar;
   }

   /**
    *
    * @return the selected curve
    */
   final SmoothCurve getSelectedCurve () {
      // Returns null when nothing is selected (index -1) or the index has no curve; for example
      // index 2 yields curves[2], the yellow curve.
      final int index = this.combo.getSelectedIndex();
      return (index >= 0 && index < this.curves.length) ?
         this.curves[index] :
         null;
   }

   /**
    * Builds the four comparison copies from this.curves with all three boolean flags false,
    * lighter ink colors and their own tooltips; curves must already hold at least four entries.
    */
   private void initOriginalCurves() {
      this.originalCurves = new SmoothCurve[4];
      this.originalCurves[0] = new SmoothCurve(this.curves[0], false, false, false);
      this.originalCurves[1] = new SmoothCurve(this.curves[1], false, false, false);
      this.originalCurves[2] = new SmoothCurve(this.curves[2], false, false, false);
      this.originalCurves[3] = new SmoothCurve(this.curves[3], false, false, false);
      this.originalCurves[0].setColor(Colors.LIGHT_CYAN);
      this.originalCurves[1].setColor(Colors.LIGHT_MAGENTA);
      this.originalCurves[2].setColor(Color.YELLOW);
      this.originalCurves[3].setColor(Colors.LIGHT_BLACK);
      this.originalCurves[0].setToolTipText("Original tonal adjustment for the Cyan Ink Channel");
      this.originalCurves[1].setToolTipText("Original tonal adjustment for the Magenta Ink Channel");
      this.originalCurves[2].setToolTipText("Original tonal adjustment for the Yellow Ink Channel");
      this.originalCurves[3].setToolTipText("Original tonal adjustment for the Black Ink Channel");

      // During construction originalCheck is null, so visible is false; any later call would
      // follow the View > Original check.
      final boolean visible = (this.originalCheck != null && this.originalCheck.isSelected());
      this.originalCurves[0].setVisible(visible);
      this.originalCurves[1].setVisible(visible);
      this.originalCurves[2].setVisible(visible);
      this.originalCurves[3].setVisible(visible);
   }

   /**
    * Opens a modal picker over the shared curve group; setVisible blocks until the picker closes.
    */
   final void loadCurves () {
      final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Load Curves", true, MatchTonalTool.curvesGroup);
      dialog.setOkButtonText("Load");
      dialog.addOkActionListener(
         new AbstractAction() {
            public void actionPerformed(ActionEvent ignored) {
               // Loading proceeds only for an existing key: it replaces the curves, redraws and
               // closes the picker; otherwise an error box appears and the picker stays open for
               // another choice.
               if (dialog.doesSelectedKeyExist()) {
                  MatchTonalTool.this.setCurves(dialog.getSelectedCurves());
                  MatchTonalTool.this.reloadCurves();
                  dialog.dispose();
               } else {
                  JOptionPane.showMessageDialog(
                     dialog,
                     "The selection does not exist.",
                     "Invalid Selection",
                     JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      );
      dialog.setVisible(true);
   }

   /**
    * Clears the graph and re-adds, channel by channel, the comparison curve followed by the edited
    * one; the loop runs over curves.length and reads originalCurves at the same index, so the two
    * arrays are kept in step.
    */
   final void reloadCurves () {
      // Load the tonal curves.
      this.graph.removeCurves();
      for (int curveNumber = 0;  curveNumber < MatchTonalTool.this.curves.length;  curveNumber++) {
         this.graph.addCurve(this.originalCurves[curveNumber]);
         this.graph.addCurve(this.curves[curveNumber]);
      }
      this.graph.repaint();
      // Resets the ink to Cyan; JComboBox fires its action listener on this call, so the cyan
      // curve is brought to the front after every reload.
      this.combo.setSelectedIndex(0);
   }

   final void saveCurves () {
      final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Save Curves", true, MatchTonalTool.curvesGroup);
      dialog.setOkButtonText("Save");
      dialog.addOkActionListener(
         new AbstractAction() {
            public void actionPerformed(ActionEvent ignored) {
               // Short-circuit: a new key saves with no prompt, an existing key saves only after
               // Yes, and answering No leaves the picker open.
               if (!dialog.doesSelectedKeyExist() ||
                   JOptionPane.showConfirmDialog(dialog,
                      "Are you sure you want to overwrite this curve?",
                      "Confirm Overwrite",
                      JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                  // Hands the live edited array to the group under the chosen key.
                  dialog.setSelectedCurves(MatchTonalTool.this.curves);
                  dialog.dispose();
               }
            }
         }
      );
      dialog.setVisible(true);
   }

   /**
    * Setter.
    * @param curves The tonal curves.
    */
   final void setCurves(SmoothCurve[] curves) {
      // Keeps the given array itself and recolors and retitles its entries in place; it needs at
      // least four entries, with indexes 0 to 3 mapping to Cyan, Magenta, Yellow, Black.
      this.curves = curves;
      this.curves[0].setColor(Color.CYAN);
      this.curves[1].setColor(Color.MAGENTA);
      this.curves[2].setColor(Colors.DARK_YELLOW);
      this.curves[3].setColor(Color.BLACK);
      this.curves[0].setToolTipText("Tonal adjustment for the Cyan Ink Channel");
      this.curves[1].setToolTipText("Tonal adjustment for the Magenta Ink Channel");
      this.curves[2].setToolTipText("Tonal adjustment for the Yellow Ink Channel");
      this.curves[3].setToolTipText("Tonal adjustment for the Black Ink Channel");
   }
}
