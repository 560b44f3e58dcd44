/*
 * Builds a preferences window with a toolbar of four 75x75 buttons (Canvas, Previews, Tiling,
 * Advanced) above a CardLayout panel that holds one page per button. Each button's action shows
 * its card by name and swaps its own icon to the pressed image. updatePreviousButton then restores
 * the up icon of the button pressed before, so one toolbar button looks pressed at a time. The
 * Media objects and tiling preview given to the constructor are only passed on to the page panels.
 * Canvas starts out both shown and marked as pressed.
 */
package com.gardarix.itech.pt.gui.workman.pref;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.TilingPreview;
import com.gardarix.itech.pt.util.Icon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class WorkflowManagerPreferences extends JPanel {
    private Media media;
    private Media templateMedia;
    private TilingPreview tilingPreview;
    
    JPanel contentPanel;
    /**
     * Created in the constructor before createLayout, because both the content panel and the
     * button listeners use it.
     */
    CardLayout cardLayout;

    /**
     * Button whose pressed icon is shown, paired with upIconString, the path of its up icon to put
     * back when another button takes over. Null until createCanvasButton registers Canvas.
     */
    private JButton currentlyPressedButton;
    private String upIconString;
    
    /**
     * Each name labels a button and also keys its card in contentPanel, so the two must match for
     * a button to reach its page.
     */
    private static final String CANVAS = "Canvas";
    private static final String PREVIEWS = "Previews";
    private static final String TILING = "Tiling";
    private static final String ADVANCED = "Advanced";
    

    public WorkflowManagerPreferences(Media media, Media templateMedia, TilingPreview tilingPreview) {
	super();

	this.media = media;
	this.templateMedia = templateMedia;
	this.tilingPreview = tilingPreview;
	cardLayout = new CardLayout();
	
	createLayout();
    }    

    private JButton createAdvancedButton() {
	final JButton b = createButton(ADVANCED, Icon.getIcon("26/btn_advancedPrefs.png"));
	b.setPressedIcon(Icon.getIcon("26/pressed/btn_advancedPrefs.png"));

	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		cardLayout.show(contentPanel, ADVANCED);
		b.setIcon(Icon.getIcon("26/pressed/btn_advancedPrefs.png"));
		
		updatePreviousButton(b, "26/btn_advancedPrefs.png");
	    }
	});

	return b;
    }

    private JPanel createAdvancedPanel() {
	JPanel c = new JPanel();
	c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));

	AdvancedPreferences p = new AdvancedPreferences();
	c.add(p);

	return c;
    }
    
    private JButton createButton(String name, ImageIcon i) {
	JButton b = new JButton(name, i);
	b.setVerticalTextPosition(SwingConstants.BOTTOM);
	b.setHorizontalTextPosition(SwingConstants.CENTER);
	setButtonSize(b);
	b.setBorderPainted(false);
	b.setFocusPainted(false);
	b.setContentAreaFilled(false);

	return b;
    }

    private JButton createCanvasButton() {
	// Unlike the other buttons, Canvas is created with its pressed icon, because its card is the
	// one shown first.
	final JButton b = createButton(CANVAS, Icon.getIcon("26/pressed/btn_canvasPrefs.png"));

	b.setPressedIcon(Icon.getIcon("26/pressed/btn_canvasPrefs.png"));
	
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		cardLayout.show(contentPanel, CANVAS);
		b.setIcon(Icon.getIcon("26/pressed/btn_canvasPrefs.png"));
		
		updatePreviousButton(b, "26/btn_canvasPrefs.png");
	    }
	});
	
	// Registers Canvas as the pressed button at build time, so the first click on another button
	// restores Canvas to its up icon.
	updatePreviousButton(b, "26/btn_canvasPrefs.png");

	return b;
    }

    private JPanel createCanvasPanel() {
	JPanel c = new JPanel();
	c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));

	// Canvas is the only page that receives templateMedia; Previews gets just media.
	CanvasPreferences p = new CanvasPreferences(media, templateMedia);
	c.add(p);

	return c;
    }

    private JPanel createContentPanel() {
	JPanel canvasPanel = createCanvasPanel();
	JPanel previewsPanel = createPreviewsPanel();
	JPanel tilingPanel = createTilingPanel();
	JPanel advancedPanel = createAdvancedPanel();
	
	contentPanel = new JPanel(cardLayout);
	contentPanel.add(canvasPanel, CANVAS);
	contentPanel.add(previewsPanel, PREVIEWS);
	contentPanel.add(tilingPanel, TILING);
	contentPanel.add(advancedPanel, ADVANCED);
	
	cardLayout.addLayoutComponent(canvasPanel, CANVAS);
	cardLayout.addLayoutComponent(previewsPanel, PREVIEWS);
	cardLayout.addLayoutComponent(tilingPanel, TILING);
	cardLayout.addLayoutComponent(advancedPanel, ADVANCED);
	
	// Matches the Canvas button, which was created in its pressed state.
	cardLayout.show(contentPanel, CANVAS);
	
	return contentPanel;
    }

    private void createLayout() {
	setLayout(new BorderLayout());
	// The toolbar is built before contentPanel exists. This works because the button listeners
	// only read contentPanel when they are clicked.
	add(createToolBar(), BorderLayout.NORTH);
	add(createContentPanel(), BorderLayout.CENTER);
    }

    private JButton createPreviewsButton() {
	final JButton b = createButton(PREVIEWS, Icon.getIcon("26/btn_previewsPrefs.png"));
	b.setPressedIcon(Icon.getIcon("26/pressed/btn_previewsPrefs.png"));

	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		cardLayout.show(contentPanel, PREVIEWS);
		b.setIcon(Icon.getIcon("26/pressed/btn_previewsPrefs.png"));
		
		updatePreviousButton(b, "26/btn_previewsPrefs.png");
	    }
	});

	return b;
    }

    private JPanel createPreviewsPanel() {
	JPanel c = new JPanel();
	c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));

	PreviewsPreferences p = new PreviewsPreferences(media);
	c.add(p);

	return c;
    }

    private JButton createTilingButton() {
	final JButton b = createButton(TILING, Icon.getIcon("26/btn_tilingPrefs.png"));
	b.setPressedIcon(Icon.getIcon("26/pressed/btn_tilingPrefs.png"));

	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		cardLayout.show(contentPanel, TILING);
		b.setIcon(Icon.getIcon("26/pressed/btn_tilingPrefs.png"));
		
		updatePreviousButton(b, "26/btn_tilingPrefs.png");
	    }
	});

	return b;
    }

    private JPanel createTilingPanel() {
	JPanel c = new JPanel();
	c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));

	TilingPreferences p = new TilingPreferences(tilingPreview);
	c.add(p);

	return c;
    }

    private JToolBar createToolBar() {
	JToolBar b = new JToolBar("Preferences");
	b.add(createCanvasButton());
	b.add(createPreviewsButton());
	b.add(createTilingButton());
	b.add(createAdvancedButton());

	return b;
    }

    private void setButtonSize(JButton b) {
	Dimension d = new Dimension(75, 75);
	b.setPreferredSize(d);
	b.setMaximumSize(d);
	b.setMinimumSize(d);
    }
    
    // Restores the up icon of the previously pressed button and remembers the new one.
    final void updatePreviousButton(JButton newButton, String upIcon) {
	// Clicking the already-pressed button again returns here, so the pressed icon its listener
	// just set stays in place. Example: with Canvas current, clicking Tiling gives Tiling the
	// pressed image, then Canvas gets 26/btn_canvasPrefs.png back, and Tiling plus its up path are
	// stored.
	if (newButton == currentlyPressedButton) { return; }
	
	if (currentlyPressedButton != null) {
	    currentlyPressedButton.setIcon(Icon.getIcon(upIconString));
	}
	
	currentlyPressedButton = newButton;
	upIconString = upIcon;
    }
}
