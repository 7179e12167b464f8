/*
 * Fills the four view fields of a MessageBoxActivity from its layout and clears them again in
 * unbind. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one accepts any root view. Every lookup goes through findRequiredViewAsType, so a
 * missing id or a view of the wrong class makes the constructor fail instead of leaving a field
 * null.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class MessageBoxActivity_ViewBinding implements Unbinder {
  private MessageBoxActivity target;

  @UiThread
  public MessageBoxActivity_ViewBinding(MessageBoxActivity target) {
    // The decor view is the root of the whole window, so all four ids are searched across the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageBoxActivity_ViewBinding(MessageBoxActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageBoxActivity target = this.target;
    // unbind can succeed only once: the first call nulls target, so any later call throws here
    // instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.recyclerView = null;
    target.toolbarTitle = null;
    target.progressBar = null;
  }
}
