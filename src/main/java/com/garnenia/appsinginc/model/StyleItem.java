/*
 * Style id, lock mode and preview drawable are set once in the constructor. selected is the only
 * mutable field and starts false, so a picker marks the current style by calling setSelected on
 * the matching item.
 */
package com.garnenia.appsinginc.model;

import android.support.annotation.DrawableRes;

/**
 * One lock style of the style picker: its id within its lock mode, the mode (10 or 20) and its
 * preview picture.
 */
public class StyleItem {
    private final int styleId;
    private final int lockMode;
    @DrawableRes
    private final int imageRes;
    private boolean selected;

    public StyleItem(int styleId, int lockMode, @DrawableRes int imageRes) {
        this.styleId = styleId;
        this.lockMode = lockMode;
        this.imageRes = imageRes;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getLockMode() {
        return lockMode;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
