/*
 * Manages the locally stored login. signOut clears the saved user fields, marks the user as logged
 * out, removes the push alias and ends the analytics profile. checkLoginState first checks the
 * local isLogin flag, then asks the server to confirm the stored userId and code. Only a
 * successful server reply invokes the callback. An error either asks the user to retry or, for one
 * specific error message, signs the user out.
 */
package com.dorvanex.changyun.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.dorvanex.changyun.network.JSONObjectCallback;

import org.json.JSONObject;

/**
 * 登录工具类
 */

public class LoginUtils {
    public static void signOut(Context context) {
        // Defaults to showing the expiry toast; pass false to clear the session silently.
        signOut(context, true);
    }

    public static void signOut(Context context, boolean showToast) {
        if (showToast) {
            Toast.makeText(context, "您的登录信息已失效，请重新登陆", Toast.LENGTH_SHORT).show();
        }
        // Removes the stored user fields one key at a time. It then sets isFirst back to true
        // together with isLogin false, so the app state matches a fresh install.
        SharedPreUtil.removeValue(context, "userId");
        SharedPreUtil.removeValue(context, "userCode");
        SharedPreUtil.removeValue(context, "userName");
        SharedPreUtil.removeValue(context, "userIdName");
        SharedPreUtil.removeValue(context, "userIdNumber");
        SharedPreUtil.removeValue(context, "userType");
        SharedPreUtil.removeValue(context, "isFreeze");
        SharedPreUtil.putBooleanValue(context, "isLogin", false);
        SharedPreUtil.putBooleanValue(context, "isFirst", true);
        // Deletes the JPush alias using sequence number 0.
        JPushInterface.deleteAlias(context, 0);
        MobclickAgent.onProfileSignOff();
    }

    public interface CheckedLoginCallback {
        void onSuccess();
    }

    public static void checkLoginState(Context mActivity, final CheckedLoginCallback callback) {
        boolean isLogin = SharedPreUtil.getBooleanValue(mActivity, "isLogin", false);
        // When the local flag is false the server is never contacted and the callback is never
        // run; the user sees the login dialog instead.
        if (!isLogin) {
            DialogUtils.showLoginDialog(mActivity);
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在检查登陆状态");
        dialog.show();

        // 获取本地登录信息存储在sharedpreference
        String userCode = SharedPreUtil.getStringValue(mActivity, "userCode", "");
        String userId = SharedPreUtil.getStringValue(mActivity, "userId", "");

        // The request is tagged with the context, which OkGo uses as the key when requests are
        // cancelled by tag.
        OkGo.<JSONObject>post("http://app.transit-service.example:8888/api/checkUserLogin").tag(mActivity)
                .params("userId",userId)
                .params("code", userCode)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The progress dialog is dismissed before the callback runs, so any UI the
                        // callback opens is not covered by the spinner.
                        dialog.dismiss();
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        dialog.dismiss();

                        // Network failures are tested first. Only a non-network error whose
                        // message is exactly A0009 clears the login, and any other error just
                        // shows a retry toast.
                        if (NetworkErrorUtils.isNetworkError(response.getException())) {
                            ToastUtils.showShort("网络异常，检查登录状态失败，请重试");
                        } else if (response.getException().getMessage().equals("A0009")) {
                            LoginUtils.signOut(mActivity);
                        } else {
                            ToastUtils.showShort("检查登录状态失败，请重试");
                        }
                    }
                });
    }
}
