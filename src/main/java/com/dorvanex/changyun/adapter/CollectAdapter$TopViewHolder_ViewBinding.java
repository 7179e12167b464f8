/*
 * Finds the header row's title text and refresh button by id, stores them in the holder, and nulls
 * both on unbind. A missing view or a wrong widget type makes the constructor throw.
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

public class CollectAdapter$TopViewHolder_ViewBinding implements Unbinder {
    private CollectAdapter.TopViewHolder target;

    @UiThread
    public CollectAdapter$TopViewHolder_ViewBinding(CollectAdapter.TopViewHolder target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
        target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'refreshBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectAdapter.TopViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Once the bindings are cleared, a repeated unbind throws rather than silently succeeding.
        this.target = null;

        target.textView = null;
        target.refreshBtn = null;
    }
}
