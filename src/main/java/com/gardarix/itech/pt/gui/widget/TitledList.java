/*
 * Puts a JList in a scroll pane inside a vertical panel with a centered title border; callers
 * reach the list through getList.
 */
package com.gardarix.itech.pt.gui.widget;

import java.awt.Dimension;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class TitledList
	extends JPanel
{
	private JList list;

	public TitledList(String title)
	{
		// Without a model, the list gets an empty DefaultListModel, which accepts added items.
		this(title, new DefaultListModel());
	}

	public TitledList(String title, AbstractListModel model)
	{
		list = new JList(model);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setPreferredSize(new Dimension(200, 300));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		setMinimumSize(new Dimension(100, 100));
		// The empty border pads top, left and right by 5 pixels and leaves the bottom at 0.
		TitledBorder tb = new TitledBorder(new EmptyBorder(5, 5, 0, 5), title);
		tb.setTitleJustification(TitledBorder.CENTER);
		setBorder(tb);
		add(new JScrollPane(list));
	}

	public JList getList()
	{
		return list;
	}
}
