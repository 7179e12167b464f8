/*
 * Connects LoginActivity's annotated view fields to the views with matching ids, and clears them
 * again when unbound. The one-argument constructor uses the activity window's decor view as the
 * root, and the two-argument one does the lookups. unbind nulls the stored target and every bound
 * field.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searching from the decor view covers the whole content of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field if the id is missing or the view
    // has another type, so layout changes must keep each id and type.
    target.phoneNumeber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumeber'", EditText.class);
    target.randomLayout = Utils.findRequiredViewAsType(source, R.id.random_layout, "field 'randomLayout'", LinearLayout.class);
    target.randomCode = Utils.findRequiredViewAsType(source, R.id.random_code, "field 'randomCode'", EditText.class);
    target.getRandomCode = Utils.findRequiredViewAsType(source, R.id.get_random_code, "field 'getRandomCode'", ImageView.class);
    target.identityCode = Utils.findRequiredViewAsType(source, R.id.identity_code, "field 'identityCode'", EditText.class);
    target.getIdentityCode = Utils.findRequiredViewAsType(source, R.id.get_identity_code, "field 'getIdentityCode'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.serviceRules = Utils.findRequiredViewAsType(source, R.id.service_rules, "field 'serviceRules'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumeber = null;
    target.randomLayout = null;
    target.randomCode = null;
    target.getRandomCode = null;
    target.identityCode = null;
    target.getIdentityCode = null;
    target.login = null;
    target.serviceRules = null;
    target.backBtn = null;
    target.checkBox = null;
  }
}
