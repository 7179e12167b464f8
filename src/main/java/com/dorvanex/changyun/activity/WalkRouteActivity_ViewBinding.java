/*
 * Wires WalkRouteActivity's toolbar back button, toolbar title and map view to their layout ids,
 * looking them up in the window's decor view unless another root is given. unbind nulls the three
 * fields and drops the activity reference.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.dorvanex.changyun.R;

public class WalkRouteActivity_ViewBinding implements Unbinder {
  private WalkRouteActivity target;

  @UiThread
  public WalkRouteActivity_ViewBinding(WalkRouteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalkRouteActivity_ViewBinding(WalkRouteActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Throws if the layout has no map_view of type MapView, so initView can use mapView without a
    // null check.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkRouteActivity target = this.target;
    // A repeated unbind fails here because the first call cleared the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.mapView = null;
  }
}
