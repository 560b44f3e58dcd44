package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.workflow.WorkOrderIdentifier;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * Allows users to select any work order for which there are currently log
 * messages and shows all log messages that are currently cached on the server
 * for that work order.
 *
 * <br><br><code>JTextArea</code> is used to hold the log messages and it is
 * first loaded with all lines of log messages for the selected object.
 * Log entries appear in the <code>JTextArea</code> in the order that they
 * are returned by the server.
 *
 */
public class LogMessagesDialog extends JDialog {
  /**
   * This list is replaced on every loadLogCombo() call, except when the server call fails, in
   * which case the old list is kept.
   */
  private List workOrders = new ArrayList();
  private PrinterModel printerModel;
  private JComboBox logCombo;
  /**
   * Package-visible so other classes in this package can reach the text area.
   */
  JTextArea logText;
  private final JTextField findTextField =
    new JTextField(new PlainDocument(),"",10);
  private final JCheckBox caseCheckBox =
    new JCheckBox("Match Case",false);
  private final JLabel notFoundLabel =
    new JLabel("Reached end of document.");
  private final JButton findButton = new JButton("Find Next");
  /**
   * Creates a new instance with the specified owner and title.
   * @param owner the frame from which the dialog is displayed
   * @param title the String to display in the dialog's title bar
   */
  public LogMessagesDialog(Frame owner,String title) {
    super(owner,title);
    // The dialog is disposed on close, so one instance is not reused after it is closed.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    createLayout();
  }
  /**
   * Creates a new instance with the specified owner, title, and
   * current work order.
   * @param owner the frame from which the dialog is displayed
   * @param title the String to display in the dialog's title bar
   * @param workOrderNumber the specified work order to select from
   * the job list
   */
  public LogMessagesDialog(Frame owner,String title,int workOrderNumber) {
    this(owner,title);
    // Runs after the combo is filled and its last entry already loaded. If no item matches
    // workOrderNumber, that last entry stays selected.
    selectJob(workOrderNumber);
  }
  /**
   * Creates the buttons panel.
   * @return the panel
   */
  private JPanel createButtonPanel() {
    final int BUTTON_WIDTH = 100;
    final int BUTTON_HEIGHT = 25;
    final int BUTTON_SEPARATOR_HEIGHT = 5;
    JPanel popupButtonPanel = new JPanel();
    popupButtonPanel.setLayout(
      new BoxLayout(popupButtonPanel,BoxLayout.X_AXIS));
    popupButtonPanel.setMaximumSize(
      new Dimension(Integer.MAX_VALUE,BUTTON_HEIGHT));
    popupButtonPanel.setMinimumSize(new Dimension(300,BUTTON_HEIGHT));
    // Stays disabled until the find field holds text; the document listener in createFindPanel()
    // toggles it.
    findButton.setEnabled(false);
    findButton.setPreferredSize(new Dimension(BUTTON_WIDTH,BUTTON_HEIGHT));
    findButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Starts from the end of the current selection so repeated clicks move to the next match
        // instead of finding the same one again.
        findText(logText.getSelectionEnd());
      }
    });
    popupButtonPanel.add(createFindPanel());
    popupButtonPanel.add(Box.createHorizontalStrut(BUTTON_SEPARATOR_HEIGHT));
    popupButtonPanel.add(Box.createHorizontalGlue());
    popupButtonPanel.add(findButton);
    popupButtonPanel.add(Box.createHorizontalStrut(BUTTON_SEPARATOR_HEIGHT));
    return popupButtonPanel;
  }
  /**
   * Create a layout for the log selection panel.
   * @return a container for the components that make up the log selection
   * <code>JPanel</code>
   */
  private JPanel createChooserPanel() {
    final int TEXT_HEIGHT = 25;
    final int TEXT_MIN_WIDTH = 200;
    final int TEXT_MAX_WIDTH = 500;
    final int BUTTON_SEPARATOR_HEIGHT = 5;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,TEXT_HEIGHT));
    panel.setMinimumSize(new Dimension(300,TEXT_HEIGHT));
    logCombo = new JComboBox();
    logCombo.setMinimumSize(new Dimension(TEXT_MIN_WIDTH,TEXT_HEIGHT));
    logCombo.setMaximumSize(new Dimension(TEXT_MAX_WIDTH,TEXT_HEIGHT));
    logCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // JComboBox fires this on every setSelectedIndex, including the programmatic ones in
        // loadLogCombo() and selectJob(), so each selection change reloads the messages from the
        // server.
        loadSelectedJob();
      }
    });
    panel.add(Box.createHorizontalGlue());
    panel.add(logCombo);
    panel.add(Box.createHorizontalStrut(BUTTON_SEPARATOR_HEIGHT));
    panel.add(createRestoreButton());
    panel.add(Box.createHorizontalGlue());
    return panel;
  }
  /**
   * Create the find panel where users enter text for finding and they
   * control whether case is to be considered when matching.
   * @return the panel
   */
  private JPanel createFindPanel() {
    final int HEIGHT = 25;
    final int TEXT_HEIGHT = 25;
    final int TEXT_MAX_WIDTH = 100;
    final int TEXT_MIN_WIDTH = 100;
    final int TEXT_PREF_WIDTH = TEXT_MAX_WIDTH;
    final int VERTICAL_SEPARATOR = 5;
    final int HORIZONTAL_SEPARATOR = 15;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
    panel.setPreferredSize(new Dimension(350,HEIGHT));
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,HEIGHT));
    panel.setMinimumSize(new Dimension(350,HEIGHT));
    findTextField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {}
      public void insertUpdate(DocumentEvent event) {
        update();
      }
      public void removeUpdate(DocumentEvent event) {
        update();
      }
      private void update() {
        // Editing the search text moves the caret back to 0 and clears the selection, so the next
        // Find Next starts at the top of the log.
        logText.setCaretPosition(0);
        notFoundLabel.setVisible(false);
        if(findTextField.getText().length()>0) {
          findButton.setEnabled(true);
        } else {
          findButton.setEnabled(false);
        }
      }
    });
    caseCheckBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        // Toggling case sensitivity restarts the search from the beginning of the log.
        findText(0);
      }
    });
    findTextField.setPreferredSize(
      new Dimension(TEXT_PREF_WIDTH,TEXT_HEIGHT));
    findTextField.setMaximumSize(new Dimension(TEXT_MAX_WIDTH,TEXT_HEIGHT));
    findTextField.setMinimumSize(new Dimension(TEXT_MIN_WIDTH,TEXT_HEIGHT));
    Action findAction = new AbstractAction() {
      public void actionPerformed(ActionEvent event) {
        // Enter in the find field always searches from position 0. Find Next and F3 continue from
        // the current selection instead.
        findText(0);
      }
    };
    findTextField.getInputMap().put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"findText");
    findTextField.getActionMap().put("findText",findAction);
    panel.add(Box.createHorizontalStrut(VERTICAL_SEPARATOR));
    panel.add(new JLabel("Find:"));
    panel.add(Box.createHorizontalStrut(VERTICAL_SEPARATOR));
    panel.add(findTextField);
    panel.add(Box.createHorizontalStrut(VERTICAL_SEPARATOR));
    panel.add(caseCheckBox);
    panel.add(Box.createHorizontalStrut(HORIZONTAL_SEPARATOR));
    panel.add(createNotFoundLabelPanel());
    panel.add(Box.createHorizontalGlue());
    return panel;
  }
  /**
   * Create a container that holds all the gui components for this window.
   */
  private void createLayout() {
    try {
      // If this fails, printerModel stays null. The later server calls then throw inside their own
      // try blocks, and the dialog opens with an empty combo and empty text.
      printerModel = PrinterModelClient.getServerPrinterModel();
    } catch(Exception e) {
      GuiUtil.LOGGER.error("Failed to get a server PrinterModel.",e);
    }
    final int FIXED_VERTICAL_STRUT_SIZE = 5;
    final int LABEL_VERTICAL_SEPARATOR = 10;
    Container container = getContentPane();
    container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));
    container.add(Box.createVerticalStrut(FIXED_VERTICAL_STRUT_SIZE));
    container.add(createChooserPanel());
    container.add(Box.createVerticalStrut(LABEL_VERTICAL_SEPARATOR));
    container.add(createTextPanel());
    container.add(Box.createVerticalStrut(LABEL_VERTICAL_SEPARATOR));
    container.add(createButtonPanel());
    container.add(Box.createVerticalStrut(FIXED_VERTICAL_STRUT_SIZE));
    // The combo must be filled before pack(). Filling it also loads the last job's messages,
    // through the combo's action listener.
    loadLogCombo();
    pack();
  }
  /**
   * Create the panel that contains a label that is displayed to indicate
   * to the user that the full document has been searched.
   * @return the panel
   */
  private JPanel createNotFoundLabelPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
    notFoundLabel.setVisible(false);
    // A dark red color, so the end-of-document notice stands out.
    notFoundLabel.setForeground(new Color(180,0,0));
    panel.add(notFoundLabel);
    return panel;
  }
  /**
   * Create the "Refresh" button.
   * @return the button
   */
  private JButton createRestoreButton() {
    JButton button = new JButton(Icon.getIcon("16/round/rotate_ccw_dark_red.gif"));
    button.setPressedIcon(Icon.getIcon(
      "16/round/pressed/rotate_ccw_dark_red.gif"));
    button.setToolTipText("Refresh");
    // The button is fixed at 16 by 16 to match the 16-pixel icons, and with its border and fill
    // turned off only the icon shows.
    final Dimension SIZE = new Dimension(16,16);
    button.setPreferredSize(SIZE);
    button.setMaximumSize(SIZE);
    button.setMinimumSize(SIZE);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        refresh();
      }
    });
    return button;
  }
  /**
   * Create a container that holds all the gui components for the work
   * order text in this dialog.
   * @return the container
   */
  private JPanel createTextPanel() {
    final int TEXT_ROWS = 15;
    final int TEXT_COLUMNS = 50;
    final int TEXT_HEIGHT = 25;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
    panel.setMaximumSize(
      new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
    panel.setMinimumSize(new Dimension(300,TEXT_HEIGHT));
    logText = new JTextArea(TEXT_ROWS,TEXT_COLUMNS);
    logText.setEditable(false);
    Action findAction = new AbstractAction() {
      public void actionPerformed(ActionEvent event) {
        findText(logText.getSelectionEnd());
      }
    };
    logText.getInputMap().put(
      KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),"findText");
    logText.getActionMap().put("findText",findAction);
    panel.add(new JScrollPane(logText,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
    return panel;
  }
  /**
   * Find the next instance of the string in the find text field and move the
   * cursor to that position.
   * @param startPosition the position in <code>JTextArea</code> at which to
   * begin the search
   */
  final void findText(int startPosition) {
    // An empty search string matches at startPosition itself, so a search always "finds" something
    // at the start point.
    final String FIND_TEXT = findTextField.getText();
    String findText = FIND_TEXT;
    String logString = logText.getText();
    int position;
    // Without Match Case, both strings are upper-cased so the comparison ignores case. Positions
    // found in the upper-cased copy are then used on the original text; this assumes upper-casing
    // keeps the length unchanged.
    if(!caseCheckBox.isSelected()) {
      findText = findText.toUpperCase();
      logString = logString.toUpperCase();
    }
    if((position = logString.indexOf(findText,startPosition))>-1) {
      GuiUtil.LOGGER.debug(new StringBuffer("Found ").append(findText)
        .append(" at position ").append(position).append(". ")
        .append("Moving to ").append(position+findText.length()).toString());
      // setCaretPosition followed by moveCaretPosition selects the match. For example, a match at
      // 12 of "abc" selects 12 to 15, and the next search starts at 15.
      logText.setCaretPosition(position);
      logText.moveCaretPosition(position+findText.length());
      notFoundLabel.setVisible(false);
    } else {
      // With no further match, the caret goes back to 0 and the notice is shown. The next Find
      // Next therefore wraps around to the top.
      logText.setCaretPosition(0);
      notFoundLabel.setVisible(true);
    }
    // Focus moves to the text area so the selection is visible and F3 goes to its key binding.
    logText.requestFocus();
  }
  /**
   * Load the work order list with any jobs that have log messages in the
   * current cache.
   */
  private void loadLogCombo() {
    logCombo.removeAllItems();
    try {
      workOrders = printerModel.getWorkOrderIdentifiers();
    } catch(Exception e) {
      GuiUtil.LOGGER.error("Failed to retrieve work orders",e);
      // On failure the combo stays empty, and both the text area and the old workOrders contents
      // are left unchanged.
      return;
    }
    for(int i=0; i<workOrders.size(); i++) {
      // Each insert can fire the combo's action listener, because the first item added to an empty
      // combo becomes selected.
      logCombo.insertItemAt(workOrders.get(i),i);
    }
    // Selects the last entry returned by the server. On an empty list this passes -1, which clears
    // the selection.
    logCombo.setSelectedIndex(logCombo.getItemCount()-1);
  }
  /**
   * Load all cached log messages for the specified object.
   * @param identifier identifies the work order whose log messages are to
   * be loaded into the <code>JTextArea</code> from the <code>PrinterModel</code>
   */
  private void loadLogMessages(WorkOrderIdentifier identifier) {
    GuiUtil.LOGGER.debug(new StringBuffer(
      "Loading log messages for ").append(identifier).toString());
    logText.setText("");
    // Starts as an empty list so a failed server call leaves the text area blank instead of
    // failing on a null list.
    List lines = new ArrayList();
    try {
      lines = printerModel.getLogMessages(identifier.getWorkOrderNumber());
    } catch(Exception e) {
      GuiUtil.LOGGER.error(new StringBuffer(
        "Failed to retrieve the log messages for ").append(identifier)
        .toString());
    }
    int caretPosition = 0;
    GuiUtil.LOGGER.debug(new StringBuffer("Found ").append(lines.size())
      .append(" lines of log messages for ").append(identifier).toString());
    for(int i=0; i<lines.size(); i++) {
      // This ends up as the length before the last line plus one. For example, lines "ab" and "cd"
      // give a caret position of 3, just inside the last line. Lines are appended exactly as
      // received, with no separator added.
      caretPosition = logText.getText().length()+1;
      String line = (String)lines.get(i);
      logText.append(line);
    }
    // With no lines, the caret position stays 0.
    logText.setCaretPosition(caretPosition);
  }
  /**
   * Load the log messages for the job that is currently selected in the
   * job list.
   */
  private void loadSelectedJob() {
    WorkOrderIdentifier workOrder =
      (WorkOrderIdentifier)logCombo.getSelectedItem();
    if(workOrder!=null) {
      loadLogMessages(workOrder);
    }
  }
  /**
   * Called when this class is the starting point for the application.
   * @param args command line arguments, passed on to the server connector
   */
  public static void main(String[] args) {
    ServerConnector.connectToServer(args);
    LogMessagesDialog dialog = new LogMessagesDialog(null,"dialog");
    dialog.pack();
    dialog.setVisible(true);
  }
  /**
   * Update the job list with any new jobs that appeared in the cache and
   * reselect the current job in the list.
   */
  public void refresh() {
    // The selection is captured before loadLogCombo() replaces it with the last entry.
    WorkOrderIdentifier currentJob =
      (WorkOrderIdentifier)logCombo.getSelectedItem();
    loadLogCombo();
    if(currentJob!=null) {
      selectJob(currentJob.getWorkOrderNumber());
    }
    // If the previous job is gone and the combo has items, the first one is selected. When the
    // combo is empty this block does nothing.
    if(logCombo.getSelectedIndex()<0) {
      if(logCombo.getItemCount()>0) {
        logCombo.setSelectedIndex(0);
      }
    }
    // Loads the messages explicitly, because the selection may not have changed and so the
    // listener may not have fired.
    loadSelectedJob();
  }
  /**
   * Select the specified job in the combo list.
   */
  private void selectJob(int workOrderNumber) {
    for(int i=0; i<logCombo.getItemCount(); i++) {
      // There is no break, so if several items share the number, the last one wins. Every match
      // also fires a reload.
      if(workOrderNumber==((WorkOrderIdentifier)logCombo.getItemAt(i))
       .getWorkOrderNumber()) {
        logCombo.setSelectedIndex(i);
      }
    }
  }
}
