/*
 * Checks that loading PrinterPanel again after an unload sets ColorManager's printer view from the
 * first row it loads, and that panels hear of the change on the event thread. ColorManager's
 * static database, panels, label and view are replaced by reflection: a proxy database returns one
 * printer row, and one stub panel records which thread called printerViewChanged. The test loads,
 * unloads, clears the view and loads again, judging only the second load.
 */
package com.gardarix.itech.pt.gui.colorman;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetColumn;
import com.gardarix.itech.pt.db.DataSetSource;
import com.gardarix.itech.pt.db.Database;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrinterPanelTest {

    /**
     * One row of String columns, plus a Long pchr_clb_date column set to 0.
     */
    private static DataSet printers() {
        String[][] values = {
            { "printer_inst_name", "Proofer 1" }, { "color_set_inst_name", "Gloss" },
            { "printer_type_name", "DCC7900" }, { "printer_type_key", "DCC_7900" },
            { "printer_inst_key", "P1" }, { "color_set_inst_key", "GLOSS" },
            { "mode", "STANDARD" }, { "media", "GLOSS_PAPER" }, { "physical_interface", "TCP/IP" }
        };
        TreeMap<String, DataSetColumn> columns = new TreeMap<String, DataSetColumn>();
        for (int i = 0; i < values.length; i++) {
            DataSetColumn column = new DataSetColumn(values[i][0], String.class);
            column.add(values[i][1]);
            columns.put(values[i][0], column);
        }
        DataSetColumn date = new DataSetColumn("pchr_clb_date", Long.class);
        date.add(new Long(0));
        columns.put("pchr_clb_date", date);
        DataSet printers = new DataSet(columns);
        printers.setDataSource(new DataSetSource("getColorSetInstances"));
        return printers;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = ColorManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, for a view, then runs an empty
     * invokeAndWait so events already queued have run.
     */
    private static void waitForPrinterView() throws Exception {
        for (int i = 0; i < 100 && ColorManager.getPrinterView() == null; i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void aLoadAfterAnUnloadSetsThePrinterViewFromTheFirstRowOnTheEventThread() throws Exception {
        setStatic("database", Proxy.newProxyInstance(Database.class.getClassLoader(),
            new Class[] { Database.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Only getColorSetInstances returns data; all other calls get null.
                    return method.getName().equals("getColorSetInstances") ? printers() : null;
                }
            }));
        final boolean[] viewSetOnEventThread = { false };
        setStatic("panels", new ColorManagerPanel[] { new ColorManagerPanel("Recorder", 1) {
            public void load() {
            }
            public void loadActionMenu(JMenu menu) {
            }
            public void printerViewChanged() {
                // The flag is set only when a view exists, so a change that clears the view does
                // not count.
                if (ColorManager.getPrinterView() != null) {
                    viewSetOnEventThread[0] = SwingUtilities.isEventDispatchThread();
                }
            }
            public void refresh() {
            }
            public void unload() {
            }
        } });
        // A fresh label, and no view, so the first load starts from an empty printer view.
        setStatic("printerLabel", new JLabel());
        setStatic("printerView", null);

        PrinterPanel panel = new PrinterPanel("Printers", ColorManager.PANEL_PRINTERS);
        panel.load();
        waitForPrinterView();
        panel.unload();
        // The view and flag are reset, so the checks below see only what the second load did.
        setStatic("printerView", null);
        viewSetOnEventThread[0] = false;

        panel.load();
        waitForPrinterView();
        assertNotNull(ColorManager.getPrinterView());
        assertTrue(viewSetOnEventThread[0]);
    }
}
