package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Displays a dialog with a list of objects to choose from.
 */
public class ListSelectionDialog extends JDialog {
  /**
   * Read only while the constructor builds the list, so later changes to this list never reach the
   * list box.
   */
  private List listItems;
  private JList list;
  private JButton okButton;

  /**
   * Create a new instance that is a child of the given dialog.
   * @param owner owning dialog
   * @param title title for this dialog
   * @param modal true if the dialog blocks input to other windows
   * @param listItems list of objects that appear in the list box to be
   * chosen by the user
   */
  public ListSelectionDialog(JDialog owner,String title,boolean modal,
    List listItems) {
    super(owner,title,modal);
    this.listItems = listItems;
    // The layout must be built before pack(), because pack() sizes the dialog from its contents.
    getContentPane().add(createLayout());
    pack();
    setLocationRelativeTo(owner);
  }
  /**
   * Create a new instance that is a child of the given frame.
   * @param owner owning frame
   * @param title title for this dialog
   * @param modal true if the dialog blocks input to other windows
   * @param listItems list of objects that appear in the list box to be
   * chosen by the user
   */
  public ListSelectionDialog(JFrame owner,String title,boolean modal,
    List listItems) {
    super(owner,title,modal);
    this.listItems = listItems;
    getContentPane().add(createLayout());
    pack();
    setLocationRelativeTo(owner);
  }
  /**
   * Add the specified action listener to the "OK" button.
   * @param listener the ActionListener object to add
   */
  public void addOkActionListener(ActionListener listener) {
    // okButton is created inside createLayout() during construction, so listeners can be added any
    // time after the constructor returns. The button does not hide the dialog by itself; a
    // listener has to do that.
    okButton.addActionListener(listener);
  }
  /**
   * Add a layout for the button area of the dialog.
   * @return a <code>Box</code> with any buttons added to it
   */
  private Box createButtonLayout() {
    JButton cancelButton = new JButton("Cancel");
    DefaultSizes.setButtonSize(cancelButton);
    cancelButton.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent event) {
        // Cancel only hides the dialog, so a caller blocked on a modal dialog resumes and still
        // sees whatever selection the list holds.
        ListSelectionDialog.this.setVisible(false);
      }
    });
    okButton = new JButton("Load");
    DefaultSizes.setButtonSize(okButton);
    // Cancel comes first and okButton last, so the OK button sits at the right edge.
    return BoxUtil.alignRight(
      new JComponent[]{cancelButton,okButton},0,5);
  }
  /**
   * Create the layout.
   * @return the main container for the components that make up
   * this dialog
   */
  private Box createLayout() {
    list = new JList(new DefaultListModel());
    // Single selection is the default, so getSelectedIndices() returns at most one index until
    // setListSelectionMode() widens it.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // loadList() needs the model that was just assigned, and it runs before pack() so the
    // preferred size reflects the items.
    loadList();
    Box contentBox = BoxUtil.alignTop(new JComponent[]{
      new JScrollPane(list),
      createButtonLayout()},0,5);
    return BoxUtil.createPadding(contentBox,10);
  }
  /**
   * Return the index of the selected item.
   * @return the index, -1 if nothing was selected
   */
  public int getSelectedIndex() {
    return list.getSelectedIndex();
  }
  /**
   * Return the indicies of the selected items.
   * @return the indicies, an empty array if nothing was selected
   */
  public int[] getSelectedIndices() {
    return list.getSelectedIndices();
  }
  /**
   * Return the object that was selected.
   * @return the object, null if nothing was selected
   */
  public Object getSelectedItem() {
    return list.getSelectedValue();
  }
  /**
   * Return the objects that were selected.
   * @return the objects as an array, an empty array if nothing was selected
   */
  public Object[] getSelectedItems() {
    return list.getSelectedValues();
  }
  /**
   * Load the list passed into the constructor into the list box.
   */
  private void loadList() {
    // The cast holds because createLayout() always installs a DefaultListModel.
    DefaultListModel model = (DefaultListModel)list.getModel();
    model.removeAllElements();
    for(Iterator iterator = listItems.iterator(); iterator.hasNext(); ) {
      model.addElement(iterator.next());
    }
    // The first item is preselected so OK returns an item without a click. An empty list leaves
    // the selection at -1, and getSelectedItem() then returns null.
    if(listItems.size()>0) {
      list.setSelectedIndex(0);
    }
  }
  /**
   * Sets the selection mode for the list.  Any one of the following
   * valid values are acceptable:
   * <ul><li><code>ListSelectionModel.SINGLE_SELECTION</code></li>
   * <li><code>ListSelectionModel.SINGLE_INTERVAL_SELECTION</code></li>
   * <li><code>ListSelectionModel.MULTIPLE_INTERVAL_SELECTION</code></li>
   * </ul>
   * @param selectionMode the selection mode
   * @throws IllegalArgumentException - if selectionMode isn't one of the
   * above values
   */
  public void setListSelectionMode(int selectionMode) {
    // Switching modes does not clear an existing selection. For example, the index 0 chosen by
    // loadList() survives a switch to MULTIPLE_INTERVAL_SELECTION.
    list.setSelectionMode(selectionMode);
  }
  /**
   * Set the text to display on the "OK" button.
   * @param buttonText the text to display
   */
  public void setOkButtonText(String buttonText) {
    okButton.setText(buttonText);
  }
}
