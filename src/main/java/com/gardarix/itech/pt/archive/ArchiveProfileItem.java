package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.ProfileType;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The ArchiveProfileItem is used when backing up a profile in the target directory
 * structure.
 */ 
public class ArchiveProfileItem extends ArchiveFileItem 
{
	/**
	 * The output stream backed up files are added to.
	 */ 
	private ZipOutputStream zos;
	
	/**
	 * If this profile is being restored, the zipFile is set to allow
	 * files to be extracted while iterating.
	 */ 
	private ZipFile zipFile = null;
	
	/**
	 * True by default; cleared when the backup marks the profile as
	 * disabled, and written to the database on restore.
	 */ 
	private boolean enabled = true;
	
	/**
	 * Constructor.
	 */ 
	public ArchiveProfileItem(File sourceFile, String destFile, String fileName) 
	{
		super(sourceFile, destFile, fileName);
	}
	
	/**
	 * Inserts the chr and matches data in the db.
	 * 
	 * @param currentChrs The chr file names already in the database.
	 * 
	 * @param data The database to update.
	 * 
	 * @param base The base name of the chr.
	 * 
	 * @param type The profile type of the chr.
	 * 
	 * @param matches The matches to add again when the chr is reset.
	 */ 
	private void addProfile(List currentChrs, Database data, String base, ProfileType type, DataSet matches) 
	throws Exception 
	{
		// If chr exists, reset it and its matches.
		if (currentChrs.contains(name)) 
		{
			data.deleteChr(base);
			data.addChr(base, name, type.getFileType(), type.getColorSpace());
			
			for (int i = 0; i < matches.getRowCount(); i++) 
			{
				String m = (String)matches.getValueAt(i, "match");
				String p = (String)matches.getValueAt(i, "pchr");
				String t = (String)matches.getValueAt(i, "ichr");
				String target = (String)matches.getValueAt(i, "tchr");
				data.addMatch(m, p, t, target);
			}
		} 
		else 
		{
			data.addChr(base, name, type.getFileType(), type.getColorSpace());
		}
	}
	
	/**
	 * Backs up the profile to the ZipOutputStream.
	 */ 
	public boolean backup() 
	{
		zos = ArchiveState.getOutputStream(destination);
		String nameCTD = source.getName();
		String nameBase = getBaseName(source.getPath());
		String commentCLB = "";
		File file = null;
		
		// Zip the source profile.
		boolean zipped = createEntry(source, "Target:" + name);
		// Add the instance file of the same name.
		file = new File(FileUtilities.getNormalizedPath(ServerProps.TargetInstancesPath, nameCTD));
		zipped &= createEntry(file, name);
		// Add the CTD next to the source and its instance copy.
		file = new File(FileUtilities.getNormalizedPath(source.getParent(), nameBase + ".ctd"));
		zipped &= createEntry(file, name);
		file = new File(FileUtilities.getNormalizedPath(ServerProps.TargetInstancesPath,file.getName()));
		zipped &= createEntry(file, name);
		// Add the readings CLB of the source file.
		file = new File(FileUtilities.getNormalizedPath(ServerProps.ReadingsClbPath, nameCTD + ".clb"));
		zipped &= createEntry(file, name);
	
		// Add each instance CLB whose name ends with this profile name.
		file = new File(FileUtilities.getNormalizedPath(ServerProps.TargetInstancesPath,"clbs/"));
		File[] profileRdgClbFiles = file.listFiles();
		if (profileRdgClbFiles == null) 
		{
			// Without the folder there are no instance CLBs; a folder that cannot be listed fails.
			return zipped && !file.exists();
		}

		for (int i = 0; i < profileRdgClbFiles.length; i++) 
		{
			file = profileRdgClbFiles[i];
			
			if (file.getName().endsWith(name + ".clb")) 
			{
				commentCLB = "CLB:" + name;
				if (!createEntry(file, commentCLB)) 
				{
					return false;
				}
			}
		}
		return zipped;
	}
	
