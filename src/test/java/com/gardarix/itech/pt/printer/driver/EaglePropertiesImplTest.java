/*
 * Checks that EaglePropertiesImpl reports the name of the first pending error in the order the
 * printer's error data lists them. A stub request handler supplies three errors whose names are
 * built from their ids, so the returned text shows which one was picked. Its properties have no
 * value and ignore listeners, and it makes no commands.
 */
package com.gardarix.itech.pt.printer.driver;

import static org.junit.Assert.assertEquals;

import com.storkgroup.sdi.command.ICommand;
import com.storkgroup.sdi.printer.IErrorData;
import com.storkgroup.sdi.printer.IRequestHandler;
import com.storkgroup.sdi.property.IProperty;
import com.storkgroup.sdi.property.IPropertyListener;
import com.storkgroup.sdi.util.ParameterSet;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EaglePropertiesImplTest {

    /** A printer reporting errors "e1" (solved), "e2" and "e3" (both pending). */
    private static class Handler implements IRequestHandler {
        public IProperty getProperty(String pKey) {
            return new IProperty() {
                public Object getValue() { return null; }
                public void addPropertyListener(IPropertyListener pListener) {}
                public void removePropertyListener(IPropertyListener pListener) {}
            };
        }

        public IErrorData getErrorData() {
            // e1 comes first but is not pending, so a plain first-error pick would give "error e1"
            // and fail the test.
            final List ids = Arrays.asList(new String[] {"e1", "e2", "e3"});
            return new IErrorData() {
                public int getNumberErrors() { return ids.size(); }
                public String getUniqueId(int pIndex) { return (String)ids.get(pIndex); }
                public boolean anyPending() { return true; }
                // Only e1 is solved, so e2 and e3 are both pending, and the order decides between
                // them.
                public boolean isPending(String pId) { return !pId.equals("e1"); }
                public boolean shouldConfirm(String pId) { return true; }
                public String getName(String pId) { return "error " + pId; }
                public String getUnitName(String pId) { return "unit"; }
                public String getLevelName(String pId) { return "level"; }
                public String getExtraInfo(String pId) { return ""; }
            };
        }

        public ICommand createCommand(String pName, String pAction, String pOption, ParameterSet pParams) {
            return null;
        }
    }

    @Test
    public void pendingErrorIsTheFirstPendingOne() {
        // "error e2" is getName applied to the first pending id.
        assertEquals("error e2", new EaglePropertiesImpl(new Handler()).getPendingError());
    }
}
