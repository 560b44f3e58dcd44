/*
 * Shows a dialog for editing a spot color's tonal curve, which maps input tone percent to output
 * tone percent on a graph. A lighter copy of the starting curve can be shown behind it. Curves can
 * be loaded from or saved to a named curve group, and Save writes the spot color to the database.
 * The constructor order matters: `curve` must be set before `initOriginalCurve` builds from it,
 * and both must exist before `createLayout` calls `reloadCurve`. The `isDefault` flag links the
 * controls: graph edits and loads clear it, Default sets it, and Save copies `curve` onto the spot
 * color only while it is false.
 */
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
import javax.swing.AbstractButton;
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
 * Provides a simple interface for adjusting input and output
 * tone percentages of a spot color.
 * 
 */
public class SpotColorTonalTool extends JDialog {

    /**
     * Static, so every instance of the tool shares this one group; both the load and the save
     * dialogs are opened on it.
     */
    private static final SmoothCurveGroup curvesGroup = 
                     new SmoothCurveGroup(SpotColorTonalTool.class);

    
    /**
     * See method comments: createLayout().
     * 
     */
    SmoothCurveGraph graph;
    
    
    /**
     * See method comments: createMenuBar().
     * 
     */
    JCheckBoxMenuItem originalCheck;
    
    
    /**
     * See method comments: setCurve().
     * 
     */
    SmoothCurve curve;
    
    
    /**
     * See method comments: initOriginalCurve().
     * 
     */
    SmoothCurve originalCurve;
    
    
    /**
     * The spot color whose tonal curve is edited.
     * 
     */
    SpotColor spotColor;
    
    
    /**
     * True if the curve is the default, not from the database.
     * 
     */
    boolean isDefault;
    
    
    /**
     * Creates an instance of a tonal tool.
     * 
     * @param parent The parent of this dialog.
     * @param title  The title for this dialog. 
     * @param modal  True if this dialog should be modal.
     * @param source The source of tonal information.
     * 
     * @throws Exception If the tonal correction could not be loaded.
     * 
     */
    public SpotColorTonalTool(JFrame parent, String title, boolean modal, SpotColor source) 
                  throws Exception {
        
        super(parent, title, modal);
        spotColor = source;
        // The flag is computed before any curve is set, from whether the spot color reports stored
        // tonal data. An untouched color with no tonal data therefore reaches Save without having
        // its curve pushed through `setTonalCurve`.
        isDefault = !spotColor.hasTonal();
        setCurve(spotColor.getTonalCurve());
        // This runs while `originalCheck` is still null because the menu bar is built later, so
        // the original curve starts hidden.
        initOriginalCurve();
        
        // The layout is built before the menu bar. `createLayout` needs `curve` and
        // `originalCurve` already set, because it ends by calling `reloadCurve`.
        getContentPane().add(createLayout());
        setJMenuBar(createMenuBar());
        setSize(450, 575);
        setLocationRelativeTo(parent);

    }
    
    
    /**
     * Creates the button layout for this dialog.
     * 
     * @return The layout created.
     * 
     */
    private Box createButtonLayout() {
        
        // The captured reference gives the anonymous listeners below access to the dialog; it is
        // the same object as `SpotColorTonalTool.this`.
        final SpotColorTonalTool tool = this;
        
        AbstractButton cancelButton = new JButton("Cancel");
        
        DefaultSizes.setButtonSize(cancelButton);
        
        // Cancel only disposes the dialog and sends nothing to the database. Changes already
        // applied to `spotColor` in memory by Default or Load remain on that object.
        cancelButton.addActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent event) {
                tool.dispose();
            }
            
        });
        
        
        AbstractButton defaultButton = new JButton("Default");
        
        DefaultSizes.setButtonSize(defaultButton);
        
        // Default and Save are enabled only for editable colors, and the graph is disabled in the
        // same case.
        defaultButton.setEnabled(spotColor.isEditable());
        
        defaultButton.addActionListener(new AbstractAction() {
        
            public void actionPerformed(ActionEvent event) {
                
                try {
                    
                    // The stored curve is cleared and then read back, so the graph shows whatever
                    // `getTonalCurve` yields after the clear. Setting `isDefault` keeps Save from
                    // writing this curve back. `originalCurve` is not rebuilt, so the backdrop
                    // still shows the curve from when the dialog opened.
                    tool.spotColor.setTonalCurve(null);
                    tool.isDefault = true;
                    tool.setCurve(tool.spotColor.getTonalCurve());
                    tool.reloadCurve();
                    
                } catch (Exception e) {
                    
                    String message = "Failed to load the default tonal edits";
                    JOptionPane.showMessageDialog(tool, message, "Load Failed", JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(message, e);
                    
                }
                
            }
        
        });
        
        
        AbstractButton saveButton = new JButton("Save");
        
        DefaultSizes.setButtonSize(saveButton);
        
        saveButton.setEnabled(spotColor.isEditable());
        
        saveButton.addActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent event) {
                
                try {
                    
                    // While `isDefault` is true the spot color keeps its current tonal state, such
                    // as the null set by Default, and is persisted as is.
                    if (!tool.isDefault) {
                        tool.spotColor.setTonalCurve(tool.curve);
                    }
                    
                    // Overrides are stored through their own update call; any other spot color
                    // goes through `updateSpotColor`.
                    if (tool.spotColor instanceof SpotColorOverride) {
                        
                        DatabaseClient.getServerInstance().updateSpotColorOverride((SpotColorOverride)tool.spotColor);
                        
                    } else {
                        
                        DatabaseClient.getServerInstance().updateSpotColor(tool.spotColor);
                        
                    }
                    
                    // The dialog closes only after the update returns. On an exception it stays
                    // open, shows the error and logs it.
                    tool.dispose();
                    
                } catch (Exception e) {
                    
                    String message = "Failed to save the tonal edits";
                    JOptionPane.showMessageDialog(tool, message, "Save Failed", JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(message, e);
                    
                }
                    
            }
            
        });
        
        return BoxUtil.alignRight(new JComponent[] {
                                    cancelButton, defaultButton, saveButton
                                  }, 
                                  0, 5);
        
    }
    
    
    /**
     * Creates the layout for the spot color tonal tool.
     * 
     * @return The layout created.
     * 
     */
    private Box createLayout() {
        
        // Both axes are built with identical arguments and labelled as tone percentages, with
        // input along x and output along y.
        SmoothCurveAxis x = new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
        x.setText("Input Tone Percent");
        x.setColor(Color.DARK_GRAY);
        
        SmoothCurveAxis y = new SmoothCurveAxis(0.0, 100.0, 0.0, 10.0, 0.1);
        y.setText("Output Tone Percent");
        y.setColor(Color.DARK_GRAY);
        
        graph = new SmoothCurveGraph(x, y);
        // For non-editable colors the graph is disabled, matching the disabled Default and Save
        // buttons.
        graph.setEnabled(spotColor.isEditable());
        graph.setBackground(Color.WHITE);
        graph.setGridColor(Color.GRAY);
        graph.setPreferredSize(new Dimension(400, 450));
        graph.setBorder(BorderFactory.createLoweredBevelBorder());
        
        // Any point being added, moved or removed clears `isDefault`. An edited default curve is
        // therefore written by Save like any other curve.
        graph.addListener(new SmoothCurveListener() {
        
            public void pointAdded(SmoothCurve curve, SmoothCurvePoint point) {
                isDefault = false;
            }
            
            
            public void pointChanged(SmoothCurve curve, SmoothCurvePoint point) {
                isDefault = false;
            }
            

            public void pointRemoved(SmoothCurve curve, SmoothCurvePoint point) {
                isDefault = false;
            }
        
        });
        
        // Scroll bars appear only when the graph outgrows the visible area.
        JScrollPane graphScrollPane = new JScrollPane(graph, 
                                                      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // This call needs `graph` assigned above, and `curve` and `originalCurve` set by the
        // constructor before `createLayout` runs.
        reloadCurve();
        
        return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {
                                                        graphScrollPane,
                                                        createButtonLayout()
                                                      },
                                                      0, 5),
                                     10);
                                     
    }
    
    
    /**
     * Creates a menu bar for the tool.
     * 
     * @return A menu bar.
     * 
     */
    private JMenuBar createMenuBar() {

        JMenu fileMenu = new JMenu("File");
        // Load and Save here work with the shared named curve group, not the database; only the
        // Save button writes to the database.
        fileMenu.add(new JMenuItem(new AbstractAction("Load Curve...") {
            
            public void actionPerformed(ActionEvent event) {
                loadCurves();
            }
            
        }));
        fileMenu.add(new JMenuItem(new AbstractAction("Save Curve...") {
            
            public void actionPerformed(ActionEvent event) {
                saveCurves();
            }
            
        }));
        
        JMenu zoomMenu = new JMenu("Zoom");

        // Each item is marked selected before it joins the group. `ButtonGroup.add` keeps the
        // first selected button and deselects later ones, so 100% ends up as the checked item.
        ButtonGroup mensurationModeGroup = new ButtonGroup();
        JRadioButtonMenuItem percentMenuItem;
        
        percentMenuItem = new JRadioButtonMenuItem(new AbstractAction("100%") {
                
                public void actionPerformed(ActionEvent event) {
                    graph.setZoom(100);
                }
                
            });
        percentMenuItem.setSelected(true);
        mensurationModeGroup.add(percentMenuItem);
        zoomMenu.add(percentMenuItem);

        percentMenuItem = new JRadioButtonMenuItem(new AbstractAction("200%") {
                
                public void actionPerformed(ActionEvent event) {
                    graph.setZoom(200);
                }
                
            });
        percentMenuItem.setSelected(true);
        mensurationModeGroup.add(percentMenuItem);
        zoomMenu.add(percentMenuItem);

        percentMenuItem = new JRadioButtonMenuItem(new AbstractAction("300%") {
                
                public void actionPerformed(ActionEvent event) {
                    graph.setZoom(300);
                }
                
            });
        percentMenuItem.setSelected(true);
        mensurationModeGroup.add(percentMenuItem);
        zoomMenu.add(percentMenuItem);

        JMenu viewMenu = new JMenu("View");
        // Starts unchecked, consistent with `initOriginalCurve` hiding the original curve while
        // `originalCheck` was still null. `setAction` sets the item's text from the action name.
        originalCheck = new JCheckBoxMenuItem("Original", false);
        originalCheck.setAction(new AbstractAction("Original") {
        
           public void actionPerformed(ActionEvent event) {
               // Only the visibility flag changes, so a repaint is needed for the graph to show or
               // hide the backdrop.
               originalCurve.setVisible(originalCheck.isSelected());
               graph.repaint();
           } 
        
        });
        viewMenu.add(originalCheck);
        
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(zoomMenu);
        menuBar.add(viewMenu);
        
        return menuBar;

    }
    
    
    /**
     * Initializes the original curve.
     * <p>
     * This is used to show the original curve behind the
     * tonal curve being edited.
     */
    private void initOriginalCurve() {
        // Built from whatever `curve` holds when this runs, the curve the dialog opened with. It
        // is not rebuilt later by Default or Load.
        originalCurve = new SmoothCurve(curve, false, false, false);
        originalCurve.setToolTipText(new StringBuffer().append("Original tonal curve for ")
                                                       .append(spotColor.getName())
                                                       .toString());
        // The lighter color and its own tooltip tell the backdrop apart from the black edited
        // curve set in `setCurve`.
        originalCurve.setColor(Colors.LIGHT_BLACK);
        originalCurve.setVisible((originalCheck != null) ? originalCheck.isSelected() : false);
    }
    
    
    /**
     * Loads a curve.
     * 
     */
    final void loadCurves() {
        
        final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Load Curve", true, curvesGroup);
        dialog.setOkButtonText("Load");
        dialog.addOkActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent event) {
                
                // Only an existing key can be loaded. For an unknown key an error is shown and the
                // dialog stays open for another choice.
                if (dialog.doesSelectedKeyExist()) {
                    
                    SmoothCurve[] selectedCurves = dialog.getSelectedCurves();
                    // Only the first returned curve is used. It is applied to the spot color at
                    // once, before any Save, and `isDefault` is cleared so Save writes it.
                    spotColor.setTonalCurve(selectedCurves[0]);
                    isDefault = false;
                    
                    setCurve(spotColor.getTonalCurve());
                    reloadCurve();
                    
                    dialog.dispose();
                    
                } else {
                    
                    JOptionPane.showMessageDialog(dialog, "The selection does not exist.", "Invalid Selection", JOptionPane.ERROR_MESSAGE);
                    
                }
                
            }
            
        });
        dialog.setVisible(true);
        
    }
    
    
    /**
     * Reloads the tonal curve on the graph.
     * 
     */
    final void reloadCurve() {
        // All curves are cleared first, so repeated reloads never stack copies. The original is
        // added before the edited curve, matching its role as the backdrop behind it.
        graph.removeCurves();
        graph.addCurve(originalCurve);
        graph.addCurve(curve);
        graph.repaint();
    }
    
    
    /**
     * Saves a curve.
     * 
     */
    final void saveCurves() {
        
        final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Save Curve", true, curvesGroup);
        dialog.setOkButtonText("Save");
        dialog.addOkActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent event) {
                
                // Choosing an existing key asks for overwrite confirmation. Any answer other than
                // Yes returns and leaves the dialog open, while a new key saves without a prompt.
                if (dialog.doesSelectedKeyExist()) {
                    
                    if (JOptionPane.showConfirmDialog(dialog, 
                                                      "Are you sure you want to overwrite this curve?", 
                                                      "Confirm Overwrite", 
                                                      JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {

                        return;
                        
                    }
                    
                }
                
                // The group stores curves as arrays; this tool always supplies a single-element
                // array holding the curve currently on the graph.
                SmoothCurve[] savedCurves = {
                                              curve
                                            };
                
                dialog.setSelectedCurves(savedCurves);
                dialog.dispose();
                
            }
            
        });
        dialog.setVisible(true);
        
    }
    
    
    /**
     * Sets the tonal curve being edited.
     * 
     * @param source The tonal curve to edit.
     * 
     */
    final void setCurve(SmoothCurve source) {
        
        // Only the reference is stored, so graph edits act on this same object. `source` must be
        // non-null because it is styled right away, and `spotColor` must already be set for the
        // tooltip.
        curve = source;
        curve.setToolTipText(new StringBuffer().append("Tonal curve for ").append(spotColor.getName()).toString());
        // Black sets the edited curve apart from the light backdrop drawn from `originalCurve`.
        curve.setColor(Color.BLACK);
        
    }
    
}
