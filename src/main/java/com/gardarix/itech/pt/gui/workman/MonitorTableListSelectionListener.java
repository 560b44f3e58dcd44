package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.widget.StatusBar;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Updates the preview panel based on the user's row selection in the monitor's image table.
 */
class MonitorTableListSelectionListener implements ListSelectionListener {

    private TableModel tableModel;

    private JobImagePreviewPanel previewPanel;

    /**
     * Constructor
     * 
     * @param tableModel
     *            A reference to the monitor's image table model
     * @param previewPanel
     *            A reference to the preview panel
     */
    public MonitorTableListSelectionListener(TableModel tableModel,
        JobImagePreviewPanel previewPanel) {
        this.tableModel = tableModel;
        this.previewPanel = previewPanel;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent aEvent) {

        // The source is always the ListSelectionModel this listener was added to; attaching it to
        // anything else makes this cast throw ClassCastException.
        ListSelectionModel lsm = (ListSelectionModel) aEvent.getSource();

        if (lsm.getValueIsAdjusting()) {
            return; // Only process the final event!
        }
        if (lsm.isSelectionEmpty()) {
            previewPanel.clearPreview();

        } else {
            // With multiple rows selected, only the lowest index is previewed. This is a view
            // index, used unconverted against the model, so sorting or filtering the table would
            // preview the wrong row.
            int selectedRow = lsm.getMinSelectionIndex();
            // Column 1 holds the job name and column 0 the image name; both casts assume String
            // cells.
            String jobName = (String) tableModel.getValueAt(selectedRow, 1);
            String imageName = (String) tableModel.getValueAt(selectedRow, 0);

            WorkflowManager.LOGGER.debug("Selected an image in the monitor's image table view. "
                + "Selected row=" + selectedRow + ", job name=" + jobName + ", image name="
                + imageName);

            // The message id lets us clear only this message once the preview is loaded.
            long msgId = StatusBar.setStatusMessage("Retrieving the preview for " + imageName, 0);
            previewPanel.updatePreview(jobName, imageName);
            StatusBar.clearStatusMessage(msgId);
        }
    }
}
