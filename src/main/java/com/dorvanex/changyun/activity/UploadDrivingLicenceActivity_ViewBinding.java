/*
 * Wires UploadDrivingLicenceActivity's view fields to its layout and clears them again. The
 * constructor looks up each id in the given root view, the window's decor view when only the
 * activity is given, and assigns the result to the matching field on the activity. unbind nulls
 * the same ten fields and drops the activity reference.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class UploadDrivingLicenceActivity_ViewBinding implements Unbinder {
  private UploadDrivingLicenceActivity target;

  @UiThread
  public UploadDrivingLicenceActivity_ViewBinding(UploadDrivingLicenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadDrivingLicenceActivity_ViewBinding(UploadDrivingLicenceActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name appears in that error message.
    target.btnLicenceDate = Utils.findRequiredViewAsType(source, R.id.btn_licence_date, "field 'btnLicenceDate'", TextView.class);
    target.tvLicenceId = Utils.findRequiredViewAsType(source, R.id.tv_licence_id, "field 'tvLicenceId'", EditText.class);
    target.idCardPic1 = Utils.findRequiredViewAsType(source, R.id.id_card_pic1, "field 'idCardPic1'", ImageView.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
    target.idCard1 = Utils.findRequiredViewAsType(source, R.id.id_card1, "field 'idCard1'", FrameLayout.class);
    target.idCardPic2 = Utils.findRequiredViewAsType(source, R.id.id_card_pic2, "field 'idCardPic2'", ImageView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.idCard2 = Utils.findRequiredViewAsType(source, R.id.id_card2, "field 'idCard2'", FrameLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadDrivingLicenceActivity target = this.target;
    // A second unbind call fails here because the activity reference was cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLicenceDate = null;
    target.tvLicenceId = null;
    target.idCardPic1 = null;
    target.icon1 = null;
    target.idCard1 = null;
    target.idCardPic2 = null;
    target.icon2 = null;
    target.idCard2 = null;
    target.btnCancel = null;
    target.btnFinish = null;
  }
}
