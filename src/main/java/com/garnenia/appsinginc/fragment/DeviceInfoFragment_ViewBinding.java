/*
 * Assigns DeviceInfoFragment's toolbar and seven text fields from views found by id under the
 * given root, and sets them back to null in unbind. No click listeners are bound, so unbind has
 * nothing to detach.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind then throws IllegalStateException.
   */
  private DeviceInfoFragment target;

  @UiThread
  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, with the quoted field
    // name in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.textBrand = Utils.findRequiredViewAsType(source, R.id.text_brand, "field 'textBrand'", TextView.class);
    target.textModel = Utils.findRequiredViewAsType(source, R.id.text_model, "field 'textModel'", TextView.class);
    target.textCpu = Utils.findRequiredViewAsType(source, R.id.text_cpu, "field 'textCpu'", TextView.class);
    target.textRam = Utils.findRequiredViewAsType(source, R.id.text_ram, "field 'textRam'", TextView.class);
    target.textStorage = Utils.findRequiredViewAsType(source, R.id.text_storage, "field 'textStorage'", TextView.class);
    target.textAndroidVersion = Utils.findRequiredViewAsType(source, R.id.text_android_version, "field 'textAndroidVersion'", TextView.class);
    target.textResolution = Utils.findRequiredViewAsType(source, R.id.text_resolution, "field 'textResolution'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a later unbind fails at the check above.
    this.target = null;

    // After this the fragment's view fields are null and must not be used until a new binding is
    // made.
    target.mToolbar = null;
    target.textBrand = null;
    target.textModel = null;
    target.textCpu = null;
    target.textRam = null;
    target.textStorage = null;
    target.textAndroidVersion = null;
    target.textResolution = null;
  }
}
