package com.gardarix.itech.pt.gui.widget;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A menu that shows a list of matches to choose from.
 */
public class MatchesList extends JMenu {
  /**
   * Set from outside with setPopup(). A click in the list hides it and then drops the reference,
   * so it is hidden only once.
   */
  JPopupMenu popup;
  private final List availableMatches = new ArrayList();
  private JList list;
  /**
   * Initialize with an empty list of matches.
   */
  public MatchesList() {
    super("Matches");
    add(createLayout());
  }
  /**
   * Create a container that holds all the gui components for this menu.
   */
  private JPanel createLayout() {
    JPanel matchesPanel = new JPanel();
    matchesPanel.setLayout(new GridLayout(1,1));
    list = new JList(new DefaultListModel());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        // Any click on the list closes both the outer popup and this menu. The selection made by
        // that click is then read with getSelectedMatch().
        if(popup!=null) {
          popup.setVisible(false);
          popup = null;
        }
        MatchesList.this.setPopupMenuVisible(false);
      }
    });
    JComponent listScrollPane = new JScrollPane(list);
    listScrollPane.setPreferredSize(new Dimension(200,100));
    listScrollPane.setMaximumSize(new Dimension(300,100));
    listScrollPane.setMinimumSize(new Dimension(100,100));
    matchesPanel.add(listScrollPane);
    return matchesPanel;
  }
  /**
   * Fill the match list box with the available matches, keeping the
   * current selection if it is still present.
   */
  private void fillList() {
    // The selection is read before the model is cleared, because removeAllElements() wipes it out.
    String selectedValue = (String)list.getSelectedValue();
    DefaultListModel model = (DefaultListModel)list.getModel();
    model.removeAllElements();
    for(int i=0; i<availableMatches.size(); i++) {
      model.addElement(availableMatches.get(i));
    }
    // The previous value is restored only if it is still among the new matches; otherwise the list
    // is left with no selection.
    if(selectedValue!=null && model.contains(selectedValue)) {
      list.setSelectedValue(selectedValue,true);
    }
  }
  /**
   * Return the selected match.
   * @return the match that is currently selected in the match list
   */
  public String getSelectedMatch() {
    return (String)list.getSelectedValue();
  }
  /**
   * Load the valid match values into the list box.
   *
   */
  public void setMatches(List matches) {
    // A null argument clears availableMatches but returns before fillList(), so the list box keeps
    // showing the old entries.
    availableMatches.removeAll(availableMatches);
    if(matches==null) {
      return;
    }
    for(int i=0; i<matches.size(); i++) {
      availableMatches.add(matches.get(i));
    }
    fillList();
  }
  public void setPopup(JPopupMenu popup) {
    this.popup = popup;
  }
  public void setSelectedMatch(String match) {
    DefaultListModel model = (DefaultListModel)list.getModel();
    // A match that is not in the list is ignored, and the current selection stays as it is.
    if(model.contains(match)) {
      list.setSelectedValue(match,true);
    }
  }
}
