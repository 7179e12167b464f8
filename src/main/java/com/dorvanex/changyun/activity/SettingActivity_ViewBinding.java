/*
 * Fills in SettingActivity's ten view fields by looking up each view id under a root view, and
 * clears them all on unbind. The one-argument constructor uses the activity window's decor view as
 * root, so it needs the layout already set. Each lookup requires the view to exist with the given
 * type, and passes the quoted field name for its error message. unbind throws if the bindings were
 * already cleared. After that, every field is null, so the activity must not touch its views
 * again.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The toolbar is bound as the app's MyToolbar type, so the view with this id must be that
    // class.
    target.mMyToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_ms, "field 'mMyToolbar'", MyToolbar.class);
    target.userProtocol = Utils.findRequiredViewAsType(source, R.id.user_protocol_ms, "field 'userProtocol'", RelativeLayout.class);
    target.rechargeProtocol = Utils.findRequiredViewAsType(source, R.id.recharge_protocol_ms, "field 'rechargeProtocol'", RelativeLayout.class);
    target.bicycleProtocol = Utils.findRequiredViewAsType(source, R.id.bicycle_protocol_ms, "field 'bicycleProtocol'", RelativeLayout.class);
    target.passengerCarProtocol = Utils.findRequiredViewAsType(source, R.id.passenger_car_protocol_ms, "field 'passengerCarProtocol'", RelativeLayout.class);
    target.updateVersion = Utils.findRequiredViewAsType(source, R.id.update_version_ms, "field 'updateVersion'", RelativeLayout.class);
    target.exitLogin = Utils.findRequiredViewAsType(source, R.id.exit_login_ms, "field 'exitLogin'", TextView.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'versionName'", TextView.class);
    target.redPoint = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'redPoint'", ImageView.class);
    target.changePhone = Utils.findRequiredViewAsType(source, R.id.change_phone, "field 'changePhone'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields in declaration order; once cleared, click handlers set in initListener
    // must not run against them.
    target.mMyToolbar = null;
    target.userProtocol = null;
    target.rechargeProtocol = null;
    target.bicycleProtocol = null;
    target.passengerCarProtocol = null;
    target.updateVersion = null;
    target.exitLogin = null;
    target.versionName = null;
    target.redPoint = null;
    target.changePhone = null;
  }
}
