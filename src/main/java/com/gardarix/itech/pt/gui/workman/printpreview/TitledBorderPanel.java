package com.gardarix.itech.pt.gui.workman.printpreview;

import com.gardarix.itech.pt.gui.util.Colors;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

/**
 * This is a reuseable class that contains a panel which has contents that can be scrolled up/down
 * if scrollable flag is set true in the constructor. Otherwise, the contained panel is not
 * scrollable. This panel has a colored border which has a title.
 *
 */
public class TitledBorderPanel extends JPanel {

	/**
	 * Constructor
	 * @param borderTitle The Titles for the border to be displayed.
	 * @param scrollable Flag to signify whether the contentPanel (where all the labelgroups and separators are stored)
	 * 					 is scrollable or not.
	 */
	public TitledBorderPanel(String borderTitle, boolean scrollable) {

		// Must be set before createScrollPane is called, although the value is also passed
		// directly to it.
		this.scrollable = scrollable;

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
                contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

                // The content panel is wrapped before any groups are added, so later calls to
                // addLabelGroup appear inside the scroll pane.
                JScrollPane scrollPane = (JScrollPane)createScrollPane(this.scrollable);
                this.add(scrollPane);

		// The 25 pixel top edge of the matte border leaves room for the white centered title; the
		// other sides are 1 pixel.
		MatteBorder mb = new MatteBorder(25, 1, 1, 1, Colors.DUPONT_RED);
                TitledBorder tb = new TitledBorder(mb, borderTitle, TitledBorder.CENTER, TitledBorder.TOP);
                tb.setTitleColor(Color.WHITE);
                setBorder(tb);
	}

	/**
	 * Adds a labelGroup to the contentPanel of this object.
	 * @param labelGroup The LabelGroup to be added.
	 */
	public void addLabelGroup(LabelGroup labelGroup) {
		contentPanel.add(labelGroup);
	}

	/**
	 * Adds a separator to the contentPanel.
	 */
	public void addSeparator() {
		contentPanel.add(Box.createVerticalStrut(5));
	}

	private JComponent createScrollPane(boolean scrollable) {
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(contentPanel);

                scrollPane.setBorder(null);
		// There is never a horizontal scroll bar. When scrollable is false, the vertical one is
		// removed as well, and content that does not fit is cut off.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                if(scrollable == false) {
                   scrollPane.setAutoscrolls(false);
                   scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                }
                return scrollPane;
	}

        /**
         * This field is initialized before the constructor body runs, so it already exists when
         * the constructor sets its layout and wraps it.
         */
        private JPanel contentPanel = new JPanel();
	private boolean scrollable = false;
}
