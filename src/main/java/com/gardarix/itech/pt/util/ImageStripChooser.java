package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.printer.Printer;

/**
 * This class helps choose the correct image strip file based on printer.
 */
public class ImageStripChooser
{

    /**
     * Private, empty constructor to prevent instantiation.
     *
     */
    private ImageStripChooser()
    {
    }

    /**
     * 
     * 
     * @return name of image strip
     */
    public static String getImageStripName( String product, String printerModel, boolean twobarMode, boolean xpMode, boolean twobarCropMark )
    {
        // A null or non-Cromalin model gets the CP strip. Among Cromalin models, Eagle printers
        // get the TIFF strip.
        if( printerModel != null && Printer.getCromalinPrinters().contains( printerModel ) )
        {
            if( Printer.isEaglePrinter( printerModel ) )
            {
                return "IS_CD_EU_CUSTOMER_B2.tif";
            }
            else
            {
                return "IS_CL.eps";
            }
        }
        else
        {
            return "IS_CP.eps";
        }

    }
}
