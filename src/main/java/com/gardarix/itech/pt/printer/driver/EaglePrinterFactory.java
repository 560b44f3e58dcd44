package com.gardarix.itech.pt.printer.driver;

import com.storkgroup.sdi.printer.PrintersMonitor;
import com.storkgroup.sdi.property.IProperty;
import com.storkgroup.sdi.property.IPropertyListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/************************************************************************************

    Factory for obtaining an eagle spectrophotometer, which in turn can return an
    implementation of the printers controller. This static class monitors the
    local host for stork printers. The factory returns the first online printer
    matching the requested type, or null if none matches.<p>

***********************************************************************************/
public class EaglePrinterFactory {
    /**
     * Shared by the listener below, which creates request handlers for every printer discovered.
     */
    private static PrintersMonitor monitor;
    /**
     * The list is replaced on each name change from the monitor thread and read by getPrinter
     * without locking, so a list once read is never changed.
     */
    private static volatile List printers = new ArrayList();

    /************************************************************************************
        Starts monitoring for printers when the class is loaded.<p>
    ***********************************************************************************/
    static {
        // Monitoring starts on first use of the class, so the first getPrinter may have to wait
        // for discovery.
        monitorForPrinters();
    }

    /************************************************************************************
        Monitors the local host for eagle printers.<p>
    ***********************************************************************************/
    private static void monitorForPrinters() {
        try {
            monitor = new PrintersMonitor();
            monitor.addIpMonitorAdress(InetAddress.getLocalHost());
            monitor.getProperty("PrintersNames").addPropertyListener(new IPropertyListener() {

                    public void propertyChanged(IProperty property, Object value) {
                        // Rebuilt from scratch each time, so earlier EaglePrinterImpl instances
                        // are discarded rather than reused.
                        List found = new ArrayList();
                        String[] ids = ((String[])value);
                        for(int i = 0; i < ids.length; i++) { // for all found printers
                            found.add(new EaglePrinterImpl(ids[i], monitor.createRequestHandler(ids[i])));
                        }
                        printers = found;
                    }

                    public void propertyRemoved(IProperty property) {
                        printers = new ArrayList();
                    }
            });
        } catch(UnknownHostException ex) {
            Printer.LOGGER.error("Failed to monitor for eagle printers on localhost", ex);
        }
    }

    /************************************************************************************
        Private constructor since this is static function here only.<p>
    ***********************************************************************************/
    private EaglePrinterFactory() {}

    /************************************************************************************
        Returns the stork printer type for the given input printer type.<p>

        - DuPont Blue 2: "b2 MkII"
        - DuPont Blue 3: "b3 MkII"<p>

        Any other value is returned unchanged.<p>
    ***********************************************************************************/
    private static String getStorkPrinterType(String pDupontPrinterType) {
        // Comparison is case sensitive: "blue2" is passed through unchanged.
        if (pDupontPrinterType.equals("Blue2")) {
            return "b2 MkII";
        } else if (pDupontPrinterType.equals("Blue3")) {
            return "b3 MkII";
        } else { //use the given output type value as is
            return pDupontPrinterType;
        }
    }

    /**************************************************************************************************
        Returns an eagle spectrophotometer for the specified timeout. Blocks
        until timeout has occured, or until a spectrophotometer is returned.<p>
     *************************************************************************************************/
    public static EaglePrinter getPrinter(String pPrinterType, long pTimeoutMillis) {
        //map the given output type value to the stork printer type
        String storkPrinterType = getStorkPrinterType(pPrinterType);
        // The simulator bypasses discovery and timeouts completely.
        if (EagleDriverProps.getSimulatorEnabled(Boolean.FALSE)) {
            return new EagleSimulator(storkPrinterType);

        } else {
            blockUntilPrintersAvailable(pTimeoutMillis); //block for association
            RuntimeException offline = null;
            Iterator iPrinters = printers.iterator();
            while(iPrinters.hasNext()) {
                EaglePrinter printer = (EaglePrinter)iPrinters.next();
                // Each printer gets the full timeout, and any printer that stays offline is skipped,
                // so a matching one later in the list can still be returned.
                try {
                    blockUntilPrinterOnline(printer, pTimeoutMillis);
                } catch(RuntimeException ex) {
                    offline = ex;
                    continue;
                }

                //only return this printer if the type matches the specified type
                if (storkPrinterType.equalsIgnoreCase(printer.getProperties().getPrinterType())) {
                    return printer;
                }
            }
            // No online printer matched, so the reason for skipping an offline one is reported.
            if (offline != null) {
                throw offline;
            }
        }
        return null;
    }

    /************************************************************************************
        Blocks until printer is available for use, or timeout has occurred.<p>
    ***********************************************************************************/
    protected static void blockUntilPrintersAvailable(long pTimeout) {
        long start = System.currentTimeMillis();
        // Polls every 250 ms. If the timeout is 0 or less, this checks only once.
        while(printers.isEmpty() && System.currentTimeMillis()-start < pTimeout) {
            try {
                Thread.sleep(250); // block for connections
            } catch(Exception ex) { }
        }

        if (printers.size() == 0) {
            throw new RuntimeException("Failed to locate a stork printer");
        }
    }

    /************************************************************************************
        Blocks until printer is online, or timeout has occurred.<p>
    ***********************************************************************************/
    protected static void blockUntilPrinterOnline(EaglePrinter pPrinter, long pTimeout) {
        long start = System.currentTimeMillis();
        while(!pPrinter.getProperties().isAvailable() &&
              System.currentTimeMillis()-start < pTimeout) {

            try {
                Thread.sleep(250); // block until online
            } catch(Exception ex) { }
        }

        if (!pPrinter.getProperties().isAvailable()) {
            throw new RuntimeException("Printer is not online");
        }
    }
}
