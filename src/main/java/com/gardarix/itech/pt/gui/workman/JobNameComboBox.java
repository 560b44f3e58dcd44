/*
 * Builds a horizontal bar with a label, an editable combo of remembered job names and a save
 * button that adds the typed name to that list. The names persist through a PropertyManager under
 * the keys name[0], name[1] and so on, in combo order. getNames reads them back to fill the combo
 * at construction, and addName rewrites all of them after each insert. The combo opens with the
 * current job's name selected.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class JobNameComboBox
    extends JPanel
{
  private JComboBox combo;
  /**
   * Shared by the combo and the save button's listener, which reads the typed text from it rather
   * than the selected item.
   */
  DocumentComboEditor editor = new DocumentComboEditor();
  private PropertyManager manager = new PropertyManager("JobNameComboBox.props");

  private static final int MAX_NAMES = 5;
  private static final String KEY = "name";

  public JobNameComboBox()
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    Dimension dim = new Dimension(300, 25);
    this.setPreferredSize(dim);
    this.setMaximumSize(new Dimension(400, dim.height));
    this.setMinimumSize(new Dimension(100, dim.height));

    JLabel nameLabel =
        new JLabel("Job Name:", SwingConstants.RIGHT);
    this.add(nameLabel);

    this.add(Box.createHorizontalStrut(5));

    // combo
    this.add(createCombo());

    this.add(Box.createHorizontalStrut(5));

    // save button
    this.add(createSaveButton());
  }

  /**
   * Ignores a name already stored; otherwise it puts the new name first and rewrites the store
   * from scratch, so the keys stay a dense run from 0. For example, with A and B stored, adding C
   * leaves name[0]=C, name[1]=A, name[2]=B.
   */
  final void addName(String name)
  {
    if(Arrays.asList(getNames()).contains(name))
    {
      return;
    }
    manager.clear();
    combo.insertItemAt(name, 0);

    // sublist after MAX_NAMES to prevent max growth
    if(combo.getItemCount() >= MAX_NAMES)
    {
      // With five names stored, a sixth insert makes six items; the loop removes index 5 and keeps
      // the five newest.
      for(int i = MAX_NAMES; i < combo.getItemCount(); i++)
      {
        combo.removeItemAt(i);
      }
    }

    // storing the combo entries
    for(int i = 0; i < combo.getItemCount(); i++)
    {
      manager.setProperty(new StringBuffer(KEY).append("[").append(i).
                          append("]").toString(),
                          (String) combo.getItemAt(i));
    }
  }

  private JComboBox createCombo()
  {
    // The combo must exist before addName runs, since addName edits it; it is assigned here during
    // construction.
    combo = new JComboBox(getNames());
    combo.setEditable(true);
    combo.setEditor(editor);
    combo.setSelectedItem(JobConfiguration.getJob().getJobName());
    return combo;
  }

  private JButton createSaveButton()
  {
    final JButton button = new JButton(Icon.getIcon("16/round/plus_green.gif"));
    button.setPressedIcon(Icon.getIcon("16/round/pressed/plus_green.gif"));
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.setToolTipText("Add this name to my remembered list...");
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // adding the new job name to the list of remembered jobs
        JobNameComboBox.this.addName(editor.getText());
        String message = new StringBuffer("'").append(editor.getText()).
            append("' is now a saved job name.").toString();
        JOptionPane.showMessageDialog(button, message,
                                      "Job Name Saved",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    });
    Dimension dim = new Dimension(16, 16);
    button.setPreferredSize(dim);
    button.setMaximumSize(dim);
    button.setMinimumSize(dim);

    return button;
  }

  private String[] getNames()
  {
    // Reads indexes 0 through size()-1, the same layout that addName writes after clearing the
    // store.
    String[] names = new String[manager.size()];
    for(int i = 0; i < manager.size(); i++)
    {
      names[i] = manager.getProperty(new StringBuffer(KEY).append("[").
                                     append(i).append("]").toString());
    }
    return names;
  }
}
