/*
 * Binds the name, walking time and scan button views of a bus station row holder to the views with
 * those ids, and clears them on unbind. unbind may be called only once for each binding.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class RecommendAdapter$BusStationViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.BusStationViewHolder target;

  @UiThread
  public RecommendAdapter$BusStationViewHolder_ViewBinding(
      RecommendAdapter.BusStationViewHolder target, View source) {
    this.target = target;

    // Each call fails with a message naming the field if the layout lacks that id or holds a view
    // of a different type.
    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    target.walkTime = Utils.findRequiredViewAsType(source, R.id.walk_time, "field 'walkTime'", TextView.class);
    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAdapter.BusStationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a second unbind call hits the check above and throws.
    this.target = null;

    target.stationName = null;
    target.walkTime = null;
    target.scanBtn = null;
  }
}
