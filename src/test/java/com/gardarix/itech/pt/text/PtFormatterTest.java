/*
 * Checks that PtFormatter.formatInt zero-pads short numbers and truncates long ones to the
 * requested width.
 */
package com.gardarix.itech.pt.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PtFormatterTest {

    @Test
    public void formatIntPadsOrKeepsTheLowOrderDigits() {
        assertEquals("007", PtFormatter.formatInt(7, 3));
        // Too many digits: 12345 at width 3 drops its leading "12" rather than widening.
        assertEquals("345", PtFormatter.formatInt(12345, 3));
    }
}
