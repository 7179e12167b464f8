/*
 * Attaches SearchActivity's six annotated view fields to views found by id and clears them again
 * in unbind. The one-argument constructor searches the window's decor view, so the layout must
 * already be set. Each lookup throws if its id is absent or the view has another type, and the
 * message names the field. After unbind the target is dropped, and a second call is refused.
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

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the whole window as the search root for the ids below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // The SearchAutoComplete lookup in initView depends on this field being bound first.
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
    SearchActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops this activity's references to its views.
    target.searchView = null;
    target.searchCancle = null;
    target.searchClearHistory = null;
    target.defaultlayout = null;
    target.searchHistoryReclv = null;
    target.searchRecyclerView = null;
  }
}
