/*
 * Finds five views of a ChangePhoneActivity by resource id and stores them in that activity's
 * fields, then sets those fields back to null when unbind is called. The two-argument constructor
 * does the lookups, and the one-argument form passes the window's decor view as the root to search
 * from.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // The decor view is the root of the whole window, so any view in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target, View source) {
    this.target = target;

    // Every lookup is required: Butterknife throws when the id is missing, and the quoted text
    // names the field in that error.
    target.newPhoneNumber = Utils.findRequiredViewAsType(source, R.id.new_phone_number, "field 'newPhoneNumber'", EditText.class);
    target.identityCode = Utils.findRequiredViewAsType(source, R.id.identity_code, "field 'identityCode'", EditText.class);
    target.getIdentityCode = Utils.findRequiredViewAsType(source, R.id.get_identity_code, "field 'getIdentityCode'", TextView.class);
    target.changePhone = Utils.findRequiredViewAsType(source, R.id.change_phone, "field 'changePhone'", TextView.class);
    target.mMyToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_ms, "field 'mMyToolbar'", MyToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPhoneNumber = null;
    target.identityCode = null;
    target.getIdentityCode = null;
    target.changePhone = null;
    target.mMyToolbar = null;
  }
}
