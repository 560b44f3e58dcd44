package com.gardarix.itech.pt.props;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * SystemSettings is a Properties like class containing settings values with general system wide
 * scope. The settings are read from and written to a name-value file, by default settings.props
 * in the server Data directory.
 */
public class SystemSettings implements Serializable {
    private String header;

    private String trailer;

    private NameValueGroup group;

    private static final String FILENAME = "settings.props";

    private static final Logger LOGGER = new Logger("SystemSettingsJ");

    /**
	 * Constructs SystemSettings from the standard filepath
	 * 
	 * @exception java.io.IOException
	 */
    public SystemSettings() throws IOException {
        read();
    }

    /**
	 * Construct SystemSettings from provided filename
	 * 
	 * @param filename
	 *            absolute filename path
	 * @exception java.io.IOException
	 */
    public SystemSettings(String filename) throws IOException {
        read(filename);
    }

    /**
	 * get
	 * 
	 * @param key
	 *            key
	 * @param field
	 *            the field required EX. value format
	 * @return String content of the field ( null if no entry matching key is present)
	 */
    private String get(String key, String field) {
        // This is a linear scan and the first entry whose "key" matches wins, so a duplicate key
        // later in the list is never read.
        List list = getSettings();

        for (int i = 0; i < list.size(); i++) {
            NameValueGroup settingGroup = (NameValueGroup) list.get(i);
            if ((settingGroup.getStringValue("key", "").equals(key))) {
                // A present entry that lacks the requested field also yields null, which callers
                // cannot tell apart from a missing key.
                return settingGroup.getStringValue(field, null);
            }
        }

        return null;
    }

    /**
	 * getFormat
	 * 
	 * @param key
	 *            key
	 * @return String format
	 */
    public String getFormat(String key) {
        return get(key, "format");
    }

    /**
	 * getProperty
	 * 
	 * @param key
	 *            key
	 * @return String value ( returns null if not found )
	 */
    public String getProperty(String key) {
        // The lookup runs twice, once for the log line and once for the result. It also logs every
        // value, including any sensitive setting.
        String value = get(key, "value");
        LOGGER.debug("getProperty - key=" + key + ", value=" + value);
        return get(key, "value");
    }

    /**
	 * getProperty
	 * 
	 * @param key
	 *            key
	 * @param defaultValue
	 *            defaultValue
	 * @return String value ( default if no entry matching key is present)
	 */
    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    /**
	 * getSettings
	 * 
	 * @return List
	 */
    public List getSettings() {
        return group.getGroupList("settings");
    }

    /**
	 * getSettingsPath
	 * 
	 * @return the standard settings file path in the server Data directory
	 */
    public static String getSettingsPath() {
        return FileUtilities.getNormalizedPath(ServerProps.DataPath, FILENAME);
    }

    /**
	 * merge source settings into target settings
	 * 
	 * @param source
	 *            settings
	 * @param target
	 *            systemSettings
	 * @return String sb Log of the settings that were changed
	 */
    public static String merge(SystemSettings source, SystemSettings target) {
        List settings = source.getSettings();

        StringBuffer sb = new StringBuffer();
        String key;
        for (int i = 0; i < settings.size(); i++) {
            NameValueGroup srcGroup = (NameValueGroup) settings.get(i);
            key = srcGroup.getStringValue("key", "");
            String srcValue = srcGroup.getStringValue("value", "");
            String tgtVal = target.getProperty(key);

            // Only keys already present in target are updated, so merge never adds new settings,
            // and empty keys are skipped. Equal values are left alone, so the returned log lists
            // only real changes. For example, source A=1, B=2 against target A=1, B=3 sets B and
            // returns "    B=2\n".
            if ((key.length() > 0) && (tgtVal != null) && (!srcValue.equals(tgtVal))) {
                // strip semicolons from the anti-alias level
                if (key.equals("PostscriptAntiAliasLevel")) {
                    // Semicolons are removed only when the value differs from the target. An
                    // unchanged value containing semicolons stays as it is.
                    srcValue = srcValue.replaceAll("[;]", "");
                }

                target.setProperty(key, srcValue);
                // Each changed setting is logged as four spaces, then key=value, then a newline.
                // An empty string means nothing changed.
                sb.append("    " + key + "=" + srcValue + "\n");
            }

        }
        return sb.toString();
    }

    /**
	 * read
	 * 
	 * @exception java.io.IOException
	 */
    public void read() throws IOException {
        read(getSettingsPath());
    }

    /**
	 * read
	 * 
	 * @param filename
	 * @exception java.io.IOException
	 */
    public void read(String filename) throws IOException {
        LOGGER.debug("Reading SystemSettings from: " + filename);
        // The FileReader is handed over without being closed here. A missing file throws
        // FileNotFoundException out of the constructors.
        NameValueStreamData data = NameValueUtil.read(new FileReader(filename));
        group = new NameValueGroup("", data.getNameValueList());
        header = data.getHeader();
        trailer = data.getTrailer();

    }

    /**
	 * setProperty
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
    public void setProperty(String key, String value) {
        List list = getSettings();

        // Unlike get, this updates every entry with a matching key, not just the first. An unknown
        // key changes nothing and adds no entry.
        for (int i = 0; i < list.size(); i++) {
            NameValueGroup settingGroup = (NameValueGroup) list.get(i);
            if ((settingGroup.getStringValue("key", "").equals(key))) {
                settingGroup.set("value", value);
            }
        }

        group.setGroupList("settings", list);
    }

    /**
	 * write
	 * 
	 * @exception java.io.IOException
	 */
    public void write() throws IOException {
        write(getSettingsPath());
    }

    /**
	 * write
	 * 
	 * @param filename
	 * @exception java.io.IOException
	 */
    public void write(String filename) throws IOException {
        // The header and trailer captured by read are written back unchanged, so only the group
        // contents differ from the file that was read. The FileWriter is not closed here.
        NameValueStreamData data = new NameValueStreamData(header, trailer, group.toList());

        NameValueUtil.write(data, new FileWriter(filename));
    }
}
