/*
 * Builds one tabbed pane with four tabs: image characteristics, tile list, job options and
 * templates. Each tab wraps its panel in a holder with a horizontal box layout. The preview given
 * to the constructor is passed to every sub-panel, so all of them work on the same preview. The
 * layout is built once, from the constructor.
 */
package com.gardarix.itech.pt.gui.workman;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel that aggregates TilingImageCharacteristicsPanel, TilingListPanel, TilingOptionsPanel, and TilingTemplatesPanel.
 */
public class TilingControlPanel extends JPanel {

    /**
     * The preview must be assigned before createLayout runs, because every tab builder reads it.
     */
    private TilingPreview preview;

    private static final String TEMPLATES = "Templates";
    private static final String TILING = "Tiles";
    private static final String IMAGE = "Image";
    private static final String OPTIONS = "Job Options";

    public TilingControlPanel(TilingPreview preview) {
        this.preview = preview;
        createLayout();
    }

    private void createLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createTabbedPane());
    }

    private JTabbedPane createTabbedPane() {
        JTabbedPane tPane = new JTabbedPane();

        // Tabs are added in this order, so their indices run Image, Tiles, Job Options, Templates;
        // the null argument means the tab has no icon.
        tPane.addTab(IMAGE, null, createTilingImagePanel());
        tPane.addTab(TILING, null, createTileListPanel());
        tPane.addTab(OPTIONS, null, createTilingOptionsPanel());
        tPane.addTab(TEMPLATES, null, createTilingTemplatesPanel());

        return tPane;
    }

    private JPanel createTileListPanel() {
        // Each holder gives its single panel a horizontal box layout inside the tab.
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
        holder.add(new TilingListPanel(preview));
        return holder;
    }

    private JPanel createTilingImagePanel() {
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
        holder.add(new TilingImageCharacteristicsPanel(preview));
        return holder;
    }

    private JPanel createTilingOptionsPanel() {
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
        holder.add(new TilingOptionsPanel(preview));
        return holder;
    }

    private JPanel createTilingTemplatesPanel() {
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
        holder.add(new TilingTemplatesPanel(preview));
        return holder;
    }

}
