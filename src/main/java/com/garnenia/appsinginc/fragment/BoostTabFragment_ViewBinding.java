/*
 * Connects BoostTabFragment to its view. The layout and rocket image fields are filled from
 * required views, and btn_boost clicks go to doBoost through a debouncing listener. unbind clears
 * the fields and the click listener, and throws if called a second time.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class BoostTabFragment_ViewBinding implements Unbinder {
  private BoostTabFragment target;

  private View boostButtonView;

  @UiThread
  public BoostTabFragment_ViewBinding(BoostTabFragment target, View source) {
    this.target = target;

    View view;
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.imageRocket = Utils.findRequiredViewAsType(source, R.id.image_rocket, "field 'imageRocket'", ImageView.class);
    // btn_boost has no field. The view is kept in boostButtonView only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_boost, "method 'doBoost'");
    boostButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBoost();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoostTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.imageRocket = null;

    boostButtonView.setOnClickListener(null);
    boostButtonView = null;
  }
}
