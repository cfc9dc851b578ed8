/*
 * Package name, label and icon are fixed at construction. checked is the only mutable field and
 * starts true, so a new list has every app selected until a caller clears items through
 * setChecked.
 */
package com.garnenia.appsinginc.model;

import android.graphics.drawable.Drawable;

/**
 * A running app listed by the CPU cooler and the battery saver. Items start checked.
 */
public class AppInfo2 {
    private final String packageName;
    private final String name;
    private final Drawable icon;
    private boolean checked = true;

    public AppInfo2(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
