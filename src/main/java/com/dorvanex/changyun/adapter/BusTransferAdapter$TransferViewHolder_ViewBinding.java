/*
 * Looks up the six views of a transfer-result row by id and assigns them to the holder's fields,
 * then nulls them all when unbind is called. Five must be TextViews; the divider only has to
 * exist. Any missing view makes the constructor throw, and the field name is included in the
 * error.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusTransferAdapter$TransferViewHolder_ViewBinding implements Unbinder {
    private BusTransferAdapter.TransferViewHolder target;

    @UiThread
    public BusTransferAdapter$TransferViewHolder_ViewBinding(BusTransferAdapter.TransferViewHolder target, View source) {
        this.target = target;

        target.station1 = Utils.findRequiredViewAsType(source, R.id.station1, "field 'station1'", TextView.class);
        target.station2 = Utils.findRequiredViewAsType(source, R.id.station2, "field 'station2'", TextView.class);
        target.stationNum = Utils.findRequiredViewAsType(source, R.id.station_num, "field 'stationNum'", TextView.class);
        target.recommend = Utils.findRequiredViewAsType(source, R.id.text_recommend, "field 'recommend'", TextView.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", TextView.class);
        // The divider is fetched as a plain View with no type check, matching belowLine's declared
        // type.
        target.belowLine = Utils.findRequiredView(source, R.id.below_line, "field 'belowLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BusTransferAdapter.TransferViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind throws instead of nulling the
        // fields again.
        this.target = null;

        target.station1 = null;
        target.station2 = null;
        target.stationNum = null;
        target.recommend = null;
        target.arrow = null;
        target.belowLine = null;
    }
}
