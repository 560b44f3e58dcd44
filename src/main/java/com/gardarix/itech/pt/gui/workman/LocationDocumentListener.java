package com.gardarix.itech.pt.gui.workman;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the X/Y text fields and the current preview's location in sync in both directions. The
 * updating flag stops the field edits and the observer callbacks from triggering each other.
 */
class LocationDocumentListener implements DocumentListener, Observer
{
  private JTextField xTextField;
  private JTextField yTextField;
  private Media media;
  private boolean updating; // no locking 
  private NumberFormat nf;
  
  public LocationDocumentListener(JTextField xTextField, JTextField yTextField, Media media)
  {
    this.xTextField = xTextField;
    this.yTextField = yTextField;
    this.media = media;
    
    // Registered for both location and selection changes, so the fields follow moves and changes
    // of the selected preview.
    this.media.addPreviewLocationObserver(this);
    this.media.addPreviewChangeObserver(this);
    
    this.nf =  NumberFormat.getInstance();
    this.nf.setMaximumFractionDigits(2);
    this.nf.setMinimumFractionDigits(2);
  }

  public void changedUpdate(DocumentEvent e) 
  {
    // note plain text components do not fire these events
  }

  public void insertUpdate(DocumentEvent e)
  {
    updateLocation(e);
  }

  public void removeUpdate(DocumentEvent e) 
  {
    updateLocation(e);
  }

  public void update(Observable o, Object imageOrPreview)
  { 
    // The observed value is cast to Preview; a null value means no preview is selected.
    Preview p = ((Preview)imageOrPreview);
    // Setting the text fields to an empty string when there is no selected preview
    if(p == null) 
    { 
      xTextField.setEnabled(false);
      yTextField.setEnabled(false);
      xTextField.setText("");
      yTextField.setText(""); 
    }

    // Originated by a change to a preview coordinate...
    if (!updating && p != null && p.equals(media.getCurrentPreview()))
    {
      Point2D.Double point = p.getImageLocation();
      updating = true;
      
      // Enabling the text fields when the selector enters a preview 
      xTextField.setEnabled(true); 
      yTextField.setEnabled(true);
      // Locations are shown in display units with exactly two decimals.
      xTextField.setText(this.nf.format(ScaleAppearance.convert(point.getX())));
      yTextField.setText(this.nf.format(ScaleAppearance.convert(point.getY())));
      // Each setText fires document events; updating stays true until both are done so
      // updateLocation ignores them.
      updating = false;
    }
  }

  private void updateLocation(DocumentEvent e)
  {
    final Preview pp = media.getCurrentPreview();
    
    if (!updating && pp != null)
    {
      updating = true;
      try 
      {
        xTextField.setBackground(Color.WHITE);
        yTextField.setBackground(Color.WHITE);
        // The raw text is parsed with nf, the same format used to display it. An empty field or
        // unparseable text throws, which marks both fields red and leaves the preview
        // unchanged.
        double x = nf.parse(xTextField.getDocument().getText(0, xTextField.getDocument().getLength())).doubleValue();
        double y = nf.parse(yTextField.getDocument().getText(0, yTextField.getDocument().getLength())).doubleValue();
        // Values typed in display units are stored back in centimetres.
        Point2D.Double loc = new Point2D.Double(ScaleAppearance.convertToCentimeters(x), ScaleAppearance.convertToCentimeters(y));
        pp.setImageLocation(loc);
        media.previewChanged(pp);
      }
      catch (Exception ex)
      {
        xTextField.setBackground(Color.RED);
        yTextField.setBackground(Color.RED);
      }
      // Reset outside the try so a parse failure does not leave further edits blocked.
      updating = false;
    }
  }
}// end LocationDocumentListener
