/*
 * Shows a print preview of a Report for a chosen PrintDevice and lets the user print it or save it
 * to a file. show(printer, document) must run before Print, Save or any preview: it stores both in
 * fields, fills the media combo from the printer's supported media, selects the document's media
 * and orientation, then packs and displays the dialog. Any action on the media or orientation
 * combo runs updatePreviews, which gets a PageFormat from the printer, renders the document to one
 * image per page and stacks them in the scroll pane. Print and Save read the same combos, and all
 * failures are shown in an error box and logged.
 */
package com.gardarix.itech.pt.gui.device;

import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.PrintDevice;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.io.FileExtensionFilter;
import com.gardarix.itech.pt.io.reports.Report;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.print.attribute.standard.Media;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PrintPreviewDialog extends JDialog
{
	/**
	 * Created on the first save and then reused, so the directory and filter chosen last are still
	 * selected at the next save.
	 */
	private JFileChooser fileChooser;
	private JScrollPane previewsPane;
	private JComboBox mediaCombo, orientCombo;
	private JTextField copiesText;
	/**
	 * Both are set by show() and read by every print, save and preview action; they stay null
	 * until show() runs.
	 */
	private PrintDevice printer;
	private Report document;

	/**
	 * This constructor calls no pack and sets no location, unlike the JFrame
	 * one; show() packs and positions the dialog later.
	 */
	public PrintPreviewDialog(final JDialog parent, final String title,
		final boolean modal)
	{
		super(parent, title, modal);

		this.getContentPane().add(this.createLayout());
	}

	public PrintPreviewDialog(final JFrame parent, final String title,
		final boolean modal)
	{
		super(parent, title, modal);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.createLayout(), BorderLayout.CENTER);
		// createLayout already places a button row at the bottom of its box.

		this.pack();

		// Center dialog window relative to owner window.
		this.setLocationRelativeTo(parent);
	}

	private Box createButtonLayout()
	{
		final JButton printButton = new JButton("Print");
		DefaultSizes.setButtonSize(printButton);
		printButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(final ActionEvent event)
			{
				printDocument();
			}
		});

		final JButton saveButton = new JButton("Save");
		DefaultSizes.setButtonSize(saveButton);
		saveButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(final ActionEvent event)
			{
				saveDocument();
			}
		});

		final JButton cancelButton = new JButton("Cancel");
		DefaultSizes.setButtonSize(cancelButton);
		cancelButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(final ActionEvent event)
			{
				setVisible(false);
			}
		});

		return BoxUtil.alignRight(
			new JComponent[] { printButton, saveButton, cancelButton }, 0, 5);
	}

	private Box createLayout()
	{
		previewsPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		previewsPane.setPreferredSize(new Dimension(450, 450));

		// One listener is shared by the media and orientation combos, so changing either one
		// rebuilds the whole preview.
		final AbstractAction listener = new AbstractAction()
		{
			public void actionPerformed(final ActionEvent event)
			{
				updatePreviews();
			}
		};

		mediaCombo = new JComboBox();
		DefaultSizes.setComboSize(mediaCombo);
		mediaCombo.addActionListener(listener);
		final Box leftBox = BoxUtil.alignLeft(new JComponent[]
		{ this.getFixedSizeLabel("Media:"), mediaCombo }, 0, 5);

		orientCombo = new JComboBox(new Vector(PrintDevice.getOrientations()));
		DefaultSizes.setComboSize(orientCombo);
		orientCombo.addActionListener(listener);
		final Box centerBox = BoxUtil.alignLeft(new JComponent[]
		{ this.getFixedSizeLabel("Layout:"), orientCombo }, 0, 5);
		// Any updatePreviews call that this selection triggers finds the media combo still empty,
		// so its null check skips rendering before show() has set printer and document.
		orientCombo.setSelectedIndex(0);

		// Starts at one copy; the IntegerDocument built with 1 and 99 governs what can be typed
		// into the field.
		copiesText = new JTextField(new IntegerDocument(1, 99), "1", 5);
		DefaultSizes.setTextFieldSize(copiesText, 20);
		final Box rightBox = BoxUtil.alignLeft(new JComponent[]
		{ this.getFixedSizeLabel("Copies:"), copiesText }, 0, 5);

		return BoxUtil.createPadding(BoxUtil.alignTop(new Component[]
		{ previewsPane, leftBox, centerBox, rightBox, Box.createVerticalStrut(10),
			this.createButtonLayout() }, 0, 5), 10);
	}

	private JLabel getFixedSizeLabel(final String text)
	{
		final JLabel label = new JLabel(text);
		DefaultSizes.setLabelSize(label, 75);
		return label;
	}

	private int getNumCopies()
	{
		// Throws NumberFormatException when the field is empty or not a number; printDocument
		// catches it and reports it as a print failure.
		return Integer.parseInt(copiesText.getText());
	}

	private Media getSelectedMedia()
	{
		return (Media) mediaCombo.getSelectedItem();
	}

	private String getSelectedOrientation()
	{
		return (String) orientCombo.getSelectedItem();
	}

	final void printDocument()
	{
		try
		{
			final int numCopies = getNumCopies();
			final Media selectedMedia = getSelectedMedia();
			final String selectedOrientation = getSelectedOrientation();

			// Media, orientation and copy count are all read from the controls at the moment Print
			// is pressed.
			printer.print(document, selectedMedia, selectedOrientation, numCopies);
		}
		catch (final Exception e)
		{
			final String message = new StringBuffer(
				"Failed to print document \"").append(document.getName()).append(
				"\"").toString();
			JOptionPane.showMessageDialog(this, message, "Print Failed",
				JOptionPane.ERROR_MESSAGE);
			DeviceRegistry.LOGGER.error(message, e);
		}
	}

	final void saveDocument()
	{
		try
		{
			// The four filters are registered only once. JFileChooser makes each added filter the
			// current one, so JPG, added last, is selected on the first save.
			if (fileChooser == null)
			{
				fileChooser = new JFileChooser();
				fileChooser.addChoosableFileFilter(new FileExtensionFilter(
					"HTML file", "html"));
				fileChooser.addChoosableFileFilter(new FileExtensionFilter(
					"Text file", "txt"));
				fileChooser.addChoosableFileFilter(new FileExtensionFilter(
					"PNG image", "png"));
				fileChooser.addChoosableFileFilter(new FileExtensionFilter(
					"JPG image", "jpg"));
			}

			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				String fileName = fileChooser.getSelectedFile().getPath();
				final String selFileExtension = FileUtilities.getFileExtension(fileName);
				// If not of same extension as is selected, then append the proper
				// extension
				final String fileExt = fileChooser.getFileFilter() instanceof FileExtensionFilter
					? ((FileExtensionFilter) fileChooser.getFileFilter()).getExtension()
					: selFileExtension;
				// When a FileExtensionFilter is active, its extension is used. If FileUtilities
				// reports a different extension for the typed name (compared ignoring case), a dot
				// and the filter's extension are appended. With any other filter, fileExt equals
				// the typed extension and the name is kept as typed.
				if (!selFileExtension.equalsIgnoreCase(fileExt))
				{
					fileName = new StringBuffer(fileName).append(".").append(fileExt).toString();
				}
				
				final Media selectedMedia = getSelectedMedia();
				final String selectedOrientation = getSelectedOrientation();
				// The PageFormat comes from the printer with the current media and orientation, so
				// the saved file is laid out like the preview.
				final PageFormat pageFormat = printer.getPageFormat(document,
					selectedMedia, selectedOrientation);

				document.saveToFile(fileName, pageFormat);
			}
		}
		catch (final Exception e)
		{
			final String message = new StringBuffer("Failed to save document ").append(
				document.getName()).append("\"").toString();
			JOptionPane.showMessageDialog(this, message, "Print Failed",
				JOptionPane.ERROR_MESSAGE);
			DeviceRegistry.LOGGER.error(message, e);
		}
	}

	public void show(final PrintDevice printer, final Report document)
	{
		// The fields are set before the combos change, because removing and adding combo items can
		// fire updatePreviews, which reads them.
		this.printer = printer;
		this.document = document;

		// Update the list of supported media.
		mediaCombo.removeAllItems();

		// The document's media is matched by comparing each supported Media's toString() with the
		// stored string. Every supported media is still added to the combo, and if several match,
		// the last one wins.
		final String documentMediaStr = document.getMedia();
		Media documentMedia = null;
		for (final Iterator i = this.printer.getSupportedMedias().iterator(); i
			.hasNext();)
		{
			final Media media = (Media) i.next();
			if (media.toString().equals(documentMediaStr))
			{
				documentMedia = media;
			}
			mediaCombo.addItem(media);
		}
		// With no match, the first supported media is chosen; if the printer reports none, the
		// combo stays empty and updatePreviews renders nothing.
		if (documentMedia != null)
		{
			mediaCombo.setSelectedItem(documentMedia);
		}
		else if (mediaCombo.getItemCount() > 0)
		{
			mediaCombo.setSelectedIndex(0);
		}

		// Select the document's orientation.
		final String documentOrientation = document.getOrientation();
		orientCombo.setSelectedItem(documentOrientation);
		// Falls back to the first orientation whenever setSelectedItem leaves no selection, that
		// is, an index below zero.
		if (orientCombo.getSelectedIndex() < 0)
		{
			orientCombo.setSelectedIndex(0);
		}

		// Packing here sizes the dialog around the previews just built, which the JDialog
		// constructor does not do.
		this.pack();
		this.setLocationRelativeTo(this.getOwner());
		this.setVisible(true);
	}

	final void updatePreviews()
	{
		// Clearing the viewport first means a failed render, or an unset media or orientation,
		// leaves the pane empty instead of showing pages for the old settings.
		previewsPane.setViewportView(null);

		final Media selectedMedia = getSelectedMedia();
		final String selectedOrientation = getSelectedOrientation();
		if (selectedMedia != null && selectedOrientation != null)
		{
			try
			{
				final PageFormat pageFormat = this.printer.getPageFormat(this.document,
					selectedMedia, selectedOrientation);
				final BufferedImage[] documentPages = this.document.paintToImages(pageFormat);

				final ImageComponent[] components = new ImageComponent[documentPages.length];
				// Each page adds its height plus 15, the same gap given to alignTop below; two
				// 800-pixel pages give a preferred height of 1630.
				int maxWidth = 0, totalHeight = 0;
				for (int i = 0; i < documentPages.length; i++)
				{
					maxWidth += documentPages[i].getWidth();
					totalHeight += documentPages[i].getHeight() + 15;
					components[i] = new ImageComponent(this, documentPages[i]);
				}

				final JComponent pagesBox = BoxUtil.alignTop(components, 0, 15);
				pagesBox.setPreferredSize(new Dimension(maxWidth, totalHeight));
				// revalidate makes the scroll pane recompute its scrollbars for the new view size.
				previewsPane.setViewportView(pagesBox);

				previewsPane.revalidate();
			}
			catch (final Exception e)
			{
				final String message = "Failed to generate a report preview";
				JOptionPane.showMessageDialog(this, message, "Preview Failed",
					JOptionPane.ERROR_MESSAGE);
				DeviceRegistry.LOGGER.error(message, e);
			}
		}
	}

	/**
	 * Draws one rendered page at its full image size inside the preview stack.
	 */
	private static class ImageComponent extends JComponent
	{
		private final PrintPreviewDialog dialog;
		BufferedImage image;

		public ImageComponent(final PrintPreviewDialog dialog, final BufferedImage image)
		{
			this.dialog = dialog;
			this.image = image;
		}

		/**
		 * Width and height come from the image rather than from the bounds set by the layout, so
		 * paintComponent always draws the page unscaled at its pixel size.
		 */
		public int getHeight()
		{
			return image.getHeight();
		}

		public int getWidth()
		{
			return image.getWidth();
		}

		public void paintComponent(final Graphics graphics)
		{
			graphics.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
		}
	}
}
