/*
 * Connects the activity's eight annotated view fields to views found by id under a root view, and
 * sets them back to null on unbind. The one-argument constructor uses the window's decor view as
 * that root, so the activity's layout must already be set. Each lookup requires the view to exist
 * with the declared type, and the field name is given for the error message.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class NameCertificationActivity_ViewBinding implements Unbinder {
  private NameCertificationActivity target;

  @UiThread
  public NameCertificationActivity_ViewBinding(NameCertificationActivity target) {
    // The decor view contains the whole content layout, so every bound id is found anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NameCertificationActivity_ViewBinding(NameCertificationActivity target, View source) {
    this.target = target;

    // The order of lookups does not matter, but each id must be in the layout set by getLayoutId.
    target.mMyToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_mnc, "field 'mMyToolbar'", MyToolbar.class);
    target.meCardFront = Utils.findRequiredViewAsType(source, R.id.me_card_front, "field 'meCardFront'", ImageView.class);
    target.meCardBehind = Utils.findRequiredViewAsType(source, R.id.me_card_behind, "field 'meCardBehind'", ImageView.class);
    target.meCardHand = Utils.findRequiredViewAsType(source, R.id.me_card_hand, "field 'meCardHand'", ImageView.class);
    target.meRealName = Utils.findRequiredViewAsType(source, R.id.real_name_mnc, "field 'meRealName'", TextView.class);
    target.meIdCardCode = Utils.findRequiredViewAsType(source, R.id.id_card_code_mnc, "field 'meIdCardCode'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure_mnc, "field 'sure'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameCertificationActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so click handling or callbacks that touch
    // them must not run after unbinding.
    target.mMyToolbar = null;
    target.meCardFront = null;
    target.meCardBehind = null;
    target.meCardHand = null;
    target.meRealName = null;
    target.meIdCardCode = null;
    target.sure = null;
    target.progressBar = null;
  }
}
