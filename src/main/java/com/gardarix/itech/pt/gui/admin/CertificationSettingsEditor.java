/*
 * Modal dialog for editing the rule thresholds of certification methods held in
 * CertificationSettings. createLayout reads the settings and, for each method flagged isEditable,
 * lists its rules as labelled text fields, recording every field in a shared Hashtable under
 * "methodName:ruleKey". When Ok is pressed, the listener walks that table, checks each value
 * against the key's format class where one is defined, sets the values on a new
 * CertificationSettings and writes it. The constructor builds, packs, centres and shows the dialog
 * in one step.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.props.CertificationSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class CertificationSettingsEditor extends JDialog {
   /**
    * Self-reference that lets the anonymous listeners parent their message dialogs on this dialog;
    * it shadows the constructor's owner parameter.
    */
   private final JDialog owner = this;
   /**
    * Maps each "method:key" string to the text field holding that rule's value; filled by
    * createLayout and read by the Ok listener.
    */
   private Hashtable table = new Hashtable();
   
   public CertificationSettingsEditor(JFrame owner) {
      super(owner,"VerificationSettingsEditor",true);
   
      // Add components
      Container contentPane = getContentPane();
      contentPane.add(createLayout());
      
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            dispose();
         }
      });
      
      // Pack the window
      pack();
      
      // Center the dialog and show
      setLocationRelativeTo(owner);
      // The dialog is modal, so show() blocks and the constructor returns only after the dialog is
      // disposed.
      show();
   }
   
   private JPanel createButtons() {
      JPanel outerBorder = new JPanel();
      outerBorder.setLayout(new BoxLayout(outerBorder,BoxLayout.X_AXIS));
      
      AbstractButton okButton = new JButton("Ok");
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            try {
               CertificationSettings settings = new CertificationSettings();               
               // Hashtable enumeration order is unspecified, so when several fields are invalid,
               // which one is reported first is not fixed.
               for (Enumeration e = table.keys(); e.hasMoreElements(); ) {
                  String key = (String)e.nextElement();
                  if (table.get(key) instanceof JTextField) {
                     String format = settings.getProperty(key,"format");
                     String value = ((JTextField)table.get(key)).getText();
                     
                     // Check for format errors
                     if (format != null) {
                        try {
                           // Validates by calling the format class's String constructor on the
                           // value: with java.lang.Integer, "12" passes while "12.5" throws and
                           // falls into the warning branch below.
                           Class valueClass = Class.forName(format);
                           valueClass.getConstructor(new Class[]{String.class}).
                              newInstance(new String[]{value});
                        } catch (ClassNotFoundException cnfe) {
                           StringBuffer buf = new StringBuffer();
                           buf.append("A bad format specifier (");
                           buf.append(format);
                           buf.append(") was defined for ");
                           buf.append(key);
                           SystemConfig.LOGGER.error(buf.toString());
                        } catch (Exception exception) {
                           StringBuffer buf = new StringBuffer();
                           buf.append("Please format the value for ");
                           buf.append(key);
                           buf.append(" as a ");
                           buf.append(getClassDescription(format));
                           buf.append(".");
                           JOptionPane.showMessageDialog(owner,buf.toString(),
                              "Invalid Format",JOptionPane.WARNING_MESSAGE);
                           // Returning here skips write() and dispose(), so nothing is saved and
                           // the dialog stays open for correction.
                           return;
                        }
                     }
                     
                     settings.setProperty(key,value);
                  }
               }
               
               settings.write();
            } catch (IOException e) {
               String msg = "Could not save the certifications properties file";
               SystemConfig.LOGGER.error(msg);
               JOptionPane.showMessageDialog(owner,msg,"Error",
                  JOptionPane.ERROR_MESSAGE);                  
            }
            dispose();
         }
      });
   
      AbstractButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            dispose();
         }
      });

      outerBorder.add(Box.createHorizontalGlue());
      outerBorder.add(okButton);
      outerBorder.add(Box.createHorizontalStrut(10));
      outerBorder.add(cancelButton);
      outerBorder.add(Box.createHorizontalStrut(5));
      return outerBorder;
   }
   
   private JPanel createLayout() {
      JPanel outerBorder = new JPanel();
      outerBorder.setLayout(new BoxLayout(outerBorder,BoxLayout.Y_AXIS));
      
      try {
         CertificationSettings settings = new CertificationSettings();
         
         // Get a layout of all the certification method properties
         List methods = settings.getCertifications();
         JPanel panel = new JPanel();
         panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
         for (int i=0; i < methods.size(); i++) {
            NameValueGroup method = (NameValueGroup)methods.get(i);
            String certificationName = method.getStringValue("name",null);
            String val = method.getStringValue("isEditable","false");
            // Methods whose isEditable value is not "true" in any letter case are skipped together
            // with all their rules, so they get no label and no fields.
            if (val.equalsIgnoreCase("true")) {
               panel.add(new JLabel(certificationName,SwingConstants.RIGHT));
               panel.add(Box.createVerticalStrut(5));
            } else {
               continue;
            }
            List rules = settings.getRules(method);
            for (int j=0; j < rules.size(); j++) {
               NameValueGroup rule = (NameValueGroup)rules.get(j);
               String key = rule.getStringValue("key",null);
               
               // Create the label flaged to have a tooltop
               JLabel label = new JLabel(key,SwingConstants.RIGHT);
               String toolTip = rule.getStringValue("comment","");
               label.setToolTipText(toolTip);
               
               Component component = null;
                  // Default is allow the values to be any textual value
                  String threshold = rule.getStringValue("threshold","");
                  // The field starts with the rule's threshold, or empty when the rule has none.
                  JTextField field = new JTextField(threshold);
                  component = field;
                  
                  StringBuffer keyStr = new StringBuffer();
                  keyStr.append(certificationName);
                  keyStr.append(":");
                  keyStr.append(key);
                  // The key joins method name and rule key, e.g. method "A" with rule "min" gives
                  // "A:min", so equal rule keys in different methods stay apart.
                  table.put(keyStr.toString(),field);
            
               JPanel p = createPanel(label,(JComponent)component);
               panel.add(p);
               panel.add(Box.createVerticalStrut(5));
            }
         }
         
         // Add the layout to the view port
         JScrollPane scrollPane = new JScrollPane(panel);
         scrollPane.getViewport().setPreferredSize(new Dimension(400,300));
         outerBorder.add(scrollPane);
         outerBorder.add(Box.createVerticalStrut(10));
         outerBorder.add(createButtons());
      } catch (IOException e) {
         String msg = "Could not open the certifications properties file";
         SystemConfig.LOGGER.error(msg);
         JOptionPane.showMessageDialog(owner,msg,"Error",
            JOptionPane.ERROR_MESSAGE);
      }
      
      return outerBorder;
   }
   
   private JPanel createPanel(JComponent label, JComponent component) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
      // Rows are held at 25 pixels high but may stretch sideways.
      panel.setPreferredSize(new Dimension(400,25));
      panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,25));
      panel.setMinimumSize(new Dimension(0,25));
      
      // Force all column widths to be the same
      Dimension d = new Dimension(200,25);      
      component.setPreferredSize(d);
      component.setMaximumSize(d);
      component.setMinimumSize(d);
      
      // Add components
      panel.add(Box.createHorizontalGlue());
      panel.add(label);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(component);
      return panel;
   }
   
   /**
    * Turns a format class name into wording for the warning: names ending in Integer or Double get
    * fixed text, and any other name is logged as a warning before a part of its dot-separated name
    * is returned.
    */
   private String getClassDescription(String format) {
      if (format.endsWith("Integer")) {
         return "whole number";
      } else if (format.endsWith("Double")) {
         return "floating point number";
      } else {
         StringBuffer bug = new StringBuffer();
         bug.append("Got a bad format specifier from the settings file: ");
         bug.append(format);
         SystemConfig.LOGGER.warn(bug.toString());
         
         StringTokenizer tokenizer = new StringTokenizer(format,".");
         for (int i=0; i < tokenizer.countTokens(); i++) {
            tokenizer.nextToken();
         }
      
         return tokenizer.nextToken();
      }
   }
}
