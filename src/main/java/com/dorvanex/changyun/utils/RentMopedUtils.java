/*
 * Runs the account check before renting a moped, following the same path as the bicycle version in
 * this package. Login and real-name checks come first. Then a blocking progress dialog covers a
 * status request, and the reply code picks the next step. The two differ only in the 1002 wording
 * and in passing 1 rather than 0 to WalletUtils.getBalance together with the still-open dialog.
 */
package com.dorvanex.changyun.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.activity.MyOrderActivity;
import com.dorvanex.changyun.network.JSONObjectCallback;

import org.json.JSONObject;

public class RentMopedUtils {
    private static final String TAG = "RentMopedUtils";
    private static final int SCAN_REQUEST = 1;

    public static void checkBeforeRent(AppCompatActivity mActivity) {
        // With no stored isLogin value the user counts as logged out and only the login dialog is
        // shown.
        if (!SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
            DialogUtils.showLoginDialog(mActivity);
        } else if (RealNameUtils.isRealNameChecked(mActivity)) {
            // 实名通过
            final ProgressDialog progressDialog = new ProgressDialog(mActivity);
            // The dialog is shown before the request and cannot be cancelled by the user; it must
            // be dismissed by the callbacks or passed on.
            progressDialog.setMessage("正在检查租车状态");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The request is tagged with the activity so OkGo can cancel it by that tag; its only
            // parameter is Type=AutoRestore.
            OkGo.<JSONObject>get("http://app.rentservice.example:8082/api/biz/checkstatus.ashx")
                    .tag(mActivity)
                    .params("Type", "AutoRestore")
                    .execute(new JSONObjectCallback() {

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            String status = response.body().optString("status");
                            // 1003 is the one code that continues to the balance check, so the
                            // dialog is kept open for it and closed for every other code.
                            if (!status.equals("1003")) {
                                progressDialog.dismiss();
                            }
                            // A missing status field becomes an empty string and, like any
                            // unlisted code, shows the account-error dialog.
                            switch (status) {
                                case "1001":
                                    DialogUtils.showDepositDialog(mActivity);
                                    break;
                                case "1002":
                                    DialogUtils.showDialog(mActivity, "您的公共助力车租用服务开通中，请联系客服人员：0000-0000000");
                                    break;
                                case "1003":
                                    // The still-visible progress dialog is handed over together
                                    // with 1, so the dialog is not closed here.
                                    WalletUtils.getBalance(mActivity, progressDialog, 1);
                                    break;
                                case "1004":
                                    DialogUtils.showDialog(mActivity, "您当前有车未还，若确认已还车，请前往客服中心反馈或拨打电话0000-0000000");
                                    break;
                                case "1005":
                                    // The view button opens the order list; the cancel listener
                                    // does nothing.
                                    DialogUtils.showDialog(mActivity, "提示", "您当前有订单未支付，请前往【个人中心-我的订单】点击未支付订单完成支付", "查看", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mActivity.startActivity(new Intent(mActivity, MyOrderActivity.class));
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    break;
                                case "1006":
                                    DialogUtils.showDepositCancelDialog(mActivity);
                                    break;
                                default:
                                    DialogUtils.showDialog(mActivity, "账户状态异常");
                                    break;
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            // The base class handles the error first, then the dialog is closed
                            // whatever the cause.
                            super.onError(response);
                            progressDialog.dismiss();
                            // Network exceptions get a retry toast. An exception whose message is
                            // exactly the login-error text signs the user out; anything else gets
                            // a generic failure toast.
                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                ToastUtils.showShort("服务器或网络异常,请稍后重试");
                            } else if ("登陆异常，请重新登陆".equals(response.getException().getMessage())) {
                                LoginUtils.signOut(mActivity);
                            } else {
                                ToastUtils.showShort("检查租车状态失败,请稍后重试");
                            }
                        }
                    });
        }
    }
}
