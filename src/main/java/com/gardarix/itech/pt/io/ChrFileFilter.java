/*
 * Accepts directories and names ending in .chr, .tchr, .ichr or .pchr, serving both Swing file
 * choosers and java.io directory listings through its two filter types.
 */
package com.gardarix.itech.pt.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter for the *.chr Characterization file list.
 */
public class ChrFileFilter extends FileFilter implements java.io.FileFilter {
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String extension;

        // Upper-casing the name first makes the suffix match ignore case, so "Test.Chr" passes.
        extension = f.getName().toUpperCase();
        return (extension.endsWith(".CHR")
                || extension.endsWith(".TCHR")
                || extension.endsWith(".ICHR")
                || extension.endsWith(".PCHR"));
    }

    public String getDescription() {
        return "Characterization Files (*.chr, *.pchr, *.ichr, *.tchr)";
    }
}
