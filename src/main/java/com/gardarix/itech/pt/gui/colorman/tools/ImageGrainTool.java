/*
 * A dialog for viewing and editing grain curves, which plot percent grain against percent ink for
 * seven channels (cyan, magenta, yellow, black, red, green, blue) of a ColorMatch built from a
 * DataSet. The constructor fetches the stored curves from the server through ColorUtilClient, and
 * setCurves colors and labels them. initOriginalCurves then makes a reference copy of each, and
 * createLayout builds the graph, which reloadCurves fills with each original and edited pair. The
 * order matters: setCurves must run before initOriginalCurves, which copies from curves, and both
 * must run before createLayout, whose reloadCurves call reads graph, combo, curves and
 * originalCurves. The Save button writes the curves back to the server, and the File menu stores
 * or restores named curve sets in a group shared by every instance.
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

public class ImageGrainTool extends JDialog
{
    /**
     * A static group keyed by this class, so a curve set saved from one instance of the tool can
     * be loaded in any other.
     */
    private static final SmoothCurveGroup curvesGroup =
        new SmoothCurveGroup(ImageGrainTool.class);

    SmoothCurveGraph graph;
    private JComboBox combo;
    JCheckBoxMenuItem originalCheck;
    /**
     * The edited curves, indexed cyan, magenta, yellow, black, red, green, blue; setCurves writes
     * to indexes 0 through 6, so any array passed in needs at least seven entries.
     */
    SmoothCurve curves[];
    /**
     * Reference copies made from the curves loaded when the dialog opened; reloadCurves pairs them
     * by index with curves.
     */
    SmoothCurve originalCurves[];
    ColorMatch match;

    public ImageGrainTool(JFrame owner, String title, boolean modal,
         DataSet dataSet) throws Exception
    {
        super(owner, title, modal);

        match = new ColorMatch(dataSet);
        // setCurves reads match for red, green and blue visibility, so match must be assigned
        // first.
        setCurves(ColorUtilClient.getServerColorUtil().getGrainCurves(match));
        // Runs while the menu bar does not yet exist, so originalCheck is still null here and the
        // original curves start hidden.
        initOriginalCurves();

        // Initialize the view
        getContentPane().add(createLayout());
        // The menu bar is built after the layout, so originalCheck is only created once the
        // original curves already exist.
        setJMenuBar(createMenuBar());

        // Set window properties
        setSize(450, 615);
        setLocationRelativeTo(owner);
    }

    private Box createButtonLayout()
    {
        // Keeps a reference to the dialog for use inside the anonymous listeners, where this
        // refers to the listener.
        final ImageGrainTool tool = this;

        // Cancel button for this dialog
        JButton cancelButton = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancelButton);
        cancelButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                tool.dispose();
            }
        });

        // Default button for this dialog
        JButton defaultButton = new JButton("Default");
        DefaultSizes.setButtonSize(defaultButton);
        defaultButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Replaces the edited curves with the server's defaults. originalCurves is not
                    // rebuilt, so the Original overlay still shows the curves loaded when the
                    // dialog opened.
                    tool.setCurves(ColorUtilClient
                        .getServerColorUtil().getDefaultGrainCurves(tool.match));
                    // Puts the new curve objects on the graph; without this call the graph would
                    // keep drawing the replaced ones.
                    tool.reloadCurves();
                }
                catch (Exception exception)
                {
                    String message = "Failed to load the default grain edits";
                    JOptionPane.showMessageDialog(tool, message, "Load Failed",
                        JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(message, exception);
                }
            }
        });

        // Save button for this dialog
        JButton saveButton = new JButton("Save");
        DefaultSizes.setButtonSize(saveButton);
        saveButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    ColorUtilClient.getServerColorUtil().setGrainCurves(
                        tool.match, tool.curves);
                    // The dialog closes only after a successful write; if the write fails it stays
                    // open, so the edits are kept.
                    tool.dispose();
                }
                catch (Exception exception)
                {
                    String message = "Failed to save the grain edits";
                    JOptionPane.showMessageDialog(tool, message, "Save Failed",
                        JOptionPane.ERROR_MESSAGE);
                    ColorManager.LOGGER.error(message, exception);
                }
            }
        });

        // Arrange the controls
        return BoxUtil.alignRight(new JComponent[] {
                cancelButton, defaultButton, saveButton }, 0, 5);
    }

    private Box createLayout()
    {
        // Create the combo box
        List list = new ArrayList();
        list.add("Cyan");
        list.add("Magenta");
        list.add("Yellow");
        list.add("Black");
        // The RGB entries are listed only if the match uses at least one of red, green or blue.
        // With four entries, the combo can only select the CMYK curves even though curves holds
        // seven.
        if (match.getUseRed() || match.getUseGreen() || match.getUseBlue())
        {
            list.add("Red");
            list.add("Green");
            list.add("Blue");
        }
        combo = new JComboBox(list.toArray());
        DefaultSizes.setComboSize(combo);
        combo.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus)
            {
                Component component = super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);
                // Text colors follow the list order, so index 2 is yellow darkened and indexes 4
                // to 6 are red, green and blue; this mapping must change if the list order
                // changes.
                component.setForeground(
                    index == 0 ? Color.CYAN :
                    index == 1 ? Color.MAGENTA :
                    index == 2 ? Color.YELLOW.darker() :
                    index == 3 ? Color.BLACK :
                    index == 4 ? Color.RED :
                    index == 5 ? Color.GREEN :
                    Color.BLUE);
                return component;
            }
        });

        // Put the combo box in a box
        Box comboBox = BoxUtil.alignLeft(new JComponent[] {
            new JLabel("Ink: "), combo }, 0, 5);

        // Create the graph
        SmoothCurveAxis xAxis = new SmoothCurveAxis(0, 100, 0, 10, .1);
        xAxis.setText("Percent Ink");
        xAxis.setColor(Color.DARK_GRAY);
        SmoothCurveAxis yAxis = new SmoothCurveAxis(0, 100, 0, 10, .1);
        yAxis.setText("Percent Grain");
        yAxis.setColor(Color.DARK_GRAY);
        graph = new SmoothCurveGraph(xAxis, yAxis);
        graph.setBackground(Color.WHITE);
        graph.setGridColor(Color.GRAY);
        graph.setPreferredSize(new Dimension(400, 450));
        graph.setBorder(BorderFactory.createLoweredBevelBorder());
        JScrollPane scrollPane = new JScrollPane(graph,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Add the action events to the combo box
        combo.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Picks the curve at the combo's index; getSelectedCurve returns null when nothing
                // is selected.
                graph.bringCurveToFront(getSelectedCurve());
            }
        });

        // Load the curves
        reloadCurves();

        // Arrange the controls
        Box box = BoxUtil.alignTop(new JComponent[] {
                comboBox, scrollPane, createButtonLayout() }, 0, 5);
        return BoxUtil.createPadding(box, 10);
    }

    private JMenuBar createMenuBar()
    {
        // The 'File' menu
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

        // The 'Zoom' menu
        JMenu menuZoom = new JMenu("Zoom");
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem zoom100 = new JRadioButtonMenuItem(new AbstractAction("100%")
        {
            public void actionPerformed(ActionEvent event)
            {
                graph.setZoom(100);
            }
        });
        // All three items call setSelected(true) before joining the group. ButtonGroup keeps the
        // first selected button it is given and deselects later ones, so 100% is the one left
        // selected.
        zoom100.setSelected(true);
        group.add(zoom100);
        menuZoom.add(zoom100);
        JRadioButtonMenuItem zoom200 = new JRadioButtonMenuItem(new AbstractAction("200%")
        {
            public void actionPerformed(ActionEvent event)
            {
                graph.setZoom(200);
            }
        });
        zoom200.setSelected(true);
        group.add(zoom200);
        menuZoom.add(zoom200);
        JRadioButtonMenuItem zoom300 = new JRadioButtonMenuItem(new AbstractAction("300%")
        {
            public void actionPerformed(ActionEvent event)
            {
                graph.setZoom(300);
            }
        });
        zoom300.setSelected(true);
        group.add(zoom300);
        menuZoom.add(zoom300);

        // The 'View' menu
        JMenu menuView = new JMenu("View");
        originalCheck = new JCheckBoxMenuItem("Original", false);
        originalCheck.setAction(new AbstractAction("Original")
        {
            public void actionPerformed(ActionEvent event)
            {
                // Shows or hides the cyan, magenta, yellow and black originals to match the check
                // state, then repaints so the change appears at once.
                originalCurves[0].setVisible(originalCheck.isSelected());
                originalCurves[1].setVisible(originalCheck.isSelected());
                originalCurves[2].setVisible(originalCheck.isSelected());
                originalCurves[3].setVisible(originalCheck.isSelected());
                graph.repaint();
            }
        });
        menuView.add(originalCheck);

        // Create the menu bar
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menuFile);
        menuBar.add(menuZoom);
        menuBar.add(menuView);
        return menuBar;
    }

    final SmoothCurve getSelectedCurve()
    {
        int index = combo.getSelectedIndex();
        // Guards against -1 (no selection) and any index past the end of the array, returning null
        // instead of throwing.
        return index >= 0 && index < curves.length ? curves[index] : null;
    }

    private void initOriginalCurves()
    {
        // Sized to seven to match curves, because reloadCurves reads originalCurves[index] for
        // every index of curves.
        originalCurves = new SmoothCurve[7];
        originalCurves[0] = new SmoothCurve(curves[0], false, false, false);
        originalCurves[1] = new SmoothCurve(curves[1], false, false, false);
        originalCurves[2] = new SmoothCurve(curves[2], false, false, false);
        originalCurves[3] = new SmoothCurve(curves[3], false, false, false);
        originalCurves[4] = new SmoothCurve(curves[4], false, false, false);
        originalCurves[5] = new SmoothCurve(curves[5], false, false, false);
        originalCurves[6] = new SmoothCurve(curves[6], false, false, false);
        originalCurves[0].setColor(Colors.LIGHT_CYAN);
        originalCurves[1].setColor(Colors.LIGHT_MAGENTA);
        originalCurves[2].setColor(Color.YELLOW);
        originalCurves[3].setColor(Colors.LIGHT_BLACK);
        originalCurves[4].setColor(Colors.LIGHT_RED);
        originalCurves[5].setColor(Colors.LIGHT_GREEN);
        originalCurves[6].setColor(Colors.LIGHT_BLUE);
        originalCurves[0].setToolTipText("Original Grain for the Cyan Ink Channel");
        originalCurves[1].setToolTipText("Original Grain for the Magenta Ink Channel");
        originalCurves[2].setToolTipText("Original Grain for the Yellow Ink Channel");
        originalCurves[3].setToolTipText("Original Grain for the Black Ink Channel");
        originalCurves[4].setToolTipText("Original Grain for the Red Ink Channel");
        originalCurves[5].setToolTipText("Original Grain for the Green Ink Channel");
        originalCurves[6].setToolTipText("Original Grain for the Blue Ink Channel");
        // originalCheck is null during construction, so the originals start hidden until the
        // Original menu item is checked.
        boolean visible = originalCheck != null && originalCheck.isSelected();
        originalCurves[0].setVisible(visible);
        originalCurves[1].setVisible(visible);
        originalCurves[2].setVisible(visible);
        originalCurves[3].setVisible(visible);
        // The red, green and blue originals also need the match to use that channel, like their
        // edited curves in setCurves.
        originalCurves[4].setVisible(visible && match.getUseRed());
        originalCurves[5].setVisible(visible && match.getUseGreen());
        originalCurves[6].setVisible(visible && match.getUseBlue());
    }

    final void loadCurves()
    {
        final SmoothCurveGroupDialog dialog =
            new SmoothCurveGroupDialog(this, "Load Curves", true, curvesGroup);
        dialog.setOkButtonText("Load");
        dialog.addOkActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Only a key that already exists can be loaded. Otherwise an error is shown and
                // the dialog stays open for another choice.
                if (dialog.doesSelectedKeyExist())
                {
                    // Installs the loaded curves in place of the current ones. originalCurves is
                    // left as it was, so the overlay still shows the curves loaded when the dialog
                    // opened.
                    setCurves(dialog.getSelectedCurves());
                    reloadCurves();
                    dialog.dispose();
                }
                else
                {
                    JOptionPane.showMessageDialog(dialog,
                        "The selection does not exist.", "Invalid Selection",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        dialog.setVisible(true);
    }

    final void reloadCurves()
    {
        // Clears the graph first so that curves from an earlier load or the Default button are not
        // drawn twice.
        graph.removeCurves();
        for(int index = 0; index < curves.length; index++)
        {
            // Each original is added just before its edited curve, and the loop runs over
            // curves.length, so both arrays must be at least that long.
            graph.addCurve(originalCurves[index]);
            graph.addCurve(curves[index]);
        }
        graph.repaint();
        // Besides resetting the selection, this fires the combo listener, which brings the cyan
        // curve to the front.
        combo.setSelectedIndex(0); // Fire the ActionListener
    }

    final void saveCurves()
    {
        final SmoothCurveGroupDialog dialog =
            new SmoothCurveGroupDialog(this, "Save Curves", true, curvesGroup);
        dialog.setOkButtonText("Save");
        dialog.addOkActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                boolean doesKeyExist = dialog.doesSelectedKeyExist();
                // A new key is saved straight away; an existing key is saved only after a Yes
                // answer. No leaves the dialog open, so the user can pick another name.
                if (!doesKeyExist || JOptionPane.showConfirmDialog(dialog,
                    "Are you sure you want to overwrite this curve?",
                    "Confirm Overwrite", JOptionPane.YES_NO_OPTION)
                        == JOptionPane.YES_OPTION)
                {
                    // Passes the live array, not a copy, to the group.
                    dialog.setSelectedCurves(curves);
                    dialog.dispose();
                }
            }
        });
        dialog.setVisible(true);
    }

    final void setCurves(SmoothCurve curves[])
    {
        // Keeps the array it is given, not a copy, so changes made by the caller or the graph show
        // up in curves.
        this.curves = curves;
        this.curves[0].setColor(Color.CYAN);
        this.curves[1].setColor(Color.MAGENTA);
        this.curves[2].setColor(Colors.DARK_YELLOW);
        this.curves[3].setColor(Color.BLACK);
        this.curves[4].setColor(Color.RED);
        this.curves[5].setColor(Color.GREEN);
        this.curves[6].setColor(Color.BLUE);
        this.curves[0].setToolTipText("Grain for the Cyan Ink Channel");
        this.curves[1].setToolTipText("Grain for the Magenta Ink Channel");
        this.curves[2].setToolTipText("Grain for the Yellow Ink Channel");
        this.curves[3].setToolTipText("Grain for the Black Ink Channel");
        this.curves[4].setToolTipText("Grain for the Red Ink Channel");
        this.curves[5].setToolTipText("Grain for the Green Ink Channel");
        this.curves[6].setToolTipText("Grain for the Blue Ink Channel");
        // Only the red, green and blue curves depend on the match flags; the cyan, magenta, yellow
        // and black curves keep whatever visibility they arrived with.
        this.curves[4].setVisible(match.getUseRed());
        this.curves[5].setVisible(match.getUseGreen());
        this.curves[6].setVisible(match.getUseBlue());
    }
}
