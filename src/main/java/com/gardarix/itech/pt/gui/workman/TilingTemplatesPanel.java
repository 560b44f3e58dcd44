package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.tiling.TilingTemplateLoadingPolicy;
import com.gardarix.itech.pt.tiling.TilingTemplatesList;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>TilingTemplatesPanel</code> class has a
 * <code>TilingTemplatesList</code> component, and some buttons to apply,
 * add, save or remove templates in this list.
 * 
 */
public class TilingTemplatesPanel extends JPanel implements Observer {

	private TilingPreview tilingPreview;
	private PrinterModel printerModel;
	private JList list;
	private JButton saveAsButton;
	private JButton saveButton;
	private JButton deleteButton;
	private JButton loadButton;
	
	/**
	 * Creates a <code>TilingTemplatesPanel</code>.
	 * 
	 * @param tilingPreview  A <code>TilingPreview</code>.
	 */
	public TilingTemplatesPanel(TilingPreview tilingPreview) {
		this.tilingPreview = tilingPreview;
		// Registers before the buttons exist; an image notification arriving before createLayout
		// finishes would reach update() with null buttons.
		this.tilingPreview.addImageObserver(this);
		// If the lookup fails, printerModel stays null and the Save and Delete actions will then
		// throw when used.
		initializePrinterModel();
		createLayout();
	}
	
