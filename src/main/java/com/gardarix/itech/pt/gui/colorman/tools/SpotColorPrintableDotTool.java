/*
 * A dialog for editing a spot color's printable dot curve. One working curve and a copy of its
 * starting state are drawn in two graphs: one is labelled for first-dot percentages and the other
 * for last-dot percentages. The constructor sets the working curve, copies it as the original,
 * builds the graphs and then the menu bar. Save writes the curve into the spot color unless the
 * isDefault flag is set, then sends the color to the database client. Curve edits clear that flag
 * and Default sets it. The File menu loads and stores curves through a curve group shared by every
 * instance.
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
import java.awt.Frame;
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class SpotColorPrintableDotTool extends JDialog
{
    /**
     * Static, so every instance of this dialog offers the same set of stored curves in its Load
     * and Save menu dialogs.
     */
    private static final SmoothCurveGroup curvesGroup =
        new SmoothCurveGroup(SpotColorPrintableDotTool.class);

    SmoothCurveGraph fpdGraph;
    SmoothCurveGraph lpdGraph;
    JCheckBoxMenuItem originalCheck;
    SmoothCurve curve;
    SmoothCurve originalCurve;
    SpotColor spotColor;
    /**
     * When true, Save leaves the spot color's curve as it is and only sends the color to the
     * database. Default sets it, and any point added, moved or removed clears it.
     */
    boolean isDefault;

    public SpotColorPrintableDotTool(Frame owner, String title, boolean modal, SpotColor spotColor)
        throws Exception
    {
        super(owner, title, modal);

        this.spotColor = spotColor;
        // Starts from hasPrintableDot() rather than false. For a color where that returns true,
        // Save writes no new curve until a point is edited or a curve is loaded.
        isDefault = this.spotColor.hasPrintableDot();

        // setCurve must run before initOriginalCurve, which copies the field that setCurve
        // assigns.
        setCurve(spotColor.getPrintableDotCurve());
        // originalCheck is still null here, so the original curve starts hidden.
        initOriginalCurve();

        // The layout is built before the menu bar. It creates both graphs, which the zoom and View
        // actions use, and it calls reloadCurve, which needs curve and originalCurve already set.
        getContentPane().add(createLayout());

        setJMenuBar(createMenuBar());

        setSize(900, 575);
        setLocationRelativeTo(owner);
    }

    private Box createButtonLayout()
    {
        final SpotColorPrintableDotTool tool = this;
        AbstractButton cancelButton = new JButton("Cancel");

        DefaultSizes.setButtonSize(cancelButton);

        cancelButton.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                tool.dispose();
            }
        });

        AbstractButton defaultButton = new JButton("Default");

        DefaultSizes.setButtonSize(defaultButton);
        // Default and Save are enabled only for editable colors. Cancel always closes without
        // sending anything to the database.
        defaultButton.setEnabled(spotColor.isEditable());

        defaultButton.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Clearing the stored curve and then reading it back gives whatever curve the
                    // spot color reports with no edit. The original curve copy is left untouched.
                    spotColor.setPrintableDotCurve(null);
                    SpotColorPrintableDotTool.this.isDefault = true;
                    setCurve(spotColor.getPrintableDotCurve());
                    reloadCurve();
                }
                catch (Exception e)
                {
                    String msg = "Failed to load the default printable dot edits";
                    JOptionPane.showMessageDialog(tool, msg, "Load Failed", JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(msg, e);
                }
            }
        });

        AbstractButton saveButton = new JButton("Save");

        DefaultSizes.setButtonSize(saveButton);
        saveButton.setEnabled(spotColor.isEditable());

        saveButton.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // With isDefault true, the spot color keeps whatever is already stored. For
                    // example, after Default with no further edit, the null set by Default is what
                    // gets saved.
                    if (!SpotColorPrintableDotTool.this.isDefault)
                        spotColor.setPrintableDotCurve(curve);

                    // Overrides go through their own update call; any other color uses
                    // updateSpotColor.
                    if (spotColor instanceof SpotColorOverride)
                        DatabaseClient.getServerInstance().updateSpotColorOverride((SpotColorOverride) spotColor);
                    else
                        DatabaseClient.getServerInstance().updateSpotColor(spotColor);
                    // Closes only when the update returns without throwing. On failure the dialog
                    // stays open after the error box.
                    tool.dispose();
                }
                catch (Exception e)
                {
                    String msg = "Failed to save the printable dot edits";
                    JOptionPane.showMessageDialog(tool, msg, "Save Failed", JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(msg, e);
                }
            }
        });

        return BoxUtil.alignRight(new JComponent[] {cancelButton, defaultButton, saveButton}, 0, 5);
    }

    private Box createLayout()
    {
        // One listener is shared by both graphs, so a point edit in either marks the curve as no
        // longer default.
        SmoothCurveListener listener = new SmoothCurveListener()
        {
            public void pointAdded(SmoothCurve curve, SmoothCurvePoint point)
            {
                SpotColorPrintableDotTool.this.isDefault = false;
            }

            public void pointChanged(SmoothCurve curve, SmoothCurvePoint point)
            {
                SpotColorPrintableDotTool.this.isDefault = false;
            }

            public void pointRemoved(SmoothCurve curve, SmoothCurvePoint point)
            {
                SpotColorPrintableDotTool.this.isDefault = false;
            }
        };
        // Both axes of the first-dot graph get the same arguments, so input and output share one
        // scale.
        SmoothCurveAxis inputAxisFPD = new SmoothCurveAxis(0.0, 15.0, 0.0, 5.0, 0.1);

        inputAxisFPD.setColor(Color.DARK_GRAY);
        inputAxisFPD.setText("First Dot Input Percent");

        SmoothCurveAxis outputAxisFPD = new SmoothCurveAxis(0.0, 15.0, 0.0, 5.0, 0.1);

        outputAxisFPD.setColor(Color.DARK_GRAY);
        outputAxisFPD.setText("First Dot Output Percent");

        fpdGraph = new PrintableDotGraph(inputAxisFPD, outputAxisFPD);
        fpdGraph.setEnabled(spotColor.isEditable());
        fpdGraph.setBackground(Color.WHITE);
        fpdGraph.setGridColor(Color.GRAY);
        fpdGraph.setPreferredSize(new Dimension(400, 450));
        fpdGraph.setBorder(BorderFactory.createLoweredBevelBorder());
        fpdGraph.addListener(listener);

        JScrollPane fpdScroll =
            new JScrollPane(fpdGraph, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The last-dot axes take 85.0 and 100.0 where the first-dot axes take 0.0 and 15.0; the
        // other arguments match.
        SmoothCurveAxis inputAxisLPD = new SmoothCurveAxis(85.0, 100.0, 85.0, 5.0, 0.1);

        inputAxisLPD.setColor(Color.DARK_GRAY);
        inputAxisLPD.setText("Last Dot Input Percent");

        SmoothCurveAxis outputAxisLPD = new SmoothCurveAxis(85.0, 100.0, 85.0, 5.0, 0.1);

        outputAxisLPD.setColor(Color.DARK_GRAY);
        outputAxisLPD.setText("Last Dot Output Percent");

        lpdGraph = new PrintableDotGraph(inputAxisLPD, outputAxisLPD);
        lpdGraph.setEnabled(spotColor.isEditable());
        lpdGraph.setBackground(Color.WHITE);
        lpdGraph.setGridColor(Color.LIGHT_GRAY);
        lpdGraph.setPreferredSize(new Dimension(400, 450));
        lpdGraph.setBorder(BorderFactory.createLoweredBevelBorder());
        lpdGraph.addListener(listener);

        JScrollPane lpdScroll =
            new JScrollPane(lpdGraph, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Puts the original and working curves into both graphs now that the graphs exist.
        reloadCurve();

        Box curvesLayout = BoxUtil.alignLeft(new JComponent[] {fpdScroll, lpdScroll}, 0, 5);
        Box layout = BoxUtil.alignTop(new JComponent[] {curvesLayout, createButtonLayout()}, 0, 5);

        return BoxUtil.createPadding(layout, 10);
    }

    private JMenuBar createMenuBar()
    {
        JMenu fileMenu = new JMenu("File");

        fileMenu.add(new JMenuItem(new AbstractAction("Load Curve...")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                loadCurves();
            }
        }));
        fileMenu.add(new JMenuItem(new AbstractAction("Save Curve...")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                saveCurves();
            }
        }));

        JMenu zoomMenu = new JMenu("Zoom");
        ButtonGroup zoomGroup = new ButtonGroup();
        JRadioButtonMenuItem zoomMenu100 = new JRadioButtonMenuItem(new AbstractAction("100%")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Each zoom choice applies to both graphs, so they stay at the same scale.
                fpdGraph.setZoom(100);
                lpdGraph.setZoom(100);
            }
        });

        // ButtonGroup keeps the first selected button added to it and unselects later ones as they
        // join. So 100% stays the checked item even though 200% and 300% are also set selected
        // before being added.
        zoomMenu100.setSelected(true);
        zoomGroup.add(zoomMenu100);
        zoomMenu.add(zoomMenu100);

        JRadioButtonMenuItem zoomMenu200 = new JRadioButtonMenuItem(new AbstractAction("200%")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                fpdGraph.setZoom(200);
                lpdGraph.setZoom(200);
            }
        });

        zoomMenu200.setSelected(true);
        zoomGroup.add(zoomMenu200);
        zoomMenu.add(zoomMenu200);

        JRadioButtonMenuItem zoomMenu300 = new JRadioButtonMenuItem(new AbstractAction("300%")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                fpdGraph.setZoom(300);
                lpdGraph.setZoom(300);
            }
        });

        zoomMenu300.setSelected(true);
        zoomGroup.add(zoomMenu300);
        zoomMenu.add(zoomMenu300);

        JMenu viewMenu = new JMenu("View");

        originalCheck = new JCheckBoxMenuItem("Original", false);

        originalCheck.setAction(new AbstractAction("Original")
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // originalCurve is one object shown in both graphs, so a single visibility change
                // plus two repaints updates both.
                originalCurve.setVisible(originalCheck.isSelected());
                fpdGraph.repaint();
                lpdGraph.repaint();
            }
        });

        viewMenu.add(originalCheck);

        JMenuBar menuBar = new JMenuBar();

        menuBar.add(fileMenu);
        menuBar.add(zoomMenu);
        menuBar.add(viewMenu);
        return menuBar;
    }

    private void initOriginalCurve()
    {
        // Built from the working curve as set in the constructor. Default and Load replace the
        // curve field but never rebuild this one.
        originalCurve = new SmoothCurve(curve, false, false, false);
        originalCurve.setToolTipText(new StringBuffer().append("Original printable dot curve for ").append(spotColor.getName()).toString());
        originalCurve.setColor(Colors.LIGHT_BLACK);
        // Follows the View menu check once that exists; during construction the check is null,
        // which gives false.
        originalCurve.setVisible(originalCheck != null && originalCheck.isSelected());
    }

    final void loadCurves()
    {
        final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Load Curve", true, curvesGroup);

        dialog.setOkButtonText("Load");
        dialog.addOkActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Without an existing key it shows an error and leaves the dialog open for another
                // choice.
                if (dialog.doesSelectedKeyExist())
                {
                    SmoothCurve[] curves = dialog.getSelectedCurves();

                    // Only the first curve of the selection is used. It goes into the spot color
                    // at once but reaches the database only through Save.
                    spotColor.setPrintableDotCurve(curves[0]);
                    isDefault = false;
                    // Reads the curve back through the spot color, so the working curve is
                    // whatever the color now holds; it is then restyled and redrawn.
                    setCurve(spotColor.getPrintableDotCurve());
                    reloadCurve();
                    dialog.dispose();
                }
                else
                    JOptionPane.showMessageDialog(dialog, "The selection does not exist.", "Invalid Selection",
                        JOptionPane.ERROR_MESSAGE);
            }
        });
        dialog.setVisible(true);
    }

    final void reloadCurve()
    {
        // Each graph is cleared before re-adding so repeated reloads do not stack curves, and the
        // original is added before the working curve. This needs both graphs, so it can run only
        // after createLayout has built them.
        fpdGraph.removeCurves();
        fpdGraph.addCurve(originalCurve);
        fpdGraph.addCurve(curve);
        fpdGraph.repaint();
        lpdGraph.removeCurves();
        lpdGraph.addCurve(originalCurve);
        lpdGraph.addCurve(curve);
        lpdGraph.repaint();
    }

    final void saveCurves()
    {
        final SmoothCurveGroupDialog dialog = new SmoothCurveGroupDialog(this, "Save Curve", true, curvesGroup);

        dialog.setOkButtonText("Save");
        dialog.addOkActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // An existing key means storing would replace curves already saved under it.
                if (dialog.doesSelectedKeyExist())
                {
                    String msg = "Are you sure you want to overwrite this curve?";

                    // Only an explicit Yes overwrites; No or closing the confirm box cancels.
                    if (JOptionPane.showConfirmDialog(dialog, msg, "Confirm Overwrite",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                        return;
                }
                // The group stores an array; this tool always writes one curve, matching
                // loadCurves, which reads index 0.
                SmoothCurve[] curves = new SmoothCurve[1];

                curves[0] = curve;
                dialog.setSelectedCurves(curves);
                dialog.dispose();
            }
        });
        dialog.setVisible(true);
    }

    final void setCurve(SmoothCurve curve)
    {
        this.curve = curve;
        // Restyles the given object itself, so it must be non-null. The working curve is drawn
        // black, distinct from the original's Colors.LIGHT_BLACK.
        this.curve.setColor(Color.BLACK);
        this.curve.setToolTipText(new StringBuffer().append("Printable dot for ").append(spotColor.getName()).toString());
    }
}
