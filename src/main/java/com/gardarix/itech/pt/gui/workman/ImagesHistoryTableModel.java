package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * <p>The data model that models the JTable containing the images for the
 * current work order's details tab.</p>
 */
class ImagesHistoryTableModel extends DefaultTableModel {
    
    private static final String[] COLUMN_NAMES = new String[] { "Image", "Match" };

    /**
     * The job to use.
     */
    private Job job;

    /**
     * A list of {@link com.gardarix.itech.pt.io.job.Image image} objects.
     */
    private List images = new ArrayList();

    public ImagesHistoryTableModel() {}

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    /**
     * Retrieves the <code>com.gardarix.itech.pt.io.job.Image</code> image at
     * the provided row position in the table.
     *
     * @param row The row position in this table, which must be within the
     *      range of valid rows.
     *
     * @return The image for this row.
     */
    public Image getImage(int row) {
        return (Image)images.get(row);
    }

    public int getRowCount() {
        // load never leaves images null when the job is null, but it does keep whatever list
        // job.getImages returns.
        if (images == null) {
            return 0;
        }
        else {
            return images.size();
        }
    }

    public Object getValueAt(int row, int column) {
        // Rows past the end give null instead of throwing.
        if (row < images.size()) {
            Image image = (Image)images.get(row);

            switch (column) {
              case 0: return image.getFileName();
              // When the image has no match, the default shown is "Linear_" followed by the job's
              // colour set, so load must have set a job.
              case 1: return image.getMatchUserName(new StringBuffer("Linear_").append(job.getPrintSpecification().getColorSet()).toString());
            }
        }

        return null;
    }

    public boolean isCellEditable(int row, int column) { return false; }

    /**
     * Loads the images of the provided job into this model.
     */
    public void load(Job job) {
        this.job = job;
        // The model holds the job's own list rather than a copy.
        this.images = this.job == null ? new ArrayList(0) : this.job.getImages();

        fireTableDataChanged();
    }
}
