package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.GuiUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component that notifies the user with a scrolling rectangle.
 *
 */
public class OperationNotifier extends JComponent
{
   /** The component we wrap. */
   private JComponent component;

   /** The timer that controls the repainting of the component. */
   private Timer timer;

   /** The starting position of the rectangle. */
   int startX;

   /** The ending position of the rectangle. */
   int endX;

   /** The color at the starting position. */
	private final Color START_COLOR = new Color(255, 255, 255, 150);

   /** The color at the ending position. */
	private final Color END_COLOR = new Color(0, 0, 255, 150);

   /** The amount the position of the rectangle should be incremented. */
   private final static int INCREMENT = 2;

   /**
    * Creates a notifier that will wrap the specified component.
    * Note, you must add the notifier to the component you are wrapping.
    */
   public OperationNotifier(JComponent component)
   {
      // Just save and ignore layout of the wrapped component - we will overlay it
      this.component = component;
      setLayout(null);
      setSize(this.component.getSize());
      setVisible(false);  // start with it "off"
   }

   /**
    * @return The timer task for scrolling the rectangle.
    */
   public TimerTask createTimerTask()
   {
      return new TimerTask()
      {
         public void run()
         {
            // This runs on the timer thread; the step and its synchronous repaint are handed to
            // the event dispatch thread, so each step shows at once.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  startX += INCREMENT;
                  endX += INCREMENT;
                  // Once the bar's left edge reaches the component width it snaps back to the
                  // left, so the bar sweeps left to right and repeats.
                  if (startX >= getWidth())
                  {
                     startX = 0;
                     endX = 20;
                  }
                  paintImmediately(getBounds());
               }
            });
         }
      };
   }

   /**
    * Paints the scrolling rectangle.
    * @param g the graphics area in which to paint.
    */
   protected void paintComponent(Graphics g)
   {
      Graphics2D graphics = (Graphics2D) g.create();
      // The overlay is resized to the wrapped component on each paint, because that component may
      // have changed size since construction.
      setSize(component.getWidth(), component.getHeight());
      graphics.setPaint(new GradientPaint(startX, getHeight() / 2,
				START_COLOR, endX, getHeight() / 2, END_COLOR));
      // The rectangle is 20 pixels wide with a one-pixel margin at top and bottom. The gradient
      // runs from startX to endX, which stay 20 apart.
      graphics.fillRect(startX, 1, 20, getHeight() - 2);
      graphics.dispose();
   }

   /**
    * Start the notifier with the repainting of the scrolling rectangle.
    * It repaints roughly every 200 milliseconds.  Note, the start and stop
    * can be called repeatedly without any damage.
    */
   public void start()
   {
      setVisible(true);
      GuiUtil.LOGGER.debug("Starting the notifier");
      // Any earlier timer is cancelled first so repeated starts never leave two tasks advancing
      // the position.
      if (timer != null)
      {
         timer.cancel();
      }
      startX = 0;
      endX = 20;
      timer = new Timer();
      // The task runs at once, then every 200 ms. With a 2-pixel step, a 200-pixel-wide component
      // takes about 20 seconds per sweep.
      timer.schedule(createTimerTask(), 0, 200);
   }

   /**
    * Stops the scrolling rectangle.
    */
   public void stop()
   {
      if (timer != null)
      {
         timer.cancel();
      }
      setVisible(false);
   }
}
