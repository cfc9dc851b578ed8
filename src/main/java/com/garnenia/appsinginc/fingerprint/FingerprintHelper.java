/*
 * Answers fingerprint questions in layers. The API level and the system feature decide whether a
 * manager is returned at all. Each public method adds hardware and enrolment checks on top of
 * that. The user's switch comes straight from AppSettings.
 */
package com.garnenia.appsinginc.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.garnenia.appsinginc.base.AppSettings;

/**
 * Fingerprint questions the lock screens and settings ask: is there a sensor, is a finger enrolled,
 * and has the user switched fingerprint unlock on.
 */
public class FingerprintHelper {

    /** The platform manager, or null without the API or the fingerprint feature. */
    @TargetApi(Build.VERSION_CODES.M)
    static FingerprintManager getManager(Context context) {
        // Checked first, so FingerprintManager is never touched below API 23, where the class is
        // absent.
        if (!BiometricSupport.isSupported()
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** A fingerprint sensor is present. */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSupported(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    /** A sensor is present and at least one finger is enrolled. */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager manager = getManager(context);
        // The order of the checks matters: enrolment is asked about only after a manager exists
        // and hardware is detected.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** The user's fingerprint-unlock switch in the lock settings. */
    public static boolean isFingerprintEnabled(Context context) {
        // Says nothing about hardware; callers combine it with the checks above.
        return AppSettings.isFingerprintEnabled(context);
    }
}
