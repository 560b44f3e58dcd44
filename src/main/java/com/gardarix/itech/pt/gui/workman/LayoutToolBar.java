/*
 * Builds the toolbar for editing one media's layout, with one icon button per command. The order
 * of calls in the constructor fixes the button order on screen, and separators split it into
 * groups: printing and history, the editing tools, saving, and zoom. Most buttons wrap an action
 * object that receives the same media before its JButton is created. Clear, history and the two
 * zoom buttons instead use anonymous listeners that act on the media directly. Every button goes
 * through setPaintingStyle and gets its own pressed icon.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.action.AddFrameAction;
import com.gardarix.itech.pt.gui.workman.action.AddFromImagePoolAction;
import com.gardarix.itech.pt.gui.workman.action.DuplicatePreviewAction;
import com.gardarix.itech.pt.gui.workman.action.PrintPreviewAction;
import com.gardarix.itech.pt.gui.workman.action.SaveAsDraftAction;
import com.gardarix.itech.pt.gui.workman.action.SaveAsTemplateAction;
import com.gardarix.itech.pt.gui.workman.action.SortPreviewsAction;
import com.gardarix.itech.pt.util.Icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class LayoutToolBar extends JToolBar
{
  /**
   * Shared with the anonymous listeners below, which read it when their button is clicked rather
   * than when it is built.
   */
  Media media;
  /**
   * Kept as a field, unlike a local, because the clear button's listener resets its location after
   * emptying the canvas.
   */
  AddFromImagePoolAction addImageAction;
  /**
   * In this class each of these action fields is used only inside the method that builds its
   * button.
   */
  private DuplicatePreviewAction duplicatePreviewAction;
  private SortPreviewsAction    sortPreviewsAction;
  private SaveAsTemplateAction  saveAsTemlateAction;
  private SaveAsDraftAction     saveAsDraftAction;
  private PrintPreviewAction    printPreviewAction;
  private AddFrameAction        addFrameAction;
  
  public LayoutToolBar(Media media)
  {
    super("Layout Toolbar");
    this.media = media;
    
    addPrintButton();
    addAddFromImagePoolButton();
    addHistoryButton();
    addSeparator();
    addAutoLayoutButton();
    // The resizer and mover wrappers are not stored. Only the JButton each exposes is added to the
    // toolbar.
    add(new PreviewResizerButton(this.media).getButton());
    addDuplicatePreviewButton();
    addFrameButton();
    add(new PreviewMoverButton().getButton());
    addClearButton();
    addSeparator();
    addSaveAsTemplateButton();
    addSaveAsDraftButton();
    addSeparator();
    addZoomInButton();
    addZoomOutButton();
  }
  
  private void addAddFromImagePoolButton()
  {
    // Add button to Add image from image pool
    addImageAction = new AddFromImagePoolAction(
        null,
        Icon.getIcon("26/btn_addImgPool.png"), 
        "Add from Image Pool",
        null);
    // The media must be set before the JButton is built from the action. The button takes its icon
    // and enabled state from the action, and the pressed icon is set separately on the next line.
    addImageAction.setMedia(media);
    JButton addImageButton = new JButton(addImageAction); 
    addImageButton.setPressedIcon(Icon.getIcon("26/pressed/btn_addImgPool.png"));
    setPaintingStyle(addImageButton);
    add(addImageButton);
  }
  
  private void addAutoLayoutButton()
  {
    // Add button to Auto layout 
    sortPreviewsAction = new SortPreviewsAction(null,
        Icon.getIcon("26/btn_autoLayout.png"), "Auto Layout", null);
    sortPreviewsAction.setMedia(media);
    JButton autoLayoutButton = new JButton(sortPreviewsAction);
    autoLayoutButton.setPressedIcon(Icon.getIcon("26/pressed/btn_autoLayout.png"));
    setPaintingStyle(autoLayoutButton);
    add(autoLayoutButton);
  }
  
  private void addClearButton()
  {
    // Add button to Clear all frames on the canvas.
    final JButton clearButton = new JButton(Icon.getIcon("26/btn_clearFrames.png"));
    clearButton.setPressedIcon(Icon.getIcon("26/pressed/btn_clearFrames.png"));
    setPaintingStyle(clearButton);
    clearButton.setToolTipText("Delete all frames...");
    clearButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // With no previews the click does nothing, and no dialog is shown.
        if (media.getPreviews().size() > 0) 
        {
          // With 3 previews, for example, this reads "Delete all 3 frames from the canvas?".
          String infoMsg = new StringBuffer("Delete all ").append(media.getPreviews().size()).append(" frames from the canvas?").toString();
          
          // Only YES clears the canvas. NO or closing the dialog leaves every preview in place.
          if (JOptionPane.showConfirmDialog(clearButton, infoMsg, "Clear Frames", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) 
          {
            media.removeAllPreviews();
            // After the previews are removed, the location held by the add-from-pool action is
            // also returned to (0,0).
            addImageAction.setLocation(new Point2D.Double(0,0));
          }
        }
      }
    });
    add(clearButton);
  }

  private void addDuplicatePreviewButton()
  {
    // Add button to duplicate 
    duplicatePreviewAction = new DuplicatePreviewAction(null,
        Icon.getIcon("26/btn_duplicate.png"), "Duplicate", null);
    duplicatePreviewAction.setMedia(media);
    JButton duplicateButton = new JButton(duplicatePreviewAction);
    duplicateButton.setPressedIcon(Icon.getIcon("26/pressed/btn_duplicate.png"));
    setPaintingStyle(duplicateButton);
    add(duplicateButton);
  }
  
  private void addFrameButton()
  {
    // Add button to add a frame
    addFrameAction = new AddFrameAction(null,
        Icon.getIcon("26/btn_addFrames.png"), "Add Frame", null);
    addFrameAction.setMedia(media);
    JButton addFrameButton = new JButton(addFrameAction);
    addFrameButton.setPressedIcon(Icon.getIcon("26/pressed/btn_addFrames.png"));
    setPaintingStyle(addFrameButton);
    add(addFrameButton);
  }
  
  private void addHistoryButton()
  {
    // Add History button
    final JButton historyButton = new JButton(Icon.getIcon("26/btn_history.png"));
    historyButton.setPressedIcon(Icon.getIcon("26/pressed/btn_history.png"));
    setPaintingStyle(historyButton);
    historyButton.setToolTipText("History...");
    historyButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Any exception while building or showing the history dialog is logged and reported in an
        // error box instead of escaping the event handler.
        try
        {
          new HistoryManager(WorkflowManager.getWorkflowManager(), media).setVisible(true);
        }
        catch (Exception ex)
        {
          String errMsg = "Failed to load the jobs history";
          WorkflowManager.LOGGER.error(errMsg, ex);
          JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(),errMsg, "Load Failed",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    add(historyButton);
  }

  private void addPrintButton()
  {
    // Add Print button
    printPreviewAction = new PrintPreviewAction(null, Icon.getIcon("26/btn_print.png"), "Print", null);
    printPreviewAction.setMedia(media);
    JButton printButton = new JButton(printPreviewAction);
    printButton.setPressedIcon(Icon.getIcon("26/pressed/btn_print.png"));
    setPaintingStyle(printButton);
    add(printButton);
  }

  private void addSaveAsDraftButton()
  {
    // Add button to Save As Draft 
    saveAsDraftAction = new SaveAsDraftAction(null,
                Icon.getIcon("26/btn_saveAsDraft.png"), "Save As Draft", null);
    saveAsDraftAction.setMedia(media);
    JButton saveAsDraftButton = new JButton(saveAsDraftAction);
    saveAsDraftButton.setPressedIcon(Icon.getIcon("26/pressed/btn_saveAsDraft.png"));
    setPaintingStyle(saveAsDraftButton);
    add(saveAsDraftButton);
  }

  private void addSaveAsTemplateButton()
  {
    // Add button to Save As Template 
    saveAsTemlateAction  = new SaveAsTemplateAction(null,
        Icon.getIcon("26/btn_saveAsTemplate.png"), "Save As Template", null);
    saveAsTemlateAction.setMedia(media);
    JButton saveAsTemplateButton = new JButton(saveAsTemlateAction);
    saveAsTemplateButton.setPressedIcon(Icon.getIcon("26/pressed/btn_saveAsTemplate.png"));
    setPaintingStyle(saveAsTemplateButton);
    add(saveAsTemplateButton);
  }

  private void addZoomInButton()
  {
    final JButton zoomInButton = new JButton(Icon.getIcon("26/btn_zoomIn.png"));
    zoomInButton.setPressedIcon(Icon.getIcon("26/pressed/btn_zoomIn.png"));
    setPaintingStyle(zoomInButton);
    zoomInButton.setToolTipText("Zoom In");
    zoomInButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Each click scales the media by 10 percent. The zoom factors are not inverses: one zoom
        // in followed by one zoom out leaves 1.1 × 0.95 = 1.045 of the starting size.
        media.resize(1.1);
      }
    });
    add(zoomInButton);
  }

  private void addZoomOutButton()
  {
    final JButton zoomOutButton = new JButton(Icon.getIcon("26/btn_zoomOut.png"));
    zoomOutButton.setPressedIcon(Icon.getIcon("26/pressed/btn_zoomOut.png"));
    setPaintingStyle(zoomOutButton);
    zoomOutButton.setToolTipText("Zoom Out");
    zoomOutButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Each click shrinks the media to 95 percent. It takes about two clicks (0.95 × 0.95 ≈
        // 0.90) to undo roughly one zoom in.
        media.resize(0.95);
      }
    });
    add(zoomOutButton);
  }

  /**
   * Gives every toolbar button a flat look, with no border, focus ring or filled background, so
   * only the icon shows. Any text is centered below the icon.
   */
  private void setPaintingStyle(JButton b)
  {
    b.setBorderPainted(false);
    b.setFocusPainted(false);
    b.setContentAreaFilled(false);
    b.setHorizontalTextPosition(SwingConstants.CENTER);
    b.setVerticalTextPosition(SwingConstants.BOTTOM);
  }
}// end LayoutToolBar
