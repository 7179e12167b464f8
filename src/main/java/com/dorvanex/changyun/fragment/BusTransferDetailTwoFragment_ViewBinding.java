/*
 * Connects a BusTransferDetailTwoFragment to the views of an inflated layout and later disconnects
 * it, following ButterKnife's Unbinder contract. The constructor looks up each view by resource id
 * inside the source view, checks its type, and stores it straight into a field of the fragment.
 * unbind sets every one of those fields back to null and drops the fragment reference, so the
 * expected order is one construction followed by one unbind.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusTransferDetailTwoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind treats null as meaning the bindings were
   * already cleared.
   */
  private BusTransferDetailTwoFragment target;

  /**
   * Expects source to be already inflated; each lookup throws an IllegalStateException naming the
   * field if the id is absent or the view is not of the stated class, so dropping or retyping any
   * of these 26 views fails here at binding time.
   */
  @UiThread
  public BusTransferDetailTwoFragment_ViewBinding(BusTransferDetailTwoFragment target,
      View source) {
    this.target = target;

    // The quoted description only feeds that error message; ids and field names do not always
    // match (station_on feeds stationOn1, change feeds changeLayout), so a rename means editing
    // the pair here and in unbind.
    target.lineFrom = Utils.findRequiredViewAsType(source, R.id.line_from, "field 'lineFrom'", TextView.class);
    target.lineTo = Utils.findRequiredViewAsType(source, R.id.line_to, "field 'lineTo'", TextView.class);
    target.stationNum = Utils.findRequiredViewAsType(source, R.id.station_num, "field 'stationNum'", TextView.class);
    target.walkDistance = Utils.findRequiredViewAsType(source, R.id.walk_total_distance, "field 'walkDistance'", TextView.class);
    target.startName = Utils.findRequiredViewAsType(source, R.id.start_name, "field 'startName'", TextView.class);
    target.endName = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'endName'", TextView.class);
    target.stationOn1 = Utils.findRequiredViewAsType(source, R.id.station_on, "field 'stationOn1'", TextView.class);
    target.stationOff1 = Utils.findRequiredViewAsType(source, R.id.station_off, "field 'stationOff1'", TextView.class);
    target.stationChange = Utils.findRequiredViewAsType(source, R.id.station_change, "field 'stationChange'", TextView.class);
    target.busLine1Detail = Utils.findRequiredViewAsType(source, R.id.bus_line1_detail, "field 'busLine1Detail'", TextView.class);
    target.busLine2Detail = Utils.findRequiredViewAsType(source, R.id.bus_line2_detail, "field 'busLine2Detail'", TextView.class);
    target.busLine2 = Utils.findRequiredViewAsType(source, R.id.bus_line2, "field 'busLine2'", LinearLayout.class);
    target.arrow1 = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow1'", ImageView.class);
    target.busLines1 = Utils.findRequiredViewAsType(source, R.id.bus_lines, "field 'busLines1'", LinearLayout.class);
    target.busLinesListview1 = Utils.findRequiredViewAsType(source, R.id.bus_lines_listview, "field 'busLinesListview1'", LinearLayout.class);
    target.changeLayout = Utils.findRequiredViewAsType(source, R.id.change, "field 'changeLayout'", RelativeLayout.class);
    target.upDownUpLayout = Utils.findRequiredViewAsType(source, R.id.up_down_up, "field 'upDownUpLayout'", LinearLayout.class);
    target.walkDis1 = Utils.findRequiredViewAsType(source, R.id.walk_distance1, "field 'walkDis1'", TextView.class);
    target.walkDis2 = Utils.findRequiredViewAsType(source, R.id.walk_distance2, "field 'walkDis2'", TextView.class);
    // These walk and bus segment holders are checked as FrameLayout, so the layout must declare
    // them as FrameLayout or a subclass.
    target.busOn2 = Utils.findRequiredViewAsType(source, R.id.bus_on2, "field 'busOn2'", FrameLayout.class);
    target.busOnView2 = Utils.findRequiredViewAsType(source, R.id.bus_on_view2, "field 'busOnView2'", FrameLayout.class);
    target.busOnList2 = Utils.findRequiredViewAsType(source, R.id.bus_on_list2, "field 'busOnList2'", FrameLayout.class);
    target.busOff2 = Utils.findRequiredViewAsType(source, R.id.bus_off2, "field 'busOff2'", FrameLayout.class);
    target.itemWalk1 = Utils.findRequiredViewAsType(source, R.id.item_walk1, "field 'itemWalk1'", FrameLayout.class);
    target.itemWalk2 = Utils.findRequiredViewAsType(source, R.id.item_walk2, "field 'itemWalk2'", FrameLayout.class);
    target.itemWalk3 = Utils.findRequiredViewAsType(source, R.id.item_walk3, "field 'itemWalk3'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the field can be cleared first; a second call finds null and throws
    // rather than silently doing nothing.
    BusTransferDetailTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here so the views can be collected while the
    // fragment object lives on; a field bound above but missed here keeps its view reachable.
    target.lineFrom = null;
    target.lineTo = null;
    target.stationNum = null;
    target.walkDistance = null;
    target.startName = null;
    target.endName = null;
    target.stationOn1 = null;
    target.stationOff1 = null;
    target.stationChange = null;
    target.busLine1Detail = null;
    target.busLine2Detail = null;
    target.busLine2 = null;
    target.arrow1 = null;
    target.busLines1 = null;
    target.busLinesListview1 = null;
    target.changeLayout = null;
    target.upDownUpLayout = null;
    target.walkDis1 = null;
    target.walkDis2 = null;
    target.busOn2 = null;
    target.busOnView2 = null;
    target.busOnList2 = null;
    target.busOff2 = null;
    target.itemWalk1 = null;
    target.itemWalk2 = null;
    target.itemWalk3 = null;
  }
}
