/*
 * Splits a parsed name-value stream describing a printer into typed views. These are the header
 * and trailer text, two top-level values, wrappers for the printer, color set, media and mode
 * groups, and a list of Setting objects. The views wrap the parsed groups, so edits made through
 * them and through setSettings are what writeFile serializes. readFile loads a file into this
 * model, and writeFile writes the model back out in a fixed order.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/****************************************************************************************************************
 * Models a NameValueStreamData structure that describes a Printer.
 */
public class PrinterProperties implements java.io.Serializable {
	
	/**
	 * Header and trailer are kept only so writeFile can write them back unchanged.
	 */
	private String header;
	private String trailer;
	private NameValue fileVersion;
	private NameValue fileFormat;
	private PrinterType printerType;
	private PrinterInstance printerInstance;
	private ColorSetType colorSetType;
	private ColorSetInstance colorSetInstance;
	private PrinterAttribute media;
	private PrinterAttribute mode;		// e.g., AQS4-SF-Std-GE, etc.
	/**
	 * Holds all settings in file order, whatever their group; the group-filtered getters select
	 * from this list.
	 */
	private java.util.List settings = new java.util.ArrayList();
	
	public PrinterProperties(NameValueStreamData nvsd) {
		this.header = nvsd.getHeader();
		this.trailer = nvsd.getTrailer();
		// An unnamed root group over the whole list lets each named section be looked up by key.
		NameValueGroup nvg = new NameValueGroup("",nvsd.getNameValueList());
		this.fileVersion = nvg.get("fileVersion");
		this.fileFormat = nvg.get("fileFormat");
		this.printerType = new PrinterType(nvg.getGroup("printerType"));
		this.printerInstance = new PrinterInstance(nvg.getGroup("printerInstance"));
		this.colorSetType = new ColorSetType(nvg.getGroup("colorSet"));
		this.colorSetInstance = new ColorSetInstance(nvg.getGroup("colorSetInstance"));
		this.media = new PrinterAttribute(nvg.getGroup("media"));
		this.mode = new PrinterAttribute(nvg.getGroup("mode"));
		
		java.util.List sgl = nvg.getGroupList("settings");
		for(int i=0;i<sgl.size();i++) {
			this.settings.add(new Setting((NameValueGroup) sgl.get(i)));
		}
	}
	
	/**
	 * Searches the list in order and returns the first setting with the key, or null when none
	 * matches.
	 */
	public Setting get(String key) {
		for(int i=0;i<settings.size();i++) {
			Setting set = (Setting) settings.get(i);
			if(set.getKey().equals(key))
				return(set);
		}
		return(null);
	}
	
	public ColorSetInstance getColorSetInstance() {
		return(colorSetInstance);
	}
	
	public ColorSetType getColorSetType() {
		return(colorSetType);
	}
	
	public PrinterAttribute getMediaAttribute() {
		return(media);
	}
	
	public java.util.List getMediaSettings() {
		return(getSettings("MEDIA"));
	}
	
	public PrinterAttribute getModeAttribute() {
		return(mode);
	}
	
	public java.util.List getModeSettings() {
		return(getSettings("MODE"));
	}
	
	public PrinterInstance getPrinterInstance() {
		return(printerInstance);
	}
	
	public PrinterType getPrinterType() {
		return(printerType);
	}
	
	/**
	 * Builds a new list in mode, media, user order, so settings of any other group are left out
	 * and the order can differ from the stored one.
	 */
	public java.util.List getSettings() {
		java.util.List settings = new java.util.ArrayList();
		settings.addAll(getModeSettings());
		settings.addAll(getMediaSettings());
		settings.addAll(getUserSettings());
		return(settings);
	}
	
	/**
	 * Compares with equals on each setting's group, so every setting's group must be non-null.
	 */
	private java.util.List getSettings(String group) {
		java.util.List settings = new java.util.ArrayList();
		for(int i=0;i<this.settings.size();i++) {
			Setting setting = (Setting) this.settings.get(i);
			if(setting.getGroup().equals(group)) {
				settings.add(setting);
			}
		}
		return(settings);
	}
	
	public java.util.List getUserSettings() {
		return(getSettings("USER"));
	}
	
	/**
	 * Lets the user pick a properties file and logs the keys of its mode settings. It then asks
	 * for a second file and writes the model there.
	 */
	public static void main(String[] args) {
		try {
			javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
			int option = chooser.showOpenDialog(null);
			if(option == javax.swing.JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				PrinterProperties props = readFile(file.getAbsolutePath());
				java.util.List userSettings = props.getModeSettings();
				for(int i=0;i<userSettings.size();i++) {
					Setting setting = (Setting) userSettings.get(i);
					Printer.LOGGER.info(setting.getKey());
				}
				option = chooser.showOpenDialog(null);
				if(option == javax.swing.JFileChooser.APPROVE_OPTION) {
					props.writeFile(chooser.getSelectedFile().getAbsolutePath());
				}
			}
			System.exit(0);
		} catch(Exception e) {
			Printer.LOGGER.error(e.getMessage(), e);
			System.exit(1);
		}
	}
	
	/**
	 * Any failure, including a missing file or bad content, is logged and returns null instead of
	 * throwing, so callers must check for null.
	 */
	public static PrinterProperties readFile(String abspath) throws IOException {
		try {
			Printer.LOGGER.debug(new StringBuffer().append("Reading a PrinterProperties from: ").append(abspath).toString());
			NameValueStreamData nvsd = NameValueUtil.read(new FileReader(abspath));
			return(new PrinterProperties(nvsd));
		} catch(Exception e) {
			Printer.LOGGER.error(new StringBuffer("problem with reading printer properties from ").append(abspath).
					append("(").append(e.getMessage()).append(")").toString());
			return(null);
		}
	}
	
	/**
	 * Replaces each stored setting whose key matches an incoming one with a new Setting built from
	 * it, keeping the stored position. Incoming keys with no stored match are ignored.
	 */
	public void setSettings(java.util.List settings) {
		for(int i=0;i<settings.size();i++) {
			Setting setting = (Setting) settings.get(i);
			for(int j=0;j<this.settings.size();j++) {
				Setting existing = (Setting) this.settings.get(j);
				if(setting.getKey().equals(existing.getKey())) {
					this.settings.set(j, new Setting(setting));
				}
			}
		}
	}
	
	/**
	 * @param abspath
	 * @throws IOException 
	 */
	public void writeFile(String abspath) throws IOException {
		java.util.List nvl = new java.util.ArrayList();
		nvl.add(fileVersion);
		nvl.add(fileFormat);
		nvl.addAll(printerType.toList());
		nvl.addAll(printerInstance.toList());
		nvl.addAll(colorSetType.toList());
		nvl.addAll(colorSetInstance.toList());
		nvl.addAll(media.toList());
		nvl.addAll(mode.toList());
		// Settings are written in stored order after the fixed sections, not regrouped the way
		// getSettings returns them.
		for(int i=0;i<this.settings.size();i++) {
			nvl.addAll(((Setting)settings.get(i)).toList());
		}
		NameValueUtil.write(new NameValueStreamData(header,trailer,nvl), new java.io.FileWriter(abspath));
	}

}
