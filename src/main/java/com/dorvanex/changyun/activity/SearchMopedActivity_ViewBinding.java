/*
 * Fills in SearchMopedActivity's six view fields by looking up each view id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. Each lookup requires the view to be present and of the given type, and passes the
 * quoted field name for its error message.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class SearchMopedActivity_ViewBinding implements Unbinder {
  private SearchMopedActivity target;

  @UiThread
  public SearchMopedActivity_ViewBinding(SearchMopedActivity target) {
    // Uses the whole window's view tree, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMopedActivity_ViewBinding(SearchMopedActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchView'", SearchView.class);
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", TextView.class);
    target.searchClearHistory = Utils.findRequiredViewAsType(source, R.id.search_clear_history, "field 'searchClearHistory'", TextView.class);
    target.defaultlayout = Utils.findRequiredViewAsType(source, R.id.default_activity, "field 'defaultlayout'", RelativeLayout.class);
    target.searchHistoryReclv = Utils.findRequiredViewAsType(source, R.id.search_history_recyclerview, "field 'searchHistoryReclv'", RecyclerView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMopedActivity target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the activity no longer holds references to the views.
    target.searchView = null;
    target.searchCancle = null;
    target.searchClearHistory = null;
    target.defaultlayout = null;
    target.searchHistoryReclv = null;
    target.searchRecyclerView = null;
  }
}
