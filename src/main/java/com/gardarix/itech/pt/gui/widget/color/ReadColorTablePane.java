/*
 * Provides a wizard step where the user reads a table of color patches: a ColorPatchTable in a
 * scroll pane sits beside a ReadControlPanel that holds the read settings. Most getters and
 * setters just forward to the control panel. Because controlPanel is only assigned in
 * createLayout, every forwarding method, including the constructor that sets delta visibility,
 * needs createLayout to have run first. setColorTable loads the reference values into the table
 * model and then hands the table to the control panel, and unload stops any read that is still
 * running.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.color.util.IDeltaE;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.Clb;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ReadColorTablePane extends DefaultWizardPane
{
  private ColorPatchTable table;
  private ColorPatchTableModel tableModel;
  private ColorPatchTableSelectionModel tableSelectionModel;
  private ReadControlPanel controlPanel;
  private Clb colorTableReference;
  private Spectro spectro;

  public ReadColorTablePane(Wizard owner, String title, String instructions)
  {
    super(owner, title, instructions);
  }

  public ReadColorTablePane(Wizard owner, String title, String instructions,
      boolean deltasVisible)
  {
    super(owner, title, instructions);
    setDeltasVisible(deltasVisible);
  }

  public void cancelButtonPressed()
  {
    // Closing the dialog also counts as not answering Yes, so only an explicit Yes lets the wizard
    // leave this pane.
    int opt = JOptionPane.showConfirmDialog(this, "Are you sure you"
        + " want to exit the wizard?", "Exit Wizard", JOptionPane.YES_NO_OPTION);
    if (opt != JOptionPane.YES_OPTION)
    {
      getOwner().cancelPaneChange();
    }
  }

  protected Box createLayout()
  {
    table = new ColorPatchTable();
    // These casts assume ColorPatchTable installs its own model and selection model types; any
    // other types would throw ClassCastException here.
    tableModel = (ColorPatchTableModel) table.getModel();
    tableSelectionModel = (ColorPatchTableSelectionModel) table.getSelectionModel();
    JScrollPane sp = new JScrollPane(table);
    controlPanel = new ReadControlPanel(this);
    JComponent[] cl = new JComponent[] { sp, controlPanel };
    Box mainPanel = BoxUtil.alignHorizontalCenter(cl, 5);
    return mainPanel;
  }

  private void focusOnTable()
  {
    // The focus request is queued on the event thread so it runs after the events already pending,
    // such as those that show this pane.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        table.requestFocus();
      }
    });
  }

  public ColorPatchTable getColorPatchTable()
  {
    return table;
  }

  public String getLoadReadingsPath()
  {
    return controlPanel.getLoadReadingsPath();
  }

  public IDeltaE getSelectedDeltaEMethod()
  {
    return controlPanel.getSelectedDeltaEMethod();
  }

  public String getSelectedReadMode()
  {
    return controlPanel.getSelectedReadMode();
  }

  public Spectro getSpectro()
  {
    return spectro;
  }

  public void setColorTable(String tableName, String tableUrl,
      Clb colorTableReference)
  {
    // The references are reloaded only when the name differs from the table the control panel
    // already holds, or when it holds none yet; calling twice with the same name "A" loads once.
    if (controlPanel.getTableImage() == null
        || !controlPanel.getTableImage().equals(tableName))
    {
      try
      {
        // The reference is stored before loading, so it stays set even if loadReferences then
        // fails.
        this.colorTableReference = colorTableReference;
        tableModel.loadReferences(this.colorTableReference,
            controlPanel.isDeltasVisible());
        controlPanel.setTable(table, tableName, tableUrl);
        // The first patch is selected only after the model has rows from the new references.
        tableSelectionModel.selectFirst();
      }
      catch (Exception e)
      {
        String msg = "Failed to load the color table";
        JOptionPane.showMessageDialog(this, msg, "Load Failed",
            JOptionPane.ERROR_MESSAGE);
        ColorUtil.LOGGER.error(msg, e);
      }
    }
    // Focus moves to the table whether the load ran, was skipped or failed.
    focusOnTable();
  }

  public void setDeltaEMethod(String method)
  {
    controlPanel.setDeltaEMethod(method);
  }

  public void setDeltasVisible(boolean visible)
  {
    controlPanel.setDeltasVisible(visible);
  }

  public void setLoadReadingsPath(String path)
  {
    controlPanel.setLoadReadingsPath(path);
  }

  public void setReadMode(String readModeType, String readDetails)
  {
    controlPanel.setReadMode(readModeType, readDetails);
  }

  public void setSpectro(Spectro spectro)
  {
    this.spectro = spectro;
    // The spectro is kept here for getSpectro and also passed on to the control panel.
    controlPanel.setSpectro(this.spectro);
  }

  public void unload()
  {
    super.unload();
    // Any read still running in the control panel is cancelled once the pane is unloaded.
    controlPanel.cancelRead();
  }
}
