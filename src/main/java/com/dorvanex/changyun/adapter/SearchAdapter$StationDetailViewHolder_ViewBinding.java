/*
 * Binds and releases the two text views of a SearchAdapter station detail holder. The constructor
 * finds station_name and station_position as TextViews in source and stores them in the holder,
 * failing if either id is absent. unbind then nulls both fields and drops the holder reference, so
 * it can run only once.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class SearchAdapter$StationDetailViewHolder_ViewBinding implements Unbinder {
  private SearchAdapter.StationDetailViewHolder target;

  @UiThread
  public SearchAdapter$StationDetailViewHolder_ViewBinding(
      SearchAdapter.StationDetailViewHolder target, View source) {
    this.target = target;

    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    target.stationPosition = Utils.findRequiredViewAsType(source, R.id.station_position, "field 'stationPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.StationDetailViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationName = null;
    target.stationPosition = null;
  }
}
