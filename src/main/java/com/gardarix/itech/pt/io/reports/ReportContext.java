/*
 * Supplies data to Velocity templates by merging a per-instance local map with a static global map
 * that every context shares. Loading the class configures Velocity once, with a classpath template
 * loader and a debug-level logger, and registers the template helper library under the key "_".
 * Lookups check local data before global data and turn name-value types into plain values, lists
 * and maps that templates can navigate. The template path must be set before evaluate is called,
 * since evaluate loads the template by that path and merges it against this context.
 */
package com.gardarix.itech.pt.io.reports;

import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.AbstractContext;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class ReportContext extends AbstractContext {

    public static final String CONTEXT_KEY_CERTIFICATION = "certification";
    public static final String CONTEXT_KEY_IMAGE = "image";
    public static final String CONTEXT_KEY_JOB = "job";
    public static final String CONTEXT_KEY_REPORT = "report";

    /**
     * Shared by every ReportContext, so a value set here is visible to all later evaluations until
     * it is removed.
     */
    private static final Map GLOBAL_DATA = new HashMap();
    static {
        // Runs once when the class loads, so Velocity is configured before any evaluate call can
        // fetch a template.
        initVelocity();
        // setGlobalValue refuses this key, so templates can rely on "_" resolving to the helper
        // library.
        GLOBAL_DATA.put("_", ReportContextLibrary.getLibrary());
    }

    private String templatePath;
    /**
     * Per-instance variables; templates that write variables also write here, through internalPut.
     */
    private Map data;

    public ReportContext() {
        // Leaves the template path null, so setTemplatePath must be called before evaluate.
        this(null, new HashMap());
    }

    public ReportContext(String templatePath) {
        this(templatePath, new HashMap());
    }

    public ReportContext(String templatePath, Map data) {
        this.templatePath = templatePath;
        // Copies the caller's map, so later puts and removes on this context do not change the
        // caller's map, although the values themselves are shared.
        this.data = new HashMap(data);
    }

    /**
     * Resolves templatePath through the classpath loader set up in initVelocity, then merges it
     * with this context, so every template variable resolves through internalGet; a missing
     * template or a merge error propagates to the caller.
     */
    public String evaluate() throws Exception {
        Template template = Velocity.getTemplate(templatePath);

        StringWriter sw = new StringWriter();
        template.merge(this, sw);
        sw.flush();

        return sw.toString();
    }

    public static Set getGlobalKeys() {
        return GLOBAL_DATA.keySet();
    }

    public static Object getGlobalValue(String key) {
        return GLOBAL_DATA.get(key);
    }

    /**
     * Returns raw stored values; unlike template lookups, nothing here is wrapped.
     */
    public Set getLocalKeys() {
        return data.keySet();
    }

    public Object getLocalValue(String key) {
        return data.get(key);
    }

    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * Every property must be set before Velocity.init reads them. A failure is only logged, so the
     * class still loads and the error shows up later, when templates are fetched.
     */
    private static void initVelocity() {
        try {
            Velocity.setProperty("runtime.log.logsystem", new ReportContextLogger(FileUtilities.LOGGER));
            Velocity.setProperty("resource.loader", "class");
            Velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
            Velocity.init();
        } catch (Exception ex) {
            FileUtilities.LOGGER.error("Failed to initialize Velocity.");
        }
    }

    public boolean internalContainsKey(Object key) {
        return data.containsKey(key) || GLOBAL_DATA.containsKey(key);
    }

    /**
     * Local data shadows global data: if both maps hold "job", the template sees the local value.
     * The value found is passed through wrap before it is returned.
     */
    public Object internalGet(String key) {
        if (data.containsKey(key)) {
            return wrap(data.get(key));
        } else if (GLOBAL_DATA.containsKey(key)) {
            return wrap(GLOBAL_DATA.get(key));
        } else {
            return null;
        }
    }

    /**
     * Concatenates local keys and then global keys without removing duplicates. Local {a, b} with
     * global {_, b} gives four entries, with b listed twice.
     */
    public Object[] internalGetKeys() {
        Object[] localKeys = data.keySet().toArray();
        Object[] globalKeys = GLOBAL_DATA.keySet().toArray();
        Object[] keys = new Object[localKeys.length + globalKeys.length];
        for (int index = 0; index < localKeys.length; index++) {
            keys[index] = localKeys[index];
        }
        // The index continues past the local keys, so each global key is read at its position
        // minus the local count.
        for (int index = localKeys.length; index < keys.length; index++) {
            keys[index] = globalKeys[index - localKeys.length];
        }
        return keys;
    }

    /**
     * Writes and removals reach only the local map, so a template cannot change or delete a global
     * value.
     */
    public Object internalPut(String key, Object value) {
        return data.put(key, value);
    }

    public Object internalRemove(Object key) {
        return data.remove(key);
    }

    public static void removeGlobalKey(String key) {
        GLOBAL_DATA.remove(key);
    }

    public void removeLocalKey(String key) {
        data.remove(key);
    }

    /**
     * A null key throws NullPointerException from equals before anything is stored.
     */
    public static void setGlobalValue(String key, Object value) {
        if (key.equals("_")) {
            throw new RuntimeException("Can't overwrite the global library");
        } else {
            GLOBAL_DATA.put(key, value);
        }
    }

    public void setLocalValue(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Merges into the existing local data, so any key already present takes the new value.
     */
    public void setLocalValues(Map data) {
        this.data.putAll(data);
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * A NameValue becomes its value and a group becomes a map view. A list is converted only when
     * its first element is a NameValue or a group, so [nv(a,1), nv(b,2)] becomes [1, 2]. Empty
     * lists and all other objects are returned unchanged.
     */
    private static Object wrap(Object value) {
        if (value instanceof NameValue) {
            return wrapNV((NameValue)value);
        } else if (value instanceof NameValueGroup) {
            return wrapNVGroup((NameValueGroup)value);
        } else if (value instanceof List) {
            List valueList = (List)value;
            if (valueList.size() > 0) {
                // Only the first element decides the conversion; every later element must have the
                // same type, or the cast in the helper throws ClassCastException.
                if (valueList.get(0) instanceof NameValue) {
                    return wrapNVList(valueList);
                } else if (valueList.get(0) instanceof NameValueGroup) {
                    return wrapNVGroupList(valueList);
                }
            }
        }

        return value;
    }

    private static Object wrapNV(NameValue nv) {
        return nv.getValue();
    }

    private static Object wrapNVGroup(NameValueGroup group) {
        return new NameValueContextMap(group);
    }

    private static List wrapNVGroupList(List groups) {
        List wrappedValue = new ArrayList(groups.size());
        for (Iterator iter = groups.iterator(); iter.hasNext(); ) {
            wrappedValue.add(wrapNVGroup((NameValueGroup)iter.next()));
        }
        return wrappedValue;
    }

    private static List wrapNVList(List group) {
        List wrappedValue = new ArrayList(group.size());
        for (Iterator iter = group.iterator(); iter.hasNext(); ) {
            wrappedValue.add(wrapNV((NameValue)iter.next()));
        }
        return wrappedValue;
    }

    /**
     * Lets Velocity write its log messages through the application logger; Velocity needs no setup
     * from init.
     */
    private static class ReportContextLogger implements LogSystem {
        private Logger logger;

        public ReportContextLogger(Logger logger) {
            this.logger = logger;
        }

        public void init(RuntimeServices rs) {
        }

        public void logVelocityMessage(int level, String message) {
            // - All Velocity messages are logged at debug level, whatever their level.
            logger.debug(message);
        }
    }

    /**
     * Read-mostly Map view of a NameValueGroup, with an extra HashMap for puts. get and
     * containsKey query the group directly, while size, keySet, entrySet, values and containsValue
     * use groupMap, which comes from group.toMap when setGroup runs. Writes never reach the group.
     */
    private static class NameValueContextMap implements Map {
        private Map map;
        private NameValueGroup group;
        private Map groupMap;

        public NameValueContextMap() {
            this(new NameValueGroup());
        }

        public NameValueContextMap(NameValueGroup group) {
            setGroup(group);
        }

        /**
         * Swaps in a fresh empty group and leaves the group it was viewing untouched.
         */
        public void clear() {
            setGroup(new NameValueGroup());
        }

        public boolean containsKey(Object key) {
            // Only String keys are checked against the group; any other key is looked up in the
            // extra map alone.
            return (key instanceof String && group.exists((String)key)) || map.containsKey(key);
        }

        public boolean containsValue(Object value) {
            return groupMap.containsValue(value) || map.containsValue(value);
        }

        /**
         * Builds a new set from both sources, so changes to the result are not written back to the
         * group or the extra map.
         */
        public Set entrySet() {
            Set result = map.entrySet();
            Set groupResult = groupMap.entrySet();
            Set combinedResult = new HashSet(result.size() + groupResult.size());
            combinedResult.addAll(result);
            combinedResult.addAll(groupResult);
            return combinedResult;
        }

         /**
          * Checks a NameValue list first, then a group list, then a non-empty subgroup, then a
          * plain string value for an existing key. The extra map is consulted last, so put("x", 5)
          * stays hidden from get when the group already has x.
          */
         public Object get(Object key) {
            if (key instanceof String) {
                List nvList = group.getList((String)key);
                if (nvList.size() > 0) {
                    return ReportContext.wrapNVList(nvList);
                }

                List groupList = group.getGroupList((String)key);
                if (groupList.size() > 0) {
                    return ReportContext.wrapNVGroupList(groupList);
                }

                NameValueGroup nvGroup = group.getGroup((String)key);
                if (nvGroup.size() > 0) {
                    return ReportContext.wrapNVGroup(nvGroup);
                }

                if (group.exists((String)key)) {
                    // The key exists but matched none of the structured forms, so it is returned
                    // as its string value, with an empty string as the default.
                    return group.getStringValue((String)key, "");
                }
            }

            if (map.containsKey(key)) {
                return map.get(key);
            } else {
                return null;
            }
        }

        public boolean isEmpty() {
            // A key held by both the group and the extra map is counted twice by size.
            return size() == 0;
        }

        public Set keySet() {
            Set result = map.keySet();
            Set groupResult = groupMap.keySet();
            Set combinedResult = new HashSet(result.size() + groupResult.size());
            combinedResult.addAll(result);
            combinedResult.addAll(groupResult);
            return combinedResult;
        }

        public Object put(Object key, Object value) {
            return map.put(key, value);
        }

        public void putAll(Map map) {
            this.map.putAll(map);
        }

        public Object remove(Object key) {
            return map.remove(key);
        }

        /**
         * Rebuilds groupMap and discards every extra entry added through put or putAll.
         */
        public void setGroup(NameValueGroup group) {
            this.group = group;
            groupMap = this.group.toMap();
            map = new HashMap();
        }

        public int size() {
            return map.size() + groupMap.size();
        }

        public Collection values() {
            Collection result = new ArrayList();
            result.addAll(map.values());
            result.addAll(groupMap.values());
            return result;
        }
    }
}
