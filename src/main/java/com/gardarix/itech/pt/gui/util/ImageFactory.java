/*
 * Builds a color preview of a print by tinting each enabled plate's preview image with that
 * plate's ink color, then adding the tinted plates onto a white canvas as amounts of ink, so
 * overlapping colors darken like inks on paper. Each plate passes through getColor, which resolves
 * process or spot colors, then getColoredPlateImage, which maps gray levels through a palette from
 * getColorModel. addImage then merges each plate into the composite pixel by pixel using sum. The
 * composite and job variants differ only in the folder they read plate previews from. The
 * composite takes the size of the first enabled plate.
 */
package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.color.SpotColorManager;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ImageIcon;

/**
*
* This class is used to synthesize a composite preview image for one or more plates.
*
*/
public class ImageFactory
{
	private ImageFactory()
	{
	}

	/**
	 * Merges src2 into src1 in place; src2 is read at every coordinate of src1, so it must be at
	 * least as wide and as tall.
	 */
	private static void addImage(BufferedImage src1, BufferedImage src2)
	{
	  for(int x = 0; x < src1.getWidth(); x++)
		{
			for(int y = 0; y < src1.getHeight(); y++)
			  src1.setRGB(x, y, sum(src1.getRGB(x, y), src2.getRGB(x, y)));
		}
	}
	private static BufferedImage createCompositeImage(final int width, final int height)
	{
	  // Opaque white has zero ink in every channel as sum reads it, so the first plate added comes
	  // out as itself.
	  final BufferedImage retval = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

	  for(int x = 0; x < retval.getWidth(); x++)
		{
	    for(int y = 0; y < retval.getHeight(); y++)
	      retval.setRGB(x, y, 0xFFFFFFFF );
		}

	  return( retval );
	}

	private static int getAlpha(final int pixel)
	{
	  return((pixel >> 24) & 0xFF);
	}

	/**
	 * Color channels are read as amounts of ink, 255 minus the channel value, so white is 0 and a
	 * full channel is 0 ink.
	 */
	private static int getBlue(final int pixel)
	{
	  return( 255 - (pixel & 0xFF) );
	}

  /**
  * Determine the overlay color given the input string which is presumed to
  * be either a process color or a spot color. Process colors are resolved
  * to the equivalent color, whereas spot colors are resolved to the color
  * stored under the first key of their RGB map.
  */
	private static Color getColor(final String colorValue) throws Exception
	{
		// Process colors have an obvious match!
		if( colorValue.equalsIgnoreCase("CYAN") || colorValue.equalsIgnoreCase("PROCESS_C") )
			return Color.CYAN;
		else if( colorValue.equalsIgnoreCase("MAGENTA") || colorValue.equalsIgnoreCase("PROCESS_M") )
			return Color.MAGENTA;
		else if( colorValue.equalsIgnoreCase("YELLOW") || colorValue.equalsIgnoreCase("PROCESS_Y") )
			return Color.YELLOW;
		else if( colorValue.equalsIgnoreCase("BLACK") || colorValue.equalsIgnoreCase("PROCESS_K") )
			return Color.BLACK;
		else
		{
			// Presume spot color.
			final DataSet spotColors = DatabaseClient.getServerInstance().getSpotColors();
			spotColors.setAutoRefresh(true);

			final DataSet spotColorOverrides = DatabaseClient.getServerInstance().getSpotColorOverrides();
			spotColorOverrides.setAutoRefresh(true);

			final SpotColorManager spotColorManager = new SpotColorManager(spotColors, spotColorOverrides);
			final TreeMap colorMap = spotColorManager.find(colorValue).getRgbMap();

			// TreeMap iterates keys in sorted order, so this is the color under the lowest key; an
			// empty map throws NoSuchElementException.
			return( (Color)colorMap.get(colorMap.keySet().iterator().next()) );
		}
	}

	/**
	 * Builds an opaque 256-entry palette that fades linearly from white at index 0 to baseColor at
	 * index 255. For base (210,16,52), red lacks 45, so entry i has red 255 - 45*i/255: 255 at
	 * index 0, 210 at index 255.
	 */
	private static IndexColorModel getColorModel(Color baseColor)
	{
		byte reds[] = new byte[256];
		byte grns[] = new byte[256];
		byte blus[] = new byte[256];
		byte alfas[] = new byte[256];

		int r, g, b;
		double rc,gc,bc;

		r = 255 - baseColor.getRed();
		g = 255 - baseColor.getGreen();
		b = 255 - baseColor.getBlue();

		for(int i=0; i<256; i++)
		{
			rc = 255.0 - ((double)r*(i/255.0));
			gc = 255.0 - ((double)g*(i/255.0));
			bc = 255.0 - ((double)b*(i/255.0));
			reds[i]=(byte)rc;
			grns[i]=(byte)gc;
			blus[i]=(byte)bc;
			alfas[i]=(byte)0xFF;
		}

		return(new IndexColorModel(8,reds.length,reds,grns,blus,alfas));
	}

