package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

public class RadioGroupDialog extends JDialog
{
   private String[] options;

   int selection = -1;

   /**
    * Creates a radio group dialog
    * @param parent The parent dialog
    * @param apostropheTitle The title of the dialog
    * @param options The list of options to show in the radio group
    */
   public RadioGroupDialog(JDialog parent, String apostropheTitle,
                           String[] options)
   {
      // Unlike the frame constructor, this one neither packs nor positions the dialog, so the
      // caller must size it.
      super(parent, apostropheTitle, true);
      this.options = options;
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(createLayout(), BorderLayout.CENTER);
      getContentPane().add(createButtonLayout(), BorderLayout.SOUTH);
   }

   /**
    * Creates a radio group dialog
    * @param parent The parent frame
    * @param apostropheTitle The title of the dialog
    * @param options The list of options to show in the radio group
    */
   public RadioGroupDialog(JFrame parent, String apostropheTitle,
                           String[] options)
   {
      super(parent, apostropheTitle, true);
      this.options = options;
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(createLayout(), BorderLayout.CENTER);
      getContentPane().add(createButtonLayout(), BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(parent);
   }

   /**
    * Creates the cancel and ok buttons.
    */
   private Box createButtonLayout()
   {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Cancel resets the selection to -1, so hasSelection reports false and getSelectedItem
            // returns null.
            selection = -1;
            setVisible(false);
         }
      });
      JButton ok = new JButton("OK");
      ok.addActionListener(new AbstractAction()
      {

         public void actionPerformed(ActionEvent e)
         {
            // OK keeps whatever index the radio listeners last recorded.
            setVisible(false);
         }
      });
      Box buttonRow = new Box(BoxLayout.Y_AXIS);
      buttonRow.add(BoxUtil.alignRight(new JComponent[]{cancel, ok},
            0, 5));
      buttonRow = BoxUtil.createPadding(buttonRow, 5);
      return buttonRow;
   }

   /**
    * Creates the actual layout for the labels and radio buttons
    */
   private Box createLayout()
   {
      Box content = new Box(BoxLayout.Y_AXIS);

      ButtonGroup group = new ButtonGroup();
      for(int index = 0; index < options.length; index++)
      {
         JRadioButton option = new JRadioButton(options[index]);
         updateRadioIndex(option, index);
         group.add(option);
         content.add(BoxUtil.alignLeft(option, 10));
         content.add(Box.createVerticalStrut(5));
         // The first option starts selected, so OK without a click returns index 0. With an empty
         // options array the selection stays -1.
         if (index == 0)
         {
            option.setSelected(true);
            selection = 0;
         }
      }
      content = BoxUtil.createPadding(content, 10);
      return content;
   }

   /**
    * @return The selected index.
    */
   public int getSelectedIndex()
   {
      return selection;
   }

   /**
    * @return The selected item, null if none is selected.
    */
   public String getSelectedItem()
   {
      // The bounds check guards against -1 after Cancel and against an empty options array.
      if(selection >= 0 && selection < options.length)
         return options[selection];
      return null;
   }

   /**
    * @return Returns true if there is a valid selection.
    */
   public boolean hasSelection()
   {
      return selection >= 0;
   }

   /**
    * Ensures that the selection index is updated when the user clicks one of the radio buttons.
    */
   private void updateRadioIndex(JRadioButton option, int index)
   {
      // The index is copied to a final local so the anonymous listener can capture it.
      final int innerIndex = index;
      option.addActionListener(new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            selection = innerIndex;
         }
      });
   }
}
