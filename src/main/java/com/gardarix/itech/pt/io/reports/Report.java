/*
 * Contract for a printable report that holds named data, exposes its name, media, type,
 * orientation, template and rendered text, lists the variables it needs, and renders to a file, to
 * images or to a page count for a given page format.
 */
package com.gardarix.itech.pt.io.reports;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

public interface Report extends Printable {

    boolean isComplete();

    Object getData(String name);
    void setData(String name, Object value);

    String getName();
    String getMedia();
    String getType();
    String getOrientation();

    String getTemplate();
    String getText() throws Exception;

    List getRequiredVariables();
    void saveToFile(String fileLoc, PageFormat pageFormat) throws Exception;
    BufferedImage[] paintToImages(PageFormat pageFormat) throws Exception;
    int getPageCount(PageFormat pageFormat) throws Exception;
}
