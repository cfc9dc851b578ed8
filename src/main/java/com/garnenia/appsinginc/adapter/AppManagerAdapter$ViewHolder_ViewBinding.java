/*
 * Connects the six view fields of an AppManagerAdapter.ViewHolder to child views of one inflated
 * row, and later detaches them. The constructor looks up each id in the source view and casts it
 * to the field's type. unbind first drops the holder reference and then sets every field to null,
 * so a second call fails instead of quietly passing.
 */
package com.garnenia.appsinginc.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class AppManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AppManagerAdapter.ViewHolder target;

    @UiThread
    public AppManagerAdapter$ViewHolder_ViewBinding(AppManagerAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type; the quoted
        // string names the field in that error.
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appSize = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'appSize'", TextView.class);
        target.btnUninstall = Utils.findRequiredViewAsType(source, R.id.btn_uninstall, "field 'btnUninstall'", ImageView.class);
        target.btnOpenApp = Utils.findRequiredViewAsType(source, R.id.btn_open_app, "field 'btnOpenApp'", ImageView.class);
        target.appDate = Utils.findRequiredViewAsType(source, R.id.app_date, "field 'appDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the field to a local and checking it for null lets a repeated unbind throw
        // rather than touch a holder that was already cleared.
        AppManagerAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appIcon = null;
        target.appName = null;
        target.appSize = null;
        target.btnUninstall = null;
        target.btnOpenApp = null;
        target.appDate = null;
    }
}
