/*
 * Turns the real-name verification status from the server into local state and UI, then answers
 * later questions from that stored state. handleRealNameStatus records the freeze flag and the
 * user's name and ID number in shared preferences, and shows toasts or opens the verification
 * screens. isRealNameChecked and isRealName read the stored status and freeze flag to gate
 * actions. checkCarState passes the stored vehicle-verification state to a callback.
 */
package com.dorvanex.changyun.utils;

import android.content.Context;
import android.content.Intent;

import com.dorvanex.changyun.activity.RealNameStep1Activity;
import com.dorvanex.changyun.activity.RealNameStep2Activity;

import org.json.JSONObject;

public class RealNameUtils {

    public static void handleRealNameStatus(Context context, String realNameStatus, JSONObject data) {
        // Same as the four-argument form, with the in-review toast turned off.
        handleRealNameStatus(context, realNameStatus, data, false);
    }

    /**
     * 处理实名认证状态
     */
    public static void handleRealNameStatus(Context context, String realNameStatus, JSONObject data, boolean showInReviewTip) {
        // 账户冻结
        String freeze = data.optString("freeze");
        // Written before the switch, so it is updated for every status, including unknown ones.
        // optString gives an empty string for a missing key, so a missing freeze field counts as
        // not frozen.
        SharedPreUtil.putBooleanValue(context, "isFreeze", freeze.equals("1"));
        // A status that matches no case falls to default and changes nothing beyond the freeze
        // flag written above.
        switch (realNameStatus) {
            case "NotRealName":
                // 未实名认证
                ToastUtils.showShort("您尚未提交实名认证");
                // isFirst defaults to true and is cleared here, so the first-step screen opens on
                // its own only the first time this status is seen; later calls just show the
                // toast.
                if (SharedPreUtil.getBooleanValue(context, "isFirst", true)) {
                    // 首次使用
                    SharedPreUtil.putBooleanValue(context, "isFirst", false);
                    context.startActivity(new Intent(context, RealNameStep1Activity.class));
                }
                break;
            case "InRealName":
                // 实名在审
                SharedPreUtil.putStringValue(context, "userIdName", data.optString("name"));
                SharedPreUtil.putStringValue(context, "userIdNumber", data.optString("IDNumber"));
                // 是否弹出在审 Toast 提示
                if (showInReviewTip) {
                    ToastUtils.showShort("您已成功提交实名认证，请耐心等待审核");
                }
                break;
            case "RealNameFail":
                // 实名失败
                SharedPreUtil.putStringValue(context, "userIdName", data.optString("name"));
                SharedPreUtil.putStringValue(context, "userIdNumber", data.optString("IDNumber"));
                // 提醒用户弹框提示
                Intent realNameStep2Intent = new Intent(context, RealNameStep2Activity.class);
                // showFailDialog and the reason, tip and deadline extras let the second-step
                // screen explain the failure; showFreezeDialog repeats the freeze flag computed
                // above.
                realNameStep2Intent.putExtra("showFailDialog", true);
                realNameStep2Intent.putExtra("failReason", data.optString("auditFailReason"));
                realNameStep2Intent.putExtra("tipMsg", data.optString("tipMsg"));
                realNameStep2Intent.putExtra("realNameEndTime", data.optString("realNameEndTime"));
                realNameStep2Intent.putExtra("showFreezeDialog", freeze.equals("1"));
                context.startActivity(realNameStep2Intent);
                break;
            case "WaitRealName":
                // 未完善实名资料
                ToastUtils.showShort("实名资料待完善,请于" + data.optString("realNameEndTime") + "之前提交资料");
                SharedPreUtil.putStringValue(context, "userIdName", data.optString("name"));
                SharedPreUtil.putStringValue(context, "userIdNumber", data.optString("IDNumber"));
                break;
            case "RealName":
                // 已实名认证
                SharedPreUtil.putStringValue(context, "userIdName", data.optString("name"));
                SharedPreUtil.putStringValue(context, "userIdNumber", data.optString("IDNumber"));
                break;
            default:
                break;
        }
    }

    /**
     * 检查实名认证是否可用
     */
    public static boolean isRealNameChecked(Context context) {
        boolean isChecked = false;
        // A missing status reads as an empty string, which matches no named branch below, so it is
        // allowed unless the account is frozen.
        String realNameStatus = SharedPreUtil.getStringValue(context, "realNameStatus", "");
        boolean freeze = SharedPreUtil.getBooleanValue(context, "isFreeze", false);
        // The branch order sets precedence. NotRealName is refused even when frozen, a frozen
        // WaitRealName gets its own message, and any other frozen status gets the generic one. All
        // remaining cases return true; for example, InRealName with freeze false returns true.
        if (realNameStatus.equals("NotRealName")) {
            // 未实名
            ToastUtils.showShort("您还未提交实名认证，请前往个人中心提交");
        } else if (realNameStatus.equals("WaitRealName") && freeze) {
            // 未完善实名资料(实名冻结状态)
            ToastUtils.showShort("由于您未按时完善实名资料，您的账号已被冻结，请及时完善资料并联系客服解除");
        } else if (freeze) {
            // 实名冻结
            ToastUtils.showShort("您的账号当前已被冻结，请联系客服解除");
        } else if (realNameStatus.equals("RealName")) {
            // 已实名
            isChecked = true;
        } else {
            // 其他状态
            isChecked = true;
        }

        return isChecked;
    }

    /**
     * 检查是否实名通过
     */
    public static boolean isRealName(Context context) {
        // Stricter than isRealNameChecked: only the exact RealName status counts, so InRealName or
        // an empty value return false.
        String realNameStatus = SharedPreUtil.getStringValue(context, "realNameStatus", "");
        return realNameStatus.equals("RealName");
    }

    /**
     * 车辆认证状态及对应操作
     */
    public interface CarStateCallback {
        /**
         * Called for both NotAuth and NeverAuth, and also when no car state is stored.
         */
        void onNotAuth();

        void onInAuth();

        void onAuthSuccess();
    }

    public static void checkCarState(Context context, CarStateCallback callback) {
        // NotAuth is the default when nothing is stored, so a fresh install goes to onNotAuth. A
        // stored state that matches none of the cases below calls no callback at all.
        String state = SharedPreUtil.getStringValue(context, "carState", "NotAuth");
        switch (state) {
            case "NotAuth":
            case "NeverAuth":
                // 未认证或永不认证
                callback.onNotAuth();
                break;
            case "InAuth":
                // 认证中
                callback.onInAuth();
                break;
            case "AuthSuccess":
                // 已认证
                callback.onAuthSuccess();
                break;
        }
    }
}
