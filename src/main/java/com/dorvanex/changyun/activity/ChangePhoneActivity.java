/*
 * Lets a logged-in user replace their phone number in two steps: first request a six-digit code
 * for the new number, then submit the old number, the new number and that code. initData takes the
 * old number from saved preferences, or shows a toast and closes when the user is not logged in.
 * onClick copies the trimmed field text into fields before calling sendCode or setChangePhone.
 * Each of these validates locally, disables its button and shows a non-cancelable dialog while the
 * request runs, and re-enables the button on error. A successful change signs the user out, sets
 * result 1 and finishes.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.RegexUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.ChangePhoneBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;
import com.dorvanex.changyun.view.MyToolbar;

import org.json.JSONObject;

/**
 * 修改手机号码
 */

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar_ms)
    MyToolbar mMyToolbar;
    @BindView(R.id.new_phone_number)
    EditText newPhoneNumber;
    @BindView(R.id.identity_code)
    EditText identityCode;

    @BindView(R.id.get_identity_code)
    TextView getIdentityCode;
    @BindView(R.id.change_phone)
    TextView changePhone;

    /**
     * 新手机号码
     */
    private String newPhoneNumberStr;
    /**
     * 原手机号码
     */
    private String oldPhoneNumberStr;
    /**
     * 验证码
     */
    private String identityCodeStr;
    /**
     * 是否已获取验证码
     */
    private boolean isGetCode = false;
    /**
     * Counts down 60 seconds in one-second ticks; integer division shows 59999 ms as "59秒".
     * onFinish makes the button clickable again with a retry label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getIdentityCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
            getIdentityCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            getIdentityCode.setText("重新获取");
            getIdentityCode.setClickable(true);
        }
    };

    @Override
    public void initView() {
        ButterKnife.bind(this);
        mMyToolbar.setTitle("更换手机号");

    }

    @Override
    public void initListener() {
        super.initListener();
        getIdentityCode.setOnClickListener(this);
        changePhone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A false or missing "isLogin" flag means no old number is available, so the screen closes
        // instead of continuing.
        if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
            oldPhoneNumberStr = SharedPreUtil.getStringValue(mActivity, "userName", "");
        } else {
            showToast("请先登录");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_identity_code:
                //发送验证码接口
                newPhoneNumberStr = newPhoneNumber.getText().toString().trim();
                sendCode();
                break;

            case R.id.change_phone:
                newPhoneNumberStr = newPhoneNumber.getText().toString().trim();
                identityCodeStr = identityCode.getText().toString().trim();
                setChangePhone();
                break;
            default:
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendCode() {
        if (TextUtils.isEmpty(newPhoneNumberStr)) {
            showToast("新手机号不能为空");
        } else if (RegexUtils.isMobileSimple(newPhoneNumberStr)) {
            // The button is disabled before the request so repeat taps cannot send twice; after a
            // success it stays disabled until the countdown ends.
            getIdentityCode.setClickable(false);
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setMessage("正在发送验证码");
            dialog.setCancelable(false);
            dialog.show();
            OkGo.<JSONObject>post("http://app.example:8888/api/sendChangeCode")
                    .tag(mActivity)
                    .params("phone", newPhoneNumberStr)
                    .params("sendType", "Login")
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
                            // Network failures get a fixed toast, and any other failure shows the
                            // message of the exception's cause.
                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                showToast("网络异常，发送验证码失败");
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

    /**
     * 更换手机号
     */
    private void setChangePhone() {
        // Both the number and the code must be present before the format checks run.
        if (TextUtils.isEmpty(newPhoneNumberStr) || TextUtils.isEmpty(identityCodeStr)) {
            showToast("手机或验证码不能为空");
        } else if (!RegexUtils.isMobileSimple(newPhoneNumberStr) || !isCertificationCode(identityCodeStr)) {
            showToast("手机或验证码格式错误");
        } else {
            changePhone.setClickable(false);
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setMessage("正在更新手机号码");
            dialog.setCancelable(false);
            dialog.show();
            OkGo.<ChangePhoneBean>post("http://app.example:8888/api/changePhone")
                    .tag(mActivity)
                    .params("oldPhone", oldPhoneNumberStr)
                    .params("newPhone", newPhoneNumberStr)
                    .params("sendType", "Login")
                    .params("code", identityCodeStr)
                    .execute(new JsonCallback<ChangePhoneBean>(ChangePhoneBean.class) {
                        @Override
                        public void onSuccess(Response<ChangePhoneBean> response) {
                            ChangePhoneBean bean = response.body();
                            showToast("修改手机号码成功");
                            dialog.dismiss();
                            // After a change the user is signed out, and result code 1 lets the
                            // calling screen know the number changed.
                            LoginUtils.signOut(mActivity, false);
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void onError(Response<ChangePhoneBean> response) {
                            super.onError(response);
                            changePhone.setClickable(true);
                            dialog.dismiss();
                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                showToast("网络异常，发送验证码失败");
                            } else {
                                ToastUtils.showLong(response.getException().getCause().getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 验证码格式是否正确（6位数字）
     */
    public static boolean isCertificationCode(String code) {
        // Null or empty input returns false without reaching the regex.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // matches tests the whole string, so "123456" passes while "12345", "1234567" and "12a456"
        // fail.
        return code.matches("\\d{6}");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }
}
