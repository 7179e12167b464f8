/*
 * Binds the eleven view fields of the ride ranking screen by id and clears them on unbind.
 * ButterKnife.bind(this) in the activity's initView depends on this class.
 */
package com.dorvanex.changyun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.view.MyToolbar;

public class RideRankActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses the null to detect a second call.
   */
  private RideRankActivity target;

  @UiThread
  public RideRankActivity_ViewBinding(RideRankActivity target) {
    // Views are searched in the window's decor view, so the content view must already be set when
    // binding runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RideRankActivity_ViewBinding(RideRankActivity target, View source) {
    this.target = target;

    // The toolbar is looked up as the MyToolbar type, so the layout's toolbar view must be that
    // class or a subclass of it.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", MyToolbar.class);
    target.sumDay = Utils.findRequiredViewAsType(source, R.id.sum_day, "field 'sumDay'", TextView.class);
    target.sumDistance = Utils.findRequiredViewAsType(source, R.id.sum_distance, "field 'sumDistance'", TextView.class);
    target.myRanking = Utils.findRequiredViewAsType(source, R.id.my_ranking, "field 'myRanking'", TextView.class);
    target.todayDistance = Utils.findRequiredViewAsType(source, R.id.today_distance, "field 'todayDistance'", TextView.class);
    target.todayScore = Utils.findRequiredViewAsType(source, R.id.today_score, "field 'todayScore'", TextView.class);
    target.prevDistance = Utils.findRequiredViewAsType(source, R.id.prev_distance, "field 'prevDistance'", TextView.class);
    target.prevScore = Utils.findRequiredViewAsType(source, R.id.prev_score, "field 'prevScore'", TextView.class);
    target.maxDistance = Utils.findRequiredViewAsType(source, R.id.max_distance, "field 'maxDistance'", TextView.class);
    target.maxScore = Utils.findRequiredViewAsType(source, R.id.max_score, "field 'maxScore'", TextView.class);
    // Each lookup throws with the quoted field name when its id is absent, which names the field
    // whose view is missing.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RideRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views once unbind has run.
    target.myToolbar = null;
    target.sumDay = null;
    target.sumDistance = null;
    target.myRanking = null;
    target.todayDistance = null;
    target.todayScore = null;
    target.prevDistance = null;
    target.prevScore = null;
    target.maxDistance = null;
    target.maxScore = null;
    target.progressBar = null;
  }
}
