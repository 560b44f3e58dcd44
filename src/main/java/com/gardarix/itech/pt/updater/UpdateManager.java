/*
 * Runs every configured patcher that reports it needs an update, sending progress text to a
 * listener and logging each step. checkForUpdates takes its work list from getPatchers.
 * getPatchers reads updater.properties as a resource next to ServerProps, builds each patcher by
 * reflection from its config group, and keeps only those that are valid and need an update, in
 * file order. A failure in one patcher is reported and the loop moves on to the next. Only a
 * failure while building the list ends the whole check early.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateManager {

    private static final Logger LOGGER = new Logger("Updater");

    /**
     * Receives text fragments that are meant to be joined: for each patcher a name, then " done\n"
     * or " failed\n".
     */
    public static interface StatusListener {
        public void notify(String status);
    }

    private UpdateManager() {}

    /**
     * The lock is on the class, so concurrent callers run their patchers one after another. A null
     * listener is replaced by one that writes at debug level.
     */
    public synchronized static void checkForUpdates(StatusListener statusListener) {
        Iterator it;
        Patcher patcher;
        boolean checked;

        try {
            LOGGER.info("check updates start");
            statusListener = (statusListener != null ? statusListener : getDefaultStatusListener());
            it = getPatchers().iterator();
            // checked records whether any patcher was found. With none, no opening or closing
            // message is sent.
            if (checked = it.hasNext()) {
                statusListener.notify("Checking updates...\n");
            }

            while (it.hasNext()) {
                patcher = (Patcher) it.next();
                statusListener.notify("    ... " + patcher.getName());
                try {
                    LOGGER.info("update start for: " + patcher);
                    patcher.patch();
                    statusListener.notify(" done\n");
                    LOGGER.info("update successful for: " + patcher);
                } catch (Exception e) {
                    statusListener.notify(" failed\n");
                    LOGGER.warn("update failed for: " + patcher, e);
                }
            }
            if (checked) {
                statusListener.notify("Done checking updates.\n");
            }
            LOGGER.info("check updates done");

        } catch (Exception e) {
            statusListener.notify("Checking updates failed.\n");
            LOGGER.error("check updates failed", e);
        }
    }

    private static StatusListener getDefaultStatusListener() {
        return new StatusListener() {
            public void notify(String status) {
                LOGGER.debug(status);
            }
        };
    }

    // loads the patchers listed in the config file updater.properties, in the order they are given there;
    // only valid patchers that need an update are returned
    private static List getPatchers() throws IOException {
        // Prefix used to turn bare class names from the config into fully qualified ones.
        String updatePackage = "com.gardarix.itech.pt.updater";
        List patchers = new ArrayList();

        // without an updater.properties file there is nothing to update
        InputStream is = ServerProps.class.getResourceAsStream("updater.properties");
        if (is == null) {
            return patchers;
        }

        // load the settings of the updater.properties into a NameValueGroup
        NameValueGroup nvg = new NameValueGroup(new InputStreamReader(is));
        // get the group that contains all the updates that need to be performed
        List updateGroups = nvg.getGroupList("updates");

        // Each group in the "updates" list describes one patcher. Its "className" key selects the
        // class.
        for (Iterator it = updateGroups.iterator(); it.hasNext();) {
            NameValueGroup updateGroup = null;
            Class patcherClass;
            Constructor constructor;
            Patcher patcher;
            // Stays as the logged name if it.next() or the cast fails before className is read.
            String className = "not specified";

            try {
                updateGroup = (NameValueGroup) it.next();
                className = updateGroup.getStringValue("className", "unknown");
                // Bare names are resolved inside the updater package, so "Foo" becomes
                // "com.gardarix.itech.pt.updater.Foo"; a missing className becomes
                // "...updater.unknown" and fails to load.
                className = (className.startsWith(updatePackage) ? className
                                                                 : updatePackage + "." + className);
                patcherClass = Class.forName(className);
                // A patcher class must have a public constructor that takes a NameValueGroup. It
                // receives its whole group, so it can read its own extra settings from it.
                constructor = patcherClass.getConstructor(NameValueGroup.class);
                patcher = (Patcher) constructor.newInstance(updateGroup);
                // Patchers that are valid but need no update are dropped, with only a debug log
                // entry.
                if (!patcher.isValid()) {
                    LOGGER.warn("invalid patcher: " + patcher);
                } else {
                    if (!patcher.needsUpdate()) {
                        LOGGER.debug("no update needed for: " + patcher);
                    } else {
                        patchers.add(patcher);
                    }
                }
            } catch (Exception e) {
                // A missing class, a missing constructor, a constructor exception or a failed cast
                // to Patcher is only logged at debug level. The entry is skipped and the others
                // keep their order.
                LOGGER.debug("invalid update class: " + className);
            }
        }
        return patchers;
    }
}
