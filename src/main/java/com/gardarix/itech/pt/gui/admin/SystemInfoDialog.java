/*
 * Builds an admin panel with a disk-usage meter on the left and a column of labelled rows on the
 * right showing product, key, settings, image pool and printer information. The data rows query
 * the server printer model or database once, when built, and most of them show "?" if the call
 * fails. The disk meter is the only part that updates itself. A daemon timer refreshes the meter
 * and its percentage label every minute: it starts during construction, is cancelled in
 * removeNotify and is started again in addNotify. Several rows have View buttons that open modal
 * editors on the owning frame.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.Colors;
import com.gardarix.itech.pt.gui.widget.CapacityMeter;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
* SystemInfoDialog is a panel for displaying product information as well as
* global system settings, such as license and system information.
*/
class SystemInfoDialog extends JPanel {
  /**
   * Stays null when the server query in createDiskMonitor fails, so addNotify and the layout code
   * check it before use.
   */
  CapacityMeter meter;
  /**
   * Created just after the meter in the same try block, so a failure there also leaves it null;
   * the timer task rewrites its text.
   */
  JLabel capacityLabel;
  /**
   * Parent frame for the modal editors and message dialogs that the row buttons open.
   */
  final JFrame owner;
  /**
   * Disk polling timer. It is null whenever no polling runs, which is how addNotify decides
   * whether to start a new one.
   */
  private Timer timer;

  /**
   * Info rows are 500x20 preferred; setPanelSize keeps the 20-pixel height fixed while letting the
   * width stretch.
   */
  private static final Dimension PANEL_SIZE = new Dimension(500, 20);
  /**
   * All row captions share this fixed width so the value columns line up from row to row.
   */
  private static final Dimension LABEL_SIZE = new Dimension(175, 20);
  private static final Color LABEL_COLOR = Colors.DUPONT_RED;

  public SystemInfoDialog(JFrame owner) {
    super();

    this.owner = owner;

    // Builds the whole UI, including the server queries of every data row, so the constructor
    // waits on those calls.
    createLayout();
  } // end SystemInfoDialog constructor

