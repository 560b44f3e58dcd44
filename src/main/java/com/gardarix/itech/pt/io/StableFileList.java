package com.gardarix.itech.pt.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A listing of files in a directory, maintaining file stability status between
 * updates
 */
public class StableFileList {

    private File directory;
    private List fileList = new ArrayList();
    private int stableSeconds;
    /**
     * Stays Integer.MAX_VALUE until a listing finds a stable file.
     */
    private int staleSeconds = Integer.MAX_VALUE;

    public StableFileList(File directory, int stableSeconds) {
		this.stableSeconds = stableSeconds;
		this.directory = directory;
		update();
	}

	public StableFileList(String str, int stableSeconds) {
		this.stableSeconds = stableSeconds;
		directory = new File(str);
		update();
	}

	public boolean contains(File file) {

        for (Iterator iter = fileList.iterator(); iter.hasNext();) {
            StabilityFile sf = (StabilityFile) iter.next();
            // This relies on File.equals, which compares paths, so the File must use the same path
            // form as the directory listing.
            if (sf.equals(file))
                return sf.isStable();
        }

        return false;
    }

	public boolean contains(String filename) {
        return contains(new File(filename));
    }

    /**
     * @return directory
     */
    public File getDirectory() {
        return directory;
    }

    /**
     * @return seconds a file must stay unchanged to count as stable
     */
    public int getStableSeconds() {
        return stableSeconds;
    }

    /**
     * Age of the youngest stable file found by the last listFiles call
     * 
     * @return seconds
     */
    public int getStaleSeconds() {
        return staleSeconds;
    }

    /**
     * Marks the given file as hidden so it is never reported as stable
     * 
     * @param file
     */
    public void hideFile(File file) {

        for (Iterator iter = fileList.iterator(); iter.hasNext();) {
            StabilityFile sf = (StabilityFile) iter.next();
            if (sf.equals(file))
                sf.hide();
        }
    }

    public List listFiles() {

        return listFiles(new FileFilter() {
            public boolean accept(File f) {
                return true;
            }
        });
    }

    public List listFiles(FileFilter filter) {

        // If no file is stable, staleMillis stays at Long.MAX_VALUE, and staleSeconds stays at
        // MAX_VALUE seconds.
        staleSeconds = Integer.MAX_VALUE;
        long staleMillis = Long.MAX_VALUE;

        List filesList = new ArrayList();
        StabilityFile sf;

        for (Iterator iter = fileList.iterator(); iter.hasNext();) {
            sf = (StabilityFile) iter.next();
            // The filter runs first, so isStable is called, and may refresh a file's state, only
            // for files the filter accepts.
            if (filter.accept(sf) && sf.isStable()) {
                filesList.add(sf);
                long age = sf.getAge();
                if (age < staleMillis)
                    staleMillis = age;
            }
        }

        // Milliseconds are truncated, e.g. 2500 ms gives 2 seconds.
        staleSeconds = staleMillis == Long.MAX_VALUE ? Integer.MAX_VALUE : (int) (staleMillis / 1000);
        return filesList;

    }

    /**
     * List all of the files in the collection's directory skipping files with names
     * starting with "^^"
     */
    public void update() {

        File[] listed = directory.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return !file.getName().startsWith("^^");
            }
        });
        // listFiles returns null when the directory does not exist or cannot be read; it then
        // lists no files.
        List files = listed == null ? new ArrayList() : Arrays.asList(listed);

        // Entries no longer in the directory are dropped. Files that remain keep their stability
        // state, and new files start unstable.
        for (Iterator iter = fileList.iterator(); iter.hasNext();)
            if (!files.contains((File) iter.next()))
                iter.remove();

        File f;
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            f = (File) iter.next();
            if (!fileList.contains(f))
                fileList.add(new StabilityFile(f, stableSeconds));
        }

    }
}
