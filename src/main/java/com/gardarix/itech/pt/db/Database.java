package com.gardarix.itech.pt.db;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.logging.Logger;

import java.rmi.Remote;
import java.util.List;

/**
 *
 * Database RMI Service interface.
 *
 * @see DatabaseClient
 */
@SuppressWarnings({"rawtypes"})
public interface Database extends Remote
{	
	// Interface fields are implicitly static and final. This logger is built in each JVM that
	// loads the interface and is never sent over RMI. Every method declares Exception, which
	// covers the RemoteException RMI requires of Remote methods. DataSetSource.reinvoke finds
	// these methods by name and by exact argument classes. Renaming one, or changing a parameter
	// type, stops recorded sources for it from being replayed.
	public static final Logger LOGGER = new Logger("Database");

	// Server host name and IP address methods
	
	/**
	 * Returns a string containing the host name of the server.
	 *
	 * @return The host name of the server.
	 * @throws Exception if there's any problems getting the host name
	 */
	public String getServerHostName()
		throws Exception;

	/**
	 * Returns a string containing the IP address of the server.
	 *
	 * @return The IP address of the server.
	 * @throws Exception if there's any problems getting the IP address
	 */
	public String getServerIPAddress()
		throws Exception;


	// Database management routines

	/**
	 * Creates the database on the server.
	 *
	 * @throws Exception if there's any problems during creation.
	 */
	public void create()
		throws Exception;

	/**
	 * Drops the database from the server.
	 *
	 * @throws Exception if there's any problems during deletion.
	 */
	public void delete()
		throws Exception;

	/**
	 * Checks if the database exists on the server.
	 *
	 * @throws Exception if there's any problems accessing the database.
	 */
	public boolean exists()
		throws Exception;


	// Color data methods

	/**
	* Returns a data set with the contents of the color tables.
	*
	* @return The data set with the contents of the color tables.
	* @throws Exception if the data set could not be obtained.
	*/
	public DataSet getColorTables()
		throws Exception;

	/**
	 * Clears all rows from the color tables.
	 *
	 * @throws Exception if there's any general problems clearing the color 
	 * 			table data.
	 */
	public void clearColorTables()
		throws Exception;

	/**
	 * Adds a new row to the color tables.
	 *
	 * @param ptStoreKey The key used to identify the data set.
	 * @param colorTableKey The identifier which the user gives to the data set.
	 * @param comment The general comment associated with the source data set.
	 * @param enabled If the color table is enabled (usable).
	 * @throws Exception if there's any general problems adding the color table.
	 */
	public void addColorTable(
			String ptStoreKey,
			String colorTableKey,
			String comment,
			int enabled,
			boolean addToStore)
		throws Exception;

	/**
	 * Adds a new row to the spot color table.
	 *
	 * @param spotColor A value object (VO) containing the data with which to
	 *                    insert the row.
	 * @throws Exception if there's any general problems adding the spot color.
	 */
	public void addSpotColor(SpotColor spotColor)
		throws Exception;

	/**
	 * Adds a new row to the spot color table.
	 *
	 * @param pchr The pchr of the spot color.
	 * @param spotColorKey The identifier which the user gives to the spot color.
	 * @param spotColorGroup The spot color group the spot color is associated with.
	 * @param rgbName The associated RGB color name.
	 * @throws Exception if there's any general problems adding a spot color row.
	 */
	public void addSpotColor(
			String pchr,
			String spotColorKey,
			String spotColorGroup,
			String rgbName)
		throws Exception;

	/**
	 * Updates a row in the spot color table.
	 *
	 * @param spotColor a SpotColor object
	 * @throws Exception if there's any general problems updating a spot color row.
	 */
	public void updateSpotColor(SpotColor spotColor)
			throws Exception;

	/**
	 * Deletes spot color with the given key.
	 *
	 * @param key the key of the spot color to be deleted.
	 * @throws Exception if there's any general problems deleting the spot color.
	 */
	public void deleteSpotColor(String key)
		throws Exception;


	/**
	 * Clears all rows from the spot color table.
	 *
	 * @throws Exception if there's any general problems clearing the spot color
	 *                   data.
	 */
	public void clearSpotColors()
		throws Exception;

	/**
	 * Enables a color table for the given spectro.
	 *
	 * @param key The color table key.
	 * @param spectro The spectro.
	 * @throws Exception if there's any general problems enabling the color table.
	 */
	public void enableColorTableForSpectro(String key, String spectro)
		throws Exception;

	/**
	* Marks the given spot color as enabled or disabled.
	*
	* @param key The spot color key.
	* @param enable True to enable; false to disable.
	* @throws Exception if there's any general problems enabling the spot color.
	*/
	public void enableSpotColor(String key, boolean enable)
		throws Exception;

