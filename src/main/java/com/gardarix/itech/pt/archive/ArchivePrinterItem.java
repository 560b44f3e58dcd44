package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.db.sql.SqlDatabaseConnection;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.ColorSetInstance;
import com.gardarix.itech.pt.printer.PrinterAttribute;
import com.gardarix.itech.pt.printer.PrinterInstance;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.PrinterType;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The ArchivePrinterItem extends the functionality of the parent ArchiveFileItem
 * and should be used when backup a printer configuration.
 */ 
public class ArchivePrinterItem extends ArchiveFileItem 
{
	/**
	 * The root path where the config files are located.
	 */ 
	private String configPath; 
	
	/**
	 * The connection to the SQL database.
	 */ 
	private SqlDatabaseConnection connection;
	
	/**
	 * Constants for the printer configuration files backup path.
	 */ 
	private static final String DCC_22UV_CONFIG_PATH = "cfg/2214fp";
	private static final String DCC_18UV_CONFIG_PATH = "cfg/1808SE";
	
	/**
	 * Constructor.
	 */ 
	public ArchivePrinterItem(File sourceFile, String destFile, String fileName, String config) 
	{
		super(sourceFile, destFile, fileName);
		configPath = config;
	}
	
	/**
	 * Archives the instance files to the destination as a zip file.
	 * 
	 * @return always true.
	 */ 
	public boolean backup()
	{
		ZipOutputStream zos = ArchiveState.getOutputStream(destination);
		File[] files = source.listFiles();
		
		// Zip the instance folder.
		zipDirectory(Arrays.asList(files).iterator(), zos, name);
		
		// Zip the config files.
		File prpFile = new File(FileUtilities.getNormalizedPath(source.getPath(), source.getName() + ".prp"));
		String printerType = getPrinterType(prpFile);
		
		if (printerType.equals("DCC_18UV") ||
			 printerType.equals("DCC_22UV") || 
			 printerType.equals("DCC_22UV_SE")) 
		{
			zipConfigFiles(zos, printerType);
		}
		
		// Zip the CLB's.
		zipClbFiles(zos);
		
		return true;
	}
	
