// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers.
 */
public final class BrilezoUtilsDateTime {

    private BrilezoUtilsDateTime() {
    }

    /**
     * Formats the current time in the device's time zone with a SimpleDateFormat pattern, e.g.
     * "yyyyMMdd" gives "20240131". Locale.US keeps the digits ASCII on every device, since the
     * text goes into keys checked by a server (the login key is an MD5 of store number and date).
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