	/**
	 * Gets all spot color overrides.
	 *
	 * @return A Data set of Spot Color Overrides
	 * @throws Exception If any unrecoverable errors occur. 
	 */
	public DataSet getSpotColorOverrides()
		throws Exception;

	/**
	 * Gets all available spot color overrides for a given spot color.
	 *
	 * @param spotColor A spot color whose overrides are desired
	 * @param filter Data set restricting the valid overrides.
	 * @return A Data set of Spot Color Overrides
	 * @throws Exception If any unrecoverable errors occur. 
	 */
	public DataSet getAvailableSpotColorOverrides(DataSet spotColor, DataSet filter)
		throws Exception;
	
	/**
	 * Adds a spot color override.
	 *
	 * @param override A VO containing the values to use when inserting the row.
	 * @throws Exception if there's any problems inserting the row.
	 */
	public void addSpotColorOverride(SpotColorOverride override)
		throws Exception;
	
	/**
	 * Deletes the given spot color override.
	 *
	 * @throws Exception if there's any problems deleting the override.
	 */
	public void deleteSpotColorOverride(SpotColorOverride override)
		throws Exception;
	
	/**
	 * Updates the spot color override.
	 *
	 * @throws Exception if there's any problems updating the spot color override.
	 */
	public void updateSpotColorOverride(SpotColorOverride override)
		throws Exception;
	
	/**
	 * Returns a data set with the contents of the spectro table.
	 *
	 * @return The spectro data set.
	 * @throws Exception if there's any general problems getting the spectro
	 *                   data.
	 */
	public DataSet getSpectros()
		throws Exception;

	/**
	 * Adds a new row to the spectro table.
	 *
	 * @param spectro The spectro to add.
	 * @throws Exception if there's any general problems inserting the spectro.
	 */
	public void addSpectro(String spectro)
		throws Exception;

	/**
	 * Clears all rows from the spectro table.
	 *
	 * @throws Exception if there's any general problems clearing the spectro
	 *                   data.
	 */
	public void clearSpectros()
		throws Exception;

	/**
	* Returns a data set with the contents of the calibration table.
	*
	* @return The data set with the contents of the calibration table.
	* @throws Exception if the data set could not be obtained.
	*/
	public DataSet getCalibrations()
		throws Exception;

	/**
	 * Returns a data set with the contents of the spot color table.
	 *
	 * @return The data set with the contents of the spot color table.
	 * @throws Exception if the spot color table data set could not be obtained.
	 */
	public DataSet getSpotColors()
		throws Exception;

	// This one-String overload sits beside getSpotColors(). Replay picks between them by argument
	// count, so adding another one-String overload would make them clash.
	public DataSet getSpotColors(String filter)
		throws Exception;

	/**
	 * Returns a data set with the spot color groups.
	 *
	 * @return The data set with the spot color groups.
	 * @throws Exception if the data set could not be obtained.
	 */
	public DataSet getSpotColorGroups()
		throws Exception;

	// Printer data methods

	/**
	 * Returns a data set with the contents of the printer instance table.
	 *
	 * @return The data set with the contents of the printer instance table.
	 * @throws Exception if the data set could not be obtained.
	 */
	public DataSet getPrinterInstances()
		throws Exception;

	/**
	 * Clears all rows from the printer table.
	 *
	 * @throws Exception if there's any general problems clearing the printer table
	 *                   data.
	 */
	public void clearPrinterInstances()
		throws Exception;

	/**
	 * Adds a printer instance (row) to the printer table.
	 *
	 * @param key The key to the printer instance.
	 * @param name The description of the printer.
	 * @param location The location of the printer.
	 * @param spectroKey The key to the spectrophotometer associated with the printer.
	 * @param type The name of the printer type that the printer is.
	 * @param selected If the printer is selected for use by the user.
	 * @throws Exception if there's any problems adding the printer.
	 */
	public void addPrinterInstance(String key, String name, String location,
			String spectroKey, String type, String selected)
		throws Exception;

	/**
	 * Deletes the specified printer instance from the printer instances table
	 *
	 * @param key The key to the printer instance.
	 * @throws Exception if there's any general problems deleting the printer.
	 */
	public void deletePrinterInstance(String key)
		throws Exception;

	/**
	 * Sets the IP address or host name of the given printer.
	 *
	 * @param key The key to the printer instance.
	 * @param name The description of the printer.
	 * @param address The address of the printer.
	 * @throws Exception if there's any problems setting the address.
	 */
	public void setPrinterInstAddress(String key, String name, String address)
		throws Exception;

	// Printer type data methods

	/**
	 * Returns a data set with the contents of the printer types table.
	 *
	 * @return The data set with the contents of the printer types table.
	 * @throws Exception if the printer types data set could not be obtained.
	 */
	public DataSet getPrinterTypes()
		throws Exception;

