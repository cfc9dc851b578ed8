/*
 * Takes colours from a bitmap with the support Palette and falls back to colorPrimary when the
 * palette has no matching swatch.
 */
package com.garnenia.appsinginc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;

import com.torteren.boster.appsinginc.R;

/**
 * Colours taken from an app icon for the lock screen background, with colorPrimary when the
 * palette finds none.
 */
public class PaletteHelper {

    public static int getDominantColor(Bitmap bitmap, Context context) {
        // generate() runs synchronously on the calling thread. Calling both methods for one bitmap
        // analyses it twice.
        return Palette.from(bitmap).generate().getDominantColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public static int getVibrantColor(Bitmap bitmap, Context context) {
        return Palette.from(bitmap).generate().getVibrantColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
