/*
 * Panel for editing a pick's constraints: a multi-select list of choices next to a combo box for
 * the default. All choices start selected. Each selection change refills the combo with exactly
 * the selected values, so the default is always one of them. Callers read the results through
 * getSelectedList and getSelectedDefaultValue, and main shows the panel in a frame with sample
 * values.
 */
package com.gardarix.itech.pt.printer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PickConstraintsPanel extends JPanel {
  /**
   * Must contain only Strings, because toArray(new String[0]) throws ArrayStoreException for any
   * other element type.
   */
  private List availableChoices;
  /**
   * Applied to the combo only if it appears in availableChoices.
   */
  private String defaultChoice;

  private JComboBox defaultValuesCombo;
  private JList list;

  /** ********************************************************************** */
  public PickConstraintsPanel(List availableValues, String defaultSelection) {
    super();
    availableChoices = availableValues;
    defaultChoice = defaultSelection;
    createLayout();
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JPanel createAvailableList() {
    // The list is built from an array copy, so later changes to availableChoices do not reach it.
    list = new JList(availableChoices.toArray(new String[0]));
    list.setToolTipText(getToolTip());

    // select all the items in the list
    int[] indices = new int[list.getModel().getSize()];

    for (int i = 0; i < list.getModel().getSize(); i++) {
      indices[i] = i;
    } // for

    // The listener is attached after this call because defaultValuesCombo is still null here;
    // createCombo runs later in createLayout, and a fired event would fail.
    list.setSelectedIndices(indices);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // set the values in the combo box based on what is selected
        defaultValuesCombo.removeAllItems();
        Object[] selections = list.getSelectedValues();

        for (int i = 0; i < selections.length; i++) {
          defaultValuesCombo.addItem(selections[i]);
        } // for
      } // -----------------------------------------------------
    });

    JComponent scroller = new JScrollPane(list);
    Dimension size = new Dimension(150, 100);
    scroller.setPreferredSize(size);
    scroller.setMaximumSize(size);
    scroller.setMinimumSize(size);

    JPanel pane = new JPanel();
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    pane.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Available Choices",
          TitledBorder.CENTER, TitledBorder.TOP));
    pane.add(scroller);

    return pane;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private JComboBox createCombo() {
    // Starts with every choice, matching the list's initial all-selected state.
    defaultValuesCombo = new JComboBox(availableChoices.toArray(new String[0]));

    // If the default is absent, the combo keeps its initial selection, which is the first choice.
    if (availableChoices.contains(defaultChoice)) {
      defaultValuesCombo.setSelectedItem(defaultChoice);
    } // if

    Dimension size = new Dimension(200, 20);
    defaultValuesCombo.setPreferredSize(size);
    defaultValuesCombo.setMaximumSize(size);
    defaultValuesCombo.setMinimumSize(size);
    defaultValuesCombo.setToolTipText(getToolTip());

    return defaultValuesCombo;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  private void createLayout() {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    // set the size for the panel
    Dimension size = new Dimension(400, 175);
    setPreferredSize(size);
    setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
    setMinimumSize(new Dimension(Integer.MIN_VALUE, size.height));

    // The same HTML tooltip is set on the panel, the list and the combo.
    setToolTipText(getToolTip());

    add(Box.createHorizontalStrut(5));
    add(Box.createHorizontalStrut(10));
    add(createAvailableList());
    add(Box.createHorizontalStrut(10));
    add(new JLabel("Default:", JLabel.RIGHT));
    add(Box.createHorizontalStrut(5));
    add(createCombo());
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public String getSelectedDefaultValue() {
    // Returns null when the combo is empty, which happens once nothing in the list is selected.
    return (String) defaultValuesCombo.getSelectedItem();
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public List getSelectedList() {
    // A fixed-size list backed by the selected-values array, in list order; empty when nothing is
    // selected.
    return Arrays.asList(list.getSelectedValues());
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public String getToolTip() {
    StringBuffer sb = new StringBuffer();
    sb.append("<html>");
    sb.append("<table>");
    sb.append("<tr>");
    sb.append("<td>When creating a job for this printer, the highlighted</td>");
    sb.append("</tr>");
    sb.append("<tr>");
    sb.append("<td>'Available Choices' will be available, with the item selected</td>");
    sb.append("</tr>");
    sb.append("<tr>");
    sb.append("<td>in the 'Default' combo box being the initial selection.</td>");
    sb.append("</tr>");
    sb.append("</table></html>");

    return sb.toString();
  } // ---------------------------------------------------------------------------

  /** ********************************************************************** */
  public static void main(String[] args) {
    // Standalone demo: six sample values with "Low Setting" as the default; closing the frame
    // exits the program.
    JFrame frame = new JFrame("SetPanel");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    List values = new ArrayList();
    values.add("High Setting");
    values.add("Medium Setting");
    values.add("Low Setting");
    values.add("Very Low Setting");
    values.add("Minimal Setting");
    values.add("Off Setting");

    PickConstraintsPanel panel = new PickConstraintsPanel(values, "Low Setting");
    frame.setContentPane(panel);
    frame.pack();
    frame.setVisible(true);
  } // ---------------------------------------------------------------------------
} // EOF =========================================================================
