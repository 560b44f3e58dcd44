package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.action.ResizeAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * PreviewResizerButton is an encapsulation of the toolbar button that resizes the selected frame
 * of the media, either to its image's size or to the canvas; the choice is offered in a menu
 * under the button.
 *
 * @see ResizeAction
 */
public class PreviewResizerButton
{
    private final Media media;
    private final JButton button;

    public PreviewResizerButton(Media media)
    {
        this.media = media;
        button = new JButton("Resize");
        button.setToolTipText("Resize the selected frame");
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showMenu();
            }
        });
    }

    /**
     * The action is bound to the frame selected at the moment the item is built. A later selection
     * is not seen by it.
     */
    private JMenuItem createItem(String text, int resizeMethod)
    {
        ResizeAction action = new ResizeAction(text, null, text, null);
        action.setMedia(media);
        action.setPreview(media.getCurrentPreview());
        action.setResizeMethod(resizeMethod);
        return new JMenuItem(action);
    }

    /**
     * @return the toolbar button
     */
    public AbstractButton getButton()
    {
        return button;
    }

    /**
     * The menu is built for the frame selected when the button is pressed; with no selection it
     * offers nothing to do.
     */
    private void showMenu()
    {
        // A new menu is built on every press, so its items never point at a frame that was
        // selected earlier.
        JPopupMenu menu = new JPopupMenu("Resize");
        if (media.getCurrentPreview() == null)
        {
            JMenuItem none = new JMenuItem("No frame selected");
            none.setEnabled(false);
            menu.add(none);
        }
        else
        {
            menu.add(createItem("Resize to Image", ResizeAction.RESIZE_TO_IMAGE));
            menu.add(createItem("Resize to Canvas", ResizeAction.RESIZE_TO_CANVAS));
        }
        // The menu opens just below the button, lined up with its left edge.
        menu.show(button, 0, button.getHeight());
    }
}
