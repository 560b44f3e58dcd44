package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.io.File;

/**
 * This class is an archive file item for the data and preview of an image in the image pool.
 */
public class ImageItem extends ArchivalItem {
    /**
     * Contains information about the image or plate in the image pool.
     */
    private ImageInfo imageInfo;
    
    /**
     * The constructor only saves the item's name and type, derived from the superclass.
     *
     * @param name  name of the item
     * @param type type of item
     */
    public ImageItem( String name, int type ) {
        super( name, type );
    }
    
    /**
     * Backs up the item's archive file to the archive.
     *
     * @return true if file was moved, false otherwise
     * @exception Exception general exception
     */
    protected boolean backup() throws Exception {
        // Single images can only be archived once a full archive exists to hold them.
        if ( ArchiveManager.getBackupLocation().equals("") ) {
            throw new FullArchiveNotCreatedException( "Full archive does not exist." );
        }
        
        File previewDirectory;
        String source;
        // Because modified starts as true and is only ORed, this method always returns true,
        // whatever each move returned.
        boolean modified = true;
        int fileCount = getFileCount();
        int plateCount = getPlateCount();
        ImageInfo info = getImageInfo();
        
        previewDirectory = new File( FileUtilities.getNormalizedPath( ArchiveManager.getBackupLocation(), "Images/previews" ) );
        // The previews folder is created before the loops so the preview moves have a target; the
        // main Images folder comes along with it through mkdirs.
        previewDirectory.mkdirs();
        for ( int i = 0; i < fileCount; i++ ) {
            // Data files are moved by the name stored in the image info, not by the item name.
            String fileName = info.getFileName( i, "" );
            
            source = FileUtilities.getNormalizedPath( ServerProps.ImagePoolPath, fileName );
            modified |= moveFile( source, FileUtilities.getNormalizedPath( ArchiveManager.getBackupLocation(), "Images/" + fileName ) );
        }
        for ( int i = 0; i < plateCount; i++ ) {
            // Plate previews are named item name + "plate" + index + ".jpg", for example
            // "Aplate0.jpg" to "Aplate2.jpg" when plateCount is 3.
            String fileName = getName() + "plate" + i + ".jpg";
            
            source = FileUtilities.getNormalizedPath( ServerProps.ImagePoolPreviewPath, fileName );
            modified |= moveFile( source, FileUtilities.getNormalizedPath( ArchiveManager.getBackupLocation(), "Images/previews/" + fileName ) );
        }
        source = FileUtilities.getNormalizedPath( ServerProps.ImagePoolPreviewPath, getName() + ".jpg" );
        modified |= moveFile( source, FileUtilities.getNormalizedPath( ArchiveManager.getBackupLocation(), "Images/previews/" + getName() + ".jpg" ) );
        source = FileUtilities.getNormalizedPath( ServerProps.ImagePoolPreviewPath, getName() + ".info" );
        modified |= moveFile( source, FileUtilities.getNormalizedPath( ArchiveManager.getBackupLocation(), "Images/previews/" + getName() + ".info" ) );
        
        String psCacheFolder = FileUtilities.getNormalizedPath( ServerProps.ImagePoolPath, "pscache" );
        String archivePsCacheFolder = FileUtilities.getNormalizedPath( ArchiveManager.getBackupLocation(), "Images/pscache" );
        
        new File( archivePsCacheFolder ).mkdirs();
        for ( int i = 0; i < fileCount; i++ ) {
            String cacheName = info.getFileName( i, "" );
            String file = FileUtilities.getNormalizedPath( psCacheFolder, cacheName );
            
            // Cache files are optional, so only the ones that exist are moved.
            if ( new File( file ).exists() ) {
                modified |= moveFile( file, FileUtilities.getNormalizedPath( archivePsCacheFolder, cacheName ) );
            }
        }
        // Plate cache files are looked for only from index 4 up; with plateCount 6, only
        // ".Nameplate4" and ".Nameplate5" are checked.
        for ( int i = 4; i < plateCount; i++ ) {
            String cacheName = "." + getName() + "plate" + i;
            String file = FileUtilities.getNormalizedPath( psCacheFolder, cacheName );
            
            if ( new File( file ).exists() ) {
                modified |= moveFile( file, FileUtilities.getNormalizedPath( archivePsCacheFolder, cacheName ) );
            }
        }
        return ( modified );
    }
    
