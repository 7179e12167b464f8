/*
 * Looks up the two text views of a place-detail row and stores them in
 * BusSearchAdapter.PlaceDetailViewHolder, then clears them on unbind. ButterKnife.bind in that
 * holder's constructor reaches this class through its name.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusSearchAdapter$PlaceDetailViewHolder_ViewBinding implements Unbinder {
  private BusSearchAdapter.PlaceDetailViewHolder target;

  @UiThread
  public BusSearchAdapter$PlaceDetailViewHolder_ViewBinding(
      BusSearchAdapter.PlaceDetailViewHolder target, View source) {
    this.target = target;

    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    target.stationPosition = Utils.findRequiredViewAsType(source, R.id.station_position, "field 'stationPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusSearchAdapter.PlaceDetailViewHolder target = this.target;
    // Throwing on a second call works because the target is set to null before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationName = null;
    target.stationPosition = null;
  }
}
