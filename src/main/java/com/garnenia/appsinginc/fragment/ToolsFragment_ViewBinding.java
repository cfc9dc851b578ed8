/*
 * Binds ToolsFragment's annotated fields and click methods to views in the given root, and undoes
 * every binding in unbind. The constructor looks each id up as required, so a missing view fails
 * at bind time with the description string in the message. Each clickable view gets a
 * DebouncingOnClickListener that forwards to one fragment method, and unbind clears the fragment
 * fields, detaches those listeners and drops the view references.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null value marks the binding as already cleared.
   */
  private ToolsFragment target;

  /**
   * View references like this one are kept only so unbind can remove their click listeners.
   */
  private View viewShowDialog;

  private View viewNotification;

  private View viewSmartCharge;

  private View viewAppLock;

  private View viewBuyProVersion;

  private View viewSpaceForce;

  private View viewAppManager;

  private View viewDeviceInfo;

  @UiThread
  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    this.target = target;

    View view;
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    target.switchSmartCharge = Utils.findRequiredViewAsType(source, R.id.switch_smart_charge, "field 'switchSmartCharge'", SwitchCompat.class);
    target.enableDialog = Utils.findRequiredViewAsType(source, R.id.enableDialog, "field 'enableDialog'", SwitchCompat.class);
    // showDialog is both a fragment field and a click source, so it is stored twice.
    view = Utils.findRequiredView(source, R.id.showDialog, "field 'showDialog' and method 'enableShowDialog'");
    target.showDialog = view;
    viewShowDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableShowDialog();
      }
    });
    target.newBadge = Utils.findRequiredViewAsType(source, R.id.ic_new, "field 'newBadge'", ImageView.class);
    // This view is bound only for its click and has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.notification, "method 'enableNotificationCleaner'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableNotificationCleaner();
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_charge, "method 'doSmartCharge'");
    viewSmartCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSmartCharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_lock, "method 'openAppLock'");
    viewAppLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAppLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_pro_version, "method 'openProVersion'");
    viewBuyProVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.space_force, "method 'openSpaceForceGame'");
    viewSpaceForce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSpaceForceGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_manager, "method 'doManagerApps'");
    viewAppManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doManagerApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_info, "method 'showDeviceInfo'");
    viewDeviceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeviceInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchNotification = null;
    target.switchSmartCharge = null;
    target.enableDialog = null;
    target.showDialog = null;
    target.newBadge = null;

    viewShowDialog.setOnClickListener(null);
    viewShowDialog = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewSmartCharge.setOnClickListener(null);
    viewSmartCharge = null;
    viewAppLock.setOnClickListener(null);
    viewAppLock = null;
    viewBuyProVersion.setOnClickListener(null);
    viewBuyProVersion = null;
    viewSpaceForce.setOnClickListener(null);
    viewSpaceForce = null;
    viewAppManager.setOnClickListener(null);
    viewAppManager = null;
    viewDeviceInfo.setOnClickListener(null);
    viewDeviceInfo = null;
  }
}
