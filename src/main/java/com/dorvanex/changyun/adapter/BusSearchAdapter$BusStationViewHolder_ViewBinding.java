/*
 * Fills the view fields of BusSearchAdapter.BusStationViewHolder from an inflated station row, and
 * clears them again when the row is unbound. ButterKnife.bind(this, view) in that holder's
 * constructor finds this class through its name and calls the constructor. The constructor has to
 * run before any holder field is read, and unbind may be called only once per instance.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusSearchAdapter$BusStationViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder. It is set to null on the first unbind, and that null
   * is how a second call is detected and rejected.
   */
  private BusSearchAdapter.BusStationViewHolder target;

  @UiThread
  public BusSearchAdapter$BusStationViewHolder_ViewBinding(
      BusSearchAdapter.BusStationViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the found view is not of the given
    // class, so a row layout without any of these six ids fails here and not at a later use.
    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.km = Utils.findRequiredViewAsType(source, R.id.km, "field 'km'", TextView.class);
    target.walkDis = Utils.findRequiredViewAsType(source, R.id.walk_dis, "field 'walkDis'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.type_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusSearchAdapter.BusStationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationName = null;
    target.distance = null;
    target.text = null;
    target.km = null;
    target.walkDis = null;
    target.icon = null;
  }
}
