/*
 * Builds the selection tree for custom spot colors and spot color overrides, and converts old spot
 * color archive files into the current zip form. In archive mode, showSelectionTree reads both
 * kinds from the database server. In restore mode, it reads the entries of spotColors.zip in the
 * category's folder at the archive location and sorts them by each entry's comment. Either way,
 * two child-to-parent maps are passed with the shared root item to SelectArchiveFilesDialog:
 * groups for the Custom and Overrides nodes, and spotColors for the leaves. Each spot color item
 * carries the zip path it is written to, and convertFiles uses the same kind of items to write
 * converted rows straight away.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

/**
 * Archive category for custom spot colors and spot color overrides.
 */
class SpotColorCategory extends ArchiveCategory {
    /**
     * Maps the Custom and Overrides group items to root.
     */
    private Map groups = new TreeMap();
    /**
     * Maps each spot color item to its Custom or Overrides group item.
     */
    private Map spotColors = new TreeMap();
    /**
     * Field initialisers run after super(name, path), so getName() here already sees the
     * category's name.
     */
    private ArchiveItem root = new ArchiveFileItem(null, "", getName());
    
    /**
     * Old-format archive files that convertFiles looks for in the source folder.
     */
    private static final String SPOT_COLORS_ARCHIVE_FILE = "SpotColors.archive";
    private static final String SPOT_COLOR_OVERRIDES_ARCHIVE_FILE = "SpotColorsOverrides.archive";
    
    private final String ZIP_NAME = "spotColors.zip";

    public SpotColorCategory(String name, String path) {
        super(name, path);
    }
    
    /**
     * Entries are grouped by their zip comment: Custom entries go under Custom, Override entries
     * under Overrides, and entries with any other comment are not shown. A group is put into
     * groups only on its first matching entry, so a kind with no entries gets no node.
     */
    private void addRestoreFiles(ZipFile file) {
        ArchiveItem custom = new ArchiveFileItem(null, "", "Custom");
        ArchiveItem overrides = new ArchiveFileItem(null, "", "Overrides");
        
        for (Enumeration e = file.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String match = entry.getComment();
            
            if (match.equals("Custom")) {
                if (!groups.containsKey(custom)) {
                    groups.put(custom, root);
                }
                
                // Restore items keep the open ZipFile as their source and use the entry name as
                // their label.
                ArchiveItem child = new ArchiveSpotColorItem(file, "", entry.getName());
                spotColors.put(child, custom);
            }
            if (match.equals("Override")) {
                if (!groups.containsKey(overrides)) {
                    groups.put(overrides, root);
                }
                
                ArchiveItem child = new ArchiveSpotColorItem(file, "", entry.getName());
                spotColors.put(child, overrides);
            }
        }
    }
    
    /**
     * The Custom group appears only when the query returns at least one row. A database failure is
     * logged and keeps whatever items were already added.
     */
    private void backupCustom() {
        DataSet rows = null;
        
        // Retrieve all of the custom spot colors.
        try {
            rows = DatabaseClient.getServerInstance().getSpotColors("Custom");
            
            if (rows.getRowCount() > 0) {
                ArchiveItem parent = new ArchiveFileItem(null, "", "Custom");
                groups.put(parent, root);
                
                for (int i = 0; i < rows.getRowCount(); i++) {
                    String name = (String) rows.getValueAt(i, "spot_color");
                    
                    StringBuffer fullPath = new StringBuffer(String.valueOf(getName()));
                    fullPath.append("/").append(ZIP_NAME);
                    
                    // Every custom color points at the same <archive location>/<category
                    // name>/spotColors.zip, so all of them are written into one zip.
                    String zipFilePath = FileUtilities.getNormalizedPath(
                            ArchiveState.getLocation(),
                            fullPath.toString());
                    
                    ArchiveItem child = new ArchiveSpotColorItem(rows.getRow(i), zipFilePath, name);
                    spotColors.put(child, parent);
                }
            }
        }
        catch (Exception e) {
            ArchiveManager.LOGGER.error("Unable to get custom spot colors from the database.", e);
        }
    }
    
    private void backupOverrides() {
        DataSet rows = null;
        
        //  Retrieve all of the spot color overrides.
        try {
            rows = DatabaseClient.getServerInstance().getSpotColorOverrides();
            
            if (rows.getRowCount() > 0) {
                ArchiveItem parent = new ArchiveFileItem(null, "", "Overrides");
                groups.put(parent, root);
                
                for (int i = 0; i < rows.getRowCount(); i++) {
                    String name = (String) rows.getValueAt(i, "spot_color");
                    String match = (String) rows.getValueAt(i, "match");
                    String printer = (String) rows.getValueAt(i, "printer_inst_key");
                    
                    StringBuffer sb = new StringBuffer(String.valueOf(name));
                    // Labels tell overrides of one color apart; for example, spot_color Red with
                    // no match and printer key P1 gives "Red - All Matches - P1".
                    sb.append(" - ").append(((match == null) ? "All Matches" : match));
                    sb.append(" - ").append(((printer == null) ? "All Printers" : printer));
                    
                    StringBuffer fullPath = new StringBuffer(String.valueOf(getName()));
                    fullPath.append("/").append(ZIP_NAME);
                    
                    String zipFilePath = FileUtilities.getNormalizedPath(
                            ArchiveState.getLocation(),
                            fullPath.toString());
                    
                    ArchiveItem child = new ArchiveSpotColorItem(rows.getRow(i), zipFilePath,
                            sb.toString());
                    spotColors.put(child, parent);
                }
            }
        }
        catch (Exception e) {
            ArchiveManager.LOGGER.error("Unable to get spot color overrides from the database.", e);
        }
    }
    