  /**
  * Create an overlay image for the specified source path using the
  * specified color.
  */
	private static BufferedImage getColoredPlateImage(final String sourcePath, final Color color)
	{
		final ImageIcon sourceIcon = new ImageIcon(sourcePath);
		// Drawing into a gray image turns the source into one 8-bit level per pixel; ImageIcon
		// loads the file before returning, so its size is known at this point.
		final BufferedImage bi = new BufferedImage(sourceIcon.getIconWidth(), sourceIcon.getIconHeight(), BufferedImage.TYPE_BYTE_GRAY);
		bi.getGraphics().drawImage(sourceIcon.getImage(), 0, 0, null);

		final BufferedImage out = new BufferedImage(sourceIcon.getIconWidth(), sourceIcon.getIconHeight(), BufferedImage.TYPE_BYTE_INDEXED, getColorModel(color));
		// The gray bytes are copied straight in as palette indices, so gray level g picks palette
		// entry g: black becomes white and white becomes the full plate color.
		out.setData(bi.getData());

		return( out );
	}

	/**
	* Generate a composite image by adding all of the plate images
	* together.
	*/
	public static Image getCompositeImage(final String masterImageName, final Plates plates) throws Exception
	{
	  // An empty plate set is rejected, but if plates exist and none is enabled, the loop never
	  // runs and null is returned.
	  if( plates.getPlateCount() == 0 )
	    throw new IllegalArgumentException("Plate count is 0");

		final Set enabledPlates = plates.getEnabledPlates();
		BufferedImage retval = null;

		for(Iterator i = enabledPlates.iterator(); i.hasNext();)
		{
	    final Plate plate = (Plate)i.next();
	    final BufferedImage platesImage = getPlateImage(masterImageName, plate);

	    // The canvas is made lazily from the first plate, since its size is only known once an
	    // image has been loaded.
	    if( retval == null )
	      retval = createCompositeImage(platesImage.getWidth(), platesImage.getHeight());

	    addImage(retval, platesImage);
		}

	  return( retval );
	}

	private static int getGreen(final int pixel)
	{
	  return( 255 - ((pixel >> 8) & 0xFF) );
	}

	/**
  * Job-based flavor of getCompositeImage
	 */
	public static Image getJobCompositeImage(final String jobName, final String masterImageName, final Plates plates) throws Exception
	{
		if( plates.getPlateCount() == 0 )
			throw new IllegalArgumentException("Plate count is 0");

		final Set enabledPlates = plates.getEnabledPlates();
		BufferedImage retval = null;

		for(Iterator i = enabledPlates.iterator(); i.hasNext();)
		{
			final Plate plate = (Plate)i.next();
			final BufferedImage platesImage = getJobPlateImage(jobName, masterImageName, plate);

			if( retval == null )
				retval = createCompositeImage(platesImage.getWidth(), platesImage.getHeight());

			addImage(retval, platesImage);
		}

		return( retval );
	}

	/**
  * Job-based flavor of getPlateImage
	 */
	public static BufferedImage getJobPlateImage(final String jobName, final String masterImageName, final Plate plate) throws Exception
	{
		final Color color = getColor(plate.getPlateColor());
		// For master "ad" and plate data index 2 this reads images/previews/adplate2.jpg inside
		// the job's folder under LocalJobsPath.
		final String normalizedPath = FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath+"/"+jobName+"/"+"images/previews", masterImageName + "plate" + plate.getPlateDataIndex() + ".jpg");

		return(getColoredPlateImage(normalizedPath, color));
 	}

	/**
  * Colorize the plate image whos path is determined from the image
  * name. The plate objects color value is presumed to be a process
  * color or a spot color.
	 */
	public static BufferedImage getPlateImage(final String masterImageName, final Plate plate) throws Exception
	{
	  final Color color = getColor(plate.getPlateColor());
		// Same file naming as the job variant, but read from the shared preview pool folder.
		final String normalizedPath = FileUtilities.getNormalizedPath(ServerProps.ImagePoolPreviewPath, masterImageName + "plate" + plate.getPlateDataIndex() + ".jpg");

	  return(getColoredPlateImage(normalizedPath, color));
	}

  private static int getRed(final int pixel)
  {
    return((255 - ((pixel >> 16) & 0xFF)));
  }

	/**
	 * Alpha is packed unchanged, while the color shift methods turn an amount of ink back into a
	 * channel value, 255 minus ink, reversing getRed, getGreen and getBlue.
	 */
	private static int shiftAlpha(final int value)
	{
	  return( (value & 0xFF) << 24 );
	}

	private static int shiftBlue(final int value)
	{
	  return( (255 - value) & 0xFF );
	}

	private static int shiftGreen(final int value)
	{
	  return( ((255 - value) & 0xFF) << 8 );
	}

	private static int shiftRed(final int value)
	{
	  return( (255 - value) & 0xFF ) << 16;
	}

	/**
	 * Adds ink per channel, caps it at 255 and converts it back to color. For example, cyan
	 * (0,255,255) over magenta (255,0,255) has ink (255,0,0) plus (0,255,0), which is (255,255,0),
	 * giving blue (0,0,255). Alpha is summed and capped too, so opaque inputs stay opaque.
	 */
	private static int sum(final int a, final int b)
	{
	  final int alpha = verify(getAlpha(a) + getAlpha(b));
	  final int red = verify(getRed(a) + getRed(b));
	  final int green = verify(getGreen(a) + getGreen(b));
	  final int blue = verify(getBlue(a) + getBlue(b));

	  return(shiftAlpha(alpha) | shiftRed(red) | shiftGreen(green) | shiftBlue(blue));
	}

	/**
	 * Each input ranges over 0 to 255, so a sum of two ranges over 0 to 510; in this use only the
	 * upper cap takes effect.
	 */
	private static int verify(final int value)
	{
		int retval = value;

		if( retval < 0 )
		  retval = 0;
		else if( retval > 0xFF )
		  retval = 0xFF;
	  
		return( retval );
	}
}
