/*
 * Binds NearbyStationFragment's RecyclerView and placeholder layout by resource id and nulls them
 * in unbind. The constructor throws if either view is missing or of the wrong class.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class NearbyStationFragment_ViewBinding implements Unbinder {
  private NearbyStationFragment target;

  @UiThread
  public NearbyStationFragment_ViewBinding(NearbyStationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nearby_recyclv, "field 'recyclerView'", RecyclerView.class);
    target.ground = Utils.findRequiredViewAsType(source, R.id.background, "field 'ground'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyStationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a second unbind fails at the check above instead of running
    // twice.
    this.target = null;

    target.recyclerView = null;
    target.ground = null;
  }
}
