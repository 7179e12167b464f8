/*
 * Base screen for the app's activities. onCreate sets the layout from getLayoutId and then runs
 * initView, initData and initListener in that order, so data loading and listeners can rely on
 * views that already exist. From onResume until onStop the activity is registered with
 * NetWorkReceiver, so it gets disconnect callbacks. Analytics session calls are paired in onResume
 * and onPause, and pending OkGo requests tagged with this activity are cancelled in onDestroy.
 * Helpers show toasts, start activities by class and show a titled message dialog.
 */
package com.dorvanex.changyun.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.network.NetStateChangeObserver;
import com.dorvanex.changyun.receiver.NetWorkReceiver;

public abstract class BaseActivity extends AppCompatActivity implements NetStateChangeObserver {

    protected AppCompatActivity mActivity;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Set to true once onCreate has finished, reset to false in onDestroy.
     */
    protected boolean isLoaded = false;

    /**
     * Cleared at the end of the first onResume; code that runs before that point sees true, and
     * later resumes see false.
     */
    protected boolean isFirst = true;

    protected boolean isDataLoadSuccess = false;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    public void initListener() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        // The layout must be set before initView so that view lookups in subclasses find their
        // views.
        setContentView(getLayoutId());
        // Assigned before the init hooks run, because startActivity, showDialog and request
        // cancelling all use mActivity.
        mActivity = this;
        initView();
        initData();
        initListener();
        isLoaded = true;
        // Warns once at creation if both WiFi and mobile data are switched off.
        showNetworkErrorToast();
    }

    @Override
    public void onNetDisconnected() {
        showNetworkErrorToast();
    }

    @Override
    public void onNetConnected(NetworkUtils.NetworkType networkType) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onStop, so onNetDisconnected reaches this
        // screen only while it is started.
        NetWorkReceiver.registerObserver(this);
        MobclickAgent.onResume(this);//统计时长
        isFirst = false;
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetWorkReceiver.unregisterObserver(this);
        LogUtils.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoaded = false;
        // Cancels pending OkGo requests tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(mActivity);
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart");
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        // Uses mActivity as the context, so it works only after onCreate has assigned it.
        startActivity(new Intent(mActivity, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(mActivity, cls), requestCode);
    }

    protected void showNetworkErrorToast() {
        // Checks whether the radios are switched on, not whether a connection is actually up; the
        // toast appears only when both are off.
        if (!NetworkUtils.getWifiEnabled() && !NetworkUtils.getMobileDataEnabled()) {
            showToast("网络异常,请检查数据或WiFi是否开启");
        }
    }

    protected void showDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AppCompatTextView tvTitle = new AppCompatTextView(mActivity);
        tvTitle.setText("提示");
        tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        tvTitle.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height),
                0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height));
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        builder.setCustomTitle(tvTitle);
        builder.setCancelable(true);
        builder.setMessage(text);
        // The listener is empty, and the dialog still closes on the press because AlertDialog
        // buttons dismiss by default.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The message view exists only after show, so its gravity is changed afterwards to
        // left-align the text while the custom title stays centred.
        AlertDialog alertDialog = builder.show();
        TextView tv = alertDialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.START);
    }
}
