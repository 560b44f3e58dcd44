/*
 * Editable JTable of auto-verification entries, one per row, with columns for strip file,
 * certification method, report, printer and an Enabled flag. A nested AbstractTableModel holds the
 * entries in a Vector and maps each column index to a getter and setter on AutoVerification.
 * initColumnEditors gives each of the first four columns a combo-box editor filled from server and
 * factory lists, and a shared check box renders and edits the fifth. Callers load rows with
 * setAutoVerifications, edit them in place, and read the same Vector back with
 * getAutoVerifications.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.certify.CertificationFactory;
import com.gardarix.itech.pt.device.PrintDevice;
import com.gardarix.itech.pt.io.reports.ReportTemplate;
import com.gardarix.itech.pt.printer.driver.AutoVerification;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AutoVerificationTable extends JTable {
   /**
    * Field initializers run after the super constructor, so getModel() here already returns the
    * AutoVerificationTableModel passed to super.
    */
   private AutoVerificationTableModel model = 
      (AutoVerificationTableModel)getModel();
      
   public AutoVerificationTable() throws Exception {
      super(new AutoVerificationTableModel());
      // Can throw because the strip-file choices are fetched through PrinterModelClient from the
      // server printer model.
      initColumnEditors();
   }
   
   public void addRow() { model.addRow(); }
   public void deleteRow(int row) { model.deleteRow(row); }
   public Vector getAutoVerifications() { return model.getAutoVerifications(); }
   private void initColumnEditors() throws Exception {
      setRowHeight(25);
      
      // Strip file comboBox
      String[] stripFiles = PrinterModelClient.
         getServerPrinterModel().getCustomStripFileList();
      // Column indices 0 to 4 here must match the order of the model's columns array and the
      // switch cases in getValueAt and setValueAt.
      TableColumn column = getColumnModel().getColumn(0);
      JComboBox box = new JComboBox(stripFiles);
      column.setCellEditor(new DefaultCellEditor(box));
      column.setMinWidth(150);
      
      // Certification method comboBox
      List methods = CertificationFactory.getCertificationNames();
      column = getColumnModel().getColumn(1);
      box = new JComboBox(new Vector(methods));
      column.setCellEditor(new DefaultCellEditor(box));      
      column.setMinWidth(150);
      
      // Certification report comboBox
      List reports = ReportTemplate.
         getReportNames("CertificationReport");
      column = getColumnModel().getColumn(2);
      box = new JComboBox(new Vector(reports));
      column.setCellEditor(new DefaultCellEditor(box));
      column.setMinWidth(200);
      
      // Printer comboBox
      List printers = PrintDevice.getPrintDeviceNames();
      column = getColumnModel().getColumn(3);
      box = new JComboBox(new Vector(printers));
      column.setCellEditor(new DefaultCellEditor(box));
      column.setMinWidth(150);
      
      // Enabled checkbox
      column = getColumnModel().getColumn(4);      
      // One JCheckBox instance serves as both renderer and editor for this column.
      CheckBoxRenderer renderer = 
         new CheckBoxRenderer(new JCheckBox("Enabled"));
      column.setCellRenderer(renderer);
      column.setCellEditor(renderer);
      column.setMinWidth(75);
   }
   public void setAutoVerifications(List verifs) { 
      model.setAutoVerifications(verifs);
   }
   
   /**
    * Renders by reusing the editor's own check box: a Boolean value sets its selection, while any
    * other value leaves the box as last drawn.
    */
   private static class CheckBoxRenderer extends DefaultCellEditor 
                                         implements TableCellRenderer {
      public CheckBoxRenderer(JCheckBox checkBox) {
         super(checkBox);
      }
      
      public Component getTableCellRendererComponent(JTable table, 
                                                     Object value, 
                                                     boolean isSelected, 
                                                     boolean hasFocus, 
                                                     int row, 
                                                     int column) {
         Component comp = getComponent();
         if (comp instanceof JCheckBox && value instanceof Boolean) {
            boolean b = ((Boolean)value).booleanValue();
            ((JCheckBox)comp).setSelected(b);
         }
         
         return comp;
      }
   }
   
   static class AutoVerificationTableModel extends AbstractTableModel {
      private String[] columns = {"Strip","Method","Report","Printer","Enabled"};
      /**
       * Stays null until setAutoVerifications is called; getRowCount reports zero rows for null.
       */
      private Vector autoVerifs;
                                   
      public AutoVerificationTableModel() {}
      /**
       * Appends a new AutoVerification and reports the insert at the new last index, e.g. with 3
       * existing rows the new row is index 3.
       */
      public void addRow() {
         autoVerifs.add(new AutoVerification());
         int row = getRowCount() - 1;
         fireTableRowsInserted(row,row);
      }
      
      /**
       * Out-of-range indexes, such as -1, are ignored and no event is fired.
       */
      public void deleteRow(int row) {
         if ((row >= 0) && (row < getRowCount())) {
            autoVerifs.removeElementAt(row);
            fireTableRowsDeleted(row,row);
         }
      }
   
      /**
       * Returns the model's own Vector, so rows added, removed or edited through the table are
       * visible to the caller.
       */
      public Vector getAutoVerifications() {
         return autoVerifs;
      }
      
      public int getColumnCount() { return columns.length; }
      public String getColumnName(int column) { return columns[column]; }
      public int getRowCount() { 
         return (autoVerifs != null) ? autoVerifs.size() : 0;
      }      
      public Object getValueAt(int rowIndex, int columnIndex) {
         if ((rowIndex >= 0) && (rowIndex < getRowCount())) {
            AutoVerification autoVerification = 
               (AutoVerification)autoVerifs.get(rowIndex);
            switch (columnIndex) {
               case 0:
                  return autoVerification.getStripFile("");
               case 1:
                  return autoVerification.getCertification("");
               case 2:
                  return autoVerification.getReport("");
               case 3:
                  return autoVerification.getPrinter("");
               case 4:
                  // Wrapped in a Boolean so the check box renderer above can set its selection.
                  return new Boolean(autoVerification.getEnabled(Boolean.FALSE));
               default:
                  return null;
            }
         }
         return null;
      }
      
      public boolean isCellEditable(int row, int col) { return true; }
      public void setAutoVerifications(List list) {
         // Copies the list into a new Vector, so addRow and deleteRow change the copy and not the
         // caller's list.
         autoVerifs = new Vector(list);
      }   
      
      /**
       * Casts the editor value to the column's type: the combo-box editors supply the selected
       * String and the check box editor supplies a Boolean. Rows outside the range are ignored.
       */
      public void setValueAt(Object value, int row, int col) {
         if ((row >= 0) && (row < getRowCount())) {
            AutoVerification verification = 
               (AutoVerification)autoVerifs.get(row);
            
            switch (col) {
               case 0:
                  verification.setStripFile((String)value);
                  break;
               case 1:
                  verification.setCertification((String)value);
                  break;
               case 2:
                  verification.setReport((String)value);
                  break;
               case 3:
                  verification.setPrinter((String)value);
                  break;
               case 4:
                  verification.setEnabled((Boolean)value);
                  break;
            }  
            
            fireTableCellUpdated(row,col);
         }  
      }
   }

}
