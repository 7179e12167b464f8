/*
 * Connects a BusFragment to the views in its layout and disconnects it again. The constructor
 * finds each id in source, checks its widget type and assigns it to the fragment field. This fails
 * fast if the layout lacks any of these ids. unbind nulls the same fields and the target, and a
 * second call throws IllegalStateException.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusFragment_ViewBinding implements Unbinder {
  private BusFragment target;

  @UiThread
  public BusFragment_ViewBinding(BusFragment target, View source) {
    this.target = target;

    // These fields must be assigned before BusFragment's initData and initListener run, because
    // both use them without null checks.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", FrameLayout.class);
    target.functionCollect = Utils.findRequiredViewAsType(source, R.id.function_collect, "field 'functionCollect'", LinearLayout.class);
    target.functionTransfer = Utils.findRequiredViewAsType(source, R.id.function_transfer, "field 'functionTransfer'", LinearLayout.class);
    target.functionMap = Utils.findRequiredViewAsType(source, R.id.function_map, "field 'functionMap'", LinearLayout.class);
    target.functionPay = Utils.findRequiredViewAsType(source, R.id.function_pay, "field 'functionPay'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally so the field can be cleared before the views are released.
    BusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.functionCollect = null;
    target.functionTransfer = null;
    target.functionMap = null;
    target.functionPay = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
