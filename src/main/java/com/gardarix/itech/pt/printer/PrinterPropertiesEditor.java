/*
 * Shows a PrinterProperties object as three tabs: user, mode and media settings. Each tab is
 * either editable widgets or read-only labels, chosen by the constructor flags.
 * setPrinterProperties must be called before the panel shows anything. It clears the widget map
 * and rebuilds the tabs. While editable tabs are built, each Pick setting gets a combo box and
 * each Range setting a spinner, stored under the setting key. save() walks that map, writes the
 * widget values back into the same PrinterProperties and then alerts registered observers.
 * Read-only tabs register no widgets, so save() leaves their settings untouched.
 */
package com.gardarix.itech.pt.printer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class PrinterPropertiesEditor extends JPanel {

  private PrinterProperties props;
  /**
   * Setting key to its JComboBox (Pick) or JSpinner (Range). Only editable tabs fill it, and
   * save() reads it.
   */
  private Map widgets;

  private boolean userEditable;
  private boolean modeEditable;
  private boolean mediaEditable;

  private final ObservablePrinterPropertiesEditor observable = new ObservablePrinterPropertiesEditor();
  /**
   * Each widget's preferred and minimum size is 200x25; setWidgetSize lets only the width grow.
   */
  private final Dimension WIDGET_SIZE = new Dimension(200, 25);

  /**
   * Constructor for PrinterPropertiesEditor
   */
  public PrinterPropertiesEditor(boolean userEdit, boolean modeEdit, boolean mediaEdit) {

    userEditable = userEdit;
    modeEditable = modeEdit;
    mediaEditable = mediaEdit;

    widgets = new HashMap();
  }

  public void addObserver(Observer o) {
    observable.addObserver(o);
  }

  /**
   * Adds a "use default" checkbox beside a range spinner. Ticking it disables the spinner and
   * resets the Range selection to its default at once, not at save time. save() ignores disabled
   * spinners, so that default stays in place.
   */
  private JPanel createDefaultCheckBoxPanel(final Range range, final JSpinner spinner) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    setWidgetSize(panel);

    // Enable the spinner if disabling default
    spinner.setEnabled(!range.isRangeSelectionDefaulted());

    // Now create a checkbox to choose default
    AbstractButton checkBox = new JCheckBox(range.getDisplayDefault(), range.isRangeSelectionDefaulted());
    checkBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // If the check box has been de-selected enable the spinner,
        // otherwise reset to the default range selection.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          spinner.setEnabled(true);
        }
        else {
          spinner.setEnabled(false);
          range.setRangeSelection(range.getRangeDefault());
        }

      }
    });

    panel.add(checkBox);
    return panel;
  }

  /**
   * Only visible settings get a row, each followed by a 5-pixel gap. The glue at the end keeps the
   * rows packed at the top of the scroll pane.
   */
  private JPanel createEditablePanel(Iterator iterator) {
    JPanel base = new JPanel();
    base.setLayout(new BoxLayout(base, BoxLayout.Y_AXIS));
    JPanel setting = null;

    while (iterator.hasNext()) {
      Setting s = (Setting) iterator.next();
      if (s.isVisible()) {
        setting = null;
        if (s.getFeatureSet() instanceof Pick) {
          setting = createPickPanel(s);
        }
        else if (s.getFeatureSet() instanceof Range) {
          setting = createRangePanel(s);
        }

        // Add the new panel to the base
        base.add(setting);
        base.add(Box.createVerticalStrut(5));
      }
    }
    // Glue the rest to the bottom
    base.add(Box.createVerticalGlue());
    return base;
  }

  private JLabel createLabel(String text) {
    // Right-aligned with a trailing colon. The label is fixed at 25 pixels high but can stretch in
    // width.
    JLabel label = new JLabel(text + ":", SwingConstants.RIGHT);
    Dimension size = new Dimension(200, 25);
    label.setPreferredSize(size);
    label.setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
    label.setMinimumSize(new Dimension(0, size.height));
    return label;
  }

  /**
   * Read-only view: one row per setting showing its name and current selection as text. Any
   * feature set that is not a Pick is treated as a Range.
   */
  private JPanel createLabelPanel(Iterator iterator) {
    JPanel base = new JPanel();
    base.setLayout(new BoxLayout(base, BoxLayout.Y_AXIS));

    while (iterator.hasNext()) {
      Setting s = (Setting) iterator.next();
      Box row = new Box(BoxLayout.X_AXIS);
      String temp = "";
      if (s.getFeatureSet() instanceof Pick) {
        temp = ((Pick) s.getFeatureSet()).getPickSelection();
      }
      else {
        temp = ((Range) s.getFeatureSet()).getDisplayRangeSelection().toString();
      }
      JLabel label = new JLabel(temp);
      setWidgetSize(label);
      row.add(createLabel(s.getName()));
      row.add(Box.createHorizontalStrut(20));
      row.add(label);

      base.add(row);
    }
    return base;
  }

  private void createLayout() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(createTabbedPane());
  }

  private JScrollPane createMediaPanel() {
    return new JScrollPane(createPanel(props.getMediaSettings().iterator(), mediaEditable));
  }

  private JScrollPane createModePanel() {
    JScrollPane scrollPane = new JScrollPane(createPanel(props.getModeSettings().iterator(), modeEditable));
    return scrollPane;
  }

  /**
   * The flag decides the whole tab: editable widgets that are recorded for save(), or plain
   * labels.
   */
  private JPanel createPanel(Iterator iterator, boolean editable) {
    if (editable) {
      return createEditablePanel(iterator);
    }
    else {
      return createLabelPanel(iterator);
    }
  }

  private JPanel createPickPanel(Setting s) {
    Container row = new JPanel();
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    Pick pick = (Pick) s.getFeatureSet();
    List list = pick.getAvailableValues();
    // The list is copied into a String[], so every available value must be a String.
    String[] ary = (String[]) list.toArray(new String[0]);
    JComboBox combo = new JComboBox(ary);
    combo.setSelectedItem((pick.getPickSelection()));
    // Registering under the setting key is what lets save() find this combo later.
    widgets.put(s.getKey(), combo);
    setWidgetSize(combo);
    JPanel filler = new JPanel();
    setWidgetSize(filler);
    row.add(createLabel(s.getName()));
    row.add(Box.createHorizontalStrut(20));
    row.add(combo);
    row.add(Box.createHorizontalStrut(20));
    row.add(filler);
    return createSettingPanel(createLabel(s.getName()), combo, filler);
  }

  /**
   * Display type 0 gives an integer spinner with step 1; any other type gives a decimal spinner
   * with step 0.1. A selection outside the range is replaced by the display minimum, because
   * SpinnerNumberModel rejects a value outside min..max. For example, min 1, max 10 and a
   * selection of 15 start the spinner at 1.
   */
  private JPanel createRangePanel(Setting s) {
    Container row = new JPanel();
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    Range range = (Range) s.getFeatureSet();
    JSpinner spinner = null;
    double _min, _max, _selection;

    // Display type 0 is an integer range, anything else is a decimal range
    if (range.getDisplayType() == 0) {
      _min = ((Integer) range.getDisplayMin()).intValue();
      _max = ((Integer) range.getDisplayMax()).intValue();
      if (range.isRangeSelectionOutsideRange()) {
        _selection = ((Integer) range.getDisplayMin()).intValue();
      }
      else {
        _selection = ((Integer) range.getDisplayRangeSelection()).intValue();
      }

      // The int casts are exact because the doubles came from Integer values.
      SpinnerNumberModel model = new SpinnerNumberModel((int) _selection, (int) _min, (int) _max, 1);
      spinner = new JSpinner(model);
    }
    else {
      _min = ((Double) range.getDisplayMin()).doubleValue();
      _max = ((Double) range.getDisplayMax()).doubleValue();
      if (range.isRangeSelectionOutsideRange()) {
        _selection = ((Double) range.getDisplayMin()).doubleValue();
      }
      else {
        _selection = ((Double) range.getDisplayRangeSelection()).doubleValue();
      }

      SpinnerNumberModel model = new SpinnerNumberModel(_selection, _min, _max, 0.1);
      spinner = new JSpinner(model);
    }
    widgets.put(s.getKey(), spinner);
    setWidgetSize(spinner);

    row.add(createLabel(s.getName() + " (" + range.getDisplayUnits() + ")"));
    row.add(Box.createHorizontalStrut(20));
    row.add(spinner);
    row.add(Box.createHorizontalStrut(20));
    row.add(createDefaultCheckBoxPanel(range, spinner));
    // The returned row has its own label and checkbox panel, so the checkbox listener is attached
    // to this returned panel.
    return createSettingPanel(createLabel(s.getName() + " (" + range.getDisplayUnits() + ")"), spinner,
                              createDefaultCheckBoxPanel(range, spinner));
  }

  private JPanel createSettingPanel(JComponent label, JComponent widget, JComponent button) {
    JPanel row = new JPanel();
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    row.add(label);
    row.add(Box.createHorizontalStrut(20));
    row.add(widget);
    row.add(Box.createHorizontalStrut(20));
    row.add(button);
    return row;
  }

  /**
   * Tab order is user, mode, then media. Each tab is wrapped in a scroll pane.
   */
  private JTabbedPane createTabbedPane() {
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.add(createUserPanel(), "User Settings");
    tabbedPane.add(createModePanel(), "Mode Settings");
    tabbedPane.add(createMediaPanel(), "Media Settings");

    return tabbedPane;
  }

  private JScrollPane createUserPanel() {
    return new JScrollPane(createPanel(props.getUserSettings().iterator(), userEditable));
  }

  /**
   * Returns the printerProperties.
   * 
   * @return PrinterProperties
   */
  public PrinterProperties getPrinterProperties() {
    return props;
  }

  /**
   * Rebuilds every widget from the current properties object, dropping any widget edits that
   * save() has not written back.
   */
  public void resetPrinterProperties() {
    setPrinterProperties(getPrinterProperties());
  }

  /**
   * For a Pick, the combo's selected string becomes the selection. For a Range, an enabled
   * spinner's number becomes the display selection. A disabled spinner means the default checkbox
   * is ticked, and its listener already set the selection.
   */
  public void save() {
    Iterator iterator = widgets.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      // Keys come only from the current properties, because setPrinterProperties clears the map
      // before rebuilding.
      Setting s = props.get(key);
      if (s.getFeatureSet() instanceof Pick) {
        ((Pick) s.getFeatureSet()).setPickSelection((String) ((JComboBox) widgets.get(key)).getSelectedItem());
      }
      else {
        Range r = (Range) s.getFeatureSet();
        JSpinner spinner = (JSpinner) widgets.get(key);

        // If the spinner is enabled, take its value as the range selection
        if (spinner.isEnabled()) {
          r.setDisplayRangeSelection(((SpinnerNumberModel) spinner.getModel()).getNumber());
        }
        // If we want the range selection to equal the default
        else {
          Printer.LOGGER.debug("The default has been selected for the Range named " + key);
        }

      }
    }
    // Notify all observers that we've updated everything
    observable.alert();
  }

  /**
   * Sets the printerProperties.
   * 
   * @param aPrinterProperties
   *          The printerProperties to set
   */
  public void setPrinterProperties(PrinterProperties aPrinterProperties) {
    props = aPrinterProperties;
    // Clearing before the rebuild keeps keys from previously shown properties from being written
    // back by save().
    widgets.clear();
    removeAll();
    createLayout();
  }

  private void setWidgetSize(JComponent widget) {
    widget.setPreferredSize(WIDGET_SIZE);
    // Height stays at 25 pixels while the width can grow to fill the row.
    widget.setMaximumSize(new Dimension(Integer.MAX_VALUE, WIDGET_SIZE.height));
    widget.setMinimumSize(WIDGET_SIZE);
  }

}
