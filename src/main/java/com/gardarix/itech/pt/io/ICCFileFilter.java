/*
 * Lets a Swing file chooser or a java.io file listing show directories plus files named with an
 * .icc or .icm ending.
 */
package com.gardarix.itech.pt.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters out ICC files
 */
public class ICCFileFilter extends FileFilter implements java.io.FileFilter {
    public ICCFileFilter() {
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }

        // Upper-casing the name lets the ending match in any case, so "profile.Icm" is accepted.
        String name = file.getName().toUpperCase();

        return (name.endsWith(".ICC") || name.endsWith(".ICM"));
    }

    public String getDescription() {
        return "ICC Profiles (*.icc, *.icm)";
    }
}
