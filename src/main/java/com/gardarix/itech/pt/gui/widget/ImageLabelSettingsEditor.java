/*
 * Builds a modal dialog whose checkboxes and text field write straight to the shared
 * PropertyManager, so each toggle or keystroke is stored at once, with no save or cancel step.
 * Each setting is keyed by ImageLabelFields.createPropertyKey with the caller's prefix, which
 * keeps separate label configurations apart. The static getters read the same keys back,
 * defaulting to false or empty, so label-drawing code can query the choices without opening the
 * dialog. The constructor builds the layout, then packs and shows the dialog.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.workman.ImageLabelFields;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * Dialog to allow the user to edit the fields that appear in the image
 * label.
 */
public class ImageLabelSettingsEditor
    extends JDialog
{
    /** The component that owns this editor window. */
    private JComponent owner = null;

    /**
     * Field names shown as checkboxes, in display order; each element is cast to String when the
     * layout is built.
     */
    private List imageLabelFields = null;

    /**
     * Prefix given to createPropertyKey so this dialog's settings stay apart from those stored
     * under other prefixes.
     */
    String propertyManagerPrefix = null;

    /** The program property manager */
    final static PropertyManager manager =
        PropertyManager.getInstance();

    /**
     * Key name for the large-annotation flag, shared by the format checkbox and
     * getIsLargeAnnotation; changing it leaves earlier stored values unread.
     */
    public static final String IS_LARGE_ANNOTATION = "Is Large Annotation";

    public ImageLabelSettingsEditor(JComponent owner,
        List imageLabelFields, String propertyManagerPrefix)
    {
        // The dialog is modal with the workflow manager as parent, so that window takes no input
        // while this one is open.
        super(WorkflowManager.getWorkflowManager(),
            "Image Label Settings", true);

        this.owner = owner;

        this.imageLabelFields = imageLabelFields;

        this.propertyManagerPrefix = propertyManagerPrefix;

        // Content is added before pack so pack can size the window from the panels' preferred
        // sizes.
        getContentPane().add(createLayout());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(this.owner);
        // Because the dialog is modal, setVisible blocks, so the constructor returns only after
        // the user closes the dialog.
        setVisible(true);
    }

    private JPanel createFieldsLayout()
    {
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel,
            BoxLayout.Y_AXIS));
        fieldsPanel.setBorder(new TitledBorder("Fields"));

        // Rows are 250x25 preferred; the maximum width is unbounded, so rows stretch sideways but
        // never grow taller than 25 pixels.
        final Dimension HEIGHT = new Dimension(250, 25);

        for (int i = 0; i < imageLabelFields.size(); i++)
        {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.setPreferredSize(HEIGHT);
            panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                HEIGHT.height));
            panel.setMinimumSize(HEIGHT);

            final JCheckBox box = new JCheckBox(
                (String)imageLabelFields.get(i));
            // A missing property defaults to "false", and Boolean.valueOf treats any text other
            // than "true" (any case) as false, so such values show unchecked.
            box.setSelected(Boolean.valueOf(manager.getProperty(
                ImageLabelFields.createPropertyKey(
                propertyManagerPrefix, box.getText()),
                "false")).booleanValue());
            box.setToolTipText(
                "Enables or disables this keyword in the image label.");

            // The listener is attached after setSelected, so loading the initial state does not
            // write the property back.
            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event)
                {
                    // The key is built from the checkbox's label text, so each list entry both
                    // labels the box and names its property.
                    manager.setProperty(ImageLabelFields.
                        createPropertyKey(propertyManagerPrefix,
                            box.getText()),
                        Boolean.toString(box.isSelected()));
                }
            });

            panel.add(Box.createHorizontalStrut(5));
            panel.add(box);
            panel.add(Box.createHorizontalGlue());

            fieldsPanel.add(panel);
        }

        fieldsPanel.add(Box.createVerticalStrut(5));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setPreferredSize(HEIGHT);
        panel.setMaximumSize(
            new Dimension(Integer.MAX_VALUE, HEIGHT.height));
        panel.setMinimumSize(HEIGHT);

        panel.add(Box.createHorizontalStrut(5));
        panel.add(new JLabel("Custom Text:"));

        final JTextField field = new JTextField(new PlainDocument(),
            "", 10);
        // The stored text is loaded before the listener is attached, so this load does not trigger
        // a write.
        field.setText(getCustomText(propertyManagerPrefix));
        field.getDocument().addDocumentListener(
            new DocumentListener() {
                // Stores the whole current text on every insertion or removal, so the property
                // mirrors the field; clearing the field stores an empty string.
                private void applyUpdate(DocumentEvent event)
                {
                    manager.setProperty(ImageLabelFields.
                        createPropertyKey(propertyManagerPrefix,
                            "Custom"),
                        field.getText());
                }

                // A plain document reports only attribute changes here, not text edits, so there
                // is nothing to store.
                public void changedUpdate(DocumentEvent event)
                {
                    // does nothing
                }

                public void insertUpdate(DocumentEvent event)
                {
                    applyUpdate(event);
                }

                public void removeUpdate(DocumentEvent event)
                {
                    applyUpdate(event);
                }
            });

        panel.add(Box.createHorizontalStrut(5));
        panel.add(field);
        panel.add(Box.createHorizontalStrut(5));

        fieldsPanel.add(panel);
        fieldsPanel.add(Box.createVerticalStrut(5));

        return fieldsPanel;
    }

    private JPanel createFormatLayout()
    {
        JPanel formatPanel = new JPanel();
        formatPanel.setLayout(new BoxLayout(formatPanel,
            BoxLayout.Y_AXIS));
        formatPanel.setBorder(new TitledBorder("Format"));

        // Same read-with-false-default and write-on-change pattern as the field checkboxes, under
        // the IS_LARGE_ANNOTATION key.
        final JCheckBox box = new JCheckBox("Large Annotation");
        box.setSelected(Boolean.valueOf(manager.getProperty(
            ImageLabelFields.createPropertyKey(propertyManagerPrefix,
            IS_LARGE_ANNOTATION),
            "false")).booleanValue());
        box.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event)
            {
                manager.setProperty(ImageLabelFields.
                    createPropertyKey(propertyManagerPrefix,
                        IS_LARGE_ANNOTATION),
                    Boolean.toString(box.isSelected()));
            }
        });

        final Dimension HEIGHT = new Dimension(250, 25);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setPreferredSize(HEIGHT);
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,
            HEIGHT.height));
        panel.setMinimumSize(HEIGHT);

        panel.add(Box.createHorizontalStrut(5));
        panel.add(box);

        formatPanel.add(panel);
        formatPanel.add(Box.createGlue());

        return formatPanel;
    }

    /**
     * Puts the fields panel and the format panel side by side, with a 10-pixel gap between them.
     */
    private JPanel createLayout()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(createFieldsLayout());
        panel.add(Box.createHorizontalStrut(10));
        panel.add(createFormatLayout());

        return panel;
    }

    /**
     * Returns the stored custom label text for the prefix, or an empty string if nothing was ever
     * stored.
     */
    public static String getCustomText(String propertyManagerPrefix)
    {
        return manager.getProperty(
            ImageLabelFields.createPropertyKey(
                propertyManagerPrefix, "Custom"), "");
    }

    /**
     * Keeps the given names whose stored flag parses as true, in input order; with fields A, B, C
     * where only C's key holds "true", the result is [C]. A name listed twice appears twice if
     * enabled.
     */
    public static List getEnabledKeysList(String propertyManagerPrefix,
        List allImageLabelFields)
    {
        ArrayList enabledKeys = new ArrayList();

        for (int i = 0; i < allImageLabelFields.size(); i++)
        {
            String name = (String)allImageLabelFields.get(i);

            boolean isFieldEnabled = Boolean.valueOf(manager.getProperty(
                ImageLabelFields.createPropertyKey(
                    propertyManagerPrefix, name),
                "false")).booleanValue();

            if (isFieldEnabled)
            {
                enabledKeys.add(name);
            }
        }

        return enabledKeys;
    }

    /**
     * Reads the large-annotation flag for the prefix; unset or non-"true" values give false.
     */
    public static boolean getIsLargeAnnotation(
        String propertyManagerPrefix)
    {
        return Boolean.valueOf(manager.getProperty(
            ImageLabelFields.createPropertyKey(
                propertyManagerPrefix, IS_LARGE_ANNOTATION),
            "false")).booleanValue();
    }
}
