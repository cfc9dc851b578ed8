/*
 * CleanJunkService adds children only through a helper that also adds each file's bytes to size.
 * It marks the group selected only when size ends above zero, whatever the constructor was given.
 */
package com.garnenia.appsinginc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the junk list (1 system cache, 2 APK files, 3 temp files, 4 log files) with the files
 * found for it. size is the sum of the children's sizes in bytes.
 */
public class JunkItem {
    public int id;
    public String name;
    public long size;
    public boolean selected;
    public boolean expanded;
    public List<JunkFile> children = new ArrayList<>();

    public JunkItem(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }
}
