/*
 * Fills the three TextView fields of a message-row holder from its row view by id, and nulls them
 * again on unbind; the holder's constructor reaches this through ButterKnife.bind.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class MessageBoxAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageBoxAdapter.ViewHolder target;

  @UiThread
  public MessageBoxAdapter$ViewHolder_ViewBinding(MessageBoxAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view that is not a TextView throws here, when the
    // holder is built, with the field named in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageBoxAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.time = null;
  }
}
