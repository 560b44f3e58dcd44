/*
 * Holds static helpers for the colour manager panels. It keeps a fixed set of colour set names
 * that cannot be edited, and it builds flat icon-only toolbar buttons. It also swaps data sets
 * into combo and table models so that only the attached set keeps refreshing itself.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.util.Icon;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public final class ColorManagerUtil {
   /**
    * Exact, case-sensitive names that isEditable reports as not editable; every other name,
    * including null, counts as editable.
    */
   private static final List uneditable;
   static {
      uneditable = new ArrayList(8);
      uneditable.add("PSR_ECI_HWC_v1_Largo_bt");
      uneditable.add("PSR_ECI_LWC_v3_Largo_bt");
      uneditable.add("Eurostandard_15");
      uneditable.add("ISOcoated_39L_Largo");
      uneditable.add("ISOuncoatedyellowish_30L_Largo");
      uneditable.add("ISOuncoated_29L_Largo");
      uneditable.add("ISOwebcoated_28L_Largo");
      
      uneditable.add("PSR_ECI_LWC_v3_Largo_STD_SM");
      uneditable.add("PSR_ECI_HWC_v1_Largo_STD_SM");
      uneditable.add("Eurostandard_15_STD_SM");
      uneditable.add("ISOcoated_39L_Largo_STD_SM");
      uneditable.add("ISOuncoated_29L_Largo_STD_SM");
      uneditable.add("ISOuncoatedyellowish_30L_Largo_STD_SM");
      uneditable.add("ISOwebcoated_28L_Largo_STD_SM");
   }
   
   private ColorManagerUtil() {}
   
   public static JButton createToolBarButton(String defaultIcon, String rolloverIcon, String selectedIcon, String tooltip, ActionListener listener) {
      JButton button = new JButton(Icon.getIcon(defaultIcon));
     // When a rolloverIcon is given, it is installed as the icon shown while the button is
     // pressed.
     if (rolloverIcon != null) {
         button.setPressedIcon(Icon.getIcon(rolloverIcon));
      }
      // With no border, fill or focus ring painted, only the icon is drawn.
      button.setBorderPainted(false);
      button.setFocusPainted(false);
      button.setContentAreaFilled(false);
      button.setToolTipText(tooltip);
      button.addActionListener(listener);
      button.setHorizontalTextPosition(AbstractButton.CENTER);
      button.setVerticalTextPosition(AbstractButton.BOTTOM);
      return button;
   }
   
   public static boolean isEditable(String colorSetName) {
      return !uneditable.contains(colorSetName);
   }
   
   protected static void setComboDataSet(DataSetComboBoxModel model, DataSet data) throws Exception {
      DataSet oldData = model.getDataSet();
      // Auto-refresh is turned off on the outgoing set before it is turned on for the new one, so
      // only the attached set keeps refreshing; either side may be null.
      if (oldData != null) {
         oldData.setAutoRefresh(false);
      }
      if (data != null) {
         data.setAutoRefresh(true);
      }
      model.setDataSet(data);
   }
   
   protected static void setTableDataSet(DataSetTable table, DataSet data) throws Exception {
      // Works the same way for tables: the old set stops auto-refreshing, the new one starts, and
      // null is allowed on either side.
      DataSet oldData = table.getDataSet();
      if (oldData != null) {
         oldData.setAutoRefresh(false);
      }
      if (data != null) {
         data.setAutoRefresh(true);
      }
      table.setDataSet(data);
   }
}
