/*
 * Merges the settings.props template shipped in the patch with the current system settings. It
 * then writes the merged replacement next to the template with the update suffix and exchanges it
 * for the current settings file, keeping the original with the orig suffix.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.props.SystemSettings;

import java.io.File;

class SystemSettingsPatcher extends AbstractPatcher
{
    public SystemSettingsPatcher(NameValueGroup nvg)
    {
        super(nvg);
    }
    protected void doPatch()
        throws Exception
    {
        // get replacement settings
        String templatePath = new File(getPatchDir(),"settings.props").getPath();
        SystemSettings repSettings = new SystemSettings(templatePath);
        // merge with current settings
        String curPath = SystemSettings.getSettingsPath();
        SystemSettings curSettings = new SystemSettings(curPath);
        // merge returns a description of the changes that is only logged; an empty string is
        // logged as "no changes".
        String whatChanged = SystemSettings.merge(curSettings,repSettings);
        // write update and exchange
        String repPath = templatePath + getUpdateSuffix();
        repSettings.write(repPath);
        String origPath = SystemSettings.getSettingsPath() + getOrigSuffix();
        exchangeAndSaveOrig(new File(curPath),new File(repPath),new File(origPath));
        LOGGER.info("updated system settings:\n" + ((whatChanged.length() == 0) ? "no changes" : whatChanged));
    }
}
