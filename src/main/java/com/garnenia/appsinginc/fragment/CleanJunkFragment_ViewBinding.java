/*
 * Binds CleanJunkFragment's view fields to views found in an inflated layout and wires the clean
 * button's click to doClearJunk, while unbind reverses all of it. Each lookup throws if the id is
 * missing or the view has the wrong type, and it names the field in the message. A binding can be
 * cleared only once.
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

public class CleanJunkFragment_ViewBinding implements Unbinder {
  private CleanJunkFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View clickView;

  @UiThread public CleanJunkFragment_ViewBinding(final CleanJunkFragment target, View source) {
    this.target = target;

    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.imageScanning = Utils.findRequiredViewAsType(source, R.id.image_scan, "field 'imageScanning'", ImageView.class);
    target.textJunkSize = Utils.findRequiredViewAsType(source, R.id.text_size_scan, "field 'textJunkSize'", TextView.class);
    target.textUnitSize = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnitSize'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_scan_info, "field 'textStatus'", TextView.class);
    View view;
    // One lookup serves both the btnClean field and the click handler, so the view is found once
    // and cast separately.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClean' and method 'doClearJunk'");
    target.btnClean = Utils.castView(view, R.id.btn_clear, "field 'btnClean'", ImageView.class);
    clickView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on one another, so a double
    // tap does not call doClearJunk twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClearJunk();
      }
    });
    target.imageCleaning = Utils.findRequiredViewAsType(source, R.id.image_clean, "field 'imageCleaning'", ImageView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
  }

  @Override @CallSuper public void unbind() {
    final CleanJunkFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.imageScanning = null;
    target.textJunkSize = null;
    target.textUnitSize = null;
    target.textStatus = null;
    target.btnClean = null;
    target.imageCleaning = null;
    target.nativeAdLayout = null;

    // Removing the listener drops the view's reference to this binding and, through it, to the
    // fragment.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
