/*
 * Connects the seven views of a BusStationLineAdapter.LineViewHolder row to its fields. These are
 * the route name, destination, station count and its label, the arrived label, the collect button
 * and the line icon. The constructor looks each one up in the row view, and unbind sets all of
 * them to null and drops the target. Calling unbind twice throws.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusStationLineAdapter$LineViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it is null once unbind has run.
   */
  private BusStationLineAdapter.LineViewHolder target;

  @UiThread
  public BusStationLineAdapter$LineViewHolder_ViewBinding(BusStationLineAdapter.LineViewHolder target,
      View source) {
    this.target = target;

    // Every lookup stops with an error quoting the field name if the id is missing or the view is
    // of a different class.
    target.routeName = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeName'", TextView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.stationNum = Utils.findRequiredViewAsType(source, R.id.station_num, "field 'stationNum'", TextView.class);
    target.stationText = Utils.findRequiredViewAsType(source, R.id.station_text, "field 'stationText'", TextView.class);
    target.arrived = Utils.findRequiredViewAsType(source, R.id.arrived, "field 'arrived'", TextView.class);
    target.collectBtn = Utils.findRequiredViewAsType(source, R.id.collect_btn, "field 'collectBtn'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.line_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusStationLineAdapter.LineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later unbind fails at the null check above.
    this.target = null;

    target.routeName = null;
    target.destination = null;
    target.stationNum = null;
    target.stationText = null;
    target.arrived = null;
    target.collectBtn = null;
    target.icon = null;
  }
}
