package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.ReadingsCalculations;
import com.gardarix.itech.pt.gui.widget.color.SelectColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.VerifyCalibrationPane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Four-pane wizard (spectro, color table, readings, verify) that writes the readings to a .clb
 * file and recalibrates the target profile from them. Pane choices are kept in
 * ColorManager.PROPERTIES so the next run starts from them.
 */
public class CalibrateTargetWizard extends Wizard {
	private static final String PROPERTY_SPECTRO_NAME = "CalibrateTargetWizard.spectro";
	private static final String PROPERTY_SPECTRO_TYPE = "CalibrateTargetWizard.spectroType";
	private static final String PROPERTY_COLOR_TABLE = "CalibrateTargetWizard.colorTable";
	private static final String PROPERTY_READ_MODE = "CalibrateTargetWizard.readMode";
	/**
	 * Package-private fields shared with the anonymous panes: each is set in one pane's unload and
	 * read by the panes after it, so the pane order in createLayout matters.
	 */
	Spectro spectro;
	String spectroType;
	ColorPatchTable colorTable;
	DataSet colorTableData;
	private DataSet targetData;
	
	/**
	 * Calibrate a target wizard.
	 * @param targetData The data for the target to calibrate
	 */
	public CalibrateTargetWizard(DataSet targetData) {
		this(null, false, targetData);
	}
	
	/**
	 * Calibrate a target wizard.
	 * @param parent The parent of the wizard
	 * @param modal Whether the wizard is modal
	 * @param targetData The data for the target to calibrate
	 */
	public CalibrateTargetWizard(JFrame parent, boolean modal, DataSet targetData) {
		// targetData is used in the title before the field is assigned, so a null targetData fails
		// here with a NullPointerException.
		super(parent, modal, new StringBuffer("Cromanet").append('\u2122')
				.append(" Profile Calibration: ").append(targetData.getFirst("chr")).toString());
		
		// createLayout runs before targetData is assigned; it only builds panes, and the fields
		// are read later from load and unload.
		createLayout();
		
		// Set the size of the wizard window
		setSize(new Dimension(700, 500));
		
		// Set the data set
		this.targetData = targetData;
		
		// Add special handling on close
		addWindowListener(new WindowAdapter() {
			// Both closing and closed release the spectro, so release may run twice for one
			// window; the field is never cleared after release.
			@Override
			public void windowClosed(WindowEvent evt) {
				// Release the spectro
				if (spectro != null) {
					spectro.release();
				}
			}
			
			@Override
			public void windowClosing(WindowEvent evt) {
				// Release the spectro
				if (spectro != null) {
					spectro.release();
				}
			}
		});
	}
	
	/**
	 * Perform the calibration of the target CHR.
	 * @param useSmoothing Whether smoothing is applied
	 */
	final void calibrateTarget(boolean useSmoothing) {
		// Get the name of the target print model
		String chrName = (String) targetData.getFirst("chr");
		
		// Get the name of the target file
		String chrFile = (String) targetData.getFirst("chr_file");
		
		// The three steps depend on each other: the .clb must be written before calibrate reads it
		// from that path, and the calibration time is stored only if both earlier steps succeed.
		try {
			// Get the readings from the color patch table
			ColorPatchTableModel model = (ColorPatchTableModel) colorTable.getModel();
			
			// Get the path for the readings file
			String path = FileUtilities.getNormalizedPath(ServerProps.ReadingsClbPath,
					new StringBuffer(String.valueOf(chrFile)).append(".clb").toString());
			// Unfilled patches have already been accepted in the read pane's unload, where the
			// user agreed to fill blanks with expected values.
			Clb clb = model.getReadings();
			
			ColorUtilClient.getServerColorUtil().writeClb(clb, path);
			
			// Calibrate the target profile
			CalibUtilClient.getServerCalibUtil().calibrate(
					path, new ColorProfile(targetData), useSmoothing, clb.getNumberOfPoints());
			
			// Set last calibration time on the target
			DatabaseClient.getServerInstance().calibrateChr(chrName, spectroType, new Date().getTime());
		} catch (Exception e) {
			// Any failure shows a dialog, logs the cause and cancels the pane change, so Finish
			// leaves the wizard open on the verify pane.
			String msg = new StringBuffer("Failed to calibrate ").append(chrName).toString();
			JOptionPane.showMessageDialog(this, msg, "Calibration Failed", JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, e);
			cancelPaneChange();
		}
	}

