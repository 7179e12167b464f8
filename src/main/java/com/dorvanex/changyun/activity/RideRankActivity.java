/*
 * Loads a riding summary from the server once, in initData, and writes its figures into the bound
 * text views before hiding the progress bar. Totals and ranking are shown as bare numbers. The
 * today, previous-day and best records get a kilometre suffix for distance and a "shed … jin"
 * wording around the rejectionMeat value. On failure the progress bar is hidden and a toast asks
 * the user to check the network.
 */
package com.dorvanex.changyun.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.RideSummaryBean;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.view.MyToolbar;

/**
 * @desction: 骑行排行
 */
public class RideRankActivity extends BaseActivity {
  @BindView(R.id.toolbar) MyToolbar myToolbar;
  @BindView(R.id.sum_day) TextView sumDay;
  @BindView(R.id.sum_distance) TextView sumDistance;
  @BindView(R.id.my_ranking) TextView myRanking;
  @BindView(R.id.today_distance) TextView todayDistance;
  @BindView(R.id.today_score) TextView todayScore;
  @BindView(R.id.prev_distance) TextView prevDistance;
  @BindView(R.id.prev_score) TextView prevScore;
  @BindView(R.id.max_distance) TextView maxDistance;
  @BindView(R.id.max_score) TextView maxScore;
  @BindView(R.id.progressbar) ProgressBar progressBar;

  @Override public int getLayoutId() {
    return R.layout.activity_ride_rank;
  }

  @Override public void initView() {
    ButterKnife.bind(this);
  }

  @Override public void initData() {
    // JsonCallback parses the body into RideSummaryBean.class. The nested sumScore, todayScore,
    // prevDayScore and maxScore objects are read directly, so the reply must contain all of them.
    OkGo.<RideSummaryBean>get("http://api.transit.example:8082/api/order/summary.ashx").tag(mActivity)
        .execute(new JsonCallback<RideSummaryBean>(RideSummaryBean.class) {
          @Override public void onSuccess(Response<RideSummaryBean> response) {
            RideSummaryBean rideSummaryBean = response.body();
            sumDay.setText(String.valueOf(rideSummaryBean.sumDay));
            sumDistance.setText(String.valueOf(rideSummaryBean.sumScore.distance));
            myRanking.setText(String.valueOf(rideSummaryBean.myRanking));
            todayDistance.setText(String.valueOf(rideSummaryBean.todayScore.distance)+"公里");
            todayScore.setText("甩肉"+String.valueOf(rideSummaryBean.todayScore.rejectionMeat)+"斤");
            prevDistance.setText(String.valueOf(rideSummaryBean.prevDayScore.distance)+"公里");
            prevScore.setText("甩肉"+String.valueOf(rideSummaryBean.prevDayScore.rejectionMeat)+"斤");
            maxDistance.setText(String.valueOf(rideSummaryBean.maxScore.distance)+"公里");
            maxScore.setText("甩肉"+String.valueOf(rideSummaryBean.maxScore.rejectionMeat)+"斤");
            // The progress bar stays visible until a response arrives, whether it succeeds or
            // fails.
            progressBar.setVisibility(View.GONE);
          }
          @Override public void onError(Response<RideSummaryBean> response) {
            super.onError(response);
            progressBar.setVisibility(View.GONE);
            showToast("加载失败，请检查网络");
          }
        });
  }
}
