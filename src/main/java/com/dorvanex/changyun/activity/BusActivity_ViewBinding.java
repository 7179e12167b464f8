/*
 * Attaches a BusActivity's view fields to the views in its layout and detaches them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * looks up each view by id as a required view of the stated type and stores it on the activity.
 * unbind then sets those four fields to null.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusActivity_ViewBinding implements Unbinder {
    private BusActivity target;

    @UiThread
    public BusActivity_ViewBinding(BusActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusActivity_ViewBinding(BusActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusActivity target = this.target;
        // unbind works once per binding: the first call clears target, so any later call reaches
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.toolbarBack = null;
        target.toolbarTitle = null;
        target.progressBar = null;
    }
}
