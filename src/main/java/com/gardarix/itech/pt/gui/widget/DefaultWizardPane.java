/*
 * Wizard page that stacks an optional bold title and an optional description above a body built by
 * createLayout. Subclasses override createLayout; the base version returns an empty horizontal
 * box. createLayout is called from the constructor, so an override runs before the subclass's own
 * fields are initialised.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class DefaultWizardPane extends WizardPane {

	private MultiLineLabel titleLabel;

	public DefaultWizardPane(Wizard owner) {
		this(owner, null);
	}

	public DefaultWizardPane(Wizard owner, String title) {
		this(owner, title, null);
	}

	public DefaultWizardPane(Wizard owner, String title, String descrip) {
		super(owner);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createBaseLayout(title, descrip));
		add(BoxUtil.alignLeft(createLayout(), 30));
	}

	private Box createBaseLayout(String title, String descrip) {
		Box b = new Box(BoxLayout.Y_AXIS);
		// With a null or empty title no label is created, and titleLabel stays null for getTitle
		// and setTitle.
		if (title != null && title.length() > 0) {
			titleLabel = new MultiLineLabel(title);
			titleLabel.setFont(getFont().deriveFont(Font.BOLD, 14f));
			b.add(BoxUtil.alignLeft(titleLabel, 5));
			b.add(Box.createVerticalStrut(5));
		}
		if (descrip != null && descrip.length() > 0) {
			b.add(BoxUtil.alignLeft(new MultiLineLabel(descrip), 30));
			b.add(Box.createVerticalStrut(5));
		}
		return b;
	}

	protected Box createLayout() {
		return new Box(BoxLayout.X_AXIS);
	}

	public void exitWizard() {
		getOwner().dispose();
	}

	public String getTitle() {
		return titleLabel.getLabelText();
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	
}
