package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.archive.FullArchiveNotCreatedException;
import com.gardarix.itech.pt.archive.ImageItem;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.FileAccess;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modeless dialog that lists the server's image pool files, previews the single selected one and
 * hands the chosen names to an ImageListConsumer when Add is pressed.
 */
public class ImagePoolList extends JDialog {
	private Vector images;

	private DefaultListModel listModel;

	private JList list;

	JButton addButton = new JButton("Add");

	private int previewSize;

	private JPanel previewPanel;

	private JLabel imageLabel;

	private JCheckBox saveCheckBox;

	private JCheckBox applyToAllFramesCheckBox;

	private JCheckBox applyToEmptyFramesCheckBox;

	/**
	 * Set while updateSaveCheckBox changes the save check box from server state, so the change
	 * listener does not send that state back to the server as a user edit.
	 */
	private boolean updatingCheckBox;

	private PrinterModel printerModelClient;

	private FileAccess fileAccessClient;

	private List selectedImagesList;

	private PropertyManager manager;

	private ImageListConsumer consumer;

	private static final String PREVIEW_SIZE = "ImagePoolList.previewSize";

	/**
	 * ImagePoolList constructor.
	 */
	public ImagePoolList(JFrame prntFrame,
			ImageListConsumer inConsumer) {

		// The last argument false makes the dialog modeless, so the owner frame stays usable while
		// it is open.
		super(prntFrame, "Image Pool", false);
		
		consumer=inConsumer;
		
		// This builds the UI and also shows the dialog, so the dialog is already visible when the
		// constructor returns.
		initImagePoolList();
	}


