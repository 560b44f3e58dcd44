/*
 * Builds the layout editing screen for one media. A toolbar sits across the top, and below it a
 * horizontal split pane holds the scrollable canvas on the left and a control panel on the right.
 * The canvas area is a null-layout panel in which the media, two rulers and a units label are
 * placed by absolute bounds. The media is sized to fit a 400-pixel box at its own aspect ratio.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class LayoutPanel extends JPanel 
{
  private Media media;
  
  public LayoutPanel(Media media) 
  {
    this.media = media; 
    // The auto-saver is created for this media, but no reference to it is kept here.
    new DraftAutoSaver(this.media);
    setLayout(new BorderLayout());  
    add(new LayoutToolBar(this.media), BorderLayout.NORTH);
    add(createMediaSplitPane(), BorderLayout.CENTER);
  }

  static JPanel configureMedia(Media media)
  {
    final JPanel layoutWrapperPanel = new JPanel();
    // There is no layout manager, so each child added below is positioned only by the explicit
    // setBounds calls further down.
    layoutWrapperPanel.setLayout(null);
    
    media.setOwnerPanel(layoutWrapperPanel);
    final Scale hScale = new Scale(media, SwingConstants.HORIZONTAL);
    final Scale vScale = new Scale(media, SwingConstants.VERTICAL);
    final CanvasUnitsLabel lbUnits = new CanvasUnitsLabel();
    
    layoutWrapperPanel.add(lbUnits);
    layoutWrapperPanel.add(hScale);   
    layoutWrapperPanel.add(vScale);
    layoutWrapperPanel.add(media);

    // The media's top-left corner sits 5 pixels beyond one ruler thickness. The horizontal ruler
    // fills the band above it and the vertical ruler the band to its left.
    Point p = new Point(Scale.THICKNESS+5, Scale.THICKNESS+5);
    setMediaBounds(media, p);
    lbUnits.setBounds(10, 5, Scale.THICKNESS, Scale.THICKNESS);
    hScale.setBounds(p.x, p.y-Scale.THICKNESS,     media.getMediaSizePixels().width, Scale.THICKNESS);
    vScale.setBounds(p.x-Scale.THICKNESS, p.y,     Scale.THICKNESS, media.getMediaSizePixels().height);
        
    JScrollPane scrollPane = new JScrollPane(layoutWrapperPanel);
    JPanel panel = new JPanel(new GridLayout(1, 1));
    panel.setPreferredSize(new Dimension(600, 600));
    panel.setMinimumSize(new Dimension(200, 200));
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    panel.add(scrollPane);
    
    return panel;
  }
  
  private JSplitPane createMediaSplitPane()
  {
    JPanel mediaPanel = configureMedia(media);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mediaPanel, new ControlPanel(media));
    // When the split pane grows, all extra width goes to the canvas side and the control panel
    // keeps its width.
    splitPane.setResizeWeight(1.0);
    splitPane.setOneTouchExpandable(true);
    return splitPane;
  }
  
  private static void setMediaBounds(Media media, Point p)
  {
    double widthCM = media.getMediaSizeCM().getWidth();
    double heightCM = media.getMediaSizeCM().getHeight();
    int availableWidth = 400;  
    int availableHeight = 400;

    // The longer side gets the full 400 pixels and the other is scaled by the cm ratio, then
    // truncated. A 20 x 10 cm media becomes 400 x 200, and 10 x 15 cm becomes 266 x 400. A square
    // media takes the else branch and gets 400 x 400.
    if (widthCM > heightCM)
    {
      media.setBounds(p.x, p.y, availableWidth, (int)(availableHeight*(heightCM/widthCM)));
    }
    else
    {
      media.setBounds(p.x, p.y, (int)(availableWidth*(widthCM/heightCM)), availableHeight);
    }
  }
  
}// end LayoutPanel
