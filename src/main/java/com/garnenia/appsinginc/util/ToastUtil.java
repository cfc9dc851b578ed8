/*
 * Shows short toasts from a string or a string resource, and gives a 200 ms vibration at default
 * strength.
 */
package com.garnenia.appsinginc.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Short messages and the error buzz of the lock screens.
 */
public class ToastUtil {
    private static final long VIBRATE_MS = 200L;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, @StringRes int message) {
        // Resolves the resource into text and shows it through the String overload.
        showToast(context, context.getString(message));
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator service, the method returns without vibrating.
        if (vibrator == null) {
            return;
        }
        // VibrationEffect exists from Android 8; older versions use the duration-only vibrate
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
