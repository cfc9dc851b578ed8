/*
 * A process-wide singleton set of ButtonStateListeners, told in registration order when the
 * show-dialog row becomes usable.
 */
package com.garnenia.appsinginc.event;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the registered ButtonStateListeners and passes the show-dialog state on to them.
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    /**
     * The LinkedHashSet keeps registration order and ignores a second registration of the same
     * listener, so each listener is called once per notify.
     */
    private final Set<ButtonStateListener> listeners = new LinkedHashSet<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ButtonStateListener listener) {
        listeners.add(listener);
    }

    /** Makes the show-dialog row clickable on every registered screen, e.g. once a lock is set up. */
    public void notifyShowDialogClickable() {
        for (ButtonStateListener listener : listeners) {
            listener.setShowDialogClickable();
        }
    }
}
