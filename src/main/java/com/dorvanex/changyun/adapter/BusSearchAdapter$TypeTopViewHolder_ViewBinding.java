/*
 * Stores the title text, clear button and divider image of a section-header row in
 * BusSearchAdapter.TypeTopViewHolder, and sets them back to null on unbind. The holder's
 * ButterKnife.bind call finds this class through its name and builds it with the inflated row.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BusSearchAdapter$TypeTopViewHolder_ViewBinding implements Unbinder {
  private BusSearchAdapter.TypeTopViewHolder target;

  @UiThread
  public BusSearchAdapter$TypeTopViewHolder_ViewBinding(
      BusSearchAdapter.TypeTopViewHolder target, View source) {
    this.target = target;

    // The header text comes from the view with id type. Each required lookup throws if that id is
    // missing from the row or has the wrong class.
    target.typeTop = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTop'", TextView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    target.topline = Utils.findRequiredViewAsType(source, R.id.topline, "field 'topline'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusSearchAdapter.TypeTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTop = null;
    target.clear = null;
    target.topline = null;
  }
}
