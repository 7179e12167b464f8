/*
 * Attaches BusLineDetailActivity's ten bound view fields to the views in its layout and clears
 * them on unbind. The one-argument constructor uses the activity window's decor view as the search
 * root. The two-argument constructor resolves each id as a required view of the given class, and
 * the quoted field name goes into the exception Utils raises if a view is missing or of another
 * type.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusLineDetailActivity_ViewBinding implements Unbinder {
    private BusLineDetailActivity target;

    @UiThread
    public BusLineDetailActivity_ViewBinding(BusLineDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusLineDetailActivity_ViewBinding(BusLineDetailActivity target, View source) {
        this.target = target;

        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TextView.class);
        target.lineDetailRecyclv = Utils.findRequiredViewAsType(source, R.id.line_detail_recyclv, "field 'lineDetailRecyclv'", RecyclerView.class);
        target.collectBtn = Utils.findRequiredViewAsType(source, R.id.collect_btn, "field 'collectBtn'", LinearLayout.class);
        target.changeBtn = Utils.findRequiredViewAsType(source, R.id.change_btn, "field 'changeBtn'", LinearLayout.class);
        target.collectIcon = Utils.findRequiredViewAsType(source, R.id.collect_icon, "field 'collectIcon'", ImageView.class);
        // The field name collextText is assigned as the activity spells it; renaming it in one
        // place requires the same change here.
        target.collextText = Utils.findRequiredViewAsType(source, R.id.collect_text, "field 'collextText'", TextView.class);
        target.busTime = Utils.findRequiredViewAsType(source, R.id.bustime, "field 'busTime'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusLineDetailActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws here and does not
        // null the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.toolbarTitle = null;
        target.end = null;
        target.lineDetailRecyclv = null;
        target.collectBtn = null;
        target.changeBtn = null;
        target.collectIcon = null;
        target.collextText = null;
        target.busTime = null;
        target.progressBar = null;
    }
}
