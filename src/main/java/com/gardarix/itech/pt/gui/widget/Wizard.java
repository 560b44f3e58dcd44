/*
 * Runs a multi-step dialog that shows one WizardPane at a time in a card layout, with each card
 * named by its pane's index as a string. Back and Next move to the nearest enabled pane in that
 * direction. Each move runs on a new thread that unloads the current pane and loads the target,
 * and a pane can veto the move by calling cancelPaneChange. Next reads Finish on the last enabled
 * pane, and finishing disposes the dialog.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Wizard extends JDialog
{
  /**
   * The panel where currently visible panes will be displayed
   */  
  private JPanel panesPanel = new JPanel(new CardLayout());
  
  private JButton prevButton;
  private JButton nextButton;
  private JButton cancelButton;
  
  private List panes = new ArrayList();
  
  /**
   * The current pane index
   */ 
  int paneIndex = -1;
  
  public Wizard(String title)
  {
    this((JFrame)null, false, title);
  }
  
  public Wizard(JDialog owner, boolean modal, String title)
  {
    super(owner, title, modal);
    getContentPane().add(createLayout());
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }
  
  public Wizard(JFrame owner, boolean modal, String title)
  {
    super(owner, title, modal);
    getContentPane().add(createLayout());
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }
  
  /**
   * Each handler calls the current pane's hook before moving, so the pane sees the press first.
   */
  private void addActionListeners() 
  {
    prevButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) 
      {
        getCurrentPane().prevButtonPressed();
        prevPane();
      }
    });
    nextButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) 
      {
        getCurrentPane().nextButtonPressed();
        nextPane();
      }
    });
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) 
      {
        getCurrentPane().cancelButtonPressed();
        cancel();
        dispose();
      }      
    });
  }
  
  /**
   * Card names are indices, so each pane at or after i is re-added under its index plus one before
   * the new pane takes name i. For example, inserting at 1 into cards 0, 1, 2 renames 2 to 3, then
   * 1 to 2; walking from the end keeps two cards from ever sharing a name.
   */
  public void addPane(int i, WizardPane pane)
  {    
    for(int j=getPaneCount()-1; j>=i; j--)
    {
      WizardPane temp = (WizardPane)panes.get(j);
      panesPanel.remove(temp);
      panesPanel.add(temp, String.valueOf(j+1));      
    }
    panes.add(i, pane);    
    panesPanel.add(pane, String.valueOf(i));    
  }
  
  public void addPane(WizardPane pane)
  {
    addPane(panes.size(), pane);
  }
  
  /**
   * When after is not in the wizard, indexOf gives -1 and the pane goes to the front.
   */
  public void addPane(WizardPane pane, WizardPane after)
  {
    addPane(panes.indexOf(after) + 1, pane);
  }
  
  public void cancel()
  {    
  }
  
  /**
   * Only the pane-change threads catch this, so it vetoes a move when called from a pane's load or
   * unload during that move.
   */
  public void cancelPaneChange()
  {
    throw new CancelPaneChangeException(this);
  }
  
  /**
   * The buttons stay disabled while the move runs off the event thread. An index with no pane
   * leaves the current pane in place.
   */
  public void changePane(final int i, final int type)
  {
    disableButtons();
    new Thread()
    {
      public void run()
      {
          // Saved before unloading, so a veto from the unload or from the new pane's load can
          // reload this pane.
          int old = paneIndex;
          try
          {
            if(getPane(i) != null)
            {
              unloadPane(type);
              loadPane(i, type);
            }
          }
          catch(CancelPaneChangeException ex)
          {
              // a pane vetoed the change, so return to the previous one
              loadPane(old, type);
          }
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            enableButtons();
          }
        });
      }
    }.start();
  }
  
  /**
   * Walks backwards so removing by index never shifts a pane still to be visited; if pane is
   * absent, indexOf gives -1 and every pane is removed.
   */
  public void clearAfterPane(WizardPane pane) 
  {
    for(int i=panes.size()-1; i>panes.indexOf(pane); i--) 
    {
      WizardPane wp = (WizardPane)panes.get(i);
      panesPanel.remove(wp);
      panes.remove(i);
    }
  }
  
  private JPanel createButtonPanel() 
  {
    prevButton = new JButton("< Back");
    DefaultSizes.setButtonSize(prevButton);
    nextButton = new JButton("Next >");
    DefaultSizes.setButtonSize(nextButton);
    cancelButton = new JButton("Cancel");
    DefaultSizes.setButtonSize(cancelButton);
    
    addActionListeners();
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE,20));
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(prevButton);
    buttonPanel.add(nextButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(cancelButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    return buttonPanel;
  }
  
  private JPanel createLayout() 
  {
    JPanel lay = new JPanel();
    lay.setLayout(new BoxLayout(lay, BoxLayout.Y_AXIS));
    Box paneBox = new Box(BoxLayout.X_AXIS);
    paneBox.add(panesPanel);
    lay.add(paneBox);
    lay.add(Box.createVerticalGlue());
    lay.add(Box.createVerticalStrut(5));
    lay.add(createButtonPanel());
    lay.add(Box.createVerticalStrut(5));
    return lay;
  }
  
  private void disableButtons() 
  {
    enablePrevButton(false);
    enableNextButton(false);
    enableCancelButton(false);
  }
  
  final void enableButtons() 
  {
    enablePrevButton(getCurrentPane().isPrevEnabled());
    enableNextButton(getCurrentPane().isNextEnabled());
    enableCancelButton(getCurrentPane().isCancelEnabled());
  }
  
  public void enableCancelButton(boolean enable) 
  {
    cancelButton.setEnabled(enable);
  }
  
  public void enableNextButton(boolean enable) 
  {
    nextButton.setEnabled(enable);
  }
  
  /**
   * Back stays disabled on the first enabled pane even when enable is true.
   */
  public void enablePrevButton(boolean enable) 
  {
    prevButton.setEnabled(enable && (getPrevPaneIndex() >= 0));
  }
  
  public WizardPane getCurrentPane() 
  {
    return getPane(paneIndex);
  }
  
  /**
   * Disabled panes are skipped, and -1 makes Next read Finish. For example, with panes 0 to 3,
   * pane 2 disabled and pane 1 current, this returns 3.
   */
  public int getNextPaneIndex()
  {
    for(int i=paneIndex+1; i<panes.size(); i++)
    {
      if(getPane(i).isEnabled())
      {
        return i;
      }
    }
    return -1;
  }
  
  public WizardPane getPane(int pane)
  {
    if(pane < panes.size() && pane >= 0)
    {
      return (WizardPane)panes.get(pane);
    }  
    else
    {
      return null;
    }
  }
  
  public int getPaneCount()
  {
    return panes.size();
  }
  
  public int getPrevPaneIndex()
  {
    for(int i=paneIndex-1; i>=0; i--) 
    {
      if(getPane(i).isEnabled()) 
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Called off the event thread; the pane's load runs on the calling thread after the card is
   * shown, so any veto reaches the caller.
   */
  final void loadPane(final int i, int type)
  {
    WizardPane pane = getPane(i);
    // The index is set before the card is shown because it supplies the card name and drives the
    // next-button text. All three run on the event thread; the pane loads after they are done.
    try
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          paneIndex = i;
          ((CardLayout)panesPanel.getLayout()).show(panesPanel, String.valueOf(paneIndex));    
          updateNextButtonText();
        }
      });
    }
    catch(Exception ex)
    {
      throw new RuntimeException(ex);
    }
    // Marked showing first, so button changes the pane makes while loading reach the wizard at
    // once.
    pane.setShowing(true);
    pane.load(type);
  }
  
  /**
   * With no later enabled pane this is Finish: the current pane is unloaded with OPERATION_NEXT
   * and the dialog disposed, unless the pane vetoes, which keeps the dialog open.
   */
  public void nextPane() 
  {
    int i = getNextPaneIndex();
    
    if(i >= 0) 
    {
      changePane(i, WizardPane.OPERATION_NEXT);
    }
    else 
    {
      disableButtons();
      new Thread()
      {
        public void run() 
        {
          try 
          {
            unloadPane(WizardPane.OPERATION_NEXT);
            dispose();
          }
          catch(CancelPaneChangeException ex) 
          {
          }
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              enableButtons();
            }
          });
        }
      }.start();
    }
  }
  
  public void prevPane() 
  {
      int i = getPrevPaneIndex();    
    if(i >= 0) 
    {
      changePane(i, WizardPane.OPERATION_PREVIOUS);
    }
  }
    
  /**
   * Centres on the owner and starts loading pane 0. For example, an owner at (100, 50) of size 800
   * x 600 and a 400 x 300 dialog give location (300, 200).
   */
  public void setVisible(boolean visible)
  {
    if(visible)
    {
      Component owner = this.getOwner();
      if(owner != null)
      {
          Point loc = owner.getLocation();
          setLocation((int)((owner.getWidth()-this.getWidth())/2.0 + loc.getX()), (int)((owner.getHeight()-this.getHeight())/2.0 + loc.getY()));
      }
      changePane(0, WizardPane.OPERATION_NEXT);
    }
    super.setVisible(visible);
  }
  
  /**
   * Does nothing before the first load, while paneIndex is -1.
   */
  final void unloadPane(int type) 
  {
    WizardPane pane = getCurrentPane();
    if(pane != null) 
    {
      pane.unload(type);
      pane.setShowing(false);
    }
  }
  
  public void updateNextButtonText() 
  {
    nextButton.setText((getNextPaneIndex() >= 0) ? "Next >" : "Finish");
  }
  
  /**
   * Unchecked, so it can pass from a pane's load or unload up to the thread that started the
   * change.
   */
  private static class CancelPaneChangeException extends RuntimeException
  {
      private final Wizard wizard;
      CancelPaneChangeException(Wizard wizard)
      {
          this.wizard = wizard;
      }
  }
}
