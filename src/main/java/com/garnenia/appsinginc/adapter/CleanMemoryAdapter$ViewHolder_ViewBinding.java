/*
 * Connects the four view fields of a CleanMemoryAdapter.ViewHolder to child views of a row and
 * clears them again. unbind drops the holder reference before setting the fields to null, so
 * calling it twice throws.
 */
package com.garnenia.appsinginc.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class CleanMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CleanMemoryAdapter.ViewHolder target;

    @UiThread
    public CleanMemoryAdapter$ViewHolder_ViewBinding(CleanMemoryAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type, and the
        // quoted field name appears in that error.
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.app_memory, "field 'appMemory'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.app_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The null check makes a second unbind fail loudly instead of working on a holder that was
        // already cleared.
        CleanMemoryAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appIcon = null;
        target.appName = null;
        target.appMemory = null;
        target.selected = null;
    }
}
