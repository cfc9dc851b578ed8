/*
 * Binds the four views of a JunkAdapter.JunkGroupViewHolder group row to its fields by resource
 * id, and sets them back to null on unbind. Utils.findRequiredViewAsType fails when a view is
 * missing or has the wrong type, so the group layout must contain all four ids. unbind may run
 * only once: the first call drops the target reference, and any later call throws
 * IllegalStateException.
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

public class JunkAdapter$JunkGroupViewHolder_ViewBinding implements Unbinder {
  private JunkAdapter.JunkGroupViewHolder target;

  @UiThread
  public JunkAdapter$JunkGroupViewHolder_ViewBinding(JunkAdapter.JunkGroupViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.group_junk_name, "field 'name'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.group_junk_size, "field 'size'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.group_junk_selected, "field 'selected'", RadioButton.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.ic_arrow, "field 'arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkAdapter.JunkGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.size = null;
    target.selected = null;
    target.arrow = null;
  }
}
