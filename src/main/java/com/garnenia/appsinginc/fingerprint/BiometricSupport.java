/*
 * Gates every fingerprint call on the platform version, because the fingerprint API classes exist
 * only from API level 23.
 */
package com.garnenia.appsinginc.fingerprint;

import android.os.Build;

/**
 * Whether the platform fingerprint API (android.hardware.fingerprint, Android 6.0 and later) exists
 * on this system.
 */
public class BiometricSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
