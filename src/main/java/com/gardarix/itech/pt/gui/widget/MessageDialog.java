package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A dialog that displays a message.
 */
public class MessageDialog extends JDialog {
  /**
   * Create a dialog with the specified title and message.
   */
  public MessageDialog(String title,String message) {
    // The cast picks the Frame constructor, so the null owner is not ambiguous. The dialog then
    // has no owner and centers on the screen.
    super((Frame)null,title);
    addMessageLabel(message);
  }
  /**
   * Create a dialog with the specified parent, title, and message.
   */
  public MessageDialog(JDialog parent,String title,boolean modal,String message) {
    super(parent,title,modal);
    addMessageLabel(message);
  }
  /**
   * Create a dialog with the specified parent, title, and message.
   */
  public MessageDialog(JFrame parent,String title,boolean modal,String message)  {
    super(parent,title,modal);
    addMessageLabel(message);
  }
  /**
   * Add a label with the specified text as the dialog's contents.
   * @param text to display in the dialog
   */
  private void addMessageLabel(String text) {
    // The label has 10 pixels of padding around it, and pack() sizes the dialog to the message.
    getContentPane().add(BoxUtil.createPadding(new JLabel(text),10));
    pack();
    setLocationRelativeTo(getOwner());
    // The close button does nothing, so only code can hide this dialog, for example through
    // setVisibleNonBlocking(false).
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }
  /**
   * Change the dialog's visibility later on the event dispatch thread,
   * without blocking the caller.
   */
  public void setVisibleNonBlocking(final boolean visible) {
    // Queued on the event dispatch thread. Showing a modal dialog blocks only that thread, not the
    // caller.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MessageDialog.this.setVisible(visible);
      }
    });
  }
}