  /**
   * This row's button only constructs a CertificationSettingsEditor on the owner frame; unlike
   * createEaglePropsLayout, it calls nothing on the editor afterwards.
   */
  private JPanel createCertificationSettingsInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JButton button = new JButton("View...");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // edit the certification settings
        new CertificationSettingsEditor(owner);
      }
    });

    panel.add(createLabel("Verification Settings:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(button);

    return panel;
  } // end createCertificationSettingsInfo method

  private JPanel createDiskMonitor() {
    JPanel panel = new JPanel();

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    panel.setBackground(Color.black);

    // The column is a fixed 100 pixels wide, and its height may grow without limit.
    Dimension preferred = new Dimension(100, 300);
    panel.setPreferredSize(preferred);
    panel.setMaximumSize(new Dimension(preferred.width,
                                       Integer.MAX_VALUE));
    panel.setMinimumSize(new Dimension(preferred.width,
                                       Integer.MIN_VALUE));

    try {
      PrinterModel model =
          PrinterModelClient.getServerPrinterModel();

      // The meter's range runs from 0 to the server's total disk space; the used space is read in
      // a second call.
      meter = new CapacityMeter(0, model.getTotalDiskSpace(), 70);
      meter.setValue(model.getUsedDiskSpace());

      // The meter is 50 pixels wide and is centered in the 100-pixel column by glue placed on both
      // sides of it.
      Dimension dim = new Dimension(50, 300);
      meter.setPreferredSize(dim);
      meter.setMaximumSize(new Dimension(dim.width, Integer.MAX_VALUE));
      meter.setMinimumSize(new Dimension(dim.width, Integer.MIN_VALUE));

      // create a timer to note changes to the disk space usage
      timer = new Timer(true);
      // The daemon timer does not keep the JVM alive. It runs once at once and then every 60000 ms
      // (one minute). Because the field is set here, addNotify does not start a second timer when
      // the panel is first shown.
      timer.schedule(getTimerTask(), 0, 60000);

      // Gives the initial text; the timer's first run replaces it almost at once.
      capacityLabel = new JLabel("Disk Used: " + getDiskPercentage() + "%");
      capacityLabel.setForeground(Color.green);
    }
    catch (Exception ex) {
      // On failure the error is logged, and the panel shows only the meter or label that was
      // created before the exception.
      SystemConfig.LOGGER.error("Exception occurred while trying to " +
                                "retrieve disk space usage.", ex);
    }

    // Horizontal box whose glue on both sides centers the meter.
    final Container meterPanel = new Box(BoxLayout.X_AXIS);
    meterPanel.add(Box.createHorizontalGlue());
    if (meter != null)
      meterPanel.add(meter);
    meterPanel.add(Box.createHorizontalGlue());

    panel.add(meterPanel);
    panel.add(Box.createVerticalStrut(5));
    if (capacityLabel != null)
      panel.add(BoxUtil.alignHorizontalCenter(capacityLabel));

    return panel;
  } // end createDiskMonitor method

  /**
   * This row's button opens the driver properties editor. Any exception while building or showing
   * it is logged and shown in an error dialog owned by the frame.
   */
  private JPanel createEaglePropsLayout() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JButton button = new JButton("View...");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // edit the eagle driver settings
          new EagleDriverPropsEditor(owner).setVisible(true);
        }
        catch (Exception ex) {
          String msg = "Failed to load the b/blue properties";
          JOptionPane.showMessageDialog(owner, msg, "Load failed",
                                        JOptionPane.ERROR_MESSAGE);
          SystemConfig.LOGGER.error(msg, ex);
        }
      }
    });

    panel.add(createLabel("b/blue Settings:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(button);

    return panel;
  } // end createEaglePropsLayout method

  /**
   * Shows the server's hardware key as plain text; on failure it shows "?" and logs the error.
   */
  private JPanel createHardwareKeyInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JLabel label = new JLabel();
    label.setForeground(LABEL_COLOR);
    try {
      PrinterModel model = PrinterModelClient.getServerPrinterModel();
      label.setText(model.getHardwareKey());
    }
    catch (Exception ex) {
      label.setText("?");
      SystemConfig.LOGGER.error("Could not retrieve the hardware key",
                                ex);
    }

    panel.add(createLabel("Hardware Key:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(label);

    return panel;
  } // end createHardwareKeyInfo method

  /**
   * Shows the length of the image pool file array the server returns; on failure it shows "?"
   * without logging.
   */
  private JPanel createImagePoolInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JLabel label = new JLabel();
    label.setForeground(LABEL_COLOR);

    try {
      PrinterModel model = PrinterModelClient.getServerPrinterModel();
      label.setText(String.valueOf(model.getImagePoolFileList().length));
    }
    catch (Exception ex) {
      label.setText("?");
    }

    panel.add(createLabel("Number of Image Pool Files:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(label);

    return panel;
  } // end createImagePoolInfo method

  /**
   * Builds a right-aligned caption pinned to LABEL_SIZE, so every caption ends at the same x
   * position.
   */
  private JLabel createLabel(String text) {
    JLabel label = new JLabel(text, JLabel.RIGHT);

    label.setPreferredSize(LABEL_SIZE);
    label.setMaximumSize(LABEL_SIZE);
    label.setMinimumSize(LABEL_SIZE);

    return label;
  } // end createLabel method

  /**
   * Places the disk column and the info column side by side.
   */
  private void createLayout() {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    add(createDiskMonitor());
    add(createSystemInfoPanel());
  } // end createLayout method

  /**
   * Called when the panel joins a displayable hierarchy. It starts polling again after
   * removeNotify has cleared the timer, but only if the meter exists, because the task uses it.
   */
  public void addNotify() {
    super.addNotify();
    if (timer == null && meter != null) {
      timer = new Timer(true);
      timer.schedule(getTimerTask(), 0, 60000);
    }
  }

  /**
   * Stops the background polling when the panel leaves the hierarchy. Clearing the field lets a
   * later addNotify start a fresh timer.
   */
  public void removeNotify() {
    super.removeNotify();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Shows the row count of the server database's printer instances table; on failure it shows "?"
   * without logging.
   */
  private JPanel createPrinterCountInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JLabel label = new JLabel();
    label.setForeground(LABEL_COLOR);

    try {
      Database db = DatabaseClient.getServerInstance();
      label.setText(String.valueOf(db.getPrinterInstances().getRowCount()));
    }
    catch (Exception ex) {
      label.setText("?");
    }

    panel.add(createLabel("Number of Printers:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(label);

    return panel;
  } // end createPrinterCountInfo method

  /**
   * Product name followed by ServerProps.SoftwareVersion. There is no server call, so this row has
   * no failure path.
   */
  private JPanel createProductInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JLabel label = new JLabel();
    label.setForeground(LABEL_COLOR);
    label.setText("Cromanet CS " + ServerProps.SoftwareVersion);

    panel.add(createLabel("Product:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(label);

    return panel;
  } // end createProductInfo method

  /**
   * This row's button opens a modal dialog that hosts a new TargetConfigurationPanel.
   */
  private JPanel createProfilesInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    // Declared final because the listener uses it as the anchor for placing the dialog.
    final JButton viewButton = new JButton("View...");
    viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JDialog dialog = new JDialog(owner, "Profiles", true);
        Container container = dialog.getContentPane();
        container.add(new TargetConfigurationPanel());
        dialog.pack();
        dialog.setLocationRelativeTo(viewButton);
        // The dialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);
      }
    });

    panel.add(createLabel("Profiles:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(viewButton);

    return panel;
  } // end createProfilesInfo method

  /**
   * Builds the software key row: an editable field filled from the server, an Apply button that
   * sends the field back, and an icon button that lists the options the key enables.
   */
  private JPanel createSoftwareKeyInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    // Declared final because all three listeners read it or use it as the parent for message
    // dialogs.
    final JTextField field = new JTextField();

    Dimension dim = new Dimension(175, 20);
    field.setPreferredSize(dim);
    field.setMaximumSize(dim);
    field.setMinimumSize(dim);

    try {
      PrinterModel model = PrinterModelClient.getServerPrinterModel();
      field.setText(model.getSoftwareKey());
    }
    catch (Exception ex) {
      // If loading fails, the field holds "?" and the error is logged.
      field.setText("?");
      SystemConfig.LOGGER.error("Could not retrieve the software key",
                                ex);
    }

    JButton applyButton = new JButton("Apply");
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          PrinterModel model = PrinterModelClient.getServerPrinterModel();
          // Whitespace around the key is stripped before it goes to the server.
          String key = field.getText().trim();
          // A true result shows the saved message, and false shows the invalid-key message; in
          // both cases the field stays as typed.
          if (model.setSoftwareKey(key)) {
            JOptionPane.showMessageDialog(field, "Sofware key saved.",
                                          "Key Saved",
                                        JOptionPane.INFORMATION_MESSAGE);
          }
          else {
            JOptionPane.showMessageDialog(field, "Invalid software key.",
                                          "Invalid Key",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
        catch (Exception ex) {
          // Exceptions from fetching the model or sending the key are logged and shown with the
          // field as the dialog parent.
          String msg =
            "An error occurred while saving the new software key.";
          SystemConfig.LOGGER.error(msg, ex);
          JOptionPane.showMessageDialog(field, msg, "Key Error",
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    // Icon-only button. Border, focus ring and fill are turned off so only the magnifier image
    // shows, and it swaps to a separate image while pressed.
    JButton detailButton =
        new JButton(Icon.getIcon("16/round/magnifier_orange.gif"));
    detailButton.setPressedIcon(
        Icon.getIcon("16/round/pressed/magnifier_orange.gif"));
    detailButton.setBorderPainted(false);
    detailButton.setFocusPainted(false);
    detailButton.setContentAreaFilled(false);
    detailButton.setToolTipText("View Enabled Options");
    detailButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Modal dialog with no parent frame, centered over owner, showing one label per option
          // string from the server. An empty array gives an empty dialog.
          JDialog dialog = new JDialog((Frame)null, "Enabled Options",
                                       true);
          Container contentPane = new Box(BoxLayout.Y_AXIS);
          PrinterModel model = PrinterModelClient.getServerPrinterModel();
          String[] options = model.getSoftwareKeyOptions();
          for (int i = 0; i < options.length; i++)
            contentPane.add(new JLabel(options[i]));
          dialog.getContentPane().add(contentPane);
          dialog.pack();
          dialog.setLocationRelativeTo(owner);
          dialog.setVisible(true);
        }
        catch (Exception ex) {
          String msg = "An error occurred while retrieving the software " +
                       "key options.";
          SystemConfig.LOGGER.error(msg, ex);
          JOptionPane.showMessageDialog(field, msg, "Key Error",
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    panel.add(createLabel("Software Key:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(field);
    panel.add(applyButton);
    panel.add(detailButton);

    return panel;
  } // end createSoftwareKeyInfo method

  /**
   * Row order from top to bottom is fixed here. The 50-pixel struts pad the top and bottom, and
   * the final glue absorbs extra height so every row keeps its 20-pixel height.
   */
  private JPanel createSystemInfoPanel() {
    JPanel panel = new JPanel();

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setPreferredSize(new Dimension(350, 300));
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                                       Integer.MAX_VALUE));
    panel.setMinimumSize(new Dimension(Integer.MIN_VALUE,
                                       Integer.MIN_VALUE));

    panel.add(Box.createVerticalStrut(50));
    panel.add(createProductInfo());
    panel.add(createHardwareKeyInfo());
    panel.add(createSoftwareKeyInfo());
    panel.add(createSystemSettingsInfo());
    panel.add(createEaglePropsLayout());
    panel.add(createCertificationSettingsInfo());
    panel.add(createProfilesInfo());
    panel.add(createImagePoolInfo());
    panel.add(createPrinterCountInfo());
    panel.add(Box.createVerticalStrut(50));
    panel.add(Box.createVerticalGlue());

    return panel;
  } // end createSystemInfoPanel method

  /**
   * SystemSettingsEditor packs and shows itself modally in its constructor, so this call blocks
   * until that editor closes.
   */
  private JPanel createSystemSettingsInfo() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    setPanelSize(panel);

    JButton button = new JButton("View...");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // edit the system settings
        new SystemSettingsEditor(owner);
      }
    });

    panel.add(createLabel("System Settings:"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(button);

    return panel;
  } // end createSystemSettingsInfo method

  // returns the used disk percentage
  final String getDiskPercentage() throws Exception {
    // Each call makes fresh server calls for both values. Used 30 of 120 gives 25.0, which formats
    // as "25"; 2 of 3 gives 66.67, which becomes "67" because no fraction digits are allowed. The
    // output follows the default locale's number format.
    PrinterModel model = PrinterModelClient.getServerPrinterModel();
    double percentage = (double)model.getUsedDiskSpace() /
                        (double)model.getTotalDiskSpace() * 100;

    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(0);

    return format.format(percentage);
  } // end getDiskPercentage method

  // returns a new timer task to monitor the disk space usage
  private TimerTask getTimerTask() {
    // Builds a new task on every call because a TimerTask cannot be scheduled twice, and addNotify
    // schedules again after removeNotify cancels the old timer.
    return new TimerTask() {
      public void run() {
        try {
          // Only the value is refreshed; the meter's maximum stays as it was read at construction.
          meter.setValue(
              PrinterModelClient.getServerPrinterModel().getUsedDiskSpace());

          capacityLabel.setText("Disk Used: " + getDiskPercentage() + "%");
        }
        catch (Exception ex) {
          // keep the last shown values and try again on the next run
        }
      } // end run method
    };
  } // end getTimerTask method

  /**
   * Preferred size is 500x20, maximum width is unbounded, and the height is pinned to 20 pixels.
   */
  private void setPanelSize(JPanel panel) {
    panel.setPreferredSize(PANEL_SIZE);
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, PANEL_SIZE.height));
    panel.setMinimumSize(new Dimension(Integer.MIN_VALUE, PANEL_SIZE.height));
  } // end setPanelSize method

} // end SystemInfoDialog class
