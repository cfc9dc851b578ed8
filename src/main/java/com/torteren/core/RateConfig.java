/*
 * Holds the settings for the rating dialog: flags, string resource ids, optional literal texts, an
 * optional custom view and the callback. Each text has a resource default and a string override.
 * The get...(Context) methods return the override when it is set and otherwise resolve the
 * resource through the given context, so a change to either one takes effect on the next lookup.
 */
package com.torteren.core;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

final class RateConfig {

    /**
     * By default the dialog is enabled, cancelable and shows a No button.
     */
    private boolean enabled = true;
    private boolean dontAskAgain = false;
    private boolean showNoButton = true;
    private boolean cancelable = true;

    /**
     * Resource ids used for any text whose string override is null; the message defaults to the
     * first of three message parts, which RateDialogFactory joins together.
     */
    private int titleRes = R.string.lib_rate_dialog_title;

    private int messageRes = R.string.lib_rate_dialog_message_1;

    private int okRes = R.string.lib_rate_dialog_ok;

    private int cancelRes = R.string.lib_rate_dialog_cancel;

    private int noRes = R.string.lib_rate_dialog_no;

    private View customView;

    private RateCallback callback;

    /**
     * Literal overrides; null means the matching resource id is used, and setting one back to null
     * restores that fallback.
     */
    private String title = null;
    private String message = null;
    private String okText = null;
    private String cancelText = null;
    private String noText = null;


    public boolean isEnabled() {
        return enabled;
    }


    @SuppressWarnings("WeakerAccess")
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @SuppressWarnings("unused")
    public boolean isDontAskAgain() {
        return dontAskAgain;
    }


    @SuppressWarnings("unused")
    public void setDontAskAgain(boolean dontAskAgain) {
        this.dontAskAgain = dontAskAgain;
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    public boolean isShowNoButton() {
        return showNoButton;
    }


    /**
     * false makes RateDialogFactory hide the No button with GONE.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setShowNoButton(boolean showNoButton) {
        this.showNoButton = showNoButton;
    }


    public boolean isCancelable() {
        return cancelable;
    }


    /**
     * RateDialogFactory passes this value to AlertDialog.Builder.setCancelable.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    @StringRes
    public int getTitleRes() {
        return titleRes;
    }


    @SuppressWarnings("unused")
    public void setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    @StringRes
    public int getMessageRes() {
        return messageRes;
    }


    @SuppressWarnings("unused")
    public void setMessageRes(@StringRes int messageRes) {
        this.messageRes = messageRes;
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    @StringRes
    public int getOkRes() {
        return okRes;
    }


    @SuppressWarnings("unused")
    public void setOkRes(@StringRes int okRes) {
        this.okRes = okRes;
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    @StringRes
    public int getCancelRes() {
        return cancelRes;
    }


    @SuppressWarnings("unused")
    public void setCancelRes(@StringRes int cancelRes) {
        this.cancelRes = cancelRes;
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    @StringRes
    public int getNoRes() {
        return noRes;
    }


    @SuppressWarnings("unused")
    public void setNoRes(@StringRes int noRes) {
        this.noRes = noRes;
    }


    @SuppressWarnings({"WeakerAccess"})
    public View getCustomView() {
        return customView;
    }


    @SuppressWarnings("unused")
    public void setCustomView(View customView) {
        this.customView = customView;
    }


    @SuppressWarnings("WeakerAccess")
    public RateCallback getCallback() {
        return callback;
    }


    /**
     * Optional; each of the three buttons calls it after closing the dialog.
     */
    @SuppressWarnings("unused")
    public void setCallback(RateCallback callback) {
        this.callback = callback;
    }

    /**
     * Resolved with context.getString on every call, so the current locale applies and a later
     * setTitleRes takes effect as long as title is null.
     */
    public String getTitle(Context context) {
        return title == null ? context.getString(titleRes) : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * With neither an override nor a new resource, this returns the text of
     * lib_rate_dialog_message_1, which RateDialogFactory matches in order to add the other two
     * parts.
     */
    public String getMessage(Context context) {
        return message == null ? context.getString(messageRes) : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOkText(Context context) {
        return okText == null ? context.getString(okRes) : okText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public String getCancelText(Context context) {
        return cancelText == null ? context.getString(cancelRes) : cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getNoText(Context context) {
        return noText == null ? context.getString(noRes) : noText;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }
}
