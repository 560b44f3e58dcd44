/*
 * Shows read-only details of the media's current preview: original size, match, custom strips,
 * image strip and label state, frame area, plate count and colour space. The panel is registered
 * as a preview-change observer on the media and as a scale-units listener, and both routes lead to
 * update. Update rewrites every value label from the preview it is given, or resets the labels to
 * "?" when that preview is null. Lengths and areas go through ScaleAppearance and are formatted
 * with at most two fractional digits. The frame X and Y text fields share one
 * LocationDocumentListener bound to the media.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;

class ImageCharacteristicsPanel extends JPanel
    implements Observer
{

    public ImageCharacteristicsPanel(Media media)
    {
        // Every value label starts as "?" until the first update arrives.
        originalWidth = new JLabel("?");
        originalHeight = new JLabel("?");
        frameArea = new JLabel("?");
        plateCount = new JLabel("?");
        match = new JLabel("?");
        customStrips = new JLabel("?");
        imageStrip = new JLabel("?");
        imageLabel = new JLabel("?");
        colorSpace = new JLabel("?");
        frameXTextField = new JTextField(new PlainDocument(), "", 10);
        frameYTextField = new JTextField(new PlainDocument(), "", 10);
        // LABEL_SIZE must be set before createLayout runs, because createLabel sizes each caption
        // with it.
        LABEL_SIZE = new Dimension(100, 25);
        // Needed by update for all numeric text, so it is set up before the observers are
        // registered.
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        setLayout(new BoxLayout(this, 1));
        border = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "No image selected");
        // Justification 2 is TitledBorder.CENTER.
        border.setTitleJustification(2);
        setBorder(border);
        // The border is created before the layout and observers, since update later changes its
        // title.
        add(createLayout());
        LocationDocumentListener lstDoc = new LocationDocumentListener(frameXTextField, frameYTextField, media);
        frameXTextField.getDocument().addDocumentListener(lstDoc);
        frameYTextField.getDocument().addDocumentListener(lstDoc);
        // Registered last, so any update call finds all labels, the border and the formatter
        // already built.
        media.addPreviewChangeObserver(this);
        addScaleUnitsListener();
    }

    private void addScaleUnitsListener()
    {
        // On a units change, update re-runs with the last preview so sizes and area are
        // redisplayed in the new units; the Observable argument is unused, so null is passed.
        CanvasPreferences.addScaleUnitsListener(new ScaleUnitsListener() {

            public void scaleUnitsChanged()
            {
                update(null, preview);
            }

        });
    }

    /**
     * Builds one fixed 300x25 row: the caption with a trailing colon, right-aligned (4 is
     * SwingConstants.RIGHT), then a 10-pixel strut, then the value label recoloured to
     * LABEL_COLOR. Fixing the minimum, preferred and maximum sizes keeps BoxLayout from stretching
     * the row.
     */
    private JPanel createLabel(String text, JLabel valueLabel)
    {
        JComponent r_valCompnent;
        JComponent r_textComponent;
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, 0));
        Dimension labelPnlSize = new Dimension(300, 25);
        panel.setPreferredSize(labelPnlSize);
        panel.setMaximumSize(labelPnlSize);
        panel.setMinimumSize(labelPnlSize);
        r_textComponent = new JLabel((new StringBuffer()).append(text).append(":").toString(), 4);
        r_textComponent.setPreferredSize(LABEL_SIZE);
        r_textComponent.setMaximumSize(LABEL_SIZE);
        r_textComponent.setMinimumSize(LABEL_SIZE);
        valueLabel.setForeground(LABEL_COLOR);
        r_valCompnent = valueLabel;
        panel.add(r_textComponent);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(r_valCompnent);
        return panel;
    }

    /**
     * Stacks the nine rows in fixed order inside a lowered bevel border (BevelBorder type 1). The
     * maximum size is Integer.MAX_VALUE so the panel can grow, and its minimum height is 100.
     */
    private JPanel createLayout()
    {
        JPanel characteristicsPanel = new JPanel();
        characteristicsPanel.setLayout(new BoxLayout(characteristicsPanel, 1));
        characteristicsPanel.setBorder(new BevelBorder(1));
        Dimension imageCharPanelSize = new Dimension(300, 300);
        characteristicsPanel.setPreferredSize(imageCharPanelSize);
        characteristicsPanel.setMaximumSize(new Dimension(0x7fffffff, 0x7fffffff));
        characteristicsPanel.setMinimumSize(new Dimension(imageCharPanelSize.width, 100));
        characteristicsPanel.add(createLabel("Original Width", originalWidth));
        characteristicsPanel.add(createLabel("Original Height", originalHeight));
        characteristicsPanel.add(createLabel("Match", match));
        characteristicsPanel.add(createLabel("Custom Strips", customStrips));
        characteristicsPanel.add(createLabel("Image Strip", imageStrip));
        characteristicsPanel.add(createLabel("Image Label", imageLabel));
        characteristicsPanel.add(createLabel("Frame Area", frameArea));
        characteristicsPanel.add(createLabel("Plates", plateCount));
        characteristicsPanel.add(createLabel("Color Space", colorSpace));
        return characteristicsPanel;
    }

    /**
     * A non-null preview that is not the media's current preview is ignored, so stale
     * notifications leave the labels as they are. An empty image name takes the "Empty Frame"
     * branch, but frame area, match, strips and label are still filled in from the preview.
     */
    public void update(Observable o, Object arg)
    {
        preview = (Preview)arg;
        if(preview != null)
        {
            if(preview != preview.getMedia().getCurrentPreview())
                return;
            if(!preview.getImageName().equals(""))
            {
                border.setTitle(preview.getImageName());
                originalWidth.setText((new StringBuffer()).append(nf.format(ScaleAppearance.convert(preview.getImageSize().getWidth()))).append(" ").append(ScaleAppearance.getUnits()).toString());
                originalHeight.setText((new StringBuffer()).append(nf.format(ScaleAppearance.convert(preview.getImageSize().getHeight()))).append(" ").append(ScaleAppearance.getUnits()).toString());
                plateCount.setText(String.valueOf(preview.getImagePlates().getPlateCount()));
                // Code 12 is shown as RGB and 11 as CMYK; any other value from
                // Images.getColorSpace shows "Unknown".
                int numericSpace = Images.getColorSpace(preview.getImagePlates());
                if(numericSpace == 12)
                    colorSpace.setText("RGB");
                else
                if(numericSpace == 11)
                    colorSpace.setText("CMYK");
                else
                    colorSpace.setText("Unknown");
            } else
            {
                border.setTitle("Empty Frame");
                originalWidth.setText("?");
                originalHeight.setText("?");
                plateCount.setText("0");
                colorSpace.setText("?");
            }
            double frameWidth = ScaleAppearance.convert(preview.getFrame().getWidth());
            double frameHeight = ScaleAppearance.convert(preview.getFrame().getHeight());
            // When no match is selected, the default match for the preview's colour space is
            // shown.
            match.setText(preview.getSelectedMatch() != null ? preview.getSelectedMatch() : JobConfiguration.getDefaultMatch(preview.getColorSpace()));
            imageStrip.setText(preview.getImageStrip() != null && preview.getImageStrip().isImageStripEnabled() ? "On" : "Off");
            imageLabel.setText(preview.getImageLabel() != null && preview.getImageLabel().isImageStripEnabled() ? "On" : "Off");
            // Each dimension is converted before multiplying; a frame of 2.5 by 4 converted units
            // gives "10 square " plus the unit name.
            frameArea.setText((new StringBuffer()).append(nf.format(frameWidth * frameHeight)).append(" square ").append(ScaleAppearance.getUnits()).toString());
            java.util.List customStrips = preview.getCustomStrips();
            this.customStrips.setText(String.valueOf(customStrips.size()));
            // Builds an HTML table with one row per custom strip name, for use as the count
            // label's tooltip.
            String tooltipText = "<html><table>";
            for(int j = 0; j < customStrips.size(); j++)
            {
                String name = ((ImageStrip)customStrips.get(j)).getName();
                tooltipText = (new StringBuffer()).append(tooltipText).append("<tr><td>").append(name).append("</td></tr>").toString();
            }

            tooltipText = (new StringBuffer()).append(tooltipText).append("</table></html>").toString();
            // The tooltip is assigned only when at least one custom strip exists.
            if(customStrips.size() > 0)
                this.customStrips.setToolTipText(tooltipText);
        } else
        {
            border.setTitle("No image selected");
            originalWidth.setText("?");
            originalHeight.setText("?");
            match.setText("?");
            customStrips.setText("?");
            imageStrip.setText("?");
            imageLabel.setText("?");
            frameArea.setText("?");
            plateCount.setText("?");
            colorSpace.setText("?");
        }
        repaint();
    }

    private final JLabel originalWidth;
    private final JLabel originalHeight;
    private final JLabel frameArea;
    private final JLabel plateCount;
    private final JLabel match;
    private final JLabel customStrips;
    private final JLabel imageStrip;
    private final JLabel imageLabel;
    private final JLabel colorSpace;
    private final JTextField frameXTextField;
    private final JTextField frameYTextField;
    /**
     * The preview from the latest update, reused when scale units change; it may be null.
     */
    private Preview preview;
    private final Dimension LABEL_SIZE;
    private static final Color LABEL_COLOR = new Color(0, 0, 200);
    private TitledBorder border;
    private NumberFormat nf;



}
