/*
 * Fills MyPurseActivity's seven view fields by looking up each id in a root view, and clears those
 * fields again on unbind. The one-argument constructor uses the activity window's decor view as
 * the root, so the content view must already be set. findRequiredViewAsType throws if an id is
 * missing or the view found has a different type. ButterKnife.bind in initView creates this class
 * through its X_ViewBinding naming convention.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class MyPurseActivity_ViewBinding implements Unbinder {
    private MyPurseActivity target;

    @UiThread
    public MyPurseActivity_ViewBinding(MyPurseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPurseActivity_ViewBinding(MyPurseActivity target, View source) {
        this.target = target;

        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
        target.depositMoney = Utils.findRequiredViewAsType(source, R.id.deposit_money, "field 'depositMoney'", TextView.class);
        target.depositRecharge = Utils.findRequiredViewAsType(source, R.id.deposit_recharge, "field 'depositRecharge'", TextView.class);
        target.mycardRecyclv = Utils.findRequiredViewAsType(source, R.id.mycard_recyclv, "field 'mycardRecyclv'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPurseActivity target = this.target;
        // Unbinding works only once. The target is cleared before the fields, so a second call
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.title = null;
        target.menu = null;
        target.depositMoney = null;
        target.depositRecharge = null;
        target.mycardRecyclv = null;
        target.progressBar = null;
    }
}
