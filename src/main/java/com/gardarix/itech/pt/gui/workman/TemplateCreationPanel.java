package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.action.SaveTemplateAction;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.templates.Template;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Templates tab: a canvas of its own on which frames are laid out, and the list of image
 * templates with which a layout is saved as a new template, saved over the selected one, or the
 * selected one deleted. Loading a template puts its frames on this canvas.
 */
public class TemplateCreationPanel extends JPanel
{
	private final Media media;
	private final TemplateLoader loader;

	public TemplateCreationPanel(Media media)
	{
		this.media = media;
		// The loader shares this panel's media, so Load puts a template's frames on this tab's
		// canvas.
		this.loader = new TemplateLoader(media);

		setLayout(new BorderLayout());
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, LayoutPanel.configureMedia(media), createControlPanel());
		// All extra width goes to the canvas, as on the Layout tab.
		splitPane.setResizeWeight(1.0);
		splitPane.setOneTouchExpandable(true);
		add(splitPane, BorderLayout.CENTER);
	}

	private JPanel createControlPanel()
	{
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Canvas", new CanvasSizePanel(media));
		tabs.addTab("Add Frame", new FrameAdderPanel(media));
		tabs.addTab("Frame", new FrameCharacteristicsPanel(media));
		tabs.addTab("Templates", createTemplatesPanel());

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(tabs);
		return panel;
	}

	private JPanel createTemplatesPanel()
	{
		final JList list = loader.getList();
		final SaveTemplateAction saveAction = new SaveTemplateAction("Save", null, "Save the frames on the canvas over the selected template", null);
		saveAction.setMedia(media);
		// Save acts on the list's selected template.
		saveAction.setList(list);

		JButton newButton = new JButton("New...");
		newButton.setToolTipText("Save the frames on the canvas as a new template");
		newButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String name = JOptionPane.showInputDialog(TemplateCreationPanel.this, "Template name:", "New Template", JOptionPane.QUESTION_MESSAGE);
				// Cancel or an empty name saves nothing.
				if (name == null || name.trim().length() == 0)
					return;
				// The new name is put in the list and selected, and saved as Save saves the
				// selected template; a name already in the list is saved over.
				Template template = new Template(name.trim());
				DefaultListModel model = (DefaultListModel) list.getModel();
				// DefaultListModel.contains compares by equals, so the entry counts as present
				// only if a listed Template equals the new one.
				if (!model.contains(template))
					model.addElement(template);
				list.setSelectedValue(template, true);
				// Save reads the selection, so the new entry must be selected before this call;
				// the button's event is passed on as it is.
				saveAction.actionPerformed(e);
			}
		});

		final JButton saveButton = new JButton(saveAction);

		final JButton deleteButton = new JButton("Delete");
		deleteButton.setToolTipText("Delete the selected template");
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Delete is enabled only while an entry is selected, so a template is at hand
				// here.
				Template template = (Template) list.getSelectedValue();
				// A false result from the server leaves the list as it is and shows an error.
				try
				{
					// The entry leaves the list when the server's TemplateDeletedEvent arrives.
					if (!PrinterModelClient.getServerPrinterModel().removeImageTemplate(template))
						showError("The template '" + template.getName() + "' could not be deleted.");
				}
				catch (Exception ex)
				{
					// Both failures show the same message; only the exception is logged.
					WorkflowManager.LOGGER.error("Failed to delete the template " + template, ex);
					showError("The template '" + template.getName() + "' could not be deleted.");
				}
			}
		});

		// Save and Delete act on the selected template, so they are enabled only with a selection.
		saveButton.setEnabled(false);
		deleteButton.setEnabled(false);
		// The loader has its own listener on the same list for Load, so one selection enables all
		// three buttons.
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// -1 means nothing is selected.
				boolean selected = list.getSelectedIndex() != -1;
				saveButton.setEnabled(selected);
				deleteButton.setEnabled(selected);
			}
		});

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		buttons.add(Box.createHorizontalGlue());
		buttons.add(newButton);
		buttons.add(Box.createHorizontalStrut(5));
		buttons.add(saveButton);
		buttons.add(Box.createHorizontalStrut(5));
		buttons.add(deleteButton);
		buttons.add(Box.createHorizontalGlue());

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(loader);
		panel.add(buttons);
		return panel;
	}

	/**
	 * Dialogs are placed over this panel.
	 */
	private void showError(String message)
	{
		JOptionPane.showMessageDialog(this, message, "Template Error", JOptionPane.ERROR_MESSAGE);
	}
}
