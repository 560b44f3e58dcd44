package com.gardarix.itech.pt.rmi.server;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 *  LocalFileFilter is a simple FilenameFilter that restricts searches to a
 *  particular search string, and optionally ignores directories and hidden
 *  files.
 */

class LocalFileFilter implements  FilenameFilter {
    private String filter = "";
    private boolean useFileHiding = false;
    private boolean useDirHiding = false;

    public LocalFileFilter(String filter) {
        this.filter = filter;
    }

    public LocalFileFilter(String filter, boolean fileHiding, boolean dirHiding) {
        this.filter = filter;
        useFileHiding = fileHiding;
        useDirHiding = dirHiding;
    }

    /**
     * Hiding checks come first, so a hidden file or a directory is rejected even when its name
     * would match.
     */
    public boolean accept(File dir, String name) {
        File file = new File(dir, name);
        if(useDirHiding && file.isDirectory())
            return false;
        if(useFileHiding && file.isHidden())
            return false;

        // accept on substring or full regular expression match
        // A name passes if it is empty, contains the filter as a substring, or fully matches it as
        // a pattern; for example, filter "tif" accepts "a.tif".
        if (name.equals("") || name.indexOf(filter) >= 0)
            return true;
        try {
            Pattern pattern = Pattern.compile(filter);
            Matcher matcher = pattern.matcher(name);
            return matcher.matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