	/**
	 * Extracts the entries from the zip file.
	 */ 
	private void extract(ZipFile file, ZipEntry entry) 
	{
		File target = new File(entry.getName());
		if (!isAllowedTarget(target)) 
		{
			ArchiveManager.LOGGER.warn("Skipping entry outside the restore locations: " + target);
			return;
		}
		if (entry.isDirectory() || entry.getSize() == 0 && !marksDirectories(file)) 
		{
			target.mkdirs();
		} 
		else 
		{
			File dir = target.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) 
			{
				ArchiveManager.LOGGER.warn("Unable to create restore directory for " + target);
			} 
			else 
			{
				File orig = new File(FileUtilities.appendDate(entry.getName(), "AMORIG"));
				File newFile = new File(entry.getName() + "_NEW");
				try 
				{
					InputStream in = file.getInputStream(entry);
					FileOutputStream os = new FileOutputStream(newFile);
					
					byte[] buffer = new byte[4096];
					int len = -1;	
					while((len = in.read(buffer, 0, buffer.length)) != -1) 
					{
						os.write(buffer, 0, len);	
					}
					in.close();
					os.close();
					
					if (target.exists()) 
					{
						FileUtilities.exchangeAndSaveOrig(target, newFile, orig);
					} 
					else 
					{
						FileUtilities.moveFile(newFile, target);
					}
					
					// Merge the PRP files.
					if (target.getName().endsWith(".prp")) 
					{
						boolean atTopLevel = entry.getComment().indexOf('/') == -1 ? true : false;
						merge(target, atTopLevel);
					}
				} 
				catch (Exception e) 
				{
					ArchiveManager.LOGGER.warn("Failed while trying to extract " + target + " from " + source, e);
				}
			}
		}
	}
	
	/**
	 * Returns true if the target lies below the printer instances path
	 * or the config directory of the execute path.
	 */ 
	private boolean isAllowedTarget(File target) 
	{
		try 
		{
			String path = target.getCanonicalPath();
			String instances = new File(ServerProps.PrinterInstancesPath).getCanonicalPath() + File.separator;
			String cfg = new File(FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "cfg")).getCanonicalPath() + File.separator;
			return path.startsWith(instances) || path.startsWith(cfg);
		} 
		catch (IOException x) 
		{
			return false;
		}
	}
	
	/**
	 * Returns the info as a String if it exists.
	 * 
	 * @return the info as a String if it exists.
	 */ 
	public String getInfo()
	{
		String value = null;
		
		try
		{
			// Check if the zip file has the info.
			ZipFile file = new ZipFile(source);
			Enumeration entries = file.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();
				if (entry.getName().equals("AM_INFO_COMMENT_ENTRY"))
				{
					value = source.getName() + "  INFO: " + entry.getComment();
					break;
				}
			}
			file.close();
		}
		catch (Exception x)
		{
			ArchiveManager.LOGGER.debug("Source is not a valid zip file.", x);
		}
		
		return value;
	}
	
	/**
	 * Returns the printer type from the given prp file.
	 * 
	 * @param prpFile A prp file to open.
	 * 
	 * @return the printer type from the given prp file.
	 */ 
	private String getPrinterType(File prpFile) 
	{
		String value = "";
		try 
		{
			// Read from the PRP to determine the printer type.
			FileReader reader = new FileReader(prpFile);
			NameValueGroup nvg = new NameValueGroup(reader);
			nvg = nvg.getGroup("printerType");
			value = nvg.getStringValue("key", "");
		} 
		catch (Exception x) 
		{
			ArchiveManager.LOGGER.warn("Unable to open PRP for the " + name + " printer.", x);
		}
		return value;
	}
	
	/**
	 * Returns true if this is a container object.
	 * 
	 * @return true if this is a container object.
	 */ 
	public boolean isContainer()
	{
		return false;
	}
	
	/**
	 * Returns true if the comment matches a zip entry name for this
	 * printer instance.
	 * 
	 * @param key The zip entry comment to check.
	 * 
	 * @return true if the comment matches a zip entry name for this instance.
	 */
	private boolean isPrinterEntry(String key) 
	{
		if (key.equals("CLB")) 
		{
			return true;
		}
		if (key.indexOf("/") == -1) 
		{
			return key.equals(name);
		}
		return key.substring(0, key.indexOf("/")).equals(name);
	}
	
	/**
	 * Merges the backed up PRP file with the class PRP file and saves
	 * the result back to the backed up prp file.
	 * 
	 * @param backupPrp The restored PRP file.
	 * 
	 * @param usesClass True to merge with the printer class PRP, false to
	 * 					  merge with the custom PRP of the same name.
	 */ 
	private void merge(File backupPrp, boolean usesClass) 
	{
		try 
		{
			String printerType = getPrinterType(backupPrp);
			String shortFileName = backupPrp.getName();
			File classPrp = null;
			
			if (usesClass) // Grab the current PRP.
			{
				String path = FileUtilities.getNormalizedPath(ServerProps.PrinterClassesPath, 
												 printerType + "/" + printerType + ".prp");
				classPrp = new File(path);
			}
			else 
			{
				String parentDirName = backupPrp.getParentFile().getName();
				
				// Use the parent directory in the extracted PRP and the path to custom PRP's.
				File classDir = new File(FileUtilities.getNormalizedPath(ServerProps.PrinterClassesPath, printerType + "/" + parentDirName));
				classPrp = new File(FileUtilities.getNormalizedPath(classDir.getPath(), shortFileName));
			}
			
			// Read from both PRP's and merge the data.
			NameValueGroup backupNVG = new NameValueGroup(new FileReader(backupPrp));
			NameValueGroup classNVG = new NameValueGroup(new FileReader(classPrp));
			mergePrp(backupNVG, classNVG);
			
			// Write the merged group to the backup prp file.
			classNVG.write(new FileWriter(backupPrp));
		} 
		catch (Exception x) 
		{
			String message = "Exception caught while trying to merge prp [" + backupPrp + "].";
			ArchiveManager.LOGGER.warn(message, x);
		}
	}
	
	/**
	 * Restores the zip files that belong to this printer instance
	 * and updates the database with the new information.
	 */ 
	public boolean restore() 
	{
		ZipFile zipFile = null;
		try 
		{
			zipFile = new ZipFile(source);
			Enumeration entries = zipFile.entries();
			
			// Extract each of the entries that belong to this printer.
			while (entries.hasMoreElements()) 
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();
				if (isPrinterEntry(entry.getComment())) 
				{
					extract(zipFile, entry);
				}
			}
			
			// Add the printer to the database.
			updateDatabase();
			return true;
		} 
		catch (Exception x) 
		{
			ArchiveManager.LOGGER.warn("An error occurred while trying to restore jobs from " + source, x);
			return false;
		}
		finally 
		{
			if (zipFile != null) 
			{
				try 
				{
					zipFile.close();
				} 
				catch (Exception ignored) 
				{
				}
			}
		}
	}
	
	/**
	 * Updates the database with the printer information restored 
	 * from the current zip file.
	 */ 
	private void updateDatabase() 
	{
		try 
		{
			Database data = DatabaseClient.getServerInstance();
			File targetDir = new File(FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath, name));
			List printersUpdated = new ArrayList();
			
			// Add each printer and source color set to the database.
			File[] files = targetDir.listFiles();
			Iterator iter = Arrays.asList(files).iterator();
			while (iter.hasNext()) 
			{
				File file = (File)iter.next();
				
				// Color set instances are subdirectories of the printer instances directory.
				if (file.isDirectory()) 
				{
					// The colorset instance is stored in the directory.
					String colorSetKey = file.getName();
					
					// Printer name based on directory when restoring.
					String printerName = name;
					
					PrinterProperties properties = PrinterModelClient.getServerPrinterModel()
							.getPrinterProperties(printerName, colorSetKey, true);
					
					PrinterType printerType = properties.getPrinterType();
					PrinterInstance printerInstance = properties.getPrinterInstance();
					ColorSetInstance colorSetInstance = properties.getColorSetInstance();
					
					// The below should be safe, but checking for consistency.
					String printerKey = printerInstance.getPrinterAttribute().getKey();
					String colorSetAttr = colorSetInstance.getPrinterAttribute().getKey();
					
					if (printerKey.equals(printerName) && colorSetAttr.equals(colorSetKey)) 
					{
						if (!printersUpdated.contains(printerName)) 
						{
							try 
							{
								// Remove any existing entry for this printer.
								DatabaseClient.getServerInstance().deletePrinterInstance(printerName);
							} 
							catch (Exception x) 
							{
								// Ignore.
							}
							
							PrinterAttribute pa = printerInstance.getPrinterAttribute();
							data.addPrinterInstance(printerType.getKey(), 
												   				 pa.getKey(), 
												   				 pa.getName(), 
												   				 pa.getDescription(), 
												   				 printerInstance.getPhysicalInterface(),
												   				 printerInstance.getInterfaceAddress());
							printersUpdated.add(printerName);
						}
						try 
						{
							data.addColorSetInstance(printerName, colorSetKey);		
						} 
						catch (Exception x) 
						{
							ArchiveManager.LOGGER.warn("Failed to load the color set [" + colorSetKey + "] into the database.", x);
						}
					} 
					else 
					{
						throw new RuntimeException("Printer property keys do not match file system keys");
					}
				}
			}
		} 
		catch (Exception x) 
		{
			ArchiveManager.LOGGER.error("Exception caught while trying to reload printers in the database.", x);
		}
	}
	
	/**
	 * Appends the CLB files to the zip output stream.
	 * 
	 * @param zos The zip output stream to write the instances to.
	 */ 
	private void zipClbFiles(ZipOutputStream zos) 
	{
		// Backup the CLBs.
		File clbs = new File(FileUtilities.getNormalizedPath(source.getParent(), "clbs"));
		if (clbs != null && clbs.isDirectory()) 
		{
			zipDirectory(Arrays.asList(clbs.listFiles()).iterator(), zos, "CLB");
		}
	}
	
	/**
	 * Appends the printer config files to the zip output stream.
	 * 
	 * @param zos The zip output stream to write the config files to.
	 * 
	 * @param printerType The printer type that selects the config directory.
	 */ 
	private void zipConfigFiles(ZipOutputStream zos, String printerType) 
	{
		File configDir = null;
		if (printerType.equals("DCC_22UV") || printerType.equals("DCC_22UV_SE")) 
		{
			configDir = new File(FileUtilities.getNormalizedPath(configPath, DCC_22UV_CONFIG_PATH));
		} 
		else 
		{
			configDir = new File(FileUtilities.getNormalizedPath(configPath, DCC_18UV_CONFIG_PATH));
		}
		
		if (configDir.exists()) 
		{
			ArrayList configFiles = new ArrayList(Arrays.asList(configDir.listFiles()));
			Iterator iterConfig = configFiles.iterator();
			
			// Store the config files based on the comment.
			while (iterConfig.hasNext()) 
			{
				File configFile = (File)iterConfig.next();
				
				// Don't store the backup files in the archive.
				if (!configFile.getName().endsWith("AMORIG")) 
				{
					try 
					{
						ZipEntry entry = new ZipEntry(FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "cfg/" + configFile.getName()));
						
						entry.setComment(name);
						zos.putNextEntry(entry);
						
						if (configFile.isFile()) 
						{
							FileInputStream fis = new FileInputStream(configFile);
							byte[] buffer = new byte[4096];
							int len = -1;
							
							while((len = fis.read(buffer, 0, buffer.length)) != -1) 
							{
								zos.write(buffer, 0, len);	
							}
							fis.close();
						}
						zos.closeEntry();
					} 
					catch (ZipException x) 
					{
						String path = configFile.toString();
						String archive = String.valueOf(destination);
						ArchiveManager.LOGGER.debug("Cannot add the file [" + path + "] to the archive [" + archive + "]." + 
														"  It already exists.", x);
					} 
					catch (Exception x) 
					{
						String path = configFile.toString();
						String archive = String.valueOf(destination);
						ArchiveManager.LOGGER.error("Failed while trying to add the file " + path + " to the zip file " + archive, x);
					}
				}		
			}
		} 
		else 
		{
			ArchiveManager.LOGGER.warn("Unable to backup the config files for the printer [" + name + "]." + 
										"  The expected location [" + configDir + "] does not exist.");
		}
	}
	
	/**
	 * Appends the target instances to the zip output stream.
	 * 
	 * @param iter An iterator of all of the files to insert into the zip file,
	 * 						  including all of the files in the subdirectories.
	 * 
	 * @param zos The zip output stream to write the instances to.
	 * 
	 * @param comment The comment is stored in each zip entry allow the files
	 * 					  to be inserted into the proper directory structure.
	 */ 
	private void zipDirectory(Iterator iter, ZipOutputStream zos, String comment) 
	{
		while (iter.hasNext()) 
		{
			File child = (File)iter.next();
			try 
			{
				String zipEntryName = child.getAbsolutePath();
				if (!child.getPath().startsWith(ServerProps.PrinterInstancesPath)) 
				{
					// Map the file to its location below the printer instances path.
					String[] pieces = FileUtilities.getNormalizedPath(child.getPath(), "").split(new StringBuffer("/").append(name).append("/").toString());
					if (pieces.length > 1)
					{
						zipEntryName = FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath, name + "/" + pieces[1]);
					}
					else
					{ 
						pieces = FileUtilities.getNormalizedPath(child.getPath(), "").split("/clbs/");
						zipEntryName =  FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath, "clbs/" + pieces[1]);
					}
				}
				if (child.isDirectory()) 
				{
					String currentComment = comment;
					if (currentComment.indexOf("/") == -1)
					{
						currentComment = comment + "/" + child.getName();
					}	
					
					ZipEntry entry = new ZipEntry(zipEntryName + "/");
					entry.setComment(currentComment);
					zos.putNextEntry(entry);
					zos.closeEntry();
					
					// Recursively put this directory into the zip container.
					File[] files = child.listFiles();
					zipDirectory(Arrays.asList(files).iterator(), zos, currentComment);
				} 
				else 
				{
					// Don't store the backup files in the archive.
					if (!child.getName().endsWith("AMORIG")) 
					{
						FileInputStream fis = new FileInputStream(child);
						byte[] buffer = new byte[4096];
						int len = -1;
						
						ZipEntry entry = new ZipEntry(zipEntryName);
						entry.setComment(comment);
						zos.putNextEntry(entry);
						
						while((len = fis.read(buffer, 0, buffer.length)) != -1) {
							zos.write(buffer, 0, len);	
						}
						fis.close();
						zos.closeEntry();
					}
				}
			} 
			catch (ZipException x) 
			{
				String hint = "Entry already exists for " + child + ".";
				ArchiveManager.LOGGER.debug(hint, x);
			} 
			catch (Exception x) 
			{
				String path = child.toString();
				String archive = String.valueOf(destination);
				ArchiveManager.LOGGER.error("Failed while trying to add the file " + path + " to the zip file " + archive, x);
			}
		}
	}
}
