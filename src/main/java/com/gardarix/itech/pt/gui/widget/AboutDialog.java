package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The modal "About" dialog: the logo, the Color Communication animation, the software version and
 * an OK button. The dialog shows itself when it is created.
 */
public class AboutDialog extends JDialog {

  /**
   * Creates and shows the dialog.
   * @param owner the frame the dialog is centred on, or null for the screen
   */
  public AboutDialog(Frame owner) {
    super(owner, "About Color Communication", true);

    JLabel versionLabel = new JLabel("Cromanet CS Version " + ServerProps.SoftwareVersion);
    versionLabel.setForeground(Color.DARK_GRAY);
    JLabel copyrightLabel = new JLabel("\u00A9 2005 Acme Imaging");
    copyrightLabel.setForeground(Color.DARK_GRAY);

    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    // Enter presses OK, which disposes the dialog.
    getRootPane().setDefaultButton(okButton);

    getContentPane().add(BoxUtil.alignTop(new Component[] {
        new LogoPanel(),
        BoxUtil.alignHorizontalCenter(new ColorCommunicationAnimation()),
        BoxUtil.alignHorizontalCenter(versionLabel),
        BoxUtil.alignHorizontalCenter(copyrightLabel),
        BoxUtil.createPadding(BoxUtil.alignHorizontalCenter(okButton), 5) }, 0, 5));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);
    // The dialog is packed before centring, so setLocationRelativeTo uses the final size.
    pack();
    setLocationRelativeTo(owner);
    // The dialog is modal, so this call blocks and the constructor returns only after the dialog
    // is closed.
    setVisible(true);
  }
}
