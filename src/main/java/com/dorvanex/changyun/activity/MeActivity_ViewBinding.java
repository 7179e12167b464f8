/*
 * Connects MeActivity's view fields to the views of a layout and clears them again. The
 * one-argument constructor uses the activity window's decor view as the root and hands off to the
 * two-argument one, which looks up each of the twenty-two fields by its R.id and checks its type.
 * unbind nulls the same fields and can run only once.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; unbind sets it to null, and that null is how it knows the
   * bindings were already cleared.
   */
  private MeActivity target;

  @UiThread
  public MeActivity_ViewBinding(MeActivity target) {
    // Searching from the decor view covers the whole window, so any id in the content view can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeActivity_ViewBinding(MeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has a different type, so a layout change that drops or retypes one of these ids
    // fails here instead of later.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.myOrder = Utils.findRequiredViewAsType(source, R.id.my_order, "field 'myOrder'", LinearLayout.class);
    target.myPurse = Utils.findRequiredViewAsType(source, R.id.my_purse, "field 'myPurse'", LinearLayout.class);
    target.serviceCenter = Utils.findRequiredViewAsType(source, R.id.service_center, "field 'serviceCenter'", LinearLayout.class);
    target.messageBox = Utils.findRequiredViewAsType(source, R.id.message_box, "field 'messageBox'", LinearLayout.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", LinearLayout.class);
    // The field headImage is bound to the id head_image_me; the two names differ, so renaming
    // either one must keep this pair matched.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image_me, "field 'headImage'", CircleImageView.class);
    target.nameCertification = Utils.findRequiredViewAsType(source, R.id.name_certification, "field 'nameCertification'", TextView.class);
    target.callPhone = Utils.findRequiredViewAsType(source, R.id.call_phone, "field 'callPhone'", LinearLayout.class);
    target.myBankCard = Utils.findRequiredViewAsType(source, R.id.my_bank_card, "field 'myBankCard'", LinearLayout.class);
    target.servicePeople = Utils.findRequiredViewAsType(source, R.id.service_people, "field 'servicePeople'", LinearLayout.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", LinearLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.myRidingInfo = Utils.findRequiredViewAsType(source, R.id.my_riding_info, "field 'myRidingInfo'", LinearLayout.class);
    target.sumDistance = Utils.findRequiredViewAsType(source, R.id.sum_distance, "field 'sumDistance'", TextView.class);
    target.carbon = Utils.findRequiredViewAsType(source, R.id.carbon, "field 'carbon'", TextView.class);
    target.kcal = Utils.findRequiredViewAsType(source, R.id.kcal, "field 'kcal'", TextView.class);
    target.addContacts = Utils.findRequiredViewAsType(source, R.id.add_contacts, "field 'addContacts'", LinearLayout.class);
    target.drivingLicenceCertification = Utils.findRequiredViewAsType(source, R.id.driving_licence_certification, "field 'drivingLicenceCertification'", TextView.class);
    target.certificationState = Utils.findRequiredViewAsType(source, R.id.certification_state, "field 'certificationState'", LinearLayout.class);
    target.ivDrivingLicence = Utils.findRequiredViewAsType(source, R.id.iv_driving_licence, "field 'ivDrivingLicence'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeActivity target = this.target;
    // A second call to unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    // Every field set in the constructor is nulled here; a view added to one list must also be
    // added to the other.
    target.backBtn = null;
    target.title = null;
    target.myOrder = null;
    target.myPurse = null;
    target.serviceCenter = null;
    target.messageBox = null;
    target.settings = null;
    target.headImage = null;
    target.nameCertification = null;
    target.callPhone = null;
    target.myBankCard = null;
    target.servicePeople = null;
    target.loginBtn = null;
    target.userName = null;
    target.myRidingInfo = null;
    target.sumDistance = null;
    target.carbon = null;
    target.kcal = null;
    target.addContacts = null;
    target.drivingLicenceCertification = null;
    target.certificationState = null;
    target.ivDrivingLicence = null;
  }
}
