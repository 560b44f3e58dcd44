/*
 * Lays out the tiling screen: a toolbar on top and, below it, a split pane with the padded preview
 * on the left and a TilingControlPanel on the right. The toolbar and the control panel are given
 * the same TilingPreview.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;

class TilingPanel extends JPanel
{
	private TilingPreview tilingPreview;
	
	public TilingPanel(TilingPreview tilingPreview)
	{
		super();
		this.tilingPreview= tilingPreview;
		setLayout(new BorderLayout());		
		add(new TilingToolBar(this.tilingPreview), BorderLayout.NORTH);
		add(createMediaSplitPane(), BorderLayout.CENTER);
	}
	
	private JPanel createLayout()
	{
		final JPanel panel= new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		
		panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// Puts a 10 pixel padding around the preview inside a single-cell grid, so the preview
		// fills the bevelled frame.
		panel.add(BoxUtil.createPadding(tilingPreview, 10));

		return panel;
	}

	private JSplitPane createMediaSplitPane()
	{
		final JPanel preview= createLayout();
		final JSplitPane splitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, preview, new TilingControlPanel(tilingPreview) );		
		// A resize weight of 1 gives all extra width to the preview, so the controls keep their
		// size when the window grows.
		splitPane.setResizeWeight(1);
		splitPane.setOneTouchExpandable(true);
		return splitPane;
	}
}
