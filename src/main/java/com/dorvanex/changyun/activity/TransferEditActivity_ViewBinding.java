/*
 * Binds the activity's four view fields by resource id, failing with the given field description
 * if a view is missing or has the wrong type. The one-argument constructor searches the window's
 * decor view. unbind sets the fields back to null and clears the target, so a second call throws
 * IllegalStateException.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class TransferEditActivity_ViewBinding implements Unbinder {
  private TransferEditActivity target;

  @UiThread
  public TransferEditActivity_ViewBinding(TransferEditActivity target) {
    // Searching the decor view finds the views only once the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferEditActivity_ViewBinding(TransferEditActivity target, View source) {
    this.target = target;

    target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", TextView.class);
    target.searchRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchRecyclerview'", RecyclerView.class);
    target.searchHistoryRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_history_recyclerview, "field 'searchHistoryRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchview = null;
    target.searchCancle = null;
    target.searchRecyclerview = null;
    target.searchHistoryRecyclerview = null;
  }
}
