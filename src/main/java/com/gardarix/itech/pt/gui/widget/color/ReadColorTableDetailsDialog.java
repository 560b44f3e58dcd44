/*
 * Shows a ReadingsCalculations set in a modal dialog as a ReadingsCalculationsTable inside a
 * scroll pane, with Clear and OK buttons below it. The constructor stores its arguments in fields
 * before calling createLayout, because createLayout passes them on to the table. After each
 * selection change, a listener enables Clear only if a row is selected; Clear asks the table model
 * to drop the reading on that row, and OK just disposes the dialog.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReadColorTableDetailsDialog extends JDialog {
  private ReadingsCalculations calculations;
  ReadingsCalculationsTable table;
  private boolean referencesVisible;
  private boolean expectedDeltaE;
  private ColorPatchTable patchTable;

  public ReadColorTableDetailsDialog(JDialog owner, String title,
      ReadingsCalculations calculations, boolean referencesVisible) {
    // Delegates with no expected delta E column and no ColorPatchTable.
    this(owner, title, calculations, referencesVisible, false, null);
  }

  public ReadColorTableDetailsDialog(JDialog owner, String title,
      ReadingsCalculations calculations, boolean referencesVisible,
      boolean expectedDeltaE, ColorPatchTable patchTable) {
    super(owner, title, true);
    this.calculations = calculations;
    this.referencesVisible = referencesVisible;
    this.expectedDeltaE = expectedDeltaE;
    this.patchTable = patchTable;

    // Put together a layout for the dialog
    Box b = createLayout();
    Container c = getContentPane();
    c.add(b);

    // Set the size of the dialog
    pack();
    // pack lays out the components first; setSize then overrides the packed size with a fixed 650
    // by 300 pixels before the dialog is centred on its owner.
    setSize(650, 300);
    setLocationRelativeTo(owner);
  }

  @SuppressWarnings("serial")
  private Box createLayout() {
    Box b;

    // Declared final so the anonymous selection listener below can switch it on and off.
    final JButton clearButton = new JButton("Clear");
    DefaultSizes.setButtonSize(clearButton);
    clearButton.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        doClearButtonAction();
      }
    });

    final AbstractButton okButton = new JButton("OK");
    DefaultSizes.setButtonSize(okButton);
    okButton.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JComponent[] cl = new JComponent[] { clearButton, okButton };
    Box buttonPanel = BoxUtil.alignRight(cl, 5, 5);

    table = new ReadingsCalculationsTable(calculations, referencesVisible,
        expectedDeltaE, patchTable);
    table.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            // getSelectedRow returns -1 when nothing is selected, so clearing the selection
            // disables Clear.
            clearButton.setEnabled(table.getSelectedRow() >= 0);
          }
        });

    Box v = new Box(BoxLayout.Y_AXIS);
    JScrollPane sp = new JScrollPane(table);
    v.add(sp);
    // The glue takes up spare height so the button row sits at the bottom of the dialog.
    v.add(Box.createVerticalGlue());
    v.add(buttonPanel);
    b = v;

    return b;
  }

  final void doClearButtonAction() {
    int row = table.getSelectedRow();
    // With no selected row the click does nothing.
    if (row >= 0) {
      ReadingsCalculationsTableModel model = (ReadingsCalculationsTableModel) table
          .getModel();
      model.clearReading(row);
    }
  }
}
