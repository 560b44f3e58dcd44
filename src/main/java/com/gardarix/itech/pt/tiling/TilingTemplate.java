/*
 * Holds a named tiling layout, made of a TilingInfo and a list of crops, and loads or saves it as
 * a NameValueGroup text file named after the template under ServerProps.TilingTemplatesPath.
 * read(String) builds the path and delegates to read(Reader, String), which accepts the grouped
 * format or rebuilds a legacy flat one; write serialises the same two groups. Identity rests on
 * the name alone: equals and hashCode use it, and toString returns it for list display.
 */
package com.gardarix.itech.pt.tiling;

import com.gardarix.itech.pt.gui.workman.TilingCalculator;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TilingTemplate implements Serializable
{
	public static final Logger LOGGER = new Logger("Tiling");

	private String name;
	private TilingInfo tilingInfo;
	/**
	 * Raw list filled by Crop.toCropList, by TilingCalculator.createCrops or by callers; write
	 * hands it to Crop.toGroupList.
	 */
	private List crops;

	// Constructors ----------------------------------------------
	protected TilingTemplate(NameValueGroup template)
	{
		// This constructor leaves name null, so read sets it right after, before the object is
		// hashed or compared.
		tilingInfo = new TilingInfo(template.getGroup("tilingInfo"));
		crops = Crop.toCropList(template.getGroupList("crops"));
	}

	public TilingTemplate(String name)
	{
		this.name = name;
		tilingInfo = new TilingInfo();
		crops = new ArrayList();
	}

	// Overriden methods ----------------------------------------------
	public boolean equals(Object obj)
	{
		if(!(obj instanceof TilingTemplate))
		{
			return false;
		}
		else if(((TilingTemplate)obj).getName().equals(this.getName()))
		{
			return true;
		}
		return false;
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	// PROPERTIES -----------------------------------------

	// get ----------
	public List getCrops(){
		return crops;
	}

	public String getName(){
		return name;
	}

	public TilingInfo getTilingInfo(){
		return tilingInfo;
	}

	// set ----------
	public void setCrops(List crops){
		this.crops = crops;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setTilingInfo(TilingInfo tilingInfo){
		this.tilingInfo = tilingInfo;
	}

	public String toString(){
		return this.name;
	}
	// STATIC OPERATIONS ---------------------------------

	static public TilingTemplate read(Reader reader, String fileName) throws java.io.IOException
	{
		TilingTemplate tilingTemplate = null;
		NameValueGroup group = new NameValueGroup(reader);

		// The grouped format is chosen only when both the tilingInfo group and the crops list are
		// non-empty.
		if(group.getGroup("tilingInfo").size() > 0 && group.getGroupList("crops").size() > 0){
			tilingTemplate = new TilingTemplate(group);
			tilingTemplate.setName(fileName);
		}
		// if tilingInfo isn't there, check for an old format
		else if(!(group.exists("optimalImageWidth") || group.exists("optimalImageHeight")))
		{
			// Legacy branch, reached only when neither optimalImageWidth nor optimalImageHeight
			// exists. Such files store centimetres, so each value is multiplied by 10 to give
			// millimetres: cropEndX 25 becomes XEndMM 250, and missing keys default to 0.
			tilingTemplate = new TilingTemplate(fileName);
			TilingInfo ti = new TilingInfo();
			ti.setTemplateName(fileName);
			ti.setXStartMM(group.getDoubleValue("cropStartX", new Double(0))*10); //cm
			ti.setYStartMM(group.getDoubleValue("cropStartY", new Double(0))*10); //cm
			ti.setXEndMM(group.getDoubleValue("cropEndX", new Double(0))*10); //cm
			ti.setYEndMM(group.getDoubleValue("cropEndY", new Double(0))*10); //cm
			ti.setXTileOverlapMM(group.getDoubleValue("tileOverlapX", new Double(0))*10); //cm
			ti.setYTileOverlapMM(group.getDoubleValue("tileOverlapY", new Double(0))*10); //cm
			// Legacy files hold no mark or margin settings, so fixed values fill them: a 0.1 mm
			// crop mark, 1 mm tile margins and no tile or image marks.
			ti.setCropMarkWidthMM(0.1);
			ti.setXTileMarginMM(1);
			ti.setYTileMarginMM(1);
			ti.setIsTileMark(false);
			ti.setIsImageMark(false);
			// The template image size is taken from the crop end point, so a legacy crop ending at
			// 25 cm gives a 250 mm template image.
			ti.setXTemplateImageMM(ti.getXEndMM());
			ti.setYTemplateImageMM(ti.getYEndMM());
			tilingTemplate.setTilingInfo(ti);
			double xTS = group.getDoubleValue("tileSizeX", new Double(0))*10; //cm
			double yTS = group.getDoubleValue("tileSizeY", new Double(0))*10;
			// Crops are generated by TilingCalculator from the converted info and tile sizes
			// rather than read from the file.
			tilingTemplate.setCrops(TilingCalculator.createCrops(ti,xTS,yTS));
		}
		else
		{
			// Files that have an optimal image size key but no grouped data end here, and callers
			// get null rather than an exception.
			LOGGER.info("Tiling template '"+fileName+"' has an invalid format and could not be fixed.");
			return null;
		}
		return tilingTemplate;
	}

	static public TilingTemplate read(String templateName) throws IOException
	{
		// The path is the template name plus ".txt" in the configured templates directory; write
		// uses the same rule, so a saved template reads back under its name.
		String fullPath = FileUtilities.getNormalizedPath(ServerProps.TilingTemplatesPath, templateName+".txt");
		LOGGER.debug("Reading a TilingTemplate from: "+fullPath);
		return TilingTemplate.read(new FileReader(fullPath), templateName);
	}
	static public void write(TilingTemplate tilingTemplate) throws IOException
		{
			String path = FileUtilities.getNormalizedPath(ServerProps.TilingTemplatesPath, tilingTemplate.getName()+".txt");
			NameValueGroup group = new NameValueGroup();
			// Only the two groups that read(Reader, String) checks for are written, so a saved
			// template reloads through the grouped-format branch as long as it has at least one
			// crop.
			group.setGroup("tilingInfo", tilingTemplate.getTilingInfo().getGroup());
			group.setGroupList("crops", Crop.toGroupList(tilingTemplate.getCrops()));
			FileWriter writer = new FileWriter(path);
			group.write(writer);
		}

	}
