/*
 * Collects image files that have stayed unchanged in a ".ready" subdirectory and turns them into
 * print jobs that are sent to a job dispatcher. On each manage() pass, getJob refreshes the stable
 * file list, drops files that have a preview lock, and sorts the rest oldest first. It then asks
 * readyToPrint whether the wait-time, image-count or coverage threshold has been reached. If so,
 * buildPrintJob lays the images out on the media with SmartLayout and builds one Image per placed
 * rectangle, with strips, plates, spot colours and, for tiling jobs, crops. Each placed file is
 * hidden in printFileList, and that list is replaced when building or dispatching fails; the
 * dispatcher and tiling calculator are static and shared by every instance.
 */
package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.gui.layout.SmartLayout;
import com.gardarix.itech.pt.gui.layout.SortableRectangle;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.util.Strips;
import com.gardarix.itech.pt.gui.workman.TilingCalculator;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.StableFileList;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.rmi.server.JobDispatcher;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.tiling.TilingTemplateLoadingPolicy;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrintGateway extends ImportGateway implements Serializable
{
	/**
	 * Lists files in the import directory that have stayed unchanged for getStableSeconds(). Files
	 * placed on a job are hidden here so later passes skip them.
	 */
	private transient StableFileList printFileList;

	/**
	 * Fetched lazily by getJobDispatcher and cached for every PrintGateway instance.
	 */
	private static transient JobDispatcher dispatcher;

	/**
	 * stageCrops sets image attributes on this shared calculator and reads its results back within
	 * the same call.
	 */
	private static final transient TilingCalculator gtwTilingCalculator = new TilingCalculator( null );

	/**
	 * Orders GatewayImages by last-modified time in ascending order, so the oldest file comes
	 * first, as readyToPrint expects.
	 */
	private static transient Comparator fileAgeComparator = new Comparator()
	{
		public int compare( Object object1, Object object2 )
		{
			return new Long( ( (GatewayImage) object1 ).getLastModified() ).compareTo( new Long( ( (GatewayImage) object2 ).getLastModified() ) );
		}
	};

	public PrintGateway( final String name, final Job template )
					throws InvalidFileFormatException
	{
		super( name, template );
		// mkdir creates only the last path element, so the gateway directory itself must already
		// exist for ".ready" to be created.
		final String directory = getImportDirectory();
		final File dir = new File( directory );
		if ( !dir.exists() )
		{
			dir.mkdir();
		}
		printFileList = new StableFileList( dir, getStableSeconds() );
	}

	/**
	 * Takes at most getNumImages() placed images; files left unplaced or over the limit stay
	 * visible for a later job. Returns null when no regular image was placed, even if a control
	 * strip was found.
	 */
	private Job buildPrintJob( final List readyList ) throws Exception
	{
		final Job job = getDefaultJob();
		job.setJobName( getName() );
		job.setJobType( getJobType() );
		final Map imageMap = createPageLayout( readyList );

		int maxImages = getNumImages();
		final List imageList = new ArrayList( maxImages + 1 );
		Image csi = null;
		for ( Iterator i = imageMap.keySet().iterator(); i.hasNext(); )
		{
			final GatewayImage image = (GatewayImage) i.next();
			final SortableRectangle rect = (SortableRectangle) imageMap.get( image );
			// "CS_" files are control strips. Their Image comes from the template rather than from
			// the file, and an unplaced strip falls back to the origin.
			if ( image.getFile().getName().startsWith( "CS_" ) )
			{
				csi = getControlStripImage();
				if ( !rect.isPlaced() )
				{
					csi.setXCoordMM( 0.0 );
					csi.setYCoordMM( 0.0 );
				}
				else
				{
					// Layout coordinates are in cm; multiplying by 10 gives mm, e.g. 12.5 cm
					// becomes 125 mm.
					csi.setXCoordMM( rect.getX_CM() * 10.0 );
					csi.setYCoordMM( rect.getY_CM() * 10.0 );
				}
			}
			else if ( imageList.size() < maxImages && rect.isPlaced() )
			{
				final Image img = getDefaultImage();
				img.setFileName( image.getFile().getName() );
				final double newX = rect.getX_CM() * 10.0;
				final double newY = rect.getY_CM() * 10.0; // cm -> mm
				img.setXCoordMM( newX );
				img.setYCoordMM( newY );
				img.setXFrameCM( rect.getImageWidth() );
				img.setYFrameCM( rect.getImageHeight() );
				img.setFrameType( Frame.getBoundingMethodAsString( 0 ) );
				// Uses the codes from getImageRotation: 1 means clockwise, 3 means
				// counterclockwise, and 0 or 2 set neither flag.
				final int rotation = rect.getRotation();
				img.setIsRotateCW( rotation == 1 );
				img.setIsRotateCCW( rotation == 3 );
				// Must come after the coordinates and rotation flags are set, because
				// stageImageStripLocations reads them to place the strips below the image.
				img.setStrips( stageImageStripLocations( img, image.getWidthCM() * 10.0, image.getHeightCM() * 10.0 ) );

				// Plate/ink match stuff
				final Plates plates = Images.getPlatesFrom( image.getFile().getName(), image.getFile().getParent() );
				img.setPlates( Stager.stagePlates( plates ) );

				img.setSpotColors( stageSpotColors( job, img, plates ) );
				if ( getJobType().equals( "tiling" ) )
				{
					stageCrops( img, image );
				}

				imageList.add( img );
				LOGGER.info( "The image " + image.getFile().getPath() + " has been placed at (" + rect.getX_CM() + ", " + rect.getY_CM() + ") cm" );
				// A hidden file no longer appears in listings; getJob and manage replace the list
				// on failure so that hidden files come back.
				printFileList.hideFile( image.getFile() );
			}
		}

		// The count is taken before the control strip is added, so a job that would hold only a
		// control strip returns null.
		int imagesOnJob = imageList.size();
		if ( csi != null )
		{
			imageList.add( csi );
		}
		if ( imagesOnJob > 0 )
		{
			job.setImages( imageList );
			// updatePageInfos reads the first image, which is always a regular image because the
			// control strip is appended last.
			job.setPageInfos( updatePageInfos( job ) );
			return job;
		}
		return null;
	}

	/**
	 * Sets up an initial layout of the incoming images
	 * simulates a size for the image equal to the image size plus the actual size of the image strips
	 *
	 * @param gatewayImages the images to lay out
	 * @return The translation map '[GatewayImage, SortableRectangle]'
	 */
	private Map createPageLayout( final List gatewayImages ) throws Exception
	{
		// Rotation 1 or 3 swaps the dimensions below; for example, a 20×30 cm image turned
		// clockwise becomes a rectangle 30 wide and 20 high.
		final int rotation = getImageRotation();

		final List rectangles = new ArrayList( gatewayImages.size() );
		final Map imageMap = new HashMap( gatewayImages.size() );
		// Each rectangle carries the strips' bounding size, so the layout reserves room for the
		// strips under every image.
		final Size2D stripsSize = getImageStripsBoundingSize();
		for ( Iterator it = gatewayImages.iterator(); it.hasNext(); )
		{
			final GatewayImage currentImage = (GatewayImage) it.next();
			final SortableRectangle image;
			if ( rotation == 0 || rotation == 2 )
			{
				image = new SortableRectangle( currentImage.getWidthCM(), currentImage.getHeightCM(), rotation, stripsSize );
			}
			else
			{
				image = new SortableRectangle( currentImage.getHeightCM(), currentImage.getWidthCM(), rotation, stripsSize );
			}
			imageMap.put( currentImage, image );
			rectangles.add( image );
		}

		final List imageList = getTemplate().getImages();
		SortableRectangle csiRect = null;
		GatewayImage csImage = null;
		// The template's second image is a candidate control strip; it gets a rectangle only when
		// its file name starts with "CS_".
		if ( imageList.size() > 1 )
		{
			final Image csi = (Image) imageList.get( 1 );
			csImage = new GatewayImage( this, new File( FileUtilities.getNormalizedPath( ServerProps.ImageStandardPath, csi.getFileName() ) ) );
			if ( csi.getFileName().startsWith( "CS_" ) )
			{
				// The strip spans the media width minus one border spacing; for example, 1000 mm
				// media with a 20 mm border gives 98 cm.
				final double rWidthCM = ( getXMediaMM() - getXBorderSpacingMM() ) / 10.0;
				// rectangles take CM
				final double rHeightCM = csImage.getHeightCM();
				final SortableRectangle csiSize = new SortableRectangle( rWidthCM, rHeightCM, 1, new Size2D() );
				imageMap.put( csImage, csiSize );
				csiRect = csiSize;
			}
		}

		// Do the layout
		// We convert all mm values to cm here.
		final SmartLayout layoutEngine = new SmartLayout( getXMediaMM() / 10.0, getYMediaMM() / 10.0, getXInterImageSpacingMM() / 10.0, getYInterImageSpacingMM() / 10.0, getXBorderSpacingMM() / 10.0, getYBorderSpacingMM() / 10.0, csiRect, getAllowRotate() );
		// SmartLayout places the rectangles in place. The map holds the same objects, so
		// buildPrintJob reads each placement through the map. The control strip is passed
		// separately as csiRect, not in the list.
		layoutEngine.layout( rectangles );
		return imageMap;
	}


	/**
	 * A file is skipped when "previews/<name>.lock" exists next to it, or when building its
	 * GatewayImage throws.
	 */
	private List getGatewayImagesByAge( final List fileList )
	{
		final List images = new ArrayList();
		for ( Iterator it = fileList.iterator(); it.hasNext(); )
		{
			try
			{
				final File file = (File) it.next();
				// For example, ready/a.tif is checked against ready/previews/a.tif.lock.
				final File lockFile = new File( FileUtilities.getNormalizedPath( file.getParent() + "/previews", file.getName() + ".lock" ) );
				if ( !lockFile.exists() )
				{
					images.add( new GatewayImage( this, file ) );
				}
			}
			catch ( Exception e )
			{
				// skip files that cannot be read as gateway images
			}
		}
		Collections.sort( images, fileAgeComparator );
		return images;
	}

	/**
	 * Maps the default image's flags to rotation codes: clockwise gives 1, counterclockwise gives
	 * 3, otherwise 0. Clockwise wins when both flags are set.
	 */
	private int getImageRotation()
	{
		int rotation = 0;
		final Image templateImage = getDefaultImage();
		if ( templateImage.getIsRotateCW( Boolean.FALSE ) )
		{
			rotation = 1;
		}
		else if ( templateImage.getIsRotateCCW( Boolean.FALSE ) )
		{
			rotation = 3;
		}
		return rotation;
	}

	/**
	 * Result is in cm: widths take the maximum and heights are summed, and each annotation adds
	 * 0.2 cm of height. For example, an annotation plus a 10×0.5 cm strip gives 10×0.7 cm.
	 */
	private Size2D getImageStripsBoundingSize() throws Exception
	{
		final Size2D stripsSize = new Size2D();
		final List strips = getDefaultImage().getStrips();
		for ( int i = 0; i < strips.size(); i++ )
		{
			final Strip strip = (Strip) strips.get( i );
			final String stripName = strip.getFileName("") ;
			if (strip.getIsAnnotation())
			{
				stripsSize.setSize( stripsSize.getWidth(), stripsSize.getHeight() + 0.2 );
			}
			else
			{
				// The second argument is true for every strip name not starting with "IS_".
				final Size2D sSize = Strips.getSize( stripName, !stripName.startsWith( "IS_" ) );
				stripsSize.setSize( Math.max( stripsSize.getWidth(), sSize.getWidth() ), stripsSize.getHeight() + sSize.getHeight() );
			}
		}
		return stripsSize;
	}

	public String getImportDirectory()
	{
		return FileUtilities.getNormalizedPath( getDirectory(), ".ready" );
	}

	/**
	 * Returns null when no job is ready or when building the job throws.
	 */
	protected Job getJob()
	{
		printFileList.update();
		final List ageList = getGatewayImagesByAge( printFileList.listFiles( new FileFilter()
		{
			public boolean accept( File file )
			{
				return !file.isDirectory();
			}
		} ) );

		if ( readyToPrint( ageList ) )
		{
			try
			{
				return buildPrintJob( ageList );
			}
			catch ( Exception e )
			{
				LOGGER.error( "Failed to create the job", e );
				// A fresh list forgets the files hidden for this job, so a later pass takes them again.
				printFileList = new StableFileList( getImportDirectory(), getStableSeconds() );
			}
		}
		return null;
	}

	public int getJobDispatchType()
	{
		return 0;
	}

	/**
	 * On failure the field stays null, so the next call tries again.
	 */
	public static JobDispatcher getJobDispatcher() throws Exception
	{
		if ( dispatcher == null )
			dispatcher = JobDispatcherClient.getServerJobDispatcher();
		return dispatcher;
	}

	/**
	 * The type is "tiling" only when the tiling x-start can be read; any exception, such as
	 * missing tiling info, yields "layout".
	 */
	public String getJobType()
	{
		final Image templateImage = getDefaultImage();
		String result = null;
		try
		{
			templateImage.getTilingInfo().getXStartMM();
			result = "tiling";
		}
		catch ( Exception e )
		{
			result = "layout";
		}
		return result;
	}

	public Job getTemplate()
	{
		return super.getTemplate();
	}

	/**
	 * The job is dispatched to a one-element target list that holds only this gateway's own name.
	 */
	public void manage()
	{
		super.manage();
		final Job p = getJob();
		if ( p != null )
		{
			final List targetGateways = new ArrayList( 1 );
			targetGateways.add( getName() );
			try
			{
				getJobDispatcher().dispatch( p, getJobDispatchType(), targetGateways );
			}
			catch ( Exception e )
			{
				LOGGER.error( "Failed to dispatch the job", e );
				// A fresh list forgets the files hidden for this job, so a later pass takes them again.
				printFileList = new StableFileList( getImportDirectory(), getStableSeconds() );
			}
		}
	}

	/**
	 * Ready as soon as any single threshold is met, checked in this order: file-list staleness,
	 * image count, summed coverage. For example, a threshold of 40 with coverages 15, 15 and 12
	 * sums to 42 and is ready. An empty list is never ready.
	 */
	private boolean readyToPrint( final List images )
	{
		// NB: images are assumed ordered according to last modified date
		// -oldest image is first
		if ( images.size() > 0 )
		{
			final int maxWaitSeconds = getWaitSeconds();
			final int actualStaleSeconds = printFileList.getStaleSeconds();
			if ( actualStaleSeconds >= maxWaitSeconds )
			{
				LOGGER.info( "PrintGateway ready (waitSeconds = " + maxWaitSeconds + ", actual = " + actualStaleSeconds + ")" );
				return true;
			}
			final int maxNumImages = getNumImages();
			final int actualNumImages = images.size();
			if ( actualNumImages >= maxNumImages )
			{
				LOGGER.info( "PrintGateway ready (numImages = " + maxNumImages + ", actual = " + actualNumImages + ")" );
				return true;
			}
			final int maxCoverage = getCoveragePercent();
			int actualCoverage = 0;
			for ( Iterator it = images.iterator(); it.hasNext(); )
			{
				final GatewayImage image = (GatewayImage) it.next();
				actualCoverage += image.getCoveragePercent();
			}
			if ( actualCoverage >= maxCoverage )
			{
				LOGGER.info( "PrintGateway ready (coverage = " + maxCoverage + ", actual = " + actualCoverage + ")" );
				return true;
			}

			LOGGER.info( "PrintGateway NOT ready {\n" + "    waitSeconds = " + maxWaitSeconds + ", actual = " + actualStaleSeconds + ";\n" + "    numImages = " + maxNumImages + ", actual = " + actualNumImages + ";\n" + "    coverage = " + maxCoverage + ", actual = " + actualCoverage + ";\n" + "}" );
		}
		return false;
	}


	/**
	 * Gets the current crops as stored in an image and applies them to the image being generated, after
	 * applying the tiling loading policy to that image's size.
	 *
	 * @param img - the image we will stuff the crops into.
	 * @param newImage - The GatewayImage as found on disk
	 */
	public void stageCrops( final Image img, final GatewayImage newImage )
	{
		// The on-disk size in mm is passed for both size arguments, with rotation 0.
		gtwTilingCalculator.setNewImageAttributes( newImage.getFile().getName(), new Size2D( newImage.getWidthCM() * 10.0, newImage.getHeightCM() * 10.0 ), new Size2D( newImage.getWidthCM() * 10.0, newImage.getHeightCM() * 10.0 ), 0 );
		final com.gardarix.itech.pt.tiling.TilingTemplate template = new com.gardarix.itech.pt.tiling.TilingTemplate( "" );

		// Copy the saved crops and tiling info into the temporary template
		template.setTilingInfo( img.getTilingInfo() );
		template.setCrops( img.getCrops() );

		// The loading policy flags come from the image's own saved tiling info.
		final TilingTemplateLoadingPolicy policy = new TilingTemplateLoadingPolicy( img.getTilingInfo().getIsRotateTemplate(),
		                                                                            img.getTilingInfo().getIsScaleImage(),
		                                                                            img.getTilingInfo().getIsGenerateTemplate() );
		gtwTilingCalculator.applyLoadingPolicy( template, policy );
		img.setCrops( gtwTilingCalculator.stageCrops() );
		// The calculator gives a percentage; dividing by 100 gives a factor, e.g. 150 becomes 1.5.
		img.setXEnlargement( gtwTilingCalculator.getImageSizePercent().getWidth() / 100.0 );
		img.setYEnlargement( gtwTilingCalculator.getImageSizePercent().getHeight() / 100.0 );
	}

	/**
	 * Sets mm coordinates on each Strip in the default image's strip list and returns that list.
	 * Strips stack downward from the image's bottom edge.
	 */
	private List stageImageStripLocations( final Image img, double w, double h ) throws Exception
	{
		double x = img.getXCoordMM();
		double y = img.getYCoordMM();
		// calculate the real width and height of the image when placed
		if ( img.getIsRotateCW() || img.getIsRotateCCW() )
		{
			// w and h arrive as the unrotated on-disk size, so a quarter turn swaps them to the
			// placed size.
			final double temp = w;
			w = h;
			h = temp;
		}
		// the y coordinate of the stripLocations will be increased with the height of each strip
		double stripY = y + h;

		LOGGER.debug( "image name: " + img.getFileName() + ", x: " + x + ", y: " + y + ", w: " + w + ", h: " + h );
		LOGGER.debug( "strips bounding size: " + getImageStripsBoundingSize() );
		final List strips = getDefaultImage().getStrips();
		for ( int i = 0; i < strips.size(); i++ )
		{
			final Strip strip = (Strip) strips.get( i );
			final String name = strip.getFileName("");
			if (strip.getIsAnnotation(Boolean.TRUE))
			{
				strip.setXCoordMM( x );
				// put strip BELOW image
				strip.setYCoordMM( stripY );
				// an annotation takes 2 mm
				stripY += 2.0;
			}
			else
			{
				final Size2D size = Strips.getSize( name, !name.startsWith( "IS_" ) );
				// Right alignment example: an image 300 mm wide at x=50 with strips bounded at 200
				// mm puts a 200 mm strip at 300-200+50 = 150, flush with the image's right edge.
				size.setSize( size.getWidth() * 10.0, size.getHeight() * 10.0 );
				// right align the strip when the image is wider than the strips
				if ( w > getImageStripsBoundingSize().getWidth() * 10.0 )
					strip.setXCoordMM( w - size.getWidth() + x );
				else
					strip.setXCoordMM( x );
				strip.setYCoordMM( stripY );
				LOGGER.debug( "strip x: " + strip.getXCoordMM() + ", strip y: " + strip.getYCoordMM() );
				// increase y (offset)
				stripY += size.getHeight();
			}
		}
		return strips;
	}

	private List stageSpotColors( final Job job, final Image img, final Plates plates ) throws Exception
	{
		// User name and pchr file come from the first printer only, and stay null when the job has
		// no printers.
		String defaultUser = null;
		if ( job.getPrinters().size() > 0 )
		{
			defaultUser = ( (Printer) job.getPrinters().get( 0 ) ).getUserName("");
		}
		String printerPchrFileName = null;
		if ( job.getPrinters().size() > 0 )
		{
			printerPchrFileName = ( (Printer) job.getPrinters().get( 0 ) ).getPchrFileName("");
		}
		final String colorSet;
		if ( job.getPrintSpecification() != null )
			colorSet = job.getPrintSpecification().getColorSet("");
		else
			colorSet = null;
		return Stager.stageSpotColors( plates, defaultUser, colorSet, img.getMatchUserName(""), printerPchrFileName, false );
	}

	/*
	* job must have one image and the crops must be already generated
	*/
	private List updatePageInfos( final Job job )
	{
		final List pageInfoList = new ArrayList();
		// Crops and copy settings are read from the first image and first page info. With crops,
		// one page is made per tile; otherwise a single page_file_0.tif is made.
		final int numCrops = ( (Image) job.getImages().get( 0 ) ).getCrops().size();
		final int copies = ( (PageInfo) job.getPageInfos().get( 0 ) ).getCopies();
		final boolean isFlipLR = ( (PageInfo) job.getPageInfos().get( 0 ) ).getIsFlipLR();
		if ( numCrops > 0 )
		{
			final List crops = ( (Image) job.getImages().get( 0 ) ).getCrops();
			for ( int i = 0; i < numCrops; i++ )
			{
				final PageInfo pageInfo = new PageInfo();
				pageInfo.setFileName( "page_file_" + ( (Crop) crops.get( i ) ).getTileName() + ".tif" );
				pageInfo.setCopies( copies );
				pageInfo.setPrintedCopies( 0 );
				pageInfo.setPrintEnabled( true );
				pageInfo.setIsFlipLR( isFlipLR );
				pageInfoList.add( pageInfo );
			}
		}
		else
		{
			final PageInfo pageInfo = new PageInfo();
			pageInfo.setFileName( "page_file_0.tif" );
			pageInfo.setCopies( copies );
			pageInfo.setPrintedCopies( 0 );
			pageInfo.setPrintEnabled( true );
			pageInfo.setIsFlipLR( isFlipLR );
			pageInfoList.add( pageInfo );
		}
		return pageInfoList;
	}

}
