/*
 * Modal dialog for choosing custom strips. The user moves server-provided strip names between an
 * inactive list and an active list, reorders the active list, and previews one selected strip. The
 * active list's order is what counts: every change pushes it to CustomStripControl, which
 * refreshes the media previews. Each change also rewrites this dialog's own property store as keys
 * CustomStrip0, CustomStrip1 and so on. On loading, a name stored at index i returns to the active
 * list in ascending order of i, and other new names go to the inactive list. Selecting in one list
 * clears the other, so the buttons only ever act on one list.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CustomStripDialog extends JDialog {
   
   private JList inactiveList, activeList;
   private JPanel previewPanel;
   private final String EMPTY_PREVIEW_TEXT = 
                      "Select exactly one name to display a preview.";
   private final JLabel previewLabel = 
                              new JLabel(EMPTY_PREVIEW_TEXT,
                                                     JLabel.CENTER);
   private JButton makeActiveButton;
   private JButton makeInactiveButton;
   private JButton upButton;
   private JButton downButton;
   private PropertyManager manager = 
                               new PropertyManager("CustomStripDialog.props");
   
   /**
    * Default constructor.
    */
   public CustomStripDialog() {
      // The dialog is modal and owned by the workflow manager frame, so it blocks that window
      // until closed.
      super(WorkflowManager.getWorkflowManager(), 
            "Custom Strips", true);
      getContentPane().add(createLayout());
      // Must follow createLayout, which creates the two list models this call fills. Running it
      // here means the dialog opens with the server's current names and pushes the restored active
      // order out straight away.
      updateCustomStripsList();
      pack();
      setLocationRelativeTo(getOwner());
   }

   private JPanel createActiveCustomStripList() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      
      panel.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5),
                                       "Active", TitledBorder.CENTER, 
                                       TitledBorder.TOP));
      
      activeList = new JList(new DefaultListModel());
      activeList.addListSelectionListener(createActiveListSelectionListener());
      
      panel.add(createScrollPane(activeList));
      
      return panel;
   }

   private ListSelectionListener createActiveListSelectionListener() {
      return new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent listSelectionEvent) {
            
            // A one-item list cannot be reordered. This check, together with the size guard below,
            // keeps both arrows disabled even while that single item is selected.
            if (activeList.getModel().getSize() == 1)
            {
               upButton.setEnabled(false);
               downButton.setEnabled(false);
            }

            
            // When an item is "un-highlighted," its index will equal -1.
            if (activeList.getSelectedIndex() == -1) {
               upButton.setEnabled(false);
               downButton.setEnabled(false);
               makeInactiveButton.setEnabled(false);
               updatePreview(null);
            } else {
               if (activeList.getModel().getSize() > 1)
               {
                  // getSelectedIndex gives the lowest selected index, so with several rows
                  // selected the arrows follow the topmost one. With more than one item, first and
                  // last cannot both hold: index 0 of 3 enables only Down, and index 2 of 3
                  // enables only Up.
                  if (isFirstItemSelected(activeList))
                  {
                     upButton.setEnabled(false);
                     downButton.setEnabled(true);
                  }
                  else if (isLastItemSelected(activeList))
                  {
                     upButton.setEnabled(true);
                     downButton.setEnabled(false);
                  }
                  else
                  {
                     upButton.setEnabled(true);
                     downButton.setEnabled(true);
                  }
               }
               
               makeInactiveButton.setEnabled(true);
               
               // Clearing the other list fires that list's listener, which disables its move
               // button and blanks the preview. The preview for this list's selection is set
               // afterwards, so it is the one that stays.
               if (inactiveList.getSelectedIndex() != -1) {
                  inactiveList.clearSelection();
               }
               
               // Only allow a preview of a single selection.
               Object[] values = activeList.getSelectedValues();
               if (values.length == 1) {
                  updatePreview((String)values[0]);
               } else {
                  updatePreview((String) null);
               }
            }
         }
      };
   }

   private JPanel createArrowButtons()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(2, 1));
      
      createUpButton();
      createDownButton();
      
      // Caps the column at one button wide and two buttons high, and fixes the minimum and
      // preferred sizes to the same value so the row layout does not stretch the arrows.
      // createUpButton must run first, because it sets the maximum size read here.
      panel.setMaximumSize(new Dimension(upButton.getMaximumSize().width, 
                                         upButton.getMaximumSize().height * 2));
      panel.setMinimumSize(panel.getMaximumSize());
      panel.setPreferredSize(panel.getMaximumSize());
      
      panel.add(upButton);
      panel.add(downButton);
      
      return panel;
   }
   
   private JPanel createButtons() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

      makeActiveButton = new JButton(Icon.getIcon(
                                                  "16/masked/arrow_right_masked_dark_red.gif"));
      makeActiveButton.setPressedIcon(Icon.getIcon(
                                                   "16/masked/pressed/arrow_right_masked_dark_red.gif"));
      makeActiveButton.setBorderPainted(false);
      makeActiveButton.setFocusPainted(false);
      makeActiveButton.setContentAreaFilled(false);
      makeActiveButton.setToolTipText("Make active");
      makeActiveButton.setEnabled(false);
      makeActiveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            try {
               
               // Values are copied before the loop because removing elements changes the list's
               // selection. Moved names are appended to the end of the active list in selection
               // order, so newly activated strips come last.
               Object[] selectedValues = inactiveList.getSelectedValues();
               
               // Move items from one list to the other.
               for (int i = 0; i < selectedValues.length; i++) {
                  ((DefaultListModel) inactiveList.getModel()).removeElement(
                                                                             selectedValues[i]);
                  ((DefaultListModel) activeList.getModel()).addElement(
                                                                        selectedValues[i]);
                  
               // Runs inside the loop, so the strip control and stored properties are refreshed
               // after each moved name and end up matching the final active list.
               updateCustomStripControl();
                  
               }
            } catch (Exception e) {
               // Avoid breaking the running of the application.
               WorkflowManager.LOGGER
                              .error("An error occurred while trying to " +
                                     "enable the selected custom strips.", e);
            }
         }
      });
      
      makeInactiveButton = 
         new JButton(Icon.getIcon("16/masked/arrow_left_masked_dark_red.gif"));
      makeInactiveButton.setPressedIcon(Icon.getIcon(
                                                     "16/masked/pressed/arrow_left_masked_dark_red.gif"));
      makeInactiveButton.setBorderPainted(false);
      makeInactiveButton.setFocusPainted(false);
      makeInactiveButton.setContentAreaFilled(false);
      makeInactiveButton.setToolTipText("Make inactive");
      makeInactiveButton.setEnabled(false);
      makeInactiveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            try {
               
               // Deactivated names are appended to the end of the inactive list in selection
               // order; the same per-move refresh as activation follows.
               Object[] selectedValues = activeList.getSelectedValues();
               
               // Move items from one list to the other.
               for (int i = 0; i < selectedValues.length; i++) {
                  ((DefaultListModel) activeList.getModel()).removeElement(
                                                                           selectedValues[i]);
                  ((DefaultListModel) inactiveList.getModel()).addElement(
                                                                          selectedValues[i]);
                  updateCustomStripControl();
               }
            } catch (Exception e) {
               // Avoid breaking the running of the application.
               WorkflowManager.LOGGER
                              .error("An error occurred while trying to " +
                                       "disable the selected custom strips.", e);
            }
         }
      });
      
      panel.add(makeActiveButton);
      panel.add(makeInactiveButton);
      
      return panel;
   }
   
   private void createDownButton()
   {
      ImageIcon downImageIcon = new ImageIcon(Icon.getImage("arrow_down.gif"));
      
      downButton = new JButton(downImageIcon);
      downButton.setEnabled(false);
      downButton.setBorderPainted(false);
      downButton.setFocusPainted(false);
      downButton.setPreferredSize(new Dimension(downImageIcon.getIconWidth(), 
                                                downImageIcon.getIconHeight()));
      downButton.setMinimumSize(new Dimension(downImageIcon.getIconWidth(), 
                                              downImageIcon.getIconHeight()));
      downButton.setMaximumSize(new Dimension(downImageIcon.getIconWidth(), 
                                              downImageIcon.getIconHeight()));
      
      downButton.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent actionEvent) 
         {
            // This action is only reachable while the lowest selected index is not the last one,
            // since the selection listener disables the button otherwise. For example, selecting B
            // in [A, B, C] gives index 1; B swaps with C to make [A, C, B], and index 2 is then
            // selected so the selection follows B and the listener re-checks the arrows.
            int selected = activeList.getSelectedIndex();
            DefaultListModel listModel = 
               (DefaultListModel) activeList.getModel();
            
            // Get both wrapped values.
            String temp1 = (String) listModel.getElementAt(selected);
            String temp2 = (String) listModel.getElementAt(selected + 1);
            
            // Swap the list's values.
            listModel.set(selected + 1, temp1);
            listModel.set(selected, temp2);
            
            activeList.setSelectedIndex(selected + 1);
            
            // Pushes the new order to the strip control and rewrites the saved CustomStrip keys.
            updateCustomStripControl();
         }
      });
   }
   
   private JPanel createInactiveCustomStripList() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      
      panel.setBorder(new TitledBorder(
                                       new EmptyBorder(5, 5, 5, 5), "Inactive", TitledBorder.CENTER,
                                       TitledBorder.TOP));
      
      inactiveList = new JList(new DefaultListModel());
      inactiveList
                  .addListSelectionListener(createInactiveListSelectionListener());
      
      panel.add(createScrollPane(inactiveList));
      
      return panel;
   }
   
   private ListSelectionListener createInactiveListSelectionListener() {
      return new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent listSelectionEvent) {
            // When an item is "un-highlighted," its index will equal -1.
            if (inactiveList.getSelectedIndex() == -1) {
               makeActiveButton.setEnabled(false);
               updatePreview(null);
            } else {
               makeActiveButton.setEnabled(true);
               
               if (activeList.getSelectedIndex() != -1) {
                  activeList.clearSelection();
               }
               
               // Only allow a preview of a single selection.
               Object[] values = inactiveList.getSelectedValues();
               if (values.length == 1) {
                  updatePreview((String)values[0]);
               } else {
                  updatePreview((String) null);
               }
            }
         }
      };
   }
   
   private JPanel createLayout() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(createLists());
      panel.add(Box.createVerticalStrut(20));
      panel.add(createPreviewPanel());
      return panel;
   }
   
   private JPanel createLists() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(createInactiveCustomStripList());
      panel.add(createButtons());
      // Left to right, the row holds the inactive list, the move buttons, the reorder arrows and
      // the active list.
      panel.add(createArrowButtons());
      panel.add(createActiveCustomStripList());
      return panel;
   }
   
   private JPanel createPreviewPanel() {
      previewPanel = new JPanel();
      previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.X_AXIS));
      previewPanel.add(Box.createHorizontalGlue());
      previewPanel.add(previewLabel);
      previewPanel.add(Box.createHorizontalGlue());
      return previewPanel;
   }
   
   private JScrollPane createScrollPane(JList jlist) {
      JScrollPane scrollPane = new JScrollPane(jlist);
      // A 200×300 preferred size sets the packed size. The unbounded maximum lets the row layout
      // grow the lists when the dialog is resized.
      scrollPane.setPreferredSize(new Dimension(200, 300));
      scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                                              Integer.MAX_VALUE));
      scrollPane.setMinimumSize(new Dimension(0, 0));
      return scrollPane;
   }

   private void createUpButton()
   {
      ImageIcon upImageIcon = new ImageIcon(Icon.getImage("arrow_up.gif"));
      
      upButton = new JButton(upImageIcon);
      upButton.setEnabled(false);
      upButton.setBorderPainted(false);
      upButton.setFocusPainted(false);
      upButton.setPreferredSize(new Dimension(upImageIcon.getIconWidth(), 
                                              upImageIcon.getIconHeight()));
      upButton.setMinimumSize(new Dimension(upImageIcon.getIconWidth(), 
                                            upImageIcon.getIconHeight()));
      upButton.setMaximumSize(new Dimension(upImageIcon.getIconWidth(), 
                                            upImageIcon.getIconHeight()));
      
      upButton.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent actionEvent) 
         {
            // Mirror of the down action. For example, selecting C at index 2 in [A, B, C] yields
            // [A, C, B] with index 1 selected. The listener keeps this button disabled while index
            // 0 is selected, so selected - 1 stays in range.
            int selected = activeList.getSelectedIndex();
            DefaultListModel listModel = 
               (DefaultListModel) activeList.getModel();
            
            // Get both wrapped values.
            String temp1 = (String) listModel.getElementAt(selected);
            String temp2 = (String) listModel.getElementAt(selected - 1);
            
            // Swap the list's values.
            listModel.set(selected - 1, temp1);
            listModel.set(selected, temp2);
            
            activeList.setSelectedIndex(selected - 1);
         
            updateCustomStripControl();
         }
      });
   }
   
   /**
    * Returns the first i among CustomStrip0 to CustomStrip(size-1) whose stored value equals the
    * name, or -1 when none matches. This relies on the store holding only those keys, which is how
    * updateActiveProperties writes them.
    */
   private int getSavedIndex(String name) {
      for (int i = 0; i < manager.size(); i++) {
         if (manager.getProperty(
                                 new StringBuffer("CustomStrip").append(i).toString()).equals(name)) {
            return i;
         }
      }
      return -1;
   }
   
   private boolean isFirstItemSelected(JList jlist)
   {
      return (jlist.getSelectedIndex() == 0);
   }
   
   private boolean isLastItemSelected(JList jlist)
   {
      return (jlist.getSelectedIndex() == (jlist.getModel().getSize() - 1));
   }
   
   private void updateActiveProperties()
   {
      // Clearing first drops keys beyond the new length. Shrinking from three active names to two
      // would otherwise leave a stale CustomStrip2 that getSavedIndex could still match.
      manager.clear();
      
      DefaultListModel listModel = (DefaultListModel) activeList.getModel();
      
      for (int i = 0; i < listModel.size(); i++) {
         manager.setProperty(
                             new StringBuffer("CustomStrip").append(i).toString(),
                             (String) listModel.get(i));
      }
   }
   
   private void updateCustomStripControl()
   {
      // The model is copied to an array. setCustomStripsList refills its own list from that array
      // and refreshes the media previews in this order.
      CustomStripControl.setCustomStripsList(
                                             Arrays.asList(
                                                           ((DefaultListModel) activeList.getModel()).toArray()));
      
      updateActiveProperties();
   }
   
   /**
    * Update the list of active and inactive custom strips.
    */
   public void updateCustomStripsList() {
      try {
         DefaultListModel inactiveListModel = (DefaultListModel) inactiveList
                                                                            .getModel();
         DefaultListModel activeListModel = (DefaultListModel) activeList
                                                                         .getModel();
         
         // Keyed by saved index, so iterating the values restores the stored order even when the
         // server lists names in a different order.
         TreeMap newMap = new TreeMap();
         
         String[] customStripNames = PrinterModelClient.getServerPrinterModel()
                                                       .getCustomStripFileList();
         
         for (int i = 0; i < customStripNames.length; i++) {
            
            // Names already in either list are skipped, so calling this again only adds names the
            // server has newly reported.
            if (!activeListModel.contains(customStripNames[i]) &&
                !inactiveListModel.contains(customStripNames[i])) {

               int index = getSavedIndex(customStripNames[i]);

               if (index != -1) {
               // Use a tree map to store the active file names since they should behave
               // like a normal map + they are ordered.  Using this tree map has
               // the same effect as a map.
                  newMap.put(new Integer(index), customStripNames[i]);
               } else {
                  // Strips that have not been used before are pushed to the
                  // inactive list automatically.
                  inactiveListModel.addElement(customStripNames[i]);
               }            
            }
         }
         
         // Push the recently added active strips to the active list.
         Iterator activeFiles = newMap.values().iterator();
         while(activeFiles.hasNext()) {
            activeListModel.addElement(activeFiles.next());
         }
         // Every saved-index lookup happens before this call rewrites the store from the active
         // list. Saved names the server no longer reports therefore drop out of the store here.
         updateCustomStripControl();   
      } catch (Exception e) {
         // If the server call or a later step throws, the lists keep whatever was added before the
         // exception.
         WorkflowManager.LOGGER
                        .error("Failed while trying to retrieve the list of " +
                               "custom strips from the server.", e);   
      }
   }
   
   private void updatePreview(String customStripName) {
      // Clearing the text means the label shows only the icon on success. The finally block
      // restores the default cursor whatever happens.
      previewLabel.setText("");
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      
      try {
         
         // A null name is passed through unchanged. If the returned icon is null, getIconWidth
         // throws, and the catch shows the placeholder text with no icon and no border.
         ImageIcon icon = PrinterModelClient.getServerPrinterModel()
                                            .getCustomStripPreview(customStripName);
         previewLabel.setIcon(icon);
         updatePreviewPanel(new Dimension(icon.getIconWidth(), 
                                          icon.getIconHeight()));
      } catch (Exception e) {
         previewLabel.setText(EMPTY_PREVIEW_TEXT);
         previewLabel.setIcon(null);
         updatePreviewPanel(null);
      } finally {
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
   }
   
   /**
    * A null size removes the border and leaves the panel's previous size limits in place.
    */
   private void updatePreviewPanel(Dimension size) {
      if (size == null) {
         previewPanel.setBorder(null);
      } else {
         BevelBorder border = new BevelBorder(BevelBorder.LOWERED);
         Insets insets = border.getBorderInsets(previewPanel);
         
         // Pads the icon size by the bevel insets so the whole icon fits inside the border. With
         // insets of 2 on each side, a 100×40 icon gives a 104×44 panel.
         size = new Dimension(size.width + insets.left + insets.right,
                              size.height + insets.top + insets.bottom);
         
         previewPanel.setMaximumSize(size);
         previewPanel.setMinimumSize(size);
         previewPanel.setPreferredSize(size);
         
         previewPanel.setBorder(border);
      }
   }
   
}
