/*
 * Formats a numeric price string as en-IN currency text. Parsing goes through Double.parseDouble,
 * so non-numeric input throws NumberFormatException.
 */
package com.mineto.studio.pvt.ltd.zostream;

import java.text.NumberFormat;
import java.util.Locale;

public class Currency {

    public static String inr(String price){
        NumberFormat numberFormat= NumberFormat.getCurrencyInstance(new Locale("en","IN"));
        return numberFormat.format(Double.parseDouble(String.valueOf(price)));
    }

    /**
     * Rounds half up first, so "149.5" becomes 150, though the currency format may still print
     * fraction digits.
     */
    public static String inrInt(String price){
        NumberFormat numberFormat= NumberFormat.getCurrencyInstance(new Locale("en","IN"));
        return numberFormat.format(Math.round(Double.parseDouble(price)));
    }
}
