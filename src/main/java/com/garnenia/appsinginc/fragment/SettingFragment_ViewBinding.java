/*
 * Connects SettingFragment to its inflated layout: the constructor looks up three text views and
 * eight clickable rows by id, stores the text views in the fragment's fields and gives each row a
 * listener that calls the matching handler. Each row view is kept in its own field so unbind can
 * detach its listener later. unbind may run only once, and afterwards the fragment's view fields
 * are null.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private SettingFragment target;

  private View createBoostShortcutView;

  private View changePasswordView;

  private View createCoolingShortcutView;

  private View createSaverShortcutView;

  private View languageView;

  private View tempUnitView;

  private View moreAppView;

  private View rateAppView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here rather than at click
   * time.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.textLanguage = Utils.findRequiredViewAsType(source, R.id.text_language, "field 'textLanguage'", TextView.class);
    target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
    target.textVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'textVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_boost_shortcut, "method 'createBoostShortcut'");
    createBoostShortcutView = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier one is still pending, so
    // a quick double tap runs createBoostShortcut once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createBoostShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'changePassword'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_cooling_shortcut, "method 'createCoolingShortcut'");
    createCoolingShortcutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createCoolingShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_saver_shortcut, "method 'createSaverShortcut'");
    createSaverShortcutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createSaverShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.language, "method 'changeLanguage'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.temp_unit, "method 'changeTempUnit'");
    tempUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeTempUnit();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_app, "method 'tryMoreApp'");
    moreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryMoreApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_app, "method 'rateApp'");
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the resets below still reach the fragment.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLanguage = null;
    target.textTempUnit = null;
    target.textVersion = null;

    // Each listener is removed so the row views stop referring to the fragment through it.
    createBoostShortcutView.setOnClickListener(null);
    createBoostShortcutView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    createCoolingShortcutView.setOnClickListener(null);
    createCoolingShortcutView = null;
    createSaverShortcutView.setOnClickListener(null);
    createSaverShortcutView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    tempUnitView.setOnClickListener(null);
    tempUnitView = null;
    moreAppView.setOnClickListener(null);
    moreAppView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
  }
}
