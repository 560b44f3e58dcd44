/*
 * Collects the two paths an archive update needs: where the backup directories are now and where
 * the converted ones should go. Both text fields start with the path
 * FileUtilities.getNormalizedPath builds from the stored last backup location and "..", and each
 * Browse button lets the user pick a directory instead. When the wizard moves forward, unload
 * reads both fields and appends an ArchiveFileUpdaterActionPane that performs the conversion with
 * them.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ArchiveFileUpdaterPane extends DefaultWizardPane {


   JTextField oldArchiveLocText;
   JTextField newArchiveLocText;
   Wizard owner;
   
   public ArchiveFileUpdaterPane(Wizard owner, String title, String description) {
      super(owner, title, description);
   }

   /**
    * Places the current location row above the new location row.
    */
   public Box createLayout() {
      Box oldLocBox = createOldLocLayout();
      Box newLocBox = createNewLocLayout();

      Box screenBox = BoxUtil.alignTop(new JComponent[] {oldLocBox, newLocBox}, 0, 5);
      return screenBox;
   }


   /**
    * Mirrors the current location row but writes to newArchiveLocText.
    */
   private Box createNewLocLayout() {
      JLabel newLocLabel = new JLabel("New Archive Location:");
      DefaultSizes.setLabelSize(newLocLabel, 150);
      newArchiveLocText = new JTextField();
      DefaultSizes.setTextFieldSize(newArchiveLocText, 250);
      // Same starting value as the current location field, so both name one place until the user
      // changes one.
      newArchiveLocText.setText(FileUtilities.getNormalizedPath(ArchiveManager.getBackupLocation(), ".."));
      newArchiveLocText.setToolTipText("The location to place the newly converted backup directories.");
         
      JButton browseButton = new JButton("Browse...");
      browseButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
               // The chooser opens at the derived default each time, not at the path currently
               // typed in the field.
               JFileChooser chooser = new JFileChooser(FileUtilities.getNormalizedPath(ArchiveManager.getBackupLocation(), ".."));
               chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
               int rVal = chooser.showOpenDialog(owner);
               // Cancelling or closing the dialog leaves the field's text unchanged.
               if (rVal == JFileChooser.APPROVE_OPTION) {
                  newArchiveLocText.setText(chooser.getSelectedFile().getAbsolutePath());
               }
            }
         });
      DefaultSizes.setButtonSize(browseButton);
      Box box = BoxUtil.alignLeft(new JComponent[] {newLocLabel, newArchiveLocText, browseButton}, 30, 5);
      return box;
   }

   
   private Box createOldLocLayout() {
      JLabel oldLocLabel = new JLabel("Current Archive Location:");
      DefaultSizes.setLabelSize(oldLocLabel, 150);
      oldArchiveLocText = new JTextField();
      DefaultSizes.setTextFieldSize(oldArchiveLocText, 250);
      oldArchiveLocText.setText(FileUtilities.getNormalizedPath(ArchiveManager.getBackupLocation(), ".."));
      oldArchiveLocText.setToolTipText("The home location of the backup directories to be converted.");
         
      JButton browseButton = new JButton("Browse...");
      browseButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
               JFileChooser chooser = new JFileChooser(FileUtilities.getNormalizedPath(ArchiveManager.getBackupLocation(), ".."));
               chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
               int rVal = chooser.showOpenDialog(owner);
               if (rVal == JFileChooser.APPROVE_OPTION) {
                  oldArchiveLocText.setText(chooser.getSelectedFile().getAbsolutePath());
               }
            }
         });
      DefaultSizes.setButtonSize(browseButton);
      Box box = BoxUtil.alignLeft(new JComponent[] {oldLocLabel, oldArchiveLocText, browseButton}, 30, 5);
      return box;
   }

   
   /**
    * Any other load operation leaves the later panes as they are.
    */
   public void unload() {
      // 1 means the wizard is moving to the next pane
      if (getLoadOperation() == 1) {
         String title       = "Converting Archive Files";
         String description = "Please wait while converting (may take a few minutes).  Click finish when done...";
         // Read and trimmed when leaving the pane, so edits made after layout are included and
         // surrounding spaces never reach the conversion paths.
         String oldLoc      = oldArchiveLocText.getText().trim();
         String newLoc      = newArchiveLocText.getText().trim();
         
         // Clearing the panes after this one before adding means the action pane appended next
         // carries the paths read just now.
         getOwner().clearAfterPane(this);
         getOwner().addPane(new ArchiveFileUpdaterActionPane(getOwner(), title, description, oldLoc, newLoc));
      }
   }
}
