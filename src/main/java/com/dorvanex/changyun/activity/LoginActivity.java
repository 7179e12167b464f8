/*
 * Logs a user in with a phone number and an SMS code, gated by an image captcha drawn on the
 * device whose text is registered with the server in exchange for a sign token. On start, initView
 * binds the views and calls getCodeVerify, which draws a captcha bitmap, posts its lowercased text
 * and stores the returned sign. A tap on the get-code button compares the typed captcha with the
 * local one and calls sendCode, which posts the phone, captcha text and sign, then starts a
 * 60-second countdown on success. A tap on login validates the inputs and the agreement checkbox
 * and posts the phone and code. On success it saves the session, sets a push alias, adds a Basic
 * Authorization header to all later OkGo requests, returns SIGN_IN and finishes.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.RegexUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.UserBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.RandomCodeUtil;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;

import okhttp3.Credentials;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.phone_number)
    EditText phoneNumeber;
    @BindView(R.id.random_layout)
    LinearLayout randomLayout;
    @BindView(R.id.random_code)
    EditText randomCode;
    @BindView(R.id.get_random_code)
    ImageView getRandomCode;
    @BindView(R.id.identity_code)
    EditText identityCode;
    @BindView(R.id.get_identity_code)
    TextView getIdentityCode;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.service_rules)
    TextView serviceRules;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.checkbox)
    AppCompatCheckBox checkBox;

    /**
     * These three strings are read from the inputs in onClick just before sendCode or login runs,
     * so those methods use the text as it was at the time of the tap.
     */
    private String phoneNumberStr;
    private String randomCodeStr;
    private String identityCodeStr;
    /**
     * Server token for the current captcha, set only when getCodeVerify succeeds; while it is null
     * or empty, the get-code button fetches a new captcha instead of requesting an SMS.
     */
    private String sign;
    private boolean isGetCode = false;

    /**
     * Result code passed to setResult after a successful login, so the calling screen can tell
     * that sign-in completed.
     */
    private static final int SIGN_IN = 1;

    /**
     * Runs 60000 ms in 1000 ms steps. Integer division drops the remainder, so 59500 ms left shows
     * 59. The button stays unclickable until onFinish restores its label and click, and only a
     * successful sendCode starts the timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getIdentityCode.setText((millisUntilFinished / 1000) + "秒");
            getIdentityCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            getIdentityCode.setText("重新获取");
            getIdentityCode.setClickable(true);
        }
    };


    /**
     * 校验手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Returns false for null or empty input; otherwise String.matches must cover the whole
        // string: eleven digits, the first 1, the second one of 3, 4, 5, 7 or 8. For example
        // 13800000000 passes and 12800000000 fails.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("[1][34578]\\d{9}");
    }

    /**
     * 校验验证码
     */
    public static boolean isCertificationCode(String certificationCode) {
        // Accepts exactly six digits and nothing else: 123456 passes, while 12345, 1234567 and
        // 12a456 fail.
        if (TextUtils.isEmpty(certificationCode))
            return false;
        else
            return certificationCode.matches("\\d{6}");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Binding must come first, because getCodeVerify writes the bitmap into the bound
        // getRandomCode view.
        ButterKnife.bind(this);
        // Fetches the first captcha at once, so a sign is usually present before the user first
        // asks for an SMS code.
        getCodeVerify();
    }

    @Override
    public void initListener() {
        // Keeps the base class's listener setup, then routes clicks on five views through onClick
        // below.
        super.initListener();
        login.setOnClickListener(this);
        getIdentityCode.setOnClickListener(this);
        serviceRules.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        getRandomCode.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.get_identity_code:
                phoneNumberStr = phoneNumeber.getText().toString().trim();
                // The captcha is compared without regard to case because both this input and the
                // stored code are lowercased.
                randomCodeStr = randomCode.getText().toString().trim().toLowerCase();
                // With no sign yet, because the earlier sync failed or has not finished, the tap
                // only refreshes the captcha, and the user must tap again to get the SMS.
                if (TextUtils.isEmpty(sign)) {
                    getCodeVerify();
                } else {
                    // Checks against the RandomCodeUtil singleton's current code, the same text
                    // getCodeVerify posted to obtain the sign.
                    if (randomCodeStr.equals(RandomCodeUtil.getInstance().getCode().toLowerCase())) {
                        sendCode();
                    } else {
                        showToast("图片验证码输入错误,请重新输入！");
                    }
                }
                break;
            case R.id.get_random_code:
                getCodeVerify();
                break;
            case R.id.login:
                phoneNumberStr = phoneNumeber.getText().toString().trim();
                identityCodeStr = identityCode.getText().toString().trim();
                login();
                break;
            case R.id.service_rules:
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // Shows the service agreement page in WebViewActivity, which receives the address
                // through the url extra.
                intent.putExtra("url","http://app.transit.example:8888/static/wechat/html/userAgreement.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends nothing if the phone is empty or fails RegexUtils.isMobileSimple. Each case shows its
     * own toast.
     */
    private void sendCode() {
        if (TextUtils.isEmpty(phoneNumberStr)) {
            showToast("手机号不能为空");
        } else {
            if (RegexUtils.isMobileSimple(phoneNumberStr)) {
                // Blocks repeat taps while the request runs. On success the countdown keeps the
                // button disabled, and on error it is enabled again.
                getIdentityCode.setClickable(false);
                final ProgressDialog dialog = new ProgressDialog(mActivity);
                dialog.setMessage("正在发送验证码");
                dialog.setCancelable(false);
                dialog.show();
                String url = "http://app.transit.example:8888/api/sendNewLoginCode";
                // Tagging with the activity groups the request so it can be cancelled by that tag.
                // The server checks the captcha text together with its sign.
                OkGo.<JSONObject>post(url)
                        .tag(mActivity)
                        .params("phone", phoneNumberStr)
                        .params("sendType", "Login")
                        .params("code", randomCodeStr)
                        .params("sign", sign)
                        .execute(new JSONObjectCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                showToast("发送验证码成功");
                                isGetCode = true;
                                countDownTimer.start();
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Response<JSONObject> response) {
                                super.onError(response);
                                // Network failures get a generic toast, an exception message equal
                                // to A0003 is shown as an expired-captcha prompt, and any other
                                // error shows its cause's message.
                                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                    showToast("网络异常，发送验证码失败");
                                } else if (response.getException().getMessage().equals("A0003")) {
                                    showToast("图片验证码失效,请点击刷新");
                                } else {
                                    ToastUtils.showLong(response.getException().getCause().getMessage());
                                }
                                getIdentityCode.setClickable(true);
                                dialog.dismiss();
                            }
                        });
            } else {
                showToast("请填写正确的手机号");
            }
        }

    }

    /**
     * Checks run in order: both fields filled, agreement checkbox ticked, then phone and code
     * format. The first failure shows its own toast and no request is sent.
     */
    private void login() {
        if (!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(identityCodeStr)) {
            if (checkBox.isChecked()){
                if (RegexUtils.isMobileSimple(phoneNumberStr) && isCertificationCode(identityCodeStr)) {
                    // Disabled while the request runs. Only the error path enables it again,
                    // because success finishes the activity.
                    login.setClickable(false);
                    final ProgressDialog dialog = new ProgressDialog(mActivity);
                    dialog.setMessage("正在登录中");
                    dialog.setCancelable(false);
                    dialog.show();
                    String loginUrl = "http://app.transit.example:8888/api/codeLogin";
                    // JsonCallback parses the response body into a UserBean.
                    OkGo.<UserBean>post(loginUrl)
                            .tag(mActivity)
                            .params("phone", phoneNumberStr)
                            .params("code", identityCodeStr)
                            .params("sendType", "Login")
                            .execute(new JsonCallback<UserBean>(UserBean.class) {
                                @Override
                                public void onSuccess(Response<UserBean> response) {
                                    UserBean userBean = response.body();
                                    // Saves the session in shared preferences: user id, the
                                    // returned code, the logged-in flag, the phone as userName,
                                    // and the user type.
                                    SharedPreUtil.putStringValue(mActivity, "userId", userBean.userId);
                                    SharedPreUtil.putStringValue(mActivity, "userCode", userBean.code);
                                    SharedPreUtil.putBooleanValue(mActivity, "isLogin", true);
                                    SharedPreUtil.putStringValue(mActivity, "userName", phoneNumberStr);
                                    SharedPreUtil.putStringValue(mActivity, "userType", userBean.userType);
                                    // Registers the phone number as this device's push alias, with
                                    // sequence 0.
                                    JPushInterface.setAlias(mActivity, 0, phoneNumberStr);
                                    // Credentials.basic builds "Basic " plus the Base64 of
                                    // "userId:code"; for userId u1 and code c that is the Base64
                                    // of "u1:c". As a common header it goes on every later OkGo
                                    // request.
                                    String credentials = Credentials.basic(userBean.userId, userBean.code);
                                    OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", credentials));
                                    showToast("登录成功");
                                    MobclickAgent.onProfileSignIn(userBean.userId);
                                    dialog.dismiss();
                                    // The result is set before finish so the caller receives
                                    // SIGN_IN.
                                    setResult(SIGN_IN);
                                    finish();
                                }

                                @Override
                                public void onError(Response<UserBean> response) {
                                    super.onError(response);
                                    login.setClickable(true);
                                    dialog.dismiss();
                                    if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                        showToast("网络异常，发送验证码失败");
                                    } else {
                                        ToastUtils.showLong(response.getException().getCause().getMessage());
                                    }
                                }
                            });
                } else {
                    showToast("手机或验证码格式错误");
                }
            }else {
                showToast("您未同意漳州达达通服务条款");
            }
        } else {
            showToast("手机或验证码不能为空");
        }
    }

    /**
     * The new bitmap is shown before the request, so the picture changes even if the sync fails;
     * in that case sign is left as it was.
     */
    private void getCodeVerify() {
        getRandomCode.setImageBitmap(RandomCodeUtil.getInstance().createBitmap());
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在同步图片验证码");
        dialog.setCancelable(false);
        dialog.show();
        String url = "http://app.transit.example:8888/api/getCodeVerify";
        OkGo.<JSONObject>post(url)
                .tag(mActivity)
                .params("code", RandomCodeUtil.getInstance().getCode().toLowerCase())
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        dialog.dismiss();
                        JSONObject jsonObject = response.body();
                        // optString returns an empty string when the key is absent, so onClick
                        // will request a fresh captcha instead of sending.
                        sign = jsonObject.optString("sign");
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        dialog.dismiss();
                        if (NetworkErrorUtils.isNetworkError(response.getException())) {
                            showToast("网络异常，同步失败");
                        } else {
                            ToastUtils.showLong(response.getException().getCause().getMessage());
                        }
                    }
                });
    }


}
