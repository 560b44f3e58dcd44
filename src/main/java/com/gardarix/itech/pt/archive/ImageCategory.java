package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

/**
  * This class performs the backup of a set of image files.
  *
  */
public class ImageCategory extends ArchiveCategory {
    /**
     * Map containing parent folder data.
     */
    private Map parents = new HashMap();
    /**
     * Map containing file data to be placed under a parent folder.
     */
    private Map children = new HashMap();
    
    /**
     * Creates a handler for an image type.
     * 
     * @param name  internal name of the category
     * @param category  display name of the category
     */
    public ImageCategory( String name, String category ) {
        super( name, category );
    }
    
    /**
     * Adds a list of files to the file selection tree.
     *
     * @param parent  parent folder
     * @param fileName  remainder of file path
     */
    private void addChildren( ArchiveItem parent, String fileName ) {
        // Every regular file directly under the parent becomes a child item, all sharing one
        // destination path built from the archive location, the category name and the given zip
        // name; subfolders are skipped.
        ArchiveFileItem item;
        Iterator iterator = parent.getChildren().iterator();
        File file;
        
        while ( iterator.hasNext() ) {
            file = ( File ) iterator.next();
            if ( file.isFile() ) {
                item = new ArchiveFileItem( file, FileUtilities.getNormalizedPath( ArchiveState.getLocation(), getName() + "/" + fileName ), file.getName() );
                // The map is keyed by item, so the dialog can look up the parent folder of each
                // file.
                children.put( item, parent );

            }
        }
    }
    
    /**
     * Adds file entries to the file selection tree.
     *
     * @param parent  parent folder
     */
    private void addEntries( ArchiveItem parent ) {
        String gateway = "";
        String toString = parent.toString();
        ArchiveZipEntryItem item;
        ZipEntry entry;
        Iterator iterator = parent.getChildren().iterator();
        
        // The gateway is picked from the tree label set in addZipFiles; any label other than these
        // three, including "Color Tables", falls through to the color patch table gateway.
        if ( toString.equals( "Image Pool" ) ) {
            gateway = "Gateway:ImagePool";
        }
        else if ( toString.equals( "Custom Strips" ) ) {
            gateway = "Gateway:CustomStrips";
        }
        else if ( toString.equals( "Strips" ) ) {
            gateway = "Gateway:Strips";
        }
        else {
            gateway = "Gateway:ColorPatchTables";
        }
        while ( iterator.hasNext() ) {
            entry = ( ZipEntry ) iterator.next();
            // The comment entry is left out of the tree so it can never be chosen for restore.
            if ( !(entry.getName().equals("AM_INFO_COMMENT_ENTRY")) ) {
                item = new ArchiveZipEntryItem( entry, ( ZipFile ) parent.getSource(), gateway, entry.getName() );
                children.put( item, parent );
            }
        }
    }
    
    /**
     * Adds zip files to the file selection tree.
     *
     * @param parent  parent folder
     */
    private void addZipFiles( ArchiveItem parent ) {
        File file;
        Iterator iterator = parent.getChildren().iterator();
        
        // Only the four known zip names are accepted; an unknown file is logged as a warning and
        // skipped, so one stray file does not stop the others from loading.
        while ( iterator.hasNext() ) {
            file = ( File ) iterator.next();
            if ( file.isFile() ) {
                try {
                    String fileName = file.getName();
                    String treePath;
                    
                    if ( fileName.equals( "ImagePool.zip" ) ) {
                        treePath = "Image Pool";
                    }
                    else if ( fileName.equals( "ColorTables.zip" ) ) {
                        treePath = "Color Tables";
                    }
                    else if ( fileName.equals( "Strips.zip" ) ) {
                        treePath = "Strips";
                    }
                    else if ( fileName.equals( "CustomStrips.zip" ) ) {
                        treePath = "Custom Strips";
                    }
                    else {
                        throw new Exception( "Unknown archive file (" + fileName + ") in " + parent.getSource() );
                    }
                    
                    createRestoreTreePath( treePath, parent, file );
                }
                catch ( Exception exception ) {
                    ArchiveManager.LOGGER.warn( exception );
                }
            }
        }
    }
    
