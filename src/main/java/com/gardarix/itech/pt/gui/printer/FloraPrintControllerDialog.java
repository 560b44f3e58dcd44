package com.gardarix.itech.pt.gui.printer;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.UserSetting;
import com.gardarix.itech.pt.printer.Pick;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.Setting;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

/**
 * The window of the Flora print controller for one queue entry: the entry's status, the print
 * settings that may still be changed before the print starts (offsets, mirror print, media path
 * and direction mode), and the pause/start, service and abort buttons. The controller adds the
 * actions and listeners that do the work.
 */
public class FloraPrintControllerDialog
   extends JDialog
{
   private JLabel        _statusLabel ;
   private JToggleButton _pauseButton ;
   private JButton       _serviceButton ;
   private JButton       _abortButton ;
   private JTextField    _xOffsetText ;
   private JTextField    _yOffsetText ;
   private JCheckBox     _mirrorCheck ;
   private JComboBox     _mediaPathCombo ;
   private JComboBox     _directionModeCombo ;

   /**
    * Builds the dialog from the job's first printer and first page and from the printer
    * properties, which may be null; the media path and direction mode choices are then empty.
    *
    * @param pJob the job being printed
    * @param pPrinterProperties the properties of the printer the job goes to, or null
    */
   public FloraPrintControllerDialog(Job pJob, PrinterProperties pPrinterProperties)
   {
      // The dialog has no owner frame and is not modal, so showing it does not block the thread
      // that shows it. The title carries the job name.
      super((java.awt.Frame)null, "Print Controller - " + pJob.getJobName(), false) ;

      // Only the first printer's user setting is read, and a job with no printers fails here.
      UserSetting userSetting = ((com.gardarix.itech.pt.io.job.Printer)pJob.getPrinters().get(0)).getUserSetting() ;
      // A missing offset shows as 0.0. The field holds the value as String.valueOf prints the
      // double.
      _xOffsetText = new JTextField(String.valueOf(userSetting.getDoubleValue("xOffsetMM", new Double(0.0)))) ;
      _yOffsetText = new JTextField(String.valueOf(userSetting.getDoubleValue("yOffsetMM", new Double(0.0)))) ;
      DefaultSizes.setTextFieldSize(_xOffsetText) ;
      DefaultSizes.setTextFieldSize(_yOffsetText) ;

      // The check starts from the first page's flip left-right flag, which is false when unset.
      _mirrorCheck = new JCheckBox("Mirror print",
                                   ((PageInfo)pJob.getPageInfos().get(0)).getIsFlipLR(Boolean.FALSE)) ;

      _mediaPathCombo = createPickCombo(pPrinterProperties, "mediaPath") ;
      _directionModeCombo = createPickCombo(pPrinterProperties, "dirMode") ;

      // A single space rather than an empty string gives the label a text height when pack sizes
      // the dialog before any status arrives.
      _statusLabel = new JLabel(" ") ;

      _pauseButton = new JToggleButton("Pause") ;
      // Pressed means paused; the button then offers to start the print.
      _pauseButton.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            // Item events also fire on setSelected, so the text stays in step when setPaused
            // changes the state.
            _pauseButton.setText(_pauseButton.isSelected() ? "Start" : "Pause") ;
         }
      }) ;
      _serviceButton = new JButton("Service") ;
      _abortButton = new JButton("Abort") ;
      DefaultSizes.setButtonSize(_pauseButton) ;
      DefaultSizes.setButtonSize(_serviceButton) ;
      DefaultSizes.setButtonSize(_abortButton) ;

      Box layout = BoxUtil.alignTop(new Component[] {
         BoxUtil.alignLeft(_statusLabel),
         createRow("X offset (mm):", _xOffsetText),
         createRow("Y offset (mm):", _yOffsetText),
         createRow("Media path:", _mediaPathCombo),
         createRow("Direction mode:", _directionModeCombo),
         BoxUtil.alignLeft(_mirrorCheck),
         BoxUtil.alignRight(new Component[] { _pauseButton, _serviceButton, _abortButton }, 0, 5)
      }, 0, 5) ;
      getContentPane().add(BoxUtil.createPadding(layout, 10)) ;
      // Pack runs after the content is added, so the size fits the rows and buttons.
      pack() ;
   }

   /**
    * A combo box of the available values of the pick setting with the given key, showing its
    * current selection; empty and disabled when there is no such setting.
    */
   private static JComboBox createPickCombo(PrinterProperties pPrinterProperties, String pKey)
   {
      JComboBox combo = new JComboBox() ;
      DefaultSizes.setComboSize(combo) ;
      // Null properties are treated like a missing setting.
      Setting setting = (pPrinterProperties == null) ? null : pPrinterProperties.get(pKey) ;
      // A setting that is not a Pick leaves the combo empty.
      if (setting != null && setting.getFeatureSet() instanceof Pick)
      {
         Pick pick = (Pick)setting.getFeatureSet() ;
         List values = pick.getAvailableValues() ;
         for (Iterator i = values.iterator(); i.hasNext(); )
         {
            combo.addItem(i.next()) ;
         }
         // A non-editable combo ignores a selection that is not among its items, so the first
         // added value then stays selected.
         if (values.size() > 0)
         {
            combo.setSelectedItem(pick.getPickSelection()) ;
         }
      }
      // An empty combo offers no choice and is disabled.
      combo.setEnabled(combo.getItemCount() > 0) ;
      return combo ;
   }

   private static Box createRow(String pLabel, Component pComponent)
   {
      JLabel label = new JLabel(pLabel) ;
      DefaultSizes.setLabelSize(label, 100) ;
      return BoxUtil.alignLeft(new Component[] { label, pComponent }, 0, 5) ;
   }

   public void addAbortAction(Action pAction)
   {
      _abortButton.addActionListener(pAction) ;
   }

   public void addDirectionModeListener(Action pAction)
   {
      // Combo actions also fire on programmatic selection changes. Listeners added after
      // construction do not see the initial selection.
      _directionModeCombo.addActionListener(pAction) ;
   }

   public void addMediaPathListener(Action pAction)
   {
      _mediaPathCombo.addActionListener(pAction) ;
   }

   public void addMirrorPrintListener(Action pAction)
   {
      // Check box actions fire on user clicks only, not on setSelected.
      _mirrorCheck.addActionListener(pAction) ;
   }

   /**
    * The action runs when the user presses or releases the pause button, not on setPaused.
    */
   public void addPauseAction(Action pAction)
   {
      _pauseButton.addActionListener(pAction) ;
   }

   public void addServiceAction(Action pAction)
   {
      _serviceButton.addActionListener(pAction) ;
   }

   public void addXOffsetListener(DocumentListener pListener)
   {
      // Document events fire on every edit, so the text may be partial or not a number when the
      // listener runs.
      _xOffsetText.getDocument().addDocumentListener(pListener) ;
   }

   public void addYOffsetListener(DocumentListener pListener)
   {
      _yOffsetText.getDocument().addDocumentListener(pListener) ;
   }

   public void enableAbort(boolean pEnabled)
   {
      _abortButton.setEnabled(pEnabled) ;
   }

   /**
    * Enables or disables every print setting of the dialog; the media path and direction mode
    * stay disabled when they offer no choice.
    */
   public void enableEdits(boolean pEnabled)
   {
      _xOffsetText.setEnabled(pEnabled) ;
      _yOffsetText.setEnabled(pEnabled) ;
      _mirrorCheck.setEnabled(pEnabled) ;
      // The same rule as createPickCombo applies: a combo without items stays disabled even when
      // edits are enabled.
      _mediaPathCombo.setEnabled(pEnabled && _mediaPathCombo.getItemCount() > 0) ;
      _directionModeCombo.setEnabled(pEnabled && _directionModeCombo.getItemCount() > 0) ;
   }

   public void enablePause(boolean pEnabled)
   {
      _pauseButton.setEnabled(pEnabled) ;
   }

   public void enableService(boolean pEnabled)
   {
      _serviceButton.setEnabled(pEnabled) ;
   }

   public boolean isPaused()
   {
      return _pauseButton.isSelected() ;
   }

   /**
    * Sets the pause button without running the pause action.
    */
   public void setPaused(boolean pPaused)
   {
      _pauseButton.setSelected(pPaused) ;
   }

   /**
    * Shows the entry's status message; may be called from any thread.
    */
   public void setStatus(final String pStatus)
   {
      // The update is queued to the event dispatch thread. Calls apply in order, so the last
      // call's text is the one left showing.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            _statusLabel.setText(pStatus) ;
         }
      }) ;
   }
}
