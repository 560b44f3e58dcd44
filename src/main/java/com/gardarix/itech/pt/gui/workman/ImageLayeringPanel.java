/*
 * Lists the previews on a media from top layer to bottom, and lets the user swap the selected
 * preview with its neighbour using up and down arrow buttons. A swap exchanges the two
 * JLayeredPane layer numbers on the media and the two list entries, so list index 0 stays the
 * topmost preview. The panel observes both preview changes and location changes, and update keeps
 * the list in step with the media. The buttons start disabled and are passed, with the list and
 * the media, to a LayeringSelectionListener.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.Icon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ImageLayeringPanel extends JPanel
    implements Observer
{

    public ImageLayeringPanel(Media media)
    {
        // The list must exist before createLayout fills it and before the observers can call
        // update.
        list = new JList(new DefaultListModel());
        this.media = media;
        this.media.addPreviewChangeObserver(this);
        this.media.addPreviewLocationObserver(this);
        createLayout();
    }

    /**
     * Both buttons are created before their sizes are read; the panel is as wide as the up
     * button's maximum width and twice its maximum height.
     */
    private JPanel createArrowButtons()
    {
        JPanel arrowPanel = new JPanel();
        arrowPanel.setLayout(new GridLayout(2, 1));
        createUpButton();
        createDownButton();
        arrowPanel.setMaximumSize(new Dimension(upButton.getMaximumSize().width, upButton.getMaximumSize().height * 2));
        arrowPanel.setMinimumSize(arrowPanel.getMaximumSize());
        arrowPanel.setPreferredSize(arrowPanel.getMaximumSize());
        arrowPanel.add(upButton);
        arrowPanel.add(downButton);
        return arrowPanel;
    }

    private void createDownButton()
    {
        // Sized exactly to its icon, with no border or focus painting, and disabled until a
        // selection occurs.
        ImageIcon downIcon = new ImageIcon(Icon.getImage("arrow_down.gif"));
        downButton = new JButton(downIcon);
        downButton.setEnabled(false);
        downButton.setBorderPainted(false);
        downButton.setFocusPainted(false);
        downButton.setPreferredSize(new Dimension(downIcon.getIconWidth(), downIcon.getIconHeight()));
        downButton.setMinimumSize(new Dimension(downIcon.getIconWidth(), downIcon.getIconHeight()));
        downButton.setMaximumSize(new Dimension(downIcon.getIconWidth(), downIcon.getIconHeight()));
        downButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // The entry at dex + 1 is one layer lower. With the list [A at layer 5, B at layer
                // 3] and A selected, A gets layer 3 and B gets layer 5; the model becomes [B, A]
                // and the selection follows A to index 1.
                if(list.getSelectedIndex() != -1)
                {
                    int dex = list.getSelectedIndex();
                    Preview preview = (Preview)list.getSelectedValue();
                    Preview lower = (Preview)list.getModel().getElementAt(dex + 1);
                    // Layers are swapped by exchanging the two layer numbers, so gaps between
                    // layers are kept.
                    int previewLayer = JLayeredPane.getLayer(preview);
                    media.setLayer(preview, JLayeredPane.getLayer(lower));
                    media.setLayer(lower, previewLayer);
                    DefaultListModel model = (DefaultListModel)list.getModel();
                    model.set(dex + 1, preview);
                    model.set(dex, lower);
                    list.setSelectedIndex(dex + 1);
                }
            }

        });
    }

    /**
     * Walks the media's layers from highest to lowest and adds only the first component of each
     * layer, and only if that component is a Preview; so a layer holding several previews
     * contributes a single entry.
     */
    public void createLayout()
    {
        setLayout(new BoxLayout(this, 0));
        int top = media.highestLayer();
        int bottom = media.lowestLayer();
        for(int x = top; x >= bottom; x--)
        {
            Component components[] = media.getComponentsInLayer(x);
            WorkflowManager.LOGGER.debug((new StringBuffer()).append("total components in layer ").append(x).append(": ").append(components.length).toString());
            if(components.length > 0 && (components[0] instanceof Preview))
            {
                Preview preview = (Preview)components[0];
                WorkflowManager.LOGGER.debug((new StringBuffer()).append("adding ").append(preview).append(" to the list").toString());
                ((DefaultListModel)list.getModel()).addElement(preview);
            }
        }

        // Created before the selection listener below, which needs both buttons to already exist.
        add(createArrowButtons());
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, 1));
        TitledBorder border = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Image Layering");
        border.setTitleJustification(2);
        listPanel.setBorder(border);
        listPanel.setPreferredSize(new Dimension(250, 300));
        listPanel.setMaximumSize(new Dimension(0x7fffffff, 0x7fffffff));
        listPanel.setMinimumSize(new Dimension(0, 0));
        // Selection mode 0 is ListSelectionModel.SINGLE_SELECTION.
        list.setSelectionMode(0);
        list.addListSelectionListener(new LayeringSelectionListener(list, upButton, downButton, media));
        listPanel.add(new JScrollPane(list));
        add(listPanel);
    }

    /**
     * Uses the same icon-sized, initially disabled setup as the down button.
     */
    private void createUpButton()
    {
        ImageIcon upIcon = new ImageIcon(Icon.getImage("arrow_up.gif"));
        upButton = new JButton(upIcon);
        upButton.setEnabled(false);
        upButton.setBorderPainted(false);
        upButton.setFocusPainted(false);
        upButton.setPreferredSize(new Dimension(upIcon.getIconWidth(), upIcon.getIconHeight()));
        upButton.setMinimumSize(new Dimension(upIcon.getIconWidth(), upIcon.getIconHeight()));
        upButton.setMaximumSize(new Dimension(upIcon.getIconWidth(), upIcon.getIconHeight()));
        upButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // The entry at dex - 1 is one layer higher. With [A, B] and B selected at index 1,
                // their layer numbers are exchanged, the model becomes [B, A], and the selection
                // moves to index 0.
                if(list.getSelectedIndex() != -1)
                {
                    int dex = list.getSelectedIndex();
                    Preview preview = (Preview)list.getSelectedValue();
                    Preview below = (Preview)list.getModel().getElementAt(dex - 1);
                    int previewLayer = JLayeredPane.getLayer(preview);
                    media.setLayer(preview, JLayeredPane.getLayer(below));
                    media.setLayer(below, previewLayer);
                    DefaultListModel model = (DefaultListModel)list.getModel();
                    model.set(dex - 1, preview);
                    model.set(dex, below);
                    list.setSelectedIndex(dex - 1);
                }
            }

        });
    }

    /**
     * A preview no longer on the media is removed from the list. A preview already listed replaces
     * any entry on the same layer. A preview that is on the media but not yet listed is inserted
     * at index 0, the top of the list.
     */
    public void update(Observable obs, Object arg)
    {
        Preview preview = (Preview)arg;
        DefaultListModel model = (DefaultListModel)list.getModel();
        if(!media.contains(preview))
        {
            model.removeElement(preview);
        } else
        {
            if(model.contains(preview))
            {
                for(int i = 0; i < model.size(); i++)
                {
                    Preview current = (Preview)model.get(i);
                    // Compares layer numbers rather than object identity, so after a location
                    // change the entry on the preview's layer is refreshed with the preview
                    // itself.
                    if(JLayeredPane.getLayer(preview) == JLayeredPane.getLayer(current))
                        model.set(model.indexOf(current), preview);
                }

                // Returns here so a preview that is already listed is not inserted a second time.
                return;
            }
            model.add(0, preview);
        }
    }

    private Media media;
    private final JList list;
    private JButton upButton;
    private JButton downButton;
}
