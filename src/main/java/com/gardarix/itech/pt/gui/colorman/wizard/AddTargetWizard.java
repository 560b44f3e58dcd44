/*
 * Guides the user through adding a target profile, either by loading a profile file or by
 * characterizing one from spectro readings. By default the pages run in the order intro, spectro,
 * info, color table, readings, verify. When the intro page's load option succeeds, the pages after
 * intro are cleared and only the info page is appended. The pages pass state to one another
 * through the package fields: an earlier page's unload sets a value and a later page's load or a
 * wizard method reads it. The last spectro, spectro type, color table and read mode are remembered
 * in ColorManager.PROPERTIES.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.ProfileType;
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
import com.gardarix.itech.pt.gui.widget.color.VerifyCharacterizationPane;
import com.gardarix.itech.pt.io.ChrFileFilter;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ICCFileFilter;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Wizard to guide the user through adding a new profile
 * which can be used to limit the colors in color match calculations.
 */
public class AddTargetWizard extends Wizard {
	
    /**
     * Keys under which the pages store their last choices in ColorManager.PROPERTIES and read them
     * back when the pages load.
     */
    private static final String	PROPERTY_SPECTRO_NAME = "AddTargetWizard.spectro";
    private static final String	PROPERTY_SPECTRO_TYPE = "AddTargetWizard.spectroType";
    private static final String PROPERTY_COLOR_TABLE = "AddTargetWizard.colorTable";
    private static final String PROPERTY_READ_MODE = "AddTargetWizard.readMode";
    
    /**
     * Static, so every wizard instance shares one chooser, which is built on first use.
     */
    private static JFileChooser fileChooser = null;
    
    /**
     * Set by the info page's unload and written into the profile either on that page (load path)
     * or in characterizeTarget.
     */
    String header;
    Spectro spectro;
    String spectroType;
    ColorPatchTable colorTable;
    DataSet colorTableData;
    private DataSet printerData;
    String targetName;
    /**
     * Reset to "" by the intro page and set to the server file path only after a successful file
     * load; the info page uses its emptiness to tell the two paths apart.
     */
    String targetPath;

    /**
     * Create a new wizard to add a profile.
     */
    public AddTargetWizard() {
	// Builds a wizard with no owner, not modal, and without printer data.
	this(null, false, null);
    }

    /**
     * Create a new wizard given the specified arguments.
     * 
     * @param owner the owner of this wizard
     * @param modal wizard is modal if true
     * @param printerData printer data (if available)
     */
    public AddTargetWizard(JFrame owner, boolean modal, DataSet printerData) {
	super(owner, modal, "Add a Cromanet\u2122 Profile");
	this.printerData = printerData;
	createLayout();
	setSize(new Dimension(700, 500));
	// Both handlers release the spectro chosen on the spectro page, so the device is freed when
	// the window is closed by the user or when it is disposed.
	addWindowListener(
	    new WindowAdapter() {
		public void windowClosed(WindowEvent e) {
		    if (spectro != null) {
			spectro.release();
		    }
		}
		public void windowClosing(WindowEvent e) {
		    if (spectro != null) {
			spectro.release();
		    }
		}
	    }
	);
    }
	
    /**
     * Characterize the target profile from the current readings,
     * optionally with smoothing.
     */
    final void characterizeTarget(boolean doSmoothing) {
	// Example: for targetName "Proof", the readings are written to ReadingsChrPath/Proof.tchr.clb
	// and characterized into TargetClassesPath/Proof.tchr. The result is registered as
	// "Proof.tchr" with type "Characterization" and "CMYK".
	ColorPatchTableModel model =
	     (ColorPatchTableModel)colorTable.getModel();
	
	try {
	    // Get the current reading measurements
	    Clb readings = model.getReadings();
	    // Write the Clb data to a file
	    String chrFile = FileUtilities.getNormalizedPath(
		ServerProps.TargetClassesPath, targetName + ".tchr");
	    String outFile = FileUtilities.getNormalizedPath(
		ServerProps.ReadingsChrPath, targetName + ".tchr.clb");
	    ColorUtilClient.getServerColorUtil().writeClb(readings, outFile);
	    // Characterize the readings
	    CalibUtilClient.getServerCalibUtil().characterize(outFile, chrFile, doSmoothing);
	    // Add the chr to the database
	    DatabaseClient.getServerInstance().addChr(
		targetName, targetName + ".tchr", "Characterization", "CMYK");
	    
	    // The header can only be set after characterize has created the file. Failing to set it is
	    // logged at debug level only, because the profile is already registered.
	    try {
		ColorUtil.setProfileHeader(chrFile, header);
	    }
	    catch (Exception e) {
		ColorManager.LOGGER.debug("Unable to set header for the profile [" + targetName + "].", e);
	    }
	    
	}
	catch (Exception e) {
	    String errorMsg = "Failed to characterize the Cromanet\u2122 Profile " +
		    targetName;
	    JOptionPane.showMessageDialog(this, errorMsg,
		"Characterization Failed", JOptionPane.ERROR_MESSAGE);
	    ColorManager.LOGGER.error(errorMsg, e);
	    // Keeps the wizard on the verify page so the user can retry.
	    this.cancelPaneChange();
	}
    }

