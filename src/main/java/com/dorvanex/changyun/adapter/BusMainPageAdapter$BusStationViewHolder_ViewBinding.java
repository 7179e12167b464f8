/*
 * Binds the six views of a bus station row in BusMainPageAdapter.BusStationViewHolder to its
 * fields, and releases them again. The constructor fills each field from the row view, and unbind
 * sets them back to null. A second unbind throws, because the first one has already dropped the
 * target.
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

public class BusMainPageAdapter$BusStationViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private BusMainPageAdapter.BusStationViewHolder target;

  @UiThread
  public BusMainPageAdapter$BusStationViewHolder_ViewBinding(BusMainPageAdapter.BusStationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error that quotes the field text if the id is absent from the row
    // or the view is of another class.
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
    BusMainPageAdapter.BusStationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.stationName = null;
    target.distance = null;
    target.text = null;
    target.km = null;
    target.walkDis = null;
    target.icon = null;
  }
}