    /**
     * Converts all existing files from the old location to the new location.
     * 
     * @param oldPath  old location
     * @param newPath  new location
     */
    public void convertFiles( String oldPath, String newPath ) {
        List items = new ArrayList();
        String zipFile;
        // The zip folder name comes from the parent directory of oldPath, so oldPath must have a
        // parent or this line throws.
        String zipFileName = new File( oldPath ).getParentFile().getName();
        
        // All loose files go into one ImagePool.zip under newPath, the parent's folder name and
        // the category name.
        zipFile = FileUtilities.getNormalizedPath( newPath, zipFileName + "/" + getName() + "/" + "ImagePool.zip" );
        
        // listFiles returns null if oldPath is not a readable directory, and Arrays.asList would
        // then throw.
        items.addAll( Arrays.asList( new File( oldPath ).listFiles(
            new FileFilter() {
                /**
                 * Method to accept files.
                 * 
                 * @param file  file to be filtered
                 * @return true if file will be accepted, false otherwise
                 */
                public boolean accept( File file ) {
                    // Existing zip files are skipped so that archives already made are not packed
                    // again.
                    return ( file.isFile() && !file.getName().endsWith( ".zip" ) );
                }
            })
        ));
        // The list is changed in place from File to ArchiveFileItem, so after this loop every
        // element is an item.
        for ( int i = 0; i < items.size(); i++ ) {
            items.set( i, new ArchiveFileItem( ( File ) items.get( i ), zipFile, ( ( File ) items.get( i ) ).getName() ) );
        }
        // With no loose files nothing is created, not even the destination folder.
        if ( items.size() > 0 ) {
            File zipFolder = new File( zipFile ).getParentFile();
            
            // The destination folder must exist before any item writes into the zip.
            if ( zipFolder.exists() || zipFolder.mkdirs() ) {
                ArchiveItem item;
                
                for ( Iterator iter = items.iterator(); iter.hasNext(); ) {
                    item = ( ArchiveItem ) iter.next();
                    item.backup();
                }
                // The zip streams opened by backup() stay open until this call, so it must come
                // after every item is written.
                ArchiveState.closeOutputStreams();
            }
            else {
                ArchiveManager.LOGGER.error( "The destination [" + zipFile + "] could not be created.  Unable to convert image files." );
            }
        }
    }
    
    /**
     * Creates file tree path for file backup. 
     *
     * @param treePath tree path
     * @param fileName zip file
     * @param folder  name of parent folder
     * @param root  root in file system
     */
    private void createBackupTreePath( String treePath, String fileName, String folder, ArchiveItem root ) {
        // The parent item carries an empty destination; only its children hold the zip path.
        ArchiveFileItem parent = new ArchiveFileItem ( new File( treePath ), "", folder );
        parents.put( parent, root );
        addChildren( parent, fileName );
    }
    
    /**
     * Creates file tree path for file restore from a zip file.
     *
     * @param treePath  tree path
     * @param parent  parent folder
     * @param file  zip file
     */
    private void createRestoreTreePath( String treePath, ArchiveItem parent, File file ) {
        try {
            // A zip that cannot be opened is logged and left out of the tree, and the other zips
            // still load.
            ArchiveZipFileItem entry = new ArchiveZipFileItem( new ZipFile( file ), treePath );
            parents.put( entry, parent );
            addEntries( entry );
        }
        catch ( Exception exception ) {
            ArchiveManager.LOGGER.error( "Failed while trying to add the file " + file + " to the file selection tree.", exception );
        }
    }
    
    /**
     * Returns an "archive" button -- in this case, the "select files" button.
     * 
     * @return the "select files" button
     */
    public JButton getSelectionButton() {
        JButton button = new JButton( "Select" );
        
        button.setToolTipText( "Select Files To Archive" );
        button.addActionListener( new ActionListener() {
            /**
              * This method is needed to implement the ActionListener interface and
              * is called when the default button is pressed.
              *
              * @param event  action event
              */
            public void actionPerformed( ActionEvent event ) {
                showSelectionTree();
            }
        } );
        
        return ( button );
    }
    
    /**
     * Checks if the restart is needed -- not needed
     *
     * @return unconditionally false
     */
    public boolean needsRestart() {
        return false;
    }
    
    /**
     * Shows the file selection dialog.
     */
    public void showSelectionTree() {
        ArchiveFileItem root;
        SelectArchiveFilesDialog treeDialog;
        List maps = new ArrayList();
        
        // Both maps are cleared so that each display builds a fresh tree and drops nodes from an
        // earlier mode.
        parents.clear();
        children.clear();
        // In archive mode the tree shows live server folders; otherwise it shows the zip files
        // already stored under the archive location for this category.
        if ( ArchiveState.isArchive() ) {
            String imagePath = ServerProps.ImagePoolPath;
            root = new ArchiveFileItem( new File( FileUtilities.getParent( ServerProps.DataPath ) ), "", "DCC" );
            
            createBackupTreePath( imagePath, "ImagePool.zip", "Image Pool", root );
            createBackupTreePath( ServerProps.ColorPatchTablePath, "ColorTables.zip", "Color Tables", root );
            createBackupTreePath( ServerProps.ImageStandardPath, "Strips.zip", "Strips", root );
            createBackupTreePath( ServerProps.ImageCustomStripPoolPath, "CustomStrips.zip", "Custom Strips", root );
        }
        else {
            root = new ArchiveFileItem( new File( FileUtilities.getNormalizedPath( ArchiveState.getLocation(), getName() ) ), "", getName() );
            addZipFiles( root );
        }
        // The dialog expects parents first, then children.
        maps.add( parents );
        maps.add( children );
        treeDialog = new SelectArchiveFilesDialog( getOwner(), getCheckBox(), this, root, maps );
        // Items chosen before are marked again in the new tree.
        if ( getArchiveItems() != null ) {
            treeDialog.selectNodes( getArchiveItems() );
        }
        treeDialog.display();
    }
}
