/*
 * A plain holder with public fields that list builders fill and adapters read. It declares no
 * equals or hashCode, so a collection lookup matches only the very same object.
 */
package com.garnenia.appsinginc.model;

import android.graphics.drawable.Drawable;

/**
 * One launcher app of the app-lock list and the app manager. Lists share the same instances, so
 * equality is identity.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public Drawable icon;
    public boolean locked;
    public boolean system;
    /** AppLockActivity's SECTION_ constant of the section the app belongs to. */
    public int section;
    /** True on the first row of a section, which shows the section header. */
    public boolean sectionStart;
    public String sectionTitle;
    /** First install time in milliseconds. */
    public long installTime;
    /** Size of the APK file in bytes. */
    public long size;
    public String versionName;
}
