package com.gardarix.itech.pt.gui.device;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A dialog to add a new spectro.
 */
public class AddSpectroDialog extends JDialog {

    private JTextField nameText;

    /**
     * Package-visible rather than private, so code in this package can reach these combo boxes.
     */
    JComboBox typeCombo;

    JComboBox addrCombo;

    private JButton pingButton;

    private JButton confirmButton;

    private JButton cancelButton;

    private DeviceInfo[] spectroList;

    /**
     * Constructor.
     * 
     * @param owner the wizard that owns this dialog
     * @param spectroList a list of spectros that are already defined
     */
    public AddSpectroDialog(Wizard owner, DeviceInfo[] spectroList) {
        // Modal, so the calling wizard waits until the spectro has been added or the dialog is
        // cancelled.
        super(owner, "Add Spectro", true);

        this.spectroList = spectroList;

        // Closing the window goes through close(), the same path the buttons use.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }// end windowClosing()
        });// end WindowListener

        this.setSize(300, 350);
        this.setLocationRelativeTo(owner);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.getContentPane().add(createLayout());
    }// end constructor

    /**
     * Adds listeners to all buttons.
     */
    private void addButtonListeners() {

        confirmButton.addActionListener(new ActionListener() {
            // Adds the specified spectro to the device registry.
            public void actionPerformed(ActionEvent e) {

                // The combo boxes hold only strings loaded from Spectro, so the casts hold.
                String type = (String) typeCombo.getSelectedItem();
                String addr = (String) addrCombo.getSelectedItem();

                try {
                    // The name is trimmed here too, matching the non-empty check that enables this
                    // button.
                    String name = nameText.getText().trim();
                    DeviceInfo device = new DeviceInfo(name, type, addr);
                    DeviceRegistry.add(device);

                } catch (UnsatisfiedLinkError ulerr) {
                    DeviceRegistry.LOGGER.error("device_util link error", ulerr);

                } catch (Exception err) {

                    String errmsg = "Spectro addition failed";

                    JOptionPane.showMessageDialog(getOwner(), errmsg,
                            "Add Failed", JOptionPane.ERROR_MESSAGE);

                    DeviceRegistry.LOGGER.error(errmsg, err);
                }// end try-catch

                // Reached after success and after failure alike, so a failed add still closes the
                // dialog.
                close();
            }// end actionPerformed()
        });// end actionListener

        cancelButton.addActionListener(new ActionListener() {
            // Closes the dialog.
            public void actionPerformed(ActionEvent e) {
                close();
            }// end actionPerformed()
        });// end actionListener

        // The ping only reports whether a spectro was found; it changes no state in the dialog.
        pingButton.addActionListener(new AbstractAction() {
            // Pings the spectro at its address specified. Reports if the
            // spectro was detected.
            public void actionPerformed(ActionEvent e) {

                String type = (String) typeCombo.getSelectedItem();
                String address = (String) addrCombo.getSelectedItem();

                try {
                    boolean foundIt = Spectro.queryDevice(type, address);

                    String msg =
                            (foundIt ? "The spectro was found"
                                    : "The spectro was not found.");

                    JOptionPane
                            .showMessageDialog(getOwner(), msg,
                                    "Spectro Detection",
                                    JOptionPane.INFORMATION_MESSAGE);

                } catch (UnsatisfiedLinkError ulerr) {
                    DeviceRegistry.LOGGER.error("device_util link error", ulerr);

                } catch (Exception err) {

                    String errmsg = "Spectro detection failed";

                    JOptionPane.showMessageDialog(getOwner(), errmsg,
                            "Spectro Detection", JOptionPane.ERROR_MESSAGE);

                    DeviceRegistry.LOGGER.error(errmsg, err);
                }// end try-catch
            }// end actionPerformed()
        });// end actionListener
    }// end addButtonListeners()

    /**
     * Adds listeners to all combo boxes.
     */
    private void addComboListeners() {

        // The address list depends on the selected model, so it is reloaded before enabled states
        // are worked out from it.
        typeCombo.addActionListener(new AbstractAction() {
            // Called when the selection changes. The Port address combo
            // box is reloaded, then the enabled state of components
            // is updated.
            public void actionPerformed(ActionEvent ae) {
                loadAddrCombo();

                updateEnabledComponents();
            }// end actionPerformed()
        });// end actionListener

        addrCombo.addActionListener(new AbstractAction() {
            // The enabled state of the dialog is toggled when the
            // selection is changed in this combo box.
            public void actionPerformed(ActionEvent ae) {
                updateEnabledComponents();
            }// end actionPerformed()
        });// end actionListener
    }// end addComboListeners()

    /**
     * Closes this dialog.
     */
    final void close() {
        this.dispose();
    }// end close()

    /**
     * Creates the layout for this dialog.
     * 
     * @return a box containing the layout for this dialog
     */
    private Box createLayout() {
        nameText = new JTextField();
        DefaultSizes.setTextFieldSize(nameText);

        Box nameB =
                BoxUtil.alignLeft(new JComponent[] {
                        getFixedSizeLabel("Name: "), nameText }, 10, 5);

        // keyReleased is used because the field's text already holds the new character then, so
        // the name check sees the current text.
        nameText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent arg0) {
                // Empty.
            }// end keyPressed()

            public void keyReleased(KeyEvent arg0) {
                updateEnabledComponents();
            }// end keyReleased()

            public void keyTyped(KeyEvent arg0) {
                // Empty.
            }// end keyTyped()
        });// end keyListener

        typeCombo = new JComboBox();
        DefaultSizes.setComboSize(typeCombo);

        Box typeB =
                BoxUtil.alignLeft(new JComponent[] {
                        getFixedSizeLabel("Model: "), typeCombo }, 10, 5);

        addrCombo = new JComboBox();
        DefaultSizes.setComboSize(addrCombo);

        Box addrB =
                BoxUtil.alignLeft(new JComponent[] {
                        getFixedSizeLabel("Port: "), addrCombo }, 10, 5);

        confirmButton = new JButton("OK");
        confirmButton.setToolTipText("Create the spectro.");
        DefaultSizes.setButtonSize(confirmButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Finish without creating the spectro.");
        DefaultSizes.setButtonSize(cancelButton);

        pingButton = new JButton("Detect");
        pingButton.setToolTipText("Search for the spectro at the specified port.");
        DefaultSizes.setButtonSize(pingButton);

        Box buttonsB =
                BoxUtil.alignLeft(new JComponent[] { confirmButton,
                        cancelButton, pingButton }, 10, 5);

        // Listeners are attached before loadTypeCombo fills the type box, so adding the first type
        // fires the type listener, which loads the ports and sets the enabled states.
        addButtonListeners();

        addComboListeners();

        loadTypeCombo();

        updateEnabledComponents();

        return BoxUtil.alignTop(new JComponent[] { nameB, typeB, addrB,
                buttonsB }, 0, 5);
    }// end createLayout()

    /**
     * Finds the spectro specified by type and address.
     * 
     * @param type the type of spectro to find
     * @param address the address of the spectro to find
     * @return the spectro info for the spectro or <code>null</code> if the
     *         spectro could not be found
     */
    private DeviceInfo findSpectro(String type, String address) {
        // Match needs both type and address; the same address under another type counts as a
        // different spectro.
        for (int i = 0; i < spectroList.length; i++) {
            if (spectroList[i].getType().equals(type)
                && spectroList[i].getAddress().equals(address)) {
                return spectroList[i];
            }// end if
        }// end for

        return null;
    }// end findSpectro(String,String)

    /**
     * Gets a label with a fixed size.
     * 
     * @param text the text for the label
     * @return a label with a fixed size
     */
    private JLabel getFixedSizeLabel(String text) {
        // Every label gets the same fixed width so the fields in the rows line up.
        final Dimension SIZE = new Dimension(75, 25);
        JLabel label = new JLabel(text);

        label.setPreferredSize(SIZE);
        label.setMaximumSize(SIZE);
        label.setMinimumSize(SIZE);

        return label;
    }// end getFixedSizeLabel(String)

    /**
     * Populates the Spectro port (address) combo box based on the currently
     * selected type of spectro in the Spectro type combo box.
     */
    final void loadAddrCombo() {

        // Starts as an empty array so a failed query leaves the port box empty rather than
        // throwing on null.
        String[] addrs = new String[0];
        addrCombo.removeAllItems();

        try {
            // With no types loaded the selected item is null, and that null is passed to the query
            // as is.
            addrs = Spectro.queryAddresses((String) typeCombo.getSelectedItem());

        } catch (UnsatisfiedLinkError ulerr) {
            DeviceRegistry.LOGGER.error("device_util link error", ulerr);

        } catch (Exception err) {
            DeviceRegistry.LOGGER
                    .error("Failed to get spectro addresses from device"
                            + " library");
        }// end try-catch

        for (int i = 0; i < addrs.length; i++) {
            addrCombo.addItem(addrs[i]);
        }// end for
    }// end loadAddrCombo()

    /**
     * Populates the Spectro type combo box using the JNI library.
     */
    private void loadTypeCombo() {

        // Starts as an empty array so a failed type query leaves the box empty and the dialog
        // still opens.
        String[] list = new String[0];
        typeCombo.removeAllItems();

        try {
            list = Spectro.queryTypes();

        } catch (UnsatisfiedLinkError ulerr) {
            DeviceRegistry.LOGGER.error("device_util link error", ulerr);

        } catch (Exception err) {
            DeviceRegistry.LOGGER
                    .error("Failed to get spectro types from device library");
        }// end try-catch

        for (int i = 0; i < list.length; i++) {
            typeCombo.addItem(list[i]);
        }// end for
    }// end loadTypeCombo()

    /**
     * Updates enabled state of components. The <tt>confirmButton</tt> is
     * only enabled if a name is entered, a type and port is selected and if
     * there are not already spectro in the list with that type and port. The
     * <tt>pingButton</tt> is only enabled if a type and port is selected.
     */
    final void updateEnabledComponents() {
        String name = nameText.getText().trim();

        // An empty type or port box disables both confirm and detect, so neither can pass a null
        // selection on.
        boolean typeHasData = typeCombo.getItemCount() > 0;
        boolean addrHasData = addrCombo.getItemCount() > 0;
        boolean nameHasData = name.length() > 0;
        boolean spectroAvailable =
                typeHasData
                        && addrHasData
                        && findSpectro((String) typeCombo.getSelectedItem(),
                                (String) addrCombo.getSelectedItem()) == null;

        // The model and port boxes stay disabled until a name is entered, so the name has to come
        // first.
        typeCombo.setEnabled(typeHasData && nameHasData);
        addrCombo.setEnabled(addrHasData && nameHasData);

        // Confirm needs a name and a type and port pair not already in spectroList, so the same
        // device cannot be added twice.
        confirmButton.setEnabled(spectroAvailable && nameHasData);
        pingButton.setEnabled(typeHasData && addrHasData);
    }// end updateEnabledComponents()
}// end AddSpectroDialog
