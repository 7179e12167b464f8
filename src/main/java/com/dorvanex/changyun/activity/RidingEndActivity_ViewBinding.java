/*
 * Connects RidingEndActivity's annotated view fields to the views in its layout and releases them
 * again. The one-argument constructor searches the window's decor view, so the content view must
 * already be set. Each lookup throws if its id is missing or the view has another type. unbind
 * nulls every field and may run only once.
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

public class RidingEndActivity_ViewBinding implements Unbinder {
  private RidingEndActivity target;

  @UiThread
  public RidingEndActivity_ViewBinding(RidingEndActivity target) {
    // Uses the whole window as the search root for the ids below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RidingEndActivity_ViewBinding(RidingEndActivity target, View source) {
    this.target = target;

    // Each field is found by id and cast to its declared type; the quoted field name appears in
    // the exception message if either step fails.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.ridingMoney = Utils.findRequiredViewAsType(source, R.id.riding_money, "field 'ridingMoney'", TextView.class);
    target.ridingTime = Utils.findRequiredViewAsType(source, R.id.riding_time, "field 'ridingTime'", TextView.class);
    target.enterBtn = Utils.findRequiredViewAsType(source, R.id.enter_btn, "field 'enterBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RidingEndActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleText = null;
    target.menu = null;
    target.ridingMoney = null;
    target.ridingTime = null;
    target.enterBtn = null;
  }
}
