/*
 * Renders an HTML string as a root Swing text view that is scaled to fit a page width and split
 * into pages. prepare parses the HTML into one child view through setText and createView, stores
 * the page size and sizes that child. Most View overrides pass straight to the child, or return
 * zero, null or an empty rectangle while it is missing. getWidth, getHeight, getScale,
 * getPageCount and paint all need the child, so prepare or setText must run first.
 */
package com.gardarix.itech.pt.io.reports;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

public class ReportRenderer extends View {
  /**
   * Every instance reports this one shared frame as its container, since the root view sits in no
   * real component.
   */
  private static final JFrame DEFAULT_CONTAINER = new JFrame();
  private static final HTMLEditorKit HTML_EDITOR = new HTMLEditorKit();

  // this factory ensures that images are created synchronously
  private static final ViewFactory VIEW_FACTORY = new HTMLEditorKit.HTMLFactory() {
    // Wraps the standard HTML factory so that image views load synchronously and their pictures
    // are ready when paint runs.
    public View create(Element elem) {
      View v = super.create(elem);
      if (v instanceof ImageView) {
        ((ImageView) v).setLoadsSynchronously(true);
      }
      return v;
    }
  };

  /**
   * Last HTML that was parsed; setText compares against it to skip rebuilding the view when it
   * gets the same string again.
   */
  private String text;
  private double pageWidth = 0;
  private double pageHeight = 0;
  /**
   * Child view built from text; it is null until setText first runs.
   */
  private View view;

  public ReportRenderer() {
    super(null);
  }

  // Private Methods ////////////////////////////////////////////////////////

  /**
   * Creates a view for the HTML string.
   */
  private View createView(String html) throws BadLocationException, IOException {
    // A fresh document is parsed on every call, and setting this renderer as parent links the new
    // tree to the container and factory above.
    Document dom = new HTMLDocument();
    HTML_EDITOR.read(new StringReader(html), dom, 0);
    View result = VIEW_FACTORY.create(dom.getDefaultRootElement());
    result.setParent(this);
    return result;
  }

  // Overridden Methods /////////////////////////////////////////////////////
  @Override
  public float getAlignment(int axis) {
    if (view != null) {
      return view.getAlignment(axis);
    }
    return 0;
  }

  @Override
  public AttributeSet getAttributes() {
    return null;
  }

  @Override
  public Container getContainer() {
    return DEFAULT_CONTAINER;
  }

  @Override
  public Document getDocument() {
    return (view != null) ? view.getDocument() : null;
  }

  @Override
  public Element getElement() {
    return (view != null) ? view.getElement() : null;
  }

  @Override
  public int getEndOffset() {
    return (view != null) ? view.getEndOffset() : 0;
  }

  /**
   * Gets the preferred height of the rendered HTML.
   */
  public float getHeight() {
    // Throws NullPointerException if no HTML has been set yet.
    return view.getPreferredSpan(Y_AXIS);
  }

  @Override
  public float getMaximumSpan(int axis) {
    return Integer.MAX_VALUE;
  }

  @Override
  public float getMinimumSpan(int axis) {
    if (view != null) {
      return view.getMinimumSpan(axis);
    }
    return 0;
  }

  /**
   * Gets the number of pages needed to show the scaled view.
   */
  public int getPageCount() {
    // Example: a width of 800 against a pageWidth of 400 gives scale 0.5, so a height of 2000
    // becomes 1000; over a pageHeight of 300 that is 3.33, rounded up to 4 pages.
    return (int) Math.ceil(getScale() * getHeight() / pageHeight);
  }

  @Override
  public float getPreferredSpan(int axis) {
    if (view != null) {
      return view.getPreferredSpan(axis);
    }
    return 0;
  }

  /**
   * Gets the factor that shrinks the view to fit the page width.
   */
  public double getScale() {
    double result = 1.0;
    double width = getWidth();
    // Scaling only shrinks: content narrower than the page keeps a scale of 1.
    if (width > pageWidth) {
      result = pageWidth / width;
    }
    return result;
  }

  @Override
  public int getStartOffset() {
    return (view != null) ? view.getStartOffset() : 0;
  }

  @Override
  public View getView(int n) {
    // The index is ignored; any n gets the single child, matching a count of 1.
    return view;
  }

  @Override
  public int getViewCount() {
    return 1;
  }

  @Override
  public ViewFactory getViewFactory() {
    return VIEW_FACTORY;
  }

  /**
   * Gets the preferred width of the rendered HTML.
   */
  public float getWidth() {
    return view.getPreferredSpan(X_AXIS);
  }

  @Override
  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
    if (view != null) {
      return view.modelToView(pos, a, b);
    }
    return new Rectangle(0, 0);
  }

  @Override
  public Shape modelToView(int p0, Position.Bias b0, int p1, Position.Bias b1, Shape bounds)
          throws BadLocationException {
    if (view != null) {
      return view.modelToView(p0, b0, p1, b1, bounds);
    }
    return new Rectangle(0, 0);
  }

  /**
   * Paints the requested rectangle to the specified <tt>Graphics</tt>.
   */
  public synchronized void paint(Graphics g, Shape allocation) {
    try {
      // 0. Scale the graphics and compute the unscaled bounds.
      Graphics2D g2d = (Graphics2D) g;
      double scale = getScale();
      // After scaling, w and h are in unscaled view units; for example, an allocation 400 wide at
      // scale 0.5 gives a w of 800.
      g2d.scale(scale, scale);
      double invScale = 1 / scale;
      Rectangle rect = allocation.getBounds();
      int w = (int) Math.round(rect.getWidth() * invScale);
      int h = (int) Math.round(rect.getHeight() * invScale);

      // 1. Set clipping bounds
      g2d.setClip(new Rectangle(0, 0, w, h));

      // 2. Paint the view
      view.paint(g2d, new Rectangle(0, 0, w, h));

      // 3. Paint whitespace
      int whiteHeight = (int) Math.round(h - (pageHeight * invScale));
      // whiteHeight is h minus one page height in unscaled units, so for an area taller than one
      // page the rows above its last page height are blanked; when it is zero or negative, nothing
      // is filled.
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, w, whiteHeight);
    } catch (Exception e) {
      // Any failure, including a missing child view, comes out as an unchecked exception.
      throw new RuntimeException("Failed to render the html", e);
    }
  }

  public void prepare(String html, double pageWidth, double pageHeight)
          throws IOException, BadLocationException {
    // This must run before view.setSize, because it is what creates the view; an unchanged string
    // keeps the old view, which is only resized.
    setText(html);
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;
    view.setSize((float) pageWidth, (float) pageHeight);
    FileUtilities.LOGGER.debug(
            new StringBuffer("Page dimensions are (").append(this.pageWidth).append(", ").
    append(this.pageHeight).append(")").toString());
    FileUtilities.LOGGER.debug(
            new StringBuffer("View dimensions are (").append(this.getWidth()).append(", ").
    append(this.getHeight()).append(")").toString());
  }

  public void setParent() {
    throw new RuntimeException("Can't set parent on a root view");
  }

  @Override
  public void setSize(float width, float height) {
    if (view != null) {
      view.setSize(width, height);
    }
  }

  public void setText(String html) throws IOException, BadLocationException {
    // A null html throws NullPointerException.
    if (!html.equals(text)) {
      this.text = html;
      this.view = createView(text);
    }
  }

  @Override
  public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
    if (view != null) {
      return view.viewToModel(x, y, a, bias);
    }
    return 0;
  }
}
