/*
 * CleanJunkService builds these. It draws ids from a counter and uses TYPE_CACHE with the app's
 * icon for cache folders, TYPE_APK for .apk files and TYPE_FILE for temp and log files. cleanJunk
 * deletes the path of every entry still selected.
 */
package com.garnenia.appsinginc.model;

import android.graphics.drawable.Drawable;

/**
 * One entry of a junk group: type 0 is an app's cache folder (with the app's icon), 1 an APK file,
 * anything else a plain file. size is in bytes; entries start selected.
 */
public class JunkFile {
    public static final int TYPE_CACHE = 0;
    public static final int TYPE_APK = 1;
    public static final int TYPE_FILE = 2;

    public long id;
    public int type;
    public String path;
    public String name;
    public Drawable icon;
    public long size;
    public boolean selected = true;

    public JunkFile(long id, int type, String path, String name, Drawable icon, long size) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.name = name;
        this.icon = icon;
        this.size = size;
    }
}