	/**
	 * Create the layout of the wizard.
	 */
	public void createLayout() {
		// Select the Spectro
		SelectSpectroPane spectroPane = new SelectSpectroPane(this, "Select a Spectro...", 
		        "Welcome to the Cromanet\u2122 Profile Calibration Wizard.  " +
				"Profile calibration should be performed for target device profiles to correct any shift in the print color of the device.  " +
				"Control and image strips printed on the target device can be read to detect any color shift.\n\n" +
				"Select the spectrophotometer to use for taking calibration readings.  A spectro must be registered with 'Add' before it can be used.\n\n" +
                "Click 'Next' to continue...") {
		    
			@Override
			public void load() {
				// The stored name is applied after super.load, so the saved choice replaces
				// whatever default the base pane selects.
				super.load();
				
				// Set the selected spectro
				String name = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_NAME, "").trim();
				if (name.length() > 0) {
				    setSelectedSpectro(name);
				}
			}
			
			@Override
		    public void unload() {
			    super.unload();
		        // This assignment is the only place the wizard's spectro is set; the later panes
		        // and the close handlers read it.
		        spectro = getSpectro();
		        if (spectro != null) {
		            ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_NAME, spectro.getDeviceInfo().getName());
		        }
		    }
		};
		
		// Select the color table
		SelectColorTablePane colorTablePane = new SelectColorTablePane(this, "Print a Color Table...", 
				"Print a color table on the target device that you are calibrating.  " +
				"The color table contains color samples that will be read with the spectro.  " +
				"The readings will be used to correct the colors printed with matches that use this target after calibration.  " +
				"A larger sample of colors will result in a more accurate color correction.\n\n" +
				"Select the color table that you have printed and click 'Next' to continue...") {
			
			// Implement color tables loading
			@Override
			public DataSet getColorTableData(String spectroType) {
				// May return null if the database call fails; see getColorTables.
				return getColorTables(spectroType);
			}
			
			@Override
			public void load() {
				super.load();
				
				// Set the selected Spectro
			    setSpectro(spectro);
			    
			    // Set the selected Spectro type and color table
			    String spectroType = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
			    // The type and table are restored only when both are stored, because a table name
			    // is only meaningful for its spectro type.
			    String colorTable = ColorManager.PROPERTIES.getProperty(PROPERTY_COLOR_TABLE, "").trim();
			    if (spectroType.length() > 0 && colorTable.length() > 0) {
			        setColorTable(spectroType, colorTable);
			    }
			}
			
			@Override
			public void unload() {
				super.unload();
				spectroType = getSelectedSpectro();
				// Read without a null check, so this assumes a color table is selected when
				// leaving the pane.
				colorTableData = getSelectedColorTableData();
				ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_TYPE, spectroType);
				ColorManager.PROPERTIES.setProperty(PROPERTY_COLOR_TABLE, (String) colorTableData.getFirst("color_table"));
			}
		};
		// Preselects 328 points as the default color table size.
		colorTablePane.setDefaultNumberOfPoints(328);
		
		// Read the Color Patches
		ReadColorTablePane readPane = new ReadColorTablePane(this, "Take the Calibration Readings...", 
				"Read desired color patches with the spectro.  Click 'Next' to continue...") {
			
			@Override
			public void load() {
				super.load();
				
				// spectro and colorTableData come from the two earlier panes, so this pane cannot
				// be loaded first.
				setSpectro(spectro);
				
				// Set the selected color table
			    String imageFile = (String) colorTableData.getFirst("image_file");
			    String path = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, imageFile);
			    // getReferenceClb may return null and cancel the pane change if the references
			    // cannot be loaded.
			    setColorTable(path, (String) colorTableData.getFirst("description"), getReferenceClb());
			    
			    // Set the read mode
			    String spectroType = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
		        String readMode = ColorManager.PROPERTIES.getProperty(PROPERTY_READ_MODE, "").trim();
			    if (spectroType.length() > 0 && readMode.length() > 0) {
			        setReadMode(spectroType, readMode);
			    }
			    
			    // Set the delta-E method
			    String deltaEMethod = ColorManager.PROPERTIES.getProperty("Wizard.deltaEMethod", "").trim();
			    if (deltaEMethod.length() > 0) {
			        setDeltaEMethod(deltaEMethod);
			    }
			}
			
			@Override
			public void unload() {
				super.unload();
				
				// Save the Color Patch table and read mode if reading
				if (getLoadOperation() == 1) {
					colorTable = getColorPatchTable();
					ReadingsCalculations readings = colorTable.getCalculations();
					// If the counts differ, some patches are unread. Yes continues with blanks
					// filled, and No stays on this pane.
					if (readings.getNumPatches() != readings.getNumReadings()) {
					    int option = JOptionPane.showConfirmDialog(this, 
					            "Do you want to fill the blank patches with the expected values?", 
					            "Readings Incomplete", JOptionPane.YES_NO_OPTION);
					    if (option == JOptionPane.NO_OPTION) {
					        // The read mode and delta-E method are still saved below even when the
					        // change is cancelled.
					        getOwner().cancelPaneChange();
					    }
					}
					
					// Save the read mode
					ColorManager.PROPERTIES.setProperty(PROPERTY_READ_MODE, getSelectedReadMode());
					
					// Save the delta-E method
					ColorManager.PROPERTIES.setProperty("Wizard.deltaEMethod", getSelectedDeltaEMethod().getName());
				}
			}
		};
		readPane.setLoadReadingsPath(ServerProps.ReadingsClbPath);
		
		// Verify the Readings
		VerifyCalibrationPane verifyPane = new VerifyCalibrationPane(this, "Verify the Readings", 
				"Confirm the delta-E values from the readings.  Then click 'Finish' to save the calibration...") {
			
			@Override
			public void load() {
				super.load();
				
				// Show the readings in the color patch table
				setColorTable((String) colorTableData.getFirst("description"), colorTable);
			}
			
			@Override
			public void unload() {
				super.unload();
				
				// Calibration runs only when leaving by the same operation code, so other ways of
				// leaving this pane skip it.
				if (getLoadOperation() == 1) {
					calibrateTarget(getUseSmoothing());
				}
			}
		};
		verifyPane.setSaveReadingsPath(ServerProps.ReadingsClbPath);
		
		// Add the panes
		addPane(spectroPane);
		addPane(colorTablePane);
		addPane(readPane);
		// The panes are added in the order the shared fields are filled.
		addPane(verifyPane);
	}
	
	/**
	 * Get the color table data for the selected spectro type.
	 * @param spectroType The selected spectro type
	 * @return The color table data, or null if it could not be loaded
	 */
	final DataSet getColorTables(String spectroType) {
		try {
			// Get the data set
	        DataSet colorTableData = DatabaseClient.getServerInstance().getColorTables();
	        
	        // Apply a filter
	        colorTableData.setFilter(DataSetFilterFactory.getColorTableSpectroFilter(spectroType));
	        // A filter is set on the returned set instead of fetching per spectro type; the set
	        // itself holds every color table.
	        return colorTableData;
		} catch (Exception e) {
		    ColorManager.LOGGER.error("Failed to get the color table data", e);
		    return null;
		}
	}
	
	/**
	 * Load the references for the selected color table data.
	 */
	final Clb getReferenceClb() {
		// Get the path to the color table image
	    String imageFile = (String) colorTableData.getFirst("image_file");
	    String path = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, imageFile);
	    
	    Clb colorReferences = null;
	    try {
	        // Load the references
		    colorReferences = ColorUtilClient.getServerColorUtil().getMeasurementReference(spectroType, path, getTchrPath());
	    } catch (Exception e) {
	        String msg = "Failed to load the color table references";
	        JOptionPane.showMessageDialog(this, msg, "Load Failed", JOptionPane.ERROR_MESSAGE);
	        // The exception is not passed to the logger here, unlike in calibrateTarget.
	        ColorManager.LOGGER.error(msg);
	        cancelPaneChange();
	    }
	    
	    // Null when loading failed.
	    return colorReferences;
	}
	
	/**
	 * Get the path to the reference .tchr file for the selected CHR.
	 * @return The path to the reference .tchr file for the selected CHR
	 * @throws Exception if the path to the reference .tchr cannot be determined
	 */
	private String getTchrPath() throws Exception {
		// The server looks up the reference target path from the same chr_file name used for the
		// readings file.
		String nameFile = (String) targetData.getFirst("chr_file");
		return PrinterModelClient.getServerPrinterModel().findTargetPath(nameFile);
	}
}
