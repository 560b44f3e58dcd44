/*
 * Lets the user pick a 10 or 100 patch tone curve for a spot color, shows a preview of the
 * matching chart image, and can show a print button. The chosen image depends on both the combo
 * selection and the spot color's lightness, so setSpotColor and the combo listener both end in
 * updatePreview. createLayout must run before addPrintAction, setToneCurveDescription or
 * updatePreview, because it creates the widgets they use.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.ImagePreviewPanel;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class PrintSpotColorPane extends DefaultWizardPane {
	private JComboBox toneCurveCombo;
	private JButton printButton;
	private ImagePreviewPanel tablePreview;
	private double lightness;
	private SpotColor spotColor;

	public PrintSpotColorPane(Wizard wizard, String title, String description) {
		super(wizard, title, description);
		// Starts at L 100, so the light trace images are chosen until setSpotColor supplies a
		// color.
		lightness = 100;
	}
	
	public void addPrintAction(AbstractAction action) {
		printButton.addActionListener(action);
		// The button stays hidden until at least one action is attached.
		printButton.setVisible(printButton.getActionListeners().length > 0);
	}

	protected Box createLayout() {
		tablePreview = new ImagePreviewPanel();
		tablePreview.setMinimumSize(new Dimension(250, 250));
		tablePreview.setPreferredSize(new Dimension(250, 250));
		Box previewBox = BoxUtil.alignLeft(tablePreview);

		toneCurveCombo = new JComboBox(new String[] {"10 Patch Tone Curve", "100 Patch Tone Curve"});
		toneCurveCombo.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				updatePreview();
			}
		});
		DefaultSizes.setComboSize(toneCurveCombo);
		
		// build the print button
		printButton = new JButton("Print...");
		printButton.setVisible(false);
		DefaultSizes.setButtonSize(printButton);

		Box controlsBox = BoxUtil.alignLeft(new JComponent[] {toneCurveCombo, printButton}, 0, 5);

		// JComboBox fires its action listener on this call, so the preview is filled once here;
		// tablePreview is created above so that it already exists at this point.
		toneCurveCombo.setSelectedIndex(0);

		return BoxUtil.alignTop(new JComponent[] {controlsBox, previewBox}, 0, 5);
	}

	public String getToneCurveDescription() {
		return (String)toneCurveCombo.getSelectedItem();
	}
	
	public String getToneCurveImage() {
		return toneCurveCombo.getSelectedIndex() == 0 ?
				getToneCurveImage(10) :
				getToneCurveImage(100);
	}

	private String getToneCurveImage(int size) {
		// An L at or below 50 counts as dark: a color with L 35 and the 100 patch curve gives
		// SpotTraceDark100.tif.
		if (lightness <= 50.0) {
			return size == 10 ? "SpotTraceDark10.tif" : "SpotTraceDark100.tif";
		} else {
			return size == 10 ? "SpotTraceLight10.tif" : "SpotTraceLight100.tif";
		}
	}
	public void setSpotColor(SpotColor spotColor) {
		this.spotColor = spotColor;
		// L is read from the color's Lab value at 100 percent, and clearing the color resets it to
		// the light default.
		lightness = this.spotColor != null ? this.spotColor.getLab(100).getL() : 100.0;
		updatePreview();
	}

	public void setToneCurveDescription(String description) {
		toneCurveCombo.setSelectedItem(description);
	}

	public void updatePreview() {
		String image = getToneCurveImage();
		// The preview name is the chart name plus a suffix, for example
		// SpotTraceLight10.tifplate4.jpg in the previews folder.
		String imagePreview = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath + "/previews",
			image + "plate4.jpg");
		tablePreview.setImagePath(imagePreview);
	}
}
