/*
 * Shows the outcome of a certification as a wizard page and lets the user preview and print a
 * report for it or save its readings to a CLB file. createLayout builds the rule list, the report
 * combo and, when printers exist, the printer row; setCertification then fills them, so the layout
 * must exist before it is called. The Print button sends the selected printer and report to a
 * reused preview dialog. Saving writes the readings captured by setCertification into the
 * directory set through setReadingsPath, using a file chooser shared by every instance.
 */
package com.gardarix.itech.pt.gui.certify;

import com.gardarix.itech.pt.certify.Certification;
import com.gardarix.itech.pt.certify.CertificationRule;
import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.PrintDevice;
import com.gardarix.itech.pt.gui.device.PrintPreviewDialog;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbFileFilter;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.reports.Report;
import com.gardarix.itech.pt.io.reports.ReportTemplate;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class VerifyCertificationPane extends DefaultWizardPane {
   /**
    * Created on the first save and then shared by all instances, so its title and CLB filter are
    * set only once.
    */
   private static JFileChooser fileChooser;
   /**
    * Static, so a path set through any instance applies to every pane; it is reapplied each time
    * the save dialog opens.
    */
   private static String fileChooserPath;
   private Clb certReadings;
   private JComboBox printerCombo;
   JComboBox reportCombo;
   private JList ruleEvalsList;
   private PrintPreviewDialog previewDialog;
   /**
    * Holds the "job", "image" and "certification" entries that ReportTemplate.getReports uses to
    * build the report choices.
    */
   private Map reportData = new HashMap();
   /**
    * The heading as passed in, kept so that each setCertification call adds exactly one PASSED or
    * FAILED suffix rather than stacking suffixes.
    */
   private String title;
   public VerifyCertificationPane(Wizard wizard, String title, String desc) {
      super(wizard, title, desc);
      this.title = title;
   }
   //-------------------------------------------------------------------------
   // DefaultWizardPane implementation
   //-------------------------------------------------------------------------
   protected Box createLayout() {
      ruleEvalsList = new JList();
      ruleEvalsList.setVisibleRowCount(20);
      ruleEvalsList.setFixedCellWidth(200);
      ruleEvalsList.setFocusable(false);
      ruleEvalsList.setCellRenderer(new DefaultListCellRenderer() {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Passing false for isSelected means rows never get the selection highlight, so the
            // only colour a row shows is its pass or fail colour.
            Component comp = super.getListCellRendererComponent(list, value, index, false, cellHasFocus);
            if (comp instanceof JLabel) {
               JLabel cell = (JLabel) comp;
               // The cast assumes the list holds only CertificationRule objects, which
               // setCertification ensures.
               CertificationRule rule = (CertificationRule) value;
               cell.setText(rule.getEvaluationString());
               cell.setForeground(rule.passes() ? Color.BLACK : Color.RED);
            }
            return comp;
         }
      });
      JScrollPane scrollPane = new JScrollPane(ruleEvalsList);
      Box ruleResultsBox = BoxUtil.alignLeft(new JComponent[] {getFixedSizeLabel("Results:"), scrollPane}, 0, 5);
      // The printer list is read once, when the layout is built.
      printerCombo = new JComboBox(new Vector(PrintDevice.getPrintDevices()));
      DefaultSizes.setComboSize(printerCombo);
      Box selectPrintBox = BoxUtil.alignLeft(new JComponent[] {getFixedSizeLabel("Printer:"), printerCombo}, 0, 5);
      AbstractButton printReportButton = new JButton("Print...");
      DefaultSizes.setButtonSize(printReportButton);
      printReportButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            print((Report) reportCombo.getSelectedItem());
         }
      });
      AbstractButton saveCertReadingsButton = new JButton("Save Certification Readings...");
      saveCertReadingsButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            saveReadings();
         }
      });
      reportCombo = new JComboBox();
      DefaultSizes.setComboSize(reportCombo);
      Box printReportBox = BoxUtil.alignLeft(new JComponent[] {getFixedSizeLabel("Report:"), reportCombo, printReportButton}, 0, 5);
      Box saveReadingsBox = BoxUtil.alignLeft(new JComponent[] {saveCertReadingsButton}, 0, 5);
      // With no printers the page leaves out the printer and report rows and keeps only saving;
      // reportCombo is still created above, so setCertification can still fill it.
      if (printerCombo.getItemCount() < 1) {
         JOptionPane.showMessageDialog(this, "Failed to find any Windows Printers.  You will only be able to save certification readings", "No Windows Printers Found", JOptionPane.WARNING_MESSAGE);
         DeviceRegistry.LOGGER.error("failed to find any printers. printing of reports will be disabled");
         return BoxUtil.alignTop(new JComponent[] {ruleResultsBox, saveReadingsBox}, 0, 5);
      }
      printerCombo.setSelectedIndex(0);
      return BoxUtil.alignTop(new JComponent[] {ruleResultsBox, selectPrintBox, printReportBox, saveReadingsBox}, 0, 5);
   }
   private JLabel getFixedSizeLabel(String text) {
      JLabel label = new JLabel(text);
      DefaultSizes.setLabelSize(label, 50);
      return label;
   }
   private void print(Report report) {
      PrintDevice printer = (PrintDevice) printerCombo.getSelectedItem();
      try {
         // The dialog is built on the first print and reused afterwards; only its title changes
         // for each report.
         if (previewDialog == null) {
            previewDialog = new PrintPreviewDialog(getOwner(), "", true);
         }
         previewDialog.setTitle(new StringBuffer("Print \"").append(report.getName()).append("\"").toString());
         previewDialog.show(printer, report);
      }
      catch (Exception e) {
         String errMsg = "Failed to print the label";
         DeviceRegistry.LOGGER.error(errMsg, e);
         JOptionPane.showMessageDialog(this, errMsg, "Print Failed", JOptionPane.ERROR_MESSAGE);
      }
   }
   final void saveReadings() {
      if (fileChooser == null) {
         fileChooser = new JFileChooser();
         fileChooser.setDialogTitle("Save Certification Readings...");
         fileChooser.addChoosableFileFilter(new ClbFileFilter());
      }
      fileChooser.setCurrentDirectory(new File(fileChooserPath));
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
         try {
            String filename = fileChooser.getSelectedFile().getAbsolutePath();
            // The check ignores case, so "run1.CLB" is kept as is while "run1" becomes "run1.clb".
            if (!filename.toUpperCase().endsWith("CLB")) {
               filename = new StringBuffer(filename).append(".clb").toString();
            }
            // Stamps the shared readings object with the software version before each write.
            certReadings.setOriginator(new StringBuffer("Certification Readings (").append(ServerProps.SoftwareVersion).append(")").toString());
            ClbWriter.writeClb(certReadings, filename);
         }
         catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Failed to save the readings to the file.", "Save Failed", JOptionPane.ERROR_MESSAGE);
         }
      }
   }
   //-------------------------------------------------------------------------
   // Public Interface
   //-------------------------------------------------------------------------
   public void setCertification(Job job, Image image, Certification cert) {
      // Clears the previous certification's data, reports and rule rows before loading the new
      // ones.
      reportData.clear();
      reportCombo.removeAllItems();
      ruleEvalsList.setListData(new Vector());
      reportData.put("job", job);
      reportData.put("image", image);
      reportData.put("certification", cert);
      certReadings = cert.getState().getReadings();
      // Built from the stored title; for a title "Verify" and a passing certification the heading
      // becomes "Verify: PASSED".
      setTitle(new StringBuffer(String.valueOf(title)).append(": ").append(cert.passes() ? "PASSED" : "FAILED").toString());
      List rules = cert.getRules();
      ruleEvalsList.setListData(new Vector(rules));
      Iterator iter = ReportTemplate.getReports("CertificationReport", reportData).iterator();
      while (iter.hasNext()) {
         reportCombo.addItem(iter.next());
      }
      // The combo is disabled when no report matches, and otherwise the first report is
      // preselected so Print has something to use.
      reportCombo.setEnabled(reportCombo.getItemCount() > 0);
      if (reportCombo.isEnabled()) {
         reportCombo.setSelectedIndex(0);
      }
   }
   public void setReadingsPath(String path) {
      fileChooserPath = path;
   }
}
