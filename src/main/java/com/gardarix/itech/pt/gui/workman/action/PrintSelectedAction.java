/*
 * PrintAction subtype with no added behaviour, used when a single preview is printed.
 */
package com.gardarix.itech.pt.gui.workman.action;

import javax.swing.ImageIcon;

public class PrintSelectedAction extends PrintAction {

    public PrintSelectedAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon, desc, mnemonic);
    }

}
