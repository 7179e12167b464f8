/*
 * Binds a transfer-history row's two station text views by id into the holder's station1 and
 * station2 fields, and clears them again on unbind. The constructor throws if either view is
 * missing or is not a TextView.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusTransferAdapter$TransferHistoryViewHolder_ViewBinding implements Unbinder {
    private BusTransferAdapter.TransferHistoryViewHolder target;

    @UiThread
    public BusTransferAdapter$TransferHistoryViewHolder_ViewBinding(BusTransferAdapter.TransferHistoryViewHolder target, View source) {
        this.target = target;

        target.station1 = Utils.findRequiredViewAsType(source, R.id.station1, "field 'station1'", TextView.class);
        target.station2 = Utils.findRequiredViewAsType(source, R.id.station2, "field 'station2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusTransferAdapter.TransferHistoryViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.station1 = null;
        target.station2 = null;
    }
}
