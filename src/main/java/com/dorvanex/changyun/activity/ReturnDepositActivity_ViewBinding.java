/*
 * Fills ReturnDepositActivity's toolbarBack and toolbarTitle fields from its view tree and sets
 * them back to null on unbind.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class ReturnDepositActivity_ViewBinding implements Unbinder {
  private ReturnDepositActivity target;

  @UiThread
  public ReturnDepositActivity_ViewBinding(ReturnDepositActivity target) {
    // With no view given, the views are looked up in the activity window's decor view, so the
    // content must already be set when binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnDepositActivity_ViewBinding(ReturnDepositActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that message.
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnDepositActivity target = this.target;
    // A second unbind fails here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
  }
}
