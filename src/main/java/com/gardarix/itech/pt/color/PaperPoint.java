/*
 * Holds a paper point's unedited pre-match Lab and post-match CMYK values plus at most one edit,
 * either a Lab array or a CMYK array, tagged with an edit mode. Setting one kind of edit clears
 * the other.
 */
package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;

import java.io.Serializable;

/**
 * The paper point in a ColorMatch model.
 */
public class PaperPoint implements Serializable {
	
	/**
	 * These are the values meant for editMode, but the setters store whatever mode they are given
	 * without checking it.
	 */
	public static final int EDIT_MODE_NONE = 0;
	public static final int EDIT_MODE_OVERRIDE = 1;
	public static final int EDIT_MODE_OFFSET = 2;
	
	private CMYKPoint uneditedPostMatch;
	private LabPoint uneditedPreMatch;
	private int editMode = EDIT_MODE_NONE;
	private int[] cmyk;
	private double[] lab;
	
	public PaperPoint(LabPoint uneditedPreMatch, CMYKPoint uneditedPostMatch) {
		this.uneditedPreMatch = uneditedPreMatch;
		this.uneditedPostMatch = uneditedPostMatch;
	}

	/**
	 * The Lab and CMYK constructors differ only in array type, so a bare null as the last argument
	 * does not compile without a cast.
	 */
	public PaperPoint(LabPoint uneditedPreMatch, CMYKPoint uneditedPostMatch, int labEditMode, double[] lab) {
		this(uneditedPreMatch, uneditedPostMatch);
		setPreMatchLabEdit(labEditMode, lab);
	}
	
	public PaperPoint(LabPoint uneditedPreMatch, CMYKPoint uneditedPostMatch, int cmykEditMode, int[] cmyk) {
		this(uneditedPreMatch, uneditedPostMatch);
		setPostMatchCmykEdit(cmykEditMode, cmyk);
	}

	public int getEditMode() {
		return editMode;
	}
	
	public int[] getPostMatchCmykEdit() {
		return cmyk;
	}
	
	public double[] getPreMatchLabEdit() {
		return lab;
	}
	
	public CMYKPoint getUneditedPostMatchCmyk() {
		return uneditedPostMatch;
	}

	public LabPoint getUneditedPreMatchLab() {
		return uneditedPreMatch;
	}

	public void setPostMatchCmykEdit(int cmykEditMode, int[] cmyk) {
		this.editMode = cmykEditMode;
		this.cmyk = cmyk;
		// Clearing lab keeps only the latest edit, so at most one of getPreMatchLabEdit and
		// getPostMatchCmykEdit is non-null.
		this.lab = null;
	}

	public void setPreMatchLabEdit(int labEditMode, double[] lab) {
		this.editMode = labEditMode;
		this.lab = lab;
		this.cmyk = null;
	}
	
}
