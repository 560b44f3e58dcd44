/*
 * Keeps the up and down layering buttons and the media's current preview in step with the
 * selection in a list of Preview objects. A button is enabled only when the selected item can move
 * in that direction. With no selection, or with only one item in the list, both buttons are
 * disabled and the current preview is cleared.
 */
package com.gardarix.itech.pt.gui.workman;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LayeringSelectionListener
    implements ListSelectionListener
{
  private JButton upButton;
  private JButton downButton;
  private JList list;
  private Media media;

  public LayeringSelectionListener(JList list, JButton upButton,
                                   JButton downButton, Media media)
  {
    super();
    this.list = list;
    this.upButton = upButton;
    this.downButton = downButton;
    this.media = media;
  }

  public void valueChanged(ListSelectionEvent evt)
  {
    // Nothing can be reordered when nothing is selected or the list holds one item; the size check
    // casts the model to DefaultListModel.
    if(list.getSelectedIndex() == -1 ||
       ((DefaultListModel)list.getModel()).getSize() == 1)
    {
      upButton.setEnabled(false);
      downButton.setEnabled(false);
      media.setCurrentPreview(null);
    }
    else
    {
      if(list.getSelectedIndex() == 0) // top of list
      {
        upButton.setEnabled(false);
        downButton.setEnabled(true);
      }
      else if(list.getSelectedIndex() == list.getModel().getSize() - 1)
      {
        // Bottom of the list: with three items, selecting index 2 enables only the up button.
        upButton.setEnabled(true);
        downButton.setEnabled(false);
      }
      else // mid list
      {
        upButton.setEnabled(true);
        downButton.setEnabled(true);
      }
      // The selected value is cast to Preview and repainted, so every list entry must be a
      // Preview.
      Preview preview = (Preview)list.getSelectedValue();
      media.setCurrentPreview(preview);
      preview.repaint();
    }
  }
}
