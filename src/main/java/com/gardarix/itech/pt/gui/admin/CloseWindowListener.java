package com.gardarix.itech.pt.gui.admin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the application when the window is closing.
 */
final class CloseWindowListener extends WindowAdapter {
    /** Our parent config class to call back on */
    private final SystemConfig config;

    /** Class constructor */
    CloseWindowListener(final SystemConfig config) {
        this.config = config;
    }

    /** Window close event */
    public void windowClosing(final WindowEvent event) {
        // Exit or dispose depends on how the SystemConfig was opened.
        config.closeApplication();
    }
}
