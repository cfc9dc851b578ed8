/*
 * Package, label, icon and memory are fixed in the constructor, and only checked changes, starting
 * true. PhoneBoostService fills memory in bytes and, when stopping items, adds up their getMemory
 * values to report the amount freed.
 */
package com.garnenia.appsinginc.model;

import android.graphics.drawable.Drawable;

/**
 * A running app found by the phone boost scan, with the memory its processes use. Items start
 * checked.
 */
public class CleanItem {
    private final String packageName;
    private final String name;
    private final Drawable icon;
    private final long memory;
    private boolean checked = true;

    public CleanItem(String packageName, String name, Drawable icon, long memory) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.memory = memory;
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

    public long getMemory() {
        return memory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