	/**
	 * Clears all rows from the printer profile table.
	 *
	 * @throws Exception if there's any general problems clearing the printer
	 *                   profile table data.
	 */
	public void clearPrinterProfiles()
		throws Exception;

	/**
	 * Adds a printer type to the printer type table.
	 *
	 * @param key The key to the printer type.
	 * @param description The description of the printer type.
	 * @param profileName The file name of the printer profile.
	 * @param selected If the printer type is selected.
	 * @throws Exception if there's any problems adding the printer type.
	 */
	public void addPrinterType(String key, String description, String profileName,
			String type, String opt1, String opt2, int selected)
		throws Exception;

	/**
	 * Enables or disables all printer types at once.
	 *
	 * @param enabled If the printer types are enabled.
	 * @throws Exception if there's any problems enabling the printer types.
	 */
	public void enableAllPrinterTypes(boolean enabled)
		throws Exception;

	/**
	 * Marks a printer type as enabled or disabled.
	 *
	 * @param key The printer type key.
	 * @param enable If the printer type is enabled.
	 * @throws Exception if there's any problems enabling the printer type.
	 */
	public void enablePrinterType(String key, boolean enable)
		throws Exception;

	// Match/calibration methods

	/**
	* Returns a data set with the contents of the match table.
	*
	* @return The data set with the contents of the match table.
	* @throws Exception if the data set could not be obtained.
	*/
	public DataSet getMatches()
		throws Exception;

	// The getMatches overloads differ only in how many String arguments they take. Keep their
	// arities distinct so reflective replay resolves each one.
	public DataSet getMatches(String customerColor)
		throws Exception;

	/**
	* Returns a data set of match data.
	*
	* @param customerColor The name of the customer color.
	* @param productColor The product color.
	* @return The data set filtered on the customer and product color
	* @throws Exception if the data set could not be obtained.
	*/
	public DataSet getMatches(String customerColor, String productColor)
		throws Exception;

	/**
	 * Deletes all the rows for the specified match from the match table
	 *
	 * @throws Exception if there's any general problems deleting the match data.
	 */
	public void deleteMatch(String customerColor, String productColor)
		throws Exception;

	/**
	 * Adds a match to the match table.
	 *
	 * @throws Exception if there's any problems adding the match.
	 */
	public void addMatch(String customerColor, String productColor,
			String printerKey, String username)
		throws Exception;

	/**
	* Adds a match iteration to the match table.
	* 
	* @param customerColor The name of the customer color.
	* @param productColor The product color used as the basis for matching.
	* @param printerKey The key for the printer instance.
	* @param username Who gathered the data.
	* @param time The time the iteration was gathered.
	* @throws Exception if there's any problems adding the iteration.
	*/
	public void iterateMatch(String customerColor, String productColor,
			String printerKey, String username, long time)
		throws Exception;

	// All three parameters are Strings, so the compiler cannot catch swapped arguments. Keep their
	// order in step with iterateMatch.
	public void uniterateMatch(String customerColor, String productColor,
			String username)
		throws Exception;

	/**
	 * Enables all channel calibrations at once.
	 *
	 * @param enabled If the channel calibrations enabled or not.
	 * @throws Exception if there's any problems enabling the channel calibrations.
	 */
	public void enableAllTchrs(boolean enabled)
		throws Exception;

	/**
	 * Enables the EURO channel calibrations at once.
	 *
	 * @param enabled If the channel calibrations enabled or not.
	 * @throws Exception if there's any problems enabling the channel calibrations.
	 */
	public void enableAllEuroTchrs(boolean enabled)
		throws Exception;

	/**
	 * Uncalibrates a channel for the given printer and profile.
	 *
	 * @param spectroKey The key of the spectrophotometer.
	 * @param printerKey The key of the printer.
	 * @param profileName The file name of the profile.
	 * @throws Exception if there's any problems uncalibrating the channels.
	 */
	public void uncalibrateChr(String spectroKey, String printerKey, String profileName)
		throws Exception;

	/**
	 * Uncalibrates a channel for all printers.
	 *
	 * @param spectroKey The key of the spectrophotometer.
	 * @throws Exception if there's any problems uncalibrating the channel.
	 */
	public void uncalibrateChr(String spectroKey)
		throws Exception;

	/**
	 * Calibrates a channel for the specified profile.  Use
	 * {@link #calibratePrinterChr(String, String, String, String, long)}
	 * to calibrate for a specific printer.
	 *
	 * @param spectroKey The key of the spectrophotometer.
	 * @param profileName The file name of the profile on which to calibrate.
	 * @param time An identifier for the channel calibrations.
	 * @throws Exception if there's any problems calibrating the channels.
	 */
	public void calibrateChr(String spectroKey, String profileName, long time)
		throws Exception;

