/*
 * Binds the moped map screen's views into MopedFragment's fields by resource id and clears them
 * again in unbind. The constructor fetches fifteen views from the inflated source, each checked
 * against its field's type: a Baidu MapView, image buttons, layout bars and text views for ride
 * details. None of them gets a click listener, so unbind only has to null the fields. The
 * constructor runs on the UI thread once the layout exists, and unbind can succeed once.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.dorvanex.changyun.R;

public class MopedFragment_ViewBinding implements Unbinder {
  /**
   * Kept only for unbind, which nulls it first so that a second unbind throws.
   */
  private MopedFragment target;

  @UiThread
  public MopedFragment_ViewBinding(MopedFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes findRequiredViewAsType throw. Renaming an id
    // or changing a widget type in the layout must keep these lines and the fields in step.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.locateBtn = Utils.findRequiredViewAsType(source, R.id.locate_btn, "field 'locateBtn'", ImageView.class);
    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBtn'", ImageView.class);
    target.normalStation = Utils.findRequiredViewAsType(source, R.id.normal_station, "field 'normalStation'", ImageView.class);
    target.bikingStation = Utils.findRequiredViewAsType(source, R.id.biking_station, "field 'bikingStation'", ImageView.class);
    target.bikingTopBar = Utils.findRequiredViewAsType(source, R.id.biking_top_bar, "field 'bikingTopBar'", RelativeLayout.class);
    target.normalBottomBar = Utils.findRequiredViewAsType(source, R.id.normal_bottom_bar, "field 'normalBottomBar'", RelativeLayout.class);
    // bikingBottomBar must be a NestedScrollView, while normalBottomBar must be a RelativeLayout;
    // swapping their tags in the layout fails this type check.
    target.bikingBottomBar = Utils.findRequiredViewAsType(source, R.id.biking_bottom_bar, "field 'bikingBottomBar'", NestedScrollView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTime'", TextView.class);
    target.ridingTime = Utils.findRequiredViewAsType(source, R.id.riding_time, "field 'ridingTime'", TextView.class);
    target.ridingMoney = Utils.findRequiredViewAsType(source, R.id.riding_money, "field 'ridingMoney'", TextView.class);
    target.bikeId = Utils.findRequiredViewAsType(source, R.id.bike_id, "field 'bikeId'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", LinearLayout.class);
    target.stopBtn = Utils.findRequiredViewAsType(source, R.id.stop_btn, "field 'stopBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MopedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is cleared, any later unbind throws. The fields below are then nulled so the
    // fragment keeps no view references after its view is gone.
    this.target = null;

    target.mapView = null;
    target.locateBtn = null;
    target.scanBtn = null;
    target.normalStation = null;
    target.bikingStation = null;
    target.bikingTopBar = null;
    target.normalBottomBar = null;
    target.bikingBottomBar = null;
    target.updateTime = null;
    target.ridingTime = null;
    target.ridingMoney = null;
    target.bikeId = null;
    target.searchView = null;
    target.progressBar = null;
    target.stopBtn = null;
  }
}
