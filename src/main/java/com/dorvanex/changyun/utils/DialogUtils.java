/*
 * Builds and shows AlertDialogs that share one look: a centred 18sp black custom title with
 * vertical padding, a message, and up to two buttons. Each method finds the message view only
 * after show() and then sets its gravity. Deposit, balance, payment and virtual-card prompts send
 * their positive button to WalletUtils.openCEPApp. The login prompt starts LoginActivity for a
 * result. The generic showDialog overloads take the title, message and button texts from the
 * caller, and they leave out any button whose text is null or empty.
 */
package com.dorvanex.changyun.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.LoginActivity;

/**
 * 服务提示Dialog
 */

public class DialogUtils {

    /**
     * Request code passed to startActivityForResult, so the calling activity receives the login
     * result in onActivityResult with requestCode 0.
     */
    private static final int LOGIN_REQUEST = 0;

    /**
     * 显示未登录Dialog
     *
     * @param context Context
     */
    public static void showLoginDialog(Context context) {
        // Every fixed-text dialog in this class repeats this title setup: a plain TextView
        // replaces the default title so that its colour, size, padding and centring can be set
        // directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Padding is applied only to the top and bottom, both taken from the padding_height
        // dimension resource, so the title keeps no horizontal inset beyond its centring.
        title.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                context.getResources().getDimensionPixelSize(R.dimen.padding_height));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setMessage("您还未登录,请先登录");
        builder.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The context is cast when the button is clicked, so this dialog must be shown
                // from an AppCompatActivity or the click throws ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) context;
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
            }
        });
        // An empty listener still gives a visible button; clicking it only dismisses the dialog,
        // as AlertDialog buttons do by default.
        builder.setNegativeButton("稍后登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The message TextView exists only after show() inflates the dialog. Calling findViewById
        // before this line would return null and the gravity call would fail.
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        // The login, deposit, balance and payment prompts centre their message; the network and
        // generic dialogs align it to the start.
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * 网络异常提示Dialog
     *
     * @param context Context
     */
    public static void showNetworkDialog(Context context) {
        // Informational dialog with a single confirm button that does nothing beyond dismissing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(context, R.color.black));
        title.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                context.getResources().getDimensionPixelSize(R.dimen.padding_height));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setMessage("网络异常,请检查数据或WiFi是否开启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        // Start alignment here suits a message that may wrap over several lines.
        textView.setGravity(Gravity.START);
    }

    /**
     * 押金提示Dialog(包括：交押金，充值/申请押金)
     *
     * @param mActivity Context
     */
    public static void showDepositDialog(final Context mActivity) {
        // Prompts for a deposit before a rental. The positive button opens the wallet app, and the
        // negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        title.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setMessage("您还未交押金，无法租车");
        builder.setPositiveButton("充值押金", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every wallet-related button in this class calls openCEPApp with the same false
                // flag, so they all open the wallet the same way.
                WalletUtils.openCEPApp(mActivity, false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * 自行车验证失败Dialog(已注销)
     *
     * @param mActivity Context
     */
    public static void showDepositCancelDialog(final Context mActivity) {
        // Same layout and buttons as showDepositDialog; only the message differs. It is used for
        // the case where the bike service was cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        title.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setMessage("您已注销自行车业务，请充值押金重新开通");
        builder.setPositiveButton("充值押金", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WalletUtils.openCEPApp(mActivity, false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * 显示未开通虚拟卡Dialog
     *
     * @param mActivity Context
     */
    public static void showOpenCepDialog(final Context mActivity) {
        // Delegates to the seven-argument showDialog, so this message is start-aligned, unlike the
        // deposit and balance dialogs, which centre theirs.
        showDialog(mActivity, "提示", "当前帐户尚未开通虚拟卡，届时将无法正常使用自行车，公交车等服务", "开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WalletUtils.openCEPApp(mActivity, false);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * 重开虚拟卡Dialog
     *
     * @param mActivity Context
     */
    public static void showReOpenCepDialog(final Context mActivity) {
        // Same delegation as showOpenCepDialog, with different message and button text; the
        // positive button also opens the wallet app.
        showDialog(mActivity, "提示", "当前帐户检测到已更换手机，需要打开钱包插件同步信息",
                "打开钱包", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WalletUtils.openCEPApp(mActivity, false);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * 显示余额不足Dialog
     *
     * @param mActivity Context
     */
    public static void showBalanceDialog(final Context mActivity) {
        // Insufficient-balance prompt before a rental; it is structurally identical to
        // showDepositDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        title.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setMessage("您当前余额不足，无法租车");
        builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WalletUtils.openCEPApp(mActivity, false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * 支付失败Dialog
     *
     * @param mActivity Context
     */
    public static void showChargeDialog(final Context mActivity) {
        // Shown after a failed payment; it has the same wallet button and centred message as
        // showBalanceDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        title.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setMessage("支付失败，当前余额不足");
        builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WalletUtils.openCEPApp(mActivity, false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * 显示自定义Dialog
     *
     * @param context Context
     * @param msg     msg
     */
    public static void showDialog(Context context, String msg) {
        // Supplies the same default title text that the fixed dialogs use, then falls through to
        // the three-argument version.
        showDialog(context, "提示", msg);
    }

    /**
     * 显示自定义Dialog
     *
     * @param context Context
     * @param title   title
     * @param msg     msg
     */
    public static void showDialog(Context context, String title, String msg) {
        // Caller-supplied title and message with a single confirm button that only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
        titleTextView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                context.getResources().getDimensionPixelSize(R.dimen.padding_height));
        titleTextView.setTextSize(18);
        titleTextView.setGravity(Gravity.CENTER);
        builder.setCustomTitle(titleTextView);
        builder.setMessage(msg);
        // The listener is a no-op, so this dialog gives the caller no hook for when the user
        // confirms.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.START);
    }

    /**
     * 显示自定义Dialog
     * positiveText为空，确定按钮消失
     *
     * @param context          Context
     * @param title            title
     * @param msg              msg
     * @param positiveText     positiveText
     * @param positiveListener positiveListener
     */
    public static void showDialog(Context context, String title, String msg, String positiveText,
                                  DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
        titleTextView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                context.getResources().getDimensionPixelSize(R.dimen.padding_height));
        titleTextView.setTextSize(18);
        titleTextView.setGravity(Gravity.CENTER);
        builder.setCustomTitle(titleTextView);
        builder.setMessage(msg);
        // TextUtils.isEmpty is true for both null and "", so either value leaves out the positive
        // button. With no button the dialog can be closed only by back or an outside touch, since
        // the builder stays cancelable by default.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // The message view is looked up after show() for the same reason as in showLoginDialog.
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.START);
    }

    /**
     * 显示自定义Dialog
     * positiveText为空，确定按钮消失
     * negativeText为空，取消按钮消失
     *
     * @param context          Context
     * @param title            title
     * @param msg              msg
     * @param positiveText     positiveText
     * @param positiveListener positiveListener
     * @param negativeText     negativeText
     * @param negativeListener negativeListener
     */
    public static void showDialog(Context context, String title, String msg, String positiveText,
                                  DialogInterface.OnClickListener positiveListener, String negativeText,
                                  DialogInterface.OnClickListener negativeListener) {
        // Most general overload; showOpenCepDialog and showReOpenCepDialog route through it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
        titleTextView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0,
                context.getResources().getDimensionPixelSize(R.dimen.padding_height));
        titleTextView.setTextSize(18);
        titleTextView.setGravity(Gravity.CENTER);
        builder.setCustomTitle(titleTextView);
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // Each button is checked on its own, so passing empty text for both yields a dialog with
        // no buttons at all.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        // All generic overloads align the message to the start, whatever their button set.
        textView.setGravity(Gravity.START);
    }
}
