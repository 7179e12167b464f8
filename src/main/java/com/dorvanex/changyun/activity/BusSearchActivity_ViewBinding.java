/*
 * Binds the seven annotated view fields of the bus search activity to views found by id under a
 * root view, which is the window's decor view unless one is given. findRequiredViewAsType throws
 * when a view is missing or has the wrong type.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusSearchActivity_ViewBinding implements Unbinder {
  private BusSearchActivity target;

  @UiThread
  public BusSearchActivity_ViewBinding(BusSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusSearchActivity_ViewBinding(BusSearchActivity target, View source) {
    this.target = target;

    target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", TextView.class);
    target.searchHistoryRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_history_recyclerview, "field 'searchHistoryRecyclerview'", RecyclerView.class);
    target.searchRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchRecyclerview'", RecyclerView.class);
    target.historylayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historylayout'", RelativeLayout.class);
    target.nodataContent = Utils.findRequiredViewAsType(source, R.id.nodata_content, "field 'nodataContent'", LinearLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusSearchActivity target = this.target;
    // Clearing target on the first unbind makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.searchview = null;
    target.searchCancle = null;
    target.searchHistoryRecyclerview = null;
    target.searchRecyclerview = null;
    target.historylayout = null;
    target.nodataContent = null;
    target.progressbar = null;
  }
}
