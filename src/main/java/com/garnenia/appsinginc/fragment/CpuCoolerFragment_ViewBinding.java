/*
 * Connects CpuCoolerFragment's fields to views found by id under a given root view and routes
 * clicks on the cool-down button to onCoolDown; unbind undoes both. Each lookup throws an
 * exception naming the field when the view is missing or has another type.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.torteren.boster.appsinginc.R;

public class CpuCoolerFragment_ViewBinding implements Unbinder {
  /**
   * Held between construction and unbind; null marks the bindings as cleared.
   */
  private CpuCoolerFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View coolDownView;

  @UiThread
  public CpuCoolerFragment_ViewBinding(final CpuCoolerFragment target, View source) {
    this.target = target;

    View view;
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lineProgress = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'lineProgress'", CircleProgressBar.class);
    target.solidLineProgress = Utils.findRequiredViewAsType(source, R.id.solid_line_progress, "field 'solidLineProgress'", CircleProgressBar.class);
    target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", TextView.class);
    target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textStatus'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up as a plain View first because the one view both fills btnCoolDown and gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_cool_down, "field 'btnCoolDown' and method 'onCoolDown'");
    target.btnCoolDown = Utils.castView(view, R.id.btn_cool_down, "field 'btnCoolDown'", ImageView.class);
    coolDownView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap reaches onCoolDown
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoolDown();
      }
    });
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
    target.snowContainer = Utils.findRequiredViewAsType(source, R.id.snow_container, "field 'snowContainer'", ScrollView.class);
    target.fallSnow = Utils.findRequiredViewAsType(source, R.id.fall_snow, "field 'fallSnow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CpuCoolerFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.mConstraintLayout = null;
    target.mToolbar = null;
    target.lineProgress = null;
    target.solidLineProgress = null;
    target.textTemp = null;
    target.textTempUnit = null;
    target.textStatus = null;
    target.mRecyclerView = null;
    target.btnCoolDown = null;
    target.nativeAdLayout = null;
    target.snowContainer = null;
    target.fallSnow = null;

    // Removing the listener stops the view from keeping a reference to the fragment after
    // unbinding.
    coolDownView.setOnClickListener(null);
    coolDownView = null;
  }
}
