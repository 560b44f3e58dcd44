package com.gardarix.itech.pt.gui.workman.printpreview;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.TilingCalculator;
import com.gardarix.itech.pt.gui.workman.TilingImageLabelControl;
import com.gardarix.itech.pt.gui.workman.TilingPreview;
import com.gardarix.itech.pt.gui.workman.action.TilingPrintAction;
import com.gardarix.itech.pt.io.job.Job;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class displays a PrintPreview dialog for tiling jobs. It displays a preview image while
 * providing a list of names of tile names that will be used to name the printed tiles.
 *
 * @see com.gardarix.itech.pt.gui.workman.action.TilingPrintAction
 *
 */
public class TilingPrintPreviewDialog extends AbstractPrintPreviewDialog {

	/**
	 * Constructor
	 * 
	 * @param jobDisplayComponent 
	 * 			The TilingPreview component which needs to be previewed
	 * @param printAction 
	 * 			The TilingPrintAction responsible for tiling the job and then printing it.
	 *  
	 * @throws Exception 
	 */
	public TilingPrintPreviewDialog(TilingPreview jobDisplayComponent, TilingPrintAction printAction) throws Exception {
		// The trailing true is passed through to the base dialog.
		super(jobDisplayComponent, printAction, true);
	}
	
	/* (non-Javadoc)
	 * @see com.gardarix.itech.pt.gui.workman.printpreview.AbstractPrintPreviewDialog#createDisplayPanel(javax.swing.JComponent)
	 */
	public JPanel createDisplayPanel(JComponent component) {
		JPanel previewAreaPanel = new JPanel();
		previewAreaPanel.setLayout(new BoxLayout(previewAreaPanel, BoxLayout.X_AXIS));
		// Works on a copy of the given preview, so resizing it here does not affect the job's own
		// display component.
		TilingPreview tilingPreview = new TilingPreview((TilingPreview)component);
		setTilingPreviewSize(tilingPreview);
		// Replaces the tilingPreview field with the copy, so later reads, such as
		// createPreviewsPanel, see the copy.
		updateJobDisplayComponent(tilingPreview);
		previewAreaPanel.add(tilingPreview);
		previewAreaPanel.add(Box.createHorizontalStrut(5));
		return previewAreaPanel;
	}
	
	/* (non-Javadoc)
	 * @see com.gardarix.itech.pt.gui.workman.printpreview.AbstractPrintPreviewDialog#createPreviewsPanel(com.gardarix.itech.pt.io.job.Job)
	 */
	public JPanel createPreviewsPanel(Job job) {
		TitledBorderPanel previewsPanel = new TitledBorderPanel("Tiles", true);
		String dupAssignedMatch = "?";
		// Shows "?" when no default match exists for the image's color space.
		String DEFAULT_MATCH = JobConfiguration.getDefaultMatch(Images.getColorSpace(this.tilingPreview.getImagePlates()));
		if (DEFAULT_MATCH != null) {
			dupAssignedMatch = DEFAULT_MATCH;
		}
		
		TilingCalculator calculator = tilingPreview.getTilingCalculator();
		// The row count is stored as tileCountX and the column count as tileCountY. In the name
		// "r{j}c{i}", j runs over rows and i over columns, so the list is ordered column by
		// column.
		int tileCountX = calculator.getRowCount();
		int tileCountY = calculator.getColumnCount();
		
		for (int i = 1; i <= tileCountY; i++) {
			for (int j = 1; j <= tileCountX; j++) {					
				// Every tile always shows the strip as "Off". The label state comes from a single
				// global flag and is not set per tile.
				LabelGroup labelGroup = new LabelGroup(4);
				labelGroup.addLabel("Tile Name:", new StringBuffer("r").append(j).append("c").append(i).toString(), "Tile Name");
				labelGroup.addLabel("Match Name:", dupAssignedMatch, "Assigned Match for this Tile");
				labelGroup.addLabel("Image Strip:", "Off", "Image Strip Status");
				labelGroup.addLabel("Image Label:", TilingImageLabelControl.isTilingImageLabelControlEnabled()? "On" : "Off", "Image Label Status");
				setPanelSize(labelGroup, new Dimension(320,90));
				previewsPanel.addLabelGroup(labelGroup);
				previewsPanel.addSeparator();
			}	
		}		
		return previewsPanel;
	}
	
	/* (non-Javadoc)
	 * @see com.gardarix.itech.pt.gui.workman.printpreview.AbstractPrintPreviewDialog#getJobConfiguration()
	 */
	public Job getJobConfiguration() throws Exception {
		return JobConfiguration.getJob();
	}
	
	/**
	 * Returns the preferences category as "Tiling".
	 */
	public String getPrefCategory() {
		return "Tiling";
	}
	
	/**
	 * Always returns false.
	 */
	public boolean isControlStripEnabled() throws Exception {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.gardarix.itech.pt.gui.workman.printpreview.AbstractPrintPreviewDialog#setJobDisplayComponent(javax.swing.JComponent)
	 */
	public JComponent setJobDisplayComponent(JComponent component) throws Exception {
		this.tilingPreview = (TilingPreview)component;
		return component;
	}

	/* (non-Javadoc)
	 * @see com.gardarix.itech.pt.gui.workman.printpreview.AbstractPrintPreviewDialog#setPrintAction(javax.swing.Action)
	 */
	public Action setPrintAction(Action action) throws Exception {
		// Throws ClassCastException unless the action is a TilingPrintAction.
		tilingPrintAction = (TilingPrintAction)action;
		tilingPrintAction.setOwnerDialog(this);		
		setPropertyManager(TilingPrintAction.MANAGER);
		return action;
	}
	
	/**
	 * Sets the max, min, and preferred size of the tiling preview.
	 * 
	 * @param tilingPreview
	 */
	public void setTilingPreviewSize(TilingPreview tilingPreview) {
		Dimension previewSize = null;
		int imageRotation = tilingPreview.getTilingCalculator().getImageRotation();
		// rotations other than 0 and 2 swap the preview's width and height
		if (imageRotation != 0 && imageRotation != 2) {
			previewSize = new Dimension(225, 300);
		}
		else {
			previewSize = new Dimension(300, 225);
		}
		tilingPreview.setMaximumSize(previewSize);
		tilingPreview.setMinimumSize(previewSize);
		tilingPreview.setPreferredSize(previewSize);
	}
	
	private void updateJobDisplayComponent(TilingPreview tilingPreview) {
		this.tilingPreview = tilingPreview;
	}

	private TilingPrintAction tilingPrintAction;
	private TilingPreview tilingPreview;
}
