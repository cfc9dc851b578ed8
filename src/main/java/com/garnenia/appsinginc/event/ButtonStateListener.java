/*
 * The callback through which ListenerRegistry makes a screen's show-dialog row usable.
 */
package com.garnenia.appsinginc.event;

/**
 * A screen holding the show-dialog row, told when that row may be used.
 */
public interface ButtonStateListener {
    void setShowDialogClickable();
}
