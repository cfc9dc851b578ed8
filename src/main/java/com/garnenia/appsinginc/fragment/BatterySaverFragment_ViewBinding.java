/*
 * Connects a BatterySaverFragment to its view. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it, and routes clicks on btn_saver to doBatterySaver
 * through a debouncing listener. unbind reverses this and may be called only once.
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

public class BatterySaverFragment_ViewBinding implements Unbinder {
  private BatterySaverFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View saverButtonView;

  @UiThread
  public BatterySaverFragment_ViewBinding(BatterySaverFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the view is missing or of another
    // type. The description string is used only in that message.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.imageScan = Utils.findRequiredViewAsType(source, R.id.image_scan, "field 'imageScan'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.textNumOfApp = Utils.findRequiredViewAsType(source, R.id.text_num_of_app, "field 'textNumOfApp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_saver, "field 'btnSaver' and method 'doBatterySaver'");
    target.btnSaver = Utils.castView(view, R.id.btn_saver, "field 'btnSaver'", ImageView.class);
    saverButtonView = view;
    // DebouncingOnClickListener drops a click that comes right after one already handled, on top
    // of the cleaningStarted guard in doBatterySaver.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBatterySaver();
      }
    });
    target.textPercent = Utils.findRequiredViewAsType(source, R.id.text_battery_percent, "field 'textPercent'", TextView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatterySaverFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mToolbar = null;
    target.imageScan = null;
    target.mRecyclerView = null;
    target.textNumOfApp = null;
    target.btnSaver = null;
    target.textPercent = null;
    target.nativeAdLayout = null;

    saverButtonView.setOnClickListener(null);
    saverButtonView = null;
  }
}
