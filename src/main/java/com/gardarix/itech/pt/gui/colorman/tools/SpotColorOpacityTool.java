package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.Colors;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGraph;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroup;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroupDialog;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveListener;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

/**
 * Dialog for editing the opacity curve of a spot color.
 **/
public class SpotColorOpacityTool extends JDialog
{
  private static final SmoothCurveGroup curvesGroup;
  static
  {
    // Load the same smooth curve group because all instances of this object
    // should share the same smooth curves.
    curvesGroup = new SmoothCurveGroup(SpotColorOpacityTool.class);
  }

  SmoothCurveGraph graph;
  JCheckBoxMenuItem originalCheck;

  SmoothCurve curve;
  SmoothCurve originalCurve;

  SpotColor spotColor;
  boolean isDefault;

  /**
   * Instantiate a SpotColorOpacityTool within the specified frame, having
   * the specified title, belonging to the specified spot color.
   */
  public SpotColorOpacityTool(JFrame frame, String title,
      boolean modal, SpotColor spotColor) throws Exception
  {
    // init the parent with the frame and title
    super(frame, title, modal);

    // record the spot color and initialize its curve and the original curve
    this.spotColor = spotColor;
    // A spot color with no opacity of its own starts in default mode; Save then writes no curve
    // and only updates the database record, until an edit, a load or the graph listener clears
    // this flag.
    this.isDefault = !this.spotColor.hasOpacity();
    // The curve must be set before initOriginalCurve, which copies its geometry; the reverse order
    // would copy a null curve.
    setCurve(this.spotColor.getOpacityCurve());
    // Runs before createMenuBar, so originalCheck is still null here and the original curve starts
    // hidden.
    initOriginalCurve();

    // add the layout to this dialog
    getContentPane().add(createLayout());

    // add the menubar to this dialog
    setJMenuBar(createMenuBar());

    // set automatic settings
    setSize(450, 575);
    setLocationRelativeTo(frame);
  }

