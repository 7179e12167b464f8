/*
 * Binds the five text views of a bike station row holder to the views with matching ids in its
 * layout, and releases them again. The constructor fills the holder's fields and keeps the holder
 * so that unbind can later clear those same fields.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class RecommendAdapter$BikeViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.BikeViewHolder target;

  @UiThread
  public RecommendAdapter$BikeViewHolder_ViewBinding(RecommendAdapter.BikeViewHolder target,
      View source) {
    // The stored holder also serves as a flag: once unbind sets it to null, a later unbind call
    // throws.
    this.target = target;

    // Each lookup requires a view with this id and type, and the quoted field name appears in the
    // error raised when no such view is found.
    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    target.walkTime = Utils.findRequiredViewAsType(source, R.id.walk_time, "field 'walkTime'", TextView.class);
    target.stopNum = Utils.findRequiredViewAsType(source, R.id.stop_num, "field 'stopNum'", TextView.class);
    target.validNum = Utils.findRequiredViewAsType(source, R.id.valid_num, "field 'validNum'", TextView.class);
    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAdapter.BikeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so a second unbind call fails at the check
    // above.
    this.target = null;

    target.stationName = null;
    target.walkTime = null;
    target.stopNum = null;
    target.validNum = null;
    target.scanBtn = null;
  }
}
