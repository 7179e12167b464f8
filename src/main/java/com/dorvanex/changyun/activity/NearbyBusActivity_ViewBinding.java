/*
 * Links NearbyBusActivity's annotated view fields to the views in its layout, and clears them
 * again on unbind.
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

import com.baidu.mapapi.map.MapView;
import com.dorvanex.changyun.R;

public class NearbyBusActivity_ViewBinding implements Unbinder {
  private NearbyBusActivity target;

  @UiThread
  public NearbyBusActivity_ViewBinding(NearbyBusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearbyBusActivity_ViewBinding(NearbyBusActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.locateBtn = Utils.findRequiredViewAsType(source, R.id.locate_btn, "field 'locateBtn'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyBusActivity target = this.target;
    // A second unbind throws instead of clearing twice. target is nulled first, so the binding no
    // longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.mapView = null;
    target.locateBtn = null;
    target.progressBar = null;
  }
}
