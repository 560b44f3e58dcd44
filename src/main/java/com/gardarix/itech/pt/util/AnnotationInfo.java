/*
 * Pairs one keyword's user label with its %-delimited key name. It renders the keyword form that
 * is stored in strips, and leaves working out the keyword's value for a given job and image to
 * each subclass.
 */
package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;

public abstract class AnnotationInfo {
    private String userLabel;
    private String keyName;

    public AnnotationInfo(String userLabel, String keyName) {
        this.userLabel = userLabel;
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    /**
     * For label "Job Name" and key "%JobName%" this gives " Job Name: %JobName% |". The leading
     * space and trailing " |" separate entries when keywords are joined.
     */
    public String toKeywordString() {
        return new StringBuffer(" ").append(userLabel).append(": ").append(
                keyName).append(" |").toString();
    }

    protected abstract String expandedKeyName(Job job, Image image)
            throws Exception;
}
