/*
 * Binds the image, name, size text and select button of a JunkAdapter.JunkInfoViewHolder child row
 * to its fields by resource id, and sets them back to null on unbind. Each lookup fails if the
 * child layout lacks the id or has a view of the wrong type. After one unbind the target is
 * dropped, so a second unbind throws IllegalStateException.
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

public class JunkAdapter$JunkInfoViewHolder_ViewBinding implements Unbinder {
  private JunkAdapter.JunkInfoViewHolder target;

  @UiThread
  public JunkAdapter$JunkInfoViewHolder_ViewBinding(JunkAdapter.JunkInfoViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.junk_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.junk_name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.junk_info, "field 'info'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.junk_selected, "field 'selected'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkAdapter.JunkInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.info = null;
    target.selected = null;
  }
}
