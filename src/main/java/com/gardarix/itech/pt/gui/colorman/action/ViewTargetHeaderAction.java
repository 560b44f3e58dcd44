package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ResourceManager;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ViewTargetHeaderAction extends ManagedAction {

    // Private fields
    private String header; // Header data from the chrFile
    private String profile; // chr name
    private String chrFile; // chr file
    private JTextArea commentText; // Comment field of a text area
    // Labels and Combo boxes
    private JComboBox spectroCombo;
    private JComboBox matchCombo;
    private JLabel matchLabel;
    private Map textFields; // Fields and respective JTextField objects
    JDialog dialog; // The target information dialog








    public ViewTargetHeaderAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }







    /**
     * Show the target information dialog.
     */
    public void action(ActionEvent event) {
        // Get a handle to the table
        DataSetTable table = ColorManager.getTargetPanel().getTable();
        // Get a handle to the first selected row
        int rn = table.getSelectedRow();
        // If no row is selected, put up a message dialog
        if (rn < 0) {
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoSelection"),
                getResource("errNoSelectionTitle"),
                JOptionPane.ERROR_MESSAGE);
            return; // return
        }
        // Get the selected row
        DataSet row = table.getRow(rn);
        // Operation in progress message on the status bar
        long id = StatusBar.setStatusMessage(getResource("status"), 0);
        // Get the chr name and the chr file name
        profile = (String)row.getFirst("chr");
        chrFile = (String)row.getFirst("chr_file");

        // Header read errors and dialog build errors are only logged; the user gets no dialog or
        // message.
        try {
            // Get the target header and show dialog
            header = ColorUtil.getProfileHeader(
                FileUtilities.getNormalizedPath(ServerProps.TargetClassesPath,
                    chrFile));
            // The dialog is modal, so setVisible blocks here until it closes and the status
            // message stays up the whole time.
            showDialog();
        } catch (Exception ex) {
            ColorManager.LOGGER.error(
                new StringBuffer("Failed to get header for selected")
                    .append(" target [")
                    .append(profile)
                    .append("].")
                    .toString(),
                ex);
        }

        // Clear message from the status bar
        StatusBar.clearStatusMessage(id);
    }

    /**
     * This method places the components in a vertical box with the leading
     * edge aligned to the top.
     * 
     * @param comps components to align within the box
     * @param leading leading edge spacing
     * @param dgap the gap between components
     * @return a vertical box with leading edge aligned to the top
     */
    public static Box alignTop(Component[] comps, int leading, int dgap) {
        // Create a vertical box and add leading space to align components
        Box box = new Box(BoxLayout.Y_AXIS);
        // The leading strut goes before the first component only; gaps go between components, none
        // after the last.
        box.add(Box.createVerticalStrut(leading));

        for (int i =0; i< comps.length; i++) {
            // Add component
            box.add(comps[i]);
            // Add space between components
            if (i != (comps.length - 1)) {
                box.add(Box.createVerticalStrut(dgap));
            }
        }

        // Return the box
        return box;
    }

    /**
     * Returns Update and Close buttons.
     * 
     * @return Update and Close buttons
     */
    private Box createButtons() {
        // Create the update button and caption
        JButton btnUpdate = new JButton("Update");
        DefaultSizes.setButtonSize(btnUpdate);
        btnUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The header file is rewritten in place and the dialog stays open, so Update can
                // be pressed more than once.
                updateHeader();
            }
        });
        // Create the close button and caption
        JButton btnClose = new JButton("Close");
        DefaultSizes.setButtonSize(btnClose);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        });

        // Local variable to hold components
        JComponent[] comps = new JComponent[2];
        comps[0] = btnUpdate; // update button
        comps[1] = btnClose; // close button

        // Return a horizontal box containing the buttons
        return BoxUtil.alignRight(comps, 10, 5);
    }

    /**
     * This method returns the fields along with the comments for user to view.
     * 
     * @return the fields along with their values and the comments in the form
     *         of a horizontal box (centered to the top)
     */
    private Box createFields() {
        // A TreeMap keeps the field names sorted, so updateHeader writes them alphabetically, not
        // in the order getHeaderFields returns.
        textFields = new TreeMap();
        // Create and populate labels / text fields
        List fieldComps = new ArrayList(9);
        Iterator it = ColorProfile.getHeaderFields().iterator();
        String field; // Name of the field
        JComponent[] tempComps; // Temp variable to hold components
        JTextField tf; // temp variable to hold text field
        // Populate the components with text fields representing data
        String tempField; // temp variable for field
        while (it.hasNext()) {
            field = (String)it.next(); // Get the next field
            tempComps = new JComponent[2];
            tempField = field;

            tf = new JTextField();
            DefaultSizes.setTextFieldSize(tf);
            tf.setText(getFieldValue(field));
            tempComps[0] = getFixedSizeLabel(field + ": ");
            tempComps[1] = tf;
            // Add to hash map
            textFields.put(tempField, tf);
            // Add to fieldComp
            fieldComps.add(BoxUtil.alignLeft(tempComps, 10, 5));
        }
        // Create compo box and set size
        spectroCombo = new JComboBox();
        DefaultSizes.setComboSize(spectroCombo, 150);
        // Add the spectro combo box with its label
        fieldComps.add(BoxUtil.alignLeft(
            new JComponent[]{ getFixedSizeLabel("Spectro Type: "),
                              spectroCombo }, 10, 5));

        // Create the combo box
        matchCombo = new JComboBox();
        DefaultSizes.setComboSize(matchCombo, 250);
        // The listener is attached before populateCombos adds items, so adding the first match and
        // setSelectedIndex(0) both set the label text.
        createMatchComboListener(); // Listen for combo box selections
        matchLabel = new JLabel(); // The Match Combo Label - Associated

        // Horizontal box to hold matches information
        Box matchesBox = BoxUtil.alignLeft(
                new JComponent[]{ getFixedSizeLabel("Matches: "),
                                  matchCombo }, 10, 5);
        // Add the match box using a vertical box
        fieldComps.add(BoxUtil.alignTop(
                new JComponent[]{ matchesBox,
                                  BoxUtil.alignLeft(matchLabel, 120) }, 0, 0));

        // Create the comment text box
        commentText = new JTextArea(18, 30);
        // Create a scrollpane to hold the comment data
        JScrollPane jsp = new JScrollPane(commentText);
        // Put the comment data from the header field
        if(header.startsWith("Header Version 1.0")) {
            commentText.setText(getFieldValue("Comments"));
        } else {
            commentText.setText(header);
        }

        // Populate the spectro and match comboboxes
        populateCombos();

        // Create the vertical fields panel
        Box leftPart = alignTop((JComponent[])fieldComps.toArray(
            new JComponent[9]), 0, 5);
            
        // Create the vertical comments panel
        Box rightPart = BoxUtil.alignTop((JComponent[])
                new JComponent[]{ getFixedSizeLabel("Comments:"), jsp }, 0, 0);

        // Return a horizontal box with fields on the left and comments on right
        return BoxUtil.alignLeft((JComponent[]) new JComponent[]{ leftPart,
                                                                  rightPart },
                                 0, 5);
    }

    /**
     * Creates the listener for the match combo box
     */
    private void createMatchComboListener() {
        matchCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Get a handle to the selected item
                MatchComboItem item = (MatchComboItem)matchCombo
                                              .getSelectedItem();
                // Set the label to the new item's info
                matchLabel.setText(item.getLabelInfo());
            }
        });
    }

    /**
     * Using Regular Expressions obtain the required data out of the header
     * and return it back as a string.
     * 
     * @param fieldName name of the field for which data has to be obtained
     * 
     * @return the data associated with the given field
     */
    private String getFieldValue(String fieldName) {
        Pattern pattern = null; // Pattern
        // If the field is a comment find the pattern else find the
        // name+colon+space followed by the rest of the line
        if(fieldName.equals("Comments")) {
            // The captured comment runs from the line after the label to the end of the header,
            // including punctuation and line breaks.
            pattern = Pattern.compile("Comments:\\n(.+)", Pattern.DOTALL);
        } else {
            // The field name goes into the regex unescaped, so a header field whose name has regex
            // metacharacters would change the pattern. The value runs to the end of the line and
            // needs a trailing newline, so a field on the last line with no newline is not
            // matched.
            pattern = Pattern.compile(fieldName + ": (.+)\\n");
        }
        Matcher match = pattern.matcher(header);
        // If the necessary information has been found, return the data
        if(match.find()) {
            // Only the first occurrence counts; a duplicate field later in the header is ignored.
            return match.group(1);
        } else {
            // A missing field gives an empty string, never null, so callers can test length()
            // directly.
            return ""; // return empty string (no data available)
        }
    }

    /**
     * Get a fixed sized label
     * 
     * @param txt the label text
     * 
     * @return a fixed size label
     */
    private JLabel getFixedSizeLabel(String txt) {
        // Every label shares this fixed 100 by 25 size so the text fields and combos line up in
        // one column.
        Dimension d = new Dimension(100, 25);
        JLabel label = new JLabel(txt);
        label.setPreferredSize(d);
        label.setMaximumSize(d);
        label.setMinimumSize(d);
        return label;
    }

    /**
     * Get the specified message from the color manager resources.
     * 
     * @param method name of the resource to get the message for
     * 
     * @return the resource text
     */
    private String getResource(String method) {
        return ResourceManager.getColorManagerResources()
                   .getResource(this, method);
    }

    /**
     * Sets the initial values of the spectro and match combo boxes
     */
    private void populateCombos() {
        String[] spectros = new String[0]; // Create an empty spectro string
        try { // Try to get the spectros
            // If the device library cannot load, spectros stays empty and the combo only offers
            // "None".
            spectros = Spectro.queryTypes();
        } catch (UnsatisfiedLinkError e) { // Log unsatisfied library link error
            DeviceRegistry.LOGGER.error("device_util link error", e);
        } catch (Exception e) { // Log all other exceptions
            DeviceRegistry.LOGGER.error(
                "Failed to get spectro types from device library");
        }
        // First item in the spectro combo box is "None"
        spectroCombo.addItem("None");
        // Add all of the spectros to the combo box
        for (int i = 0; i < spectros.length; i++) {
            spectroCombo.addItem(spectros[i]);
        }

        // Set the spectro combo to the spectro type info in the header
        String spectroType = getFieldValue("Spectro Type");
        // If the header had Spectro Type info, set the selected spectro
        // to the found item, or else set it to "None"
        if(spectroType.length() > 0) {
            // If the header names a type the device library did not report, setSelectedItem leaves
            // the selection unchanged, which is "None", the first item added.
            spectroCombo.setSelectedItem(spectroType);
        } else {
            spectroCombo.setSelectedItem("None");
        }

        try {
            // Populate all of the matches into the dialog
            DataSet matches = DatabaseClient.getServerInstance().getMatches();
            String cAttrs; // ichr profile name
            String pAttrs; // tchr profile name
            MatchComboItem comboItem; // Combo Box Data Object

            // Go through all of the matches
            for(int i = 0; i < matches.getRowCount(); i++) {
                // Get the ichr name
                cAttrs = (String)matches.getValueAt(i, "ichr");
                // Get the tchr name
                pAttrs = (String)matches.getValueAt(i, "tchr");
                // If either of the two profiles relate to our target
                // porfile, add it to the combo box
                if(profile.equals(cAttrs) || profile.equals(pAttrs)) {
                    String col0 = (String)matches.getValueAt(i, "match");
                    String col1 = (String)matches.getValueAt(i, "printer_inst_key");
                    String col2 = (String)matches.getValueAt(i, "color_set_inst_key");
                    matchCombo.addItem(new MatchComboItem(col0, col1, col2));
                }
            }
            // Set the current index to 0 for info on screen to be synchronized
            matchCombo.setSelectedIndex(0);
        } catch (Exception e) {
            ColorManager.LOGGER.error(
                "Failed to get matches from the database.", e);
        }
    }

    /**
     * This method is responsibale for showing the dialog that holds the
     * information about the selected target.
     */
    private void showDialog() {
        // Construct the dialog and modify it considerably
        dialog = new JDialog(ColorManager.getColorManager(),
            new StringBuffer(String.valueOf(profile))
                 .append(" Information")
                 .toString(), true);
        // Add the contents to the dialog and give it some size
        dialog.getContentPane().add(BoxUtil.alignTop((JComponent[]) new JComponent[]{
                                                         createFields(),
                                                         new JSeparator(),
                                                         createButtons() },
                                                     10, 5));
        // Set the size and listen for window closing events
        dialog.setSize(650, 550);
        // This duplicates DISPOSE_ON_CLOSE set below; disposing twice is harmless.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                dialog.dispose();
            }
        });
        // Display the dialog in the middle of the application user interface
        dialog.setLocationRelativeTo(ColorManager.getColorManager());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }

    /**
     * This method updates the header with the values specified by the user.
     */
    private void updateHeader() {
        // Temp objects
        StringBuffer sb = new StringBuffer("Header Version 1.0\n");
        String key;
        JTextField tF;
        // Only fields that had a text field are written. Any other header line apart from the
        // spectro type and comments is dropped when the header is rewritten.
        Iterator it = textFields.keySet().iterator();

        // Append the information to sb
        while(it.hasNext()) {
            key = (String)it.next();
            tF = (JTextField)textFields.get(key);
            sb.append(key)
              .append(": ")
              .append(tF.getText().trim())
              .append("\n");
        }
        // Spectro
        String value = (String)spectroCombo.getSelectedItem();
        // "None" is written as an empty value, so re-reading the header gives length 0 and the
        // combo goes back to "None".
        sb.append("Spectro Type: ")
              .append(value.equals("None") ? "" : value)
              .append("\n");

        // Comments
        sb.append("\nComments:\n").append(commentText.getText());

        // Set the file header
        ColorUtil.setProfileHeader(FileUtilities.getNormalizedPath(
                                       ServerProps.TargetClassesPath, chrFile),
                                   sb.toString());
    }

    //////////////////////////////////////////////////////////////////////////////
    //                  Extended Sub Class/Inner Class Definition               //
    //////////////////////////////////////////////////////////////////////////////
    class MatchComboItem {

        // Private objects
        String matchName;
        String printInstKey;
        String colorSetInstKey;

        /**
         * Constructor
         * 
         * @param col0 the match name
         * @param col1 the printer inst key
         * @param col2 the color set instance key
         */
        public MatchComboItem(String col0, String col1, String col2) {
            this.matchName = col0;
            this.printInstKey = col1;
            this.colorSetInstKey = col2;
        }

        /**
         * Get the label information for the MatchComboItem
         * 
         * @return the label information for the MatchComboItem
         */
        public String getLabelInfo() {
            // For keys "P1" and "C2" this gives "P1 - C2"; a null key prints as "null".
            StringBuffer sb = new StringBuffer();
            sb.append(printInstKey)
              .append(" - ")
              .append(colorSetInstKey);
            return sb.toString();
        }

        /**
         * Used to display the combo box display
         * 
         * @return the match name
         */
        public String toString() {
            return this.matchName;
        }
    }
    //////////////////////////////////////////////////////////////////////////////
    //          End of Sub Class/Inner Class Definition                     //
    //////////////////////////////////////////////////////////////////////////////
}
