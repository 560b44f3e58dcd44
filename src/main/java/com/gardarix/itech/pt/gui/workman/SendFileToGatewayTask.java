/*
 * Runnable that sends one file, files[index], to the named gateway through the editor panel; the
 * element is read only when run() executes.
 */
package com.gardarix.itech.pt.gui.workman;

import java.io.File;

final class SendFileToGatewayTask implements Runnable {
    private final File[] files;
    private final String gatewayName;
    private final int index;
    private final GatewayEditorPanel panel;

    SendFileToGatewayTask(File[] files, String gatewayName, int index,
        GatewayEditorPanel panel) {
        this.files = files;
        this.gatewayName = gatewayName;
        this.index = index;
        this.panel = panel;
    }

    public void run() {
        panel.sendToGateway(files[index], gatewayName);
    }
}
