/*
 * Binds TransferActivity's view fields to the views in its layout and clears them again, one field
 * for each @BindView field in the activity. The one-argument constructor searches the window's
 * decor view. Each lookup by id requires the view to exist and to be of the given class, with the
 * quoted field name used in the failure message. unbind nulls every field and the stored target,
 * so calling it a second time throws IllegalStateException.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class TransferActivity_ViewBinding implements Unbinder {
  private TransferActivity target;

  @UiThread
  public TransferActivity_ViewBinding(TransferActivity target) {
    // The decor view spans the whole window, so every view placed by the activity's content layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferActivity_ViewBinding(TransferActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.startName = Utils.findRequiredViewAsType(source, R.id.start_name, "field 'startName'", TextView.class);
    target.endName = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'endName'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", ImageView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    target.transferHistoryRecyclv = Utils.findRequiredViewAsType(source, R.id.transfer_history_recyclv, "field 'transferHistoryRecyclv'", RecyclerView.class);
    target.transferHistory = Utils.findRequiredViewAsType(source, R.id.transfer_history, "field 'transferHistory'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferActivity target = this.target;
    // A null target is what marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so code that runs later must not touch
    // them.
    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.startName = null;
    target.endName = null;
    target.change = null;
    target.clear = null;
    target.transferHistoryRecyclv = null;
    target.transferHistory = null;
    target.progressBar = null;
  }
}
