/*
 * Assigns and clears the seven view fields of BusStationLineActivity. The one-argument constructor
 * searches under the window's decor view. The two-argument one resolves each id within source
 * through findRequiredViewAsType, which throws when a view is missing or of another type. unbind
 * nulls every field and the stored target, so a second call throws IllegalStateException.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusStationLineActivity_ViewBinding implements Unbinder {
  private BusStationLineActivity target;

  @UiThread
  public BusStationLineActivity_ViewBinding(BusStationLineActivity target) {
    // Using the decor view as the root lets every id in the activity's layout be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusStationLineActivity_ViewBinding(BusStationLineActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.walkTime = Utils.findRequiredViewAsType(source, R.id.walk_time, "field 'walkTime'", TextView.class);
    target.changeDirection = Utils.findRequiredViewAsType(source, R.id.change_direction, "field 'changeDirection'", ImageView.class);
    target.stationLine = Utils.findRequiredViewAsType(source, R.id.station_line, "field 'stationLine'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.busstation_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusStationLineActivity target = this.target;
    // Checking and then clearing the target makes unbind work once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.walkTime = null;
    target.changeDirection = null;
    target.stationLine = null;
    target.refresh = null;
    target.progressBar = null;
  }
}
