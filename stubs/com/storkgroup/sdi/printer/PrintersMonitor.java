/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.printer;

import com.storkgroup.sdi.property.IProperty;
import com.storkgroup.sdi.property.IPropertyListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches addresses for printers. The stand-in speaks no printer protocol, so it finds none:
 * "PrintersNames" and every other property keep no value, and no request handler can be made.
 */
public class PrintersMonitor {
    private final List addresses = new ArrayList();
    private final Map properties = new HashMap();

    public synchronized void addIpMonitorAdress(InetAddress pAddress) {
        addresses.add(pAddress);
    }

    /** Returns the monitor's property of the given name, the same object on every call. */
    public synchronized IProperty getProperty(String pKey) {
        IProperty property = (IProperty)properties.get(pKey);
        if (property == null) {
            property = new Property();
            properties.put(pKey, property);
        }
        return property;
    }

    /** Only a printer the monitor has found has a handler; the stand-in finds none. */
    public IRequestHandler createRequestHandler(String pPrinterId) {
        throw new IllegalArgumentException("No printer " + pPrinterId + " found at " + addresses);
    }

    /** A property without a value; as it never changes, its listeners are never called. */
    private static class Property implements IProperty {
        public Object getValue() {
            return null;
        }

        public void addPropertyListener(IPropertyListener pListener) {
        }

        public void removePropertyListener(IPropertyListener pListener) {
        }
    }
}