	/**
	 * creates the panel that contains the buttons.
	 */
	private JPanel createButtons() {

		// Create the panel and give it a layout manager
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		// Create the already public addButton
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				handleAddButton();
			}
		});

		// Create the archive button and add an ActionListener to it
		JButton archiveButton = new JButton("Archive");
		archiveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				handleArchiveButton();
			}
		});

		// Create the delete button and add an ActionListener to it
		JButton deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				handleDeleteButton();
			}
		});

		// Create the close button and add an ActionListener to it
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				dispose();
			}
		});

		// Add the buttons to the panel
		buttonPanel.add(addButton);
		// This strut separates Add from Archive and Delete. The Close button is created but never
		// added to the panel.
		buttonPanel.add(Box.createHorizontalStrut(20));
		buttonPanel.add(archiveButton);
		buttonPanel.add(deleteButton);

		return buttonPanel;
	}


	/**
	 * creates the panel that contains the checkboxes for image options
	 */
	private JPanel createCheckBoxPanel() {

		JPanel cbp = new JPanel();
		cbp.setLayout(new BoxLayout(cbp, BoxLayout.X_AXIS));

		// this panel needs to be treated like a label and be of a fixed
		// preferred height. If we don't set the height here it never gets drawn
		cbp.setPreferredSize(new Dimension(375, 25));
		cbp.setMinimumSize(new Dimension(375, 25));
		cbp.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));

		saveCheckBox = new JCheckBox("Do Not Auto-Delete");
		// All three check boxes start hidden. They become visible only once a single image is
		// previewed.
		saveCheckBox.setVisible(false);

		applyToAllFramesCheckBox = new JCheckBox("Apply To All Frames");
		applyToAllFramesCheckBox.setVisible(false);

		applyToEmptyFramesCheckBox = new JCheckBox("Apply to Empty Frames");
		applyToEmptyFramesCheckBox.setVisible(false);

		// these only make sense to be used together. This will ensure that the
		// user only has a the empty checkbox selected unless he specifies that
		// he
		// wants to use the all checkbox which is exclusive of the empty
		// checkbox
		ApplyToFramesListener ftfl = new ApplyToFramesListener(
				applyToAllFramesCheckBox,
				applyToEmptyFramesCheckBox);

		// One listener on both boxes, so it can see both states and keep the two options
		// consistent with each other.
		applyToAllFramesCheckBox.addItemListener(ftfl);
		applyToEmptyFramesCheckBox.addItemListener(ftfl);

		cbp.add(saveCheckBox);
		cbp.add(Box.createHorizontalStrut(10));
		cbp.add(applyToAllFramesCheckBox);
		cbp.add(Box.createHorizontalStrut(10));
		cbp.add(applyToEmptyFramesCheckBox);

		saveCheckBox.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {

				// Only user clicks reach the server. Programmatic changes made in
				// updateSaveCheckBox are skipped here.
				if (!updatingCheckBox) {
					// This uses the first selected name even when several are selected.
					String imageFilePath = (String) list.getSelectedValue();
					// The server calls take the path joined with ImagePoolPath, while the list
					// holds bare names.
					imageFilePath = FileUtilities.getNormalizedPath(
							ServerProps.ImagePoolPath, imageFilePath);
					try {
						if (saveCheckBox.isSelected()) {
							// A read-only file is one that the auto-delete must keep ("Do Not
							// Auto-Delete").
							fileAccessClient.setReadOnly(imageFilePath);
						} else {
							fileAccessClient.setReadWrite(imageFilePath);
						}
					} catch (Exception exc) {
						// Ignored; the check box is refreshed below
					}
					// This re-reads the state from the server, so after a failed call the box
					// shows the real state again. The refresh raises the flag itself and clears it
					// on return.
					updateSaveCheckBox((String) list.getSelectedValue());
				}
				// Reset this flag
				updatingCheckBox = false;
			}
		});

		return cbp;
	}


	/**
	 * lays out the the two main panels (the image selection panel and button
	 * panel)
	 */
	private JPanel createLayout() {

		// Create the main panel and give it a layout manager
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

		// Create a panel that just contains the image list and the button panel
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(createList(), BorderLayout.CENTER);
		leftPanel.add(createButtons(), BorderLayout.SOUTH);

		// Add both the image list panel and the image preview panel to the main
		// panel
		mainPanel.add(leftPanel);
		mainPanel.add(Box.createHorizontalStrut(10));
		mainPanel.add(createPreviewPanel());

		return mainPanel;
	}


	/**
	 * Creates the list of images.
	 */
	private JPanel createList() {

		JPanel listPanel = new JPanel(new GridLayout(1, 1));

		listModel = new DefaultListModel();
		// The images vector must already be filled by getImagePoolFiles. Otherwise the list starts
		// empty.
		for (Enumeration e = images.elements(); e.hasMoreElements();) {
			String imageName = (String) e.nextElement();
			listModel.addElement(imageName);
		}

		list = new JList(listModel);
		// Dragging is enabled so names can also be dropped onto other components, apart from the
		// Add button.
		list.setDragEnabled(true);

		JScrollPane scrollPane = new JScrollPane(list);

		// Add a mouse listener to the list so if the user double clicks they
		// can do the same thing as hitting the Add button
		list.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {

				// The isEnabled check keeps a double click from adding twice while an add is
				// already under way.
				if (evt.getClickCount() == 2 && addButton.isEnabled()) {
					handleAddButton();
				}
			}
		});

		// Add a list selection listener so the preview follows the selection
		list.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent evt) {

				// Only the final event of a selection gesture triggers a preview, because each
				// preview is a server round trip.
				if (!evt.getValueIsAdjusting()) {
					// An index of -1 means nothing is selected, which clears the preview and hides
					// the check boxes.
					if (list.getSelectedIndex() == -1) {
						updatePreview(null);
					} else {
						handleListSelection();
					}
				}
			}
		});
		listPanel.add(scrollPane);

		return listPanel;
	}


	/**
	 * creates the panel that contains the preview size combo box
	 */
	private JPanel createPreviewCombo() {

		JPanel cbp = new JPanel();
		cbp.setLayout(new BoxLayout(cbp, BoxLayout.X_AXIS));

		cbp.setPreferredSize(new Dimension(200, 25));
		cbp.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));

		JLabel cbpLabel = new JLabel("Preview Size:");

		String[] previewSizes = {"Small", "Medium", "Large"};

		JComboBox cb = new JComboBox(previewSizes);

		// Take the stored preview size and use it.
		cb.setSelectedItem(manager.getProperty(PREVIEW_SIZE, "Large"));

		// The names map to pixel sizes that are passed to the server as the thumbnail size: Small
		// 100, Medium 200, Large 300.
		if (cb.getSelectedItem().equals("Small")) {
			previewSize = 100;
		}
		if (cb.getSelectedItem().equals("Medium")) {
			previewSize = 200;
		}
		if (cb.getSelectedItem().equals("Large")) {
			previewSize = 300;
		}

		cb.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				JComboBox comboBox = (JComboBox) evt.getSource();
				String newPreviewSize = (String) comboBox.getSelectedItem();

				// Write the new value out
				manager.setProperty(PREVIEW_SIZE, newPreviewSize);

				if (newPreviewSize.equals("Small")) {
					previewSize = 100;
				} else if (newPreviewSize.equals("Medium")) {
					previewSize = 200;
				} else {
					// Any value other than Small or Medium falls back to Large (300).
					previewSize = 300;
				}
				// This re-fetches the thumbnail at the new size for the current selection.
				handleListSelection();
			}
		});
		cbp.add(cbpLabel);
		cbp.add(Box.createHorizontalStrut(5));
		cbp.add(cb);

		return (cbp);
	}


	/**
	 * lays out the component that contains the preview size combo box, the
	 * image option checkboxes and the image preview
	 */
	private JPanel createPreviewPanel() {

		// Create the panel that contains the preview panel
		JPanel ipc = new JPanel();
		ipc.setLayout(new BoxLayout(ipc, BoxLayout.Y_AXIS));

		// Create the panel that holds the preview label
		previewPanel = new JPanel();
		previewPanel.setLayout(new GridLayout(1, 1));

		// 375 by 375 is the initial box. updatePreviewPanel later resizes it to fit each thumbnail
		// plus its border.
		Dimension dimension = new Dimension(375, 375);
		previewPanel.setMinimumSize(dimension);
		previewPanel.setMaximumSize(dimension);
		previewPanel.setPreferredSize(dimension);

		// Create the image preview label
		imageLabel = new JLabel("", SwingConstants.CENTER);
		previewPanel.add(imageLabel);

		ipc.add(createPreviewCombo());
		ipc.add(Box.createVerticalStrut(5));
		ipc.add(createCheckBoxPanel());
		ipc.add(Box.createVerticalStrut(5));
		ipc.add(previewPanel);
		ipc.add(Box.createVerticalGlue());

		return (ipc);
	}


	/**
	 * Removes the named file from the list and asks the server to delete it.
	 *
	 * @param imageFileName name of the image pool file
	 */
	private void deleteImagePoolFile(String imageFileName) {

		// The name is removed from the list before the server call. If the call fails, the entry
		// stays gone until the dialog is reopened.
		listModel.removeElement(imageFileName);
		try {
			// The same request with 0 instead of 2 is what the Archive button sends.
			printerModelClient.activateArchivalItem(new ImageItem(
					imageFileName,
					2));
		} catch (Exception exc) {
			GuiUtil.LOGGER.error("Failed to delete image pool file named: "
					+ imageFileName, exc);
		}
	}


	// the getImagePoolFiles function will call the server method
	// getImagePoolFileList to get the list of image pool file names

	private void getImagePoolFiles() {

		// Fills the images vector from the server. On failure the vector keeps what it had, which
		// is empty on first use.
		try {
			String[] filelist = printerModelClient.getImagePoolFileList();

			images.removeAllElements();

			for (int i = 0; i < filelist.length; i++) {
				images.addElement(filelist[i]);
			}

			GuiUtil.LOGGER.debug("Number of images in Image Pool: "
					+ images.size());

		} catch (Exception exce) {
			GuiUtil.LOGGER.error("Failed getting IMGRDY names. exception "
					+ exce);
		}

	}


	/**
	 * A method for other classes to get the selected images from this class.
	 */
	public List getSelectedImages() {

		// This returns the live list, not a copy. Items are only appended to it, one batch per Add
		// press.
		return (selectedImagesList);
	}


	/**
	 * Add the item selected in the image list to the which upload preference
	 * list
	 */
	final void handleAddButton() {

		// Disable the button so they don't click it continuously
		addButton.setEnabled(false);

		// Add all the selected items to the which upload preference list
		selectedImagesList.addAll(Arrays.asList(list.getSelectedValues()));

		// Enable the button
		addButton.setEnabled(true);
		// The dialog is disposed before the consumer is called back. The consumer reads the
		// selection and the check box state from this object afterwards.
		dispose();

		consumer.getSelectedImages(this);
	}


	/**
	 * Archive selected items in the image list.
	 */
	private void handleArchiveButton() {

		// Archive all the selected items in the image list
		Object[] imageNames = list.getSelectedValues();
		// Each selected item is tried on its own, so one failure does not stop the rest.
		for (int i = 0; i < imageNames.length; i++) {
			String imageName = (String) imageNames[i];
			try {
				// activate the item to be archived
				printerModelClient.activateArchivalItem(new ImageItem(
						imageName,
						0));

				// A name leaves the list only when archiving it succeeded.
				listModel.removeElement(imageName);
			} catch (FullArchiveNotCreatedException fanc) {

				// This message is also shown inline below, and it appears once for every selected
				// item that fails this way.
				String errorMessage = "You must perform a backup with the Archive Manager"
						+ " at least once before you can archive individual items.";

				JOptionPane
						.showMessageDialog(
								this,
								"You must perform a backup with the Archive Manager at least once before you can archive individual items.",
								"Archive Warning", JOptionPane.INFORMATION_MESSAGE);

			} catch (Exception exc) {
				GuiUtil.LOGGER.error("Failed to archive " + imageName, exc);
			}
		}
	}


	/**
	 * Confirm and delete selected items from the image list.
	 */
	private void handleDeleteButton() {

		boolean deleteAll = false;
		Object[] imageNames = list.getSelectedValues();
		for (int i = 0; i < imageNames.length; i++) {

			// Once "Yes to All" is chosen, the remaining items are deleted without asking.
			if (!deleteAll) {
				// Ask the user to comfirm the delete
				Object[] options = {"Yes", "Yes to All", "No"};
				int result = JOptionPane.showOptionDialog(this, "Delete "
						+ (String) imageNames[i]
						+ " from the Image Pool?", "Delete",
						JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[0]);

				// The result is an index into options: 0 Yes, 1 Yes to All, 2 No. Closing the
				// dialog returns -1 and is treated like No.
				if (result == 1) {
					// if they selected 'Yes to All' then set the boolean to
					// true
					deleteAll = true;

				} else if (result != 0) {
					// if they select 'No' we don't want to call deleteImage
					continue;
				}
			}

			deleteImagePoolFile((String) imageNames[i]);
		}
	}


	/**
	 * Update the preview image when a new selection is made.
	 */
	private void handleListSelection() {

		Object[] imageNames = list.getSelectedValues();
		// A preview is shown only for exactly one selected item. Multiple selection clears it.
		if (imageNames.length == 1) {
			updatePreview((String) imageNames[0]);
		} else {
			updatePreview(null);
		}
	}


	private void initImagePoolList() {

		manager = PropertyManager.getInstance();

		// create the RMI objects needed to communicate with the server
		try {
			// If this fails, the clients stay null and later server calls fail inside their own
			// catch blocks.
			printerModelClient = PrinterModelClient.getServerPrinterModel();
			fileAccessClient = FileAccessClient.getServerFileAccess();
		} catch (Exception exc) {
			GuiUtil.LOGGER
					.fatal("Couldn't get the PrinterModel: "
							+ exc.getMessage());
		}

		images = new Vector();
		selectedImagesList = new ArrayList();

		getImagePoolFiles();

		setContentPane(createLayout());
		pack();

		setLocationRelativeTo(getOwner());
		// The layout must be packed before it is centred over the owner.
		setVisible(true);
	}


	/**
	 * A method to get the state of the applyToAllFramesCheckBox
	 */
	public boolean isApplyToAllFramesCheckBoxSelected() {

		return (applyToAllFramesCheckBox.isSelected());
	}


	/**
	 * A method to get the state of the applyToEmptyFramesCheckBox
	 */
	public boolean isApplyToEmptyFramesCheckBoxSelected() {

		return (applyToEmptyFramesCheckBox.isSelected());
	}


	/**
	 * Update the 'Apply To Frames' group of checkboxes
	 */
	private void updateApplyToFramesCheckBoxes(String imagePoolFile) {

		if (imagePoolFile == null) {
			// those only make sense based on the selected image
			applyToAllFramesCheckBox.setVisible(false);
			applyToEmptyFramesCheckBox.setVisible(false);

		} else {
			// those only make sense based on the selected image
			applyToAllFramesCheckBox.setVisible(true);
			applyToEmptyFramesCheckBox.setVisible(true);
		}
	}


	/**
	 * Update the preview image.
	 */
	private void updatePreview(String imagePoolFile) {

		// Any text left from an earlier "No Preview Available" is cleared first.
		imageLabel.setText("");

		// Set the cursor to hourglass cursor
		setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

		try {
			// A null name is sent to the server as well. This is how the preview gets cleared.
			ImageIcon previewImage = printerModelClient.getImagePoolThumbnail(
					imagePoolFile,
					previewSize);

			// Only IOException is handled here. Other exceptions propagate to the caller after the
			// cursor is reset.
			imageLabel.setIcon(previewImage);

			updateSaveCheckBox(imagePoolFile);
			updateApplyToFramesCheckBoxes(imagePoolFile);

			// Resize the panel
			updatePreviewPanel(new Dimension(
					previewImage.getIconWidth(),
					previewImage.getIconHeight()));
		} catch (IOException exc) {
			// Set the text and clear the icon
			imageLabel.setText("No Preview Available");
			imageLabel.setIcon(null);
			updateSaveCheckBox(null);
			updateApplyToFramesCheckBoxes(null);
			updatePreviewPanel(null);
		} finally {
			// Make sure we set the cursor back to the normal cursor
			setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
		}
	}


	/**
	 * Update the preview panel.
	 */
	private void updatePreviewPanel(Dimension size) {

		if (size == null) {
			previewPanel.setBorder(null);
		} else {
			BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
			Insets borderInsets = bb.getBorderInsets(previewPanel);

			// The border insets are added so the thumbnail is not clipped. For example, a 300x200
			// icon with 2-pixel insets needs a 304x204 panel.
			size = new Dimension(size.width
					+ borderInsets.left + borderInsets.right, size.height
					+ borderInsets.top + borderInsets.bottom);

			previewPanel.setMaximumSize(size);
			previewPanel.setMinimumSize(size);
			previewPanel.setPreferredSize(size);

			previewPanel.setBorder(bb);
		}
	}


	/**
	 * Show or hide the save check box based on what is selected.
	 */
	private void updateSaveCheckBox(String imagePoolFile) {

		if (imagePoolFile == null) {
			saveCheckBox.setVisible(false);
		} else {
			// if this is set to true, then a state change will be generated and
			// we don't want to change anything below
			this.updatingCheckBox = true;
			try {
				saveCheckBox.setSelected(fileAccessClient.isReadOnly(FileUtilities.getNormalizedPath(
						ServerProps.ImagePoolPath, imagePoolFile)));
				saveCheckBox.setVisible(true);
			} catch (Exception exc) {
				GuiUtil.LOGGER.error("Failed to retrieve the read-only status of the image pool file named '"
						+ imagePoolFile + "'.", exc);
			}
			// reset this flag
			this.updatingCheckBox = false;
		}
	}
}
