/*
 * Turns epoch milliseconds into text using a caller-supplied date pattern.
 */
package com.garnenia.appsinginc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Formats a time in milliseconds with a SimpleDateFormat pattern in the device locale. */
    public static String formatDate(long millis, String pattern) {
        // A new formatter is created on every call, so callers never share an instance. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
