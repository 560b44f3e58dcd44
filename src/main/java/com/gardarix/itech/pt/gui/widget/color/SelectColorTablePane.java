/*
 * Wizard page where the user picks a spectrophotometer model and one of its color tables, with a
 * preview image of the selected table. Choosing a spectro triggers loadTableCombo, which gets the
 * tables from the subclass's getColorTableData, selects a default, and enables the table combo,
 * print button and wizard Next only when tables exist. Choosing a table updates the preview and
 * the printed marker. setSpectro pins the spectro list to one device type; otherwise the models
 * are read from the server database. createLayout builds all the widgets, so it must run before
 * any other method that touches them.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.ImagePreviewPanel;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class SelectColorTablePane extends DefaultWizardPane {

  private JComboBox spectroCombo;
  /**
   * Its model is a DataSetComboBoxModel showing each row's description column; the same data set
   * also supplies the image_file, num_points and color_table values.
   */
  JComboBox tableCombo;
  ImagePreviewPanel tablePreview;
  JLabel tablePrintedLabel;
  private JButton printButton;
  
  /**
   * Compared with the selected table's image_file; when they match, the page shows the
   * last-printed marker.
   */
  String measurementImage = "";
  /**
   * Connected device, or null to offer every spectro model known to the server.
   */
  private Spectro spectro;
  /**
   * Preferred num_points value for the default table; -1 means no preference.
   */
  private int defaultNumPoints = -1;
  
  
  public SelectColorTablePane(Wizard wiz, String title, String description) {
    super(wiz, title, description);
  }
  
  
  /**
   * Adds a listener to the print button that runs when the button is clicked,
   * and makes the button visible.
   * 
   * @param action the listener to add to the button
   */
  public void addPrintAction(AbstractAction action) {
    printButton.addActionListener(action);
    printButton.setVisible(true);
  }
  
  
  /**
   * Shows only the icon: border, focus ring and background fill are turned off, and the pressed
   * icon gives click feedback.
   */
  private static JButton createIconButton(String icon, String activeIcon, String tooltip) {
    JButton b = new JButton(Icon.getIcon(icon));
    b.setPressedIcon(Icon.getIcon(activeIcon));
    b.setBorderPainted(false);
    b.setFocusPainted(false);
    b.setContentAreaFilled(false);
    b.setToolTipText(tooltip);
    
    return b;
  }
  
  
  protected Box createLayout() {
    // create the spectro combo box and its row
    spectroCombo = new JComboBox();
    DefaultSizes.setComboSize(spectroCombo);
    spectroCombo.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        loadTableCombo();
      }
    });
    
    Box spectroRow = BoxUtil.alignLeft(
        new JComponent[] { getFixedSizeLabel("Spectro Model: "), spectroCombo },
        30, 5);
    
    // create color table display row for the left column
    printButton = createIconButton("26/btn_print.png", "26/pressed/btn_print.png", "Print the Color Table...");
    // Hidden until addPrintAction supplies a handler.
    printButton.setVisible(false);
    
    tableCombo = new JComboBox(new DataSetComboBoxModel("description"));
    DefaultSizes.setComboSize(tableCombo);
    // The listener reads tablePreview and tablePrintedLabel only when it fires, so they can be
    // created further down in this method.
    tableCombo.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // A negative index means the list is empty or was just cleared, so the preview is blanked.
        if(tableCombo.getSelectedIndex() >= 0) {
          boolean printed = false;
          String image = 
            (String)((DataSetComboBoxModel)tableCombo.getModel()).getSelectedItem("image_file");
          printed = image == measurementImage ? true : false;
          tablePrintedLabel.setText(printed ? "* Last table printed" : "");
          // The preview is looked up as the image name plus .jpg in the previews folder under the
          // color patch table path.
          String path = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath + "/previews", image+".jpg");
          tablePreview.setImagePath(path);
        } else {
          tablePreview.setImagePath(null);
        }
      }
    });
    
    Box tableRow = BoxUtil.alignLeft(
        new JComponent[] { getFixedSizeLabel("Color Table: "), tableCombo, printButton },
        30, 5);

    // create the left-side vertical stack
    Box leftStack = BoxUtil.alignTop(
        new JComponent[] { spectroRow, tableRow, Box.createHorizontalBox() },
        0, 0);
    
    // now create the preview panel for the right column
    tablePreview = new ImagePreviewPanel();
    // Minimum and preferred sizes match, so the preview keeps its 250 by 250 space.
    tablePreview.setMinimumSize(new Dimension(250, 250));
    tablePreview.setPreferredSize(new Dimension(250, 250));
    
    // create the "last table printed" display row
    tablePrintedLabel = new JLabel();
    
    Box rightStack = BoxUtil.alignTop( 
        new JComponent[] { tablePreview, tablePrintedLabel },
        0, 0);
    
    // and stick the left and right columns together
    return BoxUtil.alignLeft(new JComponent[] { leftStack, rightStack }, 0, 5);
  }
  
  
  public abstract DataSet getColorTableData(String spectroName);

  
  /**
   * Fixing the preferred, minimum and maximum size to 100 by 25 makes both rows' labels the same
   * width, so the combos line up.
   */
  private JLabel getFixedSizeLabel(String text) {
    Dimension size = new Dimension(100, 25);
    JLabel label = new JLabel(text);
    label.setPreferredSize(size);
    label.setMaximumSize(size);
    label.setMinimumSize(size);
    return label;
  }
  
  
  /**
   * Reads from the combo model's data set, so the row index must match the combo order.
   */
  public DataSet getSelectedColorTableData() {
    return ((DataSetComboBoxModel)tableCombo.getModel()).getDataSet().getRow(tableCombo.getSelectedIndex());
  }

  
  public String getSelectedSpectro() {
    return (String)spectroCombo.getSelectedItem();
  }
  
  
  /**
   * With a fixed device, only its type is listed; otherwise each value of the server's spectro
   * column is added, and a failed lookup stops adding models.
   */
  private void loadSpectroCombo() {
    spectroCombo.removeAllItems();

    if (spectro!=null) {
      String type = spectro.getDeviceInfo().getType();
      spectroCombo.addItem(type);
    } else {
      try {
        Iterator spectroIt = DatabaseClient.getServerInstance().getSpectros().getColumn("spectro").getColumnData().iterator();
        while (spectroIt.hasNext()) {
          spectroCombo.addItem(spectroIt.next());
        }
      } catch(Exception ex) {
      }
    }
    
    // Selecting the first model lets the combo's action listener reload the table list; an empty
    // list selects nothing.
    spectroCombo.setSelectedIndex(spectroCombo.getItemCount() <= 0 ? -1 : 0);
    
  }
  
  
  final void loadTableCombo() {
    ((DataSetComboBoxModel)tableCombo.getModel()).setDataSet(null);
    // The data set is cleared first, so with no spectro selected the table list ends up empty.
    if(spectroCombo.getSelectedIndex() >= 0) {
      String name = (String)spectroCombo.getSelectedItem();
      ((DataSetComboBoxModel)tableCombo.getModel()).setDataSet(getColorTableData(name));
    }
    selectDefaultColorTable();
    boolean enable = tableCombo.getItemCount()>0;
    tableCombo.setEnabled(enable);
    printButton.setEnabled(enable);
    // Next is enabled only when at least one table is available to choose.
    enableNextButton(enable);
  }
  
  
  private void selectDefaultColorTable() {
    // The first table whose num_points equals the preference wins: a preference of 24 with tables
    // of 12, 24 and 48 points selects index 1.
    if (defaultNumPoints>=0) {
      DataSet dataSet = ((DataSetComboBoxModel)tableCombo.getModel()).getDataSet();
      int size = tableCombo.getItemCount();
      for (int i=0; i<size; i++) {
        int numPoints = ((Integer)dataSet.getValueAt(i, "num_points")).intValue();
        if (numPoints==defaultNumPoints) {
          tableCombo.setSelectedIndex(i);
          return;
        }
      }
    }
    // Without a preference or a match, fall back to the first table unless one is already
    // selected.
    if (tableCombo.getSelectedIndex()<0 && tableCombo.getItemCount()>0) {
      tableCombo.setSelectedIndex(0);
    }
  }

  
  public void setColorTable(String spectro, String colorTable) {
    // With no fixed device, the spectro is selected by name first, and its listener reloads the
    // table list searched below.
    if (this.spectro==null)
      spectroCombo.setSelectedItem(spectro);
    // A fixed device of another type makes this call do nothing; if no row's color_table matches,
    // the selection stays as it was.
    if (this.spectro==null || this.spectro.getDeviceInfo().getType().equals(spectro)) {
      DataSet data = ((DataSetComboBoxModel)tableCombo.getModel()).getDataSet();
      for (int i=0; i<data.getRowCount(); i++) {
        if (data.getValueAt(i, "color_table").equals(colorTable)) {
          tableCombo.setSelectedIndex(i);
          break;
        }
      }
    }
  }
  
  
  /**
   * Takes effect on the next table reload, not on the current list.
   */
  public void setDefaultNumberOfPoints(int numPoints) {
    this.defaultNumPoints=numPoints;
  }
  
  
  public void setSpectro(Spectro spectro) {
    // Reload only when the pinned type changes: replacing a device with another of the same type
    // keeps the current selections, while moving to or from null always reloads.
    boolean load = this.spectro==null || spectro==null || !this.spectro.getDeviceInfo().getType().equals(spectro.getDeviceInfo().getType());
    this.spectro=spectro;
    if (load)
      loadSpectroCombo();
  }
}
