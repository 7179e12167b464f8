/*
 * Connects each view field of BusTransferDetailOneFragment to its view by id, and clears the
 * fields again. The constructor looks up all eighteen ids under source and fails if one is missing
 * or has the wrong type. unbind nulls the same eighteen fields, and it can run only once per
 * binding, because a second call finds target already cleared and throws.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusTransferDetailOneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which uses it as the guard against a repeated
   * call.
   */
  private BusTransferDetailOneFragment target;

  @UiThread
  public BusTransferDetailOneFragment_ViewBinding(BusTransferDetailOneFragment target,
      View source) {
    this.target = target;

    // Each lookup is required and type-checked. The quoted field name only labels the error raised
    // when the view is absent or of another class.
    target.lineFrom = Utils.findRequiredViewAsType(source, R.id.line_from, "field 'lineFrom'", TextView.class);
    target.stationNum = Utils.findRequiredViewAsType(source, R.id.station_num, "field 'stationNum'", TextView.class);
    target.walkDistance = Utils.findRequiredViewAsType(source, R.id.walk_distance, "field 'walkDistance'", TextView.class);
    target.startName = Utils.findRequiredViewAsType(source, R.id.start_name, "field 'startName'", TextView.class);
    target.stationOn = Utils.findRequiredViewAsType(source, R.id.station_on, "field 'stationOn'", TextView.class);
    target.busLine1Detail = Utils.findRequiredViewAsType(source, R.id.bus_line1_detail, "field 'busLine1Detail'", TextView.class);
    target.busLine1 = Utils.findRequiredViewAsType(source, R.id.bus_line1, "field 'busLine1'", LinearLayout.class);
    target.busLine2Detail = Utils.findRequiredViewAsType(source, R.id.bus_line2_detail, "field 'busLine2Detail'", TextView.class);
    target.busLine2 = Utils.findRequiredViewAsType(source, R.id.bus_line2, "field 'busLine2'", LinearLayout.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.busLines = Utils.findRequiredViewAsType(source, R.id.bus_lines, "field 'busLines'", LinearLayout.class);
    target.busLinesListview = Utils.findRequiredViewAsType(source, R.id.bus_lines_listview, "field 'busLinesListview'", LinearLayout.class);
    target.stationOff = Utils.findRequiredViewAsType(source, R.id.station_off, "field 'stationOff'", TextView.class);
    target.endName = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'endName'", TextView.class);
    target.walkDis1 = Utils.findRequiredViewAsType(source, R.id.walk_distance1, "field 'walkDis1'", TextView.class);
    target.walkDis2 = Utils.findRequiredViewAsType(source, R.id.walk_distance2, "field 'walkDis2'", TextView.class);
    target.itemWalk1 = Utils.findRequiredViewAsType(source, R.id.item_walk1, "field 'itemWalk1'", FrameLayout.class);
    target.itemWalk2 = Utils.findRequiredViewAsType(source, R.id.item_walk2, "field 'itemWalk2'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusTransferDetailOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call fails at
    // the guard above.
    this.target = null;

    // Clearing the fields lets the views be released even though the fragment still holds these
    // references after its view is gone.
    target.lineFrom = null;
    target.stationNum = null;
    target.walkDistance = null;
    target.startName = null;
    target.stationOn = null;
    target.busLine1Detail = null;
    target.busLine1 = null;
    target.busLine2Detail = null;
    target.busLine2 = null;
    target.arrow = null;
    target.busLines = null;
    target.busLinesListview = null;
    target.stationOff = null;
    target.endName = null;
    target.walkDis1 = null;
    target.walkDis2 = null;
    target.itemWalk1 = null;
    target.itemWalk2 = null;
  }
}
