/*
 * Assigns FeedbackQueryActivity's three view fields from the layout by id and expected class.
 * unbind nulls them again and throws if it is called a second time.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class FeedbackQueryActivity_ViewBinding implements Unbinder {
  private FeedbackQueryActivity target;

  @UiThread
  public FeedbackQueryActivity_ViewBinding(FeedbackQueryActivity target) {
    // Searches under the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackQueryActivity_ViewBinding(FeedbackQueryActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_pq, "field 'mRecyclerView'", RecyclerView.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_pq, "field 'myToolbar'", MyToolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackQueryActivity target = this.target;
    // The target is already null after a previous unbind, so a repeat call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.myToolbar = null;
    target.swipeRefreshLayout = null;
  }
}
