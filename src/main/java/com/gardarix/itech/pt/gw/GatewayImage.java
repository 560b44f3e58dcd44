/*
 * Reads an image file's high resolution pixel counts and pixels per centimetre once, at
 * construction, and derives from them the image's size in centimetres and how much of the
 * gateway's media area it covers. The media size comes from the gateway on each call.
 */
package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.ImageInfo;

import java.io.File;
import java.io.IOException;

/**
 * An image file of a gateway together with its high resolution size.
 */
public class GatewayImage {
    private Gateway gateway;
    private File image;
    private double xHighResPix;
    private double yHighResPix;
    private double xHighResPixPerCM;
    private double yHighResPixPerCM;

    public GatewayImage(Gateway gateway, File image) throws IOException {
        this.xHighResPix = 0;
        this.yHighResPix = 0;
        this.xHighResPixPerCM = 0;
        this.yHighResPixPerCM = 0;
        this.gateway = gateway;
        this.image = image;
        loadImageProperties();
    }

    /**
     * The media size is divided by 10 to turn millimetres into centimetres. Example: 1000 x 500 mm
     * media is 5000 cm²; a 2400 x 1200 pixel image at 120 pixels per cm is 20 x 10 cm, or 200 cm²,
     * giving 4 percent.
     */
    public int getCoveragePercent() {
        double mediaWidthCM = gateway.getXMediaMM()/10;
        double mediaHeightCM = gateway.getYMediaMM()/10;
        double mediaAreaCM2 = mediaWidthCM * mediaHeightCM;
        double imageWidthCM = xHighResPix/xHighResPixPerCM;
        double imageHeightCM = yHighResPix/yHighResPixPerCM;
        double imageAreaCM2 = imageWidthCM * imageHeightCM;
        long coveragePercent = Math.round(100 * imageAreaCM2/mediaAreaCM2);
        return (int)coveragePercent;
    }

    public File getFile() {
        return image;
    }

    public double getHeightCM() {
        return yHighResPix/ yHighResPixPerCM;
    }

    public long getLastModified() {
        return image.lastModified();
    }

    public double getWidthCM() {
        return xHighResPix/ xHighResPixPerCM;
    }

    /**
     * Values missing from the image info become 0. A zero pixels per centimetre value makes the
     * size methods divide by zero, so they return infinity or NaN.
     */
    private void loadImageProperties() throws IOException {
        ImageInfo ird =
            ImageInfo.getImageInfo(image.getPath());
        xHighResPix = ird.getXHighResPix(new Integer(0));
        yHighResPix = ird.getYHighResPix(new Integer(0));
        xHighResPixPerCM = ird.getXHighResPixPerCM(new Double(0));
        yHighResPixPerCM = ird.getYHighResPixPerCM(new Double(0));
    }
}
