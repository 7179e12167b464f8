/*
 * Binds the seven views of a bus line row holder (six typed widgets and one plain view) to the
 * views found by id in the row layout, and releases them again. The constructor fills the holder's
 * fields and keeps the holder, and unbind clears the same fields once.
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

public class RecommendAdapter$BusLineViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.BusLineViewHolder target;

  @UiThread
  public RecommendAdapter$BusLineViewHolder_ViewBinding(RecommendAdapter.BusLineViewHolder target,
      View source) {
    // While this reference is non-null the bindings are live; unbind uses a null value here to
    // reject a second call.
    this.target = target;

    target.routeName = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeName'", TextView.class);
    // The collect button is looked up as an ImageView, because the adapter swaps its image
    // resource to show the collected state.
    target.collectBtn = Utils.findRequiredViewAsType(source, R.id.collect_btn, "field 'collectBtn'", ImageView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.stationNum = Utils.findRequiredViewAsType(source, R.id.station_num, "field 'stationNum'", TextView.class);
    target.stationText = Utils.findRequiredViewAsType(source, R.id.station_text, "field 'stationText'", TextView.class);
    target.arrived = Utils.findRequiredViewAsType(source, R.id.arrived, "field 'arrived'", TextView.class);
    // The line is fetched as a plain View with no type check, since the adapter only changes its
    // visibility.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAdapter.BusLineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is set to null before the fields are, so any repeated unbind call throws instead
    // of running twice.
    this.target = null;

    target.routeName = null;
    target.collectBtn = null;
    target.destination = null;
    target.stationNum = null;
    target.stationText = null;
    target.arrived = null;
    target.line = null;
  }
}
