/*
 * A single wizard step panel that keeps its own Back, Next and Cancel flags, which its Wizard
 * reads when the pane becomes current. Subclasses override the empty hooks: load and unload for
 * entering and leaving, and the button-pressed methods, which run before a move.
 */
package com.gardarix.itech.pt.gui.widget;

import javax.swing.JPanel;

public class WizardPane extends JPanel 
{
  public static final int OPERATION_PREVIOUS = 0;
  public static final int OPERATION_NEXT = 1;
  public static final int OPERATION_CANCEL = 2;
  public static final int OPERATION_OTHER = 2;
  public static final int FONT_TITLE_SIZE = 14;
  public static final int WIZARD_BODY_INDENT = 30;
  private boolean prevEnabled = true;
  private boolean nextEnabled = true;
  private boolean cancelEnabled = true;
  private boolean isEnabled = true;
  private boolean isShowing = false;
  private Wizard owner;
  
  // the operation of the load or unload in progress, -1 outside of one
  private int loadOperation = -1;
   
  public WizardPane(Wizard owner)
  {
    this.owner = owner;
  }
  
  public void cancelButtonPressed() 
  {   
  }
  
  /**
   * The flag is always stored, but it reaches the wizard's button only while this pane is showing.
   * Otherwise Wizard.enableButtons applies it when the pane becomes current. The other two enable
   * methods work the same way.
   */
  public void enableCancelButton(boolean enable) 
  {
    cancelEnabled = enable;
    if(isShowing()) 
    {
      owner.enableCancelButton(cancelEnabled);
    }
  }

  public void enableNextButton(boolean enable) 
  {
    nextEnabled = enable;
    if(isShowing()) {
      owner.enableNextButton(nextEnabled);
    }
  }
  
  public void enablePrevButton(boolean enable) 
  {
    prevEnabled = enable;
    if(isShowing()) 
    {
      owner.enablePrevButton(prevEnabled);
    }
  }
  
  // get the type of load operation
  public int getLoadOperation()
  {
      return loadOperation;
  }
  
  public Wizard getOwner() 
  {
    return owner;
  }
  
  public boolean isCancelEnabled() 
  {
    return cancelEnabled;
  }
  
  public boolean isEnabled() 
  {
    return isEnabled;
  }
  
  public boolean isNextEnabled() 
  {
    return nextEnabled;
  }
  
  public boolean isPrevEnabled()
  {
    return prevEnabled;
  }
  
  public boolean isShowing() 
  {
    return isShowing;
  }
  
  public void load() 
  {
  }
  
  /**
   * The overriding load() can read the operation through getLoadOperation during the call. For
   * example, a Back move gives OPERATION_PREVIOUS inside load() and -1 after it.
   */
  protected void load(int type) 
  {
    loadOperation = type;
    load();
    loadOperation = -1;
  }

  public void nextButtonPressed() 
  {
  }
  
  public void prevButtonPressed() 
  {    
  }
  
  /**
   *
   *  Disabled panes stay in the wizard but are skipped
   *  when moving to the next or previous pane.
   */
  public void setEnabled(boolean enable) 
  {
    super.setEnabled(enable);
    isEnabled = enable;
  }
  
  /**
   * Set by Wizard.loadPane before load and cleared by unloadPane after unload.
   */
  protected void setShowing(boolean showing) 
  {
    isShowing = showing;
  }
  
  public void unload() 
  {   
  }
  
  protected void unload(int type)
  {
    loadOperation = type;
    unload();
    loadOperation = -1;
  }
}
