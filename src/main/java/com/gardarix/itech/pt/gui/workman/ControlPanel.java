/*
 * Builds the main tabbed control area. It holds eight tabs in this order: Canvas, Job Options,
 * Frame, Image, Flood, Layers, Templates and Drafts. Every tab is built once, in the constructor.
 * All tabs except Flood get the same Media passed to the constructor. Each tab's content sits in
 * its own horizontal BoxLayout panel, except Templates, which is added directly.
 */
package com.gardarix.itech.pt.gui.workman;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ControlPanel extends JPanel
{
	/**
	 * Shared model handed unchanged to each tab that needs it.
	 */
	private Media media;
		
	private static final String IMAGE_CHARACTERISTICS = "Image";
	private static final String FRAME_CHARACTERISTICS = "Frame";
	private static final String TEMPLATES = "Templates";
	private static final String LAYERING = "Layers";
	private static final String CANVAS = "Canvas";
	private static final String JOB_OPTIONS = "Job Options";
	private static final String DRAFTS = "Drafts";
	private static final String FLOOD_OPTIONS = "Flood";
	
	public ControlPanel(Media media)
	{
		this.media = media;
		
		createLayout();
	}
	
	private JPanel createCanvasPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new CanvasSizePanel(media));
		
		return panel;
	}
	
	private JPanel createDraftsPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new DraftsLoader(media));
		
		return panel;
	}
	
	private JPanel createFloodPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new FloodAttributesPanel());
		
		return panel;
	}
	
	private JPanel createFrameCharacteristicsPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new FrameCharacteristicsPanel(media));
		
		return panel;
	}
	
	private JPanel createImageCharacteristicsPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new ImageCharacteristicsPanel(media));
		
		return panel;
	}
	
	private JPanel createJobOptionsPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JobOptionsPanel(media));
		
		return panel;
	}
	
	private JPanel createLayeringPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new ImageLayeringPanel(media));
		
		return panel;
	}
	
	private void createLayout()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(createTabbedPane());
	}
	
	/**
	 * The order of addTab calls sets the tab order shown to the user.
	 */
	private JTabbedPane createTabbedPane()
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		
		tabbedPane.addTab(CANVAS, null, createCanvasPanel());
		tabbedPane.addTab(JOB_OPTIONS, null, createJobOptionsPanel());
		tabbedPane.addTab(FRAME_CHARACTERISTICS, null, createFrameCharacteristicsPanel());
		tabbedPane.addTab(IMAGE_CHARACTERISTICS, null, createImageCharacteristicsPanel());
		tabbedPane.addTab(FLOOD_OPTIONS, null, createFloodPanel());
		tabbedPane.addTab(LAYERING, null, createLayeringPanel());

		// Templates loads before Drafts
		tabbedPane.addTab(TEMPLATES, null, createTemplatesPanel());
		tabbedPane.addTab(DRAFTS, null, createDraftsPanel());
		
		return tabbedPane;
	}
	
	/**
	 * The loader is itself a JPanel, so it is used as the tab content without a wrapper.
	 */
	private JPanel createTemplatesPanel()
	{
		return new TemplateLoader(media);
	}
}
