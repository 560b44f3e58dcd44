/*
 * A dialog that collects a spot colour percentage and a Lab colour, and shows an RGB preview patch
 * for that colour. Each edit to the L, a or b field fires a shared document listener, which reads
 * all three fields again, converts them through the server colour utility and paints the patch
 * background. getRgb hands back that background. Callers register an OK listener and read getLab,
 * getPercent and getRgb from it, while Cancel only hides the dialog. The constructor builds the
 * whole layout once through createLayout.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.DoubleDocument;
import com.gardarix.itech.pt.gui.util.IntegerDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddSpotColorPercentDialog extends JDialog {
    private JTextField percentText = new JTextField("100");
    private JTextField lab_lText = new JTextField("100");
    private JTextField lab_aText = new JTextField("0");
    private JTextField lab_bText = new JTextField("0");

    private JPanel patchPanel = new JPanel();
    private JButton okButton = new JButton("OK");

    public AddSpotColorPercentDialog(JDialog owner) {
        // Uses a default title and makes the dialog modal.
        this(owner, "Select Color...", true);
    }

    public AddSpotColorPercentDialog(JDialog owner, String title, boolean
            modal) {
        super(owner, title, modal);
        getContentPane().add(createLayout());
        setSize(new Dimension(250, 200));
        setLocationRelativeTo(owner);
    }

    public AddSpotColorPercentDialog(JFrame owner, String title, boolean
            modal) {
        super(owner, title, modal);
        getContentPane().add(createLayout());
        setSize(new Dimension(250, 200));
        setLocationRelativeTo(owner);
    }

    /**
     * The OK button gets no other listener, so the dialog does not hide itself on OK and the
     * registered listener must do that.
     */
    public void addOKActionListener(ActionListener l) {
        okButton.addActionListener(l);
    }

    private Box createLayout() {
        // Installing a new document drops the field's text, so the default percent has to be set
        // again on the next line; the bounds passed are 1 and 100.
        percentText.setDocument(new IntegerDocument(1, 100));
        percentText.setText("100");
        DefaultSizes.setTextFieldSize(percentText, 75);
        Box percentBox = BoxUtil.alignLeft(new JComponent[]
                {new JLabel("Percent:"), percentText}, 0, 5);

        Box lBox = BoxUtil.alignLeft(new JComponent[] {
                new JLabel("L:"), lab_lText}, 0, 5);
        Box aBox = BoxUtil.alignLeft(new JComponent[] {
                new JLabel("a:"), lab_aText}, 0, 5);
        Box bBox = BoxUtil.alignLeft(new JComponent[] {
                new JLabel("b:"), lab_bText}, 0, 5);

        // Refresh the colour preview whenever any Lab value changes
        DocumentListener dl = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateColorPatch();
            }

            public void insertUpdate(DocumentEvent e) {
                updateColorPatch();
            }

            public void removeUpdate(DocumentEvent e) {
                updateColorPatch();
            }
        };

        DefaultSizes.setTextFieldSize(lab_lText, 75);
        DefaultSizes.setTextFieldSize(lab_aText, 75);
        DefaultSizes.setTextFieldSize(lab_bText, 75);

        DoubleDocument lDoc = new DoubleDocument(0.0, 100.0);
        DoubleDocument aDoc = new DoubleDocument(-127.0, 127.0);
        DoubleDocument bDoc = new DoubleDocument(-127.0, 127.0);

        // The initial texts given to the Lab fields are lost here, because each field gets a new,
        // empty document.
        lab_lText.setDocument(lDoc);
        lab_aText.setDocument(aDoc);
        lab_bText.setDocument(bDoc);

        // Listeners go on the new documents, after setDocument, so they watch the documents the
        // fields actually use.
        lDoc.addDocumentListener(dl);
        aDoc.addDocumentListener(dl);
        bDoc.addDocumentListener(dl);

        // This runs after the listeners are attached, so it also paints the first preview. While L
        // is being set, the a and b fields are still empty, so the intermediate updates fall back
        // to black.
        setLab(LabPoint.BLACK);

        lab_lText.setToolTipText("Lightness: " +
                "Enter a value from 0 to 100");
        lab_aText.setToolTipText("Red/Green: " +
                "Enter a value from -127 to 127");
        lab_bText.setToolTipText("Yellow/Blue: " +
                "Enter a value from -127 to 127");

        patchPanel.setBorder(BorderFactory.createEtchedBorder());
        Dimension d = new Dimension(75, 75);
        patchPanel.setMaximumSize(d);
        patchPanel.setMinimumSize(d);
        patchPanel.setPreferredSize(d);

        DefaultSizes.setButtonSize(okButton);

        JButton cancelButton = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancelButton);
        cancelButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                AddSpotColorPercentDialog.this.setVisible(false);
            }
        });

        Box buttonBox = BoxUtil.alignRight(new JComponent[] {
                cancelButton, okButton}, 0, 5);

        Box labBox = BoxUtil.alignTop(new JComponent[] {
                lBox, aBox, bBox}, 0, 5);

        Box labPatchBox = BoxUtil.alignLeft(new JComponent[] {
                labBox, patchPanel}, 0, 5);

        // Stacks the percent row, the Lab fields beside the patch, and the buttons vertically,
        // with 5 pixels of padding around them.
        return BoxUtil.createPadding(BoxUtil.alignTop(
                new Component[] {percentBox, labPatchBox,
                        Box.createHorizontalStrut(5), buttonBox},
                0, 5), 5);
    }

    /**
     * Any parse failure, such as an empty field during editing, yields black instead of an
     * exception.
     */
    public LabPoint getLab() {
        try {
            double l = Double.parseDouble(lab_lText.getText());
            double a = Double.parseDouble(lab_aText.getText());
            double b = Double.parseDouble(lab_bText.getText());
            return new LabPoint(l, a, b);
        } catch (Exception e) {
            return LabPoint.BLACK;
        }
    }

    /**
     * Falls back to 100 when the field is empty or cannot be parsed.
     */
    public int getPercent() {
        try {
            return Integer.parseInt(percentText.getText());
        } catch (Exception e) {
            return 100;
        }
    }

    /**
     * Returns the last successfully converted colour. After a failed conversion the patch keeps
     * its old background, so this can disagree with getLab.
     */
    public Color getRgb() {
        return patchPanel.getBackground();
    }

    /**
     * Each setText fires document events, so one call refreshes the preview three times.
     */
    public void setLab(LabPoint lab) {
        lab_lText.setText(String.valueOf(lab.getL()));
        lab_aText.setText(String.valueOf(lab.getA()));
        lab_bText.setText(String.valueOf(lab.getB()));
    }

    /**
     * Runs inside document listener callbacks, so a failure in the server conversion is logged and
     * leaves the previous patch colour in place.
     */
    private void updateColorPatch() {
        try {
            patchPanel.setBackground(ColorUtilClient.
                    getServerColorUtil().labToRgb(getLab()));
        } catch (Exception e) {
            ColorManager.LOGGER.error(
                    "Failed to update color preview", e);
        }
    }
}
