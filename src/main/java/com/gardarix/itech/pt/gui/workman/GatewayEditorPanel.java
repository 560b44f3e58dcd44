/*
 * Swing editor for the server's gateway templates: a list of external gateway names on the left
 * and, on the right, a CardLayout showing either the print-gateway tabs or the import-gateway
 * tabs. The layout is built first, then initialize loads gateways, printers and custom strips from
 * the server and subscribes to gateway add, delete and update events. Selecting a name runs
 * setOptions and setGatewayOptions, which copy the stored Job template into the controls, and most
 * control listeners then enable Save as an unsaved-changes flag. Saving checks share names,
 * rebuilds a Job with stagePrintJob or stageImportJob and adds or updates it on the server, while
 * newGatewayName marks a gateway that is configured but not yet saved. The printer, output type
 * and match combos form a chain in which each selection reloads the next, and finish stops their
 * data sets from auto-refreshing.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.DoubleDocument;
import com.gardarix.itech.pt.gui.util.ExampleFileFilter;
import com.gardarix.itech.pt.gui.widget.ComboBoxItem;
import com.gardarix.itech.pt.gui.widget.GatewaySelector;
import com.gardarix.itech.pt.gui.widget.ImageLabelSettingsEditor;
import com.gardarix.itech.pt.gui.widget.ListSelectionDialog;
import com.gardarix.itech.pt.gui.widget.TilingTemplateViewer;
import com.gardarix.itech.pt.gui.widget.TitledList;
import com.gardarix.itech.pt.gui.widget.TransmissionManager;
import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;
import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.gw.GatewayUtilitiesClient;
import com.gardarix.itech.pt.gw.ImportGateway;
import com.gardarix.itech.pt.gw.PrintGateway;
import com.gardarix.itech.pt.gw.event.GatewayAdapter;
import com.gardarix.itech.pt.gw.event.GatewayEvent;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.GatewayInfo;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Path;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.io.job.UserSetting;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.PrinterPropertiesDialog;
import com.gardarix.itech.pt.printer.PrinterPropertiesEditor;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.FileAccess;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.tiling.TilingTemplateLoadingPolicy;
import com.gardarix.itech.pt.util.AnnotationChooser;
import com.gardarix.itech.pt.util.ControlStripChooser;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.ImageStripChooser;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GatewayEditorPanel extends JPanel
{
    /**
     * Every gateway the server returned on the last loadGateways call, internal ones included;
     * getGateway searches it by name, while the list model holds only the external names.
     */
    private List gateways;
    private JFrame owner;
    /**
     * Holds two cards keyed by the class names of ImportGateway and PrintGateway;
     * setGatewayOptions shows a card by gateway.getClass().getName(), and the two setDefault
     * methods show one by constant.
     */
    private JPanel editsPanel;
    // ****************************************
    //   Print Edits Controls
    // ****************************************
    private JTabbedPane printEditsTabs;
    private JTabbedPane importEditsTabs;
    /**
     * Holds gateway names as Strings, not Gateway objects, so every handler casts the selected
     * value and resolves it through getGateway.
     */
    JList gatewayList;
    /**
     * Serves as the panel's unsaved-changes flag: almost every control listener enables it, while
     * setOptions and a successful saveGateway disable it.
     */
    JButton saveButton;
    private JButton saveAsButton;
    private JButton deleteButton;
    /**
     * Enabled by setOptions only while a gateway is selected.
     */
    private JButton sendButton;
    /**
     * Both New buttons are disabled while a new gateway is pending and enabled again by setOptions
     * or by a successful save.
     */
    private JButton specifyNewPrintButton;
    private JButton specifyNewImportButton;
    // Printer Controls
    JComboBox printerCombo;
    JComboBox colorSetCombo;
    private JComboBox matchCombo;
    /**
     * Media width and height are entered in the unit named by unitsLabel and converted to
     * millimeters when a template is staged.
     */
    JTextField mediaXText;
    JTextField mediaYText;
    private JButton configPrinterButton;
    /**
     * Shared by the Configure dialog and by loadMatches, which loads the properties of the
     * selected printer and output type; stagePrintJob reads its settings and its color set and
     * printer type flags.
     */
    PrinterPropertiesEditor printerPropsEditor;
    /**
     * The titled borders are kept as fields so their titles can later be changed to include the
     * gateway name after the boxes are built.
     */
    private TitledBorder printerOptionsBorder = BorderFactory.createTitledBorder("Printer Options");
    // Rules Controls
    private JTextField pDescription;
    private JSpinner coverageSpinner;
    private JSpinner waitSpinner;
    private JSpinner numImagesSpinner;
    private JSpinner pStableSecondsSpinner;
    private TitledBorder gatewayOptionsBorder = BorderFactory.createTitledBorder("Gateway Options");
    // General Controls
    private JComboBox layoutCombo;
    private JComboBox rotationCombo;
    private JSpinner horizSpaceSpinner;
    private JSpinner vertSpaceSpinner;
    private JSpinner horizBorderSpinner;
    private JSpinner vertBorderSpinner;
    private JSpinner copiesSpinner;
    private JCheckBox mirrorCheck;
    private JCheckBox embeddedCheck;
    private TitledBorder jobOptionsBorder = BorderFactory.createTitledBorder("Job Options");
    // Strip Controls
    private JCheckBox controlStripCheck;
    private JCheckBox imageStripCheck;
    private JCheckBox imageLabelCheck;
    private JCheckBox customStripCheck;
    private JComboBox customStripCombo;
    private TitledBorder stripOptionsBorder = BorderFactory.createTitledBorder("Strip Options");
    // Tiling Controls
    private JCheckBox autoRotateCheck;
    private JCheckBox autoScaleCheck;
    private JCheckBox autoGenerateCheck;
    private JCheckBox noneCheck;
    private JButton loadTemplateButton;
    JButton viewTemplateButton;
    private GatewaySelector gatewaySelector;
    /**
     * Its text is the current measurement unit and is the source unit for every conversion to and
     * from millimeters, so it must only change after the values have been converted, as the units
     * listener in createTilingLayout does.
     */
    JLabel unitsLabel = new JLabel(ScaleAppearance.getUnits());
    
    /**
     * Shows load or validation failures below the editor; setOptions clears it on each selection
     * change.
     */
    private JLabel errorLabel = new JLabel();

    // Tiling info of selected tiling template
    JLabel templateNameLabel = new JLabel();
    /**
     * One final instance changed in place: loading a template, reading a stored gateway, switching
     * to AutoLayout and the new-gateway defaults all reset its name, tiling info and crops, and
     * stageTilingInfo and stageCrops read them back when saving.
     */
    final TilingTemplate tilingTemplate = new TilingTemplate("");
    /**
     * Its three flags mirror the Auto-Rotate, Auto-Scale and Auto-Generate checkboxes and start
     * false, matching the None choice.
     */
    private final TilingTemplateLoadingPolicy tilingTemplatePolicy = new TilingTemplateLoadingPolicy(false, false, false);
    private TitledBorder tilingOptionsBorder = BorderFactory.createTitledBorder("Tiling Options");
    // Import Edits Controls
    private JLabel importPathLabel;
    private JTextField iDescription;
    private JCheckBox overwriteCheck;
    private JSpinner iStableSecondsSpinner;
    private TitledBorder importOptionsBorder = BorderFactory.createTitledBorder("General Options");
    // Print Sharing Controls
    JCheckBox pGatewayPrinterCheck;
    JTextField pGatewayPrinterText;
    JCheckBox pSharedPrinterCheck;
    JTextField pSharedPrinterText;
    JCheckBox pSharedFolderCheck;
    JTextField pSharedFolderText;
    private TitledBorder pSharingOptionsBorder = BorderFactory.createTitledBorder("Sharing Options");
    // Import Sharing Controls
    JCheckBox iGatewayPrinterCheck;
    JTextField iGatewayPrinterText;
    JCheckBox iSharedPrinterCheck;
    JTextField iSharedPrinterText;
    JCheckBox iSharedFolderCheck;
    JTextField iSharedFolderText;    
    private TitledBorder iSharingOptionsBorder = BorderFactory.createTitledBorder("Sharing Options");
    
    /**
     * Preferences store holding the last chosen image path and the last selected gateway under the
     * two keys below.
     */
    private final PropertyManager MANAGER = PropertyManager.getInstance();
    private static final String LAST_DIRECTORY_KEY = "SendToGateway.lastDirectory";
    private static final String LAST_GATEWAY_KEY = "SendToGateway.lastGateway";
    // List of image label annotations
    private List annotations = new ArrayList(ImageLabelFields.getGatewayImageLabelFields().size());
    // Custom Text for image label
    private String customText = "";
    
    /**
     * Non-empty only between choosing a name with a New button or Save As and a successful save;
     * while set, Save and the name checks use it instead of the list selection. newGatewayType
     * holds Print, Import or an empty string alongside it.
     */
    String newGatewayName = "";
    String newGatewayType = "";
    
    // Constructor of the editor panel
    public GatewayEditorPanel(JFrame owner) throws Exception
    {
       // createLayout must run before initialize, because initialize fills the list and combos
       // that the layout creates; any server failure in either step propagates out of the
       // constructor.
       this.owner = owner;
       // Setup the gui
       add(createLayout());
       // Initialize the gui
       initialize();
    }
    
    /**
     * Returns a horizontal row with the first component at the left edge and the second pushed to
     * the right edge by glue, the pattern used for every label and control pair.
     */
    private Box alignEdges(JComponent left, JComponent right)
    {
        Box box = Box.createHorizontalBox();
        box.add(left); box.add(Box.createGlue()); box.add(right);
        return box;
    }
    
    final void configPrinter()
    {
       // Reads the keys of the selected printer and output type rows and hands them, with the
       // panel's own properties editor, to the dialog, so settings changed there are the ones
       // stagePrintJob later stages. Either key is null when its combo has no selection.
       String printerInstKey = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("printer_inst_key");
        String colorSetInstKey = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("color_set_inst_key");
        PrinterPropertiesDialog printerPropsDialog = new PrinterPropertiesDialog(owner, printerPropsEditor);
        printerPropsDialog.setPrinterInstance(printerInstKey);
        printerPropsDialog.setOutputType(colorSetInstKey);
        printerPropsDialog.setLocationRelativeTo(owner);
        printerPropsDialog.setVisible(true);
    }
    
    /**
    * Helper method to create ComboBoxItem from Gateway object
    *
    * @param gateway the gateway for which to create a ComboBoxItem
    *
    * @return a gateway selector ComboBoxItem
    */
    public static ComboBoxItem createComboBoxItem(Gateway gateway)
    {
        // The item is always returned, so gateways that cannot be used still appear in the
        // selector but disabled, with a tooltip giving the reason.
        ComboBoxItem result = new ComboBoxItem(gateway);
        
        // Disable if the gateway cannot be applied to the job
        boolean isProperGateway = isValidForGatewaySelector(gateway);
        result.setEnabled(isProperGateway);
        
        String tooltip = (isProperGateway) ? null : "You cannot use this Gateway for this job. It has a Non-Linear match or it is a Tiling Gateway.";
        result.setToolTipText(tooltip);
        
        return result;
    }
    
    /**
     * Builds a right-aligned field whose document is created with a range of 0 to Double.MAX_VALUE
     * and whose text starts at 0, so Double.parseDouble in the units listener and in stagePrintJob
     * has a number to read before the user types.
     */
    private JTextField createDoubleTextField()
    {
        JTextField field = new JTextField();
        field.setDocument(new DoubleDocument(0, Double.MAX_VALUE));
        field.setText("0");
        field.setAlignmentX(Box.RIGHT_ALIGNMENT);
        DefaultSizes.setTextFieldSize(field);
        
        return field;
    }
    
    /**
    * Creates an edits panel layout where the options to edit the selected gateway
    * can be specified.
    * 
    * @return a Box with edit layout
    * @exception Exception
    */
    private Box createEditLayout() throws Exception
    {
        // The card names are class names so setGatewayOptions can pick the card straight from the
        // selected gateway's class.
        editsPanel = new JPanel(new CardLayout());
        
        // Add tabs to the edits panel
        editsPanel.add(createImportEditLayout(), ImportGateway.class.getName());
        editsPanel.add(createPrintEditLayout(), PrintGateway.class.getName());
        
        specifyNewPrintButton = new JButton("New Print Gateway...");
        specifyNewPrintButton.setToolTipText("Configure a new print gateway");
        DefaultSizes.setButtonSize(specifyNewPrintButton, 160);
        specifyNewPrintButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // promptGatewayName returns a legalized name not already in the list, or null
                    // on cancel. The pending name and type are stored before
                    // setDefaultPrintOptions runs, because that method copies newGatewayName into
                    // the sharing fields, border titles and description. The list selection is
                    // left as it is, and a thrown exception is only logged.
                    String gatewayName = promptGatewayName();
                    // The name is null if cancel is pressed
                    if (gatewayName != null)
                    {
                        newGatewayType = "Print";
                        newGatewayName = gatewayName;
                        updateGatewaySelector();

                        errorLabel.setText("");

                        setDefaultPrintOptions();
                    }
                } 
                catch (Exception e)
                {
                    Gateway.LOGGER.error("Caught an error: ", e);
                }

            }
        });
        
        specifyNewImportButton = new JButton("New Import Gateway...");
        specifyNewImportButton.setToolTipText("Configure a new import gateway");
        DefaultSizes.setButtonSize(specifyNewImportButton, 160);
        specifyNewImportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {                
                try
                {
                    // Same flow as the print button, but ends in setDefaultImportOptions, which
                    // builds the import path and sharing names from newGatewayName.
                    String gatewayName = promptGatewayName();
                    // The name is null if cancel is pressed
                    if (gatewayName != null)
                    {
                        newGatewayType = "Import";
                        newGatewayName = gatewayName;
                        updateGatewaySelector();

                        errorLabel.setText("");

                        setDefaultImportOptions();
                    }
                } 
                catch (Exception e)
                {
                    Gateway.LOGGER.error("Caught an error: ", e);
                }
            }
        });
        
        Box box = BoxUtil.alignLeft(new JComponent[] {specifyNewPrintButton, specifyNewImportButton}, 0, 5);
        
        // Create the box, adding in all the elements
        return BoxUtil.alignTop(new JComponent[] {editsPanel, box}, 0, 5);
    }
    
    private GatewaySelector createGatewaySelector() throws Exception
    {
        // Fills the selector with every external gateway from the server, disabled where
        // isValidForGatewaySelector rejects it, and treats any change of choice as an unsaved
        // edit.
        GatewaySelector localGatewaySelector = new GatewaySelector(getValidGatewaySelectorComboItems());
        localGatewaySelector.addActionListenerForComboBox(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
                saveButton.setEnabled(true);
            }
        });
        return localGatewaySelector;
    }
    
    /**
    * Creates the a Box for the gateways list.
    * 
    * @return a Box for the gateways list.
    */
    private Box createGatewaysLayout()
    {
        // Builds the list inside a titled wrapper and keeps a reference to the inner JList, whose
        // model loadGateways casts to DefaultListModel.
        TitledList titledList = new TitledList("Gateways");
        gatewayList = titledList.getList();
        // The base call resets text, colours and font from the list for this row, so the italic
        // font derived afterwards applies to this row only. The gateway is looked up by name in
        // the gateways field on every repaint, and a name not found there renders normally.
        gatewayList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean hasFocusSet)
            {
                // Call the base method to insure proper layout
                super.getListCellRendererComponent(list, value, i, isSelected, hasFocusSet);

                // Set user defined gateways in Italics
                Gateway gateway = getGateway((String) value);
                if (gateway != null && gateway.getIsUserDefined())
                {
                    setFont(getFont().deriveFont(Font.ITALIC));
                }
                return this;
            }
        });
        gatewayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Events fired while the selection is still adjusting are skipped so setOptions runs once
        // per final change. The chosen name is saved under LAST_GATEWAY_KEY for loadGateways to
        // restore when nothing is selected, and a cleared selection stores an empty string.
        gatewayList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Continue if the list event was not adjusting
                if (e.getValueIsAdjusting())
                {
                    return;
                }
                try
                {
                    if (gatewayList.getSelectedIndex() != -1)
                    {
                        MANAGER.setProperty(LAST_GATEWAY_KEY, (String)gatewayList.getSelectedValue());
                    }
                    else
                    {
                        MANAGER.setProperty(LAST_GATEWAY_KEY, "");
                    }
                    
                    setOptions();
                    
                } catch (Exception ex)
                {
                    Gateway.LOGGER.error("An error occurred while trying to set the gateway options.", ex);
                }
            }
        });
              
        // Save button
        saveButton = new JButton("Save");
        saveButton.setToolTipText("Save changes to the selected gateway");
        DefaultSizes.setButtonSize(saveButton);
        // With no pending new gateway, the selected gateway is saved under its own name; its type
        // is Print only when the name resolves to a PrintGateway, so any other result, including a
        // name missing from the gateways field, saves as Import. Nothing happens when no gateway
        // is selected.
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                // The new gateway name is only set while a new gateway is being configured.
                if(newGatewayName.equals("") || newGatewayName == null)
                {
                    String gatewayName = (String) gatewayList.getSelectedValue();
                    if (gatewayName != null)
                    {
                        String gatewayType = "";                        
                        if (getGateway(gatewayName) instanceof PrintGateway)
                        {
                            gatewayType = "Print";
                        }
                        else
                        {
                            gatewayType = "Import";
                        }
                        saveGateway(gatewayName, gatewayType);    
                    }
                }
                else
                {
                    saveGateway(newGatewayName, newGatewayType);
                }
            }
        });
        
        // Save as button
        saveAsButton = new JButton("Save As...");
        saveAsButton.setToolTipText("Save changes as a new gateway");
        DefaultSizes.setButtonSize(saveAsButton);
        saveAsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveGatewayAs();
            }
        });
        
        // Delete button
        deleteButton = new JButton("Delete");
        deleteButton.setToolTipText("Delete the selected gateway");
        DefaultSizes.setButtonSize(deleteButton);
        // Deletes by the selected name; the list is not changed here but reloaded when the server
        // reports the deletion to the listener registered in initialize.
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                deleteGateway((String)gatewayList.getSelectedValue());
            }
        });
        
        Box buttonBox = BoxUtil.alignLeft(new JComponent[] {saveButton, saveAsButton, deleteButton}, 0, 5);
        
        // Add send button
        sendButton = new JButton("Send Image To...");
        sendButton.setToolTipText("Send an image to the selected gateway");
        DefaultSizes.setButtonSize(sendButton, 130);
        // Opens the file chooser and uploads each chosen file to the selected gateway on its own
        // background thread.
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                sendToGateway();
            }
        });
        
        Box sendBox = BoxUtil.alignHorizontalCenter(sendButton);
        
        // Create the box, adding in all the elements
        return BoxUtil.alignTop(new JComponent[] {titledList, buttonBox, sendBox}, 0, 5);
    }
    
    private Box createGeneralImportLayout()
    {
        // Starts with the bare gateway root path; setGatewayOptions and setDefaultImportOptions
        // append a slash and the gateway name.
        importPathLabel = new JLabel(ServerProps.GatewayPath);
        Box pathBox = alignEdges(new JLabel("Import Path:"), importPathLabel);
        pathBox.setToolTipText("Directory to which images are imported");
        
        iDescription = new JTextField();
        // Any key event, navigation keys included, marks the gateway as changed; the same
        // three-method listener is repeated on every text field of the panel.
        iDescription.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        DefaultSizes.setTextFieldSize(iDescription, 225);
        
        Box descriptionBox = alignEdges(new JLabel("Description:"), iDescription);
        descriptionBox.setToolTipText("Gateway description");
        
        overwriteCheck = new JCheckBox("Overwrite");
        overwriteCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            } 
            
        });
        Box overwriteBox = BoxUtil.alignLeft(overwriteCheck);
        overwriteBox.setToolTipText("Set whether or not images are overwritten");

        // Mixing the int start with double bounds selects SpinnerNumberModel's double constructor,
        // so the value is a Double; stageImportJob casts it to Double and truncates it with
        // intValue, and the setters pass Double values to match.
        iStableSecondsSpinner = new JSpinner(new SpinnerNumberModel(5, 0, Double.MAX_VALUE, 1));
        DefaultSizes.setSpinnerSize(iStableSecondsSpinner, 75);
        iStableSecondsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce)
            {
                saveButton.setEnabled(true);
            }
        });

        Box stableSecondsBox = alignEdges(new JLabel("Stable Seconds:"), iStableSecondsSpinner);
        stableSecondsBox.setToolTipText("Minimum number of seconds to wait after an image has become stable before sending it to the import folder");

        Box importBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {pathBox, descriptionBox, overwriteBox, stableSecondsBox}, 0, 0), 1);
        importBox.setBorder(importOptionsBorder);

        return importBox;
    }
    
    private Box createGeneralLayout()
    {
        // The two item strings are compared literally: the listener below and setGatewayOptions
        // test for Tiling, while stagePrintJob treats anything other than AutoLayout as tiling.
        layoutCombo = new JComboBox(new String[] {"AutoLayout", "Tiling"});
        DefaultSizes.setComboSize(layoutCombo);
        Box layoutBox = alignEdges(new JLabel("Image Layout:"), layoutCombo);
        layoutBox.setToolTipText("Select the type of layout for the job");
        layoutCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                // Tiling enables the template controls and the send-to gateway selector and
                // disables the AutoLayout-only rotation, image count, spacing, border, image strip
                // and custom strip controls; AutoLayout does the reverse.
                boolean selectTiling = layoutCombo.getSelectedItem().equals("Tiling");
                
                loadTemplateButton.setEnabled(selectTiling);
                // Viewing also needs loaded tiling info, so choosing Tiling with no template
                // loaded leaves the view button disabled.
                viewTemplateButton.setEnabled(selectTiling && tilingTemplate.getTilingInfo() != null);
                
                autoRotateCheck.setEnabled(selectTiling);
                autoScaleCheck.setEnabled(selectTiling);
                autoGenerateCheck.setEnabled(selectTiling);
                noneCheck.setEnabled(selectTiling);
                
                gatewaySelector.setEnabled(selectTiling);
                
                // Leaving Tiling discards the loaded template, so switching back to Tiling needs a
                // template to be loaded again.
                if (!selectTiling)
                {
                    templateNameLabel.setText("?");
                    tilingTemplate.setName("");
                    tilingTemplate.setTilingInfo(null);
                    tilingTemplate.setCrops(null);
                }
                
                rotationCombo.setEnabled(!selectTiling);
                numImagesSpinner.setEnabled(!selectTiling);
                horizSpaceSpinner.setEnabled(!selectTiling);
                vertSpaceSpinner.setEnabled(!selectTiling);
                horizBorderSpinner.setEnabled(!selectTiling);
                vertBorderSpinner.setEnabled(!selectTiling);
                imageStripCheck.setEnabled(!selectTiling);
                customStripCheck.setEnabled(!selectTiling);
                customStripCombo.setEnabled(!selectTiling);
                
                saveButton.setEnabled(true);
            }
        });
        
        // The item order is an index contract: when staging, 0 sets allowRotate, 2 rotates
        // clockwise and 3 counter-clockwise, and 1 sets none of them; setGatewayOptions selects
        // the same indices when reading a template.
        rotationCombo = new JComboBox(new String[] {"Smart", "None", "Clockwise", "Counter-Clockwise"});
        DefaultSizes.setComboSize(rotationCombo);
        rotationCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        Box rotationBox = alignEdges(new JLabel("Image Rotation:"), rotationCombo);
        rotationBox.setToolTipText("Select the desired rotation for the images in the job");
        
        // Spacing and border values are shown in the current display unit and converted to
        // millimeters when staged; the double arguments make the value a Double, which the units
        // listener and stagePrintJob cast to.
        horizSpaceSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0, Double.MAX_VALUE, 0.1));
        DefaultSizes.setSpinnerSize(horizSpaceSpinner, 75);
        horizSpaceSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                saveButton.setEnabled(true);
            }
        });
        Box horizontalSpaceBox = alignEdges(new JLabel("Horizontal Image Spacing:"), horizSpaceSpinner);
        horizontalSpaceBox.setToolTipText("Set the horizontal spacing between images");
        
        vertSpaceSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0, Double.MAX_VALUE, 0.1));
        DefaultSizes.setSpinnerSize(vertSpaceSpinner, 75);
        vertSpaceSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                saveButton.setEnabled(true);
            }
        });
        Box verticalSpaceBox = alignEdges(new JLabel("Vertical Image Spacing:"), vertSpaceSpinner);
        verticalSpaceBox.setToolTipText("Set the vertical spacing between images");
        
        horizBorderSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0, Double.MAX_VALUE, 0.1));
        DefaultSizes.setSpinnerSize(horizBorderSpinner, 75);
        horizBorderSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                saveButton.setEnabled(true);
            }
        });
        Box horizontalBorderBox = alignEdges(new JLabel("Horizontal Border:"), horizBorderSpinner);
        horizontalBorderBox.setToolTipText("Set the horizontal size of the border");
        
        vertBorderSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0, Double.MAX_VALUE, 0.1));
        DefaultSizes.setSpinnerSize(vertBorderSpinner, 75);
        vertBorderSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                saveButton.setEnabled(true);
            }
        });
        Box verticalBorderBox = alignEdges(new JLabel("Vertical Border:"), vertBorderSpinner);
        verticalBorderBox.setToolTipText("Set the vertical size of the border");
        
        // All-int arguments make the value an Integer, cast as such by stagePageInfos; at least
        // one copy is required.
        copiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        DefaultSizes.setSpinnerSize(copiesSpinner, 75);
        copiesSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                saveButton.setEnabled(true);
            }
        });
        Box copiesBox = alignEdges(new JLabel("Copies:"), copiesSpinner);
        copiesBox.setToolTipText("Set the number of copies to be printer");
        
        mirrorCheck = new JCheckBox("Mirror Print");
        mirrorCheck.setToolTipText("Print a reverse mirrored version of the job");
        mirrorCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box mirrorBox = BoxUtil.alignLeft(mirrorCheck);
        
        embeddedCheck = new JCheckBox("Use Embedded Profile");
        
        Box jobBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {layoutBox, rotationBox, horizontalSpaceBox, 
           verticalSpaceBox, horizontalBorderBox, verticalBorderBox, copiesBox, mirrorBox}, 0, 0), 1);
        jobBox.setBorder(jobOptionsBorder);
        
        return jobBox;
    }
    
    private JPanel createImageLabelPanel()
    {
        // Row holding the Image Label checkbox and a small magnifier button, fixed to 225 by 25
        // pixels by setPanelSize.
        JPanel imageLabelPanel = new JPanel();
        imageLabelPanel.setLayout(new BoxLayout(imageLabelPanel, BoxLayout.X_AXIS));
        setPanelSize(imageLabelPanel);
        
        final JButton magnifierButton = new JButton(Icon.getIcon("16/round/magnifier_orange.gif"));
        magnifierButton.setPressedIcon(Icon.getIcon("16/round/pressed/magnifier_orange.gif"));
        magnifierButton.setBorderPainted(false);
        magnifierButton.setFocusPainted(false);
        magnifierButton.setContentAreaFilled(false);
        magnifierButton.setToolTipText("View Image Label Fields");
        magnifierButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                // The settings editor keeps its choices under the GatewayImageLabelFields key, not
                // in this panel, so Save is enabled right after it is shown whether or not
                // anything changed.
                showImageLabelDialog();
                saveButton.setEnabled(true);
            }
        });
        
        // The fixed 16 by 16 size matches the 16-pixel icon so the borderless button takes no
        // extra room in the row.
        Dimension size = new Dimension(16, 16);
        magnifierButton.setPreferredSize(size);
        magnifierButton.setMaximumSize(size);
        magnifierButton.setMinimumSize(size);
        
        imageLabelCheck = new JCheckBox("Image Label");
        imageLabelCheck.setToolTipText("Print an image label with the job containing specified information");
        imageLabelCheck.setPreferredSize(new Dimension(100, 25));
        imageLabelCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                saveButton.setEnabled(true);
            }
        });
        
        imageLabelPanel.add(imageLabelCheck);
        imageLabelPanel.add(Box.createHorizontalStrut(5));
        imageLabelPanel.add(magnifierButton);
        imageLabelPanel.add(Box.createHorizontalGlue());
        
        return imageLabelPanel;
    }
    
    /**
    * Creates a layout with general and sharing import edit options.
    * 
    * @return a tabbed pane with layout for general and sharing import edits.
    */
    private JTabbedPane createImportEditLayout()
    {
        importEditsTabs = new JTabbedPane();
        
        // Add tabs to the import edits tabbed pane
        importEditsTabs.addTab("General", null, createGeneralImportLayout(), "General Options");
        importEditsTabs.addTab("Sharing", null, createImportSharingLayout(), "Sharing Options");

        return importEditsTabs;
    }
    
    private Box createImportSharingLayout()
    {
        // Checking or unchecking a sharing box resets its name field to the selected gateway name,
        // replacing any edited text, and makes the field editable only while checked.
        iGatewayPrinterCheck = new JCheckBox();
        iGatewayPrinterCheck.setToolTipText("Associate a local printer with this gateway");
        iGatewayPrinterCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                boolean isSelected = iGatewayPrinterCheck.isSelected();
                iGatewayPrinterText.setText((String) gatewayList.getSelectedValue());
                iGatewayPrinterText.setEnabled(isSelected);
                saveButton.setEnabled(true);
            }
        });
        
        iGatewayPrinterText = new JTextField();
        iGatewayPrinterText.setToolTipText("Set the name of the local printer associated with this gateway");
        DefaultSizes.setTextFieldSize(iGatewayPrinterText);
        iGatewayPrinterText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box importPrinterLabelBox = BoxUtil.alignLeft(new JLabel("Local Printer Name:"));
        Box importPrinterBox = BoxUtil.alignLeft(new Component[] {iGatewayPrinterCheck, iGatewayPrinterText}, 0, 5);
        Box importRuleBox = BoxUtil.alignTop(new Component[] {importPrinterLabelBox, importPrinterBox}, 0, 2);

        iSharedPrinterCheck = new JCheckBox();
        iSharedPrinterCheck.setToolTipText("Associate a shared printer with this gateway");
        iSharedPrinterCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                boolean isSelected = iSharedPrinterCheck.isSelected();
                iSharedPrinterText.setText((String) gatewayList.getSelectedValue());
                iSharedPrinterText.setEnabled(isSelected);
                saveButton.setEnabled(true);
            }
        });
        
        iSharedPrinterText = new JTextField();
        iSharedPrinterText.setToolTipText("Set the name of the shared printer associated with this gateway");
        DefaultSizes.setTextFieldSize(iSharedPrinterText);
        iSharedPrinterText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box importSharedPrinterLabelBox = BoxUtil.alignLeft(new JLabel("Shared Printer Name:"));
        Box importSharedPrinterBox = BoxUtil.alignLeft(new Component[] {iSharedPrinterCheck, iSharedPrinterText}, 0, 5);
        Box importSharedPrinterRuleBox = BoxUtil.alignTop(new Component[] {importSharedPrinterLabelBox, importSharedPrinterBox}, 0, 0);

        iSharedFolderCheck = new JCheckBox();
        iSharedFolderCheck.setToolTipText("Associate a shared folder with this gateway");
        iSharedFolderCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                boolean isSelected = iSharedFolderCheck.isSelected();
                // Shared folder names default to the gateway name followed by Drop; for a gateway
                // named Proofs the field becomes ProofsDrop.
                iSharedFolderText.setText((String) gatewayList.getSelectedValue() + "Drop");
                iSharedFolderText.setEnabled(isSelected);
                saveButton.setEnabled(true);
            }
        });
        
        iSharedFolderText = new JTextField();
        iSharedFolderText.setToolTipText("Set the name of the shared folder associated with this gateway");
        DefaultSizes.setTextFieldSize(iSharedFolderText);
        iSharedFolderText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box importSharedFolderLabelBox = BoxUtil.alignLeft(new JLabel("Shared Folder Name:"));
        Box importSharedFolderBox = BoxUtil.alignLeft(new Component[] {iSharedFolderCheck, iSharedFolderText}, 0, 5);
        Box importSharedFolderRuleBox = BoxUtil.alignTop(new Component[] {importSharedFolderLabelBox, importSharedFolderBox}, 0, 2);
        
        Box importSharingBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {importRuleBox, importSharedPrinterRuleBox,
            importSharedFolderRuleBox}, 0, 0), 1);
        importSharingBox.setBorder(iSharingOptionsBorder);

        return importSharingBox;
    }
    
    private JLabel createLabel(String text)
    {
        // Shortcut for a label 100 pixels wide.
        return createLabel(text, 100);
    }
    
    private JLabel createLabel(String text, int labelWidth)
    {
        JLabel label = new JLabel(text);
        DefaultSizes.setLabelSize(label, labelWidth);
        return label;
    }
    
    private Box createLayout() throws Exception
    {
        // Bold so load and validation errors stand out under the editor.
        errorLabel.setFont((errorLabel.getFont().deriveFont(Font.BOLD)));
        
        // Gateway list on the left and the edit cards on the right, 20 pixels apart, with the
        // error label in its own row below.
        Box layoutBox = BoxUtil.alignLeft(new JComponent[] {createGatewaysLayout(), createEditLayout()}, 0, 20);
        return BoxUtil.alignTop(new JComponent[] {layoutBox, BoxUtil.alignLeft(errorLabel)}, 0, 20);
    }
    
    /**
    * Creates a layout with printer, rules, general, strip, sharing and tiling edit tabs.
    * 
    * @return a tabbed pane with layout for printer, rules, general, strip, sharing and tiling edits.
    */
    private JTabbedPane createPrintEditLayout() throws Exception
    {
        // Tabs are built in this order, and listeners in the Job tab touch controls that only the
        // later Strip and Tiling tabs create, so none of those listeners may fire before this
        // method returns.
        printEditsTabs = new JTabbedPane();
        
        // Add tabs to the print edits tabbed pane
        printEditsTabs.addTab("Printer", null, createPrinterLayout(), "Printer Options");
        printEditsTabs.addTab("Gateway", null, createRulesLayout(), "Gateway Options");
        printEditsTabs.addTab("Job", null, createGeneralLayout(), "Job Options");
        printEditsTabs.addTab("Strip", null, createStripLayout(), "Strip Options");
        printEditsTabs.addTab("Sharing", null, createPrintSharingLayout(), "Sharing Options");
        printEditsTabs.addTab("Tiling", null, createTilingLayout(), "Tiling Options");

        return printEditsTabs;
    }
    
    private Box createPrintSharingLayout()
    {
        // Print-side twin of createImportSharingLayout, with identical behavior on the p-prefixed
        // controls.
        pGatewayPrinterCheck = new JCheckBox();
        pGatewayPrinterCheck.setToolTipText("Associate a local printer with this gateway");
        pGatewayPrinterCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                boolean isSelected = pGatewayPrinterCheck.isSelected();
                pGatewayPrinterText.setText((String) gatewayList.getSelectedValue());
                pGatewayPrinterText.setEnabled(isSelected);
                saveButton.setEnabled(true);
            }
        });
        
        pGatewayPrinterText = new JTextField();
        pGatewayPrinterText.setToolTipText("Set the name of the local printer associated with this gateway");
        DefaultSizes.setTextFieldSize(pGatewayPrinterText);
        pGatewayPrinterText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box printerLabelBox = BoxUtil.alignLeft(new JLabel("Local Printer Name:"));
        Box printerBox = BoxUtil.alignLeft(new Component[] {pGatewayPrinterCheck, pGatewayPrinterText}, 0, 5);
        Box printerRuleBox = BoxUtil.alignTop(new Component[] {printerLabelBox, printerBox}, 0, 2);

        pSharedPrinterCheck = new JCheckBox();
        pSharedPrinterCheck.setToolTipText("Associate a shared printer with this gateway");
        pSharedPrinterCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                boolean isSelected = pSharedPrinterCheck.isSelected();
                pSharedPrinterText.setText((String) gatewayList.getSelectedValue());
                pSharedPrinterText.setEnabled(isSelected);
                saveButton.setEnabled(true);
            }
        });
        
        pSharedPrinterText = new JTextField();
        pSharedPrinterText.setToolTipText("Set the name of the shared printer associated with this gateway");
        DefaultSizes.setTextFieldSize(pSharedPrinterText);
        pSharedPrinterText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box sharedPrinterLabelBox = BoxUtil.alignLeft(new JLabel("Shared Printer Name:"));
        Box sharedPrinterBox = BoxUtil.alignLeft(new Component[] {pSharedPrinterCheck, pSharedPrinterText}, 0, 5);
        Box sharedPrinterRuleBox = BoxUtil.alignTop(new Component[] {sharedPrinterLabelBox, sharedPrinterBox}, 0, 0);

        pSharedFolderCheck = new JCheckBox();
        pSharedFolderCheck.setToolTipText("Associate a shared folder with this gateway");
        pSharedFolderCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                boolean isSelected = pSharedFolderCheck.isSelected();
                pSharedFolderText.setText((String) gatewayList.getSelectedValue() + "Drop");
                pSharedFolderText.setEnabled(isSelected);
                saveButton.setEnabled(true);
            }
        });
        
        pSharedFolderText = new JTextField();
        pSharedFolderText.setToolTipText("Set the name of the shared folder associated with this gateway");
        DefaultSizes.setTextFieldSize(pSharedFolderText);
        pSharedFolderText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        
        Box sharedFolderLabelBox = BoxUtil.alignLeft(new JLabel("Shared Folder Name:"));
        Box sharedFolderBox = BoxUtil.alignLeft(new Component[] {pSharedFolderCheck, pSharedFolderText}, 0, 5);
        Box sharedFolderRuleBox = BoxUtil.alignTop(new Component[] {sharedFolderLabelBox, sharedFolderBox}, 0, 2);
        
        Box printSharingBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {printerRuleBox, sharedPrinterRuleBox,
            sharedFolderRuleBox}, 0, 0), 1);
        printSharingBox.setBorder(pSharingOptionsBorder);

        return printSharingBox;
    }
    
    /**
    * Creates a panel layout which configuring properties of the printer to which the images in the job will be
    * printed
    * 
    * @return a panel with printer layout
    */
    private Box createPrinterLayout()
    {
        // Printer
        printerCombo = new JComboBox(new DataSetComboBoxModel("printer_inst_name"));
        DefaultSizes.setComboSize(printerCombo, 200);
        // A new printer reloads its output types; loadColorSets then selects a row, which fires
        // the output type combo's listener and so reloads the matches as well.
        printerCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    loadColorSets();
                    saveButton.setEnabled(true);
                } catch (Exception exception)
                {
                    // The output types keep their previous contents
                }
            }
        });
        
        Box printerBox = alignEdges(new JLabel("Printer:"), printerCombo);
        printerBox.setToolTipText("Select the printer on which to print the job");
        
        // Printer Properties Editor
        printerPropsEditor = new PrinterPropertiesEditor(true, false, false);

        // Output Type
        colorSetCombo = new JComboBox(new DataSetComboBoxModel("color_set_inst_name"));
        DefaultSizes.setComboSize(colorSetCombo, 200);
        // A new output type reloads the matches and, through loadMatches, the printer properties
        // for the printer and output type pair.
        colorSetCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    loadMatches();
                    saveButton.setEnabled(true);
                } catch (Exception exception)
                {
                    // The matches keep their previous contents
                }
            }
        });

        Box outputBox = alignEdges(new JLabel("Output Type:"), colorSetCombo);
        outputBox.setToolTipText("Set the output type to be used for the job");

        // Match
        matchCombo = new JComboBox(new DataSetComboBoxModel("match"));
        DefaultSizes.setComboSize(matchCombo, 200);
        matchCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            }
        });

        Box matchBox = alignEdges(new JLabel("Match:"), matchCombo);
        matchBox.setToolTipText("Set the color match to be used for the job");

        // Media X & Y
        mediaXText = createDoubleTextField();
        mediaXText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });

        mediaYText = createDoubleTextField();
        mediaYText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });

        Box mediaXBox = alignEdges(new JLabel("Media Width:"), mediaXText);
        mediaXBox.setToolTipText("Width of the canvas in which to arrange to the images");
        Box mediaYBox = alignEdges(new JLabel("Media Height:"), mediaYText);
        mediaYBox.setToolTipText("Height of the canvas in which to arrange the images");

        // Configure printer Button
        configPrinterButton = new JButton("Configure...");
        configPrinterButton.setToolTipText("Configure the printer settings for the gateway");
        DefaultSizes.setButtonSize(configPrinterButton, 100);
        configPrinterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    configPrinter();
                    saveButton.setEnabled(true);
                } catch (Exception exception)
                {
                    // The printer settings stay unchanged
                }
            }
        });
        Box buttonBox = BoxUtil.alignRight(configPrinterButton);

        Box printerOptionsBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {printerBox, outputBox,
            matchBox, mediaXBox, mediaYBox, buttonBox}, 0, 0), 1);
        printerOptionsBox.setBorder(printerOptionsBorder);

        return printerOptionsBox;
    }
    
    private Box createRulesLayout()
    {
        // Description
        pDescription = new JTextField();
        pDescription.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
            public void keyReleased(KeyEvent event)
            {
                saveButton.setEnabled(true);
            } 
            public void keyTyped(KeyEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        DefaultSizes.setTextFieldSize(pDescription, 225);
        
        Box descriptionBox = alignEdges(new JLabel("Description:"), pDescription);
        descriptionBox.setToolTipText("Gateway description");

        // Coverage
        coverageSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 100, 1));
        DefaultSizes.setSpinnerSize(coverageSpinner, 75);
        coverageSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce)
            {
                saveButton.setEnabled(true);
            }
        });

        Box coverageBox = alignEdges(new JLabel("Coverage(%):"), coverageSpinner);
        coverageBox.setToolTipText("Minimum percentage of the media to be covered before printing the job");

        // Wait minutes
        waitSpinner = new JSpinner(new SpinnerNumberModel(10, 1, Integer.MAX_VALUE, 5));
        DefaultSizes.setSpinnerSize(waitSpinner, 75);
        waitSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce)
            {
                saveButton.setEnabled(true);
            }
        });

        Box waitBox = alignEdges(new JLabel("Wait Time(min):"), waitSpinner);
        waitBox.setToolTipText("Minimum number of minutes to wait since last change before printing the job");

        // Number of images
        numImagesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        DefaultSizes.setSpinnerSize(numImagesSpinner, 75);
        numImagesSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce)
            {
                saveButton.setEnabled(true);
            }
        });

        Box numImagesBox = alignEdges(new JLabel("Number of Images:"), numImagesSpinner);
        numImagesBox.setToolTipText("Minimum number of images to be included before printing the job");

        // Stable seconds
        pStableSecondsSpinner = new JSpinner(new SpinnerNumberModel(5, 0, Double.MAX_VALUE, 1));
        DefaultSizes.setSpinnerSize(pStableSecondsSpinner, 75);
        pStableSecondsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce)
            {
                saveButton.setEnabled(true);
            }
        });

        Box stableSecondsBox = alignEdges(new JLabel("Stable Seconds:"), pStableSecondsSpinner);
        stableSecondsBox.setToolTipText("Minimum number of seconds to wait after a job has become stable before sending it to the printer");

        Box rulesBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {descriptionBox, coverageBox, waitBox, numImagesBox, stableSecondsBox}, 0, 0), 1);
        rulesBox.setBorder(gatewayOptionsBorder);

        return rulesBox;
    }
    
    private Box createStripLayout()
    {
        // When checked, stageStrips adds the control strip as a second image in the job rather
        // than as a strip of the main image.
        controlStripCheck = new JCheckBox("Control Strip");
        controlStripCheck.setToolTipText("Print a control strip with the job");
        controlStripCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        Box controlStripBox = BoxUtil.alignLeft(controlStripCheck);

        // When checked, stageStrips chooses the image strip file from the printer model, printer
        // type and selected match row.
        imageStripCheck = new JCheckBox("Image Strip");
        imageStripCheck.setToolTipText("Print an image strip for each image");
        imageStripCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        Box imageStripBox = BoxUtil.alignLeft(imageStripCheck);
        
        JPanel imageLabelPanel = createImageLabelPanel();
        Box imageLabelBox = BoxUtil.alignLeft(imageLabelPanel);

        // Enabled only when the server lists custom strip files, see loadCustomStrips, and
        // disabled under Tiling.
        customStripCheck = new JCheckBox("Custom Strip:");
        customStripCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            }
        });

        // Items are plain file name strings from the server; isCustomStrip compares against them
        // to tell custom strips from image strips when a gateway is read.
        customStripCombo = new JComboBox(new DefaultComboBoxModel());
        DefaultSizes.setComboSize(customStripCombo);
        customStripCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveButton.setEnabled(true);
            }
        });
        Box customStripBox = alignEdges(customStripCheck, customStripCombo);
        customStripBox.setToolTipText("Choose a custom strip and select whether or not to print it");

        Box stripBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {controlStripBox,
            imageStripBox, imageLabelBox, customStripBox}, 0, 0), 1);
        stripBox.setBorder(stripOptionsBorder);

        return stripBox;
    }
    
    private Box createTilingLayout() throws Exception
    {
        // Registers a listener that converts the media, spacing and border values from the old
        // unit, read from unitsLabel, to the new one when the canvas scale unit changes; the label
        // is updated last so it names the unit the fields are in throughout the conversion.
        CanvasPreferences.addScaleUnitsListener(new ScaleUnitsListener() {
            public void scaleUnitsChanged()
            {
                String oldUnits = unitsLabel.getText();
                String newUnits = ScaleAppearance.getUnits();
                double factor = 1;
                
                try
                {
                    factor = UnitConverter.convert(Double.parseDouble(mediaXText.getText()), oldUnits, newUnits);
                    mediaXText.setText(PtFormatter.formatDouble(factor));

                    factor = UnitConverter.convert(Double.parseDouble(mediaYText.getText()), oldUnits, newUnits);
                    mediaYText.setText(PtFormatter.formatDouble(factor));

                    factor = UnitConverter.convert(((Double) horizSpaceSpinner.getValue()).doubleValue(), oldUnits, newUnits);
                    horizSpaceSpinner.setValue(new Double(factor));

                    factor = UnitConverter.convert(((Double) vertSpaceSpinner.getValue()).doubleValue(), oldUnits, newUnits);
                    vertSpaceSpinner.setValue(new Double(factor));

                    factor = UnitConverter.convert(((Double) horizBorderSpinner.getValue()).doubleValue(), oldUnits, newUnits);
                    horizBorderSpinner.setValue(new Double(factor));
                    
                    factor = UnitConverter.convert(((Double) vertBorderSpinner.getValue()).doubleValue(), oldUnits, newUnits);
                    vertBorderSpinner.setValue(new Double(factor));
                }
                catch (Exception ex)
                {
                    // Values that cannot be converted are left unchanged
                }
                unitsLabel.setText(newUnits);
            }
        });
        
        // Opens the template chooser of setTilingTemplate; enabled only under the Tiling layout.
        loadTemplateButton = new JButton("Template...");
        loadTemplateButton.setToolTipText("Load a tiling template");
        DefaultSizes.setButtonSize(loadTemplateButton, 100);
        loadTemplateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                setTilingTemplate();
            }
        });
        
        viewTemplateButton = new JButton(Icon.getIcon("16/round/magnifier_orange.gif"));
        viewTemplateButton.setPressedIcon(Icon.getIcon("16/round/pressed/magnifier_orange.gif"));
        viewTemplateButton.setBorderPainted(false);
        viewTemplateButton.setFocusPainted(false);
        viewTemplateButton.setContentAreaFilled(false);
        viewTemplateButton.setToolTipText("View the settings from the loaded tiling template");
        viewTemplateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Shows the settings of the currently loaded template in the display unit;
                    // failures are reported in a dialog anchored on the button.
                    new TilingTemplateViewer(WorkflowManager.getWorkflowManager(), tilingTemplate, ScaleAppearance.getUnits());
                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(viewTemplateButton,
                        "Failed to display tiling template settings for " + tilingTemplate.getName(),
                        "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        
        // A question mark stands for no loaded template, the same text the layout listener,
        // setDefaultPrintOptions and a failed load put back.
        templateNameLabel.setText("?");

        autoRotateCheck = new JCheckBox("Auto-Rotate Template");
        // Checking any of the three Auto options clears None and copies the state into
        // tilingTemplatePolicy; unchecking one does not re-check None, so all four boxes can end
        // up cleared.
        autoRotateCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event)
            {
                boolean checked = (event.getStateChange() == ItemEvent.SELECTED);
                tilingTemplatePolicy.AUTO_ROTATE = checked;
                
                if (checked)
                    noneCheck.setSelected(!checked);

                saveButton.setEnabled(true);
            }
        });

        autoScaleCheck = new JCheckBox("Auto-Scale Image");
        autoScaleCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event)
            {
                boolean checked = (event.getStateChange() == ItemEvent.SELECTED);
                tilingTemplatePolicy.AUTO_SCALE = checked;
                
                if (checked)
                    noneCheck.setSelected(!checked);

                saveButton.setEnabled(true);
            }
        });
        
        autoGenerateCheck = new JCheckBox("Auto-Generate Template");
        autoGenerateCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event)
            {
                boolean checked = (event.getStateChange() == ItemEvent.SELECTED);
                tilingTemplatePolicy.AUTO_GENERATE = checked;
                
                if (checked)
                    noneCheck.setSelected(!checked);
                
                saveButton.setEnabled(true);
            }
        });
        
        noneCheck = new JCheckBox("None");
        // Checking None clears the three Auto boxes, whose own item listeners also set their
        // policy flags to false; the flags are then cleared here directly too. Unchecking None
        // changes nothing else.
        noneCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event)
            {
                boolean checked = (event.getStateChange() == ItemEvent.SELECTED);
                
                if (checked)
                {
                    autoRotateCheck.setSelected(!checked);
                    autoScaleCheck.setSelected(!checked);
                    autoGenerateCheck.setSelected(!checked);

                    tilingTemplatePolicy.AUTO_ROTATE = !checked;
                    tilingTemplatePolicy.AUTO_SCALE = !checked;
                    tilingTemplatePolicy.AUTO_GENERATE = !checked;
                }
                
                saveButton.setEnabled(true);
            }
        });
        
        autoRotateCheck.setToolTipText("Requests to rotate the template for a better fit.");
        autoScaleCheck.setToolTipText("Requests to scale the current image size to template image size.");
        autoGenerateCheck.setToolTipText("Requests to generate the first cell of the template and apply it to whole image area.");
        noneCheck.setToolTipText("Requests to load the template as is without any modifications.");

        // Creating the selector queries the server for gateways, so a failure here propagates out
        // of the constructor.
        gatewaySelector = createGatewaySelector();

        Box box = BoxUtil.alignLeft(new Component[] {new JLabel("Loaded Tiling Template: "), templateNameLabel, viewTemplateButton}, 0, 5);
        Box box2 = BoxUtil.alignLeft(BoxUtil.alignTop(new Component[] {autoRotateCheck, autoScaleCheck, autoGenerateCheck, noneCheck}, 5, 20));
        Box box3 = BoxUtil.alignLeft(gatewaySelector);
        Box box4 = BoxUtil.alignRight(loadTemplateButton);

        Box tilingBox = BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[] {box, box2, box3, box4}, 0, 10), 1);
        tilingBox.setBorder(tilingOptionsBorder);
        
        return tilingBox;
    }
    
    final void deleteGateway(String gatewayName)
    {
        try
        {
            // JOptionPane returns YES_OPTION only for Yes; any failure of the server call is shown
            // as a delete failure and the list stays as it was.
            int selection = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to delete this gateway?", "Delete Gateway",
                    JOptionPane.YES_NO_OPTION);

            // No was pressed or the dialog was closed
            if (selection != JOptionPane.YES_OPTION)
                return;

            // This runs only after Yes.
            GatewayUtilitiesClient.getServerInstance().deleteGateway(gatewayName);
        }
        catch (Exception ex)
        {
           JOptionPane.showMessageDialog(this, "Failed to delete the gateway", "Delete Failed", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private static void emptyGatewaySelector() {}
    
    /**
     * Call when the editor is discarded: auto-refresh is turned off from the end of the chain back
     * to its start, match, then output type, then printer, before the models are detached from
     * their data sets.
     */
    public void finish()
    {
        // Properly end auto refreshing of matches for the selected output type
        DataSet dataset = ((DataSetComboBoxModel)matchCombo.getModel()).getDataSet();
        if (dataset != null)
            dataset.setAutoRefresh(false);
        
        // Properly end auto refreshing of color sets for the selected printer
        dataset = ((DataSetComboBoxModel)colorSetCombo.getModel()).getDataSet();
        if (dataset != null)
            dataset.setAutoRefresh(false);

        // Properly end auto refreshing of printer instances
        dataset = ((DataSetComboBoxModel)printerCombo.getModel()).getDataSet();
        if (dataset != null)
            dataset.setAutoRefresh(false);
        
        // Empty the models so that JComboBoxes don't take events when they are freed
        ((DataSetComboBoxModel)matchCombo.getModel()).setDataSet(null); 
        ((DataSetComboBoxModel)colorSetCombo.getModel()).setDataSet(null); 
        ((DataSetComboBoxModel)printerCombo.getModel()).setDataSet(null); 
    }
    
    // Get the list of image label fields enabled by the user
    private static List getEnabledLabels()
    {
       // The same key is used by showImageLabelDialog and stageStrips, so the fields enabled in
       // the editor are the ones staged.
       String gatewayKey = "GatewayImageLabelFields";
       return ImageLabelSettingsEditor.getEnabledKeysList(gatewayKey, ImageLabelFields.getGatewayImageLabelFields());
    }
    
     /**
    * Get the gateway with the specified name.
    *
    * @returns a gateway or <code>null</code> if the gateway could not be found
    */
    final Gateway getGateway(String gatewayName)
    {
        // Linear, case-sensitive search over every loaded gateway, internal ones included,
        // returning the first match; a null name matches nothing and yields null.
        Iterator gatewayIterator = gateways.iterator();

        while (gatewayIterator.hasNext())
        {
            Gateway gateway = (Gateway)gatewayIterator.next();
            if (gateway.getName().equals(gatewayName))
            {
                return gateway;
            }
        }
        return null;
    }
    
    private Gateway getSelectedGateway()
    {
        // Resolves the selected name through getGateway, so the result is also null when the name
        // is not in the loaded gateways.
        String gatewayName = (String) gatewayList.getSelectedValue();
        if(gatewayName != null)
        {
            Gateway gateway = getGateway(gatewayName);
            return gateway;
        }
        else
        {
            // No gateway is selected
            return null;
        }
    }
    
    /**
    * Retrieves a list of Gateway objects that can be applied to a PrintGateway
    * and converts them to ComboBoxItem objects.
    * A Tiling Gateway cannot have rotation applied to the images.  Match information
    * cannot be determined as well.
    * Only external gateways may be used here.
    * Any exceptions thrown will not be caught.
    * 
    * @return a list containing the external Gateways represented as ComboBoxItems.
    */
    public static List getValidGatewaySelectorComboItems() throws Exception
    {
        // Being static, it asks the server for a fresh gateway list instead of using the gateways
        // field, and keeps only external gateways, matching what the list shows.
        List gateways = GatewayUtilitiesClient.getServerInstance().getGateways();
        Iterator gatewayIterator = gateways.iterator();
        List selectorItems = new ArrayList(0);
        selectorItems.clear();

        while (gatewayIterator.hasNext())
        {
            Gateway gateway = (Gateway)gatewayIterator.next();
            if (!gateway.getIsInternal())
            {
                selectorItems.add(createComboBoxItem(gateway));
            }
        }
        return selectorItems;
    }
    
    // Warns when the printer name for shared resources is over 12 characters in length,
    // which may not be supported on Mac systems.
    // Return true if safe to save
    // Return false if they have a long name and do not want to continue (cancel was selected)
    private boolean hasAcceptablePrinterName(String gatewayType)
    {        
        // The name checked is the pending new gateway name when one is set, otherwise the shared
        // printer field of the matching type, whether or not its sharing box is checked. A
        // 12-character name passes, while a 17-character one such as LargeFormatProofs triggers
        // the warning.
        String gwPrinterShareName;
        
        if(!newGatewayName.equals("") && newGatewayName != null)
        {            
            gwPrinterShareName = newGatewayName;
        }
        else
        {
            if(gatewayType.equalsIgnoreCase("Print")){
                gwPrinterShareName = pSharedPrinterText.getText();
            }else{
                gwPrinterShareName = iSharedPrinterText.getText();
            }
        }

        if(gwPrinterShareName.length() > 12)
        {
            Object[] options = {"Continue",  "Cancel"};
            String msgText = "Share printer names over 12 characters may not be supported on Mac systems. Click Continue to save anyway.";
            
            // A dialog with custom Continue and Cancel buttons; show blocks until the modal dialog
            // closes, and getValue then returns the chosen option, or null when the window was
            // closed, which counts as Cancel.
            JOptionPane cancelPane = new JOptionPane(msgText, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog cancelDialog = cancelPane.createDialog(this, "Warning");
            cancelDialog.show();
            
            Object choice = cancelPane.getValue();

            if (choice == null || choice.equals(options[1]))
            {
                return false;
            }
        }
        return true;
    }
    
    private boolean hasControlStrip(List imageList)
    {
        // Treats a job as having a control strip when any image's file name starts with CS_;
        // stageStrips adds the control strip as an extra image, so all images are examined rather
        // than the strips.
        Iterator imageIterator = imageList.iterator();
        
        while (imageIterator.hasNext())
        {
            Image image = (Image) imageIterator.next();

            String imageName = image.getFileName();
            
            if (imageName.startsWith("CS_"))
            {
                return true;
            }
        }
        
        return false;
    }
    
    private boolean hasUniqueSharedNames(boolean isPrintGateway)
    {
        // Checks only when a sharing box of the given type is checked; otherwise it returns true.
        // With a gateway selected and a new name pending it refuses outright. Otherwise it
        // compares the folder and printer fields, ignoring case, with the share names of every
        // listed gateway except the selected one, or of all of them when none is selected; either
        // name being equal is a conflict. When several gateways clash, the message names the last
        // one found.
        boolean isUnique = true;
        ListModel gatewayModel = gatewayList.getModel();
        String gatewayName = "";
        String resourceName = "";
        String resourcePrinterName = "";
        String sharePrinterName = "";
        String shareFolderName = "";
        Object selectedGateway = gatewayList.getSelectedValue();
        
        if(( isPrintGateway && (pSharedPrinterCheck.isSelected() || pSharedFolderCheck.isSelected()) )
         ||  (!isPrintGateway && (iSharedPrinterCheck.isSelected() || iSharedFolderCheck.isSelected()) ))
        {
            if(selectedGateway != null)
            {
                //  If the new gateway name was set reject this at the moment.
                if(newGatewayName != null && !newGatewayName.equals(""))
                {
                    String errorMessage = "Unable to save the gateway template. Please make sure sharing is disabled before creating a new gateway.";
                    JOptionPane.showMessageDialog(this, errorMessage, "Save Failed", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                
                if(isPrintGateway)
                {
                    resourceName = pSharedFolderText.getText(); 
                    resourcePrinterName = pSharedPrinterText.getText();  
                }
                else
                {
                    resourceName = iSharedFolderText.getText(); 
                    resourcePrinterName = iSharedPrinterText.getText();                      
                }
                    
                for(int i = 0; i < gatewayModel.getSize(); i++)
                {
                    // Don't compare with ourself
                    if(i != gatewayList.getSelectedIndex())
                    {
                        Gateway gateway = getGateway((String) gatewayModel.getElementAt(i));

                        shareFolderName = gateway.getShareFolderName();
                        sharePrinterName = gateway.getSharePrinterName();

                        // Example: a folder field of ProofsDrop conflicts with another gateway
                        // sharing proofsdrop, since equalsIgnoreCase is used for both names.
                        if(shareFolderName.equalsIgnoreCase(resourceName) || sharePrinterName.equalsIgnoreCase(resourcePrinterName))
                        {
                            gatewayName = gateway.getName();
                            isUnique = false;
                        }
                    }
                }
            }
            else 
            {
                if(isPrintGateway)
                {
                    resourceName = pSharedFolderText.getText(); 
                    resourcePrinterName = pSharedPrinterText.getText();  
                }
                else
                {
                    resourceName = iSharedFolderText.getText(); 
                    resourcePrinterName = iSharedPrinterText.getText();                      
                }

                for(int i = 0; i < gatewayModel.getSize(); i++)
                {
                    Gateway gateway = getGateway((String) gatewayModel.getElementAt(i));

                    shareFolderName = gateway.getShareFolderName();
                    sharePrinterName = gateway.getSharePrinterName();
                    
                    if(shareFolderName.equalsIgnoreCase(resourceName) || sharePrinterName.equalsIgnoreCase(resourcePrinterName))
                    {
                        gatewayName = gateway.getName();
                        isUnique = false;
                    }
                }
            }
        }

        if(isUnique == false)
        {
            String errorMessage = "Unable to save the gateway template." +
                "\nPlease resolve share name conflicts with the " + gatewayName + " gateway before saving.";
            JOptionPane.showMessageDialog(this, errorMessage, "Save Failed", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }
    
    private void initialize() throws Exception
    {
        // Loading the gateways selects one and triggers setOptions before any printer rows exist,
        // so setOptions runs again here after printers and custom strips are loaded, letting the
        // stored printer, output type, match and strip choices be selected.
        loadGateways();
        loadPrinters();
        loadCustomStrips();
        
        setOptions();
        
        // Server events keep the list current: additions and deletions also rebuild the gateway
        // selector, whose items depend on the set of gateways, while updates only reload the list,
        // which keeps the current selection.
        GatewayUtilitiesClient.addGatewayListener(ServerManagerClient.getServerManagerClient().getServerHost(), new GatewayAdapter() {
            public void gatewayAdded(GatewayEvent event)
            {
                loadGateways();
                updateGatewaySelector();
            }

            public void gatewayDeleted(GatewayEvent event)
            {
                loadGateways();
                updateGatewaySelector();
            }

            public void gatewayUpdated(GatewayEvent event)
            {
                loadGateways();
            }
        });
    }
    
    private boolean isCustomStrip(String stripName)
    {
        // Exact, case-sensitive comparison with the combo's items; setGatewayOptions treats a
        // strip file not in this list as an image strip.
        int count = customStripCombo.getItemCount();
        
        for (int i = 0; i < count; i++)
        {
            String item = (String) customStripCombo.getItemAt(i);
            if (item.equals(stripName))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
    * Determine whether or not a gateway is valid for the gateway selector.
    * Print gateways with a Non-Linear match value are not valid.
    * Print gateways with crops are also invalid.  Tiling gateways cannot have rotations and
    * a similar problem arises.
    * Return false if the gateway is null
    * Return false if the match value is Non-Linear
    * Return false if images have crop values.
    */
    public static boolean isValidForGatewaySelector(Gateway gateway)
    {
        // Cases: null is rejected; a gateway that is not a print gateway passes by reaching the
        // final return; a print gateway whose first image has crops is rejected as tiling;
        // otherwise it passes only if the first image's match name starts with Linear_. Any
        // exception, for example from a template without images, rejects it.
        try
        {
            if(gateway == null)
                return false;
            
            Gateway.LOGGER.debug("Now validating gateway : " + gateway.getName());
            
            if(gateway.isPrintGateway())
            {
                Job gwTemplate = gateway.getTemplate();                
                boolean isTiling = false;
                
                Image image = (Image)gwTemplate.getImages().get(0);
                List crops = image.getCrops();
                if(crops.size() > 0)
                    isTiling = true;
                
                if(!isTiling)
                {                    
                    String match = image.getMatchUserName();
                    // If the image does not have crops and does not have "Linear_" in
                    // the match name, then it must be a Non-Linear match
                    if(match.startsWith("Linear_"))
                        return true;

                    return false;
                }
                return false;
            }
        }
        catch(Exception ex)
        {
            Gateway.LOGGER.debug("An error occured while validating gateway: " + gateway.getName());
            return false;
        }
        return true;
    }
      
    /**
     * The old data set's auto-refresh is stopped before it is replaced. With no printer selected
     * the combo gets a null data set. When rows exist, a selected print gateway's stored color set
     * is selected, otherwise the first row, and Configure is enabled; with no rows the selection
     * is cleared and Configure disabled.
     */
    final void loadColorSets() throws Exception
    {
        // Properly end auto refreshing of color sets for the selected printer
        DataSet dataset = ((DataSetComboBoxModel)colorSetCombo.getModel()).getDataSet();
        if (dataset != null)
            dataset.setAutoRefresh(false);

        // Refresh the color set combo box
        dataset = null;
        String printerInstKey = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("printer_inst_key");
        if (printerInstKey != null)
        {
            dataset = DatabaseClient.getServerInstance().getColorSetInstances(printerInstKey);
            dataset.setAutoRefresh(true);
        }
        ((DataSetComboBoxModel)colorSetCombo.getModel()).setDataSet(dataset);

        if (dataset != null && dataset.getRowCount() > 0)
        {    
            Gateway selectedGateway = getSelectedGateway();
            
            if(selectedGateway != null && selectedGateway instanceof PrintGateway)
            {
                Gateway.LOGGER.debug(selectedGateway.getName() + " is selected and loading colorsets.");
            
                Job gwTemplate = selectedGateway.getTemplate();
                String colorSet = gwTemplate.getPrintSpecification().getColorSet();    
                colorSetCombo.setSelectedItem(colorSet);            
            }
            else
            {
                colorSetCombo.setSelectedIndex(0);
            }
            
            configPrinterButton.setEnabled(true);
        }
        else
        {
            colorSetCombo.setSelectedIndex(-1);
            configPrinterButton.setEnabled(false);
        }
    }
    
    /**
     * Replaces the combo items with the server's custom strip file names; an empty list disables
     * both the checkbox and the combo.
     */
    private void loadCustomStrips() throws Exception
    {
        customStripCombo.removeAllItems();
        String[] filenames = PrinterModelClient.getServerPrinterModel().getCustomStripFileList();
        
        for (int i = 0; i < filenames.length; i++)
        {
            customStripCombo.addItem(filenames[i]);
        }

        boolean enabled = (filenames.length > 0);
        customStripCheck.setEnabled(enabled);
        customStripCombo.setEnabled(enabled);
    }
    
    private void loadGateways()
    {
        try
        {
            // The selection is read before the model is cleared. On a reload with a gateway
            // selected, clearing fires the list listener with nothing selected, which stores an
            // empty last-gateway name and runs setOptions; reselecting the saved value below
            // stores it again. On first load nothing is selected, so the stored last-gateway name
            // survives clearing and is read below.
            Object selectedValue = gatewayList.getSelectedValue();
            gateways = GatewayUtilitiesClient.getServerInstance().getGateways();
            
            DefaultListModel model = (DefaultListModel)gatewayList.getModel();
        
            model.clear();
            for (Iterator gatewayIterator = gateways.iterator(); gatewayIterator.hasNext();)
            {
                Gateway gateway = (Gateway)gatewayIterator.next();
                
                // Only add external gateways
                boolean isInternal = gateway.getIsInternal();
                // Internal gateways stay in the gateways field but are never shown in the list.
                if (!isInternal)
                {
                    model.addElement(gateway.getName());
                }
            }
            
            // The stored name is restored with the first listed name as its default; per
            // JList.setSelectedValue, a name that is no longer in the list leaves nothing
            // selected.
            if (selectedValue == null)
            {
                gatewayList.setSelectedValue(MANAGER.getProperty(LAST_GATEWAY_KEY, (String)gatewayList.getModel().getElementAt(0)), true);
            }
            else
            {
                gatewayList.setSelectedValue(selectedValue, true);
            }
            
        }
        catch(Exception ex)
        {
            errorLabel.setText("Failed to load the gateways list");
            
            Gateway.LOGGER.error("Failed to load the gateways.", ex);
        }
    }
    
    /**
     * Needs both a printer key and an output type key; with either missing the match combo gets a
     * null data set and the properties editor keeps its previous properties. When both exist it
     * also reloads the printer properties for that pair, so Configure and stagePrintJob see the
     * current printer and output type.
     */
    final void loadMatches() throws Exception
    {
        // Properly end auto refreshing of matches for the selected output type
        DataSet dataset = ((DataSetComboBoxModel)matchCombo.getModel()).getDataSet();
        if (dataset != null)
            dataset.setAutoRefresh(false);

        // Refresh the match combo box
        dataset = null;
        String printerInstKey = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("printer_inst_key");
        String colorSetKey = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("color_set_inst_key");
        if (printerInstKey != null && colorSetKey != null)
        {
            dataset = DatabaseClient.getServerInstance().getMatches(printerInstKey, colorSetKey);
            dataset.setAutoRefresh(true);
            
            // Update properties editor with the printer properties feature map flags
            printerPropsEditor.setPrinterProperties(PrinterModelClient.getServerPrinterModel()
                .getPrinterProperties(printerInstKey, colorSetKey, true));
        }

        ((DataSetComboBoxModel)matchCombo.getModel()).setDataSet(dataset);

        if (dataset != null && dataset.getRowCount() > 0)
        {
            Gateway selectedGateway = getSelectedGateway();
            
            if(selectedGateway != null && selectedGateway instanceof PrintGateway)
            {
                Gateway.LOGGER.debug(selectedGateway.getName() + " is selected and loading matches.");
                
                Job gwTemplate = selectedGateway.getTemplate();
                List images = gwTemplate.getImages();
                Image aImage = (Image) images.get(0);
                String matchName = aImage.getMatchUserName();
                
                // A selected print gateway's stored match is chosen when the data set reports it,
                // otherwise the first row; with no print gateway selected the first row is used.
                if (dataset.containsColumn(matchName))
                {
                    matchCombo.setSelectedItem(matchName);
                }
                else
                {
                    matchCombo.setSelectedIndex(0);
                }
            }
            else
            {
                matchCombo.setSelectedIndex(0);
            }
        }
        else
        {
            matchCombo.setSelectedIndex(-1);
        }        
    }
    
    /**
     * Always selects the first printer, or none when the server returns no rows; setGatewayOptions
     * selects a gateway's own printer afterwards.
     */
    private void loadPrinters() throws Exception
    {
        // Properly end auto refreshing of printer instances
        DataSet dataset = ((DataSetComboBoxModel)printerCombo.getModel()).getDataSet();
        if (dataset != null)
            dataset.setAutoRefresh(false);

        // Refresh the printer combo box
        dataset = DatabaseClient.getServerInstance().getPrinterInstances();
        dataset.setAutoRefresh(true);
        ((DataSetComboBoxModel)printerCombo.getModel()).setDataSet(dataset);
        printerCombo.setSelectedIndex((dataset.getRowCount() > 0) ? 0 : -1);
    }
    
    /**
    * This method prompts the user for a gateway name until a non-empty name that
    * is not already in use is entered.
    *
    * @returns the legalized gateway name, or <code>null</code> if the user cancelled.
    */
    final String promptGatewayName()
    {
        // Loops until a name is accepted or the dialog is cancelled, which returns null. An empty
        // entry is refused with a message; other entries are legalized first and then compared,
        // ignoring case, with every listed name, so proofs is refused when Proofs exists. The
        // legalized form is what is returned and saved.
        boolean nameAccepted = false;
        DefaultListModel model = (DefaultListModel)gatewayList.getModel();
        String gatewayName = "";
        
        while(!nameAccepted)
        {
            nameAccepted = true;
            gatewayName = JOptionPane.showInputDialog(this, "Enter a Gateway Name:", "Enter Name", JOptionPane.INFORMATION_MESSAGE);
            
            if(gatewayName != null)
            {
                if (gatewayName.equals(""))
                {
                    JOptionPane.showMessageDialog(this, "Please enter a name.");
                    nameAccepted = false;
                } else 
                {
                    gatewayName = FileUtilities.legalizeGatewayName(gatewayName);

                    for(int i = 0; i < model.getSize(); i++)
                    {
                        if(gatewayName.equalsIgnoreCase((String)model.get(i)))
                        {
                            nameAccepted = false;
                        }
                    }
                    if(!nameAccepted)
                    {
                        JOptionPane.showMessageDialog(this, gatewayName + " is already in use. Please specify a unique name.");
                    }
                }
            }
        }
        return gatewayName;
    }

    /** 
    * Add a new, or update an existing gateway with the provided name.
    *
    * @param gatewayName the gateway name
    * @param gatewayType the gateway type
    *
    */
    final void saveGateway(String gatewayName, String gatewayType)
    {
        try
        {
            String gatewayExtension = "";
            Job gatewayTemplate = null;
            // GatewayShareOnStartup, default 0, turns sharing on for any nonzero integer such as
            // 1; a non-numeric value throws NumberFormatException, which the catch below reports
            // as a failed save.
            boolean shareStartupSetting = Integer.valueOf(ServerProps.getSettingsProperties().getProperty("GatewayShareOnStartup", "0")).intValue() != 0;

            // We do not care about share name conflicts if sharing on startup is disabled.
            // If its enabled we must check for possible conflicts and stop if we find one.
            // In both cases ensure that the printer name is short enough for mac support
            if((!shareStartupSetting || hasUniqueSharedNames(gatewayType.equalsIgnoreCase("Print"))) && hasAcceptablePrinterName(gatewayType))
            {
                // Share name uniqueness is checked only when sharing is on, but the printer name
                // length warning always runs. The type string is matched exactly here, so only
                // Print stages a print job and any other value, an empty one included, stages an
                // import job.
                if (gatewayType.equals("Print"))
                {
                    gatewayExtension = ".pgw";
                    gatewayTemplate = stagePrintJob(gatewayName);
                }
                else
                {
                    gatewayExtension = ".igw";
                    gatewayTemplate = stageImportJob(gatewayName);
                }

                // If null then this is clearly a new gateway.  Use AddGateway.  Else, UpdateGateway.
                Gateway gateway = getGateway(gatewayName);

                // A name absent from the loaded gateways is added with the extension for its type,
                // .pgw or .igw; a known name is updated in place.
                if(gateway == null)
                    GatewayUtilitiesClient.getServerInstance().addGateway(gatewayName, gatewayExtension, gatewayTemplate);
                else
                    GatewayUtilitiesClient.getServerInstance().updateGateway(gatewayName, gatewayTemplate);
            }

            // Nothing was saved if the share name checks were not passed
            if (gatewayTemplate == null)
                return;

            // Reached only after a successful add or update: the unsaved flag clears, the New
            // buttons return, and the pending name and type are reset so later saves use the list
            // selection.
            saveButton.setEnabled(false);
            saveAsButton.setEnabled(true);

            specifyNewPrintButton.setEnabled(true);
            specifyNewImportButton.setEnabled(true);

            // select the item for viewing.
            gatewayList.setSelectedValue(gatewayTemplate.getJobName(), true);
            newGatewayName = "";
            newGatewayType = "";
        }
        catch(Exception e)
        {
            // Any failure, from staging or from the server, keeps the pending name so the save can
            // be tried again.
            String errorMessage = "Failed to save the gateway template " + gatewayName;
            JOptionPane.showMessageDialog(this, errorMessage, "Save Failed", JOptionPane.ERROR_MESSAGE);
            
            Gateway.LOGGER.error(errorMessage, e);
        }
    }
    
      /** 
    * Prompts for a gateway name and save a new gateway with it.
    */
    final void saveGatewayAs()
    {
        // Without a new gateway name, prompt for one.  Otherwise a new
        // gateway is being configured and is saved under that name.
        if(newGatewayName.equals("") || newGatewayName == null)
        {
            // Storing the new name before saving makes saveGateway's checks use it:
            // hasAcceptablePrinterName tests this name, and hasUniqueSharedNames refuses the save
            // when a sharing box is checked while a gateway is selected. The type comes from the
            // selected gateway; with nothing selected it falls back to newGatewayType, which is
            // empty in this branch, so saveGateway stages an import job.
            String gatewayName = promptGatewayName();
            if(gatewayName != null)
            {
                newGatewayName = gatewayName;

                if (gatewayList.getSelectedIndex() != -1) 
                {
                    if (getGateway((String) gatewayList.getSelectedValue()) instanceof PrintGateway) 
                    {
                        saveGateway(gatewayName, "Print");
                    } else
                    {
                        saveGateway(gatewayName, "Import");
                    }
                } else 
                {
                    saveGateway(gatewayName, newGatewayType);
                }
            }
        }
        else
        {
            saveGateway(newGatewayName, newGatewayType);
        }
    }
    
    final void sendToGateway()
    {
        // Get the selected gateway
        final String gatewayName = (String)gatewayList.getSelectedValue();
        if (gatewayName != null)
        {
            // The chooser opens at the stored last path, and the first chosen file's path is
            // stored back under LAST_DIRECTORY_KEY for the next time.
            JFileChooser fileChooser = new JFileChooser(MANAGER.getProperty(LAST_DIRECTORY_KEY, ""));
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.addChoosableFileFilter(new ExampleFileFilter(new String[] {"tif", "tiff"}, "Tiff Images"));
            fileChooser.addChoosableFileFilter(new ExampleFileFilter(new String[] {"jpg", "jpeg"}, "JPEG Images"));
            fileChooser.addChoosableFileFilter(new ExampleFileFilter(new String[] {"pdf", "ps", "eps"}, "PDF and PostScript"));
            int result = fileChooser.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                MANAGER.setProperty(LAST_DIRECTORY_KEY, fileChooser.getSelectedFile().getPath());
                File[] files = fileChooser.getSelectedFiles();
                for (int n = 0; n < files.length; n++)
                {
                    // Start each file in its own thread since the following
                    // call will block until the whole file is written
                    final File file = files[n];
                    // Each thread captures the final gateway name and its own file; errors inside
                    // a thread are only logged by the two-argument overload.
                    new Thread(new Runnable() {
                        public void run()
                        {
                            sendToGateway(file, gatewayName);
                        }
                    }).start();
                }
            }
        }
    }
    
    final void sendToGateway(final File file, String gatewayName)
    {
        try
        {
            // Initialize file access server
            FileAccess fileAccess = FileAccessClient.getServerFileAccess();
            // The remote path is gatewayName/fileName under the server's gateway root, normalized
            // for the server; for gateway Proofs and file a.tif that is Proofs/a.tif below
            // GatewayPath.
            String subText = gatewayName + "/" + file.getName();
            // Mode 1 opens the file for writing
            int fd = fileAccess.openFile(FileUtilities.getServerNormalizedPath(ServerProps.GatewayPath, subText), 1);
            
            // Registers a progress session sized to the file's length, advanced after each chunk
            // is written.
            int sessionId = TransmissionManager.addTransmissionSession(file.getName(), file.length());

            // The buffer holds 2 to the 17th bytes, 131072, so a 300000-byte file goes out as
            // chunks of 131072, 131072 and 37856 bytes when each read fills the buffer.
            byte[] data = new byte[(int)Math.pow(2, 17)];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            boolean done = false;
            
            try
            {
                while (!done)
                {
                    int length =  in.read(data);
                    if (length == -1)
                    {
                        done = true;
                    }
                    else
                    {
                        // Only the number of bytes actually read is written, since the last read
                        // and any short read fill only part of the buffer.
                        fileAccess.writeFile(fd, data, 0, length);
                        TransmissionManager.incrementTransmissionSize(sessionId, length);
                    }
                }
            }
            finally
            {
                // The local stream is closed even when a write throws.
                in.close();
            }
            fileAccess.closeFile(fd);
        }
        catch (Exception ex)
        {
            // Running on a background thread, failures are logged with the file path and gateway
            // name rather than shown in a dialog.
            Gateway.LOGGER.error(new StringBuffer("An error occurred while trying to send the file '").append(file.getAbsolutePath()).append("' to the gateway ").append(gatewayName).toString(), ex);
        }
    }
    
    /**
    * This method sets the values of the import gateway options to
    * their defaults for a new gateway.
    */
    final void setDefaultImportOptions() throws Exception
    {
        ((CardLayout)editsPanel.getLayout()).show(editsPanel, ImportGateway.class.getName());

        // Set default values for import options
        importPathLabel.setText(ServerProps.GatewayPath + "/" + newGatewayName);

        // Defaults for a new import gateway: overwrite on and 5 stable seconds, given as a Double
        // to match the spinner's model.
        overwriteCheck.setSelected(true);
        iStableSecondsSpinner.setValue(new Double(5));
        
        overwriteCheck.setEnabled(true);
        iStableSecondsSpinner.setEnabled(true);
        
        // Set blank values for share options
        iGatewayPrinterCheck.setSelected(false);
        // Sharing names are prefilled from the pending name but left unchecked and read-only, the
        // same display setGatewayOptions gives a gateway without shares.
        iGatewayPrinterText.setText(newGatewayName);
        iGatewayPrinterText.setEnabled(false);
        iSharedPrinterCheck.setSelected(false);
        iSharedPrinterText.setText(newGatewayName);
        iSharedPrinterText.setEnabled(false);
        iSharedFolderCheck.setSelected(false);
        iSharedFolderText.setText(newGatewayName + "Drop");
        iSharedFolderText.setEnabled(false);
        
        // Without a gateway name, show the plain titles
        if(newGatewayName == null)
        {
            importOptionsBorder.setTitle("General Options");
            iSharingOptionsBorder.setTitle("Sharing Options" );  
        }
        else
        {
            importOptionsBorder.setTitle("General Options" + " - " + newGatewayName);
            iSharingOptionsBorder.setTitle("Sharing Options" +  " - " +  newGatewayName);
            iDescription.setText(newGatewayName + " gateway");
        }
        
        // Repaints so the changed border titles are drawn.
        editsPanel.repaint();

        // Update buttons
        saveButton.setEnabled(true);
        saveAsButton.setEnabled(true);
        // Delete stays off and both New buttons are disabled until the pending gateway is saved or
        // setOptions runs for a selection change, which enables them again.
        deleteButton.setEnabled(false);
        
        specifyNewPrintButton.setEnabled(false);
        specifyNewImportButton.setEnabled(false);
    }
    
    /**
    * This method sets the values of the print gateway options to
    * their defaults for a new gateway.
    */
    final void setDefaultPrintOptions() throws Exception
    {
        ((CardLayout)editsPanel.getLayout()).show(editsPanel, PrintGateway.class.getName());

        // Set default values for print options
        printerCombo.setSelectedIndex((printerCombo.getItemCount() > 0) ? 0 : -1);

        // Rules Tab
        coverageSpinner.setValue(new Integer(100));
        // Selecting the first printer above fires the chain that reloads output types and matches;
        // each spinner default below is an Integer or a Double to match its model's number type.
        waitSpinner.setValue(new Integer(10));
        numImagesSpinner.setValue(new Integer(1));
        pStableSecondsSpinner.setValue(new Double(5));

        // General Tab
        layoutCombo.setSelectedIndex(0);
        rotationCombo.setSelectedIndex(0);
        horizSpaceSpinner.setValue(new Double(0));
        vertSpaceSpinner.setValue(new Double(0));
        horizBorderSpinner.setValue(new Double(0));
        vertBorderSpinner.setValue(new Double(0));
        copiesSpinner.setValue(new Integer(1));
        mirrorCheck.setSelected(false);
        embeddedCheck.setSelected(false);

        // Strips Tab
        controlStripCheck.setSelected(false);
        imageStripCheck.setSelected(false);
        imageLabelCheck.setSelected(false);
        customStripCheck.setSelected(false);
        // The first custom strip is preselected when any exist, although the checkbox stays off.
        customStripCombo.setSelectedIndex((customStripCombo.getItemCount() > 0) ? 0 : -1);
        
        // Initialize the annotation objects
        List labels =  ImageLabelFields.getGatewayImageLabelFields();
        
        // Adds one annotation keyword per gateway image label field to the annotations field, and
        // resets customText to empty.
        for(int i = 0; i < labels.size(); i++)
        {
            annotations.add(AnnotationChooser.getAnnotationKeyword((String) labels.get(i)));
            customText = "";
        }
        
        // Tiling Tab
        autoRotateCheck.setSelected(false);
        autoScaleCheck.setSelected(false);
        autoGenerateCheck.setSelected(false);
        noneCheck.setSelected(false);
        // The tiling template is put back to the no-template state, with viewing disabled and all
        // policy flags false; index 0 above already selected AutoLayout.
        viewTemplateButton.setEnabled(false);
        templateNameLabel.setText("?");
        tilingTemplate.setName("");
        tilingTemplate.setTilingInfo(null);
        tilingTemplate.setCrops(null);
        
        tilingTemplatePolicy.AUTO_ROTATE = false;
        tilingTemplatePolicy.AUTO_SCALE = false;
        tilingTemplatePolicy.AUTO_GENERATE = false;
        
        // A new gateway starts with no send-to gateway chosen.
        gatewaySelector.setSelectedGateway(null);
        
        // Share options
        pGatewayPrinterCheck.setSelected(false);
        // Print sharing names are prefilled from the pending name but unchecked and read-only, as
        // in setDefaultImportOptions.
        pGatewayPrinterText.setText(newGatewayName);
        pGatewayPrinterText.setEnabled(false);
        pSharedPrinterCheck.setSelected(false);
        pSharedPrinterText.setText(newGatewayName);
        pSharedPrinterText.setEnabled(false);
        pSharedFolderCheck.setSelected(false);
        pSharedFolderText.setText(newGatewayName + "Drop");
        pSharedFolderText.setEnabled(false);
        
        // Without a gateway name, show the plain titles
        if(newGatewayName == null)
        {
            printerOptionsBorder.setTitle("Printer Options");
            gatewayOptionsBorder.setTitle("Gateway Options");
            jobOptionsBorder.setTitle("Job Options");
            tilingOptionsBorder.setTitle("Tiling Options");
            stripOptionsBorder.setTitle("Strip Options");
            pSharingOptionsBorder.setTitle("Sharing Options");
        }
        else
        {
            printerOptionsBorder.setTitle("Printer Options" + " - " + newGatewayName);
            gatewayOptionsBorder.setTitle("Gateway Options" + " - " + newGatewayName);
            jobOptionsBorder.setTitle("Job Options" + " - " + newGatewayName);
            tilingOptionsBorder.setTitle("Tiling Options" + " - " + newGatewayName);
            stripOptionsBorder.setTitle("Strip Options" + " - " + newGatewayName);
            pSharingOptionsBorder.setTitle("Sharing Options" + " - "+ newGatewayName);
            pDescription.setText(newGatewayName + " gateway");
        }
        
        editsPanel.repaint();
        
        // Update buttons
        saveButton.setEnabled(true);
        saveAsButton.setEnabled(true);
        // Same button state as for a new import gateway.
        deleteButton.setEnabled(false);
        
        specifyNewPrintButton.setEnabled(false);
        specifyNewImportButton.setEnabled(false);
    }
    
    /**
    * This method sets the gateway according to the gateway type.
    * 
    * @param gateway the gateway you wish to use
    * @exception Exception this is thrown here only,
    * it is caught in setOptions.
    * 
    * @see #setOptions
    */
    private void setGatewayOptions(Gateway gateway) throws Exception
    {           
        // Sharing controls are enabled only when GatewayShareOnStartup is nonzero; the stored
        // share names are shown either way.
        boolean shareStartupSetting = Integer.valueOf(ServerProps.getSettingsProperties().getProperty("GatewayShareOnStartup", "0")).intValue() != 0;
               
        // Clear the annotations list so nothing remains from before.
        annotations.clear();
        
        ((CardLayout)editsPanel.getLayout()).show(editsPanel, gateway.getClass().getName());
        if (gateway instanceof PrintGateway)
        {
            // Update buttons
            saveButton.setEnabled(false);
            // Delete follows the gateway's deletable flag.
            saveAsButton.setEnabled(true);
            deleteButton.setEnabled(gateway.getIsDeletable());

            // The template is read through its first image, first page info and first printer; a
            // template missing any of them throws, and setOptions then falls back to the defaults
            // with an error message.
            Job gatewayTemplate = gateway.getTemplate();
            GatewayInfo gatewayInfo = gatewayTemplate.getGatewayInfo();
         
            List images = gatewayTemplate.getImages();
            Image aImage = (Image) images.get(0);
            PageInfo aPageInfo = (PageInfo) gatewayTemplate.getPageInfos().get(0);
            Printer aPrinter = (Printer) gatewayTemplate.getPrinters().get(0);
            String printerInstance = aPrinter.getUserName();
            String colorset = gatewayTemplate.getPrintSpecification().getColorSet();
            String match = aImage.getMatchUserName();
            
            // Combos are selected by the stored names; each selection fires the chain listeners
            // that reload output types and matches, and those loaders themselves select the stored
            // color set and match of the selected gateway.
            printerCombo.setSelectedItem(printerInstance);
            colorSetCombo.setSelectedItem(colorset);
            matchCombo.setSelectedItem(match);
            // Media sizes are stored in millimeters and shown in the current display unit from
            // unitsLabel.
            mediaXText.setText(PtFormatter.formatDouble(UnitConverter.convert(
                gatewayTemplate.getXMediaMM(new Double(0)), 
                "Millimeters", unitsLabel.getText())));
            mediaYText.setText(PtFormatter.formatDouble(UnitConverter.convert(
                gatewayTemplate.getYMediaMM(new Double(0)), 
                "Millimeters", unitsLabel.getText())));

            printerOptionsBorder.setTitle("Printer Options" + " - " + gateway.getName());
            
            // An empty stored description is shown as the gateway name followed by gateway, for
            // example Proofs gateway.
            if (gateway.getDescription().equals(""))
                 pDescription.setText(gateway.getName() + " gateway");
            else
                 pDescription.setText(gateway.getDescription());
            coverageSpinner.setValue(new Integer(gatewayInfo.getCoveragePercent()));

            // Stored seconds are shown as whole minutes by integer division: 600 becomes 10 and 90
            // becomes 1.
            waitSpinner.setValue(new Integer(gatewayInfo.getWaitSeconds() / 60));
            numImagesSpinner.setValue(new Integer(gatewayInfo.getNumImages()));
            pStableSecondsSpinner.setValue(new Double(gatewayInfo.getStableSeconds(new Integer(5))));

            gatewayOptionsBorder.setTitle("Gateway Options" + " - " + gateway.getName());
           
            // The rotation index defaults to 1, None, and stays there for tiling gateways.
            int selection = 1;
            
            // We have currently found a tiling gateway if the first image
            // contains valid tiling info inside of its list.
            if (aImage.getTilingInfo().getGroup().toList().size() > 0)
            {
                // Any failure applying the tiling settings is logged and the rest of the print
                // options are still filled in, with the layout possibly already switched to
                // Tiling.
                try
                {
                    layoutCombo.setSelectedItem("Tiling");

                    // Check to see if this is a custom template by checking for tileSize
                    boolean custom = aImage.getTilingInfo().getGroup().exists("xTileSizeMM") || 
                        aImage.getTilingInfo().getGroup().exists("yTileSizeMM");

                    TilingInfo imageTiling = aImage.getTilingInfo();

                    // Custom templates, recognised by stored tile size keys, are rebuilt as a
                    // template named Custom_ plus the gateway name, for example Custom_Proofs:
                    // start, end and overlap are copied, tile margins fixed at 10 mm and crop mark
                    // width at 0.1 mm, the end coordinates used as template image size, and the
                    // crops recomputed from the stored tile sizes.
                    if (custom)
                    {
                        // Treat custom templates as new gateways
                        TilingInfo newTilingInfo = new TilingInfo();

                        newTilingInfo.setTemplateName("Custom_" + gateway.getName()); 
                        newTilingInfo.setXStartMM(imageTiling.getXStartMM());
                        newTilingInfo.setYStartMM(imageTiling.getYStartMM());
                        newTilingInfo.setXEndMM(imageTiling.getXEndMM());
                        newTilingInfo.setYEndMM(imageTiling.getYEndMM());
                        newTilingInfo.setXTileOverlapMM(imageTiling.getXTileOverlapMM());
                        newTilingInfo.setYTileOverlapMM(imageTiling.getYTileOverlapMM());
                        newTilingInfo.setXTileMarginMM(10);
                        newTilingInfo.setYTileMarginMM(10);
                        newTilingInfo.setCropMarkWidthMM(.1);
                        newTilingInfo.setIsImageMark(false);
                        newTilingInfo.setIsTileMark(false);
                        newTilingInfo.setXTemplateImageMM(imageTiling.getXEndMM());
                        newTilingInfo.setYTemplateImageMM(imageTiling.getYEndMM());
                        newTilingInfo.setIsRotateTemplate(false);
                        newTilingInfo.setIsScaleImage(false);
                        newTilingInfo.setIsGenerateTemplate(false);

                        // Initialize template object
                        tilingTemplate.setName("Custom_" + gateway.getName());
                        tilingTemplate.setTilingInfo(newTilingInfo);
                        tilingTemplate.setCrops(TilingCalculator.createCrops(newTilingInfo,
                            imageTiling.getXTileSizeMM(), imageTiling.getYTileSizeMM()));

                        templateNameLabel.setText("Custom_" + gateway.getName());
                    }
                    else
                    {
                        // Initialize template object
                        tilingTemplate.setName(imageTiling.getTemplateName("?"));
                        // Named templates are used as stored, with the image's own crops; a
                        // missing template name shows as a question mark.
                        tilingTemplate.setTilingInfo(imageTiling);
                        tilingTemplate.setCrops(aImage.getCrops());

                        templateNameLabel.setText(imageTiling.getTemplateName("?"));
                    }

                    // Initialize the different checkbox selections from the template or associated old gateway
                    autoRotateCheck.setSelected(custom ? !custom : imageTiling.getIsRotateTemplate());
                    // Custom templates always load with every Auto option off; otherwise the
                    // stored flags are restored, and None ends up checked exactly when none of the
                    // three is.
                    autoScaleCheck.setSelected(custom ? !custom : imageTiling.getIsScaleImage());
                    autoGenerateCheck.setSelected(custom ? !custom : imageTiling.getIsGenerateTemplate());
                    noneCheck.setSelected(!(autoRotateCheck.isSelected() || autoScaleCheck.isSelected() || autoGenerateCheck.isSelected()));

                    // If the gateway includes sendToGateway name, then select that gateway in the gateway selector
                    if (gatewayTemplate.getGroup().exists("sendToGateway"))
                    {
                        // The send-to gateway is restored only when the template holds a
                        // sendToGateway entry; a name not found in the gateways field selects
                        // null.
                        gatewaySelector.setSelectedGateway(getGateway(gatewayTemplate.getSendToGateway()));
                    }
                }
                catch (Exception ex)
                {
                    Gateway.LOGGER.error("An error occured while trying to apply tiling settings. Autolayout settings will be applied instead.", ex);
                }
            }
            else
            {
                layoutCombo.setSelectedItem("AutoLayout");
                
                // A clockwise flag selects index 2 and a counter-clockwise flag index 3; with
                // neither, allowRotate, defaulting to true when absent, selects Smart at 0,
                // otherwise None at 1, mirroring how stagePrintJob writes these flags.
                if (aImage.getIsRotateCW(Boolean.FALSE))
                {
                    selection = 2;
                }
                else if (aImage.getIsRotateCCW(Boolean.FALSE))
                {
                    selection = 3;
                }
                else
                {
                    if (gatewayInfo.getAllowRotate(Boolean.TRUE))
                    {
                        selection = 0;
                    }
                    else
                    {
                        selection = 1;
                    }
                }
            }
        
            tilingOptionsBorder.setTitle("Tiling Options" + " - " + gateway.getName());
            
            // Set rotation selection
            rotationCombo.setSelectedIndex(selection);
            
            // Set spinners with information from gateway
            horizSpaceSpinner.setValue(new Double(UnitConverter.convert(
                gatewayInfo.getXInterImageSpacingMM(), "Millimeters", 
                unitsLabel.getText())));
            // All four spacing and border values are stored in millimeters and converted to the
            // unit in unitsLabel for display.
            vertSpaceSpinner.setValue(new Double(UnitConverter.convert(
                gatewayInfo.getYInterImageSpacingMM(), "Millimeters", 
                unitsLabel.getText())));
            horizBorderSpinner.setValue(new Double(UnitConverter.convert(
                gatewayInfo.getXBorderSpacingMM(), "Millimeters", 
                unitsLabel.getText())));
            vertBorderSpinner.setValue(new Double(UnitConverter.convert(
                gatewayInfo.getYBorderSpacingMM(), "Millimeters", 
                unitsLabel.getText())));
            
            // Copies and mirror come from the first page info; stagePageInfos gives every page the
            // same two values.
            copiesSpinner.setValue(new Integer(aPageInfo.getCopies()));
            mirrorCheck.setSelected(aPageInfo.getIsFlipLR());
            embeddedCheck.setSelected(aImage.getIsEmbeddedProfileEnabled());
            
            jobOptionsBorder.setTitle("Job Options" + " - " + gateway.getName());
            
            // Set strip options 
            controlStripCheck.setSelected(hasControlStrip(images));
            // The three strip boxes start unchecked and are set only by the strips found on the
            // first image below.
            imageLabelCheck.setSelected(false);
            imageStripCheck.setSelected(false);
            customStripCheck.setSelected(false);
            
            // Load the contents into the strip options
            Iterator stripIterator = aImage.getStrips().iterator();
            // Annotation strips check Image Label and collect their non-empty keywords, the last
            // collected one being taken as the custom text. Other strips count only outside
            // Tiling: a file name listed as a custom strip checks Custom Strip and selects it, any
            // other checks Image Strip.
            while(stripIterator.hasNext())
            {
                Strip strip = (Strip) stripIterator.next();

                // Get the annotations which were previously active on or before the last save
                if(strip.getIsAnnotation())
                {
                    imageLabelCheck.setSelected(true);

                    // Loop through every annotations in the strip
                    Iterator annotation = strip.getAnnotations().iterator();
                    while(annotation.hasNext())
                    {
                        com.gardarix.itech.pt.io.job.Annotation anno = (com.gardarix.itech.pt.io.job.Annotation)annotation.next();
                        String ann = anno.getKeyword("");
                    
                        if(ann.length() > 0)
                            annotations.add(ann);
                    }
                    
                    // The custom text is always the last entry in the list
                    customText = (String)annotations.get(annotations.size() - 1);
                    
                }
                else
                {
                    // if the selected layout is not tiling
                    // then show strips
                    if(!((String)(layoutCombo.getSelectedItem())).equals("Tiling"))
                    {
                        String stripFileName = strip.getFileName();
                        if (isCustomStrip(stripFileName))
                        {
                            customStripCheck.setSelected(true);
                            customStripCombo.setSelectedItem(stripFileName);
                        } 
                        else
                        {
                            imageStripCheck.setSelected(true);
                        }
                    }
                }
            }
            
            stripOptionsBorder.setTitle("Strip Options" + " - " + gateway.getName());
            
            // Set share options
            String printerName = gateway.getLocalPrinterName();    
            // Each sharing box shows checked when its stored name is non-empty; an empty name
            // shows the default text instead, the gateway name or the name plus Drop.
            boolean isSelected = printerName.length() > 0;
            
            pGatewayPrinterCheck.setSelected(isSelected);
            pGatewayPrinterCheck.setEnabled(shareStartupSetting);
            pGatewayPrinterText.setText(isSelected ? printerName : gateway.getName());
            pGatewayPrinterText.setEnabled(shareStartupSetting && isSelected);
            
            printerName = gateway.getSharePrinterName();          
            isSelected = printerName.length() > 0;
            
            pSharedPrinterCheck.setSelected(isSelected);
            pSharedPrinterCheck.setEnabled(shareStartupSetting);
            pSharedPrinterText.setText(isSelected ? printerName : gateway.getName());
            pSharedPrinterText.setEnabled(shareStartupSetting && isSelected);
            
            String folderName = gateway.getShareFolderName();
            isSelected = folderName.length() > 0;
            
            pSharedFolderCheck.setSelected(isSelected);
            pSharedFolderCheck.setEnabled(shareStartupSetting);
            pSharedFolderText.setText(isSelected ? folderName : gateway.getName() + "Drop");
            pSharedFolderText.setEnabled(shareStartupSetting && isSelected);
            
            pSharingOptionsBorder.setTitle("Sharing Options" + " - " + gateway.getName());         
        }
        // Set the import gateway edits values
        else if (gateway instanceof ImportGateway)
        {
            Job gatewayTemplate = gateway.getTemplate();
            GatewayInfo gatewayInfo = gatewayTemplate.getGatewayInfo();
            // The import path shown is the gateway root plus the selected list name, which is this
            // gateway's name.
            String importPath = (String) gatewayList.getSelectedValue();
            
            importPathLabel.setText(ServerProps.GatewayPath + "/" + importPath);
            if (gateway.getDescription().equals(""))
                iDescription.setText(gateway.getName() + " gateway");
            else
                iDescription.setText(gateway.getDescription());
            
            // Only user-defined import gateways allow their description, overwrite and stable
            // seconds to be edited.
            iDescription.setEnabled(gateway.getIsUserDefined());           

            overwriteCheck.setSelected(gatewayInfo.getImportOverwrite());
            overwriteCheck.setEnabled(gateway.getIsUserDefined());
            iStableSecondsSpinner.setValue(new Double(gatewayInfo.getStableSeconds(new Integer(5))));
            iStableSecondsSpinner.setEnabled(gateway.getIsUserDefined());
            
            importOptionsBorder.setTitle("General Options" + " - " + gateway.getName());
            
            // Set share options
            String printerName = gateway.getLocalPrinterName();    
            boolean isSelected = printerName.length() > 0;
            
            iGatewayPrinterCheck.setSelected(isSelected);
            iGatewayPrinterCheck.setEnabled(shareStartupSetting);
            iGatewayPrinterText.setText(isSelected ? printerName : gateway.getName());
            iGatewayPrinterText.setEnabled(shareStartupSetting && isSelected);
            
            printerName = gateway.getSharePrinterName();          
            isSelected = printerName.length() > 0;
            
            iSharedPrinterCheck.setSelected(isSelected);
            iSharedPrinterCheck.setEnabled(shareStartupSetting);
            iSharedPrinterText.setText(isSelected ? printerName : gateway.getName());
            iSharedPrinterText.setEnabled(shareStartupSetting && isSelected);
            
            String folderName = gateway.getShareFolderName();
            isSelected = folderName.length() > 0;
            
            iSharedFolderCheck.setSelected(isSelected);
            iSharedFolderCheck.setEnabled(shareStartupSetting);
            iSharedFolderText.setText(isSelected ? folderName : gateway.getName() + "Drop");
            iSharedFolderText.setEnabled(shareStartupSetting && isSelected);
            
            iSharingOptionsBorder.setTitle("Sharing Options" + " - " + gateway.getName());         
        
            // Update buttons
            saveButton.setEnabled(false);
            saveAsButton.setEnabled(true);
            deleteButton.setEnabled(gateway.getIsDeletable());
        }
        // Repaints so the changed border titles are drawn.
        editsPanel.repaint();
    }

    /**
    * This method sets the values of the editable fields on the editor panel.
    */
    private void setOptions() throws Exception
    {
        // Clears any previous error before showing the newly selected gateway.
        errorLabel.setText(""); 
        
        Gateway gateway = getSelectedGateway();
        
        if(gateway != null)
        {
            // If the stored template cannot be shown, the matching defaults are loaded instead and
            // the error label asks for a new save. Those defaults disable the New buttons and
            // Delete, so both are set again right after.
            try
            {
                setGatewayOptions(gateway);
            }
            catch(Exception ex)
            { 
                // Fall back to the defaults for a gateway that cannot be shown
                if(gateway instanceof PrintGateway) 
                    setDefaultPrintOptions();
                else
                    setDefaultImportOptions();
                
                errorLabel.setText("Invalid gateway. Reconfigure the settings and save.");
            }
            specifyNewPrintButton.setEnabled(true);
            specifyNewImportButton.setEnabled(true);
            
            // Update buttons
            deleteButton.setEnabled(gateway.getIsDeletable());
        }
        else
        {
            deleteButton.setEnabled(false);
        }
        // This saveAsButton is only accessible if a gateway has been selected
        saveAsButton.setEnabled(gateway != null);
        
        // Save is disabled last because filling the controls fires listeners that enable it; a
        // freshly selected gateway therefore starts with no unsaved changes, even after the
        // default fallback.
        saveButton.setEnabled(false);
        sendButton.setEnabled(gateway != null);
    }
    
    private void setPanelSize(JPanel panel)
    {
        // Fixed 225 by 25 pixels, the same width as the description fields, so the image label row
        // lines up with the other rows.
        Dimension size = new Dimension(225, 25);
        
        panel.setPreferredSize(size);
        panel.setMaximumSize(size);
        panel.setMinimumSize(size);
    }
    
    final void setTilingTemplate()
    {
        try
        {
            // Get the list of tiling templates
            final List templates = PrinterModelClient.getServerPrinterModel().getTilingTemplates();
            // An empty server list only shows a message; the loaded template and Save stay as they
            // were.
            if (templates.size() == 0)
            {
                JOptionPane.showMessageDialog(this, "No tiling templates exist.", "No Templates", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // Prompt the user to choose a template
            final ListSelectionDialog dialog = new ListSelectionDialog(owner, "Load Template", true, templates);
            dialog.setListSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Loads tiling info and crops for the chosen template from the server by its name,
            // using the template file extension for the crops. Save is enabled before loading, so
            // it stays enabled even when loading fails, while a failure resets the label and
            // disables viewing. The dialog is hidden after OK whether or not a template was
            // matched.
            dialog.addOkActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    TilingTemplate selection = (TilingTemplate) dialog.getSelectedItem();
                    // The chosen template is looked up by name in the server list. Only an exact
                    // match loads, and the loop stops after the first hit.
                    List tilingTemplates = templates;
                    Iterator iterator = tilingTemplates.iterator();

                    while(iterator.hasNext())
                    {
                        TilingTemplate template = (TilingTemplate) iterator.next();
                        String templateName = template.getName();

                        // Search for the selection in the list of returned templates
                        if(template.equals(selection))
                        {
                            // Try to load the template selected
                            try
                            {
                                saveButton.setEnabled(true);
                                
                                // Get the tiling template from the server
                                tilingTemplate.setName(templateName);
                                tilingTemplate.setTilingInfo(PrinterModelClient.getServerPrinterModel().getTilingInfo(templateName));
                                tilingTemplate.setCrops(PrinterModelClient.getServerPrinterModel().getCrops(templateName, TilingCalculator.TEMPLATE_FILE_EXT));

                                viewTemplateButton.setEnabled(true);
                                templateNameLabel.setText(templateName);
                            }
                            catch (Exception ex)
                            {
                                // The template could not be loaded
                                viewTemplateButton.setEnabled(false);
                                templateNameLabel.setText("?");

                                JOptionPane.showMessageDialog(loadTemplateButton,
                                    "Failed to load tiling template " + templateName,
                                    "Load Failed", JOptionPane.ERROR_MESSAGE);
                            }
                            
                            break;
                        }
                    }
                    
                    dialog.setVisible(false);
                }
            });
            dialog.setVisible(true);
        }
        catch (Exception exc)
        {
            // Only a failure to fetch the template list lands here; load failures of a chosen
            // template are reported inside the OK listener.
            JOptionPane.showMessageDialog(this, "Failed to get the list of tiling templates", "Load Failed", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void showImageLabelDialog()
    {
        // Initialize the dialog
        String gatewayKey = "GatewayImageLabelFields";
        // The editor gets this panel, the gateway label fields and the GatewayImageLabelFields
        // key, under which getEnabledLabels and stageStrips later read the enabled fields, custom
        // text and large-label flag.
        List labels =  ImageLabelFields.getGatewayImageLabelFields();
        new ImageLabelSettingsEditor(GatewayEditorPanel.this, labels, gatewayKey);
    }

    private List stageCrops()
    {
        // Returns the crops last set on the shared template, which stagePrintJob puts on the main
        // image and stagePageInfos turns into one page each.
        return tilingTemplate.getCrops();
    }
    
    private Job stageImportJob(String gatewayName)
    {
        // Sharing names are written only when sharing is on; otherwise the default import job's
        // values are kept.
        boolean shareStartupSetting = Integer.valueOf(ServerProps.getSettingsProperties().getProperty("GatewayShareOnStartup", "0")).intValue() != 0;
         
        Job gwTemplate = JobUtil.createDefaultImportGateway();

        gwTemplate.setJobName(gatewayName);
        
        GatewayInfo gatewayInfo = gwTemplate.getGatewayInfo();

        // When a gateway is selected its import path subtext is copied, so Save As from an import
        // gateway gives the new gateway the selected gateway's import path; with nothing selected
        // the default path is kept.
        Gateway gateway = getGateway((String) gatewayList.getSelectedValue());
        
        if(gateway != null)
        {
           // Keep the import path of the selected gateway
           Path gatePath = new Path();
           Path gatewayPath = gateway.getGatewayInfo().getImportPath();
           gatePath.setSubtext(gatewayPath.getSubtext());
           gatewayInfo.setImportPath(gatePath);
        }
        gatewayInfo.setDescription(iDescription.getText());
        gatewayInfo.setImportOverwrite(overwriteCheck.isSelected());
        // Stable seconds are truncated to whole seconds, so 5.9 is stored as 5.
        gatewayInfo.setStableSeconds(((Double) iStableSecondsSpinner.getValue()).intValue());
        gatewayInfo.setAcceptType(0);
        
        if(shareStartupSetting)
        {
            gatewayInfo.setLocalPrinterName(iGatewayPrinterCheck.isSelected() ?
                FileUtilities.legalizeShareName(iGatewayPrinterText.getText()) : "");
            gatewayInfo.setSharePrinterName(iSharedPrinterCheck.isSelected() ?
                FileUtilities.legalizeShareName(iSharedPrinterText.getText()) : "");
            gatewayInfo.setShareFolderName(iSharedFolderCheck.isSelected() ?
                FileUtilities.legalizeShareName(iSharedFolderText.getText()) : "");
        }
        
        // Gateways saved from this editor are always marked user-defined and deletable.
        gatewayInfo.setIsUserDefined(true);
        gatewayInfo.setIsDeletable(true);
       
        gwTemplate.setGatewayInfo(gatewayInfo);

        return gwTemplate;
    }

    private List stagePageInfos(Job template)
    {
        List pageInfos = new ArrayList();
        // Reads the crops from the job's first image, so the images must already be attached to
        // the job before this is called.
        List crops = ((Image)template.getImages().get(0)).getCrops();

        int cropSize = ((Image)template.getImages().get(0)).getCrops().size();
            
        int copies = ((Integer)copiesSpinner.getValue()).intValue();
        boolean flipLR = mirrorCheck.isSelected();
        
        // One page per crop, named after its tile: crops with tile names A1 and A2 give
        // page_file_A1.tif and page_file_A2.tif, and without crops a single page_file_0.tif is
        // made. Every page gets the same copies and mirror setting, with none printed yet.
        if (cropSize > 0)
        {                        
            for(int i = 0; i < cropSize; i++)
            {
                PageInfo pageInfo = new PageInfo();
            
                pageInfo.setFileName("page_file_" + ((Crop)crops.get(i)).getTileName() + ".tif");
                pageInfo.setCopies(copies);
                pageInfo.setPrintedCopies(0);
                pageInfo.setPrintEnabled(true);
                pageInfo.setIsFlipLR(flipLR);
                
                pageInfos.add(pageInfo);
            }        
        }
        else
        {
            PageInfo pageInfo = new PageInfo();
            
            pageInfo.setFileName("page_file_0.tif");
            pageInfo.setCopies(copies);
            pageInfo.setPrintedCopies(0);
            pageInfo.setPrintEnabled(true);
            pageInfo.setIsFlipLR(flipLR);
                
            pageInfos.add(pageInfo);
        }
        
        return pageInfos;
    }
    
    /**
    * This method generates a job structure based on the current gateway options.
    */
    private Job stagePrintJob(String gatewayName) throws Exception
    {
        // Read on every save, so a changed GatewayShareOnStartup setting takes effect without
        // restarting the editor.
        boolean shareStartupSetting = Integer.valueOf(ServerProps.getSettingsProperties().getProperty("GatewayShareOnStartup", "0")).intValue() != 0;
        
        // Get the default template
        Job gwTemplate = JobUtil.createDefaultPrintJob();
        // Starts from the default print job and fills its gateway info, one printer, the print
        // specification and one image from the controls.
        GatewayInfo gatewayInfo = gwTemplate.getGatewayInfo();
        
        // Objects to hold selections
        Printer aPrinter = new Printer();
        PrintSpecification printSpecification = new PrintSpecification();
        Image aImage = new Image();
        
        // Get current settings values from the properties editor
        UserSetting pSetting = Stager.stageSettings(printerPropsEditor.getPrinterProperties().getSettings());

        // Get printer, colorset, and match values from the DataSetComboBoxModels
        String printerType = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("printer_type_key");
        // Every value is read by column name from the selected row of its combo model;
        // compression_type is read as an Integer.
        String printerInstance = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("printer_inst_key");
        String printerInterface = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("interface_address");
        String printerPort = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("physical_interface");
        String colorSet = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("color_set_inst_key");
        String modeName = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("mode");
        String userMediaName = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("media");
        String pchrFileName = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("pchr_file");
        String controllerClass = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("controller_class");
        String driverFileName = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("driver_file_name");
        int compressionType = ((Integer)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("compression_type")).intValue();
        String queueName = (String)((DataSetComboBoxModel)colorSetCombo.getModel()).getSelectedItem("queue_name");
        String matchUser = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("match");
        String ichrIdentifier = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("ichr");
        String ichrFileName = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("ichr_file");
        String tchrIdentifier = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("tchr");
        String tchrFileName = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("tchr_file");
        
        // No datasets available that contain these flags.
        String correlationFileName = printerPropsEditor.getPrinterProperties().getColorSetType().getCorrelationFileName();
        // Correlation and tone curve files, the red, green, blue and black use flags and the match
        // mode come from the printer properties loaded by loadMatches, not from the data sets.
        String toneCurveFileName = printerPropsEditor.getPrinterProperties().getColorSetType().getToneCurveFileName();
        boolean useRed = printerPropsEditor.getPrinterProperties().getPrinterType().getUseRed();
        boolean useGreen = printerPropsEditor.getPrinterProperties().getPrinterType().getUseGreen();
        boolean useBlue = printerPropsEditor.getPrinterProperties().getPrinterType().getUseBlue();
        boolean useBlack = printerPropsEditor.getPrinterProperties().getPrinterType().getUseBlack();
        int matchMode = printerPropsEditor.getPrinterProperties().getColorSetType().getMatchMode();

        // Update the printer specification with the printer and output type information
        printSpecification.setPrinterType(printerType);
        // The same printer type key fills both the printer type and the user printer type.
        printSpecification.setUserPrinterType(printerType);
        printSpecification.setColorSet(colorSet);
        printSpecification.setModeName(modeName);
        printSpecification.setUserMediaName(userMediaName);
        printSpecification.setPchrReferenceFileName(pchrFileName);
        printSpecification.setToneCurveFileName(toneCurveFileName);
        printSpecification.setCorrelationFileName(correlationFileName);
        printSpecification.setControllerClass(controllerClass);
        printSpecification.setDriverFileName(driverFileName);
        printSpecification.setQueueName(queueName);
        printSpecification.setCompressionType(compressionType);
        printSpecification.setUseRed(useRed);
        printSpecification.setUseGreen(useGreen);
        printSpecification.setUseBlue(useBlue);
        printSpecification.setUseBlack(useBlack);
        printSpecification.setMatchMode(matchMode);
        
        // Update the printer with the specified printer configuration parameters
        aPrinter.setUserName(printerInstance);
        aPrinter.setInterfaceAddress(printerInterface);
        aPrinter.setPchrFileName(pchrFileName);
        aPrinter.setPhysicalInterface(printerPort);
        aPrinter.setUserSetting(pSetting);
        
        // Update the image with the matches and print specification information
        aImage.setFileName("");
        aImage.setMatchUserName(matchUser);
        
        // Ichr and tchr names and files are set only when the match row has an identifier for
        // them.
        if (ichrIdentifier != null)
        {
            aImage.setMatchIchrName(ichrIdentifier);
            aImage.setMatchIchrFileName(ichrFileName);
        }
        
        if (tchrIdentifier != null)
        {
            aImage.setMatchTchrName(tchrIdentifier);
            aImage.setMatchTchrFileName(tchrFileName);
        }
        
        // Update gateway info
        gatewayInfo.setDescription(pDescription.getText());
        gatewayInfo.setCoveragePercent(((Integer)coverageSpinner.getValue()).intValue());
        // Minutes are stored as seconds, so 10 becomes 600.
        gatewayInfo.setWaitSeconds(((Integer)waitSpinner.getValue()).intValue() * 60);
        gatewayInfo.setNumImages(((Integer)numImagesSpinner.getValue()).intValue());
        gatewayInfo.setStableSeconds(((Double)pStableSecondsSpinner.getValue()).intValue());
        // Index 0 allows rotation, 2 and 3 set the clockwise or counter-clockwise flag, and 1 sets
        // none, the inverse of the mapping in setGatewayOptions.
        int selection = rotationCombo.getSelectedIndex();
        gatewayInfo.setAcceptType(0);
        // Spacing and border values go back from the unit in unitsLabel to millimeters.
        gatewayInfo.setXInterImageSpacingMM(UnitConverter.convert(
            ((Double)horizSpaceSpinner.getValue()).doubleValue(), 
            unitsLabel.getText(), "Millimeters"));
        gatewayInfo.setYInterImageSpacingMM(UnitConverter.convert(
            ((Double)vertSpaceSpinner.getValue()).doubleValue(), 
            unitsLabel.getText(), "Millimeters"));
        gatewayInfo.setXBorderSpacingMM(UnitConverter.convert(
            ((Double)horizBorderSpinner.getValue()).doubleValue(), 
            unitsLabel.getText(), "Millimeters"));
        gatewayInfo.setYBorderSpacingMM(UnitConverter.convert(
            ((Double)vertBorderSpinner.getValue()).doubleValue(), 
            unitsLabel.getText(), "Millimeters"));
        gatewayInfo.setAllowRotate(selection == 0);
        aImage.setIsEmbeddedProfileEnabled(embeddedCheck.isSelected());
        aImage.setIsRotateCW(selection == 2);
        aImage.setIsRotateCCW(selection == 3);

        // Share names are legalized and stored only when sharing is on; an unchecked box stores an
        // empty string, which setGatewayOptions reads as not shared.
        if(shareStartupSetting)
        {
            gatewayInfo.setLocalPrinterName(pGatewayPrinterCheck.isSelected() ?
                FileUtilities.legalizeShareName(pGatewayPrinterText.getText()) : "");
            gatewayInfo.setSharePrinterName(pSharedPrinterCheck.isSelected() ?
                FileUtilities.legalizeShareName(pSharedPrinterText.getText()) : "");
            gatewayInfo.setShareFolderName(pSharedFolderCheck.isSelected() ?
                FileUtilities.legalizeShareName(pSharedFolderText.getText()) : "");    
        }    
        
        // Check for tiling settings on new layouts
        if (!layoutCombo.getSelectedItem().equals("AutoLayout"))
        {        
            // Any layout other than AutoLayout stages tiling. With no template loaded the staged
            // tiling info is null and setting its flags throws, which sends control to the
            // fallback that loads and stages the default template.
            try
            {
                // Initialize the gateway object pointers
                Gateway sendToGateway = gatewaySelector.getSelectedGateway();

                // A chosen send-to gateway is stored by name and marks the job for deferred
                // printing.
                if (sendToGateway != null)
                {
                    gwTemplate.setSendToGateway(sendToGateway.getName());
                    gwTemplate.setIsDeferredPrint(true);
                }

                // Update the image tiling info with the tiling info from the editor
                TilingInfo tilingInfo = stageTilingInfo();
                // The Auto flags are written onto the tiling info object obtained from the shared
                // template before it is attached to the image.
                tilingInfo.setIsRotateTemplate(autoRotateCheck.isSelected());
                tilingInfo.setIsScaleImage(autoScaleCheck.isSelected());
                tilingInfo.setIsGenerateTemplate(autoGenerateCheck.isSelected());
                aImage.setTilingInfo(tilingInfo);

                // Attempt to stage crop information for the image
                aImage.setCrops(stageCrops());
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(saveButton,
                    "No tiling template is selected. Loading the default template.",
                    "Tiling Template Error", JOptionPane.ERROR_MESSAGE);

                // Fall back to the default tiling template
                TilingTemplate template = TilingCalculator.getDefaultTilingTemplate();
                // The default template also becomes the panel's loaded template, and viewing is
                // enabled for it.
                tilingTemplate.setName(template.getName());
                tilingTemplate.setTilingInfo(template.getTilingInfo());
                tilingTemplate.setCrops(template.getCrops());

                aImage.setTilingInfo(template.getTilingInfo());
                aImage.setCrops(template.getCrops());
                
                // Ready to save default tiling template
                viewTemplateButton.setEnabled(true);
            }
        }
        
        // Update the job general information
        gwTemplate.setJobName(gatewayName);
        // The printer settings must contain workflowResolution; a missing value fails to parse and
        // saveGateway reports the save as failed. The one value sets both resolutions.
        double resolution = Double.parseDouble(pSetting.getStringValue("workflowResolution", null));
        gwTemplate.setXResolutionCM(resolution);
        gwTemplate.setYResolutionCM(resolution);
        // Media sizes go back from the display unit to millimeters.
        gwTemplate.setXMediaMM(UnitConverter.convert(Double.parseDouble(mediaXText.getText()), 
            unitsLabel.getText(), "Millimeters"));
        gwTemplate.setYMediaMM(UnitConverter.convert(Double.parseDouble(mediaYText.getText()), 
            unitsLabel.getText(), "Millimeters"));
        
        // Add the printer, image, and print specification objects to the job
        List printerList = new ArrayList(1);
        // The job gets exactly one printer and one image here; page infos are then built from that
        // image's crops, and stageStrips replaces the image list, adding a control strip image
        // when requested.
        printerList.add(aPrinter);
        gwTemplate.setPrinters(printerList);
        
        List imageList = new ArrayList(1);
        imageList.add(aImage);
        gwTemplate.setImages(imageList);
        
        gwTemplate.setPrintSpecification(printSpecification);
        
        gwTemplate.setGatewayInfo(gatewayInfo);

        // stage the pageInfos
        gwTemplate.setPageInfos(stagePageInfos(gwTemplate));
    
        stageStrips(gwTemplate);

        return gwTemplate;
    }

    private void stageStrips(Job template) throws Exception
    {
        // Strips are created from local gui information.
        String matchIdentifier = "";
        
        // The printer model key is the first of two keys the server reports enabled, checked in a
        // fixed order, with a third key as the default; it selects the image strip and control
        // strip files.
        String printerModel;

        if(PrinterModelClient.getServerPrinterModel().isKeyEnabled("CROMALIN_DIGITAL"))
        {
            printerModel = "CROMALIN_DIGITAL";
        }
        else if(PrinterModelClient.getServerPrinterModel().isKeyEnabled("CROMAPRO_XP"))
        {
            printerModel = "CROMAPRO_XP";
        }
        else
        {
            printerModel = "CROMAPRINT";
        }

        // Get printer, colorset, and match values from the DataSetComboBoxModels
        String printerType = (String)((DataSetComboBoxModel)printerCombo.getModel()).getSelectedItem("printer_type_key");

        // Strips attach to the first image, in the order image label, image strip, custom strip,
        // so at most three are added.
        Image aImage = (Image)template.getImages().get(0);
        List strips = new ArrayList(3);
        List images = new ArrayList(2);

        if(imageLabelCheck.isSelected())
        {
            // The local annotations and customText shadow the fields of the same names. The label
            // list comes from the saved GatewayImageLabelFields settings, with the custom text
            // appended when it is not empty.
            List labels = getEnabledLabels();
            List annotations = labels;
            String customText = ImageLabelSettingsEditor.getCustomText("GatewayImageLabelFields");

            if(!customText.equals(""))
                annotations.add(customText);

            boolean isLarge = ImageLabelSettingsEditor.getIsLargeAnnotation("GatewayImageLabelFields");

            // Create the generic image label
            Strip annotationStrip = AnnotationChooser.createAnnotationStrip(annotations, isLarge);

            // The coordinates are set to 0 here
            annotationStrip.setXCoordMM(0.0);
            annotationStrip.setYCoordMM(0.0);
            strips.add(annotationStrip);
        }
        
        if(imageStripCheck.isSelected())
        {   
            // Stage the image strip information
            String ichrType = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("ichr_type");
            String tchrType = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("tchr_type");
            String pchrType = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("pchr_type");
            boolean isICCProfile = false;

            // The image strip counts as ICC when any of the match row's ichr, tchr or pchr types
            // equals ICC Profile; together with the distributed flag and whether the match name
            // starts with EURO this picks the strip file.
            if( (ichrType != null && ichrType.equals("ICC Profile")) ||
                (tchrType != null && tchrType.equals("ICC Profile")) ||
                (pchrType != null && pchrType.equals("ICC Profile")) )
            {
                isICCProfile = true;
            }
            Boolean isDistributed = (Boolean)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("match_distributed");
            String matchName = (String)((DataSetComboBoxModel)matchCombo.getModel()).getSelectedItem("match");

            // Get the name of the image strip file to use
            String imageStripFilename = ImageStripChooser.getImageStripName(printerModel, printerType, isDistributed, isICCProfile, matchName.startsWith("EURO"));
            Strip strip = new Strip();
            strip.setFileName(imageStripFilename);
            strip.setIsAnnotation(false);
            strip.setXCoordMM(0.0);
            strip.setYCoordMM(0.0);
            strips.add(strip);
        }

        // The custom strip is the combo's selected file name, placed at origin coordinates like
        // the other strips.
        if(customStripCheck.isSelected())
        {
            Strip strip = new Strip();
            strip.setFileName((String)customStripCombo.getSelectedItem());
            strip.setIsAnnotation(false);
            strip.setXCoordMM(0.0);
            strip.setYCoordMM(0.0);
            strips.add(strip);
        }
        
        aImage.setStrips(strips);
        // The main image goes first in the list, because setGatewayOptions and stagePageInfos read
        // the first image as the one carrying matches, tiling and strips.
        images.add(aImage);

        // Stage the control strip information
        if(controlStripCheck.isSelected())
        {    
            // The control strip is a separate image using the first linear match of the match data
            // set, with a file chosen by printer model and type; hasControlStrip later looks for
            // it among all images.
            String linearMatch = (String)ColorMatch.getLinearMatch(((DataSetComboBoxModel)matchCombo.getModel()).getDataSet()).getFirst("match");
            String controlStripFilename = ControlStripChooser.getControlStripName(printerModel, printerType);    
            Image image = new Image();
            image.setFileName(controlStripFilename);
            image.setMatchUserName(linearMatch);
            image.setXCoordMM(0.0);
            image.setYCoordMM(0.0);
            images.add(image);
        }   

        template.setImages(images);
    }
    
    private TilingInfo stageTilingInfo()
    {
       // Returns the tiling info last set on the shared template, which is null when no template
       // is loaded, for example after switching to AutoLayout or after the new-gateway defaults.
       TilingInfo tilingInfo = tilingTemplate.getTilingInfo();
       
       return tilingInfo;
    }
    
    // Update the gateway selector with currently available items in the system,
    // keeping the current selection.
    private void updateGatewaySelector()
    {        
        try
        {
            // The current choice is read first and set again after the items are rebuilt from the
            // server, so the selection survives the refresh; a failure to fetch the gateways is
            // only logged.
            Gateway sendToGateway = gatewaySelector.getSelectedGateway();
            gatewaySelector.updateComboBox(getValidGatewaySelectorComboItems());
            gatewaySelector.setSelectedGateway(sendToGateway);
        }
        catch(Exception e)
        {
            Gateway.LOGGER.error("Failed to load the gateways to Gateway Selector", e);
        }
    }
}
