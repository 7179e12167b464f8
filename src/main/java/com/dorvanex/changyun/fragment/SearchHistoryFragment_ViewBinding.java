/*
 * Binds SearchHistoryFragment's RecyclerView and placeholder layout by resource id and nulls both
 * in unbind. The constructor throws if either view is missing or of the wrong type.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class SearchHistoryFragment_ViewBinding implements Unbinder {
  private SearchHistoryFragment target;

  @UiThread
  public SearchHistoryFragment_ViewBinding(SearchHistoryFragment target, View source) {
    this.target = target;

    target.collectRecyclv = Utils.findRequiredViewAsType(source, R.id.collect_recyclv, "field 'collectRecyclv'", RecyclerView.class);
    target.ground = Utils.findRequiredViewAsType(source, R.id.background, "field 'ground'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind throws rather than resetting the fields again.
    this.target = null;

    target.collectRecyclv = null;
    target.ground = null;
  }
}