	/**
	 * Calibrates a channel for the specified profile and printer.  Use
	 * {@link #calibrateChr(String, String, long)} to calibrate without a printer.
	 *
	 * @param spectroKey The key of the spectrophotometer.
	 * @param profileName The file name of the profile on which to calibrate.
	 * @param printerKey The key of the printer.
	 * @param time An identifier for the channel calibrations.
	 * @throws Exception if there's any problems calibrating the channels.
	 */
	public void calibratePrinterChr(String spectroKey, String profileName, String printerKey,
			String username, long time)
		throws Exception;

	/**
	 * Adds an input profile.
	 *
	 * @param profileKey The key under which the profile is stored.
	 * @param color The color space of the profile.
	 * @param description A description for the profile.
	 * @param fileName The filename of the profile.
	 * @throws Exception if there's any problems adding the profile.
	 */
	public void addChr(
			String profileKey,
			String color,
			String description,
			String fileName)
		throws Exception;

	/**
	 * Deletes the given input profile.
	 */
	public void deleteChr(String profileKey)
		throws Exception;

	// Input profile methods

	/**
	 * Returns a data set with all input profiles.
	 *
	 * @return The data set with all input profiles.
	 * @throws Exception if the data set could not be obtained.
	 */
	public DataSet getAllTchrs()
		throws Exception;

	/**
	 * Returns a data set with the input profiles.
	 *
	 * @return The data set with the input profiles.
	 * @throws Exception if the data set could not be obtained.
	 */
	public DataSet getTchrs()
		throws Exception;

	/**
	 * Clears all rows from the input profile table.
	 *
	 * @throws Exception if there's any general problems clearing the input
	 *                   profile data.
	 */
	public void clearInputProfiles()
		throws Exception;

	/**
	 * Enables (or disables) the specified list of input profiles.
	 *
	 * @param list The input profiles to enable or disable.
	 * @param enabled If the profiles are enabled.
	 * @throws Exception if there's any problems enabling the profiles.
	 */
	public void enableTchrs(List list, boolean enabled)
		throws Exception;

	/**
	 * Returns a data set with the contents of the color set table.
	 *
	 * @return The data set with the contents of the color set table.
	 * @throws Exception if the color set table data set could not be obtained.
	 */
	public DataSet getColorSets()
		throws Exception;

	// One-String overload of getColorSets(); replay selects it by argument count.
	public DataSet getColorSets(String filter)
		throws Exception;

	/**
	 * Returns a data set with the contents of the color set instance table.
	 *
	 * @return The data set with the contents of the color set instance table.
	 * @throws Exception if the color set instance table could not be obtained.
	 */
	public DataSet getColorSetInstances()
		throws Exception;

	// One-String overload of getColorSetInstances(); replay selects it by argument count.
	public DataSet getColorSetInstances(String filter)
		throws Exception;

	/**
	 * Adds a new row to the color set table.
	 *
	 * @param colorSetKey The color set key.
	 * @param description The description of the color set.
	 * @param pchr The PCHR associated with the color set.
	 * @throws Exception if there's any general problems inserting the color set.
	 */
	public void addColorSet(String colorSetKey, String description, String pchr,
			String sos, String type, String tchrKey, String tchrKey2,
			String externalCode)
		throws Exception;

	/**
	 * Enables (or disables) the specified color set.
	 *
	 * @param colorSetKey The key of the color set.
	 * @param tchrKey The input profile key.
	 * @param enable If the color set is enabled.
	 * @throws Exception if there's any problems enabling the color set.
	 */
	public void enableColorSet(String colorSetKey, String tchrKey, boolean enable)
		throws Exception;

	/**
	 * Adds a new row to the color set instance table.
	 *
	 * @param colorSetKey The color set key.
	 * @param colorSetInstKey The color set instance key.
	 * @throws Exception if there's any problems with the input values.
	 */
	public void addColorSetInstance(
			String colorSetKey,
			String colorSetInstKey)
		throws Exception;

	/**
	 * Returns a data set with the iterations.
	 *
	 * @return The data set with the iterations.
	 * @throws Exception if the data set could not be obtained.
	 */
	public DataSet getIterations()
		throws Exception;
	
	/**
	 * Deletes a color set instance from the color set instance table.
	 *
	 * @param colorSetKey The color set key.
	 * @param instKey The color set instance key.
	 * @throws Exception if the instance could not be removed.
	 */
	public void deleteColorSetInstance(String colorSetKey, String instKey)
		throws Exception;

	/**
	 * Deletes a color set.
	 *
	 * @param colorSetKey The color set to remove.
	 * @throws Exception if the color set could not be removed.
	 */
	public void deleteColorSet(String colorSetKey, String whereClause)
		throws Exception;
}
