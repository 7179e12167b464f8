/*
 * Assigns and clears the three view fields of BusTransferDetailActivity. The single-argument
 * constructor looks them up under the window's decor view, and the other resolves each id within a
 * given root, throwing when a view is missing or mistyped. unbind nulls the fields and the target,
 * so calling it twice throws.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

import me.relex.circleindicator.CircleIndicator;

public class BusTransferDetailActivity_ViewBinding implements Unbinder {
  private BusTransferDetailActivity target;

  @UiThread
  public BusTransferDetailActivity_ViewBinding(BusTransferDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusTransferDetailActivity_ViewBinding(BusTransferDetailActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusTransferDetailActivity target = this.target;
    // Clearing the target right after this check makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.viewPager = null;
    target.indicator = null;
  }
}
