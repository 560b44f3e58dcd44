package com.gardarix.itech.pt.gui.workman;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog for adding a Frame, hence the name.  FrameAdderDialog houses the FrameAdderPanel
 * and Swing.show()s it.
 *
 */
public class FrameAdderDialog extends JDialog {

    private Media media;
    /**
     * Creates a <code>FrameAdderDialog</code>.
     *
     * @param owner the owner of the Dialog
     * @param media the <code>Media</code>.
     */
    public FrameAdderDialog(JFrame owner, Media media) {
        super(owner, "Add Frame");
        this.media = media;
        createLayout();
        // The dialog is laid out and sized before show() so that setLocationRelativeTo centers it
        // at its final size. Constructing it displays it at once.
        setSize(400, 450);
        setLocationRelativeTo(owner);
        show();
    }
    
    private void createLayout() {
        FrameAdderPanel panel = new FrameAdderPanel(media);
        // Passes this dialog as the panel's owner and enables its add button before the panel is
        // added.
        panel.setOwner(this);
        panel.setAddFrameButtonEnabled(true);
        getContentPane().add(panel);
    }
}
