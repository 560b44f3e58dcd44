/*
 * Builds the selection tree of per-application property files for archiving or restoring them. In
 * archive mode, showSelectionTree looks for each known property file under the category path and
 * files it under an application group. In restore mode, it opens each zip file in the category's
 * folder at the archive location and lists that zip's entries. Both modes fill two maps from child
 * item to parent item: applications holds the group nodes and files holds the leaves. Both maps
 * are cleared on each call and handed to SelectArchiveFilesDialog in that order. getZipFileName
 * produces the zip names that addZipFiles maps back to display names on restore.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

/**
 * Archive category for the applications' property files.
 */
public class PropertyCategory extends ArchiveCategory {
    /**
     * Maps each application group item to the root item. TreeMap orders keys by their natural
     * ordering, so ArchiveItem keys must be comparable to one another.
     */
    private Map applications = new TreeMap();
    /**
     * Maps each property file item, or each zip entry item on restore, to the application group it
     * sits under.
     */
    private Map files = new TreeMap();
    
    public PropertyCategory(String name, String path) {
        super(name, path);
    }
    
    /**
     * Fixed set of applications offered in archive mode; each one gets a group node only if at
     * least one of its property files exists.
     */
    private void addApplications(ArchiveItem parent) {
        addFiles("Workflow Manager", parent);
        addFiles("Archive Manager", parent);
        addFiles("Color Manager", parent);
        addFiles("Settings", parent);
        addFiles("Print Controller", parent);
        addFiles("Ink Status", parent);
        addFiles("Eagle", parent);
        addFiles("Print Spooler", parent);
    }
    
    /**
     * Each entry of the opened zip becomes a leaf under the application item. The entry named
     * AM_INFO_COMMENT_ENTRY is skipped and never shown in the tree.
     */
    private void addEntries(ArchiveItem parent) {
        for (ZipEntry entry : (List<ZipEntry>) parent.getChildren()) {
            if (!entry.getName().equals("AM_INFO_COMMENT_ENTRY")) {
                ArchiveItem child = new ArchiveZipEntryItem(entry, 
                        (ZipFile) parent.getSource(), getPath(), entry.getName());
                files.put(child, parent);
            }
        }
    }
    
    private void addFiles(String name, ArchiveItem parent) {
        // Placeholder item that groups the application's files in the tree.
        ArchiveItem category = new ArchiveFileItem(null, "", name);
        
        // The name must be one that getPropFiles knows. File names are resolved against the
        // category path, and files that do not exist are passed over.
        String[] fileNames = getPropFiles(name);
        boolean added = false;
        for (String filename : Arrays.asList(fileNames)) {
            File file = new File(FileUtilities.getNormalizedPath(getPath(), filename));
            if (file.exists()) {
                // Each file records the zip it will be written to; for example, Color Manager
                // gives <archive location>/<category name>/ColorManager.zip.
                ArchiveItem child = new ArchiveFileItem(file, 
                        getZipFileName(name), filename);
                files.put(child, category);
                added = true;
            }
        }
        
        /*
         * Only add the application to the list if there is at least one file to archive.  This
         * prevents tree nodes that have no children from being added.
         */
        if (added) {
            applications.put(category, parent);
        }
    }
    
    /**
     * Only regular files in the category folder are considered. Known zip names are mapped back to
     * the display names used in archive mode. Any other file takes the text before its first dot,
     * so Settings.zip becomes Settings and Eagle.zip becomes Eagle.
     */
    private void addZipFiles(ArchiveItem parent) {
        for (File child : (List<File>) parent.getChildren()) {
            if (child.isFile()) {
                String filename = child.getName();
                String applicationName;
                
                if (filename.equals("WorkflowManager.zip")) {
                    applicationName = "Workflow Manager";
                }
                else if (filename.equals("ColorManager.zip")) {
                    applicationName = "Color Manager";
                }
                else if (filename.equals("ArchiveManager.zip")) {
                    applicationName = "Archive Manager";
                }
                else if (filename.equals("PrintController.zip")) {
                    applicationName = "Print Controller";
                }
                else if (filename.equals("InkStatus.zip")) {
                    applicationName = "Ink Status";
                }
                else if (filename.equals("PrintSpooler.zip")) {
                    applicationName = "Print Spooler";
                }
                else {
                    int index = filename.indexOf(".");
                    applicationName = filename.substring(0, index);
                }
                createRestoreTreePath(applicationName, parent, child);
            }
        }
    }
    
