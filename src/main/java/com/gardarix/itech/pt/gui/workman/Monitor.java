package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Builds the monitor interface as a tabbed pane with job, image
 * and import views.  The last selected tab is stored on shutdown
 * and restored on the next start.
 */

public class Monitor extends JPanel {
    /**
     * The tabbed pane is static, so it is shared by all Monitor instances, and each construction
     * adds three more tabs to it.
     */
    static final JTabbedPane tabbedPane = new JTabbedPane();

    private static final String JOBS    = "Jobs";
    private static final String IMAGES  = "Images";
    private static final String IMPORTS = "Imports";
    private static final String TAB_KEY = "guiSettings.monitorTab";
    
    /**
     * Default properties manager
     */
    static final PropertyManager manager = PropertyManager.getInstance();

    public Monitor() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createTabbedPane());
        // When shutting down, store the name of
        // the last-used tab.
        WorkflowManager.getShutdownManager().addShutdownListener(
                        createShutdownListener());
    }

    /**
     * @return A JPanel which contains a table of job images next to
     * an image preview panel.
     *
     * @see JobImagePreviewPanel
     */
    private static JPanel createImagePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JobImagePreviewPanel imagePreviewPanel =
            new JobImagePreviewPanel();
        panel.add(new MonitorTable(imagePreviewPanel));
        panel.add(Box.createHorizontalStrut(20));
        panel.add(imagePreviewPanel);
        panel.add(Box.createHorizontalStrut(5));
        return panel;
    }

    /**
     * @return A JPanel that displays the import list.
     */
    private static JPanel createImportPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalStrut(5));
        panel.add(new MonitorImportList());
        panel.add(Box.createHorizontalStrut(5));
        return panel;
    }
    
    /**
     * @return A JPanel which contains a tree of job information next
     * to an image preview panel.
     *
     * @see JobImagePreviewPanel
     */
    private static JPanel createJobPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JobImagePreviewPanel imagePreviewPanel =
            new JobImagePreviewPanel();
        panel.add(new MonitorTree(imagePreviewPanel));
        panel.add(Box.createHorizontalStrut(20));
        panel.add(imagePreviewPanel);
        panel.add(Box.createHorizontalStrut(5));
        return panel;
    }

    /**
     * Saves the selected tab by name. Any index other than 0 or 1, including -1 when nothing is
     * selected, is stored as IMPORTS.
     */
    private ShutdownListener createShutdownListener() {
        return new ShutdownListener() {
            public void executeShutdownSequence() {
                if (tabbedPane.getSelectedIndex() == 0) {
                    manager.setProperty(TAB_KEY, JOBS);
                } else if (tabbedPane.getSelectedIndex() == 1) {
                    manager.setProperty(TAB_KEY, IMAGES);
                } else {
                    manager.setProperty(TAB_KEY, IMPORTS);
                }
            }
        };
    }

    private static JPanel createTabbedPane() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        Container jobPanel    = new JPanel();
        // A one-cell GridLayout makes each inner panel fill its whole tab.
        jobPanel.setLayout(new GridLayout(1,1));
        jobPanel.add(createJobPanel());
        Container imagePanel  = new JPanel();
        imagePanel.setLayout(new GridLayout(1,1));
        imagePanel.add(createImagePanel());
        Container importPanel = new JPanel();
        importPanel.setLayout(new GridLayout(1,1));
        importPanel.add(createImportPanel());
        tabbedPane.addTab(JOBS, jobPanel);
        tabbedPane.addTab(IMAGES, imagePanel);
        tabbedPane.addTab(IMPORTS, importPanel);
        // The tab order added above must match the indices used here and in the shutdown listener.
        if (manager.getProperty(TAB_KEY, JOBS).equals(JOBS)) {
            tabbedPane.setSelectedIndex(0);
        } else if (manager.getProperty(TAB_KEY, JOBS).equals(IMAGES)) {
            tabbedPane.setSelectedIndex(1);
        } else {
            // Any other stored value selects the IMPORTS tab.
            tabbedPane.setSelectedIndex(2);
        }
        panel.add(tabbedPane);
        return panel;
    }
}
