/*
 * Wizard pane that collects the name for a new remote server group. createLayout builds a labelled
 * text field whose key listener keeps the Next button enabled only while the field holds text.
 * When Next is pressed, nextButtonPressed checks the typed name against each group in the shared
 * RemoteServerSettings and cancels the page change on a clash.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.remote.RemoteServerGroup;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AddRemoteGroupIntroPane extends DefaultWizardPane {
   /**
    * Assigned in createLayout rather than here, so the constructor and the listeners depend on the
    * layout having been built.
    */
   private JTextField groupNameText;
   private RemoteServerSettings serverSettings;
   
   public AddRemoteGroupIntroPane(Wizard owner,
                                  String name,
                                  String title,
                                  RemoteServerSettings serverSettings) {
      super(owner,name,title);
      this.serverSettings = serverSettings;
      // groupNameText must already exist here; it is only assigned in createLayout, so the layout
      // has to be built during superclass construction.
      enableNextButton(groupNameText.getText().length()>0);
   }
   
   /**
    * Gives each label the same 150x25 size so the fields that follow line up.
    */
   private JLabel createFixedSizeLabel(String text) {
      Dimension d = new Dimension(150,25);
      JLabel label = new JLabel(text);
      label.setPreferredSize(d);
      label.setMaximumSize(d);
      label.setMinimumSize(d);
      return label;
   }
   
   protected Box createLayout() {
      groupNameText = new JTextField();
      DefaultSizes.setTextFieldSize(groupNameText);
      // During keyPressed the text has not yet changed, so keyReleased is what sees the edit;
      // deleting the last character leaves "" and disables Next.
      groupNameText.addKeyListener(new KeyListener() {
         public void keyPressed(KeyEvent evt) { 
            enableNextButton(groupNameText.getText().length()>0);
         }
         public void keyReleased(KeyEvent evt) {  
            enableNextButton(groupNameText.getText().length()>0);
         }
         public void keyTyped(KeyEvent evt) {          
            enableNextButton(groupNameText.getText().length()>0);
         }
      });
      
      JComponent c1 = createFixedSizeLabel("Remote Group Name:");
      JComponent c2 = groupNameText;
      JComponent c3 = BoxUtil.alignLeft(new JComponent[]{c1,c2},0,5);
      return BoxUtil.alignLeft(c3,30);
   }
       
   /**
    * Gets the group name
    */
   protected String getGroupName() {
      return groupNameText.getText().trim();
   }
   
   /**
    * Called when advancing to the next pane in this wizard
    */
   public void nextButtonPressed() {
      // Compares the raw field text, case-sensitively, with each existing name: typing "Lab"
      // passes when only "lab" exists, while "lab" is rejected.
      List l = serverSettings.getGroups();
      for (int i=0; i < l.size(); i++) {
         RemoteServerGroup group = (RemoteServerGroup)l.get(i);
         String name = group.getName();
         
         // The group name is taken, notify the user
         if (groupNameText.getText().equals(name)) {
            StringBuffer buf = new StringBuffer();
            buf.append("The name ");
            buf.append(groupNameText.getText());
            buf.append(" is already in use. Please use another.");
            JOptionPane.showMessageDialog(getOwner(),buf.toString(),
               "Unable To Save",JOptionPane.ERROR_MESSAGE);
            // Together with cancelPaneChange this keeps the wizard on this page until the user
            // edits the name, which re-enables Next through the key listener.
            enableNextButton(false);
            getOwner().cancelPaneChange();
         }
      }
   }
   
   /**
    * Sets the group name
    */
   protected void setGroupName(String name) {
      groupNameText.setText(name);
   }
}
