/*
 * Shows a dialog that plots a vector of EagleCertification records as a delta-E graph, with a
 * details panel and an OK button beneath it. The graph reports focus events. Focusing a point
 * fills the details from the record at that point's x value, while focusing a whole curve or
 * losing focus clears them. The constructor stores the vector before createLayout runs because the
 * graph is built from it. createDetailsLayout creates the labels and list that updateDetails and
 * clearDetails write to.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveFocusListener;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EagleCertificationDialog extends JDialog {
	private EagleCertificationGraph graph;
	private JLabel jobNameLabel;
	private JLabel jobTypeLabel;
	private JLabel printDateLabel;
	private JLabel deltaLabel;
	private JLabel statusLabel;
	private JList rulesList;
	/**
	 * The graph is built from this same vector, and updateDetails looks records up by the point x
	 * values. The vector must therefore stay in the order the graph was built from.
	 */
	private Vector eagleCerts;

	public EagleCertificationDialog(JFrame pFrame, String pTitle, boolean pModal, Vector pEagleCerts) {
		super(pFrame, pTitle, pModal);
		eagleCerts = pEagleCerts;

		getContentPane().add(createLayout());
		setSize(700, 675);
		setLocationRelativeTo(pFrame);
	}

	private void clearDetails() {
		jobNameLabel.setText("");
		jobTypeLabel.setText("");
		printDateLabel.setText("");
		deltaLabel.setText("");
		statusLabel.setText("");
		// Passing an empty array empties the rules list, so no annotation lines from the previous
		// point remain.
		rulesList.setListData(new String[0]);
	}

	public Box createButtonLayout() {
		AbstractButton okButton = new JButton("OK");
		DefaultSizes.setButtonSize(okButton);
		okButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent pEvent) {
				dispose();
			}
		});
		// OK only disposes the dialog; nothing is returned to the caller.
		return BoxUtil.alignRight(okButton);
	}

	private JPanel createDetailsLayout() {
		jobNameLabel = new JLabel();
		Box jobName = BoxUtil.alignLeft(new JComponent[]{createLabel("Job Name:"), jobNameLabel}, 0, 5);

		jobTypeLabel = new JLabel();
		Box jobType = BoxUtil.alignLeft(new JComponent[]{createLabel("Job Type:"), jobTypeLabel}, 0, 5);

		printDateLabel = new JLabel();
		Box printDate = BoxUtil.alignLeft(new JComponent[]{createLabel("Print Date:"), printDateLabel}, 0, 5);

		deltaLabel = new JLabel();
		Box deltaE = BoxUtil.alignLeft(new JComponent[]{createLabel("Average \u2206E:"), deltaLabel}, 0, 5);

		statusLabel = new JLabel();
		Box status = BoxUtil.alignLeft(new JComponent[]{createLabel("Result:"), statusLabel}, 0, 5);

		Box generalDetails = BoxUtil.alignTop(new JComponent[]{jobName, jobType, printDate, deltaE, status}, 0, 5);

		rulesList = new JList();
		rulesList.setVisibleRowCount(12);
		// Giving the list the label background makes it blend with the general details column
		// beside it.
		rulesList.setBackground(statusLabel.getBackground());

		JPanel details = new JPanel(new GridLayout(1, 2));
		details.add(generalDetails);
		details.add(rulesList);
		details.setBorder(BorderFactory.createTitledBorder("Job Details"));

		return details;
	}

	private JLabel createLabel(String pText) {
		JLabel label = new JLabel(pText);
		DefaultSizes.setLabelSize(label, 75);
		return label;
	}

	public Box createLayout() {
		SmoothCurveAxis xAxis = new SmoothCurveAxis(0, 50, 0, 50, 10);
		SmoothCurveAxis yAxis = new SmoothCurveAxis(0, 2.5, 0, 0.5, 0.5);
		yAxis.setText("Average Delta-E");
		graph = new EagleCertificationGraph(xAxis, yAxis);
		graph.setEagleCertifications(eagleCerts);
		graph.setBackground(Color.WHITE);
		graph.setGridColor(Color.GRAY);
		graph.setPreferredSize(new Dimension(650, 450));
		graph.setBorder(BorderFactory.createLoweredBevelBorder());
		JScrollPane scrollPane = new JScrollPane(
			graph,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		graph.addFocusListener(new SmoothCurveFocusListener() {
			public void focusGained(SmoothCurve pCurve) {
				clearDetails();
			}
			public void focusGained(SmoothCurve pCurve, SmoothCurvePoint pPoint) {
				// The graph counts every record, including skipped ones, when assigning x, so the
				// point's x truncated to int is the record's index in eagleCerts.
				updateDetails((int) pPoint.getX());
			}
			public void focusLost() {
				clearDetails();
			}
		});
		return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[]{scrollPane, createDetailsLayout(), createButtonLayout()}, 0, 5), 10);
	}

	private void updateDetails(int pIndex) {
		// A negative x is ignored, leaving the details as they were.
		if (pIndex >= 0) {
			EagleCertification eagleCert = (EagleCertification) eagleCerts.get(pIndex);
			// A missing print date defaults to 0 and is shown as "Unknown". Otherwise the stored
			// seconds are multiplied by 1000 for Date's milliseconds; for example, 1,000,000 s
			// becomes 1,000,000,000 ms. Holding the value in a long keeps that product from
			// overflowing int.
			long printDate = eagleCert.getPrintDate(new Integer(0));
			String printDateText = printDate == 0 ? "Unknown" : PtFormatter.formatDateTime(new Date(printDate * 1000));
			printDateLabel.setText(printDateText);
			jobNameLabel.setText(eagleCert.getJobName(""));
			jobTypeLabel.setText(eagleCert.getJobType(""));
			deltaLabel.setText(PtFormatter.formatDouble(eagleCert.getAverageDeltaE(new Double(0))));
			statusLabel.setText(eagleCert.getCertificationPassed(Boolean.FALSE) ? "Passed" : "Failed");
			// The annotation is split on ':' so each rule becomes one list row. An empty
			// annotation gives a single empty row.
			rulesList.setListData(eagleCert.getAnnotation("").split(":"));
		}
	}
}
