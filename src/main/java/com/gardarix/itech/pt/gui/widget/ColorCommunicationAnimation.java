/*
 * Plays a fixed sequence of fading and scaling text messages in a 400x100 white panel. The
 * constructor first builds two transparent labels that overlap, then builds the animation that
 * writes into them, and finally starts an animator at 30 frames per second. The labels must exist
 * before createAnimation runs, because every text animation is bound to them when it is created.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.Colors;
import com.jgoodies.animation.Animation;
import com.jgoodies.animation.Animations;
import com.jgoodies.animation.Animator;
import com.jgoodies.animation.animations.BasicTextAnimation;
import com.jgoodies.animation.animations.BasicTextAnimations;
import com.jgoodies.animation.components.BasicTextLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;

class ColorCommunicationAnimation extends JPanel
{

	/**
	 * Both labels share the same bounds. The single-label animations write only to label1, and the
	 * two-label animations are given both labels.
	 */
	private BasicTextLabel label1, label2;

	private Animation animation;

	/**
	 * The same size is used as the preferred, minimum and maximum size, so layouts cannot stretch
	 * or shrink the panel.
	 */
	private static final Dimension PANEL_SIZE = new Dimension(400, 100);

	public ColorCommunicationAnimation()
	{
		createLayout();
		animation = createAnimation();
		// The animator is not kept in a field, so the animation runs from construction onward and
		// cannot be stopped through this class.
		new Animator(animation, 30).start();
	}

	private Animation createAnimation()
	{
		BasicTextAnimation welcome = BasicTextAnimation.defaultFade(label1, 2500L, "Welcome To",
				Colors.DUPONT_RED);
		BasicTextAnimation dupontsAnim = BasicTextAnimation.defaultFade(label1, 3000L, "Dupont's",
				Colors.DUPONT_RED);
		BasicTextAnimation colorCommunication = BasicTextAnimation.defaultFade(label1, 3000L,
				"Color Communication", Colors.DUPONT_RED);
		// The text is split at the pipe characters into separate pieces that are shown across the
		// two labels.
		Animation youveGotColor = BasicTextAnimations.defaultFade(label1, label2, 1000L, -100L,
				"You've|got|color|under|control.", Colors.DUPONT_RED);
		BasicTextAnimation dupont = BasicTextAnimation.defaultFade(label1, 3000L, "Dupont.",
				Colors.DUPONT_RED);
		Animation miracles = BasicTextAnimations.defaultScale(label1, label2, 3000L, 500L,
				"The Miracles of Science.", Colors.DUPONT_RED);
		// The seven pauses add up to 7.5 seconds (six of 1000 ms plus one of 1500 ms). The four
		// single-label fades add up to 11.5 seconds (2500 + 3000 + 3000 + 3000). The time taken by
		// the two composite animations comes on top of that.
		Animation welcomeDupont = Animations.sequential(new Animation[] { Animations.pause(1000L), welcome, Animations
				.pause(1000L), dupontsAnim, Animations.pause(1000L), colorCommunication, Animations
				.pause(1000L), youveGotColor, Animations.pause(1000L), dupont, Animations.pause(1000L),
				miracles, Animations.pause(1500L) });
		return welcomeDupont;
	}

	private void createLayout()
	{
		setBackground(Color.WHITE);

		// Panel Size
		setPreferredSize(PANEL_SIZE);
		setMaximumSize(PANEL_SIZE);
		setMinimumSize(PANEL_SIZE);

		// Create label's with correct font's
		Font f = new Font("Tahoma", Font.BOLD, 18);
		label1 = new BasicTextLabel(" ");
		label1.setFont(f);
		label1.setBounds(25, 0, 350, 100);
		label1.setOpaque(false);
		label2 = new BasicTextLabel(" ");
		label2.setFont(f);
		label2.setBounds(25, 0, 350, 100);
		label2.setOpaque(false);

		// A null layout is required because the labels are positioned with setBounds. Both labels
		// are added at the same spot, so their texts draw over each other.
		setLayout(null);
		add(label1);
		add(label2);
	}

}
