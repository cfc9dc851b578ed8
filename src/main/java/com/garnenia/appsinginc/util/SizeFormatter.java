/*
 * Divides a byte count by 1024 until it drops below 1024 or reaches TB. It returns a FileSize, or
 * a string with no decimals for bytes and one decimal otherwise.
 */
package com.garnenia.appsinginc.util;

import com.garnenia.appsinginc.model.FileSize;

import java.util.Locale;

/**
 * Byte counts for display, in steps of 1024: "512 B", "1.5 MB".
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static FileSize toFileSize(long bytes) {
        float value = bytes;
        int unit = 0;
        // Stops at TB, so 2048 TB stays "2048.0 TB". Example: 1,572,864 becomes 1536 KB and then
        // 1.5 MB. A negative count never enters the loop and stays in B.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new FileSize(value, UNITS[unit]);
    }

    public static String formatSize(long bytes) {
        FileSize size = toFileSize(bytes);
        // Bytes are whole numbers, so they print with no decimals, for example "512 B". The locale
        // decides the decimal separator.
        return String.format(Locale.getDefault(), size.unit.equals("B") ? "%.0f %s" : "%.1f %s", size.value, size.unit);
    }
}
