package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.gui.util.GuiUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

/**
 * This class provides icons for use within com.gardarix.itech.pt.gui.
 * It also provides methods to create an "undefined" icon for use when
 * the provided name doesn't match a physical icon.
 */
public class Icon {
    private static Toolkit		toolkit		= null;
    private static MediaTracker	mediaTracker= null;

    static {
        // The applet is only a source for a Toolkit and a component to attach the MediaTracker to;
        // both are created once, when the class first loads.
        Component component = new JApplet();
        toolkit = component.getToolkit();
        mediaTracker = new MediaTracker( component );
    }

    /*****************************************************************
    * Private, empty constructor to prevent instantiation.
    *****************************************************************/
    private Icon() {}

    /*****************************************************************
    * Create an image some "fill" pixels (all red) at the provided
    * width and height.
    *
    * @param	width	The width of the fake image to create.
    * @param	height	The height of the fake image to create.
    *****************************************************************/
    public static Image createFakeImage( int width, int height ) {
        // One ARGB int per pixel; 0xffff0000 is opaque red. A 20x20 image needs 400 entries, and a
        // scan width equal to the width keeps rows contiguous.
        int[] data = new int[ width * height ];
        for( int i = 0; i < ( width * height ); i++ ) {
            data[i] = 0xffff0000;
        }
        return toolkit.createImage( new MemoryImageSource( width, height, data, 0, width ) );
    }

    /*****************************************************************
    * Return the icon loaded from the provided system resource.
    *
    * @param	name	The name of the icon file to load.
    *
    * @return	ImageIcon	The contents of the provided icon filename.
    *****************************************************************/
    public static ImageIcon getIcon( String name ) {
        // The name is resolved from the classpath root, without the images folder prefix, and has
        // no fallback image.
        return new ImageIcon( ClassLoader.getSystemResource( name ) );
    }

    /*****************************************************************
    * Return the image loaded from the images resource folder, or a
    * fake image if it could not be loaded.
    *
    * @param	name	The name of the icon file to load.
    *
    * @return	Image	The contents of the provided icon filename.
    *****************************************************************/
    public static Image getImage( String name ) {
        Image image = null;
        try {
            URL imageURL = ClassLoader.getSystemResource( "com/gardarix/itech/pt/images/" + name);
            if( imageURL != null ) {
                image = toolkit.getImage( imageURL );
                // Every image uses tracker ID 0, so the wait and the error check cover all images
                // added to this tracker so far.
                mediaTracker.addImage( image, 0 );

                // Wait at most two seconds for the image to load.
                mediaTracker.waitForID( 0, 2000 );
                // A timeout sets no error flag, so an image still loading after two seconds is
                // returned as is.
                if( !mediaTracker.isErrorID( 0 ) ) {
                    return image;
                }
            }
        } catch( Exception e ) {}
        /*
        * Log a notice that the icon could not be loaded, and return
        * an icon that is all "fill" pixels.
        */
        GuiUtil.LOGGER.error( "Error loading icon: " + name );
        // Missing resources, load errors and exceptions, including an interrupted wait, all end in
        // this 20x20 red image.
        return createFakeImage( 20, 20 );
    }
}
