package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gw.GatewayUtilitiesClient;

import java.awt.Dimension;
import java.io.IOException;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/** The GUI panel that displays the gateways list. */
public class GatewaysList extends JPanel {
    /** Creates a new GatewaysList object. */
    public GatewaysList() throws IOException {
        // Horizontal layout holding the single scroll pane.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        createLayout();
    }

    /** Creates the GUI objects. */
    private void createLayout() throws IOException {
        TitledBorder tb = new TitledBorder(new EmptyBorder(5, 5, 5, 5),
                "Gateways");
        tb.setTitleJustification(TitledBorder.CENTER);
        setBorder(tb);
        // Preferred and maximum size are equal, so the panel does not grow past 250 by 300.
        final Dimension PANEL_SIZE = new Dimension(250, 300);
        setPreferredSize(PANEL_SIZE);
        setMaximumSize(PANEL_SIZE);

        list = new JList(new DefaultListModel());
        // Filled before the list is shown; a server failure aborts construction with an
        // IOException.
        fillList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane listView = new JScrollPane(list);
        add(listView);
    }

    /** Retrieves the gateway names from the server and adds them to the list. */
    private void fillList() throws IOException {
        // Any failure, including a cast of a non-String name, is logged and rethrown as an
        // IOException that keeps the original cause.
        try {
            List gatewayNames = GatewayUtilitiesClient.getServerInstance().getGatewayNames();

            DefaultListModel model = (DefaultListModel) list.getModel();
            WorkflowManager.LOGGER.debug("Retrieved " +
                gatewayNames.size() + " gateway names.");

            for (int i = 0; i < gatewayNames.size(); i++) {
                model.addElement((String) gatewayNames.get(i));
            }
        } catch (Exception e) {
            String errorMessage = "Could not get the list of gateway names.";
            WorkflowManager.LOGGER.error(errorMessage, e);
            IOException ex = new IOException(errorMessage);
            ex.initCause(e);
            throw ex;
        }
    }

    /**
      * Returns the currently selected gateway.
      * @return The currently selected gateway (if none is selected, null is returned).
      */
    public String getSelectedGateway() {
        return (String) list.getSelectedValue();
    }

    private JList list;
}
