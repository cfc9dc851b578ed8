package com.torteren.core;

/**
 * Notifies the caller app that the rating dialog was closed by one of its buttons.
 */
public interface RateCallback {

    /**
     * Called from the button's click handler, after dialog.cancel().
     */
    void onRateDismissed();
}