    /**
     * Create the GUI for this wizard.
     */
    public void createLayout() {
	// On the load path, load shows the loaded file's existing header in the comments area. Unload
	// stores the formatted header and writes it into that file at once; on the characterize path
	// it is applied later in characterizeTarget.
	AddTargetInfoPane infoPane = new AddTargetInfoPane(
	    this,
	    "Add Information...",
	    "Fill out any of the following information, which can be " +
	    "viewed later in ColorManager."
	) {
	    public void load() {
		if(targetPath.length() > 0) {
		   setComment(ColorUtil.getProfileHeader(targetPath)); 
		}
		
	    }
	    
	    public void unload() {
		super.unload();
		header = getHeaderInfo();
		if(targetPath.length() > 0) {
		    try {
			ColorUtil.setProfileHeader(targetPath, header);
		    }
		    catch (Exception e) {
			ColorManager.LOGGER.debug("Unable to set header for the profile [" + targetName + "].", e);
		    }
		}	
	    }
	};

	AddTargetIntroPane introPane = new AddTargetIntroPane(
	    this,
	    "Define the Cromanet\u2122 Profile...",
	    "Welcome to the Profile Wizard.  From this wizard you can load existing " +
	    "Cromanet\u2122 and ICC profiles for images and target devices.  You can also " +
	    "perform a characterization of a target device by reading a sample of " +
	    "colors output on that device.  Target profiles will be used in color matches to " +
	    "limit the color gamut of your printer to the gamut of the target device." +
	    "\n\nEnter a name for your Cromanet\u2122 profile and whether you want to load or " +
	    "characterize the profile.\n\nClick 'Next' to continue...") {
	    // Clearing targetPath first stops a previous load from making the info page treat a
	    // characterization as loaded. If the file load fails or the chooser is dismissed, the page
	    // change is cancelled.
	    public void unload() {
		super.unload();
		targetName = getTargetName();
		targetPath = "";
		if (loadFromFile()) {
		    if (loadTchrFromFile()) {
			// Clear the next panes
			getOwner().clearAfterPane(this);
			AddTargetWizard.this.addPane(infoPane);
		    }
		    else {
			getOwner().cancelPaneChange();
		    }
		}
	    }
	};

	SelectSpectroPane spectroPane = new SelectSpectroPane(
	    this,
	    "Select a Spectro...",
	    "Select the spectrophotometer to use for taking characterization " +
	    "readings.  A spectro must be registered with 'Add' before " +
	    "it can be used.\n\nClick 'Next' to continue...") {
	    
	    // Preselects the spectro remembered from the last run of this page, if one was saved.
	    public void load() {
		super.load();
		String name =
		    ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_NAME, "").trim();
		if (name.length() > 0) {
		    setSelectedSpectro(name);
		}
	    }
	    
	    public void unload() {
		super.unload();
		// The spectro stored here is used by the table and read pages and released by the window
		// listener.
		AddTargetWizard.this.spectro = getSpectro();
		if (AddTargetWizard.this.spectro != null) {
		    ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_NAME, 
			    AddTargetWizard.this.spectro.getDeviceInfo().getName());
		}
	    }
	};

	SelectColorTablePane tablePane = new SelectColorTablePane(
	    this,
	    "Print a Color Table...",
	    "Print a color table on the device that you are characterizing.  " +
	    "The color table contains color samples that will be read with " +
	    "the spectro.  The readings will be used to define the colors output " +
	    "on your target device.  Matches that use this target will simulate " +
	    "these colors that are read on a separate printer.\n\n" +
	    "Select the color table that you have printed and click 'Next' " +
	    "to continue...") {
	    
	    // Supplies the color table list filtered to the given spectro type; null if the server
	    // query failed.
	    public DataSet getColorTableData(String spectroType) {
		return getColorTables(spectroType);
	    }
	    
	    public void load() {
		super.load();
		setSpectro(AddTargetWizard.this.spectro);
		String selectedType =
		    ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
		String id =
		    ColorManager.PROPERTIES.getProperty(PROPERTY_COLOR_TABLE, "").trim();
		// The saved table is restored only when both the spectro type and the table id were saved.
		if (selectedType.length() > 0 && id.length() > 0) {
		    setColorTable(selectedType, id);
		}
	    }
	    
	    public void unload() {
		super.unload();
		AddTargetWizard.this.spectroType = getSelectedSpectro();
		colorTableData = getSelectedColorTableData();
		ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_TYPE, AddTargetWizard.this.spectroType);
		// Remembers the "color_table" value of the first row of the selected data.
		ColorManager.PROPERTIES.setProperty(PROPERTY_COLOR_TABLE,
			(String) colorTableData.getFirst("color_table"));
	    }
	};

	ReadColorTablePane readPane = new ReadColorTablePane(
	    this,
	    "Take the Characterization Readings...",
	    "Read all of the color patches with the spectro.  " +
	    "Click 'Next' to continue...", false) {
	    
	    // Requires colorTableData and spectroType from the table page, because getReferenceClb
	    // reads both to fetch the reference measurements.
	    public void load() {
		super.load();
		setSpectro(AddTargetWizard.this.spectro);
		String filename = (String) colorTableData.getFirst("image_file");
		String imageFile = FileUtilities.getNormalizedPath(
		    ServerProps.ColorPatchTablePath, filename);
		setColorTable(imageFile,
		    (String) colorTableData.getFirst("description"),
		    AddTargetWizard.this.getReferenceClb());
		    String selectedType =
		    ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
		String readMode =
		    ColorManager.PROPERTIES.getProperty(PROPERTY_READ_MODE, "").trim();
		if (selectedType.length() > 0 && readMode.length() > 0) {
		    setReadMode(selectedType, readMode);
		}
	    }
	    
	    public void unload() {
		super.unload();
		// Only when getLoadOperation() returns 1 are the readings captured and checked for
		// completeness.
		if (getLoadOperation() == 1) {
		    colorTable = getColorPatchTable();
		    ReadingsCalculations calc = colorTable.getCalculations();
		    // Example: a table with 100 patches and only 98 readings shows the error and cancels
		    // the page change.
		    if (calc.getNumPatches() != calc.getNumReadings()) {
			String errorMsg = "Not all of the color patches were read.";
			JOptionPane.showMessageDialog(this,
			    errorMsg, "Incomplete Readings", JOptionPane.ERROR_MESSAGE);
			getOwner().cancelPaneChange();
		    }
		    ColorManager.PROPERTIES.setProperty(PROPERTY_READ_MODE,
			getSelectedReadMode());
		}
	    }
	};
	// Readings are loaded from the same directory where characterizeTarget writes its .clb file.
	readPane.setLoadReadingsPath(ServerProps.ReadingsChrPath);
	
	VerifyCharacterizationPane verifyPane = new VerifyCharacterizationPane(
		this,
		"Verify the Readings",
		"Click 'Finish' to characterize the Cromanet\u2122 Profile...") {
	    
	    public void unload() {
		super.unload();
		if(getLoadOperation() == 1) {
		    characterizeTarget(getUseSmoothing());
		}
	    } 
	};
	
	// Add panes in wizard order
	addPane(introPane);
	addPane(spectroPane);
	addPane(infoPane);
	addPane(tablePane);
	addPane(readPane);
	addPane(verifyPane);
    }

    /**
     * Get the list of color table data.
     * 
     * @return the list of color table data
     */
    final DataSet getColorTables(String deviceType) {
	// Returns the server's color tables filtered by spectro type. Any failure is logged and null
	// is returned.
	try {
	    DataSet colorTables =
		DatabaseClient.getServerInstance().getColorTables();
	    colorTables.setFilter(
		DataSetFilterFactory.getColorTableSpectroFilter(deviceType));
	    return colorTables;
	}
	catch (Exception e) {
	    ColorManager.LOGGER.error(
		"Failed to get the color table data", e);
	    return null;
	}
    }
    
    /**
     * Reads five columns from the first row of printerData and passes them to findPrinterPath in
     * the order type, color set, instance, color set instance. Any failure goes to the caller.
     */
    private String getPchrPath() throws Exception {
	String ptKey = (String)printerData.getFirst("printer_type_key");
	String piKey = (String)printerData.getFirst("printer_inst_key");
	String psKey = (String)printerData.getFirst("color_set_key");
	String siKey = (String)printerData.getFirst("color_set_inst_key");
	String pchrFile = (String)printerData.getFirst("pchr_file");
	
	return PrinterModelClient.getServerPrinterModel().findPrinterPath(ptKey, psKey, piKey, siKey, pchrFile);
    }

    /**
     * Get the list of references for the current color table from the server.
     * 
     * @return the list of references
     */
    final Clb getReferenceClb() {
	// On any failure, including one from getPchrPath, shows an error, cancels the page change and
	// returns null.
	String filename = (String) colorTableData.getFirst("image_file");
	String imageFile = FileUtilities.getNormalizedPath(
	    ServerProps.ColorPatchTablePath, filename);
	try {
	    return ColorUtilClient.getServerColorUtil().getMeasurementReference(spectroType,
		imageFile, getPchrPath());
	}
	catch (Exception e) {
	    String errorMsg = "Failed to load the color table references";
	    JOptionPane.showMessageDialog(this, errorMsg,
		    "Load Failed", JOptionPane.ERROR_MESSAGE);
	    ColorManager.LOGGER.error(errorMsg);
	    this.cancelPaneChange();
	    return null;
	}
    }

    /**
     * Load a profile chosen by the user and register it on the server.
     * 
     * @return true if the operation was successful
     */
    final boolean loadTchrFromFile() {
	// Built once and then reused, so the directory and filters persist between calls.
	if (fileChooser == null) {
	    fileChooser = new JFileChooser(ServerProps.TargetClassesPath);
	    fileChooser.setDialogTitle("Load a Cromanet\u2122 Profile...");
	    fileChooser.addChoosableFileFilter(new ICCFileFilter());
	    fileChooser.addChoosableFileFilter(new ChrFileFilter());
	}
	int option = fileChooser.showDialog(this, "Load");
	
	if (option == JFileChooser.APPROVE_OPTION) {
	    File file = fileChooser.getSelectedFile();
	    try {
		String fileName = file.getName();
		// The extension includes the dot. A name with no dot makes lastIndexOf return -1,
		// substring throw, and the load fail through the catch below.
		String ext = fileName.substring(fileName.lastIndexOf("."));
		String selectedName = FileUtilities.getNormalizedPath(file.getParent(), file.getName());		
		// If the profile is an ICC profile with up to 4 colors, convert it to a Cromanet profile
		// Otherwise, copy it as is
		ProfileType clientType = ColorUtil.getProfileType(selectedName);
		
		// Profiles with more than 4 colors keep their own extension; all others are stored as
		// ".tchr". Example: a CMYK "proof.icc" loaded as "Proof" becomes "Proof.tchr".
		ext = clientType.getNumberofColors() > 4 ? ext : ".tchr";
		String fullName = targetName + ext;
		// Copy the selected tchr to the server.
		String serverName = FileUtilities.getNormalizedPath(ServerProps.TargetClassesPath, fullName);
		// Nothing is copied or converted when the chosen file is already the server file.
		if(!selectedName.equals(serverName)) {
		    // Characterizations and profiles with more than 4 colors are copied as they are.
		    // Others are converted, and their type is re-read from the converted file so the
		    // database gets the converted type.
		    if (clientType.getFileType() == "Characterization" || clientType.getNumberofColors() > 4) {
			FileUtilities.copyFileToServer(selectedName, serverName);
		    }
		    else {
			ColorUtil.saveICCFileAsProfile(selectedName, serverName);
			clientType = ColorUtil.getProfileType(serverName);
		    }
				
		}

		// Add the tchr to the database
		DatabaseClient.getServerInstance().addChr(
		    targetName, fullName, clientType.getFileType(), clientType.getColorSpace());
		// Lets the info page read and write this file's header.
		targetPath = serverName;
		return true;
	    }
	    catch (Exception e) {
		String errorMsg = "Failed to load the Cromanet\u2122 Profile " +
		    file.getName();
		JOptionPane.showMessageDialog(this, errorMsg,
		    "Load Failed", JOptionPane.ERROR_MESSAGE);
		ColorManager.LOGGER.error(errorMsg, e);
		return false;
	    }
	}
	// Reached when the chooser is dismissed; the intro page then cancels the page change.
	return false;
    }
}
