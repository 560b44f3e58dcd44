package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.ImagePreviewPanel;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * PrintColorTablePane provides a standard property panel.
 */
public class PrintColorTablePane extends DefaultWizardPane {

    private String imagePath;

    private ImagePreviewPanel tablePreview;
    private JButton printButton;

    /**
     * PrintColorTablePane creates a new pane.
     */
    public PrintColorTablePane(Wizard owner, String title, String description) {
        super(owner, title, description);
    } // PrintColorTablePane()

    /**
     * addPrintAction assigns the given action as a listener of the print button.
     */
    public void addPrintAction(AbstractAction action) {
        // The button exists only after createLayout has run; calling this earlier would fail on
        // the null field.
        this.printButton.addActionListener(action);
    } // addPrintAction()

    /**
     * createLayout creates and returns the layout for the pane.
     */
    public Box createLayout() {

        // Create the preview panel
        this.tablePreview = new ImagePreviewPanel();
        // Both sizes are fixed so the empty preview keeps its 250 by 250 space in the box layout.
        this.tablePreview.setMinimumSize(new Dimension(250, 250));
        this.tablePreview.setPreferredSize(new Dimension(250, 250));

        // Wrap the preview panel
        Box previewWrapper = BoxUtil.alignLeft(this.tablePreview);

        // Create the print button
        this.printButton = new JButton("Print...");
        this.printButton.setToolTipText("Print the Color Table...");
        // Default sizing keeps this button the same width as other standard wizard buttons.
        DefaultSizes.setButtonSize(this.printButton);

        // Wrap the print button
        Box buttonWrapper = BoxUtil.alignLeft(this.printButton);

        // Combine it all in a vertical box
        return BoxUtil.alignTop(new JComponent[] {previewWrapper, buttonWrapper}, 0, 5);
    } // createLayout()

    /**
     * setImagePath sets the path to the image that is displayed in the
     * preview panel.
     */
    public void setImagePath(String imagePath) {
        // The path is kept on the pane as well as passed to the preview panel.
        this.imagePath = imagePath;
        this.tablePreview.setImagePath(this.imagePath);
    } // setImagePath()

}
