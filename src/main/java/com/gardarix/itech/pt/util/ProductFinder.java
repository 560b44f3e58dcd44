package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides methods to retrieve the current product(s). If only one product is available,
 * it returns the name of that product. Otherwise an
 * UnstableProductListException is thrown.
 */
public class ProductFinder {

    /*****************************************************************
    * Retrieves the products from the server and returns the enabled
    * product. If not exactly one product is enabled, an exception is
    * thrown.
    *
    * @return	The enabled product, represented as a String.
    *
    * @throws	UnstableProductListException	If not exactly one product is enabled.
    *****************************************************************/
    public static String getEnabledProduct() throws Exception {
        // Zero or several products raise UnstableProductListException. The declared Exception
        // covers failures in the server lookup.
        List productList = getEnabledProducts();
        if( productList.size() != 1 ) {
            // Each name is followed by a space, so two products give "CROMALIN_DIGITAL CROMAPRINT
            // ". An empty list gives an empty string.
            String productString = "";
            for( int i=0; i < productList.size(); i++ ) {
                productString += ( productList.get( i ) + " " );
            }
            throw new UnstableProductListException(
                "Enabled products was not equal to one. " +
                " Enabled products are: " + productString
            );
        }
        // The size is exactly one here, and only String keys are ever added.
        return (String)productList.get( 0 );
    }

    /*****************************************************************
    * Retrieves the list of enabled products from the server.
    *
    * @return	The list of products currently enabled.
    *****************************************************************/
    public static List getEnabledProducts() throws Exception {

        // The order is fixed (Cromalin Digital, CromaPro XP, CromaPrint), and the capacity matches
        // the three keys checked.
        List productList = new ArrayList( 3 );
        // Each call queries the server again, so results can differ between calls.
        PrinterModel printerModel = PrinterModelClient.getServerPrinterModel();

        // Is Cromalin enabled?
        if( printerModel.isKeyEnabled( "CROMALIN_DIGITAL" ) ) {
            productList.add( "CROMALIN_DIGITAL" );
        }

        // Is CromaPro XP enabled?
        if( printerModel.isKeyEnabled( "CROMAPRO_XP" ) ) {
            productList.add( "CROMAPRO_XP" );
        }

        // Is CromaPrint enabled?
        if( printerModel.isKeyEnabled( "CROMAPRINT" ) ) {
            productList.add( "CROMAPRINT" );
        }

        return productList;
    }

    /*****************************************************************
    * Checks that one and only one product is enabled.
    *
    * @return	True if the product list is stable and false if not exactly
    *			one product is currently enabled.
    *****************************************************************/
    public static boolean isProductListStable() throws Exception {
        boolean productStable = false;
        // This is a separate server query, so a true result does not guarantee that a later
        // getEnabledProduct call succeeds.
        List list = getEnabledProducts();

        if( list.size() == 1 ) {
            productStable = true;
        }
        return productStable;
    }
}
