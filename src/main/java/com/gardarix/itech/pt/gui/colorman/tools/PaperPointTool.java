/*
 * A modal dialog for viewing and editing the paper (white) point of a color match. The edit is
 * either a Lab edit applied before the match or a CMYK edit applied after it. The unedited values
 * come from the server color utility at construction, and loadPaperPoint restores any saved edit
 * into the entries and combos. Every edit or combo change calls update, which recomputes the
 * adjusted Lab and CMYK fields and repaints the preview from the adjusted CMYK through the printer
 * profile. While the pre-match stage is chosen and a spectro is connected, a background thread
 * feeds readings into the Lab edit fields, and Save sends a PaperPoint built from the current UI
 * state back to the server.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.PaperPoint;
import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.SamplePaperWizard;
import com.gardarix.itech.pt.gui.device.ConfigSpectroPanel;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.color.CMYKPointEntry;
import com.gardarix.itech.pt.gui.widget.color.LabPointEntry;
import com.gardarix.itech.pt.io.Clb;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PaperPointTool
	extends JDialog
{

	JTabbedPane						tabbedPane;
	ConfigSpectroPanel				spectroPanel;
	/**
	 * Written on the event thread by startReadLoop and stopReadLoop and read by the reader
	 * thread's loop condition, hence volatile; clearing it lets the loop end after its current
	 * reading.
	 */
	volatile boolean				readActive;
	/**
	 * Index 0 is no edit, 1 a pre-match Lab edit and 2 a post-match CMYK edit; the same indexes
	 * name the edit cards and select the branches in update, getPaperPoint and the read loop.
	 */
	JComboBox						stageCombo;
	/**
	 * The selected index plus one is the edit type stored in PaperPoint: 1 for an override, 2 for
	 * an offset.
	 */
	JComboBox						labTypeCombo;
	JComboBox						cmykTypeCombo;
	private PaperPreview			preview;

	// white point in
	LabPointEntry					inLabEntry;
	// white point out
	private LabPointEntry			outLabEntry;
	// white point override
	LabPointEntry					labOverrideEntry;
	// white point offset
	LabPointEntry					labOffsetEntry;
	// base white in
	private CMYKPointEntry			inCmykEntry;
	// base white out
	CMYKPointEntry					outCmykEntry;
	// base white override
	private CMYKPointEntry			cmykOverrideEntry;
	// base white offset
	private CMYKPointEntry			cmykOffsetEntry;
	/**
	 * Holds the unedited pre-match Lab and post-match CMYK that every offset is added to; the
	 * dialog reads it but never replaces it, and getPaperPoint builds a new one on each call.
	 */
	private PaperPoint				paperPoint;
	DataSet							matchData;
	ColorMatch						match;
	private ColorProfile			printerProfile;

	public PaperPointTool(Frame owner,
						  String title,
						  DataSet profileData,
						  DataSet matchData)
	throws Exception
	{
		super(owner, title, true);
		this.matchData = matchData;
		this.match = new ColorMatch(this.matchData);
		this.printerProfile = new ColorProfile(profileData);

		// Must be fetched before createLayout, because createPreMatchLayout and
		// createPreviewLayout read its unedited Lab.
		paperPoint = ColorUtilClient.getServerColorUtil().getPaperPoint(match);
		getContentPane().add(createLayout());
		// Runs after the layout exists, since it writes into the entries and combos and its stage
		// selection can call update, which uses the preview.
		loadPaperPoint();
		pack();
		setLocationRelativeTo(owner);
		// The spectro connection is dropped on either close event, so a Cancel or Save dispose
		// also releases the device.
		addWindowListener(new WindowAdapter()
		{

			public void windowClosed(WindowEvent e)
			{
				spectroPanel.disconnect();
			}

			public void windowClosing(WindowEvent e)
			{
				spectroPanel.disconnect();
			}

		});
	}

	private Box createButtonLayout()
	{
		final JDialog dialog = this;

		JButton cancelButton = new JButton("Cancel");
		DefaultSizes.setButtonSize(cancelButton);
		cancelButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JButton sampleButton = new JButton("Sample...");
		DefaultSizes.setButtonSize(sampleButton);
		sampleButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The cast requires the dialog's owner to be a JFrame; the wizard is handed the
				// current adjusted CMYK.
				SamplePaperWizard wizard =
					new SamplePaperWizard(
										  (JFrame) getOwner(),
										  true,
										  matchData,
										  outCmykEntry.getCmyk());
				wizard.setVisible(true);
			}
		});
		JButton okButton = new JButton("Save");
		DefaultSizes.setButtonSize(okButton);
		okButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The saved point reflects the selected stage and edit type at the moment of
					// the click, built by getPaperPoint.
					ColorUtilClient.getServerColorUtil().setPaperPoint(match, getPaperPoint());
					// The dialog closes only after a successful save; on failure it stays open
					// with the user's edits intact.
					dispose();
				}
				catch (Exception exception)
				{
					String errorMessage = "Failed to save the paper settings";
					JOptionPane.showMessageDialog(
												  dialog,
												  errorMessage,
												  "Save Failed",
												  JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(errorMessage, exception);
				}
			}
		});
		return BoxUtil.createPadding(
									 BoxUtil.alignRight(
														new JComponent[] { cancelButton, sampleButton, okButton },
														0, 5),
									 10);
	}

	private static JLabel createFixedSizeLabel(String text)
	{
		JLabel label = new JLabel(text);
		DefaultSizes.setLabelSize(label, 100);
		return label;
	}

	private Box createLayout()
	throws Exception
	{
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Paper", createPaperLayout());
		spectroPanel = new ConfigSpectroPanel();
		tabbedPane.add("Spectro", spectroPanel);
		// Switching to the Paper tab restarts reading (startReadLoop still checks the stage and
		// the spectro), and switching to Spectro stops it so device configuration is not competing
		// with a blocked read.
		tabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if (tabbedPane.getSelectedIndex() == 0)
				{
					startReadLoop();
				}
				else
				{
					stopReadLoop();
				}
			}
		});

		return BoxUtil.alignTop(new JComponent[] { tabbedPane }, 0, 5);
	}

	private Box createPaperLayout()
	throws Exception
	{
		final JPanel panel = new JPanel(new CardLayout());
		// Card names equal the stage combo indexes so the combo index can be passed straight to
		// show; card 0 is an empty panel because the no-edit stage has no inputs.
		panel.add(new JPanel(), String.valueOf(0));
		panel.add(createPreMatchEditsLayout(), String.valueOf(1));
		panel.add(createPostMatchEditsLayout(), String.valueOf(2));
		Box editLayout = BoxUtil.alignLeft(panel);
		stageCombo = new JComboBox(
									  new String[] {
										"No Edit", "Pre-Match Lab Edit",
										"Post-Match CMYK Edit" });
		DefaultSizes.setComboSize(stageCombo);
		Box stageLayout =
			BoxUtil.alignLeft(new JComponent[] {
				createFixedSizeLabel("Match Stage:"), stageCombo }, 0, 5);

		stageCombo.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				((CardLayout) panel.getLayout())
					.show(panel, String.valueOf(stageCombo.getSelectedIndex()));
				// update runs after the card switch so the adjusted fields and preview follow the
				// new stage at once.
				update();
				if (stageCombo.getSelectedIndex() == 1)
				{
					// The Spectro tab is usable only in the pre-match stage, the only stage that
					// takes spectro readings.
					tabbedPane.setEnabledAt(1, true);
					startReadLoop();
				}
				else
				{
					tabbedPane.setEnabledAt(1, false);
				}
			}
		});

		Box editColumnLayout =
			BoxUtil.alignTop(new JComponent[] { stageLayout, editLayout, createPreMatchLayout(),
				createPostMatchLayout() }, 0, 5);

		Box mainLayout =
			BoxUtil.createPadding(
								  BoxUtil.alignLeft(
													new JComponent[] { editColumnLayout,
														createPreviewLayout() },
													0, 5), 10);

		return BoxUtil.alignTop(new JComponent[] { mainLayout, createButtonLayout() },
								0, 5);
	}

	private Box createPostMatchEditsLayout()
	{
		cmykOverrideEntry = new CMYKPointEntry();
		cmykOverrideEntry.setCmyk(new CMYKPoint(0, 0, 0, 0));
		// The listener is added after the placeholder value is set, so setting it does not call
		// update before stageCombo and the preview exist.
		cmykOverrideEntry.addDocumentListener(getUpdatePreviewListener());
		final Box override = BoxUtil.alignLeft(cmykOverrideEntry);

		cmykOffsetEntry = new CMYKPointEntry();
		cmykOffsetEntry.setCmyk(new CMYKPoint(0, 0, 0, 0));
		cmykOffsetEntry.addDocumentListener(getUpdatePreviewListener());
		final Box offset = BoxUtil.alignLeft(cmykOffsetEntry);

		// Card names match cmykTypeCombo indexes: 0 override, 1 offset.
		final JPanel panel = new JPanel(new CardLayout());
		panel.add(override, String.valueOf(0));
		panel.add(offset, String.valueOf(1));

		cmykTypeCombo =
			new JComboBox(new String[] { "CMYK Override", "CMYK Offset" });
		DefaultSizes.setComboSize(cmykTypeCombo, 100);
		cmykTypeCombo.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				((CardLayout) panel.getLayout())
					.show(panel, String.valueOf(cmykTypeCombo.getSelectedIndex()));
				update();
			}
		});
		return BoxUtil.alignLeft(new JComponent[] { cmykTypeCombo, panel }, 0,
								 5);
	}

	private Box createPostMatchLayout()
	{
		inCmykEntry = new CMYKPointEntry();
		// Display only: holds the CMYK the match yields before any post-match edit, filled in by
		// the update methods.
		inCmykEntry.setEnabled(false);
		inCmykEntry.setCmyk(new CMYKPoint(0, 0, 0, 0));
		Box inputs =
			BoxUtil.alignLeft(
							  new JComponent[] {
								createFixedSizeLabel("Post-Match CMYK:"), inCmykEntry },
							  0, 5);

		outCmykEntry = new CMYKPointEntry();
		outCmykEntry.setEnabled(false);
		outCmykEntry.setCmyk(new CMYKPoint(0, 0, 0, 0));
		Box outputs =
			BoxUtil.alignLeft(
							  new JComponent[] {
								createFixedSizeLabel("Adjusted CMYK:"), outCmykEntry },
							  0, 5);

		Box preMatchLayout = BoxUtil.alignTop(new JComponent[] { inputs, outputs }, 0, 5);

		return preMatchLayout;
	}

	private Box createPreMatchEditsLayout()
	{
		labOverrideEntry = new LabPointEntry();
		labOverrideEntry.setLab(new LabPoint(100.0, 0.0, 0.0));
		labOverrideEntry.addDocumentListener(getUpdatePreviewListener());
		final Box override = BoxUtil.alignLeft(labOverrideEntry);

		labOffsetEntry = new LabPointEntry();
		labOffsetEntry.setLab(new LabPoint(0.0, 0.0, 0.0));
		labOffsetEntry.addDocumentListener(getUpdatePreviewListener());
		final Box offset = BoxUtil.alignLeft(labOffsetEntry);

		final JPanel panel = new JPanel(new CardLayout());
		panel.add(override, String.valueOf(0));
		panel.add(offset, String.valueOf(1));

		labTypeCombo =
			new JComboBox(new String[] { "Lab Override", "Lab Offset" });
		DefaultSizes.setComboSize(labTypeCombo, 100);
		labTypeCombo.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				((CardLayout) panel.getLayout())
					.show(panel, String.valueOf(labTypeCombo.getSelectedIndex()));
				update();
			}
		});
		return BoxUtil.alignLeft(new JComponent[] { labTypeCombo, panel }, 0, 5);
	}

	private Box createPreMatchLayout()
	{
		inLabEntry = new LabPointEntry();
		inLabEntry.setEnabled(false);
		// Disabled display of the unedited pre-match Lab; the read loop subtracts it from readings
		// in offset mode.
		inLabEntry.setLab(paperPoint.getUneditedPreMatchLab());
		Box inputs =
			BoxUtil.alignLeft(new JComponent[] { createFixedSizeLabel("Pre-Match Lab:"),
				inLabEntry }, 0, 5);

		outLabEntry = new LabPointEntry();
		// Placeholder white until the first update writes the adjusted Lab.
		outLabEntry.setLab(new LabPoint(100.0, 0.0, 0.0));
		outLabEntry.setEnabled(false);
		Box outputs =
			BoxUtil.alignLeft(new JComponent[] { createFixedSizeLabel("Adjusted Lab:"),
				outLabEntry }, 0, 5);

		Box preMatchLayout = BoxUtil.alignTop(new JComponent[] { inputs, outputs }, 0, 5);

		return preMatchLayout;
	}

	private Box createPreviewLayout()
	throws Exception
	{
		final Dimension previewSize = new Dimension(75, 75);
		// The initial color comes from the unedited Lab, while later repaints in update come from
		// the adjusted CMYK through the printer profile.
		Color previewColor =
			ColorUtilClient.getServerColorUtil().labToRgb(
														  paperPoint.getUneditedPreMatchLab());
		preview = new PaperPreview(previewColor);
		preview.setPreferredSize(previewSize);
		preview.setMaximumSize(previewSize);
		preview.setMinimumSize(previewSize);
		preview.setSize(previewSize);
		return BoxUtil.alignVerticalCenter(preview);
	}

	final PaperPoint getPaperPoint()
	{
		// Starts from the unedited values so that stage 0 saves no edit at all.
		PaperPoint paperPoint =
			new PaperPoint(this.paperPoint.getUneditedPreMatchLab(),
						   this.paperPoint.getUneditedPostMatchCmyk());
		switch (stageCombo.getSelectedIndex())
		{
			case 1:
				// For example, the Lab Offset item at index 1 gives type 2.
				int labEditType = labTypeCombo.getSelectedIndex() + 1;
				LabPoint labEditPoint;
				if (labEditType == 1)
				{
					labEditPoint = labOverrideEntry.getLab();
				}
				else
				{
					labEditPoint = labOffsetEntry.getLab();
				}
				paperPoint
					.setPreMatchLabEdit(labEditType,
										new double[] { labEditPoint.getL(),
											labEditPoint.getA(), labEditPoint.getB() });
				break;
			case 2:
				int cmykEditType = cmykTypeCombo.getSelectedIndex() + 1;
				CMYKPoint cmykEditPoint;
				if (cmykEditType == 1)
				{
					cmykEditPoint = cmykOverrideEntry.getCmyk();
				}
				else
				{
					cmykEditPoint = cmykOffsetEntry.getCmyk();
				}
				paperPoint.setPostMatchCmykEdit(
												cmykEditType,
												new int[] { cmykEditPoint.getC(),
													cmykEditPoint.getM(),
													cmykEditPoint.getY(),
													cmykEditPoint.getK() });
				break;
		}
		return paperPoint;
	}

	private DocumentListener getUpdatePreviewListener()
	{
		return new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				update();
			}

			public void insertUpdate(DocumentEvent e)
			{
				update();
			}

			public void removeUpdate(DocumentEvent e)
			{
				update();
			}
		};
	}

	/**
	 * Override entries start at the unedited values, so choosing override without typing changes
	 * nothing; offsets start at zero for the same reason.
	 */
	private void loadDefaultEdits()
	{
		labOverrideEntry.setLab(paperPoint.getUneditedPreMatchLab());
		labOffsetEntry.setLab(new LabPoint(0.0, 0.0, 0.0));
		cmykOverrideEntry.setCmyk(paperPoint.getUneditedPostMatchCmyk());
		cmykOffsetEntry.setCmyk(new CMYKPoint(0, 0, 0, 0));
	}

	private void loadPaperPoint()
	{
		// Defaults go in first, so the entry that the saved edit does not fill still holds a
		// neutral value.
		loadDefaultEdits();
		double[] preMatchLabEdit = paperPoint.getPreMatchLabEdit();
		int[] postMatchCmykEdit = paperPoint.getPostMatchCmykEdit();
		int editMode = paperPoint.getEditMode();
		// edit mode 1 is an override, 2 an offset
		boolean editsMade =
			(editMode == 1 || editMode == 2);

		// A pre-match Lab edit is checked first, so if both edit arrays are present the Lab edit
		// wins.
		if (editsMade && preMatchLabEdit != null)
		{
			if (editMode == 1)
			{
				labOverrideEntry.setLab(new LabPoint(preMatchLabEdit[0],
													 preMatchLabEdit[1],
													 preMatchLabEdit[2]));
			}
			else
			{
				labOffsetEntry.setLab(new LabPoint(preMatchLabEdit[0],
												   preMatchLabEdit[1],
												   preMatchLabEdit[2]));
			}
			// Selecting the type before the stage means the stage combo's update already sees the
			// right type card.
			labTypeCombo.setSelectedIndex(editMode - 1);
			stageCombo.setSelectedIndex(1);
		}
		else if (editsMade && postMatchCmykEdit != null)
		{
			if (editMode == 1)
			{
				cmykOverrideEntry.setCmyk(new CMYKPoint(postMatchCmykEdit[0],
														postMatchCmykEdit[1],
														postMatchCmykEdit[2],
														postMatchCmykEdit[3]));
			}
			else
			{
				cmykOffsetEntry.setCmyk(new CMYKPoint(postMatchCmykEdit[0],
													  postMatchCmykEdit[1],
													  postMatchCmykEdit[2],
													  postMatchCmykEdit[3]));
			}
			cmykTypeCombo.setSelectedIndex(editMode - 1);
			stageCombo.setSelectedIndex(2);
		}
		else
		{
			stageCombo.setSelectedIndex(0);
		}
	}

	final void startReadLoop()
	{
		// No connected spectro means no reading thread; it can start later from the tab or stage
		// listeners.
		if (spectroPanel.getSpectro() == null)
		{
			return;
		}
		// Guards against a second thread while one is running and against reading outside the
		// pre-match stage.
		if (readActive || stageCombo.getSelectedIndex() != 1)
		{
			return;
		}
		readActive = true;
		new Thread()
		{
			public void run()
			{
				while (readActive)
				{
					try
					{
						// Blocks until the device returns readings; stopReadLoop's cancelReading
						// can end this wait.
						Clb clb = spectroPanel.blockForReadings();
						if (clb == null)
						{
							// A null result ends the thread.
							break;
						}

						int ids[] = clb.getSampleIDs();
						// Only a single-sample measurement is used; any other count is skipped and
						// the loop waits again.
						if (ids.length != 1)
						{
							continue;
						}

						final LabPoint lab1 = clb.getLab(ids[0]);
						// The entries and the preview they update belong to the event thread, and
						// the loop waits until the reading is shown.
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								if (labTypeCombo.getSelectedIndex() + 1 == 1)
								{
									labOverrideEntry.setLab(lab1);
								}
								else
								{
									// Offset mode stores reading minus unedited Lab, e.g. reading
									// (95, 1, -3) and unedited (93, 0, -1) give offset (2, 1, -2),
									// so updatePreMatchEdits' base plus offset lands back on the
									// reading.
									LabPoint lab0 = inLabEntry.getLab();
									LabPoint labOffset =
										new LabPoint(lab1.getL() - lab0.getL(),
													 lab1.getA() - lab0.getA(),
													 lab1.getB() - lab0.getB());
									labOffsetEntry.setLab(labOffset);
								}
							}
						});
					}
					catch (Exception e)
					{
						// The message is shown on the event thread, and the loop goes on reading
						// for as long as readActive stays true.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(PaperPointTool.this,
															  "Failed to get spectro readings",
															  "Read Failed", JOptionPane.ERROR_MESSAGE);
							}
						});
					}
				}
			}
		}.start();
	}

	private void stopReadLoop()
	{
		if (readActive)
		{
			// Only an active loop can be blocked in a read, so only then is the pending read
			// cancelled.
			spectroPanel.cancelReading();
		}
		readActive = false;
	}

	final void update()
	{
		try
		{
			switch (stageCombo.getSelectedIndex())
			{
				case 0:
					updateNoEdits();
					break;
				case 1:
					updatePreMatchEdits();
					break;
				case 2:
					updatePostMatchEdits();
					break;
			}
			// The preview always shows the adjusted CMYK, which every stage branch writes before
			// this line.
			Color rgb =
				ColorUtilClient.getServerColorUtil().cmykToRgb(printerProfile, outCmykEntry.getCmyk());
			preview.setColor(rgb);
		}
		catch (Exception e)
		{
			// the preview keeps its previous color
		}
	}

	private void updateNoEdits()
	{
		// Stage 0 passes everything through: adjusted Lab equals the pre-match Lab and adjusted
		// CMYK equals the unedited post-match CMYK.
		if (stageCombo.getSelectedIndex() == 0)
		{
			outLabEntry.setLab(inLabEntry.getLab());
			inCmykEntry.setCmyk(paperPoint.getUneditedPostMatchCmyk());
			outCmykEntry.setCmyk(inCmykEntry.getCmyk());
		}
	}

	private void updatePostMatchEdits()
	{
		// Also called from update only for stage 2; the check keeps a stray call from overwriting
		// another stage's fields.
		if (stageCombo.getSelectedIndex() != 2)
		{
			return;
		}
		CMYKPoint cmykTarget;
		if ((cmykTypeCombo.getSelectedIndex() + 1) == 1)
		{
			cmykTarget = cmykOverrideEntry.getCmyk();
		}
		else
		{
			// Offset is added per channel, e.g. base (0, 2, 5, 0) plus offset (1, 0, -2, 0) gives
			// target (1, 2, 3, 0).
			CMYKPoint cmykBase = paperPoint.getUneditedPostMatchCmyk();
			CMYKPoint cmykOffset = cmykOffsetEntry.getCmyk();
			cmykTarget =
				new CMYKPoint(cmykBase.getC() + cmykOffset.getC(),
							  cmykBase.getM() + cmykOffset.getM(),
							  cmykBase.getY() + cmykOffset.getY(),
							  cmykBase.getK() + cmykOffset.getK());
		}
		// A post-match edit leaves the Lab side untouched, so the adjusted Lab mirrors the input
		// Lab.
		outLabEntry.setLab(inLabEntry.getLab());
		inCmykEntry.setCmyk(paperPoint.getUneditedPostMatchCmyk());
		outCmykEntry.setCmyk(cmykTarget);
	}

	private void updatePreMatchEdits()
	{
		if (stageCombo.getSelectedIndex() != 1)
		{
			return;
		}
		LabPoint labTarget;
		if ((labTypeCombo.getSelectedIndex() + 1) == 1)
		{
			labTarget = labOverrideEntry.getLab();
		}
		else
		{
			// For example, base (94, 0.5, -2) plus offset (1, 0, 1) gives target (95, 0.5, -1).
			LabPoint labBase = paperPoint.getUneditedPreMatchLab();
			LabPoint labOffset = labOffsetEntry.getLab();
			labTarget =
				new LabPoint(labBase.getL() + labOffset.getL(),
							 labBase.getA() + labOffset.getA(),
							 labBase.getB() + labOffset.getB());
		}
		outLabEntry.setLab(labTarget);
		try
		{
			// The edited Lab is run through the match itself, so the resulting CMYK is both the
			// post-match input and the adjusted output: this stage has no post-match adjustment.
			CMYKPoint cmyks =
				ColorUtilClient.getServerColorUtil().labToCmyk(match, labTarget);
			inCmykEntry.setCmyk(cmyks);
			outCmykEntry.setCmyk(cmyks);
		}
		catch (Exception e)
		{
			// On failure the CMYK fields keep their previous values, and update still repaints the
			// preview from them.
			ColorManager.LOGGER.error("Failed to update the cmyk values", e);
		}
	}

}
