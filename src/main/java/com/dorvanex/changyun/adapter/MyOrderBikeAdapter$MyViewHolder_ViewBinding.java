/*
 * Binds the five TextView fields of a bike-order row holder to views found by id in the row, and
 * nulls them on unbind so the holder stops referencing those views.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class MyOrderBikeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MyOrderBikeAdapter.MyViewHolder target;

  @UiThread
  public MyOrderBikeAdapter$MyViewHolder_ViewBinding(MyOrderBikeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a row layout lacking one of these ids, or holding a view of
    // another type under it, throws here while the holder is being built.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.bikeId = Utils.findRequiredViewAsType(source, R.id.bike_id, "field 'bikeId'", TextView.class);
    target.ridingTime = Utils.findRequiredViewAsType(source, R.id.riding_time, "field 'ridingTime'", TextView.class);
    target.ridingMoney = Utils.findRequiredViewAsType(source, R.id.riding_money, "field 'ridingMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderBikeAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.status = null;
    target.bikeId = null;
    target.ridingTime = null;
    target.ridingMoney = null;
  }
}
