/*
 * Fills the eight view fields of a BuslineViewHolder from the row view passed in, and nulls them
 * on unbind. Field and id names differ in two places: dowmline comes from R.id.downline and more
 * from R.id.ll_more, so a rename must change both sides. Each lookup fails with an error naming
 * the field when the id is missing from the row or the view has another type.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.CircleIconView;

public class BusLineDetailAdapter$BuslineViewHolder_ViewBinding implements Unbinder {
  private BusLineDetailAdapter.BuslineViewHolder target;

  @UiThread
  public BusLineDetailAdapter$BuslineViewHolder_ViewBinding(
      BusLineDetailAdapter.BuslineViewHolder target, View source) {
    this.target = target;

    target.upline = Utils.findRequiredViewAsType(source, R.id.upline, "field 'upline'", ImageView.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", CircleIconView.class);
    target.dowmline = Utils.findRequiredViewAsType(source, R.id.downline, "field 'dowmline'", ImageView.class);
    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", TextView.class);
    target.busicon = Utils.findRequiredViewAsType(source, R.id.busicon, "field 'busicon'", ImageView.class);
    target.first = Utils.findRequiredViewAsType(source, R.id.first, "field 'first'", TextView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'more'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusLineDetailAdapter.BuslineViewHolder target = this.target;
    // A second unbind throws because the first one cleared target. The fields are nulled
    // afterwards, so the holder stops referring to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upline = null;
    target.circle = null;
    target.dowmline = null;
    target.stationName = null;
    target.busicon = null;
    target.first = null;
    target.second = null;
    target.more = null;
  }
}
