/*
 * Shows one feedback record: it reads the feedback id from the starting intent, posts it to the
 * detail endpoint and fills the bound views from the first record of the returned list. Picture
 * URLs go to up to three image views, and comma-separated problem codes become label chips in a
 * flow layout. The service type and processing status decide which rows are visible. The progress
 * bar stays up until onSuccess or onError hides it, and onError also reveals the scroll view.
 */
package com.dorvanex.changyun.activity;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nex3z.flowlayout.FlowLayout;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.ProgressQueryBean;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.view.GlideApp;
import com.dorvanex.changyun.view.MyToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity {
    @BindView(R.id.description_fd)
    TextView description;
    @BindView(R.id.toolbar_fd)
    MyToolbar mMyToolbar;
    @BindView(R.id.number_bike_ll_fd)
    LinearLayout numberBikeLL;
    @BindView(R.id.service_ll_fd)
    LinearLayout replyLL;
    @BindView(R.id.handling_fd)
    TextView handling;
    @BindView(R.id.service_type_fd)
    TextView serviceType;
    @BindView(R.id.bicycle_number_fd)
    TextView bicycleNumber;
    @BindView(R.id.instime_fd)
    TextView insTime;
    @BindView(R.id.reply_time_fd)
    TextView replyTime;
    @BindView(R.id.reply_content_fd)
    TextView replyContent;
    @BindView(R.id.image1_fd)
    ImageView image1;
    @BindView(R.id.image2_fd)
    ImageView image2;
    @BindView(R.id.image3_fd)
    ImageView image3;
    @BindView(R.id.image_ll_fd)
    LinearLayout imageLL;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.feedback_contents)
    FlowLayout feedbackContents;
    @BindView(R.id.content)
    ScrollView scrollView;

    /**
     * Reply text and time are copied from the record in onSuccess and shown only when the status
     * is "Processed".
     */
    private String replyContentStr;
    private String replyTimeStr;
    /**
     * Holds the display label for the service type. The callback's local variable of the same name
     * shadows it, so the label is written through FeedbackDetailActivity.this.
     */
    private String serviceTypeStr;

    /**
     * Receives the response body; it is used only to test for an empty result before the first
     * record is read.
     */
    List<ProgressQueryBean> dataList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void initView() {
        // Fills every @BindView field from the inflated layout; the request callback in initData
        // dereferences these fields.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mMyToolbar.setTitle("反馈详情");
        // The id the caller put in the intent under "feedbackId"; it is the only request
        // parameter.
        String feedbackId = getIntent().getStringExtra("feedbackId");
        // The anonymous TypeToken subclass captures the full generic List type, so JsonCallback
        // can parse the JSON array into ProgressQueryBean items.
        Type type = new TypeToken<List<ProgressQueryBean>>() {
        }.getType();
        // Tagging with the activity groups this request under that tag in OkGo, so it can be
        // cancelled together with others.
        OkGo.<List<ProgressQueryBean>>post("http://app.transit.example:8888/api/getFeedbackDetail")
                .tag(mActivity)
                .params("feedbackId", feedbackId)
                .execute(new JsonCallback<List<ProgressQueryBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<ProgressQueryBean>> response) {
                        dataList.addAll(response.body());
                        // An empty list ends loading with a toast and returns before any field is
                        // read, so the scroll view is not made visible on this path.
                        if (dataList.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            showToast("该反馈不存在");
                            return;
                        }
                        // Only the first record is displayed; any further entries in the list are
                        // ignored.
                        ProgressQueryBean data = response.body().get(0);
                        LogUtils.d(TAG, data.toString());
                        replyContentStr = data.getReplyContent();
                        replyTimeStr = data.getReplyTime();
                        // The URL count picks which image views get loaded; for example, two URLs
                        // fill image1 and image2, while image3 is left as the layout defines it.
                        int length = data.getPictureUrls().length;
                        // With no pictures the image row keeps the visibility the layout gives it.
                        if (length != 0) {
                            imageLL.setVisibility(View.VISIBLE);
                            if (length == 1) {
                                LogUtils.d(TAG, data.getPictureUrls()[0]);
                                GlideApp.with(mActivity)
                                        .load(data.getPictureUrls()[0])
                                        .into(image1);
                            }
                            if (length == 2) {
                                LogUtils.d(TAG, data.getPictureUrls()[0]);
                                LogUtils.d(TAG, data.getPictureUrls()[1]);
                                GlideApp.with(mActivity)
                                        .load(data.getPictureUrls()[0])
                                        .into(image1);
                                GlideApp.with(mActivity)
                                        .load(data.getPictureUrls()[1])
                                        .into(image2);
                            }
                            if (length == 3) {
                                LogUtils.d(TAG, data.getPictureUrls()[0]);
                                LogUtils.d(TAG, data.getPictureUrls()[1]);
                                LogUtils.d(TAG, data.getPictureUrls()[2]);
                                GlideApp.with(mActivity)
                                        .load(data.getPictureUrls()[0])
                                        .into(image1);
                                GlideApp.with(mActivity)
                                        .load(data.getPictureUrls()[1])
                                        .into(image2);
                                GlideApp.with(mActivity)
                                        .load(data.getPictureUrls()[2])
                                        .into(image3);
                            }
                        }

                        // The raw codes are kept in locals; serviceTypeStr here is the server code
                        // such as "PublicBicycle", not the label held in the field.
                        String serviceTypeStr = data.getServiceType();
                        String feedBackStatus = data.getFeedbackStatus();
                        String descriptionStr = data.getDescription();
                        String feedbackContentStr = data.getFeedbackContent();
                        String insTimeStr = data.getInsTime();
                        // Codes arrive as one comma-separated string; for example,
                        // "LostKey,BrakeFailure" splits into two entries and yields two chips.
                        if (!feedbackContentStr.equals("")) {
                            feedbackContents.setVisibility(View.VISIBLE);
                            String[] split = feedbackContentStr.split(",");
                            for (String s : split) {
                                String content = "";
                                // Maps each known problem code to its Chinese label for the chip.
                                switch (s) {
                                    case "LostKey":
                                        content = "钥匙丢了";
                                        break;
                                    case "CannotOpenLock":
                                        content = "开不了锁";
                                        break;
                                    case "TyreBroken":
                                        content = "车胎破了";
                                        break;
                                    case "CushionLoose":
                                        content = "坐垫松动";
                                        break;
                                    case "BrakeFailure":
                                        content = "刹车失灵";
                                        break;
                                    case "PedalScrewMissing":
                                        content = "脚撑螺丝丢失";
                                        break;
                                    case "BearingAbnormalSound":
                                        content = "轴承异响";
                                        break;
                                    case "BellNotRing":
                                        content = "铃铛不响";
                                        break;
                                }
                                // Each chip is a white-text TextView with 10dp horizontal and 2dp
                                // vertical padding. A 10dp right margin keeps neighbouring chips
                                // in the FlowLayout apart.
                                TextView tv = new TextView(mActivity);
                                tv.setText(content);
                                tv.setTextColor(Color.WHITE);
                                int dimension10 = getResources().getDimensionPixelOffset(R.dimen.padding_10dp);
                                int dimension2 = getResources().getDimensionPixelOffset(R.dimen.padding_2dp);
                                tv.setPadding(dimension10, dimension2, dimension10, dimension2);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10dp), 0);
                                tv.setLayoutParams(params);
                                tv.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.corner_theme_btn));
                                feedbackContents.addView(tv);
                            }
                        }

                        // Turns the raw type code into the label stored in the field. The raw
                        // local is still needed below for the bicycle check.
                        switch (serviceTypeStr) {
                            case "Bus":
                                FeedbackDetailActivity.this.serviceTypeStr = "公交车";
                                break;
                            case "PublicBicycle":
                                FeedbackDetailActivity.this.serviceTypeStr = "公共自行车";
                                break;
                            case "PassengerCar":
                                FeedbackDetailActivity.this.serviceTypeStr = "客运汽车";
                                break;
                            case "Other":
                                FeedbackDetailActivity.this.serviceTypeStr = "其他";
                                break;
                        }
                        serviceType.setText(FeedbackDetailActivity.this.serviceTypeStr);

                        // Only public-bicycle feedback can show the bike number row, and only when
                        // a number was sent. Both branches then apply the same status rule:
                        // "Processed" hides the in-progress text and shows the reply block, and
                        // any other status does the opposite.
                        if (serviceTypeStr.equals("PublicBicycle")) {
                            if (!TextUtils.isEmpty(data.getBicycleNumber())) {
                                bicycleNumber.setText(data.getBicycleNumber());
                                numberBikeLL.setVisibility(View.VISIBLE);
                            }
                            if (feedBackStatus.equals("Processed")) {
                                handling.setVisibility(View.GONE);
                                replyLL.setVisibility(View.VISIBLE);
                                replyTime.setText(replyTimeStr);
                                replyContent.setText(replyContentStr);
                            } else {
                                handling.setVisibility(View.VISIBLE);
                                replyLL.setVisibility(View.GONE);
                            }
                        } else {
                            numberBikeLL.setVisibility(View.GONE);
                            if (feedBackStatus.equals("Processed")) {
                                handling.setVisibility(View.GONE);
                                replyLL.setVisibility(View.VISIBLE);
                                replyTime.setText(replyTimeStr);
                                replyContent.setText(replyContentStr);
                            } else {
                                handling.setVisibility(View.VISIBLE);
                                replyLL.setVisibility(View.GONE);
                            }
                        }
                        insTime.setText(insTimeStr);
                        // The description view becomes visible only when text is present.
                        if (!TextUtils.isEmpty(descriptionStr)) {
                            description.setText(descriptionStr);
                            description.setVisibility(View.VISIBLE);
                        }
                        // Swapping the progress bar for the scroll view comes last, after every
                        // view has been filled.
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<List<ProgressQueryBean>> response) {
                        // On failure the scroll view is still revealed, with the layout's default
                        // content, and a toast reports the load failure.
                        super.onError(response);
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        showToast("加载失败,请检查网络");
                    }
                });
    }
}
