package com.gardarix.itech.pt.gui.workman;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * <p> Represents an image in the <code>WorkExplorer</code>. </p>
 */

class JobImage extends JPanel {

    /**
     * The file name of the image in the image pool.
     */
    private JLabel imageName;

    /**
     * The border shown around a selected image.
     */
    private final Border BORDER = new EtchedBorder(EtchedBorder.LOWERED);

    /**
     * The color use to highlight the image name.
     */
    private static final Color SELECTED_IMAGE_COLOR = new Color(0x50, 0x50,
            0xC8);

    /**
     * Creates a display for the named image, which starts unselected.
     * 
     * @param name
     *            The name of the image.
     */
    public JobImage(String name) {
        this.imageName = new JLabel(name);

        createLayout();

        // The white background is set only once here; selection changes only the text colour and
        // the border.
        setBackground(Color.WHITE);

        // And since this is the default state, ensure that the colors
        // are reset.
        setSelected(false);
    }

    private void createLayout() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(imageName);
        add(Box.createHorizontalStrut(5));
    }

    /**
     * Get the name of this image in the image pool.
     * 
     * @return The non-null image name.
     */
    public String getImageName() {
        return imageName.getText();
    }

    /**
     * Change the 'selected' appearance of this image in the image pool.
     * 
     * @param selected
     *            The new selection value of this image.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            // Show the user that this image is
            // selected.
            imageName.setForeground(SELECTED_IMAGE_COLOR);
            setBorder(BORDER);
        }
        else {
            imageName.setForeground(Color.BLACK);
            // Removing the border when deselected may shift the layout slightly against the
            // selected state.
            setBorder(null);
        }
    }

    /**
     * The image name as a useful String representation for this object.
     */
    public String toString() {
        return imageName.getText();
    }
}
