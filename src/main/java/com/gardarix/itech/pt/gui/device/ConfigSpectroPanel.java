/*
 * A Swing panel that lets the user register, remove and detect spectrophotometers through
 * DeviceRegistry and Spectro, pick one, and take a patch reading from it. The constructor builds
 * the widgets, wires the listeners, then fills the name and type combos. Choosing a name fills in
 * its model and port, refreshes which controls are enabled, opens a new Spectro connection and
 * reloads the read modes that connection supports. The shared spectro field holds that one
 * connection and is used by blockForReadings, calibrate, readPatch, cancelReading and disconnect.
 * lastSpectroCalibrated lets calibration be skipped on later reads from the same device name.
 */
package com.gardarix.itech.pt.gui.device;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.device.CalibrateSpectroException;
import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.OpNotSupportedException;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.MessageDialog;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbReader;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.util.OpCancelledException;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigSpectroPanel extends JPanel {

   static final Logger LOGGER = new Logger("SpotColor");
   private JComboBox readModeCombo;

   /**
    * Registry entries in the same order as nameCombo, shifted by one because combo index 0 is the
    * placeholder: combo index 3 is spectroList[2].
    */
   DeviceInfo[] spectroList = new DeviceInfo[0];

   JComboBox nameCombo, typeCombo, addrCombo;

   private JButton addButton, deleteButton, pingButton;

   JCheckBox calibCheck;

   /**
    * The open connection for the selected name, or null when the placeholder is chosen, connecting
    * failed, or disconnect ran.
    */
   Spectro spectro;

   /**
    * Name of the device whose calibration last succeeded; calibrate compares it with the current
    * device name to decide whether to run again.
    */
   String lastSpectroCalibrated;

   public ConfigSpectroPanel() {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(createLayout());

      // Names are loaded before types, so the selection made inside loadNameCombo runs the name
      // listener while the model combo is still empty.
      loadNameCombo();
      loadTypeCombo();
      // Selecting the placeholder again, now that the models are loaded, runs the name listener
      // once more so enabled states match the filled combos.
      nameCombo.setSelectedIndex(0);
   }

   private void addButtonListeners() {
      addButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            // A null result means the user cancelled the input dialog, so nothing is registered.
            String spectroName = JOptionPane.showInputDialog(null, "Enter a name for this spectro", "Select Name");
            if (spectroName != null) {
               String type = (String) typeCombo.getSelectedItem();
               String addr = (String) addrCombo.getSelectedItem();

               try {
                  DeviceRegistry.add(new DeviceInfo(spectroName, type, addr));
               } catch (UnsatisfiedLinkError e) {
                  DeviceRegistry.LOGGER.error("device_util link error", e);
               } catch (Exception e) {
                  String errorMsg = "Spectro addition failed";
                  JOptionPane.showMessageDialog(null, errorMsg, "Add Failed", JOptionPane.ERROR_MESSAGE);
                  DeviceRegistry.LOGGER.error(errorMsg, e);
               }

               // The list is reloaded even after a failed add, and selecting the new name fires
               // the name listener, which connects to the device.
               loadNameCombo();
               nameCombo.setSelectedItem(spectroName);
            }
         }
      });

      deleteButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            // Subtracting one skips the placeholder; choosing the placeholder gives -1, so nothing
            // is removed.
            int idx = nameCombo.getSelectedIndex() - 1;
            if (idx >= 0) {
               try {
                  DeviceRegistry.remove(spectroList[idx]);
               } catch (UnsatisfiedLinkError e) {
                  DeviceRegistry.LOGGER.error("device_util link error", e);
               } catch (Exception e) {
                  String errorMsg = "Spectro removal failed";
                  JOptionPane.showMessageDialog(null, errorMsg, "Remove Failed", JOptionPane.ERROR_MESSAGE);
                  DeviceRegistry.LOGGER.error(errorMsg, e);
               }
            }

            // Reloading also selects the placeholder, which disconnects from the device that was
            // just removed.
            loadNameCombo();
         }
      });

      pingButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            // Detection uses whatever model and port are shown, registered or not.
            String type = (String) typeCombo.getSelectedItem();
            String addr = (String) addrCombo.getSelectedItem();

            try {
               boolean detected = Spectro.queryDevice(type, addr);
               JOptionPane.showMessageDialog(null, detected
                     ? "The spectro was found" : "The spectro was not found.", "Spectro Detection",
                     JOptionPane.INFORMATION_MESSAGE);
            } catch (UnsatisfiedLinkError e) {
               DeviceRegistry.LOGGER.error("device_util link error", e);
            } catch (Exception e) {
               String errorMsg = "Spectro detection failed";
               JOptionPane.showMessageDialog(null, errorMsg, "Spectro Detection", JOptionPane.ERROR_MESSAGE);
               DeviceRegistry.LOGGER.error(errorMsg, e);
            }
         }
      });
   }

   private void addComboListeners() {
      nameCombo.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            // Order matters: model and port are set first, connect needs the selected name, and
            // loadReadModeCombo asks the connection that connect just opened for its properties.
            selectTypeAndAddrForName();
            updateEnabledComponents();
            connect();
            loadReadModeCombo();
         }
      });

      typeCombo.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            // A different model has a different set of ports, so the port list is rebuilt before
            // enabled states are worked out.
            loadAddrCombo();
            updateEnabledComponents();
         }
      });

      addrCombo.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            updateEnabledComponents();
         }
      });
   }

   // calibrates if needed and reads in the selected mode; returns null when nothing was read
   public com.gardarix.itech.pt.io.Clb blockForReadings() {
      Clb clb = null;
      if (spectro != null) {
         // Blocks until any needed calibration has finished, so the reading below starts on a
         // calibrated device.
         calibrate();

         String readMode = (String) readModeCombo.getSelectedItem();
         if (readMode.equals("Patch")) {
            clb = readPatch();
         } else if (readMode.equals("Row")) {

         } else if (readMode.equals("Table Section")) {

         }
      }
      return clb;
   }

   // calibrates the selected spectro once, on a separate thread, and waits for it
   private void calibrate() {
      // Runs only once per device name. lastSpectroCalibrated is set only after a successful
      // calibration, so an unticked box or an empty calibratePrompt lets the check run again on
      // the next read.
      if (spectro != null && !spectro.getDeviceInfo().getName().equals(lastSpectroCalibrated)) {
         Thread calThread = new Thread() {
            public void run() {
               MessageDialog msgDlg = null;
               try {
                  // Calibration needs the box ticked and a non-empty calibratePrompt property; the
                  // prompt is shown in a blocking dialog before the progress dialog appears.
                  if (calibCheck.isSelected()) {
                     Properties props = spectro.getProperties();
                     String dialogMessage = props.getProperty("calibratePrompt", "");
                     if (dialogMessage.length() > 0) {
                        JOptionPane.showMessageDialog(ConfigSpectroPanel.this, dialogMessage, "Spectro Calibration",
                              JOptionPane.INFORMATION_MESSAGE);

                        msgDlg = createMessageDialog("Spectro Calibration", "Calibrating spectro.  Please wait...");
                        msgDlg.setVisibleNonBlocking(true);
                        spectro.calibrate();
                        msgDlg.setVisible(false);

                        lastSpectroCalibrated = spectro.getDeviceInfo().getName();
                     }
                  }
               } catch (UnsatisfiedLinkError e) {
                  if (msgDlg != null) {
                     msgDlg.setVisible(false);
                  }
                  // After a link error or a failed calibration the connection is released, so
                  // spectro becomes null.
                  disconnect();
                  JOptionPane.showMessageDialog(ConfigSpectroPanel.this, "Spectro calibration failed",
                        "Calibration Failed", JOptionPane.ERROR_MESSAGE);
                  DeviceRegistry.LOGGER.error("device_util link error", e);
               } catch (OpNotSupportedException e) {
                  if (msgDlg != null) {
                     msgDlg.setVisibleNonBlocking(false);
                  }
                  // A device that rejects calibration is treated as self-calibrating. The
                  // connection is kept but no name is recorded, so this notice appears on every
                  // read.
                  String infoMsg = "Spectro is self-calibrating";
                  JOptionPane.showMessageDialog(ConfigSpectroPanel.this, infoMsg, "Calibration Not Required",
                        JOptionPane.INFORMATION_MESSAGE);
                  DeviceRegistry.LOGGER.info(infoMsg, e);
               } catch (Exception e) {
                  if (msgDlg != null) {
                     msgDlg.setVisible(false);
                  }
                  LOGGER.debug("calibrate error: disconnect()");
                  disconnect();
                  String errorMsg = "Spectro calibration failed";
                  JOptionPane.showMessageDialog(ConfigSpectroPanel.this, errorMsg, "Calibration Failed",
                        JOptionPane.ERROR_MESSAGE);
                  DeviceRegistry.LOGGER.error(errorMsg, e);
               }
            }
         };

         // wait until the calibration thread has finished
         calThread.start();
         // Checks once a second and ignores interruptions, so the caller returns at most about a
         // second after calibration ends.
         while (calThread.isAlive()) {
            try {
               Thread.sleep(1000);
            } catch (Exception e) {
            }
         }

      }
   }

   // when read thread have to be canceled, this will be called.
   public void cancelReading() {
      if (spectro != null) {
         LOGGER.debug("cancelReading: readCancel()");
         // Does nothing when no device is connected.
         spectro.readCancel();
      }
   }

   final void connect() {
      LOGGER.debug("connect: disconnect()");
      // Releasing first ensures at most one Spectro is held; with the placeholder selected the
      // panel stays disconnected.
      disconnect();
      if (nameCombo.getSelectedIndex() > 0) {
         DeviceInfo deviceInfo = findSpectro((String) nameCombo.getSelectedItem());

         try {
            // If the constructor throws, the field keeps the null that disconnect left.
            spectro = new Spectro(deviceInfo);
         } catch (UnsatisfiedLinkError e) {
            DeviceRegistry.LOGGER.error("device_util link error", e);
         } catch (Exception e) {
            LOGGER.debug("connect error: disconnect()");
            disconnect();
            String errorMsg = "Spectro connection failed";
            JOptionPane.showMessageDialog(this, errorMsg, "Connection Failed", JOptionPane.ERROR_MESSAGE);
            DeviceRegistry.LOGGER.error(errorMsg, e);
         }
      }
   }

   private Box createLayout() {

      readModeCombo = new JComboBox();
      DefaultSizes.setComboSize(readModeCombo);
      // Fixed-size labels keep the combos lined up in one column.
      Box readModePanel = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Read Mode: "), readModeCombo }, 0,
            5);

      nameCombo = new JComboBox();
      DefaultSizes.setComboSize(nameCombo);
      Box namePanel = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Spectro: "), nameCombo }, 0, 5);

      typeCombo = new JComboBox();
      DefaultSizes.setComboSize(typeCombo);
      Box typePanel = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Model: "), typeCombo }, 0, 5);

      addrCombo = new JComboBox();
      DefaultSizes.setComboSize(addrCombo);
      Box addrPanel = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Port: "), addrCombo }, 0, 5);

      calibCheck = new JCheckBox("Calibrate Spectro", true);
      Box calibPanel = BoxUtil.alignLeft(calibCheck);

      addButton = new JButton("Add");
      addButton.setToolTipText("Register a spectro so that it can be used.");
      DefaultSizes.setButtonSize(addButton);

      deleteButton = new JButton("Delete");
      deleteButton.setToolTipText("Unregister a spectro.");
      DefaultSizes.setButtonSize(deleteButton);

      pingButton = new JButton("Detect");
      pingButton.setToolTipText("Search for the spectro at the specified port.");
      DefaultSizes.setButtonSize(pingButton);

      Box buttonPanel = BoxUtil.alignLeft(new JComponent[] { addButton, deleteButton, pingButton }, 0, 5);

      // Listeners are attached before the combos are filled, so loading them later fires these
      // listeners.
      addButtonListeners();
      addComboListeners();

      return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] { namePanel, typePanel, addrPanel, readModePanel,
            calibPanel, buttonPanel }, 0, 5), 10);
   }

   final MessageDialog createMessageDialog(String title, String message) {
      MessageDialog dialog = null;
      // Modal when the panel sits in a frame or dialog. When it has no window yet, the dialog gets
      // no owner and is not modal.
      Window parent = getOwner();

      if (parent instanceof JFrame)
         dialog = new MessageDialog((JFrame) parent, title, true, message);
      else if (parent instanceof JDialog)
         dialog = new MessageDialog((JDialog) parent, title, true, message);
      else
         dialog = new MessageDialog((JFrame) null, title, false, message);

      return dialog;
   }

   /**
    * Synchronized so the calibration thread and the GUI thread cannot release the same connection
    * twice. Any read in progress is cancelled before release, and the field is cleared so a second
    * call does nothing.
    */
   public synchronized void disconnect() {
      if (spectro != null) {
         LOGGER.debug("disconnect: readCancel()");
         spectro.readCancel();

         spectro.release();
         spectro = null;
      }
   }

   /**
    * Linear search by display name that returns the first match. The placeholder text gives null
    * unless a device was registered under that same name.
    */
   private DeviceInfo findSpectro(String name) {
      for (int i = 0; i < spectroList.length; ++i) {
         if (spectroList[i].getName().equals(name)) {
            return spectroList[i];
         }
      }

      return null;
   }

   /**
    * Used to disable Add when this model and port pair is already registered; a null model or port
    * never matches.
    */
   private DeviceInfo findSpectro(String type, String addr) {
      for (int i = 0; i < spectroList.length; ++i) {
         if (spectroList[i].getType().equals(type) && spectroList[i].getAddress().equals(addr)) {
            return spectroList[i];
         }
      }

      return null;
   }

   /**
    * Runs on the caller's thread and ignores the Calibrate check box. It returns true after
    * success, when there is no prompt, or when the device is self-calibrating, and false only on
    * failure.
    */
   private boolean forceCalibrateSpectro() {
      MessageDialog msgDlg = null;

      ConfigSpectroPanel spectroDialog = this;

      try {
         Properties props = spectro.getProperties();

         String dialogMessage = props.getProperty("calibratePrompt", "");
         if (dialogMessage.length() > 0) {
            JOptionPane.showMessageDialog(spectroDialog, dialogMessage, "Device Requires Spectro Calibration",
                  JOptionPane.INFORMATION_MESSAGE);

            msgDlg = createMessageDialog("Spectro Calibration", "Calibrating spectro.  Please wait...");
            msgDlg.setVisibleNonBlocking(true);

            spectro.calibrate();
            msgDlg.setVisible(false);

            lastSpectroCalibrated = spectro.getDeviceInfo().getName();
         }
      } catch (OpNotSupportedException e) {
         if (msgDlg != null) {
            msgDlg.setVisibleNonBlocking(false);
         }
         String infoMsg = "Spectro is self-calibrating";
         JOptionPane
               .showMessageDialog(spectroDialog, infoMsg, "Calibration Not Required", JOptionPane.INFORMATION_MESSAGE);
         ColorUtil.LOGGER.info(infoMsg, e);
         return true;
      } catch (Exception e) {
         if (msgDlg != null) {
            msgDlg.setVisibleNonBlocking(false);
         }
         String errorMsg = "Spectro calibration failed";
         JOptionPane.showMessageDialog(spectroDialog, errorMsg, "Calibration Failed", JOptionPane.ERROR_MESSAGE);
         ColorUtil.LOGGER.error(errorMsg, e);
         return false;
      }

      return true;
   }

   private JLabel getFixedSizeLabel(String text) {
      // Minimum, preferred and maximum sizes are pinned to 75 by 25 so BoxLayout cannot stretch or
      // shrink the label.
      Dimension comp_size = new Dimension(75, 25);
      JLabel comp_label = new JLabel(text);
      comp_label.setPreferredSize(comp_size);
      comp_label.setMaximumSize(comp_size);
      comp_label.setMinimumSize(comp_size);
      return comp_label;
   }

   /**
    * Walks up the parent chain to the nearest Window; returns null until the panel has been added
    * to one.
    */
   public Window getOwner() {
      Container cont = getParent();
      while (cont != null) {
         if (cont instanceof Window)
            return (Window) cont;
         cont = cont.getParent();
      }
      return null;
   }

   public Spectro getSpectro() {
      return spectro;
   }

   final void loadAddrCombo() {
      // Stays empty if the query fails, which leaves the port combo empty and lets
      // updateEnabledComponents disable it.
      String[] addrList = new String[0];
      String type;

      addrCombo.removeAllItems();
      type = (String) typeCombo.getSelectedItem();

      try {
         addrList = Spectro.queryAddresses(type);
      } catch (UnsatisfiedLinkError e) {
         DeviceRegistry.LOGGER.error("device_util link error", e);
      } catch (Exception e) {
         DeviceRegistry.LOGGER.error("Failed to get spectro addresses from device library");
      }

      for (int i = 0; i < addrList.length; ++i) {
         addrCombo.addItem(addrList[i]);
      }
   }

   final void loadNameCombo() {
      nameCombo.removeAllItems();
      nameCombo.addItem("No Spectro Selected");

      try {
         // On failure the field keeps its previous contents (an empty array at start), so the
         // names shown still match spectroList.
         spectroList = DeviceRegistry.list();
      } catch (UnsatisfiedLinkError e) {
         DeviceRegistry.LOGGER.error("device_util link error", e);
      } catch (Exception e) {
         DeviceRegistry.LOGGER.error("Failed to get spectro list from device registry", e);
      }

      for (int i = 0; i < spectroList.length; ++i) {
         nameCombo.addItem(spectroList[i].getName());
      }

      // Selecting the placeholder fires the name listener, which disconnects any current device.
      nameCombo.setSelectedIndex(0);
   }

   final void loadReadModeCombo() {
      readModeCombo.removeAllItems();

      if (spectro != null) {
         try {
            Properties props = spectro.getProperties();
            // Boolean.valueOf ignores case, so "TRUE" also enables Patch; a missing property means
            // no patch reading.
            if (Boolean.valueOf(props.getProperty("canReadPatch", "false"))) {
               readModeCombo.addItem("Patch");
            }
         } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Failed to get properties for this spectro.", "Spectro Error",
                  JOptionPane.ERROR_MESSAGE);
         }
      }

      // The placeholder ensures the combo is never empty, so blockForReadings always finds a
      // selected mode.
      if (readModeCombo.getItemCount() <= 0) {
         readModeCombo.addItem("No Spectro Selected");
      }
   }

   private void loadTypeCombo() {
      // Same fallback as the port list: a failed query leaves no models, which disables the model,
      // port, Add and Detect controls.
      String[] typeList = new String[0];

      typeCombo.removeAllItems();

      try {
         typeList = Spectro.queryTypes();
      } catch (UnsatisfiedLinkError e) {
         DeviceRegistry.LOGGER.error("device_util link error", e);
      } catch (Exception e) {
         DeviceRegistry.LOGGER.error("Failed to get spectro types from device library");
      }

      for (int i = 0; i < typeList.length; ++i) {
         typeCombo.addItem(typeList[i]);
      }
   }

   // reads a patch, recalibrating and retrying whenever the spectro asks for calibration
   private Clb readPatch() {
      ConfigSpectroPanel spectroDialog = this;
      try {
         String filename = "SpotPatch.tif";
         // The device writes its patch image to SpotPatch.tif under
         // ServerProps.ColorPatchTablePath.
         filename = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, filename);

         // Loops with no retry limit. Each CalibrateSpectroException cancels the read,
         // recalibrates, and reads again, and the loop ends only on a parsed result or another
         // exception.
         for (;;) {
            try {
               String clbString = spectro.readPatch(filename, 0, 0, 0);
               // The device returns its measurement as text, which ClbReader parses into a Clb.
               return ClbReader.readClb(new StringReader(clbString));
            } catch (CalibrateSpectroException e) {
               LOGGER.debug("readPatch: readCancel()");
               spectro.readCancel();
               forceCalibrateSpectro();
            }
         }
      } catch (OpCancelledException e) {
      } catch (Exception e) {
         String errorMsg = "Spectro reading failed";
         JOptionPane.showMessageDialog(spectroDialog, errorMsg, "Read Failed", JOptionPane.ERROR_MESSAGE);
         LOGGER.error(errorMsg, e);
      }
      return null;
   }

   final void selectTypeAndAddrForName() {
      DeviceInfo dev = findSpectro((String) nameCombo.getSelectedItem());

      if (dev != null) {
         // The model must be set before the port, because setting the model reloads the port list
         // through its listener.
         typeCombo.setSelectedItem(dev.getType());
         addrCombo.setSelectedItem(dev.getAddress());
      }
   }

   final void updateEnabledComponents() {
      boolean typesExist = typeCombo.getItemCount() > 0;
      boolean addrsExist = addrCombo.getItemCount() > 0;
      boolean noneIsSelected = nameCombo.getSelectedIndex() <= 0;

      boolean enableAdd;

      {
         String type = (String) typeCombo.getSelectedItem();
         String addr = (String) addrCombo.getSelectedItem();
         // Example: with models and ports listed but the shown pair already registered,
         // findSpectro returns that entry, so Add is disabled.
         enableAdd = typesExist && addrsExist && (findSpectro(type, addr) == null);
      }

      typeCombo.setEnabled(typesExist);
      addrCombo.setEnabled(addrsExist);
      addButton.setEnabled(enableAdd);
      // Delete needs a real device selected; index 0 is the placeholder.
      deleteButton.setEnabled(!noneIsSelected);
      pingButton.setEnabled(typesExist && addrsExist);
   }
}
