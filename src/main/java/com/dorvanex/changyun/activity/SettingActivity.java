/*
 * Runs the settings screen: it shows the app version and a new-version dot, and routes row taps to
 * web pages, the update check, phone change or sign-out. Login and new-version state come from
 * shared-preference flags. Result code 1 tells the calling screen that the user was signed out. It
 * is set here on sign-out, and also passed on when ChangePhoneActivity returns 1.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.UpdateUtil;
import com.dorvanex.changyun.view.MyToolbar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar_ms)
    MyToolbar mMyToolbar;
    @BindView(R.id.user_protocol_ms)
    RelativeLayout userProtocol;
    @BindView(R.id.recharge_protocol_ms)
    RelativeLayout rechargeProtocol;
    @BindView(R.id.bicycle_protocol_ms)
    RelativeLayout bicycleProtocol;
    @BindView(R.id.passenger_car_protocol_ms)
    RelativeLayout passengerCarProtocol;
    @BindView(R.id.update_version_ms)
    RelativeLayout updateVersion;
    @BindView(R.id.exit_login_ms)
    TextView exitLogin;
    @BindView(R.id.version_name)
    TextView versionName;
    @BindView(R.id.red_point)
    ImageView redPoint;
    @BindView(R.id.change_phone)
    RelativeLayout changePhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        mMyToolbar.setTitle("设置");

        // The sign-out button is made visible only when the isLogin flag is true; nothing here
        // hides it.
        if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false))
            exitLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        userProtocol.setOnClickListener(this);
        rechargeProtocol.setOnClickListener(this);
        bicycleProtocol.setOnClickListener(this);
        passengerCarProtocol.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        changePhone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // Reads the version name from the package manager; if the package isn't found, the
            // trace is printed and the label stays unchanged.
            versionName.setText("当前版本:" + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The red dot is shown only when the hasNewVersion preference is true.
        if (SharedPreUtil.getBooleanValue(mActivity, "hasNewVersion", false))
            redPoint.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Shared by the three rows that open WebViewActivity with a page address in the "url"
        // extra.
        Intent intent;
        switch (v.getId()) {
            case R.id.exit_login_ms:
                //退出登录
                LoginUtils.signOut(mActivity, false);
                setResult(1);
                finish();
                break;
            case R.id.change_phone:
                // Request code 1; onActivityResult checks the returned result code to decide
                // whether to pass on a sign-out.
                startActivityForResult(ChangePhoneActivity.class, 1);
                break;
            case R.id.user_protocol_ms:
                //用户协议
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "http://app.transit.example:8888/static/wechat/html/userAgreement.html");
                startActivity(intent);
                break;
            case R.id.recharge_protocol_ms:
                //钱包充值
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "http://app.transit.example:8888/static/wechat/html/walletIntroduction.html");
                startActivity(intent);
                break;
            case R.id.bicycle_protocol_ms:
                //智能助力车
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "http://app.transit.example:8888/static/wechat/html/bicycleInstruction.html");
                startActivity(intent);
                break;
            // This row has a click listener but the tap does nothing.
            case R.id.passenger_car_protocol_ms:
                //乘车规则
                break;
            case R.id.update_version_ms:
                //更新版本
                UpdateUtil.checkUpdate(mActivity);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from request code 1003 runs the update check again; a changed phone number
        // (result 1: signed out) is handed on like a sign-out; every other result goes to the superclass.
        if (requestCode == UpdateUtil.GET_INSTALL_PERMISSION_REQUEST_CODE)
            UpdateUtil.checkUpdate(mActivity);
        else if (resultCode == 1) {
            setResult(1);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
