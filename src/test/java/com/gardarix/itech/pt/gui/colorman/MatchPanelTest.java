/*
 * Checks that two overlapping match loads leave the panel showing the newer printer view's
 * matches. A dynamic proxy replaces ColorManager's static database by reflection. Its getMatches
 * call for "A" blocks on a latch until the test releases it, while the load for "B" answers at
 * once. The test reads the table only on the event thread, and waits for the blocked first load to
 * finish before its final check.
 */
package com.gardarix.itech.pt.gui.colorman;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetColumn;
import com.gardarix.itech.pt.db.DataSetSource;
import com.gardarix.itech.pt.db.Database;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MatchPanelTest {

    /**
     * Builds a one-row DataSet whose columns are typed by each value's class and tagged with the
     * given method as the data source.
     */
    private static DataSet row(Object[][] values, String method) {
        TreeMap<String, DataSetColumn> columns = new TreeMap<String, DataSetColumn>();
        for (int i = 0; i < values.length; i++) {
            DataSetColumn column = new DataSetColumn((String) values[i][0], values[i][1].getClass());
            column.add(values[i][1]);
            columns.put((String) values[i][0], column);
        }
        DataSet row = new DataSet(columns);
        row.setDataSource(new DataSetSource(method));
        return row;
    }

    private static DataSet printer(String key) {
        return row(new Object[][] {
            { "printer_inst_key", key }, { "color_set_inst_key", "GLOSS" }
        }, "getColorSetInstances");
    }

    private static DataSet matches(String match) {
        return row(new Object[][] {
            { "match", match }, { "ichr_color_space", "CMYK" }, { "ichr", "SWOP" },
            { "tchr", "SWOP" }, { "match_iter_count", new Integer(0) },
            { "match_distributed", Boolean.FALSE }, { "ichr_type", "CMYK" }
        }, "getMatches");
    }

    /**
     * Sets a private static field of ColorManager by reflection; the null owner works because the
     * field is static.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = ColorManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads row 0's "match" on the event thread through invokeAndWait, or null when the table is
     * empty.
     */
    private static Object shownMatch(final MatchPanel panel) throws Exception {
        final Object[] match = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                match[0] = panel.getTable().getRowCount() > 0
                    ? panel.getTable().getValueAt(0, "match") : null;
            }
        });
        return match[0];
    }

    @Test
    public void aSlowLoadForTheEarlierPrinterViewDoesNotReplaceTheMatchesOfTheNewerOne() throws Exception {
        // firstQueried signals that A's query has started; releaseFirst holds that query until the
        // test lets it go.
        final CountDownLatch firstQueried = new CountDownLatch(1);
        final CountDownLatch releaseFirst = new CountDownLatch(1);
        // The array captures A's loading thread, so the test can join it later.
        final Thread[] firstLoad = new Thread[1];
        setStatic("database", Proxy.newProxyInstance(Database.class.getClassLoader(),
            new Class[] { Database.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                    // Every other database call gets null.
                    if (!method.getName().equals("getMatches")) {
                        return null;
                    }
                    if (args[0].equals("A")) {
                        firstLoad[0] = Thread.currentThread();
                        firstQueried.countDown();
                        // The 30 second limit keeps a stuck test from hanging forever.
                        releaseFirst.await(30, TimeUnit.SECONDS);
                    }
                    return matches("Match of " + args[0]);
                }
            }));
        MatchPanel panel = new MatchPanel("Matches", ColorManager.PANEL_MATCHES);

        setStatic("printerView", printer("A"));
        panel.load();
        // Waiting here makes sure the load for B starts while A is still blocked.
        firstQueried.await(10, TimeUnit.SECONDS);
        setStatic("printerView", printer("B"));
        panel.load();
        // Polls up to 400 times at 50 ms, about 20 seconds, until B's matches appear.
        for (int i = 0; i < 400 && !"Match of B".equals(shownMatch(panel)); i++) {
            Thread.sleep(50);
        }
        releaseFirst.countDown();
        // Joining A's thread means its stale result has been returned before the last check.
        firstLoad[0].join(20000);

        assertEquals("Match of B", shownMatch(panel));
    }
}
