/*
 * Binds and releases the icon and title views of a SearchMopedAdapter section title holder. The
 * constructor finds station_icon as an ImageView and station_type as a TextView in source, failing
 * if either id is absent, and assigns both to the holder. unbind nulls both fields and the holder
 * reference.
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

public class SearchMopedAdapter$StationViewHolder_ViewBinding implements Unbinder {
  private SearchMopedAdapter.StationViewHolder target;

  @UiThread
  public SearchMopedAdapter$StationViewHolder_ViewBinding(SearchMopedAdapter.StationViewHolder target,
      View source) {
    this.target = target;

    target.stationIcon = Utils.findRequiredViewAsType(source, R.id.station_icon, "field 'stationIcon'", ImageView.class);
    target.stationType = Utils.findRequiredViewAsType(source, R.id.station_type, "field 'stationType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMopedAdapter.StationViewHolder target = this.target;
    // Guards against a repeated unbind by throwing once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationIcon = null;
    target.stationType = null;
  }
}
