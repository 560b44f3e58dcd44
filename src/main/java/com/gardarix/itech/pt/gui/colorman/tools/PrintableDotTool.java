/*
 * Lets a user inspect and edit the cyan, magenta, yellow and black printable dot curves of a color
 * profile built from a data set. The constructor fetches the working curves from the server color
 * utility, copies them once as faded "original" curves, then builds two graphs, one for the
 * first-dot range and one for the last-dot range, that both hold the same working and original
 * curve objects. The Default button and File > Load replace the working array through setCurves
 * and then redraw both graphs with reloadCurves; the Save button sends the array back to the
 * server. Call order matters: curves must be set before the originals are copied, and both exist
 * before the layout adds them to the graphs.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorProfile;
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
import java.awt.Frame;
import java.awt.event.ActionEvent;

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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class PrintableDotTool extends JDialog
{
    /**
     * Static, so every instance of this dialog shares one group of named curve sets keyed by this
     * class; the Load Curve and Save Curve dialogs both read and write it.
     */
    private static final SmoothCurveGroup curvesGroup =
        new SmoothCurveGroup(PrintableDotTool.class);

    SmoothCurveGraph fpdGraph;
    SmoothCurveGraph lpdGraph;
    private JComboBox combo;
    /**
     * Stays null until createMenuBar runs, which is after initOriginalCurves in the constructor.
     */
    JCheckBoxMenuItem originalCheck;
    /**
     * Working curves, indexed 0 cyan, 1 magenta, 2 yellow, 3 black, matching both the combo item
     * order and the colors given in setCurves.
     */
    SmoothCurve[] curves;
    /**
     * Built once in the constructor from the first curves fetched; Default and Load do not rebuild
     * it, so these keep showing the curves as they were when the dialog opened.
     */
    SmoothCurve[] originalCurves;
    ColorProfile profile;

    /**
     * Throws whatever the server call or profile construction throws, so no dialog is built if the
     * curves cannot be fetched.
     */
    public PrintableDotTool(Frame owner, String title, boolean modal, DataSet ds) throws Exception
    {
        super(owner, title, modal);

        profile = new ColorProfile(ds);
        // Must precede initOriginalCurves, which copies curves[0] to curves[3], and createLayout,
        // whose reloadCurves reads both arrays.
        setCurves(ColorUtilClient.getServerColorUtil().getPrintableDotCurves(profile));

        // originalCheck is still null here, so the originals start hidden, matching the unchecked
        // default of the View > Original item.
        initOriginalCurves();

        getContentPane().add(createLayout());
        setJMenuBar(createMenuBar());

        setSize(900, 600);
        setLocationRelativeTo(owner);
    }

    private Box createButtonLayout()
    {
        // Gives the anonymous listeners below a name for the enclosing dialog.
        final PrintableDotTool tool = this;

        JButton cancel;
        cancel = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancel);
        cancel.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tool.dispose();
            }
        });

        JButton def;
        def = new JButton("Default");
        DefaultSizes.setButtonSize(def);
        def.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Replaces the working set with the server defaults and redraws; the originals
                    // are untouched and nothing is stored until Save.
                    tool.setCurves(ColorUtilClient.getServerColorUtil()
                        .getDefaultPrintableDotCurves(tool.profile));
                    tool.reloadCurves();
                }
                catch (Exception ex)
                {
                    String msg = "Failed to load the default printable dot edits";
                    JOptionPane.showMessageDialog(tool, msg, "Load Failed",
                        JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(msg, ex);
                }
            }
        });

        JButton save;
        save = new JButton("Save");
        DefaultSizes.setButtonSize(save);
        save.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // On success the dialog closes; on failure it stays open with the edits still
                    // in place.
                    ColorUtilClient.getServerColorUtil().setPrintableDotCurves(tool.profile,
                        tool.curves);
                    tool.dispose();
                }
                catch (Exception ex)
                {
                    String msg = "Failed to save the printable dot edits";
                    JOptionPane.showMessageDialog(tool, msg, "Save Failed",
                        JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(msg, ex);
                }
            }
        });

        return BoxUtil.alignRight(new JComponent[] { cancel, def, save }, 0, 5);
    }

    private Box createLayout()
    {
        // Setup the ink selection combo.
        combo = new JComboBox(new String[] { "Cyan", "Magenta", "Yellow", "Black" });
        DefaultSizes.setComboSize(combo);
        combo.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
            {
                Component c;
                c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // Colors follow the item index, so this must change along with the combo's item
                // order; yellow is darkened, as the working yellow curve uses a dark yellow.
                c.setForeground(index == 0 ? Color.CYAN : index == 1 ? Color.MAGENTA
                    : index == 2 ? Color.YELLOW.darker() : Color.BLACK);

                return c;
            }
        });
        Box inkBox = BoxUtil.alignLeft(new JComponent[] { new JLabel("Ink:"), combo }, 0, 5);

        // Create the first dot graph.
        SmoothCurveAxis fpdXAxis, fpdYAxis;
        // Both axes of the first-dot graph get the same settings, so input and output share one
        // scale; the last-dot axes below use 85 and 100 where these use 0 and 15.
        fpdXAxis = new SmoothCurveAxis(0, 15, 0, 5, 0.1);
        fpdXAxis.setColor(Color.DARK_GRAY);
        fpdXAxis.setText("First Dot Input Percent");
        fpdYAxis = new SmoothCurveAxis(0, 15, 0, 5, 0.1);
        fpdYAxis.setColor(Color.DARK_GRAY);
        fpdYAxis.setText("First Dot Output Percent");

        fpdGraph = new PrintableDotGraph(fpdXAxis, fpdYAxis);
        fpdGraph.setBackground(Color.WHITE);
        fpdGraph.setGridColor(Color.GRAY);
        // The two graphs differ here: the first-dot graph allows moving off the curve, the
        // last-dot graph does not.
        fpdGraph.setCanMoveOffCurve(true);
        fpdGraph.setPreferredSize(new Dimension(400, 450));
        fpdGraph.setBorder(BorderFactory.createLoweredBevelBorder());

        JScrollPane fpdPanel;
        fpdPanel = new JScrollPane(fpdGraph, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Create the last dot graph.
        SmoothCurveAxis lpdXAxis, lpdYAxis;
        lpdXAxis = new SmoothCurveAxis(85, 100, 85, 5, 0.1);
        lpdXAxis.setColor(Color.DARK_GRAY);
        lpdXAxis.setText("Last Dot Input Percent");
        lpdYAxis = new SmoothCurveAxis(85, 100, 85, 5, 0.1);
        lpdYAxis.setColor(Color.DARK_GRAY);
        lpdYAxis.setText("Last Dot Output Percent");

        lpdGraph = new PrintableDotGraph(lpdXAxis, lpdYAxis);
        lpdGraph.setBackground(Color.WHITE);
        lpdGraph.setGridColor(Color.LIGHT_GRAY);
        lpdGraph.setCanMoveOffCurve(false);
        lpdGraph.setPreferredSize(new Dimension(400, 450));
        lpdGraph.setBorder(BorderFactory.createLoweredBevelBorder());

        JScrollPane lpdPanel;
        lpdPanel = new JScrollPane(lpdGraph, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Brings the chosen ink's curve to the front in both graphs; getSelectedCurve can return
        // null if nothing is selected.
        combo.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fpdGraph.bringCurveToFront(getSelectedCurve());
                lpdGraph.bringCurveToFront(getSelectedCurve());
            }
        });

        // Needs fpdGraph and lpdGraph assigned above, as reloadCurves adds curves to both.
        reloadCurves();
        combo.setSelectedIndex(0);

        Box graphsBox;
        graphsBox = BoxUtil.alignLeft(new JComponent[] { fpdPanel, lpdPanel }, 0, 5);

        return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] { inkBox, graphsBox,
            createButtonLayout() }, 0, 5), 10);
    }

    private JMenuBar createMenuBar()
    {
        JMenu file;
        file = new JMenu("File");
        file.add(new JMenuItem(new AbstractAction("Load Curve...")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                loadCurves();
            }
        }));
        file.add(new JMenuItem(new AbstractAction("Save Curve...")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveCurves();
            }
        }));

        JMenu zoom;
        zoom = new JMenu("Zoom");
        // Groups the three zoom items so only one shows as selected at a time; each action sets
        // both graphs to the same zoom.
        ButtonGroup bg = new ButtonGroup();

        JRadioButtonMenuItem z100;
        z100 = new JRadioButtonMenuItem(new AbstractAction("100%")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fpdGraph.setZoom(100);
                lpdGraph.setZoom(100);
            }
        });
        z100.setSelected(true);
        bg.add(z100);
        zoom.add(z100);

        JRadioButtonMenuItem z200;
        z200 = new JRadioButtonMenuItem(new AbstractAction("200%")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fpdGraph.setZoom(200);
                lpdGraph.setZoom(200);
            }
        });
        z200.setSelected(true);
        bg.add(z200);
        zoom.add(z200);

        JRadioButtonMenuItem z300;
        z300 = new JRadioButtonMenuItem(new AbstractAction("300%")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fpdGraph.setZoom(300);
                lpdGraph.setZoom(300);
            }
        });
        z300.setSelected(true);
        bg.add(z300);
        zoom.add(z300);

        JMenu view;
        view = new JMenu("View");

        originalCheck = new JCheckBoxMenuItem("Original", false);
        originalCheck.setAction(new AbstractAction("Original")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The same original curve objects sit in both graphs, so one visibility change per
                // ink covers both, and repainting makes the change show.
                originalCurves[0].setVisible(originalCheck.isSelected());
                originalCurves[1].setVisible(originalCheck.isSelected());
                originalCurves[2].setVisible(originalCheck.isSelected());
                originalCurves[3].setVisible(originalCheck.isSelected());
                fpdGraph.repaint();
                lpdGraph.repaint();
            }
        });
        view.add(originalCheck);

        JMenuBar bar;
        bar = new JMenuBar();
        bar.add(file);
        bar.add(zoom);
        bar.add(view);

        return bar;
    }

    final SmoothCurve getSelectedCurve()
    {
        // Returns null for no selection (index -1) or for an index past the end of the working
        // array.
        int index = combo.getSelectedIndex();
        if (index < 0 || index >= curves.length) return null;
        return curves[index];
    }

    private void initOriginalCurves()
    {
        // Exactly four entries, so reloadCurves can only index this for working sets of at most
        // four curves.
        originalCurves = new SmoothCurve[4];
        originalCurves[0] = new SmoothCurve(curves[0], false, false, false);
        originalCurves[1] = new SmoothCurve(curves[1], false, false, false);
        originalCurves[2] = new SmoothCurve(curves[2], false, false, false);
        originalCurves[3] = new SmoothCurve(curves[3], false, false, false);
        // Lighter colors than the working curves, so each original can be told apart from its
        // edited counterpart.
        originalCurves[0].setColor(Colors.LIGHT_CYAN);
        originalCurves[1].setColor(Colors.LIGHT_MAGENTA);
        originalCurves[2].setColor(Color.YELLOW);
        originalCurves[3].setColor(Colors.LIGHT_BLACK);
        originalCurves[0].setToolTipText("Original printable dot for the Cyan Ink Channel");
        originalCurves[1].setToolTipText("Original printable dot for the Magenta Ink Channel");
        originalCurves[2].setToolTipText("Original printable dot for the Yellow Ink Channel");
        originalCurves[3].setToolTipText("Original printable dot for the Black Ink Channel");

        // False on the constructor call, since the menu item does not exist yet, so the originals
        // start hidden.
        boolean visible = originalCheck != null && originalCheck.isSelected();
        originalCurves[0].setVisible(visible);
        originalCurves[1].setVisible(visible);
        originalCurves[2].setVisible(visible);
        originalCurves[3].setVisible(visible);
    }

    final void loadCurves()
    {
        final SmoothCurveGroupDialog dialog;
        dialog = new SmoothCurveGroupDialog(this, "Load Curves", true, curvesGroup);
        dialog.setOkButtonText("Load");
        dialog.addOkActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Only an existing key can be loaded; otherwise an error shows and the dialog
                // stays open for another choice.
                if (dialog.doesSelectedKeyExist())
                {
                    // setCurves restyles the loaded curves, then reloadCurves puts them into both
                    // graphs in place of the old set.
                    setCurves(dialog.getSelectedCurves());
                    reloadCurves();
                    dialog.dispose();
                }
                else
                    JOptionPane.showMessageDialog(dialog, "The selection does not exist.",
                        "Invalid Selection", JOptionPane.ERROR_MESSAGE);
            }
        });
        dialog.setVisible(true);
    }

    final void reloadCurves()
    {
        // Clears each graph and adds, per ink, the original then the working curve, so a graph
        // holds two entries per ink, e.g. eight for four inks.
        fpdGraph.removeCurves();
        for (int i = 0; i < curves.length; i++)
        {
            fpdGraph.addCurve(originalCurves[i]);
            fpdGraph.addCurve(curves[i]);
        }
        fpdGraph.repaint();

        lpdGraph.removeCurves();
        for (int i = 0; i < curves.length; i++)
        {
            lpdGraph.addCurve(originalCurves[i]);
            lpdGraph.addCurve(curves[i]);
        }
        lpdGraph.repaint();

        // Resets the ink selection to cyan after every reload, whether from the layout, Default or
        // Load.
        combo.setSelectedIndex(0);
    }

    final void saveCurves()
    {
        final SmoothCurveGroupDialog dialog;
        dialog = new SmoothCurveGroupDialog(this, "Save Curves", true, curvesGroup);
        dialog.setOkButtonText("Save");
        dialog.addOkActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Overwriting an existing key asks for confirmation; answering No or closing the
                // prompt returns with the dialog still open.
                if (dialog.doesSelectedKeyExist())
                {
                    int s;
                    s = JOptionPane.showConfirmDialog(dialog,
                        "Are you sure you want to overwrite this curve?", "Confirm Overwrite",
                        JOptionPane.YES_NO_OPTION);
                    if (s != JOptionPane.YES_OPTION) return;
                }

                // A new key is stored without a prompt; the current working array goes into the
                // shared group under the selected key.
                dialog.setSelectedCurves(curves);

                dialog.dispose();
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Requires at least four entries; the passed array is kept as the working set and its curves
     * get the cyan, magenta, yellow and black colors and tooltips, whatever their source.
     */
    final void setCurves(SmoothCurve[] curves)
    {
        this.curves = curves;

        this.curves[0].setColor(Color.CYAN);
        this.curves[1].setColor(Color.MAGENTA);
        this.curves[2].setColor(Colors.DARK_YELLOW);
        this.curves[3].setColor(Color.BLACK);
        this.curves[0].setToolTipText("Printable dot for the Cyan Ink Channel");
        this.curves[1].setToolTipText("Printable dot for the Magenta Ink Channel");
        this.curves[2].setToolTipText("Printable dot for the Yellow Ink Channel");
        this.curves[3].setToolTipText("Printable dot for the Black Ink Channel");
    }
}
