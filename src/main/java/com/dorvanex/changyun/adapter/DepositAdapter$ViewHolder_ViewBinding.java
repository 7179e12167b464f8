/*
 * Connects the five TextView fields of DepositAdapter.ViewHolder to views in a deposit row, and
 * clears them again in unbind. ButterKnife.bind, called in the holder's constructor, finds this
 * class by the holder's binary name plus _ViewBinding, so renaming either class breaks the link.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class DepositAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DepositAdapter.ViewHolder target;

  @UiThread
  public DepositAdapter$ViewHolder_ViewBinding(DepositAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or holds another view type; the quoted
    // field name goes into that error message.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.relaunch = Utils.findRequiredViewAsType(source, R.id.relaunch, "field 'relaunch'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.orderId = Utils.findRequiredViewAsType(source, R.id.orderId, "field 'orderId'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DepositAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.relaunch = null;
    target.type = null;
    target.orderId = null;
    target.status = null;
  }
}
