/*
 * Shows the drafts held by the server's PrinterModel in a titled, scrollable list and keeps that
 * list current from server events. The constructor first fetches the PrinterModel, then registers
 * a remote listener for DraftEvent, then builds the panel, and building the panel loads the
 * initial drafts into the list's DefaultListModel. After that, change events add or replace an
 * entry and deletion events remove one, all through the same model, which getList hands to other
 * panels.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.templates.Draft;
import com.gardarix.itech.pt.templates.DraftDeletedEvent;
import com.gardarix.itech.pt.templates.DraftEvent;

import java.awt.Dimension;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DraftsList extends JPanel {

    /**
     * Every method here casts getModel() back to DefaultListModel, so the model must stay of that
     * type.
     */
    private final JList list = new JList(new DefaultListModel());
    /**
     * Null if the lookup in initializePrinterModel failed; fillDraftList then fails on it and logs
     * the error instead of filling the list.
     */
    private PrinterModel printerModel;
    

    /**
     * Creates a <code>DraftsList</code>.
     */
    public DraftsList() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Must run before createDraftsList, because fillDraftList reads printerModel.
        initializePrinterModel();
        createDraftListener();
        add(createDraftsList());
    }

    private void createDraftListener() {
        try {
            ModelEventListener listener = new ModelEventListener() {

                public void modelEventOccurred(EventObject e) {
                    // DraftDeletedEvent is tested first, so an event that matched both checks is
                    // handled only as a deletion.
                    if (e instanceof DraftDeletedEvent) {
                        Draft draft = ((DraftDeletedEvent) e).getDraft();
                        WorkflowManager.LOGGER.debug("Got a DraftDeletedEvent for " + draft);
                        draftDeleted(draft);
                    } else if (e instanceof DraftEvent) {
                        Draft draft = ((DraftEvent) e).getDraft();
                        WorkflowManager.LOGGER.debug("Got a DraftEvent for " + draft);
                        draftChanged(draft);
                    }
                };
            };
            // Registers the listener with the server host for the DraftEvent class, which is
            // looked up once through class$ and cached in draftEventClass. A failed lookup raises
            // NoClassDefFoundError, an Error that the catch below does not handle.
            ModelEventListenerPortalImpl.addModelEventListener(
                ServerManagerClient.getServerManagerClient().getServerHost(),
                 draftEventClass != null ? draftEventClass
                         : (draftEventClass = class$("com.gardarix.itech.pt.templates.DraftEvent")), listener);
        } catch (Exception ex) { 
            WorkflowManager.LOGGER.error(
                    "Failed to add a model event listener for WorkOrderEvent objects.",
                    ex);
        }
    }

    private JPanel createDraftsList() {
        JPanel draftsListPanel = new JPanel();
        draftsListPanel.setLayout(new BoxLayout(draftsListPanel, BoxLayout.Y_AXIS));
        TitledBorder b = new TitledBorder(new EmptyBorder(5, 5, 0, 5), "Drafts");
        b.setTitleJustification(TitledBorder.CENTER);
        draftsListPanel.setBorder(b);
        // These sizes are set on the outer DraftsList panel, not on draftsListPanel.
        setPreferredSize(new Dimension(200, 400));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        setMinimumSize(new Dimension(150, 100));

        fillDraftList();

        JScrollPane scrollPane = new JScrollPane(list);
        draftsListPanel.add(scrollPane);
        return draftsListPanel;
    }

    private void draftChanged(Draft draft) {
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        // Matching uses Draft's equals: a known draft is replaced at its current index and keeps
        // its position, and an unknown one is appended.
        if (!listModel.contains(draft)) {
            listModel.addElement(draft);
        } else {
            listModel.setElementAt(draft, listModel.indexOf(draft));
        }
    }

    private void draftDeleted(Draft draft) {
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        // Removes the first equal element; a draft not in the list leaves the model unchanged.
        listModel.removeElement(draft);
    }

    /**
     * Fills the list with the drafts retrieved from the server.
     */
    private void fillDraftList() {
        try {
            // Drafts are appended in iteration order after anything already in the model; if the
            // remote call fails partway, the drafts added so far stay.
            Iterator draftList = printerModel.getDrafts().iterator();

            DefaultListModel listModel = (DefaultListModel) list.getModel();

            while (draftList.hasNext()) {
                listModel.addElement(draftList.next());
            }
        } catch (Exception ex) {
            WorkflowManager.LOGGER.fatal(
                    "An error occurred while trying to retrieve drafts from the server.",
                    ex);
        }
    }

    /**
     * Allows retrieval of the draft list.
     */
    public JList getList() {
        // Returns the live JList, so callers such as DraftsLoader share its model and selection.
        return list;
    }

    private void initializePrinterModel() {
        try {
            printerModel = PrinterModelClient.getServerPrinterModel(); 
        } catch (Exception ex) {
            WorkflowManager.LOGGER.fatal("Failed to get a PrinterModel from the PrinterModelClient.", ex);
        }
    }

    // cached class object for DraftEvent, looked up by name on first use
    static Class draftEventClass;
    /**
     * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so
     * callers need no checked-exception handling.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
