/*
 * Walks the user through a deposit refund as a chain of non-cancelable dialogs: an explanation, a
 * reminder, then a form for name, card number, phone and bank. Each step's forward button opens
 * the next one. initData reads the order id from the launching intent and opens the first dialog.
 * A valid form is copied into the four string fields, saveFreeOrder posts them with the order id,
 * and the reply chooses the success or the failure dialog. Each dialog's exit or final button
 * finishes the activity through openWalletApp.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.RegexUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.network.JSONObjectCallback;

import org.json.JSONObject;

/**
 * @desction: 退还押金
 */
public class ReturnDepositActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Read from the "order_id" extra in initData; it stays null when the intent carries no extras.
     */
    private String orderId;
    /**
     * The four form fields are written by the confirm handler in showMoreThanDialog and read by
     * saveFreeOrder, so they hold values only once the form has passed validation.
     */
    private String name;
    private String card;
    private String phone;
    private String bank;

    @Override
    public int getLayoutId() {
        return R.layout.activity_return_deposit;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        toolbarTitle.setText("退还押金");
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("order_id");
        }

        // The refund flow starts as soon as data is initialised, with no user action needed.
        showExplainDialog(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }

    }

    //流程说明
    public void showExplainDialog(final Context context) {
        // The dialog is non-cancelable, so back presses and outside taps cannot dismiss it. The
        // only ways out are the two buttons: one finishes the activity, the other moves on to the
        // reminder.
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_return_explain, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        Button cancle = (Button) view.findViewById(R.id.cancle);
        Button contin = (Button) view.findViewById(R.id.contin);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finishing means no showing dialog is left attached to an
                // activity that is being finished.
                dialog.dismiss();
                openWalletApp();
            }
        });
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWarmDialog(context);
            }
        });
    }

    //温馨提示
    public void showWarmDialog(final Context context) {
        // Second step, built the same way as the explanation; its forward button opens the
        // bank-card form.
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_return_warm_reminder, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        Button cancle = (Button) view.findViewById(R.id.cancle);
        Button next = (Button) view.findViewById(R.id.next);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openWalletApp();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showMoreThanDialog(context);
            }
        });
    }

    //请输入银行卡信息
    public void showMoreThanDialog(final Context context) {
        // The EditTexts are final so the confirm listener can read them when it is clicked. The
        // dialog stays open on any validation failure, because each failed check shows a toast and
        // returns before dismiss.
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_return_morethan, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        Button cancle = (Button) view.findViewById(R.id.cancle);
        Button confirm = (Button) view.findViewById(R.id.confirm);
        final EditText enterName = (EditText) view.findViewById(R.id.name);
        final EditText enterAccount = (EditText) view.findViewById(R.id.account);
        final EditText enterPhone = (EditText) view.findViewById(R.id.phone);
        final EditText enterBank = (EditText) view.findViewById(R.id.bank);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 取消
                openWalletApp();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交
                name = enterName.getText().toString().trim();
                card = enterAccount.getText().toString().trim();
                phone = enterPhone.getText().toString().trim();
                bank = enterBank.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty name, a card shorter
                // than 16 characters, a phone rejected by RegexUtils.isMobileSimple, then an empty
                // bank. Values are trimmed first, so a name of only spaces counts as empty. The
                // name is only tested for emptiness, and the card only for its minimum length.
                if (TextUtils.isEmpty(name)){
                    showToast("请输入10个汉字以内的真实姓名");
                    return;
                }
                if (card.length()<16){
                    showToast("请输入16-19位的银行卡号");
                    return;
                }
                if (!RegexUtils.isMobileSimple(phone)){
                    showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(bank)){
                    showToast("请输入开户银行名称");
                    return;
                }
                // The form is dismissed before the request is sent, so the result dialog is the
                // next thing shown whether the request succeeds or fails.
                dialog.dismiss();
                saveFreeOrder();
            }
        });
    }

    /**
     * Shown after the request succeeds. Its confirm button finishes the activity, while the phone
     * row opens the dialer with the service number and leaves the dialog open.
     */
    public void showSuccessDialog(final Context context) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_return_success, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        Button success = (Button) view.findViewById(R.id.success);
        LinearLayout ll_call_phone = (LinearLayout) view.findViewById(R.id.ll_call_phone);
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //确定
                openWalletApp();
            }
        });
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打客服电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.service_phone)));
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the success layout but overwrites its title and first detail line with a notice that
     * the network or server failed and that the user can retry or contact support. Its buttons
     * behave as in showSuccessDialog.
     */
    public void showFailDialog(final Context context) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_return_success, null);
        Button success = (Button) view.findViewById(R.id.success);
        LinearLayout ll_call_phone = (LinearLayout) view.findViewById(R.id.ll_call_phone);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView detail = (TextView) view.findViewById(R.id.detail1);

        title.setText("提醒");
        detail.setText("网络或服务器异常，请尝试重新发起退款或联系客服。");

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //确定
                openWalletApp();
            }
        });
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打客服电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.service_phone)));
                startActivity(intent);
            }
        });
    }

    /**
     * 申请退还押金
     */
    public void saveFreeOrder() {
        // The non-cancelable progress dialog blocks the screen until one of the callbacks
        // dismisses it; both callbacks dismiss it before showing their result dialog.
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在提交申请");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The request is tagged with the activity so OkGo can cancel it by that tag; all five
        // values go out as form parameters.
        OkGo.<JSONObject>post("http://api.transit.example:8888/api/saveFreeOrder")
                .tag(mActivity)
                .params("name", name)
                .params("phone", phone)
                .params("bank", bank)
                .params("card", card)
                .params("orderId", orderId)
                .execute(new JSONObjectCallback() {
                    // Any successful response counts as accepted; the body is not inspected.
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        progressDialog.dismiss();
                        showSuccessDialog(mActivity);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                        response.getException().getMessage();
                        showFailDialog(mActivity);
                    }
                });
    }

    /**
     * Only finishes the activity; each dialog's exit and confirm button ends the flow through this
     * method.
     */
    public void openWalletApp() {
        finish();
    }

}
