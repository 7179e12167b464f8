/*
 * Builds the profile screen: it binds its views, sends each row's click to another screen or a
 * dialog and, while the stored isLogin flag is true, fetches real-name status, driving-licence
 * status and ride totals from the server. Login state and server results are kept in SharedPreUtil
 * under string keys such as isLogin, userId, carState, realNameStatus and sumDistance, and the
 * click handlers read them back later. The real-name status from queryRealName is stored as the
 * tag of nameCertification, and the certification_state click switches on that tag, so that row
 * only acts once the query has succeeded. onActivityResult refreshes or resets the screen when the
 * login or settings screen returns.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.RideSummaryBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.RealNameUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.WalletUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * 我的 activity
 */

public class MeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.my_order)
    LinearLayout myOrder;
    @BindView(R.id.my_purse)
    LinearLayout myPurse;
    @BindView(R.id.service_center)
    LinearLayout serviceCenter;
    @BindView(R.id.message_box)
    LinearLayout messageBox;
    @BindView(R.id.settings)
    LinearLayout settings;
    @BindView(R.id.head_image_me)
    CircleImageView headImage;
    @BindView(R.id.name_certification)
    TextView nameCertification;
    @BindView(R.id.call_phone)
    LinearLayout callPhone;
    @BindView(R.id.my_bank_card)
    LinearLayout myBankCard;
    @BindView(R.id.service_people)
    LinearLayout servicePeople;
    @BindView(R.id.login_btn)
    LinearLayout loginBtn;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.my_riding_info)
    LinearLayout myRidingInfo;
    @BindView(R.id.sum_distance)
    TextView sumDistance;
    @BindView(R.id.carbon)
    TextView carbon;
    @BindView(R.id.kcal)
    TextView kcal;
    @BindView(R.id.add_contacts)
    LinearLayout addContacts;
    @BindView(R.id.driving_licence_certification)
    TextView drivingLicenceCertification;
    @BindView(R.id.certification_state)
    LinearLayout certificationState;
    @BindView(R.id.iv_driving_licence)
    ImageView ivDrivingLicence;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult:
     * LOGIN_REQUEST is 0 and SETTING_REQUEST is 1.
     */
    private final static int LOGIN_REQUEST = 0;
    private final static int SETTING_REQUEST = 1;
    /**
     * Result codes compared in onActivityResult; both equal 1, so there the request code is what
     * picks the branch.
     */
    private final static int SIGN_IN = 1;
    private final static int SIGN_OFF = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    public void initView() {
        // Fills the @BindView fields; every other method here dereferences them, so they stay null
        // until this runs.
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
        // This activity is the single click listener for thirteen rows, and onClick tells them
        // apart by view id.
        backBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myPurse.setOnClickListener(this);
        serviceCenter.setOnClickListener(this);
        messageBox.setOnClickListener(this);
        settings.setOnClickListener(this);
        callPhone.setOnClickListener(this);
        myBankCard.setOnClickListener(this);
        servicePeople.setOnClickListener(this);
        myRidingInfo.setOnClickListener(this);
        addContacts.setOnClickListener(this);
        certificationState.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 已登录时加载用户信息
        if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
            // queryRealName(false) also starts the driving-licence query and, if the wallet is
            // initialised, a balance fetch; the false argument is passed on to
            // RealNameUtils.handleRealNameStatus.
            queryRealName(false);
            userName.setText(SharedPreUtil.getStringValue(mActivity, "userName", ""));
            // The riding summary and certification rows are shown only here and after a successful
            // login; onActivityResult hides them again on sign-off.
            myRidingInfo.setVisibility(View.VISIBLE);
            certificationState.setVisibility(View.VISIBLE);
            getRideSummary();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by the clicked view id; an id without a case matches nothing and the
        // click is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.my_order:
                // Rows that need an account check the stored isLogin flag and call
                // DialogUtils.showLoginDialog when it is false.
                if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    startActivity(MyOrderActivity.class);
                } else {
                    DialogUtils.showLoginDialog(mActivity);
                }
                break;

            case R.id.my_purse:
                // Two guards run before any network call: when not logged in the login dialog is
                // shown, and when RealNameUtils.isRealNameChecked returns false the click ends
                // with nothing more done here.
                if (!SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    DialogUtils.showLoginDialog(mActivity);
                    return;
                } else if (!RealNameUtils.isRealNameChecked(mActivity)) {
                    return;
                }
                // The dialog cannot be cancelled, so it blocks further taps until one of the
                // callbacks below dismisses it.
                ProgressDialog dialog = new ProgressDialog(this.mActivity);
                dialog.setMessage("正在检查登录状态");
                dialog.setCancelable(false);
                dialog.show();
                // Asks the server to confirm that the stored userId and userCode are still a valid
                // login before the wallet opens; the request is tagged with the activity so OkGo
                // can cancel it by that tag.
                OkGo.<JSONObject>post("http://app.transit.example:8888/api/checkUserLogin")
                        .tag(mActivity)
                        .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                        .params("code", SharedPreUtil.getStringValue(mActivity, "userCode", ""))
                        .execute(new JSONObjectCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                // Only a successful check opens the wallet, through
                                // WalletUtils.openCEPApp.
                                WalletUtils.openCEPApp(mActivity, false);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Response<JSONObject> response) {
                                super.onError(response);
                                // An UnknownHostException means the host could not be resolved, so
                                // only a network toast is shown; otherwise the exception message
                                // is compared with the code A0009, and only that code signs the
                                // user out through LoginUtils.signOut.
                                if (response.getException() instanceof UnknownHostException) {
                                    showToast("网络异常，检查登录状态失败");
                                } else {
                                    if (response.getException().getMessage().equals("A0009")) {
                                        LoginUtils.signOut(mActivity);
                                    }
                                }
                                // Dismissed after either error branch so the dialog does not stay
                                // up after a failure.
                                dialog.dismiss();
                            }
                        });

                break;

            case R.id.service_center:
                if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    startActivity(FeedbackActivity.class);
                } else {
                    DialogUtils.showLoginDialog(mActivity);
                }
                break;


            case R.id.settings:
                // Started for a result so onActivityResult can reset the screen when settings
                // returns SIGN_OFF.
                startActivityForResult(SettingActivity.class, SETTING_REQUEST);
                break;

            case R.id.login_btn:
                // A tap while already logged in does nothing.
                if (!SharedPreUtil.getBooleanValue(mActivity, "isLogin", false))
                    startActivityForResult(LoginActivity.class, LOGIN_REQUEST);
                break;

            case R.id.certification_state:
                if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    // The tag holds the userStatus string that queryRealName stored; while it is
                    // null or empty the tap does nothing.
                    if (!TextUtils.isEmpty((String) nameCertification.getTag())) {
                        // A status string that matches none of the cases is ignored.
                        switch ((String) nameCertification.getTag()) {
                            case "NotRealName"://未认证
                                startActivity(RealNameStep1Activity.class);
                                break;
                            case "WaitRealName"://待审核
                            case "RealNameFail"://审核不通过
                                startActivity(RealNameStep2Activity.class);
                                break;
                            case "InRealName"://审核中
                                showToast("正在审核中,请耐心等待");
                                break;
                            case "RealName"://已认证
                                checkDrivingLicenceState();
                                break;
                        }
                    }
                } else {
                    // Unlike the other rows, a logged-out tap here opens the login screen directly
                    // and for a result, so a successful login refreshes this screen.
                    startActivityForResult(LoginActivity.class, LOGIN_REQUEST);
                }
                break;
            case R.id.add_contacts:
                // The login check is left to LoginUtils.checkLoginState, and AddContactsActivity
                // starts only from its onSuccess callback.
                LoginUtils.checkLoginState(mActivity, new LoginUtils.CheckedLoginCallback() {
                    @Override
                    public void onSuccess() {
                        startActivity(AddContactsActivity.class);
                    }
                });
                break;

            case R.id.my_bank_card://我的银行卡
                if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    startActivity(MyBankCardActivity.class);
                } else {
                    DialogUtils.showLoginDialog(mActivity);
                }
                break;

            case R.id.service_people://志愿服务
                showToast("敬请期待");
                break;
            case R.id.my_riding_info://骑行历史
                // No login check here; the row is only made visible while logged in.
                startActivity(RideRankActivity.class);
                break;

            case R.id.message_box://消息通知
                if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    startActivity(MessageBoxActivity.class);
                } else {
                    DialogUtils.showLoginDialog(mActivity);
                }
                break;

            case R.id.call_phone: // 客服 拨打电话
                // ACTION_DIAL only opens the dialer with the number from R.string.service_phone
                // filled in, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.service_phone)));
                startActivity(intent);
                break;
        }
    }

    /**
     * Acts on the driving-licence status that queryDrivingLicence cached under carState, with
     * NeverAuth as the default when nothing was stored; of the four cases, only NotAuth starts
     * anything.
     */
    private void checkDrivingLicenceState() {
        String status = SharedPreUtil.getStringValue(mActivity, "carState", "NeverAuth");
        switch (status) {
            case "NeverAuth":
                // 从未认证过
                break;

            case "InAuth":
                // 审核中

                break;

            case "AuthSuccess":
                // 认证成功
                break;

            case "NotAuth":
                // 认证失败，跳转重新上传页面并带上失败原因
                Intent intent = new Intent(mActivity, UploadDrivingLicenceActivity.class);
                // The reason is read from the authFailSeason key, spelled exactly as
                // queryDrivingLicence wrote it, and is an empty string if nothing was stored.
                intent.putExtra("failReason", SharedPreUtil.getStringValue(mActivity, "authFailSeason", ""));
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the licence auth status for the stored userId, shows it in
     * drivingLicenceCertification and caches it under carState and authFailSeason for
     * checkDrivingLicenceState.
     */
    private void queryDrivingLicence() {
        OkGo.<JSONObject>post("http://app.transit.example:8888/api/querySharedCarAuth")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // optString gives an empty string for a missing authStatus; that matches
                        // no case and leaves the label unchanged, but the empty value is still
                        // written to carState below.
                        switch (response.body().optString("authStatus")) {
                            case "NotAuth":
                                drivingLicenceCertification.setText("认证失败");
                                break;

                            case "InAuth":
                                drivingLicenceCertification.setText("认证中");

                                break;

                            case "AuthSuccess":
                                drivingLicenceCertification.setText("已认证");

                                break;
                        }
                        SharedPreUtil.putStringValue(mActivity, "carState", response.body().optString("authStatus"));
                        SharedPreUtil.putStringValue(mActivity, "authFailSeason", response.body().optString("authFailSeason"));
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // An error with message A0023 resets carState to NeverAuth and hides the
                        // licence icon and label; any other error stores NotAuth, so a later tap
                        // on the certification row, once the real-name status is RealName, opens
                        // the re-upload screen.
                        if (response.getException().getMessage().equals("A0023")) {
                            SharedPreUtil.putStringValue(mActivity, "carState", "NeverAuth");
                            ivDrivingLicence.setVisibility(View.GONE);
                            drivingLicenceCertification.setVisibility(View.GONE);
                        } else {
                            SharedPreUtil.putStringValue(mActivity, "carState", "NotAuth");
                        }

                        // Runs on both error branches, including the A0023 one where the label has
                        // just been hidden.
                        drivingLicenceCertification.setText("未认证");
                    }
                });
    }

    /**
     * Starts three independent requests: the driving-licence query, the real-name query and, if
     * isWalletInit is stored as true, a balance fetch; each is asynchronous, so their callbacks
     * can arrive in any order.
     */
    private void queryRealName(final boolean ischeckedShowToast) {
        queryDrivingLicence();//查询行驶证

        OkGo.<JSONObject>post("http://app.transit.example:8888/api/queryRealNameResult")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        String userStatus = response.body().optString("userStatus");
                        SharedPreUtil.putStringValue(mActivity, "realNameStatus", userStatus);
                        // getIdentifier looks up a string resource named exactly like the status;
                        // for example RealName shows the text of R.string.RealName.
                        nameCertification.setText(getResources().getIdentifier(userStatus, "string", getPackageName()));
                        // The raw status is kept as the tag that the certification_state click
                        // handler switches on.
                        nameCertification.setTag(userStatus);
                        // The whole response body and the flag given to this method are handed on
                        // to RealNameUtils.handleRealNameStatus.
                        RealNameUtils.handleRealNameStatus(mActivity, userStatus, response.body(), ischeckedShowToast);

                    }
                });

        if (SharedPreUtil.getBooleanValue(mActivity, "isWalletInit", false)) {
            WalletUtils.getBalance(mActivity);
        }


    }

    /**
     * Loads the distance, carbon and kcal totals and copies them into SharedPreUtil so that a
     * later failed load can show the last values.
     */
    private void getRideSummary() {
        OkGo.<RideSummaryBean>get("http://app.transit.example:8082/api/order/summary.ashx")
                .tag(mActivity)
                .execute(new JsonCallback<RideSummaryBean>(RideSummaryBean.class) {
                    @Override
                    public void onSuccess(Response<RideSummaryBean> response) {
                        RideSummaryBean bean = response.body();
                        sumDistance.setText(String.valueOf(bean.sumScore.distance));
                        carbon.setText(String.valueOf(bean.sumScore.carbon));
                        kcal.setText(String.valueOf(bean.sumScore.kcal));

                        // Stores the displayed text rather than the numbers, so onError can put it
                        // back unchanged.
                        SharedPreUtil.putStringValue(mActivity, "sumDistance", sumDistance.getText().toString());
                        SharedPreUtil.putStringValue(mActivity, "sumCarbon", carbon.getText().toString());
                        SharedPreUtil.putStringValue(mActivity, "sumKcal", kcal.getText().toString());
                    }

                    @Override
                    public void onError(Response<RideSummaryBean> response) {
                        super.onError(response);
                        // On failure the last cached totals are shown, or "0" for any value never
                        // cached.
                        sumDistance.setText(SharedPreUtil.getStringValue(mActivity, "sumDistance", "0"));
                        carbon.setText(SharedPreUtil.getStringValue(mActivity, "sumCarbon", "0"));
                        kcal.setText(SharedPreUtil.getStringValue(mActivity, "sumKcal", "0"));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When settings returns SIGN_OFF the header goes back to the logged-out text and the
        // account-only rows are hidden.
        if (requestCode == SETTING_REQUEST && resultCode == SIGN_OFF) {
            userName.setText("登录/注册");
            nameCertification.setText(getString(R.string.NotRealName));
            myRidingInfo.setVisibility(View.GONE);
            certificationState.setVisibility(View.GONE);
        } else if (requestCode == LOGIN_REQUEST && resultCode == SIGN_IN) {
            queryRealName(true);
            getRideSummary();
            userName.setText(SharedPreUtil.getStringValue(mActivity, "userName", ""));
            myRidingInfo.setVisibility(View.VISIBLE);
            certificationState.setVisibility(View.VISIBLE);
        }
    }


}
