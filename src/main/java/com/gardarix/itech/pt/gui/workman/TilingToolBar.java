/*
 * Builds a toolbar of icon buttons that all act on one shared TilingPreview. Each button gets a
 * normal and a pressed icon and the same flat painting style. Print opens a preview dialog only
 * when the preview holds an image name. Clear resets the preview's image and source, then notifies
 * the tiling calculator's observers. Errors while opening the print or history dialogs are logged
 * instead of propagated.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.action.TilingPrintAction;
import com.gardarix.itech.pt.gui.workman.printpreview.TilingPrintPreviewDialog;
import com.gardarix.itech.pt.util.Icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

class TilingToolBar extends JToolBar {

	private TilingPreview tilingPreview;
	
	/**
	 * Constructs TilingToolBar.
	 * 
	 * @param tilingPreview the tiling preview object.
	 */
	public TilingToolBar(TilingPreview tilingPreview) {
		super("Tiling Toolbar");
		
		this.tilingPreview = tilingPreview;

		// The call order fixes the left-to-right order of the buttons, so reordering these calls
		// rearranges the toolbar.
		addPrintButton();	
		addAddFromImagePoolButton();
		addHistoryButton();
		addClearButton();
	}
	
	/**
	 * Adds the add from imagePool button.
	 */
	private void addAddFromImagePoolButton() {
		JButton btn = new JButton(Icon.getIcon("26/btn_addImgPool.png"));
		btn.setPressedIcon(Icon.getIcon("26/pressed/btn_addImgPool.png"));
		setPaintingStyle(btn);
		btn.setToolTipText("Set from Image Pool");
		btn.addActionListener(new AddTilingPreviewActionListener(tilingPreview));
		
		add(btn);
	}
	
	/**
	 * Adds the clear button.
	 */
	private void addClearButton() {
		JButton btn = new JButton(Icon.getIcon("26/btn_clearFrames.png"));
		btn.setPressedIcon(Icon.getIcon("26/pressed/btn_clearFrames.png"));
		setPaintingStyle(btn);
		btn.setToolTipText("Delete the image preview.");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Resets the image with an empty Size2D and the values 0, 1.0, 1.0. The observers
				// are told only after both the image and its source are cleared, so they see the
				// final empty state.
				tilingPreview.setImage(null, null, new Size2D(), 0, 1.0, 1.0);
				tilingPreview.setImageSource(null);
				tilingPreview.getTilingCalculator().notifyTilingCalculatorObservers();
			}
		});
		add(btn);
	}
	
	/**
	 * Adds the history button.
	 */
	private void addHistoryButton() {
		JButton btn = new JButton(Icon.getIcon("26/btn_history.png"));
		btn.setPressedIcon(Icon.getIcon("26/pressed/btn_history.png"));
		setPaintingStyle(btn);
		btn.setToolTipText("History...");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The manager is created but no reference to it is kept. Any exception is
					// logged as fatal and the user sees no message.
					new TilingHistoryManager(
							WorkflowManager.getWorkflowManager(),
							tilingPreview);
				} catch (Exception ex) {
					WorkflowManager.LOGGER.fatal(
						"Failed to open history manager for tiling", ex);
				}
			}
		});
		add(btn);
	}
	
	/**
	 * Adds the print button.
	 */
	private void addPrintButton() {
		JButton btn = new JButton(Icon.getIcon("26/btn_print.png"));
		btn.setPressedIcon(Icon.getIcon("26/pressed/btn_print.png"));
		setPaintingStyle(btn);
		btn.setToolTipText("Print");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With a null preview or no image name the click does nothing.
				if (tilingPreview != null && tilingPreview.getImageName() != null) {
					try {
						createTilingPrintPreviewDialog();
					} catch (Exception ex) {
						WorkflowManager.LOGGER.fatal(
							"Failed to open print preview for tiling", ex);
					}
				}
			}
		});
		add(btn);
	}
	
	private void createTilingPrintPreviewDialog() throws Exception {
		
		// The action receives the preview before the dialog is built around it. The dialog
		// reference is not kept.
		TilingPrintAction action = new TilingPrintAction("Print", null, "Process and print the job.", null);
		action.setTilingPreview(tilingPreview);	
		new TilingPrintPreviewDialog(tilingPreview, action);
	}
	
	/**
	 * Sets the button painting style.
	 */
	private void setPaintingStyle(JButton btn) {
		// Turns off the border, focus ring and background fill so only the icon shows. The text
		// positions only matter if a button gets text.
		btn.setBorderPainted(false);
		btn.setFocusPainted(false);
		btn.setContentAreaFilled(false);
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);
	}	
}
