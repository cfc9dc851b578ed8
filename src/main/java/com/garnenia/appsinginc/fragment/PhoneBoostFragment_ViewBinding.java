/*
 * Connects PhoneBoostFragment's annotated fields to views in the inflated layout and routes
 * clear-button clicks to doCleanMemory. The constructor looks up each view by id and fails if one
 * is missing or of the wrong type; unbind undoes this once, nulling the fields and detaching the
 * listener.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class PhoneBoostFragment_ViewBinding implements Unbinder {
  private PhoneBoostFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View viewBtnClear;

  @UiThread
  public PhoneBoostFragment_ViewBinding(final PhoneBoostFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Fetched untyped first so one lookup serves both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'doCleanMemory'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    viewBtnClear = view;
    // DebouncingOnClickListener drops rapid repeat clicks, on top of the fragment's own isCleaning
    // guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doCleanMemory();
      }
    });
    target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size_scan, "field 'textSize'", TextView.class);
    target.textUnit = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnit'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_scan_info, "field 'textStatus'", TextView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneBoostFragment target = this.target;
    // A second call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mConstraintLayout = null;
    target.mRecyclerView = null;
    target.btnClear = null;
    target.textSize = null;
    target.textUnit = null;
    target.textStatus = null;
    target.nativeAdLayout = null;

    // Detaching the listener stops the view from calling into a fragment whose fields are now
    // null.
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
  }
}
