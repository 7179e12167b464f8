/*
 * Binds the clear-history label of BusMainPageAdapter.ClearViewHolder to its field in the
 * constructor and nulls it in unbind. A second unbind throws because the target has already been
 * cleared.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusMainPageAdapter$ClearViewHolder_ViewBinding implements Unbinder {
  private BusMainPageAdapter.ClearViewHolder target;

  @UiThread
  public BusMainPageAdapter$ClearViewHolder_ViewBinding(BusMainPageAdapter.ClearViewHolder target,
      View source) {
    this.target = target;

    // Fails with an error naming field 'clear' if the row has no clear_history TextView.
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear_history, "field 'clear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusMainPageAdapter.ClearViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear = null;
  }
}
