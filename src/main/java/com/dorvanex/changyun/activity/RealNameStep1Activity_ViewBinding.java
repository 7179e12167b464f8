/*
 * Wires the views of RealNameStep1Activity. The constructor looks up the toolbar, the two
 * EditTexts and the next-step TextView by id in the given root view, assigns them to the
 * activity's fields, and fails if any view is missing or has another type. unbind() then clears
 * those fields once.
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

public class RealNameStep1Activity_ViewBinding implements Unbinder {
  private RealNameStep1Activity target;

  @UiThread
  public RealNameStep1Activity_ViewBinding(RealNameStep1Activity target) {
    // Without an explicit root, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameStep1Activity_ViewBinding(RealNameStep1Activity target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", MyToolbar.class);
    target.userRealName = Utils.findRequiredViewAsType(source, R.id.user_real_name, "field 'userRealName'", EditText.class);
    target.userIdNumber = Utils.findRequiredViewAsType(source, R.id.user_id_number, "field 'userIdNumber'", EditText.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'nextStep'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameStep1Activity target = this.target;
    // Because the first call nulls target, a second unbind() throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.userRealName = null;
    target.userIdNumber = null;
    target.nextStep = null;
  }
}