  private Box createButtonLayout()
  {
    // create the cancel button
    final SpotColorOpacityTool tool = this;
    JButton cancelButton = new JButton("Cancel");
    DefaultSizes.setButtonSize(cancelButton);
    cancelButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // dispose the tool
        tool.dispose();
      }
    });

    // create the default button
    JButton defaultButton = new JButton("Default");
    DefaultSizes.setButtonSize(defaultButton);
    // Default and Save are disabled for non-editable colors, matching the disabled graph.
    defaultButton.setEnabled(spotColor.isEditable());
    defaultButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // load the spot color's default opacity
        try
        {
          // remove any previous curve
          spotColor.setOpacityCurve(null);
          // Clearing the curve and then marking default keeps Save from writing the fetched
          // default back as an override.
          isDefault = true;

          // then pass any default opacity curve to the tool
          setCurve(spotColor.getOpacityCurve());
          // The original curve is not rebuilt here, so it still shows the curve from when the
          // dialog opened.
          reloadCurve();
        }
        catch (Exception e)
        {
          String msg = "Failed to load the default opacity edits";
          JOptionPane.showMessageDialog(tool, msg,
              "Load Failed", JOptionPane.ERROR_MESSAGE);
          ColorManager.LOGGER.error(msg, e);
        }
      }
    });

    // create the save button
    JButton saveButton = new JButton("Save");
    DefaultSizes.setButtonSize(saveButton);
    saveButton.setEnabled(spotColor.isEditable());
    saveButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // save the spot color's opacity
        try
        {
          // save any opacity edits
          if (! isDefault)
          {
            // Only a non-default curve is stored; in default mode the record is still updated, so
            // the null set by the Default button is what gets persisted.
            spotColor.setOpacityCurve(curve);
          }

          // update the spot color in the database
          if (spotColor instanceof SpotColorOverride)
          {
            DatabaseClient.getServerInstance()
                .updateSpotColorOverride((SpotColorOverride)spotColor);
          }
          else
          {
            DatabaseClient.getServerInstance()
                .updateSpotColor(spotColor);
          }

          // dispose the tool
          tool.dispose();
        }
        catch (Exception e)
        {
          String msg = "Failed to save the opacity edits";
          JOptionPane.showMessageDialog(tool, msg,
              "Save Failed", JOptionPane.ERROR_MESSAGE);
          ColorManager.LOGGER.error(msg, e);
        }
      }
    });

    // return the list of buttons
    return BoxUtil.alignRight(new JComponent[]
        {cancelButton, defaultButton, saveButton}, 0, 5);
  }

  /**
   * Both axes run 0 to 100 percent with gridlines every 10 and a 0.1 step.
   */
  private Box createLayout()
  {
    // create the x and y axes for the graph
    SmoothCurveAxis xAxis =
        new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
    xAxis.setText("Spot Ink Percent");
    xAxis.setColor(Color.DARK_GRAY);

    SmoothCurveAxis yAxis =
        new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
    yAxis.setText("Opacity Percent");
    yAxis.setColor(Color.DARK_GRAY);

    // create the graph from the axes
    graph = new SmoothCurveGraph(xAxis, yAxis);
    // A disabled graph keeps a non-editable color's curve from being changed in the UI.
    graph.setEnabled(spotColor.isEditable());
    graph.setBackground(Color.WHITE);
    graph.setGridColor(Color.GRAY);
    graph.setPreferredSize(new Dimension(400, 450));
    graph.setBorder(BorderFactory.createLoweredBevelBorder());

    // add a listener so any edit marks the curve as no longer default
    graph.addListener(new SmoothCurveListener()
    {
      public void pointAdded(SmoothCurve sc, SmoothCurvePoint point)
      {
        // a point added means the spot color's default cannot be used
        isDefault = false;
      }

      public void pointChanged(SmoothCurve sc, SmoothCurvePoint point)
      {
        // a point changed means the spot color's default cannot be used
        isDefault = false;
      }

      public void pointRemoved(SmoothCurve sc, SmoothCurvePoint point)
      {
        // a point removed means the spot color's default cannot be used
        isDefault = false;
      }
    });

    // wrap this graph with a scroll pane
    JScrollPane scrollPane = new JScrollPane(graph,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // reload it to make sure the curves are loaded properly
    reloadCurve();

    // add the components to a box layout
    return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[]
        {scrollPane, createButtonLayout()}, 0, 5), 10);
  }

  private JMenuBar createMenuBar()
  {
    // create the file menu
    JMenu fileMenu = new JMenu("File");
    fileMenu.add(new JMenuItem(new AbstractAction("Load Curve...")
    {
      public void actionPerformed(ActionEvent ae)
      {
        // load the curve to the graph
        loadCurves();
      }
    }));
    fileMenu.add(new JMenuItem(new AbstractAction("Save Curve...")
    {
      public void actionPerformed(ActionEvent ae)
      {
        // save the curve from the graph
        saveCurves();
      }
    }));

    // create the zoom menu
    JMenu zoomMenu = new JMenu("Zoom");
    ButtonGroup zoomGroup = new ButtonGroup();

    // add a 100% radio button
    JRadioButtonMenuItem button100 =
        new JRadioButtonMenuItem(new AbstractAction("100%")
        {
      public void actionPerformed(ActionEvent ae)
      {
        // set a 100% zoom on the graph
        graph.setZoom(100);
      }
    });
    button100.setSelected(true);
    zoomGroup.add(button100);
    zoomMenu.add(button100);

    // add a 200% radio button as well
    JRadioButtonMenuItem button200 =
        new JRadioButtonMenuItem(new AbstractAction("200%")
        {
      public void actionPerformed(ActionEvent ae)
      {
        // set a 200% zoom on the graph
        graph.setZoom(200);
      }
    });
    // In a ButtonGroup each later setSelected(true) clears the earlier one, so 300% ends up shown
    // as selected even though the graph has not been zoomed.
    button200.setSelected(true);
    zoomGroup.add(button200);
    zoomMenu.add(button200);

    // add a 300% radio button as well
    JRadioButtonMenuItem button300 =
        new JRadioButtonMenuItem(new AbstractAction("300%")
        {
      public void actionPerformed(ActionEvent ae)
      {
        // set a 300% zoom on the graph
        graph.setZoom(300);
      }
    });
    button300.setSelected(true);
    zoomGroup.add(button300);
    zoomMenu.add(button300);

    // create the view menu
    JMenu viewMenu = new JMenu("View");

    // add a check box for viewing original curve
    originalCheck = new JCheckBoxMenuItem("Original", false);
    // setAction replaces the item's text with the action name, so the label stays "Original"; the
    // selected state set at construction is kept.
    originalCheck.setAction(new AbstractAction("Original")
    {
      public void actionPerformed(ActionEvent ae)
      {
        // enable or disable original based on original check box
        originalCurve.setVisible(originalCheck.isSelected());

        // update the graph for changes
        graph.repaint();
      }
    });
    viewMenu.add(originalCheck);

    // add the menu to a menu bar
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    menuBar.add(zoomMenu);
    menuBar.add(viewMenu);
    return menuBar;
  }

  /**
   * Called once from the constructor; the copy is a fixed reference of the starting curve and is
   * not updated by later loads or the Default button.
   */
  private void initOriginalCurve()
  {
    // create a base curve with the geometry of the current curve
    originalCurve = new SmoothCurve(curve, false, false, false);
    originalCurve.setToolTipText(new StringBuffer(
        "Original opacity curve for ").append(
        spotColor.getName()).toString());
    originalCurve.setColor(Colors.LIGHT_BLACK);

    // visible only if the check box exists and it is selected
    originalCurve.setVisible(originalCheck != null &&
        originalCheck.isSelected());
  }

  /**
   * Load and attempt to apply the curves selected by the user.
   */
  final void loadCurves()
  {
    // load the curves selected by the user
    final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(
        this, "Load Curve", true, curvesGroup);

    // set the text on the ok button
    dialog.setOkButtonText("Load");

    // add any curves selected to the output curve
    dialog.addOkActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // do load the selected curve
        if (dialog.doesSelectedKeyExist())
        {
          // load the selected curves in the dialog
          SmoothCurve[] curves = dialog.getSelectedCurves();

          // point the output curve at the loaded curves
          spotColor.setOpacityCurve(curves[0]);
          isDefault = false;

          // apply the curve to the graph
          setCurve(spotColor.getOpacityCurve());
          reloadCurve();

          // dispose the dialog
          dialog.dispose();
        }
        else
        {
          // invalid selection
          JOptionPane.showMessageDialog(dialog,
              "The selection does not exist.", "Invalid Selection",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    // show it
    dialog.setVisible(true);
  }

  /**
   * Reload the original and current curves into the graph, and repaint.
   */
  final void reloadCurve()
  {
    // remove all the curves from the graph
    graph.removeCurves();

    // add any original and current curves
    graph.addCurve(originalCurve);
    graph.addCurve(curve);

    // draw the graph
    graph.repaint();
  }

  /**
   * Save the current curve in the graph to the shared curve group.  The
   * user can specify the curve name.
   */
  final void saveCurves()
  {
    // create the dialog for saving a curve
    final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(
        this, "Save Curve", true, curvesGroup);

    // set the ok button to save
    dialog.setOkButtonText("Save");

    // add the save action for it
    dialog.addOkActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // do save the selected key
        if (dialog.doesSelectedKeyExist() &&
            JOptionPane.showConfirmDialog(dialog,
            "Are you sure you want to overwrite this curve?",
            "Confirm Overwrite", JOptionPane.YES_NO_OPTION)
            != JOptionPane.YES_OPTION)
        {
          // keep the dialog open so another name can be chosen
          return;
        }

        // set the current curve to be saved
        dialog.setSelectedCurves(new SmoothCurve[] {curve});

        // and dispose the dialog
        dialog.dispose();
      }
    });

    // show it
    dialog.setVisible(true);
  }

  /**
   * Keeps a reference to the given curve rather than a copy, so graph edits change the same object
   * the spot color handed out; the tooltip and black color are reapplied on every call.
   */
  final void setCurve(SmoothCurve curve)
  {
    this.curve = curve;
    this.curve.setToolTipText(new StringBuffer(
        "Opacity curve for ").append(spotColor.getName()).toString());
    this.curve.setColor(Color.BLACK);
  }
}
