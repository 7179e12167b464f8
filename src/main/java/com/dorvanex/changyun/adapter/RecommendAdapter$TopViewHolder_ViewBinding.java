/*
 * Binds the header row holder's title text and refresh icon to the views with those ids, and
 * clears both on unbind. A second unbind call throws.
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

public class RecommendAdapter$TopViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.TopViewHolder target;

  @UiThread
  public RecommendAdapter$TopViewHolder_ViewBinding(RecommendAdapter.TopViewHolder target,
      View source) {
    this.target = target;

    // The refresh icon must be an ImageView, because the adapter starts a rotation animation on
    // it.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'refreshBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAdapter.TopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.refreshBtn = null;
  }
}
