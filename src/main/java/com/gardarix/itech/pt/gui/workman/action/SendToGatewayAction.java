package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.widget.TransmissionManager;
import com.gardarix.itech.pt.gui.workman.GatewaysList;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.server.FileAccess;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action to upload files from the local filesystem to a gateway on the server.
 */
public class SendToGatewayAction extends AbstractAction {
    /**
     * The PropertyManager.
     */
    private final PropertyManager MANAGER = PropertyManager.getInstance();

    /**
     * The last directory key.
     */
    private static final String LAST_DIRECTORY_KEY = "SendToGateway.lastDirectory";

    /**
     * Create a new SendToGatewayAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public SendToGatewayAction(String text, ImageIcon icon, String shortDescription,
                               Integer MnemonicKey)
    {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(MNEMONIC_KEY, MnemonicKey);
    }

    /**
     * Perform the action.
     *
     * @param e the action event
     */
    public void actionPerformed(final ActionEvent e) {
        // Opens in the directory used last; the empty default leaves the chooser in its own
        // default directory.
        final JFileChooser chooser =
            new JFileChooser(MANAGER.getProperty(LAST_DIRECTORY_KEY, ""));

        chooser.setMultiSelectionEnabled(true);

        try {
            final GatewaysList gatewaysList = new GatewaysList();

            chooser.setAccessory(gatewaysList);

            // The action must be fired from a JButton; any other event source makes this cast
            // fail.
            final int returnVal = chooser.showOpenDialog((JButton)e.getSource());

            // Nothing is sent unless a gateway is chosen in the accessory list, even when the
            // dialog was approved.
            if ((returnVal == JFileChooser.APPROVE_OPTION) &&
                (gatewaysList.getSelectedGateway() != null))
            {
                // Stores the path of the selected file itself, not its parent directory.
                MANAGER.setProperty(LAST_DIRECTORY_KEY,
                                    chooser.getSelectedFile().getPath());

                final File[] files = chooser.getSelectedFiles();

                for (int i = 0; i < files.length; i++) {
                    final int index = i;

                    // One thread per file, so uploads run at the same time and finish in no set
                    // order; each thread reads the gateway selection when it starts.
                    Thread thread =
                        new Thread(new Runnable() {

                            public void run() {
                                sendToGateway(files[index],
                                              gatewaysList.getSelectedGateway());
                            }
                        });

                    thread.start();
                }
            }
        } catch (Exception ioe) {
            String msg = "Failed to get the list of available gateways.";

            JOptionPane.showMessageDialog(chooser, msg, "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Upload a file to the gateway.
     *
     * @param file     the file to upload
     * @param gateway the name of the gateway
     */
    private void sendToGateway(final File file, final String gateway) {
        // The returned serial number identifies this message so the finally block clears only it.
        long serialNumber = StatusBar.setStatusMessage(new StringBuffer().append("Sending ").
                                                       append(file.getName()).append(" to the ").
                                                       append(gateway).append(" gateway.").
                                                       toString(), 0);
        // Declared outside the try so that a failed upload can close and remove what it opened.
        FileAccess fileAccess = null;
        String remoteFileName = null;
        int fileIndex = -1;
        BufferedInputStream input = null;

        try {
            fileAccess = FileAccessClient.getServerFileAccess();
            remoteFileName =
                FileUtilities.getServerNormalizedPath(ServerProps.GatewayPath,
                                                      new StringBuffer().append(gateway).append("/").
                                                      append(file.getName()).toString());

            WorkflowManager.LOGGER.debug(new StringBuffer("Trying to upload ").
                                         append(file.getAbsolutePath()).append(" to: ").
                                         append(remoteFileName).toString());

            // The server returns an index that later writes and the close refer to.
            fileIndex = fileAccess.openFile(remoteFileName, 1);
            int transmissionIndex = TransmissionManager.addTransmissionSession(file.getName(),
                                                                               file.length());
            // 2^17 = 131072 bytes are sent per write call.
            byte[] buffer = new byte[(int)Math.pow(2, 17)];
            input =
                new BufferedInputStream(new FileInputStream(file));
            boolean endOfFileReached = false;

            while (!endOfFileReached) {
                int bytesRead = input.read(buffer);

                // read returns -1 only at end of file; a short read still sends just the bytesRead
                // bytes.
                if (bytesRead == -1) {
                    endOfFileReached = true;
                } else {
                    fileAccess.writeFile(fileIndex, buffer, 0, bytesRead);
                    TransmissionManager.incrementTransmissionSize(transmissionIndex, bytesRead);
                }
            }

            // When an exception is thrown these closes are skipped; the catch below closes the local
            // stream and the remote file, removes the partial remote file and tells the user.
            input.close();
            fileAccess.closeFile(fileIndex);
        } catch (Exception e) {
            WorkflowManager.LOGGER.error("Error while uploading to the image pool.", e);
            try {
                if (input != null) {
                    input.close();
                }
                if (fileIndex != -1) {
                    fileAccess.closeFile(fileIndex);
                    fileAccess.deleteFile(remoteFileName);
                }
            } catch (Exception ignored) {
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String msg = "Failed to send " + file.getName() + " to the " + gateway +
                        " gateway.";

                    JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(), msg,
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                }
            });
        } finally {
            StatusBar.clearStatusMessage(serialNumber);
        }
    }
}
