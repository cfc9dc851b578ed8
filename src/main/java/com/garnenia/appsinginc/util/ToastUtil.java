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

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, @StringRes int message) {
        show(context, context.getString(message));
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showMessage(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showMessageText(Context context, String message) {
        show(context, message);
    }

    public static void showResource(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showError(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showErrorText(Context context, String message) {
        show(context, message);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /** A wrong entry: the phone buzzes. */
    public static void signalError(Context context) {
        vibrate(context);
    }
}