    /**
     * Deletes the item's associated file from the image pool.
     *
     * @return true if file has been deleted, false otherwise
     * @exception Exception general exception
     */
    protected boolean delete() throws Exception {
        // As in backup(), modified never becomes false, so this method always returns true.
        boolean modified = true;
        int fileCount = getFileCount();
        int plateCount = getPlateCount();
        ImageInfo info = getImageInfo();
        
        for ( int i = 0; i < fileCount; i++ ) {
            String fileName = info.getFileName( i, "" );
            
            modified |= deleteFile( FileUtilities.getNormalizedPath( ServerProps.ImagePoolPath, fileName ) );
        }
        for ( int i = 0; i < plateCount; i++ ) {
            modified |= deleteFile( FileUtilities.getNormalizedPath( ServerProps.ImagePoolPreviewPath, getName() + "plate" + i + ".jpg" ) );
        }
        modified |= deleteFile( FileUtilities.getNormalizedPath( ServerProps.ImagePoolPreviewPath, getName() + ".jpg" ) );
        modified |= deleteFile( FileUtilities.getNormalizedPath( ServerProps.ImagePoolPreviewPath, getName() + ".info" ) );
        
        String psCacheFolder = FileUtilities.getNormalizedPath( ServerProps.ImagePoolPath, "pscache" );
        
        for ( int i = 0; i < fileCount; i++ ) {
            String file = FileUtilities.getNormalizedPath( psCacheFolder, info.getFileName( i, "" ) );
            
            if ( new File( file ).exists() ) {
                modified |= deleteFile( file );
            }
        }
        // Like backup(), only plate cache files from index 4 up are removed.
        for ( int i = 4; i < plateCount; i++ ) {
            String file = FileUtilities.getNormalizedPath( psCacheFolder, "." + getName() + "plate" + i );
            
            if ( new File( file ).exists() ) {
                modified |= deleteFile( file );
            }
        }
        return ( modified );
    }
    
    /**
     * Deletes a specific file.
     *
     * @param fileName  file to be deleted
     * @return true if file has been deleted, false otherwise
     */
    private boolean deleteFile( String fileName ) {
        return ( new File( fileName ).delete() );
    }
    
    /**
     * Returns the number of files.
     *
     * @return number of files
     * @exception Exception general exception
     */
    private int getFileCount() throws Exception {
        // The image info is fetched from the server once and then reused, so the counts and file
        // names come from the same snapshot.
        return ( getImageInfo().getFileCount( new Integer( 0 ) ) );
    }
    
    /**
     * Returns the image pool image information.
     *
     * @return image pool image information
     * @exception Exception general exception
     */
    private ImageInfo getImageInfo() throws Exception {
        // The first call asks the server; later calls reuse the cached value, even if the pool has
        // changed since.
        if ( imageInfo == null ) {
            imageInfo = PrinterModelClient.getServerPrinterModel().getImagePoolInfo( getName() );
        }
        return ( imageInfo );
    }
    
    /**
     * Returns the plate count.
     *
     * @return plate count
     * @exception Exception general exception
     */
    private int getPlateCount() throws Exception {
        return ( getImageInfo().getPlateCount( new Integer( 0 ) ) );
    }
    
    /**
     * Moves a specified file.
     *
     * @param source source file
     * @param destination  destination file
     * @return true if file has been moved, false otherwise
     */
    private boolean moveFile( String source, String destination ) {
        File destinationFile = new File( destination );
        
        // An existing destination is deleted first so the move can replace it; if that delete
        // fails, nothing is moved.
        if ( !destinationFile.exists() || destinationFile.delete() ) {
            ArchiveManager.LOGGER.debug( "Preparing to move " + source + " to " + destination );
            if ( !FileUtilities.moveFile( source, destination ) ) {
                ArchiveManager.LOGGER.error( "While trying to move the Image Pool set of files for " + getName() + ", failed to move the file " + source + " to " + destination );
                return ( false );
            }
        }
        else {
            ArchiveManager.LOGGER.error( "The destination file " + destination + " already exists and could not be removed" );
            return ( false );
        }
        return ( true );
    }
    
    /**
     * Not implemented at this time.
     *
     * @return true if file has been restored, false otherwise
     * @exception Exception general exception
     */
    protected boolean restore() throws Exception {
        throw ( new ArchiveException( "Not implemented" ) );
    }
}
