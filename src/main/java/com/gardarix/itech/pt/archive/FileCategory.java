package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

/**
 * A data category that contains files to be archived as regular files instead
 * of zip entries.  Any regular files that exist in the category's location
 * will be converted to zip files by this category.  This class will also
 * present a UI that will allow users to select which files they want to
 * archive or restore.
 *
 */
public class FileCategory extends ArchiveCategory
{
    //Maps each selectable item to its parent item in the selection tree.
    private Map nodes = new TreeMap();

    /**
     * Pass thru constructor initializes the superclass object.
     *
     * @param name The name of the category
     * @param path The path to the location of the data to be included.
     */
    public FileCategory(String name, String path)
    {
        super(name, path);
    }

    /**
     * Adds the child elements of the specified <code>ArchiveItem</code> to
     * the file selection tree.
     *
     * @param parent The parent item whose children should be added to the
     * tree.
     */
    private void addChildren(ArchiveItem parent)
    {
        List kids = parent.getChildren();
        for (Iterator fileIter = kids.iterator(); fileIter.hasNext();)
        {
            File file = (File) fileIter.next();
            // Files ending in "AMORIG" or ".orig" are never offered for selection.
            if (file.getName().endsWith("AMORIG") || file.getName().endsWith(".orig"))
                continue;
            // Every child points at the same target zip. For a category named "Mail", that is
            // <location>/Mail/Mail.zip.
            ArchiveFileItem kid = new ArchiveFileItem(file,
                FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName() + "/" + getName() + ".zip"),
                file.getName());
            // nodes persists across openings of the dialog. A TreeMap key that compares equal to
            // an earlier one replaces its mapping instead of adding another.
            nodes.put(kid, parent);
        }
    }

    /**
     * Adds the entries of the specified <code>ZipFile</code> to the file
     * selection tree.
     *
     * @param parent The parent item whose children should be added to the
     * tree.
     * @param source The <code>ZipFile</code> whose entries should be added to
     * the tree.
     */
    private void addEntries(ArchiveItem parent, ZipFile source)
    {
        Enumeration entries = source.entries();
        while(entries.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry) entries.nextElement();
            //we never want to show the comment entry
            if(!ze.getName().equals("AM_INFO_COMMENT_ENTRY"))
            {
                ArchiveZipEntryItem item = new ArchiveZipEntryItem(ze,
                                                                   source,
                                                                   getPath(),
                                                                   ze.getName());
                nodes.put(item, parent);
            }
        }
    }

    /**
     * Adds the contents of the zip files to the selection tree for restoring.
     *
     * @param parent The parent node of the selection tree UI.
     */
    private void addZipFiles(ArchiveItem parent)
    {
        List kids = parent.getChildren();
        for (Iterator zipIter = kids.iterator(); zipIter.hasNext();)
        {
            File zipFile = (File) zipIter.next();
            try
            {
                // A zip that cannot be opened or read is logged and skipped, and the remaining
                // zips are still added.
                ZipFile archiveZip = new ZipFile(zipFile);
                addEntries(parent, archiveZip);
            }
            catch (Exception e)
            {
                ArchiveManager.LOGGER.error("Failed while trying to add the file " + zipFile +
                                " to the file selection tree.", e);
            }
        }
    }

    /**
     * Converts any non-zipped files in the source category directory to zipped
     * files in the backup directory.
     *
     * @param src The source directory, which is used to derive the category
     * directory in the backup location.
     * @param backupSrc The location of the backup directory.
     */
    public void convertFiles(String src, String backupSrc)
    {
        List fileNodes = new ArrayList();
        // The name of src's parent directory becomes a level in the backup path. For src
        // "/data/user/Mail" in category "Mail", zipPath is <backupSrc>/user/Mail/Mail.zip.
        String subDirName = (new File(src)).getParentFile().getName();
        String zipPath = FileUtilities.getNormalizedPath(
            backupSrc,
            subDirName + "/" + getName() + "/" + getName() + ".zip");
        List files = Arrays.asList((new File(src)).listFiles());
        ArchiveItem node;
        //collect each non-zipped file in the category source for the output zip file
        for (Iterator fileIter = files.iterator(); fileIter.hasNext(); )
        {
            File item = (File)fileIter.next();
            // Files already ending in ".zip" are left out, and so are not zipped again.
            if (!item.getName().endsWith(".zip"))
            {
                fileNodes.add(new ArchiveFileItem(item, zipPath, item.getName()));
            }
        }
        //validate that the destination is valid and write the output file
        if (fileNodes.size() > 0)
        {
            File dest = new File(zipPath).getParentFile();
            // The destination directory is created once, before any file is backed up. If it
            // cannot be created, no file is written.
            if (!dest.exists())
            {
                if (!dest.mkdirs())
                {
                    ArchiveManager.LOGGER.error("The destination [" + zipPath +
                                    "] could not be created.  Unable to convert " +
                                    getName() + " files.");
                    return;
                }
            }
            for (Iterator nodeIter = fileNodes.iterator(); nodeIter.hasNext();)
            {
                node = (ArchiveItem) nodeIter.next();
                node.backup();
            }
            // Output streams are closed once, after every file's backup() has run, not after each
            // file.
            ArchiveState.closeOutputStreams();
        }
    }

    /**
     * Gets the category's selection button used on the category selction
     * pane.
     *
     * @return The selectionButton
     */
    public JButton getSelectionButton()
    {
        JButton button = new JButton("Select");
        button.setToolTipText("Select Files To Archive");
        button.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent event)
             {
                 showSelectionTree();
             }
        });
        return button;
    }

    /**
     * Return false as file categories can be restored without restarting.
     *
     * @return false as file categories can be restored without restarting.
     */
    public boolean needsRestart()
    {
        return false;
    }

    /**
     * Displays the selection tree dialog for choosing files to backup or
     * restore.  If the operation is restore, then the root node is the fake
     * root and all directories contain the zip files.  If the operation is
     * backup, then the contents of the category directory are the root
     * directories.
     */
    public void showSelectionTree()
    {
        ArchiveFileItem rootNode;
        List trees = new ArrayList();
        if (ArchiveState.isArchive())
        {
            // In backup mode the tree's root is the category directory, and its files become the
            // children.
            rootNode = new ArchiveFileItem(new File(FileUtilities.getNormalizedPath(getPath(), "")), "", getName());
            addChildren(rootNode);
        }
        else
        {
            // In restore mode the root is <location>/<category name>, and each child there is
            // opened as a zip.
            rootNode = new ArchiveFileItem(new File(FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName())),
                                               "", getName());
            addZipFiles(rootNode);
        }
        // The dialog receives one tree map, which holds every item added above.
        trees.add(nodes);
        SelectArchiveFilesDialog selectionDialog =
            new SelectArchiveFilesDialog(getOwner(), getCheckBox(), this, rootNode, trees);
        //select the items chosen in a previous instance of this dialog before displaying it
        if (getArchiveItems() != null)
            selectionDialog.selectNodes(getArchiveItems());
        selectionDialog.display();
    }

}
