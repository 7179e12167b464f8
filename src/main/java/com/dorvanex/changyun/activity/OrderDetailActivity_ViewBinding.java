/*
 * Binds OrderDetailActivity's annotated view fields by finding each id in a view tree and casting
 * it to the field's type, then clears them on unbind. The one-argument constructor uses the
 * activity window's decor view as that tree. findRequiredViewAsType throws when a view is missing
 * or has another type.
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

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // The window must already hold the content layout, so this runs after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.menuText = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menuText'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.ridingTime = Utils.findRequiredViewAsType(source, R.id.riding_time, "field 'ridingTime'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.ridingMoney = Utils.findRequiredViewAsType(source, R.id.riding_money, "field 'ridingMoney'", TextView.class);
    target.stopBtn = Utils.findRequiredViewAsType(source, R.id.stop_btn, "field 'stopBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws, because the first call clears target; nulling each field then drops
    // the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.title = null;
    target.menuText = null;
    target.mapView = null;
    target.ridingTime = null;
    target.textView = null;
    target.ridingMoney = null;
    target.stopBtn = null;
  }
}
