package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.text.UnitsFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * A class keeping the price format.
 * 
 */
public class PriceFormat
{
    private PriceFormat()
    {
        // Private empty constructor
    }

    /**
     * Formats a price.
     * 
     * @param currency
     *            a currency
     * @param price
     *            a price
     * @return a formatted price
     */
    public static String formatPrice(String currency, double price)
    {
        // The price is added with no rounding, so 12.5 shows as "$ 12.5".
        return new StringBuffer().append(getCurrencySymbol(currency)).append(" ")
                .append(price).toString();
    }

    /**
     * Formats a unit price.
     * 
     * @param currency
     *            a currency
     * @param unit
     *            a unit
     * @return a formatted unit price
     */
    public static String formatUnitPrice(String currency, String unit)
    {
        // An unknown currency code appears as the code itself before the slash.
        return new StringBuffer().append(getCurrencySymbol(currency)).append("/").append(
                UnitsFormatter.getAbbreviation(unit)).toString();
    }

    /**
     * Gets currencies. The currencies include USD, EUR, JPY, GBP, AUD, and CAD.
     * 
     * @return a list of Strings that indicate currencies.
     */
    public static String[] getCurrencies()
    {
        // The order follows HashMap iteration, not the order of insertion.
        Object[] keys = CURRENCY_NAMES.keySet().toArray();
        String[] res = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
        {
            res[i] = (String) keys[i];
        }
        return res;
    }

    /**
     * Gets a currency name. An unknown key is returned as it is.
     * 
     * @param key
     *            a currency code such as USD
     * @return a currency name
     */
    public static String getCurrencyName(String key)
    {
        String tmp = key;
        if (CURRENCY_NAMES.containsKey(tmp))
        {
            return CURRENCY_NAMES.get(key).toString();
        }
        return key;

    }

    /**
     * Gets a currency symbol.
     * 
     * @param key
     *            a key
     * @return a currency symbol
     */
    public static String getCurrencySymbol(String key)
    {
        // USD, AUD and CAD share "$", so the symbol alone cannot tell these currencies apart.
        String tmp = key;
        if (CURRENCY_SYMBOLS.containsKey(tmp))
        {
            return CURRENCY_SYMBOLS.get(key).toString();
        }
        return key;
    }

    private static Map CURRENCY_SYMBOLS = new HashMap();

    static
    {
        CURRENCY_SYMBOLS.put("USD", "$");
        CURRENCY_SYMBOLS.put("EUR", "\u20ac");
        CURRENCY_SYMBOLS.put("JPY", "\u00a5");
        CURRENCY_SYMBOLS.put("GBP", "\u00a3");
        CURRENCY_SYMBOLS.put("AUD", "$");
        CURRENCY_SYMBOLS.put("CAD", "$");
    }

    private static Map CURRENCY_NAMES = new HashMap();

    static
    {
        CURRENCY_NAMES.put("USD", "United States Dollars");
        CURRENCY_NAMES.put("EUR", "E.U. Euros");
        CURRENCY_NAMES.put("JPY", "Japan Yen");
        CURRENCY_NAMES.put("GBP", "Britain Pounds");
        CURRENCY_NAMES.put("AUD", "Australia Dollars");
        CURRENCY_NAMES.put("CAD", "Canada Dollars");
    }
}
