package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Provides a single point of interaction with the GUI for the  use of custom
 * strips.
 * 
 * <p>A brief summary of the major methods are as followed:
 * <dl>
 * <dt><code>getCustomStripControl</code></dt>
 * <dd>Retrieves the GUI check box controlling the disabling and enabling of
 * custom strips.</dd>
 * <dt><code>setCustomStripsList</code></dt>
 * <dd>Sets the active custom strips to display.</dd>
 * <dt><code>setMedia</code></dt>
 * <dd>Sets the <code>Media</code> used for updating its previews as custom
 * strips' names are changed.  This happens when the user modifies the list
 * of custom strips and changes their order.</dd>
 * </dl>
 * 
 */
class CustomStripControl {

   /**
    * One check box shared by every caller; its state is the single source for whether custom
    * strips are enabled.
    */
   private static final JCheckBox checkBox = new JCheckBox("Custom Strip(s)");
   private static Media media;
   /**
    * Holds the active strip names in display order; callers of the getter see this same list, not
    * a copy.
    */
   private static final List customStripsList = new ArrayList();
   private static final String PROPERTY_KEY = "CustomStripControl.selected";
   
   private static final PropertyManager manager = 
                                          PropertyManager.getInstance();
   
   static {
      // Restores the last saved choice; a missing property falls back to "false", so strips start
      // disabled.
      checkBox.setSelected
                     (Boolean.valueOf
                      (manager.getProperty(PROPERTY_KEY, "false")).booleanValue());
      checkBox.setToolTipText("Turns the custom strip(s) on or off for the images.");

      // Persists the new state and refreshes previews on every toggle, so previews match the box
      // immediately.
      checkBox.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent itemEvent) {
            manager.setProperty(PROPERTY_KEY, 
                                Boolean.toString(checkBox.isSelected()));
            updatePreviews();
         }
      });
   }

   /**
    * Retrieves the GUI check box controlling the disabling and enabling of
    * custom strips.
    * 
    * @return The GUI check box controlling the disabling and enabling of
    *         custom strips.
    */
   public static JComponent getCustomStripControl() {
      return checkBox;
   }

   /**
    * Retrieves the list of active custom strips.
    * 
    * @return A list of the active custom strips.
    */
   public static List getCustomStripsList() {
      return customStripsList;
   }

   /**
    * Gets whether or not custom strips are enabled.
    * 
    * @return <code>true</code> if custom strips are enabled; 
    *         <code>false</code> otherwise.
    */
   public static boolean isCustomStripControlEnabled() {
      return checkBox.isSelected();
   }

   /**
    * Sets the list of active custom strips.
    * 
    * <p>The custom strips are updated in the order they are in the list.
    * 
    * @param list The list of active custom strips.
    */
   public static void setCustomStripsList(final List list) {
      // Clear and refill rather than replace, so references handed out by getCustomStripsList stay
      // current.
      customStripsList.clear();
      customStripsList.addAll(list);
      updatePreviews();
   }

   /**
    * Sets the <code>Media</code> used for updating its previews as custom
    * strips' names are changed.  This happens when the user modifies the 
    * list of custom strips and changes their order.
    * 
    * @param media The <code>Media</code> used for updating its previews 
    *              as custom strips' names are changed.
    */
   public static void setMedia(final Media media) {
      CustomStripControl.media = media;
   }

   /**
    * Requires setMedia to have been called first; with no media set, this dereferences null.
    */
   private static void updatePreviews() {
      Iterator previews = media.getPreviews().iterator();
      while (previews.hasNext()) {
         Preview preview = (Preview) previews.next();
         preview.updateCustomStripNames(customStripsList);
      }
   }
   
}