	/**
	 * Builds the layout.
	 */
	private void createLayout() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(createTemplatesList());
	}

	/**
	 *  Creates a <code>JPanel</code> containing the template control buttons.
	 * 
	 * @return a <code>JPanel</code>.
	 */
	private JPanel createListButtons() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
				
		// The 325 pixel row holds four 75 pixel buttons plus three 5 pixel struts, with no room
		// for anything more.
		Dimension d = new Dimension(325, 25);
		panel.setPreferredSize(d);
		panel.setMinimumSize(d);
		panel.setMaximumSize(d);
		
		saveButton = new JButton("Save");
		// All four buttons start disabled; update() and the selection listener switch them on once
		// an image or a selection exists.
		saveButton.setEnabled(false);
		setComponentCharacteristics(saveButton);		
		saveButton.setToolTipText("Save the current tiling settings as a template.");
		saveButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						String templateName = 
							JOptionPane.showInputDialog(list, 
									"Specify a name:", 
									"Add Tiling Template", 
									JOptionPane.QUESTION_MESSAGE);
						
						// A null name means the dialog was cancelled, so nothing is saved and no
						// warning is shown.
						if (templateName == null) {
							return;
						}
						
						// check name blank
						if (templateName.equals("")) {
							JOptionPane.showMessageDialog(list,
									"You must specify a name for the template.",
									"Empty Name",
									JOptionPane.WARNING_MESSAGE);
							return;
						}
						
						// check templated name repeated
						if (!isAcceptableTemplateName(templateName)) {
							JOptionPane.showMessageDialog(list,
									"You must specify a different name for the template.",
									"Templated Name Already Exists",
									JOptionPane.WARNING_MESSAGE);
							return;
						}
						
						// With no image loaded there is no size to record, so the save is silently
						// skipped.
						if (tilingPreview.getImageName() != null) {
							saveTemplate(createTemplate(templateName));
						}
					}
				});
		saveAsButton = new JButton("Save As");
		saveAsButton.setEnabled(false);
		setComponentCharacteristics(saveAsButton);
		saveAsButton.setToolTipText("Save the selected template under a new name.");
		saveAsButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						String templateName = 
							JOptionPane.showInputDialog(list, 
									"Specify a name:", 
									"Add Tiling Template", 
									JOptionPane.QUESTION_MESSAGE);
						
						if (templateName == null) {
							return;
						}
						
						// check name blank
						if (templateName.equals("")) {
							JOptionPane.showMessageDialog(list,
									"You must specify a name for the tiling template.",
									"Empty Name",
									JOptionPane.WARNING_MESSAGE);
							return;
						}
						saveTemplateAs(templateName);
					}
				});
		deleteButton = new JButton("Delete");
		deleteButton.setEnabled(false);
		setComponentCharacteristics(deleteButton);
		deleteButton.setToolTipText("Delete selected template from the list.");
		deleteButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						try {
							// Runs only while Delete is enabled, which requires a selection, so
							// getSelectedValue is not null here.
							if (!printerModel.removeTilingTemplate(((TilingTemplate) list.getSelectedValue()))) {
								String message = new StringBuffer("Could not remove ").
											append(((TilingTemplate) list.getSelectedValue()).getName()).
											toString();
								
								JOptionPane.showMessageDialog(deleteButton, 
										message, 
										"Error", 
										JOptionPane.ERROR_MESSAGE);
							}
						} catch (IOException e) {
							String message = new StringBuffer("An error occurred while trying to remove ").
										append(((TilingTemplate) list.getSelectedValue()).getName()).
										toString();
							WorkflowManager.LOGGER.error(message, e);
							JOptionPane.showMessageDialog(deleteButton, 
									message, 
									"Error", 
									JOptionPane.ERROR_MESSAGE);
							
						}
					}
				});
		loadButton = new JButton("Load");
		loadButton.setEnabled(false);
		setComponentCharacteristics(loadButton);
		loadButton.setToolTipText("Apply selected template.");
		loadButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						TilingTemplate selectedTemplate = (TilingTemplate) list.getSelectedValue();
						// The options chosen in the dialog are read only when Load was pressed;
						// closing it any other way loads nothing.
						CustomDialog box = new CustomDialog();
				        box.show();
				        if (box.isLoadPressed()) {
				        	loadTemplate(
				        			selectedTemplate,  
				        			box.isRotate(), 
				        			box.isScale(), 
				        			box.isGenerate());
				        }
					}
				});
		panel.add(Box.createHorizontalGlue());
		panel.add(saveButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(saveAsButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(loadButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(deleteButton);
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
	
	/**
	 * Builds the <code>ListSelectionListener</code> for the list of tiling templates.
	 * 
	 * @return a <code>ListSelectionListener</code>.
	 */
	private ListSelectionListener createListSelectionListener() {
		return new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Both checks are recomputed on every selection change because Load needs an image
				// as well as a selection.
				boolean isAnythingSelected = (list.getSelectedIndex() != -1);
				boolean isCurrentTilingInfo = tilingPreview.getImageName() == null ? false : true;
				saveAsButton.setEnabled(isAnythingSelected);
				deleteButton.setEnabled(isAnythingSelected);
				// Save is not touched here; its state depends only on the image, which update()
				// tracks.
				loadButton.setEnabled(isAnythingSelected && isCurrentTilingInfo);
			}
		};
	}
	
	/**
	 * Creates a <code>TilingTemplate</code> with the information in the current panel.
	 * 
	 * @param name  The name for the new <code>TilingTemplate</code>.
	 * @return a <code>TilingTemplate</code>.
	 */
	private TilingTemplate createTemplate(String name) {
		TilingCalculator tilingCalculator = tilingPreview.getTilingCalculator();
		TilingTemplate template = new TilingTemplate(name);
		// The image size and the name are written onto the staged info, so the template records
		// the size it was made for.
		template.setTilingInfo(tilingCalculator.stageTilingInfo());
		template.getTilingInfo().setXTemplateImageMM(
				tilingCalculator.getImageSize().getWidth());
		template.getTilingInfo().setYTemplateImageMM(
				tilingCalculator.getImageSize().getHeight());
		template.getTilingInfo().setTemplateName(name);
		template.setCrops(tilingCalculator.stageCrops());
		
		return template;
	}
	

	/**
	 * Creates a <code>JPanel</code> with the components for the panel.
	 * 
	 * @return a <code>JPanel</code>.
	 */
	private JPanel createTemplatesList() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		TilingTemplatesList listPanel = new TilingTemplatesList();
		list = listPanel.getList(); 
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(createListSelectionListener());
		
		panel.add(listPanel);
		panel.add(createListButtons());
		
		return panel;
	}
	
	/**
	 * Initializes the <code>PrinterModel</code> proxy for this object.
	 */
	private void initializePrinterModel() {
		try {
			printerModel = PrinterModelClient.getServerPrinterModel();
		} catch (Exception e) {
			WorkflowManager.LOGGER.fatal(
					"Failed to get a PrinterModel from the PrinterModelClient.", e);
		}
	}
	
	/**
	 * Returns true if the template name is acceptable.
	 * 
	 * The templated name isn't acceptable if there's already a
	 * template with the same name.
	 * @param name The template name to be checked
	 * @return true if the name is acceptable
	 */
	private boolean isAcceptableTemplateName(String name) {
		boolean acceptable = true;
		// The list model must be a DefaultListModel, otherwise this cast throws.
		for (int i = 0; i < ((DefaultListModel) list.getModel()).size(); i++) {
			// Names are compared without regard to case, so "Logo" and "LOGO" count as the same
			// name.
			if (((TilingTemplate) list.getModel().getElementAt(i)).getName().toUpperCase().equals(name.toUpperCase())) {
				acceptable = false;
			}
		}		
		return acceptable;
	}
	
	/**
	 * Loads the template. 
	 * 
	 * @param template  The <code>TilingTemplate</code> to be loaded.
	 */    
	private void loadTemplate(TilingTemplate template, boolean rotate, boolean scale, boolean fillEmpty){
		TilingTemplateLoadingPolicy policy = 
			new TilingTemplateLoadingPolicy(rotate, scale, fillEmpty);
		tilingPreview.getTilingCalculator().applyLoadingPolicy(template, policy);
	}
	
	/**
	 * Saves a <code>TilingTemplate</code> to the server.
	 * 
	 * @param template  The <code>TilingTemplate</code> to be saved.
	 */
	private void saveTemplate(TilingTemplate template) {
		// The message is built before the call so that the log has the template name even when
		// adding fails.
		String message = "";
		try {
			message = new StringBuffer("An error occurred while trying to add ").
						append(template.getName()).toString();
			// A failure here is only logged and the user sees no dialog, unlike Delete, which
			// shows one.
			printerModel.addTilingTemplate(template);
		} catch (IOException e) {
			WorkflowManager.LOGGER.error(message, e);
		}
	}
		
	/**
	 * Saves the selected template under a new name.
	 * 
	 * @param name The new name for the selected template.
	 */
	private void saveTemplateAs(String name) {
		TilingTemplate selectedTemplate = (TilingTemplate) list.getSelectedValue();
		TilingTemplate templateToBeSaved = new TilingTemplate(name);
		// Only the group is carried into the new TilingInfo; the other settings of the source
		// template are not copied.
		templateToBeSaved.setTilingInfo(new TilingInfo(selectedTemplate.getTilingInfo().getGroup()));
		// The crops are copied into a new list so the new template does not share its list with
		// the selected one.
		templateToBeSaved.setCrops(new ArrayList<>(selectedTemplate.getCrops()));
		saveTemplate(templateToBeSaved);
	}
	
	/**
	 * Sets the default characteristics for the common components 
	 * in this panel.
	 * 
	 * @param c  The <code>JComponent</code> to be updated.
	 */
	private void setComponentCharacteristics(JComponent c) {
		Dimension tilingPreviewButtonDimension = new Dimension(75, 25);
		c.setMinimumSize(tilingPreviewButtonDimension);
		c.setMaximumSize(tilingPreviewButtonDimension);
		c.setPreferredSize(tilingPreviewButtonDimension);
	}
	
	
	/* ********************* OBSERVER METHOD **************************** */
	/**
	 * Updates the state of the components in the panel.
	 * 
	 */
	public void update(Observable o, Object arg) {
		// Called by the preview when its image changes; Save follows whether an image exists, and
		// Load needs an image and a selection.
		saveButton.setEnabled(tilingPreview.getImageName() != null);
		loadButton.setEnabled(
				tilingPreview.getImageName() != null && list.getSelectedIndex() != -1);	
	}
	/* ********************** END OBSERVER METHOD ************************ */
	
}
