/*
 * Connects StorageAndRamTabFragment to its layout by looking up six views by id and storing them
 * in the fragment's fields; unbind clears them again and may run only once. No click listeners are
 * attached, so only field references need releasing.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.torteren.boster.appsinginc.R;

public class StorageAndRamTabFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private StorageAndRamTabFragment target;

  @UiThread
  public StorageAndRamTabFragment_ViewBinding(StorageAndRamTabFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails during
    // binding.
    target.ramProgress = Utils.findRequiredViewAsType(source, R.id.ram_progress, "field 'ramProgress'", CircleProgressBar.class);
    target.textRamPer = Utils.findRequiredViewAsType(source, R.id.text_ram_percent, "field 'textRamPer'", TextView.class);
    target.textRamSize = Utils.findRequiredViewAsType(source, R.id.text_ram_size, "field 'textRamSize'", TextView.class);
    target.storageProgress = Utils.findRequiredViewAsType(source, R.id.storage_progress, "field 'storageProgress'", CircleProgressBar.class);
    target.textStoragePer = Utils.findRequiredViewAsType(source, R.id.text_storage_percent, "field 'textStoragePer'", TextView.class);
    target.textStorageSize = Utils.findRequiredViewAsType(source, R.id.text_storage_size, "field 'textStorageSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageAndRamTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ramProgress = null;
    target.textRamPer = null;
    target.textRamSize = null;
    target.storageProgress = null;
    target.textStoragePer = null;
    target.textStorageSize = null;
  }
}