    /**
     * Reads rows from the old SpotColors.archive and SpotColorsOverrides.archive files in
     * fromFilePath and backs each row up as an item of the new zip. Either file may be missing,
     * which is logged at debug level, or unreadable, which is logged as an error; in both cases
     * the other file is still converted.
     */
    public void convertFiles(String fromFilePath, String toFilePath) {
        List items = new ArrayList();
        
        // The target is toFilePath/<parent folder of fromFilePath>/<category name>/spotColors.zip.
        // For example, fromFilePath /old/set1/colors gives toFilePath/set1/<category
        // name>/spotColors.zip.
        String parentName = new File(fromFilePath).getParentFile().getName();
        
        StringBuffer fullPath = new StringBuffer(parentName);
        fullPath.append("/").append(getName()).append("/").append(ZIP_NAME);
        toFilePath = FileUtilities.getNormalizedPath(toFilePath, fullPath.toString());
        
        // Check custom spot color archive file first.
        File file = new File(FileUtilities.getNormalizedPath(
                fromFilePath, SPOT_COLORS_ARCHIVE_FILE));
        if (file.exists()) {
            try {
                DataSet rows = DataSet.readFile(file.getPath());
                for (int i = 0; i < rows.getRowCount(); i++) {
                    DataSet values = rows.getRow(i);
                    String name = (String) values.getFirst("spot_color");
                    items.add(new ArchiveSpotColorItem(values, toFilePath, name));
                }
            }
            catch (Exception e) {
                StringBuffer msg = new StringBuffer("Failed to open the old archive [");
                msg.append(file).append("].  Unable to convert custom spot colors.");
                ArchiveManager.LOGGER.error(msg.toString());
            }
        }
        else {
            StringBuffer msg = new StringBuffer("No custom spot color archive exists in this location [");
            msg.append(fromFilePath).append("].");
            ArchiveManager.LOGGER.debug(msg.toString());
        }
        
        file = new File(FileUtilities.getNormalizedPath(fromFilePath, SPOT_COLOR_OVERRIDES_ARCHIVE_FILE));
        if (file.exists()) {
            try {
                DataSet rows = DataSet.readFile(file.getPath());
                for (int i = 0; i < rows.getRowCount(); i++) {
                    DataSet values = rows.getRow(i);
                    String name = (String) values.getFirst("spot_color");
                    String match = (String) values.getFirst("match");
                    String printer = (String) values.getFirst("printer_inst_key");
                  
                    StringBuffer sb = new StringBuffer(String.valueOf(name));
                    sb.append(" - ").append(((match == null) ? "All Matches" : match));
                    sb.append(" - ").append(((printer == null) ? "All Printers" : printer));
                    
                    // Labels are built exactly as in backupOverrides, so converted overrides look
                    // the same as freshly archived ones.
                    items.add(new ArchiveSpotColorItem(values, toFilePath, sb.toString()));
                }
            }
            catch (Exception e) {
                StringBuffer msg = new StringBuffer("Failed to open the old archive [");
                msg.append(file).append("].  Unable to convert spot color overrides.");
                ArchiveManager.LOGGER.error(msg.toString());
            }
        }
        else {
            StringBuffer msg = new StringBuffer("No spot color override archive exists in this location [");
            msg.append(fromFilePath).append("].");
            ArchiveManager.LOGGER.debug(msg.toString());
        }
        // All items are collected before any is written, and the output streams are closed only
        // after the last backup has run.
        for (ArchiveItem item : (List<ArchiveItem>) items) {
            item.backup();
        }
        ArchiveState.closeOutputStreams();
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
    
    public boolean needsRestart() {
        return true;
    }
    
    public void showSelectionTree() {
        List tree = new ArrayList(2);
        
        // Archive mode reads the current colors from the database; restore mode opens the
        // previously written zip instead.
        if (ArchiveState.isArchive()) {
            backupCustom();
            backupOverrides();
        }
        else {
            StringBuffer name = new StringBuffer(String.valueOf(getName()));
            name.append("/").append("spotColors.zip");
            
            File file = new File(FileUtilities.getNormalizedPath(
                    ArchiveState.getLocation(), name.toString()));
            
            // If the zip cannot be opened, the error is logged and the dialog still opens, with no
            // spot colors from that zip.
            try {
                addRestoreFiles(new ZipFile(file));
            }
            catch (Exception e) {
                StringBuffer msg = new StringBuffer("Unable to open archive zip file [");
                msg.append(file).append("].");
                ArchiveManager.LOGGER.error(msg.toString(), e);
            }
        }
        
        tree.add(groups);
        tree.add(spotColors);
        
        SelectArchiveFilesDialog dialog = new SelectArchiveFilesDialog(
                getOwner(), getCheckBox(), this, root, tree);
        // An earlier choice replaces the dialog's default of every item checked.
        if (getArchiveItems() != null) {
            dialog.selectNodes(getArchiveItems());
        }
        dialog.display();
    }

}
