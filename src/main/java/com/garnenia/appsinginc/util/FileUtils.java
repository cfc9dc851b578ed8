/*
 * Wraps SizeFormatter and returns null for sizes of zero or below instead of showing "0 B".
 */
package com.garnenia.appsinginc.util;

/**
 * Size texts for the app lock's app details and list.
 */
public class FileUtils {

    /** Null when the size is unknown (0 or less), so the caller keeps its own text. */
    public static String formatSize(long bytes) {
        return bytes > 0 ? SizeFormatter.formatSize(bytes) : null;
    }
}