    private void createRestoreTreePath(String name, ArchiveItem parent, File file) {
        try {
            // If opening the zip fails, the failure is logged and that application is left out.
            // Because the group is put before addEntries runs, a later error while listing entries
            // leaves the group in the map.
            ArchiveItem application = new ArchiveZipFileItem(new ZipFile(file), name);
            applications.put(application, parent);
            addEntries(application);
        }
        catch (Exception e) {
            StringBuffer msg = new StringBuffer("Failed while trying to add the file ");
            msg.append(file).append(" to the file selection tree.");
            ArchiveManager.LOGGER.error(msg.toString(), e);
        }
    }
    
    private String[] getPropFiles(String name) {
        String[] files = null;
        if (name.equals("Workflow Manager")) {
            files = new String[] {"WorkflowManager.props", 
                    "CustomStripDialog.props", "JobNameComboBox.props"};
        }
        else if (name.equals("Color Manager")) {
            files = new String[] { "ColorManager.props", "SmoothCurveGroup.props" };
        }
        else if (name.equals("Archive Manager")) {
            files = new String[] { "ArchiveManager.props" }; 
        }
        else if (name.equals("Print Controller")) {
            files = new String[] { "FloraPrintController.props" }; 
        }
        else if (name.equals("Settings")) {
            files = new String[] { "settings.props", "Certifications.props", "RemoteServerSettings.props" };
        }
        else if (name.equals("Eagle")) {
            files = new String[] { "EagleDriver.props", "EagleCertifications.props" };
        }
        else if (name.equals("Print Spooler")) {
            files = new String[] { "PrintSpooler.props" };
        }
        else if (name.equals("Ink Status")) {
            files = new String[] { "inkStatus.props" };
        }
        return files;
    }
    
    public JButton getSelectionButton() {
        JButton button = new JButton("Select");
        button.setToolTipText("Select Files To Archive");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSelectionTree();                
            }
        });
        return button;
    }
    
    /**
     * Only the first space is removed, which yields the zip names addZipFiles recognises. For
     * example, Print Controller becomes PrintController, giving <archive location>/<category
     * name>/PrintController.zip.
     */
    private String getZipFileName(String name) {
        int index = name.indexOf(" ");
        if (index >= 0) {
            name = new StringBuffer(String.valueOf(name.substring(0, index)))
                    .append(name.substring(index + 1)).toString();
        }
        String filename = getName() + "/" + name + ".zip";
        return FileUtilities.getNormalizedPath(ArchiveState.getLocation(), filename);
    }
    
    public boolean needsRestart() {
        return true;
    }
    
    public void showSelectionTree() {
        try {
            List tree = new ArrayList();
            // Both maps are rebuilt on every opening, so items from an earlier scan or another
            // mode do not reach the dialog.
            applications.clear();
            files.clear();
            ArchiveItem root;
            if (ArchiveState.isArchive()) {
                ArchiveItem child = new ArchiveFileItem(new File(getPath()), "", getName());
                addApplications(child);
                root = child;
            }
            else {
                File file = new File(FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName()));
                ArchiveItem child = new ArchiveFileItem(file, "", getName());
                addZipFiles(child);
                root = child;
            }
            // Groups are added first and leaves second, so the dialog adds each parent node before
            // its children.
            tree.add(applications);
            tree.add(files);
            
            SelectArchiveFilesDialog dialog = new SelectArchiveFilesDialog(
                    getOwner(), getCheckBox(), this, root, tree);
            // A previous selection, if there is one, replaces the dialog's default of every node
            // checked.
            if (getArchiveItems() != null) {
                dialog.selectNodes(getArchiveItems());
            }
            dialog.display();
        }
        catch (Exception e) {
        	// Any failure while building the tree is only logged; if it happens before display, no
        	// dialog appears.
        	ArchiveManager.LOGGER.info("Exception", e);
        }
    }

}
