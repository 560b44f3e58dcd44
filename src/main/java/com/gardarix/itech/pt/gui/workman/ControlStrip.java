/*
 * Draws a control-strip image at the position of a Frame on the media canvas, lets the user drag
 * it, and shows an image label under it. The frame holds position and size in centimetres. Each
 * paint maps them to pixels with the media's pixel-to-centimetre ratio, then moves and resizes the
 * component. Dragging maps the pixel position back to centimetres and writes it into the frame.
 * The null layout means the label is placed by hand.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class ControlStrip extends JComponent implements MouseListener, MouseMotionListener
{
	private Image image;
	private int imageWidth;
	private int imageHeight;
	private String controlStripName;

	private Frame frame;
	private Media media;
	private Plates plates;
	private Point mouseLocation;
	private Annotation imageLabel;
	
	/**
	 * The label is created before createLayout runs, because createLayout adds it and uses its
	 * width and height.
	 */
	public ControlStrip(Image image, String controlStripName, Frame frame, Media media)
	{
		this.image = image;
		this.controlStripName = controlStripName;
		this.frame = frame;
		this.media = media;
		mouseLocation = new Point();
		imageLabel = createImageLabel();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		createLayout();
	}
	
	/**
	 * If the factory throws, the error is logged and null is returned.
	 */
	private Annotation createImageLabel()
	{
		Annotation imageLabel = null;
		
		try
		{
			imageLabel = StripFactory.getImageLabelInstance(media);
		}
		catch(Exception ex)
		{
			WorkflowManager.LOGGER.error("Failed to create the image label.", ex);
		}
		
		return imageLabel;
	}
	
	private void createLayout()
	{
		this.setLayout(null);
		
		this.add(this.imageLabel);
		
		setControlStripLocation();
		setControlStripImageSize();
		updateStripLocations();
	}
	
	/**
	 * Frame width and height only, in frame units, without the label.
	 */
	public Size2D getBoundingSize()
	{
		return new Size2D(frame.getWidth(), frame.getHeight());
	}
	
	public Frame getFrame()
	{
		return frame;
	}
	
	public Annotation getImageLabel()
	{
		return imageLabel;
	}
	
	public String getName()
	{
		return controlStripName;
	}
	
	public Plates getPlates()
	{
		return plates;
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Moves by the offset from the press point. Example: location x 100 px, drag +10 px, media 800
	 * px and 20 cm wide gives 110/800 = 0.1375, stored as 2.75 cm.
	 */
	public void mouseDragged(MouseEvent e)
	{
		int deltaX = e.getX() - mouseLocation.x;
		int deltaY = e.getY() - mouseLocation.y;
		
		double newX = (getLocation().getX() + deltaX);
		double newY = (getLocation().getY() + deltaY);
		
		double percentX = (newX / media.getMediaSizePixels().getWidth());
		double percentY = (newY / media.getMediaSizePixels().getHeight());
		
		setStripLocation(new Point2D.Double(media.getMediaSizeCM().getWidth() * percentX, media.getMediaSizeCM().getHeight() * percentY));
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	/**
	 * Press point in component coordinates, used as the drag anchor.
	 */
	public void mousePressed(MouseEvent e)
	{
		mouseLocation.x = e.getX();
		mouseLocation.y = e.getY();
	}

	public void mouseReleased(MouseEvent e)
	{
	}
	
	/**
	 * Location, size and label position are recomputed on every paint, so changes to the media
	 * size or the frame show without extra calls; drawing uses a copy of the Graphics, which is
	 * disposed.
	 */
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create();
		
		setControlStripLocation();
		setControlStripImageSize();
		updateStripLocations();
		g2d.drawImage(this.image, 0, 0, imageWidth, imageHeight, null);
		
		g2d.dispose();
	}
	
	/**
	 * Example: a 5 cm wide frame on 20 cm of media shown at 800 px gives 5/20*800 = 200 px.
	 */
	private void setControlStripImageSize()
	{
		this.imageWidth = (int)((this.frame.getWidth() / this.media.getMediaSizeCM().getWidth()) 
				* this.media.getMediaSizePixels().getWidth());
		
		this.imageHeight = (int)((this.frame.getHeight() / this.media.getMediaSizeCM().getHeight()) 
				* this.media.getMediaSizePixels().getHeight());
		
		// add label height and pad width for image label to fit within bounds
		this.setSize(Math.max(imageWidth, imageLabel.getWidth()), imageHeight 
				+ imageLabel.getHeight());
	}
	
	/**
	 * Same ratio as the image size: x 2.75 cm on 20 cm / 800 px becomes 110 px, truncated to an
	 * int.
	 */
	private void setControlStripLocation()
	{
		int x = (int)((this.frame.getX() / this.media.getMediaSizeCM().getWidth()) 
				* this.media.getMediaSizePixels().getWidth());
		int y = (int)((this.frame.getY() / this.media.getMediaSizeCM().getHeight()) 
				* this.media.getMediaSizePixels().getHeight());
		
		this.setLocation(x, y);
	}
	
	public void setPlates(Plates plates)
	{
		this.plates = plates;
	}
	
	/**
	 * The frame keeps the centimetre value and the component moves to its pixel equivalent, so
	 * 2.75 cm maps back to 110 px.
	 */
	public void setStripLocation(Point2D.Double location)
	{
		this.frame.setX(location.x);
		this.frame.setY(location.y);
		
		double percentX = (location.x / media.getMediaSizeCM().getWidth());
		double percentY = (location.y / media.getMediaSizeCM().getHeight());
		
		this.setLocation((int)(this.media.getMediaSizePixels().getWidth() * percentX), 
				(int)(this.media.getMediaSizePixels().getHeight() * percentY));
	}
	
	/**
	 * Turns the label strip on or off to match ImageLabelControl, then repositions and repaints.
	 */
	public void updateImageLabel()
	{
		imageLabel.setImageStripEnabled(ImageLabelControl.isImageLabelControlEnabled());
		updateStripLocations();
		repaint();
	}
	
	private void updateStripLocations()
	{
		// The label is told about the frame's bottom edge in centimetres, and it is drawn directly
		// below the image inside this component.
		imageLabel.setStripLocation(frame.getX(), frame.getY() + frame.getHeight());
		
		imageLabel.setLocation(0, imageHeight);
	}
}
