/*
 * Wires the views of RealNameStep2Activity. The constructor looks up the toolbar, the tip text,
 * the three photo frames with their image views and placeholder icons, and the cancel and finish
 * buttons by id. It assigns them to the activity's fields and fails if any view is missing or has
 * another type. unbind() sets each of those fields back to null and can run only once.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class RealNameStep2Activity_ViewBinding implements Unbinder {
  private RealNameStep2Activity target;

  @UiThread
  public RealNameStep2Activity_ViewBinding(RealNameStep2Activity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameStep2Activity_ViewBinding(RealNameStep2Activity target, View source) {
    this.target = target;

    // Ids match the @BindView annotations on the activity; the quoted string names the field in
    // the error raised when a view is missing.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", MyToolbar.class);
    target.topTips = Utils.findRequiredViewAsType(source, R.id.top_tips, "field 'topTips'", TextView.class);
    target.idCardPic1 = Utils.findRequiredViewAsType(source, R.id.id_card_pic1, "field 'idCardPic1'", ImageView.class);
    target.idCard1 = Utils.findRequiredViewAsType(source, R.id.id_card1, "field 'idCard1'", FrameLayout.class);
    target.idCardPic2 = Utils.findRequiredViewAsType(source, R.id.id_card_pic2, "field 'idCardPic2'", ImageView.class);
    target.idCard2 = Utils.findRequiredViewAsType(source, R.id.id_card2, "field 'idCard2'", FrameLayout.class);
    target.idCardPic3 = Utils.findRequiredViewAsType(source, R.id.id_card_pic3, "field 'idCardPic3'", ImageView.class);
    target.idCard3 = Utils.findRequiredViewAsType(source, R.id.id_card3, "field 'idCard3'", FrameLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", TextView.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameStep2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() throw instead of nulling the fields again.
    this.target = null;

    target.myToolbar = null;
    target.topTips = null;
    target.idCardPic1 = null;
    target.idCard1 = null;
    target.idCardPic2 = null;
    target.idCard2 = null;
    target.idCardPic3 = null;
    target.idCard3 = null;
    target.btnCancel = null;
    target.btnFinish = null;
    target.icon1 = null;
    target.icon2 = null;
    target.icon3 = null;
  }
}
