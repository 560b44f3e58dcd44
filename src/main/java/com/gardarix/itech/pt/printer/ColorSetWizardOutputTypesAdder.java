/*
 * Builds a wizard pane where the user picks which color sets to add to a printer instance, using
 * two lists with arrow buttons between them. The left list is filled once, at construction, from
 * two database queries: the color sets the printer type offers, minus those the instance already
 * has. The add and remove buttons move the selected items between the two DefaultListModels. The
 * wizard's next button is enabled only while the right-hand list is not empty. Pressing next
 * builds one ConfigurePrinterPropertiesWizard pane for each added color set from server-side
 * printer properties, then appends a finish pane.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ColorSetWizardOutputTypesAdder extends WizardPane {
  /**
   * Printer type key, used to query the offered color sets and to fetch each color set's default
   * properties in nextButtonPressed.
   */
  private String              printerType;
  /**
   * Printer instance name, used to query existing color sets, fetch user settings and set the
   * owner of every child pane.
   */
  private String              printerInstance;
  /**
   * Both lists must be backed by a DefaultListModel, because the button handlers and
   * getAddedOutputTypes cast their models to it.
   */
  private JList               availableList;
  private JList               addedList;
  private JButton             addButton;
  private JButton             removeButton;
  /**
   * The same object as the parent given to super, kept with its concrete type so the
   * wizard-specific methods can be called.
   */
  private ColorSetWizard      colorSetWizard;
  /**
   * One shared fixed size for both scroll panes, set as preferred, minimum and maximum, so the two
   * lists render at the same size.
   */
  private final static Dimension SCROLL_PANE_SIZE = new Dimension(200, 250);

  /** ********************************************************************** */
  public ColorSetWizardOutputTypesAdder(ColorSetWizard parent, String pType, String pInstance) {
    super(parent);
    colorSetWizard = parent;
    printerInstance = pInstance;
    printerType = pType;
    createLayout();
    // The added list starts empty, so next starts disabled; the add handler enables it once the
    // list holds an item.
    enableNextButton(false);
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JPanel createAddButton() {
    JPanel pane = new JPanel();
    pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));

    addButton = new JButton(Icon.getIcon("16/masked/arrow_right_masked_dark_red.gif"));
    addButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_right_masked_dark_red.gif"));
    addButton.setBorderPainted(false);
    addButton.setFocusPainted(false);
    addButton.setContentAreaFilled(false);
    // Stays disabled until the available list's selection listener sees a selected index.
    addButton.setEnabled(false);

    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // for each value in the 'available' list, add that
        // value to the 'added' list
        Object[] selectedValues = availableList.getSelectedValues();

        for (int i = 0; i < selectedValues.length; i++) {
          Object value = selectedValues[i];
          // add the selected value to the added list
          ((DefaultListModel) addedList.getModel()).addElement(value);

          // remove the selected value from the available list
          ((DefaultListModel) availableList.getModel()).removeElement(value);
        }

        // Tests the total size of the added list rather than the count just moved, so next stays
        // enabled even if later moves add nothing.
        if (addedList.getModel().getSize() > 0) {
          enableNextButton(true);
        } // if
      } // -----------------------------------------------------
    });
    pane.add(addButton);

    return pane;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JPanel createAddedList() {
    final int TOP_BOTTOM_INSET = 5;
    final int LEFT_RIGHT_INSET = 5;
    final String TITLE = "Added Output Types";

    JPanel pane = new JPanel();
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

    TitledBorder border = new TitledBorder(new EmptyBorder(TOP_BOTTOM_INSET, LEFT_RIGHT_INSET,
          TOP_BOTTOM_INSET, LEFT_RIGHT_INSET), TITLE);
    border.setTitleJustification(TitledBorder.CENTER);
    pane.setBorder(border);

    // Selection changes on this list drive the remove button through the listener below.
    addedList = new JList(new DefaultListModel());
    addedList.addListSelectionListener(createAddedListSelectionListener());
    JComponent scroller = new JScrollPane(addedList);
    scroller.setPreferredSize(SCROLL_PANE_SIZE);
    scroller.setMaximumSize(SCROLL_PANE_SIZE);
    scroller.setMinimumSize(SCROLL_PANE_SIZE);

    pane.add(scroller);

    return pane;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private ListSelectionListener createAddedListSelectionListener() {
    return new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // getSelectedIndex returns -1 when nothing is selected, for example right after the
        // selected items were moved out.
        if (addedList.getSelectedIndex() == -1) {
          removeButton.setEnabled(false);
        } else {
          removeButton.setEnabled(true);
        } // if
      } // -----------------------------------------------------
    };
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JPanel createAvailableList() {
    final int TOP_BOTTOM_INSET = 5;
    final int LEFT_RIGHT_INSET = 5;
    final String TITLE = "Available Output Types";

    JPanel pane = new JPanel();
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

    TitledBorder border = new TitledBorder(new EmptyBorder(TOP_BOTTOM_INSET, LEFT_RIGHT_INSET,
          TOP_BOTTOM_INSET, LEFT_RIGHT_INSET), TITLE);
    border.setTitleJustification(TitledBorder.CENTER);
    pane.setBorder(border);

    // build the list model - the output types which can still be added
    // to the printer instance
    DefaultListModel listModel = new DefaultListModel();

    // getColorSetTypes returns an empty list rather than throwing on failure, so construction
    // still completes with an empty available list.
    List colorSetTypes = getColorSetTypes();

    for (int i = 0; i < colorSetTypes.size(); i++) {
      // Model entries are ColorSet objects; getAddedOutputTypes and nextButtonPressed cast them
      // back to ColorSet after the items move to the added list.
      listModel.addElement((ColorSet) colorSetTypes.get(i));
    } // foreach

    // create a list of available output types
    availableList = new JList(listModel);
    availableList.addListSelectionListener(createAvailableListSelectionListener());
    JComponent scrollPane = new JScrollPane(availableList);
    scrollPane.setPreferredSize(SCROLL_PANE_SIZE);
    scrollPane.setMaximumSize(SCROLL_PANE_SIZE);
    scrollPane.setMinimumSize(SCROLL_PANE_SIZE);

    pane.add(scrollPane);

    return pane;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private ListSelectionListener createAvailableListSelectionListener() {
    return new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (availableList.getSelectedIndex() == -1) {
          addButton.setEnabled(false);
        } else {
          addButton.setEnabled(true);
        } // if
      } // -----------------------------------------------------
    };
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JPanel createButtons() {
    JPanel pane = new JPanel();
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    pane.add(createAddButton());
    pane.add(createRemoveButton());

    return pane;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private void createLayout() {
    // Glue at both ends takes up the spare width, which keeps the list, button and list columns
    // centered horizontally.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

    add(Box.createHorizontalGlue());
    add(createAvailableList());
    add(Box.createHorizontalStrut(10));
    add(createButtons());
    add(Box.createHorizontalStrut(10));
    add(createAddedList());
    add(Box.createHorizontalGlue());
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JPanel createRemoveButton() {
    JPanel pane = new JPanel();
    pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));

    removeButton = new JButton(Icon.getIcon("16/masked/arrow_left_masked_dark_red.gif"));
    removeButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_left_masked_dark_red.gif"));
    removeButton.setBorderPainted(false);
    removeButton.setFocusPainted(false);
    removeButton.setContentAreaFilled(false);
    removeButton.setEnabled(false);

    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object[] selectedValues = addedList.getSelectedValues();

        for (int i = 0; i < selectedValues.length; i++) {
          Object value = selectedValues[i];
          // add the selected value to the available list
          ((DefaultListModel) availableList.getModel()).addElement(value);

          // remove the selected value from the added list
          ((DefaultListModel) addedList.getModel()).removeElement(value);
        } // for

        // Next is disabled again only when the last item leaves the added list; removing some
        // items while others remain leaves it enabled.
        if (addedList.getModel().getSize() == 0) {
          enableNextButton(false);
        } // if
      } // -----------------------------------------------------
    });

    pane.add(removeButton);

    return pane;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public List getAddedOutputTypes() {
    // Returns each added ColorSet's name, in the order the items sit in the added model.
    List types = new ArrayList();
    DefaultListModel model = (DefaultListModel) addedList.getModel();

    for (int i = 0; i < model.getSize(); i++) {
      String type = ((ColorSet) model.get(i)).getName();
      types.add(type);
    } // for

    return types;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private List getAllColorSetTypes() throws Exception {
    List colorSetTypes = new ArrayList();
    // Each returned row supplies the key, mode and media columns that make up one ColorSet.
    DataSet colorSets = DatabaseClient.getServerInstance().getColorSets(printerType);

    for (int i = 0; i < colorSets.getRowCount(); i++) {
      String key = (String) colorSets.getValueAt(i, "color_set_key");
      String mode = (String) colorSets.getValueAt(i, "mode");
      String media = (String) colorSets.getValueAt(i, "media");
      ColorSet colorSet = new ColorSet(key, mode, media);
      colorSetTypes.add(colorSet);
    } // for

    return colorSetTypes;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private List getColorSetTypes() {
    List types = null;

    try {
      types = getAllColorSetTypes();
      // removeAll uses ColorSet equality, so an offered set drops out only if it equals one built
      // from the instance's rows. For example, if the type offers A, B and C and the instance has
      // B, the list becomes A and C.
      types.removeAll(getExistingColorSets());
    } catch (Exception e) {
      Printer.LOGGER.fatal("Could not retrieve the output types.", e);
      types = new ArrayList();
    } // try

    return types;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private List getExistingColorSets() throws Exception {
    List colorSetTypes = new ArrayList();
    // Same row-to-ColorSet mapping as getAllColorSetTypes, but queried by printer instance instead
    // of printer type.
    DataSet colorSets = DatabaseClient.getServerInstance().getColorSetInstances(printerInstance);

    for (int i = 0; i < colorSets.getRowCount(); i++) {
      String key = (String) colorSets.getValueAt(i, "color_set_key");
      String mode = (String) colorSets.getValueAt(i, "mode");
      String media = (String) colorSets.getValueAt(i, "media");
      ColorSet colorSet = new ColorSet(key, mode, media);
      colorSetTypes.add(colorSet);
    } // for

    return colorSetTypes;
  } // ---------------------------------------------------------------------------

  /** ********************************************************************** */
  public void nextButtonPressed() {
    try {
      colorSetWizard.clearAfterPane(this);

      // get a color set pane for each added output type
      ConfigurePrinterPropertiesWizard[] wizards = new ConfigurePrinterPropertiesWizard[addedList.getModel().getSize()];

      for (int i = 0; i < addedList.getModel().getSize(); i++) {
        // The ColorSet name is the value passed to the server, used in the pane title and recorded
        // as the child pane's owner color set.
        String addedValue = ((ColorSet) addedList.getModel().getElementAt(i)).getName();

        // get the printer properties for the parent printer
        PrinterProperties parentProperties = PrinterModelClient.getServerPrinterModel().getPrinterProperties(
              printerType, addedValue, false);
        // get the user settings for the parent printer and send it to the child
        PrinterProperties userProperties = PrinterModelClient.getServerPrinterModel().getPrinterProperties(
              printerInstance, null, true);

        // Values below are copied from the type's defaults (parentProperties) and the instance's
        // current values (userProperties) into parentProperties, which becomes the object the
        // child pane edits.
        ColorSetInstance cSetInstance = parentProperties.getColorSetInstance();
        PrinterAttribute cSetInstAttr = cSetInstance.getPrinterAttribute();
        ColorSetType cSetType = parentProperties.getColorSetType();
        PrinterAttribute cSetTypeAttr = cSetType.getPrinterAttribute();

        // The color set instance takes its key, name and description from the color set type's
        // attribute.
        cSetInstAttr.setKey(cSetTypeAttr.getKey());
        cSetInstAttr.setName(cSetTypeAttr.getName());
        cSetInstAttr.setDescription(cSetTypeAttr.getDescription());

        // The type's reference file name becomes the instance's file name.
        cSetInstance.setPchrFileName(cSetType.getPchrReferenceFileName());

        PrinterInstance pInstance = parentProperties.getPrinterInstance();
        // Interface and address are taken from the instance's current properties rather than the
        // type defaults.
        pInstance.setPhysicalInterface(userProperties.getPrinterInstance().getPhysicalInterface());
        pInstance.setInterfaceAddress(userProperties.getPrinterInstance().getInterfaceAddress());
        PrinterAttribute pInstanceAttr = pInstance.getPrinterAttribute();
        pInstanceAttr.setKey(userProperties.getPrinterInstance().getPrinterAttribute().getKey());
        pInstanceAttr.setName(userProperties.getPrinterInstance().getPrinterAttribute().getKey());
        pInstanceAttr.setDescription("");

        // The instance's user settings replace the type's settings in the object handed to the
        // child pane.
        parentProperties.setSettings(userProperties.getUserSettings());

        String paneTitle = new StringBuffer("Configure settings for ").append(addedValue).toString();
        ConfigurePrinterPropertiesWizard childWizard = new ConfigurePrinterPropertiesWizard(colorSetWizard,
              parentProperties, paneTitle);
        // Records the owner names that the child's write() uses when it saves the properties on
        // the server.
        childWizard.setPrinterPropertiesOwner(printerInstance, addedValue);

        wizards[i] = childWizard;
        // Array slots and added panes follow the order of the added list.
        colorSetWizard.addPane(wizards[i]);
      } // for

      colorSetWizard.setConfigureOutputTypesWizards(wizards);

      // add a final pane to the wizard
      ColorSetFinishWizard finishPane = new ColorSetFinishWizard(colorSetWizard);
      // The finish pane is added after every configure pane, so it comes last in the sequence.
      colorSetWizard.addPane(finishPane);
    } catch (Exception e) {
      // Any exception in the loop, from a server call or a missing property object, stops the
      // building of panes and replaces them with an error pane.
      Printer.LOGGER.error("bad mojo", e);

      String errorMessage = new StringBuffer(
            "An error occurred while trying to add your printer.\n").append(
            "You're printer has not been added.").toString();

      DefaultWizardPane errorPane = new DefaultWizardPane(colorSetWizard, "Printer Wizard Failure", errorMessage);
      // Cleared again here because the loop may already have added some configure panes before the
      // exception.
      colorSetWizard.clearAfterPane(this);
      colorSetWizard.addPane(errorPane);
    } // try
  } // ----------------------------------------------------------------------
} // EOF ==========================================================================
