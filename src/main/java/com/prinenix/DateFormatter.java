/*
 * Reformats a stored date string for display and falls back to the input unchanged when it cannot
 * be parsed.
 */
package com.prinenix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Shows a stored d-M-yyyy date as dd/MM/yyyy. */
public class DateFormatter {

    public static String reformatDate(String date) {
        SimpleDateFormat stored = new SimpleDateFormat("d-M-yyyy", Locale.FRANCE);
        // Strict parsing rejects out-of-range values such as day 32 instead of rolling them into
        // the next month.
        stored.setLenient(false);
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(stored.parse(date));
        } catch (ParseException | NullPointerException e) {
            // Unparseable input is returned as is, and a null input (parse throws on null) comes
            // back as null.
            return date;
        }
    }
}
