/*
 * Lists the server's image templates and lays one out on the media when Load is pressed. The
 * constructor builds the panel, fills the shared list model from the server, and then registers
 * for the server's template events. Those events update the same model on the Swing thread.
 * getList hands that list to other panels, so a selection made there also enables Load. The static
 * load clears the media and adds one empty preview for each frame of the chosen template.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.templates.Template;
import com.gardarix.itech.pt.templates.TemplateDeletedEvent;
import com.gardarix.itech.pt.templates.TemplateEvent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the image templates kept on the server. The user can select one and press Load, which
 * replaces the frames on the media with empty frames laid out as in the template. The list
 * follows templates saved or deleted elsewhere through the server's template events.
 */
public class TemplateLoader extends JPanel {

    /**
     * The canvas whose previews Load replaces, fixed for this panel's lifetime.
     */
    private final Media media;

    /**
     * Every cast to DefaultListModel in this class relies on the model being created here.
     */
    private final JList list = new JList(new DefaultListModel());

    /**
     * Set by createLoadButton, which createLayout calls after adding the selection listener that
     * enables it. No selection can occur before construction ends, so the listener never sees it
     * unset.
     */
    private JButton loadButton;

    /**
     * Creates a <code>TemplateLoader</code> for the media.
     */
    public TemplateLoader(Media media) {
        this.media = media;
        createLayout();
        fillTemplateList();
        createTemplateListener();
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
                // Load is enabled only while a row is selected, so a template is normally present
                // here.
                Template template = (Template) list.getSelectedValue();
                try {
                    // Previews are cleared before any frame is added. A frame that lies off the
                    // media stops the loop, and the frames added before it stay on the canvas.
                    load(template, media);
                } catch (PreviewOffMediaException ex) {
                    WorkflowManager.LOGGER.error("Failed to load the template " + template, ex);
                    JOptionPane.showMessageDialog(TemplateLoader.this,
                        "A frame of the template '" + template.getName() + "' lies off the canvas.",
                        "Template Load Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return loadButton;
    }

    private void createLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        TitledBorder b = new TitledBorder(new EmptyBorder(5, 5, 0, 5), "Templates");
        b.setTitleJustification(TitledBorder.CENTER);
        setBorder(b);
        setPreferredSize(new Dimension(200, 400));
        setMinimumSize(new Dimension(150, 100));

        // Load is enabled only while a template is selected.
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // An index of -1 means no row is selected.
                loadButton.setEnabled(list.getSelectedIndex() != -1);
            }
        });
        add(new JScrollPane(list));

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(createLoadButton());
        buttons.add(Box.createHorizontalGlue());
        add(buttons);
    }

    private void createTemplateListener() {
        try {
            ModelEventListener listener = new ModelEventListener() {
                public void modelEventOccurred(final EventObject e) {
                    // Events arrive on an RMI thread; the list model is changed on the Swing
                    // thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            DefaultListModel model = (DefaultListModel) list.getModel();
                            // The cast holds because the listener is registered only for
                            // TemplateEvent.
                            Template template = ((TemplateEvent) e).getTemplate();
                            if (e instanceof TemplateDeletedEvent) {
                                // Removal and lookup use Template equality. A deleted template
                                // that is not in the list leaves the model unchanged.
                                model.removeElement(template);
                            } else if (model.contains(template)) {
                                // A saved template already listed is replaced at its current
                                // index, so its row keeps its position; a new one is appended at
                                // the end.
                                model.setElementAt(template, model.indexOf(template));
                            } else {
                                model.addElement(template);
                            }
                        }
                    });
                }
            };
            ModelEventListenerPortalImpl.addModelEventListener(
                ServerManagerClient.getServerManagerClient().getServerHost(),
                TemplateEvent.class, listener);
        } catch (Exception ex) {
            // Without the listener the panel still works, but it no longer follows saves or
            // deletions made elsewhere.
            WorkflowManager.LOGGER.error("Failed to add a model event listener for TemplateEvent objects.", ex);
        }
    }

    private void fillTemplateList() {
        try {
            DefaultListModel model = (DefaultListModel) list.getModel();
            for (Iterator i = PrinterModelClient.getServerPrinterModel().getImageTemplates().iterator(); i.hasNext();) {
                model.addElement(i.next());
            }
        } catch (Exception ex) {
            // Templates added before a failure stay in the list; if the first call fails, the list
            // starts empty.
            WorkflowManager.LOGGER.error("An error occurred while trying to retrieve templates from the server.", ex);
        }
    }

    /**
     * Allows retrieval of the template list.
     */
    public JList getList() {
        return list;
    }

    /**
     * Replaces the previews of the media with one empty frame for each frame of the template. The
     * template's frames are copied, so editing the layout leaves the template as it is.
     */
    static void load(Template template, Media media) throws PreviewOffMediaException {
        // Clearing first keeps frames from the earlier layout off the new one.
        media.removeAllPreviews();
        for (int i = 0; i < template.getFrameCount(); i++) {
            // Frames are added in template order, from index 0 to getFrameCount() - 1.
            media.addPreview(PreviewFactory.getInstance(null, media, new Frame(template.getFrame(i)), null));
        }
    }
}
