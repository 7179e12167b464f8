/*
 * Connects the icon and label fields of HistorySearchAdapter.StationViewHolder to views in an
 * item_station row, and clears them in unbind. ButterKnife.bind finds this class by the holder's
 * binary name plus _ViewBinding.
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

public class HistorySearchAdapter$StationViewHolder_ViewBinding implements Unbinder {
  private HistorySearchAdapter.StationViewHolder target;

  @UiThread
  public HistorySearchAdapter$StationViewHolder_ViewBinding(HistorySearchAdapter.StationViewHolder target,
      View source) {
    this.target = target;

    // Throws with the quoted field name if the id is missing from the row or has another view
    // type.
    target.stationIcon = Utils.findRequiredViewAsType(source, R.id.station_icon, "field 'stationIcon'", ImageView.class);
    target.stationType = Utils.findRequiredViewAsType(source, R.id.station_type, "field 'stationType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySearchAdapter.StationViewHolder target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationIcon = null;
    target.stationType = null;
  }
}
