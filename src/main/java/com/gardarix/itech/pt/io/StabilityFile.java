/*
 * Watches one file for stability by storing its size and modification time. isStable reports true
 * only when both are unchanged, the file is not hidden, FileUtilities.canLock succeeds, and at
 * least stableSeconds have passed since the last snapshot. Any observed change takes a new
 * snapshot, which restarts the wait.
 */
package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;

class StabilityFile extends File {

    private int stableSeconds;
	private long length;
	private long modMillis;
	/**
	 * Time of the last snapshot, which getAge measures from.
	 */
	private long initMillis;

	private boolean canLock = false;

    private boolean hide = false;

    public StabilityFile(File file, int stableSeconds) {
		this(file.getPath(), stableSeconds);
	}

    public StabilityFile(String path, int stableSeconds) {
        super(path);
        this.stableSeconds = stableSeconds;
        this.initMillis = System.currentTimeMillis();
        this.update();
    }

    public long getAge() {
	    return System.currentTimeMillis() - initMillis;
    }

    /**
     * Hiding cannot be undone, so a hidden file is never reported stable again.
     */
    public void hide() {
        hide = true;
    }

    public boolean isStable() {

		// Compares the live size and time with the snapshot; a mismatch re-snapshots via update
		// and returns false.
		if (super.length() == length && super.lastModified() == modMillis) {
	        if (!hide) {

	        	// A file that cannot be locked is still held by someone else
                if (FileUtilities.canLock(this)) {

                    long age = this.getAge();

                    // With stableSeconds 30 the threshold is 30000 ms, so an age of 29999 is still
                    // unstable and an age of 30000 is stable.
                    if (stableSeconds * 1000 <= age) {
                        FileUtilities.LOGGER.debug(new StringBuffer("Stable: ").append(this.getPath()).toString());
                        return true;
                    
                    } else {
                        FileUtilities.LOGGER.debug(new StringBuffer("Unstable due to age: ").append(this.getPath()).append(" (")
                                    .append(age).append(" milliseconds)").toString());
                    }
                } else {
	                FileUtilities.LOGGER.debug(new StringBuffer("Unstable due to exclusive lock: ").append(this.getPath()).toString());
                }
            } else {
                FileUtilities.LOGGER.debug(new StringBuffer("Unstable due to hiding: ").append(this.getPath()).toString());
            }
        } else {
            this.update();
        }

		return false;
    }

	private void update() {

		// The old values are kept only for the debug message.
		long oldlength = length;
		long oldmodMillis = modMillis;
		long oldinitMillis = initMillis;

		length = super.length();
		modMillis = super.lastModified();
		// Resetting the clock here means the age counts from the latest detected change.
		initMillis = System.currentTimeMillis();
		
		FileUtilities.LOGGER.debug(
							new StringBuffer()
							.append("Unstable due to file modifications: ").append(this.getPath()).append("\n")
							.append("File Size:   ").append(oldlength).append(" => ").append(length).append("\n")
		                    .append("Mod Millis:  ").append(oldmodMillis).append(" => ").append(modMillis).append("\n")
							.append("Init Millis: ").append(oldinitMillis).append(" => ").append(initMillis).append("\n").toString());
	}
}
