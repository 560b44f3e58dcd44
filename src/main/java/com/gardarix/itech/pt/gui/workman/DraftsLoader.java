/*
 * Builds a panel with the DraftsList above a centered pair of Load and Delete buttons, so the user
 * can load a selected draft's images into a Media or remove the draft on the server. A selection
 * listener on the shared JList enables both buttons while an item is selected and disables them
 * otherwise. Load clears the Media previews, reloads the draft job's images and then clears the
 * selection, which disables the buttons again; Delete only asks the server to remove the draft.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.templates.Draft;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows a list of the currently available drafts waiting to be loaded. User can
 * select one from the list and press the Load button.
 * 
 */

public class DraftsLoader extends JPanel {

    private Media media;

    private JList list;

    private JButton loadButton;

    private JButton deleteButton;

    /**
     * Creates a <code>DraftsLoader</code>.
     * 
     * @param media
     *            the <code>Media</code>.
     */
    public DraftsLoader(Media media) {
        this.media = media;
        createLayout();
    }

    private JPanel createButtons() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        // Glue on both sides centers the buttons, which are separated by a 5-pixel strut.
        p.add(Box.createHorizontalGlue());
        p.add(createLoadButton());
        p.add(Box.createHorizontalStrut(5));
        p.add(createDeleteButton());
        p.add(Box.createHorizontalGlue());
        return p;
    }

    private JButton createDeleteButton() {
        deleteButton = new JButton("Delete");
        // Starts disabled; only the selection listener enables it.
        deleteButton.setEnabled(false);
        // Preferred, maximum and minimum are all 75x25, so BoxLayout keeps the button at that
        // size.
        Dimension buttonDimension = new Dimension(75, 25);
        deleteButton.setPreferredSize(buttonDimension);
        deleteButton.setMaximumSize(buttonDimension);
        deleteButton.setMinimumSize(buttonDimension);

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Draft draft = null;
                try {
                    draft = (Draft) list.getSelectedValue();
                    // The list is not changed here; the entry leaves the list only when DraftsList
                    // receives a DraftDeletedEvent for it.
                    PrinterModelClient.getServerPrinterModel().removeDraft(draft);
                } catch (Exception ex) {
                    WorkflowManager.LOGGER.error(
                        "Failed while trying to delete the draft named "
                                + draft.getName(), ex);
                }
            }
        });
        return deleteButton;
    }

    private void createLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        DraftsList draftsList = new DraftsList();
        list = draftsList.getList();
        // The listener uses loadButton and deleteButton, which createButtons creates just below;
        // both must exist before the first selection change.
        list.addListSelectionListener(createListSelectionListener());

        add(draftsList);
        add(createButtons());
    }

    private ListSelectionListener createListSelectionListener() {
        return new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // An index of -1 means nothing is selected; the two buttons are always switched
                // together.
                if (list.getSelectedIndex() == -1) {
                    loadButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    loadButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            }
        };
    }

    private JButton createLoadButton() {
        loadButton = new JButton("Load");
        loadButton.setEnabled(false);
        Dimension buttonDimension = new Dimension(75, 25);
        loadButton.setPreferredSize(buttonDimension);
        loadButton.setMaximumSize(buttonDimension);
        loadButton.setMinimumSize(buttonDimension);

        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Draft draft = null;
                try {
                    // Existing previews are removed before the draft's images are reloaded into
                    // the Media.
                    media.removeAllPreviews();
                    draft = (Draft) list.getSelectedValue();
                    ImageReloader.reload(draft.getJob().getImages(), media, null);
                    // Clearing the selection fires the selection listener with index -1, which
                    // disables both buttons; the draft itself stays in the list.
                    list.removeSelectionInterval(list.getSelectedIndex(),
                        list.getSelectedIndex());
                } catch (Exception ex) {
                    WorkflowManager.LOGGER.error(
                        "Failed while trying to load the draft named "
                                + draft.getName(), ex);
                }
            }
        });
        return loadButton;
    }
}
