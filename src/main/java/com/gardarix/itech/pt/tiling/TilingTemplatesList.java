/*
 * Swing panel listing the tiling templates known to the server, kept current by server model
 * events. The constructor first fetches the PrinterModel, then registers a listener, then fills a
 * DefaultListModel from printerModel.getTilingTemplates(). Later events add, replace or remove
 * entries, matching templates through TilingTemplate.equals, which compares names. A failure in
 * any of these steps is logged and leaves the list partly or fully empty rather than stopping
 * construction.
 */
package com.gardarix.itech.pt.tiling;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.server.ServerManagerClient;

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

public class TilingTemplatesList extends JPanel
{
	private final JList list = new JList(new DefaultListModel());
	private PrinterModel printerModel;

	public TilingTemplatesList()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Must run before createTemplatesList, because fillTemplateList reads printerModel; if
		// fetching fails the field stays null, and the fill step's catch logs the resulting
		// exception.
		initializePrinterModel(); // sets this.printerModel
		createTemplateListener();
		add(createTemplatesList());
	}

	private void createTemplateListener()
	{
		try
		{
			ModelEventListener listener = new ModelEventListener()
			{
				public void modelEventOccurred(EventObject event)
				{
					// The deleted subtype is tested first because it is also a
					// TilingTemplateEvent; with the checks reversed, deletions would be handled as
					// changes and the template re-added.
					if (event instanceof TilingTemplateDeletedEvent)
					{
						TilingTemplate template =
							((TilingTemplateDeletedEvent)event).getTemplate();
						TilingTemplate.LOGGER.debug("Got a TilingTemplateDeletedEvent for " + template);
						templateDeleted(template);
					}
					else if (event instanceof TilingTemplateEvent)
					{
						TilingTemplate template =
							((TilingTemplateEvent)event).getTemplate();
						TilingTemplate.LOGGER.debug("Got a TilingTemplateEvent for " + template);
						templateChanged(template);
					}
				}
			};

			// Subscribes on the current server host for the TilingTemplateEvent class, with one
			// listener handling both changes and deletions.
			ModelEventListenerPortalImpl.addModelEventListener(
				ServerManagerClient.getServerManagerClient().getServerHost(),
				TilingTemplateEvent.class,
				listener);
		}
		catch (Exception e)
		{
			TilingTemplate.LOGGER.error("Failed to add a model event listener for TilingTemplateEvent objects.", e);
		}
	}

	private JPanel createTemplatesList()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		TitledBorder titledBorder =
			new TitledBorder(new EmptyBorder(5, 5, 0, 5), "Defined Tiling Templates");
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		panel.setBorder(titledBorder);
		// Sizes are set on this outer panel, not the titled inner one: 200 by 400 preferred, 150
		// by 100 minimum and an unbounded maximum.
		this.setPreferredSize(new Dimension(200, 400));
		this.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		this.setMinimumSize(new Dimension(150, 100));

		fillTemplateList();
		panel.add(new JScrollPane(list));
		return panel;
	}

	private void fillTemplateList()
	{
		try
		{
			Iterator iterator = printerModel.getTilingTemplates().iterator();
			while(iterator.hasNext())
			{
				((DefaultListModel)list.getModel()).addElement(iterator.next());
			}
		}
		catch (Exception e)
		{
			TilingTemplate.LOGGER.fatal("An error occurred while trying to retrieve tiling templates from the server.", e);
		}
	}

	public JList getList()
	{
		return list;
	}

	private void initializePrinterModel()
	{
		try
		{
			printerModel = PrinterModelClient.getServerPrinterModel();
		}
		catch (Exception e)
		{
			TilingTemplate.LOGGER.fatal("Failed to get a PrinterModel from the PrinterModelClient.", e);
		}
	}

	private void templateChanged(TilingTemplate template)
	{
		DefaultListModel model = (DefaultListModel)list.getModel();
		// contains and indexOf match by name, so a changed template with an existing name replaces
		// that entry at the same position, and a new name is appended.
		if (!model.contains(template))
		{
			model.addElement(template);
		}
		else
		{
			model.setElementAt(template, model.indexOf(template));
		}
	}

	/**
	 * removeElement also matches by name and does nothing when no entry has that name.
	 */
	private void templateDeleted(TilingTemplate template)
	{
		((DefaultListModel)list.getModel()).removeElement(template);
	}
}
