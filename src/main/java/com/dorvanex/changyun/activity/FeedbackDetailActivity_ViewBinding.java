/*
 * Connects FeedbackDetailActivity's view fields to the views in its layout and disconnects them
 * again. The one-argument constructor searches under the window's decor view, and the two-argument
 * one searches under any given root view. Each field is assigned by id and expected class, and
 * ButterKnife's lookup throws if an id is missing or the view has another type. unbind nulls the
 * fields so the activity no longer holds its views, and it may run only once.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null in unbind, which is how a second unbind
   * is detected.
   */
  private FeedbackDetailActivity target;

  @UiThread
  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target) {
    // The decor view is the root of the activity's window, so every view in the layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error message thrown when the view is missing or
    // has the wrong class.
    target.numberBikeLL = Utils.findRequiredViewAsType(source, R.id.number_bike_ll_fd, "field 'numberBikeLL'", LinearLayout.class);
    target.replyLL = Utils.findRequiredViewAsType(source, R.id.service_ll_fd, "field 'replyLL'", LinearLayout.class);
    target.handling = Utils.findRequiredViewAsType(source, R.id.handling_fd, "field 'handling'", TextView.class);
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.service_type_fd, "field 'serviceType'", TextView.class);
    target.bicycleNumber = Utils.findRequiredViewAsType(source, R.id.bicycle_number_fd, "field 'bicycleNumber'", TextView.class);
    target.insTime = Utils.findRequiredViewAsType(source, R.id.instime_fd, "field 'insTime'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description_fd, "field 'description'", TextView.class);
    target.replyTime = Utils.findRequiredViewAsType(source, R.id.reply_time_fd, "field 'replyTime'", TextView.class);
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.reply_content_fd, "field 'replyContent'", TextView.class);
    target.mMyToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_fd, "field 'mMyToolbar'", MyToolbar.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1_fd, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2_fd, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3_fd, "field 'image3'", ImageView.class);
    target.imageLL = Utils.findRequiredViewAsType(source, R.id.image_ll_fd, "field 'imageLL'", LinearLayout.class);
    target.feedbackContents = Utils.findRequiredViewAsType(source, R.id.feedback_contents, "field 'feedbackContents'", FlowLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.content, "field 'scrollView'", ScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    // Guards against a second unbind, since the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding keeps no link to the activity
    // afterwards.
    this.target = null;

    target.numberBikeLL = null;
    target.replyLL = null;
    target.handling = null;
    target.serviceType = null;
    target.bicycleNumber = null;
    target.insTime = null;
    target.description = null;
    target.replyTime = null;
    target.replyContent = null;
    target.mMyToolbar = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.imageLL = null;
    target.feedbackContents = null;
    target.scrollView = null;
    target.progressBar = null;
  }
}
