/*
 * Modal dialog that lists every system setting from ServerProps as a labelled row: a combo box
 * when the setting defines valid values, and a text field otherwise. The editor for each setting
 * is kept in a table keyed by setting name. On Ok, each text value that has a format class is
 * checked by constructing that class from the text. A failed check warns the user, restores the
 * values already assigned in that pass and leaves the dialog open; otherwise the changed values
 * are assigned, the settings are stored, and a restart notice appears if anything changed.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.props.SystemSettings;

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
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
* SystemSettingsEditor is a dialog for editing the system settings.
*
* @see SystemInfoDialog
*/
class SystemSettingsEditor extends JDialog {
  /**
   * Maps each setting key to its editor, a JTextField or a JComboBox. It is filled by createLayout
   * and read by the Ok handler; a duplicate key replaces the earlier row's editor.
   */
  private Hashtable table = new Hashtable();
  /**
   * Points to the dialog itself so that anonymous listeners, where this means the listener, can
   * parent their message dialogs on it. In the constructor the owner parameter hides this field,
   * so setLocationRelativeTo there centers on the frame.
   */
  private final JDialog owner = this;

  public SystemSettingsEditor(JFrame owner) {
    super(owner, "SystemSettingsEditor", true);

    // create the layout
    getContentPane().add(createLayout());

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });

    pack();
    setLocationRelativeTo(owner);
    // Showing a modal dialog blocks, so the constructor returns only after the dialog closes.
    show();
  } // end SystemSettingsEditor constructor

  private JPanel createButtons() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    JButton okButton = new JButton("Ok");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Set only when some value really differs from the current one; it decides whether the
        // restart notice appears.
        boolean isAssignmentMade = false;

        try {
          SystemSettings settings = ServerProps.getSettingsProperties();
          // Holds the old values of keys changed so far in this pass, so they can be restored when
          // a later field fails its check.
          Hashtable previous = new Hashtable();
          Enumeration keys = table.keys();
          String format = null;
          String key = null;
          String value = null;
          // Hashtable enumeration has no defined order, so which keys are assigned before a
          // failing field can vary.
          while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            if (table.get(key) instanceof JTextField) {
              format = settings.getFormat(key);
              value = ((JTextField)table.get(key)).getText();
              // Checks the text by constructing the class from it. With java.lang.Integer, "12"
              // builds an Integer and passes, while "12x" makes the constructor throw and reaches
              // the warning below. Fields with no format are accepted as typed.
              if (format != null) {
                try {
                  Class.forName(format).getConstructor(
                      new Class[]{String.class}).newInstance(value);
                }
                catch (ClassNotFoundException ex) {
                  // An unknown class name is only logged, and the value is then accepted
                  // unchecked.
                  SystemConfig.LOGGER.error("A bad format specifier " +
                                            "(" + format + ") was defined " +
                                            "for " + key);
                }
                catch (Exception ex) {
                  // Any other failure, including a class with no public String constructor, is
                  // reported to the user as a badly formatted value.
                  JOptionPane.showMessageDialog(owner,
                      "Please format the value for " + key + " as a " +
                      getClassDescription(format) + ".", "Invalid Format",
                      JOptionPane.WARNING_MESSAGE);
                  // Returns before storeSettings, leaving the dialog open for correction. Values
                  // already assigned in this pass are restored in memory.
                  for (Enumeration restored = previous.keys(); restored.hasMoreElements();) {
                    String restoredKey = (String)restored.nextElement();
                    settings.setProperty(restoredKey, (String)previous.get(restoredKey));
                  }
                  return;
                }
              }
            }
            else
              value = (String)((JComboBox)table.get(key)).getSelectedItem();

            // Only values that differ from the current property are recorded in previous and
            // assigned; equal values leave the flag unchanged.
            if (!settings.getProperty(key).equals(value)) {
              // assigning a different value
              previous.put(key, settings.getProperty(key));
              settings.setProperty(key, value);
              isAssignmentMade = true;
            }
          }

          // Runs even when nothing changed.
          ServerProps.storeSettings();
        }
        catch (IOException ex) {
          // After the error is shown, control still reaches the restart notice if something
          // changed, and the dialog closes either way.
          String message = "Could not save the settings properties file";
          SystemConfig.LOGGER.error(message);
          JOptionPane.showMessageDialog(owner, message, "Error",
                                        JOptionPane.ERROR_MESSAGE);
        }

        if (isAssignmentMade) {
          JOptionPane.showMessageDialog(owner, "Cromanet CS needs to " +
              "restart for new settings to be effective.\nMake sure all " +
              "the print jobs are processed and all your work is saved " +
              "before restart!", "System Settings Changed",
              JOptionPane.WARNING_MESSAGE);

          dispose();
        }
        else
          dispose(); // nothing changed
      }
    });

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Nothing has been assigned before Ok, so closing here leaves the settings as they were.
        dispose();
      }
    });

    panel.add(Box.createHorizontalGlue());
    panel.add(okButton);
    panel.add(Box.createHorizontalStrut(10));
    panel.add(cancelButton);
    panel.add(Box.createHorizontalStrut(5));

    return panel;
  } // end createButtons method

  private JPanel createLayout() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    SystemSettings settings = ServerProps.getSettingsProperties();
    List list = settings.getSettings();
    Container container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

    // Each group supplies a key, a comment used as the tooltip, a current value and an optional
    // validValues list whose "name" entries become the combo items.
    for (int i = 0; i < list.size(); i++) {
      NameValueGroup group = (NameValueGroup)list.get(i);
      String key = group.getStringValue("key", null);

      JLabel label = new JLabel(key + ": ", JLabel.RIGHT);
      label.setToolTipText(group.getStringValue("comment", ""));

      // determine whether there is a limited set of valid values
      JComponent component = null;
      List validValues = group.getGroupList("validValues");
      SystemConfig.LOGGER.debug("Number of valid values for '" + key + "': " +
                                validValues.size());
      if (validValues.size() > 0) {
        // there are valid values -- create a combo box
        Vector options = new Vector();
        for (int j = 0; j < validValues.size(); j++) {
          NameValueGroup nvp = (NameValueGroup)validValues.get(j);
          options.add(nvp.getStringValue("name", ""));
        }

        JComboBox comboBox = new JComboBox(options);
        comboBox.setSelectedItem(group.getStringValue("value", ""));
        component = comboBox;
      }
      else {
        // free-style text
        component = new JTextField(group.getStringValue("value", ""));
      }

      // The Ok handler finds this component again through its key.
      table.put(key, component);
      container.add(createPanel(label, component));
      container.add(Box.createVerticalStrut(5));
    }

    JScrollPane scrollPane = new JScrollPane(container);
    Dimension dim = new Dimension(400, 300);
    // The scroll pane's viewport asks for 400x300, and longer setting lists scroll.
    scrollPane.getViewport().setPreferredSize(dim);
    panel.add(scrollPane);
    panel.add(Box.createVerticalStrut(10));
    panel.add(createButtons());

    return panel;
  } // end createLayout method

  // returns a panel comprising a label and a text field or a combo box
  private JPanel createPanel(JComponent label, JComponent field) {
    // Glue on the left pushes the label and the fixed 200x25 field to the right edge, so labels
    // line up against the fields. The row height is pinned to 25.
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    Dimension dim = new Dimension(400, 25);
    panel.setPreferredSize(dim);
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, dim.height));
    panel.setMinimumSize(new Dimension(0, dim.height));

    dim = new Dimension(200, 25);
    field.setPreferredSize(dim);
    field.setMaximumSize(dim);
    field.setMinimumSize(dim);

    panel.add(Box.createHorizontalGlue());
    panel.add(label);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(field);

    return panel;
  } // end createPanel method

  // returns a description of the given class name in user-friendly terms
  private String getClassDescription(String className) {
    // hard code the int and double to simplfy the identification process
    if (className.endsWith("Integer"))
      return "whole number";

    if (className.endsWith("Double"))
      return "floating point number";

    // Reached for any class name that ends in neither Integer nor Double. It logs a warning and
    // returns the text after the last dot, so java.math.BigDecimal gives BigDecimal.
    SystemConfig.LOGGER.warn("Got a bad format specifier from the " +
                             "settings file: " + className);

    // skip to the simple class name
    StringTokenizer tokenizer = new StringTokenizer(className, ".");
    // Skips all tokens but the last; a name without dots comes back unchanged.
    while (tokenizer.countTokens() > 1)
      tokenizer.nextToken();

    return tokenizer.nextToken();
  } // end getClassDescription method

} // end SystemSettingsEditor class
