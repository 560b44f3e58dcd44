/*
 * The contract the updater uses for one patch: the setup getters describe the patch and its files,
 * needsUpdate says whether it is pending, and patch applies it.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.File;

interface Patcher
{
    // setup
    boolean isValid();
    String getName();
    String getPatchId();
    String getClassName();
    File getPatchDir();
    File getSentryFile();
    NameValueGroup getNameValueGroup();
    // patch
    boolean needsUpdate();
    void patch()
            throws Exception;
    String toString();
}
