package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.workflow.Queue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lists the server's queues with a check box each; checking or unchecking one enables or
 * disables that queue on the server at once.
 */
public class QueuePanel extends JPanel
{
    /**
     * The queues are read once, when the panel is built; the boxes do not follow changes made to
     * the queues elsewhere later.
     */
    public QueuePanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        try
        {
            Queue[] queues = PrinterModelClient.getServerPrinterModel().getQueues();
            for (int i = 0; i < queues.length; i++)
            {
                add(createCheckBox(queues[i]));
            }
        }
        catch (Exception e)
        {
            // The panel still opens, saying why the queues are missing.
            WorkflowManager.LOGGER.error("Failed to read the queues.", e);
            add(new JLabel("The queues could not be read from the server."));
        }
    }

    /**
     * A change that the server refuses is reported and the check box is set back.
     */
    private JCheckBox createCheckBox(final Queue queue)
    {
        // The box starts in the queue's state as read from the server.
        final JCheckBox checkBox = new JCheckBox(queue.getName(), queue.isEnabled());
        checkBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean enabled = (e.getStateChange() == ItemEvent.SELECTED);
                // Setting the box back below fires this listener again with the state the queue
                // already has, which is skipped here.
                if (enabled == queue.isEnabled())
                    return;
                // The queue is changed before the call because setQueue sends the queue object
                // itself.
                queue.setEnabled(enabled);
                try
                {
                    PrinterModelClient.getServerPrinterModel().setQueue(queue);
                }
                catch (Exception ex)
                {
                    WorkflowManager.LOGGER.error("Failed to update the queue '" + queue.getName() + "'.", ex);
                    // The queue is set back before the box: setSelected fires this listener again,
                    // and it returns at once only because the queue already matches.
                    queue.setEnabled(!enabled);
                    checkBox.setSelected(!enabled);
                    JOptionPane.showMessageDialog(QueuePanel.this, "The queue '" + queue.getName()
                        + "' could not be changed.", "Queue Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return checkBox;
    }
}
