/*
 * Binds the list screen's four view fields to views found by id and clears them again on unbind.
 * ButterKnife.bind(this) in the activity resolves this class by its name.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class ReturnDepositListActivity_ViewBinding implements Unbinder {
  private ReturnDepositListActivity target;

  @UiThread
  public ReturnDepositListActivity_ViewBinding(ReturnDepositListActivity target) {
    // The one-argument form looks the views up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnDepositListActivity_ViewBinding(ReturnDepositListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has the wrong type, so a
    // mismatched layout fails at bind time.
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnDepositListActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.swipeRefresh = null;
    target.recyclerView = null;
  }
}
