/*
 * Connects FeedbackActivity to its service-center layout. It binds back and call buttons, a menu
 * label, a spinner, a history link, text inputs for the bicycle number and the description, a
 * confirm button, eight fault checkboxes, three image views and a container layout. The
 * two-argument constructor fills all twenty fields by id from a root view, and unbind sets the
 * same twenty fields back to null. The one-argument constructor uses the window's decor view as
 * that root.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searching from the decor view lets every id in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Field names do not always match ids; for example back comes from back_btn and enter from
    // sure_service_center. The quoted description uses the field name, so an error for a missing
    // view names the Java field.
    target.back = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back'", ImageView.class);
    target.callTelephone = Utils.findRequiredViewAsType(source, R.id.call_telephone, "field 'callTelephone'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    // The spinner is requested as AppCompatSpinner, so the layout must supply that type or a
    // subclass of it at this id.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_service_center, "field 'mSpinner'", AppCompatSpinner.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history_service_center, "field 'history'", TextView.class);
    target.bicycleNumber = Utils.findRequiredViewAsType(source, R.id.bicycle_number_service_center, "field 'bicycleNumber'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description_service_center, "field 'description'", EditText.class);
    target.enter = Utils.findRequiredViewAsType(source, R.id.sure_service_center, "field 'enter'", TextView.class);
    // The eight fault options are each bound as AppCompatCheckBox. Adding an option means adding a
    // field, a lookup here and a matching null in unbind.
    target.lostKey = Utils.findRequiredViewAsType(source, R.id.key_service_center, "field 'lostKey'", AppCompatCheckBox.class);
    target.cannotOpenLock = Utils.findRequiredViewAsType(source, R.id.cannot_unlock_service_center, "field 'cannotOpenLock'", AppCompatCheckBox.class);
    target.TyreBroken = Utils.findRequiredViewAsType(source, R.id.tyre_broken_service_center, "field 'TyreBroken'", AppCompatCheckBox.class);
    target.cushionLoose = Utils.findRequiredViewAsType(source, R.id.cushion_loose_service_center, "field 'cushionLoose'", AppCompatCheckBox.class);
    target.brakeFailure = Utils.findRequiredViewAsType(source, R.id.brake_failure_service_center, "field 'brakeFailure'", AppCompatCheckBox.class);
    target.pedalScrewMissing = Utils.findRequiredViewAsType(source, R.id.pedal_screw_missing_service_center, "field 'pedalScrewMissing'", AppCompatCheckBox.class);
    target.bearingAbnormalSound = Utils.findRequiredViewAsType(source, R.id.bearing_abnormal_sound_service_center, "field 'bearingAbnormalSound'", AppCompatCheckBox.class);
    target.bellNotRing = Utils.findRequiredViewAsType(source, R.id.bell_not_ring_service_center, "field 'bellNotRing'", AppCompatCheckBox.class);
    // Three separate image slots, each bound to its own id.
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1_service_center, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2_service_center, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3_service_center, "field 'image3'", ImageView.class);
    // The container is bound as a plain LinearLayout.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_service_center, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A repeated unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These assignments mirror the lookups one for one, so every view reference the activity held
    // is released.
    target.back = null;
    target.callTelephone = null;
    target.menu = null;
    target.mSpinner = null;
    target.history = null;
    target.bicycleNumber = null;
    target.description = null;
    target.enter = null;
    target.lostKey = null;
    target.cannotOpenLock = null;
    target.TyreBroken = null;
    target.cushionLoose = null;
    target.brakeFailure = null;
    target.pedalScrewMissing = null;
    target.bearingAbnormalSound = null;
    target.bellNotRing = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.mLinearLayout = null;
  }
}
