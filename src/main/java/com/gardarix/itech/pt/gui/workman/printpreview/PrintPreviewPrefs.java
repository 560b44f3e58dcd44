/*
 * Declares three dot-prefixed string constants for print preview preferences, shared as interface
 * fields.
 */
package com.gardarix.itech.pt.gui.workman.printpreview;

public interface PrintPreviewPrefs {
    public static final String KEEP_LAYOUT = ".keepLayout";
    public static final String IS_DEFERRED_PRINT = ".isDeferredPrint";
    public static final String IS_MIRROR_PRINT = ".isMirrorPrint";
}
