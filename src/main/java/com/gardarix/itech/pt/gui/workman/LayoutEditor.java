/*
 * Shows a modal-or-not dialog titled "Printers", owned by the workflow manager window, whose only
 * content is an OutputSelector built for the given media. Each getter and setter of
 * OutputListSelection is passed straight to that selector, so the dialog keeps no selection state
 * of its own.
 */
package com.gardarix.itech.pt.gui.workman;

import javax.swing.JDialog;

public class LayoutEditor extends JDialog implements OutputListSelection 
{
  private Media media;
  private OutputSelector selector;
  
  public LayoutEditor(Media media, boolean modal) 
  {
    super(WorkflowManager.getWorkflowManager(), "Printers", modal);
    this.media = media;
   
    selector = new OutputSelector(this.media);
    getContentPane().add(selector);
    // Packing comes before placement so that centering on the owner uses the final dialog size.
    pack();
    setLocationRelativeTo(getOwner());
  }

  public Object getSelectedColorSpaceOption() 
  {
    return selector.getSelectedColorSpaceOption();
  }
  
  public Object getSelectedMatchOption() 
  {
    return selector.getSelectedMatchOption();
  }

  public Object getSelectedOutputTypeOption() 
  {
    return selector.getSelectedOutputTypeOption();
  }

  public Object getSelectedPrinterOption() 
  {
    return selector.getSelectedPrinterOption();
  }
  
  public void setSelectedColorSpaceOption(Object option) 
  {
    selector.setSelectedColorSpaceOption(option);
  }

  public void setSelectedMatchOption(Object option) 
  {
    selector.setSelectedMatchOption(option);
  }

  public void setSelectedOutputTypeOption(Object option) 
  {
    selector.setSelectedOutputTypeOption(option);
  }

  public void setSelectedPrinterOption(Object option) 
  {
    selector.setSelectedPrinterOption(option);
  }
}