	/**
	 * Creates a zip entry from the given file.
	 */ 
	private boolean createEntry(File src, String comment) 
	{
		if (src.exists())
		{
			try 
			{
				ZipEntry entry = new ZipEntry(FileUtilities.getNormalizedPath(src.getAbsolutePath(), ""));
				entry.setComment(comment);
				zos.putNextEntry(entry);
				if (src.isFile()) 
				{
					FileInputStream fis = new FileInputStream(src);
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
			catch (Exception x) 
			{
				String path = src.toString();
				String archive = String.valueOf(destination);
				ArchiveManager.LOGGER.warn("Unable to add the file " + path + " to the zip file " + archive, x);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Extracts the entry, keeping the original when an existing file is replaced.
	 */ 
	private boolean extractEntry(ZipEntry entry) 
	{
		File target = new File(entry.getName());
		File dir = target.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) 
		{
			ArchiveManager.LOGGER.warn("Unable to create restore directory for " + target);
			return false;
		} 
		else 
		{
			File orig = new File(FileUtilities.appendDate(entry.getName(), "AMORIG"));
			File newFile = new File(entry.getName() + "_NEW");
			try 
			{
				InputStream in = zipFile.getInputStream(entry);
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
					// Allow the ctd to be updated.
					if (entry.getName().endsWith(".ctd")) 
					{
						target.delete();
					}
                    // The ctd is replaced without keeping the original.
					if (entry.getName().endsWith(".ctd")) 
					{
						return FileUtilities.moveFile(newFile, target);
					} 
					else 
					{
						FileUtilities.exchangeAndSaveOrig(target, newFile, orig);
					}
				} 
				else 
				{
					return FileUtilities.moveFile(newFile, target);
				}
				return true;
			} 
			catch (Exception x) 
			{
				ArchiveManager.LOGGER.warn("Unable to extract " + target + " from " + zipFile, x);
				return false;
			}
		}
	}
	
	/**
	 * Returns the base of the file.
	 * 
	 * @param fileName A tchr path.
	 * 
	 * @return the base of the file.
	 */ 
	private String getBaseName(String fileName) 
	{
		return FileUtilities.baseFileName(fileName);
	}
	
	/**
	 * Returns a List of ZipEntries if this has been backed up.
	 * Otherwise a List of Files is returned.
	 * 
	 * @return a List of ZipEntries if this has been backed up.
	 */ 
	public List getChildren() 
	{
		try 
		{
			ZipFile zipFile = new ZipFile(source);	
			List<ZipEntry> zipChildren = new ArrayList<ZipEntry>();
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) 
			{
				zipChildren.add((ZipEntry)entries.nextElement());
			}
			zipFile.close();
			return zipChildren;
		} 
		catch (Exception x) 
		{
			return Arrays.asList(source.listFiles());
		}
	}
	
	/**
	 * Restores the profile from the zip file defined in the source.
	 */ 
	public boolean restore() 
	{
		try 
		{
			// Restores target directory to target folder.
			zipFile = new ZipFile(source);
			Enumeration entries = zipFile.entries();
			boolean restored = true;
			while (entries.hasMoreElements()) 
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String key = entry.getComment();
				if (key != null && key.endsWith(name)) 
				{
					restored &= extractEntry(entry);
					if (key.startsWith("Target:Disabled"))
					{
						enabled = false;
					}
				}
			}
			return updateDatabase() && restored;
		} 
		catch (Exception x) 
		{
			ArchiveManager.LOGGER.error("Failed to create a zip file from the source [" + source + "].  Unable to restore matches.", x);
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
	 * Updates the database with the new restored profile.
	 */ 
	private boolean updateDatabase() 
	{
		try 
		{
			Database data = DatabaseClient.getServerInstance();
			List chrs = data.getAllTchrs().getColumn("chr_file").getColumnData();
			File targetPath = new File(FileUtilities.getNormalizedPath(ServerProps.TargetClassesPath, name));
			ProfileType type = ColorUtilClient.getServerColorUtil().getProfileType(targetPath.getPath());
			String base = getBaseName(targetPath.getPath());
			DataSet matches = data.getMatches(base);
			addProfile(chrs, data, base, type, matches);
			
			// Add calibration readings to database.
			File tcbNew = new File(FileUtilities.getNormalizedPath(ServerProps.TargetInstancesPath, name));
			if (tcbNew.exists())
			{
				long lastModifiedDate = tcbNew.lastModified();
				String deviceName = "Eye-One";
				data.calibrateChr(getBaseName(tcbNew.getName()), deviceName, lastModifiedDate);
			}
			// Apply the enabled state from the backup.
			List chrList = new ArrayList(1);
			chrList.add(base);
			data.enableTchrs(chrList, enabled);
			return true;
		} 
		catch (Exception x) 
		{
			ArchiveManager.LOGGER.error("Failed to add profile [" + name + "] to the database.", x);
			return false;
		}
	}
}
