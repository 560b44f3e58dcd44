/*
 * Bundles three public, mutable flags for rotating, scaling and generating when a template loads;
 * toString renders them as "Rotate = true : Scale = false : Generate = true".
 */
package com.gardarix.itech.pt.tiling;

public class TilingTemplateLoadingPolicy
{
	public boolean AUTO_ROTATE;
	public boolean AUTO_SCALE;
	public boolean AUTO_GENERATE;

	public TilingTemplateLoadingPolicy(boolean r, boolean s, boolean g)
	{
		AUTO_ROTATE = r;
		AUTO_SCALE = s;
		AUTO_GENERATE = g;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Rotate = ");
		buffer.append(AUTO_ROTATE);
		buffer.append(" : ");
		buffer.append("Scale = ");
		buffer.append(AUTO_SCALE);
		buffer.append(" : ");
		buffer.append("Generate = ");
		buffer.append(AUTO_GENERATE);
		return buffer.toString();
	}
}
