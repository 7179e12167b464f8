/*
 * Wires a saved-line row to its holder. Six text views, two image views and a divider are found by
 * id and stored in the holder's fields, and all nine are set back to null on unbind. Every lookup
 * is required. A layout that lacks any of these ids, or holds a different widget type under one of
 * them, makes construction throw with the field name in the message.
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

public class CollectAdapter$BusLineViewHolder_ViewBinding implements Unbinder {
    private CollectAdapter.BusLineViewHolder target;

    @UiThread
    public CollectAdapter$BusLineViewHolder_ViewBinding(CollectAdapter.BusLineViewHolder target, View source) {
        this.target = target;

        target.routeName = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeName'", TextView.class);
        target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
        target.stationNum = Utils.findRequiredViewAsType(source, R.id.station_num, "field 'stationNum'", TextView.class);
        target.stationText = Utils.findRequiredViewAsType(source, R.id.station_text, "field 'stationText'", TextView.class);
        target.arrived = Utils.findRequiredViewAsType(source, R.id.arrived, "field 'arrived'", TextView.class);
        target.waitingStation = Utils.findRequiredViewAsType(source, R.id.waiting_station, "field 'waitingStation'", TextView.class);
        // busicon and collectBtn are type-checked as ImageView, unlike the text fields above.
        target.busicon = Utils.findRequiredViewAsType(source, R.id.busicon, "field 'busicon'", ImageView.class);
        target.collectBtn = Utils.findRequiredViewAsType(source, R.id.collect_btn, "field 'collectBtn'", ImageView.class);
        // line only has to exist, since the holder keeps it as a plain View.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectAdapter.BusLineViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first turns a second unbind into an IllegalStateException.
        this.target = null;

        target.routeName = null;
        target.destination = null;
        target.stationNum = null;
        target.stationText = null;
        target.arrived = null;
        target.waitingStation = null;
        target.busicon = null;
        target.collectBtn = null;
        target.line = null;
    }
}
