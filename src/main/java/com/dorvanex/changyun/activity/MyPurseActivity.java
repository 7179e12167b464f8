/*
 * Shows two transit card balances fetched from a purse service, and switches a deposit amount
 * between recharge and refund states through dialogs. initData encrypts the user's phone number as
 * JSON with AES in ECB mode, Base64-encodes the result and appends the MD5 of that Base64 text.
 * The reply uses the same layout and is decrypted only when its trailing MD5 matches. A stateWord
 * of 0 adds two PurseBean rows to datalist for PurseAdapter; a stateWord of 2007 launches another
 * installed app with a JSON extra. The deposit dialogs only change local labels and make no
 * network call.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.PurseAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.utils.AES;
import com.dorvanex.changyun.utils.Base64;
import com.dorvanex.changyun.utils.ByteArray;
import com.dorvanex.changyun.utils.MD5;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurseActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.menu)
    TextView menu;
    @BindView(R.id.deposit_money)
    TextView depositMoney;
    @BindView(R.id.deposit_recharge)
    TextView depositRecharge;
    @BindView(R.id.mycard_recyclv)
    RecyclerView mycardRecyclv;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    private PurseAdapter adapter;
    /**
     * The list handed to PurseAdapter in initData. Rows are added to this same list, and then
     * notifyDataSetChanged is called.
     */
    private List<PurseBean> datalist = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_purse;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        title.setText("我的钱包");
        menu.setText("用卡规则");
    }

    @Override
    public void initData() {
        // The progress bar is hidden only in the stateWord 0 branch of the reply.
        progressBar.setVisibility(View.VISIBLE);
        adapter = new PurseAdapter(this, datalist);
        mycardRecyclv.setAdapter(adapter);
        // 请求体：AES 加密后 Base64 编码，末尾拼接其 MD5 签名
        JSONObject obj = new JSONObject();

        try {
            // If no userName is stored, an empty phoneNumber is sent.
            obj.put("phoneNumber", SharedPreUtil.getStringValue(mActivity, "userName", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String str = obj.toString();

        LogUtils.d(TAG, "jString:" + str);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] send = str.getBytes();
        byte[] encrypted;
        try {
            // If encryption throws, initData returns before any request is sent and the progress
            // bar stays visible.
            encrypted = AES.encryptECB(send, new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
            LogUtils.d(TAG, "encrypted: " + new String(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        byte[] base = Base64.encodeBytesToBytes(encrypted);
        LogUtils.d(TAG, "base64:" + new String(base));
        // The signature covers the Base64 text, not the raw encrypted bytes, and is appended after
        // it. The reply is parsed the same way, with its last 32 characters as the signature.
        String md5 = MD5.getMD5(new String(base));

        LogUtils.d(TAG, "md5:" + md5);

        String s = new String(base) + md5;

        LogUtils.d(TAG, "send:" + s);
        OkGo.<String>post("http://203.0.113.10:60037/Purse/CHYGetBalance")
                .tag(mActivity)
                .upString(s)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Splits the reply into the Base64 body and the trailing 32-character MD5.
                        // For example, a 76-character reply gives a 44-character body and a
                        // 32-character sign.
                        String result = response.body().substring(0, response.body().length() - 32);
                        String sign = response.body().substring(response.body().length() - 32);

                        String localSign = MD5.getMD5(result);

                        // A mismatched signature drops the reply with no message to the user.
                        if (localSign.equals(sign)) {
                            // 响应数据有效，解密
                            try {
                                // Decodes the same body that was signature-checked, then decrypts
                                // it with the same key used for the request.
                                byte[] res = AES.decryptECB(Base64.decode(response.body().substring(0,
                                        response.body().length() - 32)),
                                        new ByteArray("AES_KEY_PLACEHOLDER").getBytes());
                                LogUtils.d(TAG, "res : " + new String(res));

                                try {
                                    JSONObject resJsonObj = new JSONObject(new String(res));
                                    if (resJsonObj.optInt("stateWord") == 0) {
                                        // msg holds JSON as a string, so it is parsed a second
                                        // time. getInt throws JSONException if either purse value
                                        // is missing, and the catch below only logs it.
                                        JSONObject msgJsonObj = new JSONObject(resJsonObj.optString("msg"));
                                        int commonPurse = msgJsonObj.getInt("commonPurse");
                                        int localPurse = msgJsonObj.getInt("localPurse");
                                        PurseBean purseBean1 = new PurseBean();
                                        purseBean1.name = "联网交通卡";
                                        // Balances arrive in hundredths; for example, 1250 becomes
                                        // 12.5.
                                        purseBean1.balance = commonPurse / 100f;

                                        PurseBean purseBean2 = new PurseBean();
                                        purseBean2.name = "本地交通卡";
                                        purseBean2.balance = localPurse / 100f;

                                        // The networked card is added first and the local card
                                        // second, and the adapter shows them in that order.
                                        datalist.add(purseBean1);
                                        datalist.add(purseBean2);
                                        adapter.notifyDataSetChanged();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    } else if (resJsonObj.optInt("stateWord") == 2007) {
                                        //跳转到代理app
                                        Intent launchAppIntent = mActivity.getPackageManager().
                                                getLaunchIntentForPackage("com.zjtech.cep");
                                        // A null intent means the target app is not installed, and
                                        // nothing further happens.
                                        if (launchAppIntent != null) {
                                            JSONObject object = new JSONObject();
                                            object.put("userName", "测试用户");
                                            object.put("userId", "000000000000000000");
                                            object.put("phoneNumber", "13800000000");

                                            // The details are passed as one JSON string under the
                                            // extra key parameter.
                                            launchAppIntent.putExtra("parameter", object.toString());

                                            showToast("申请虚拟卡中请稍后。。。");
                                            mActivity.startActivity(launchAppIntent);
                                        }
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showToast("网络异常");
                    }
                });
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button's label holds the state: the recharge label opens the recharge dialog, and
        // any other label opens the refund dialog.
        depositRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view;
                TextView tv_bottons;
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                if (depositRecharge.getText().equals("充值")) {
                    view = getLayoutInflater().
                            inflate(R.layout.dialong_deposit_recharge, (ViewGroup) findViewById(R.id.dialog_deposit_recharge));
                    tv_bottons = (TextView) view.findViewById(R.id.agree_pay);

                    builder.setView(view);
                    final AlertDialog dialog = builder.show();

                    tv_bottons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("充值成功");//支付成功之后，显示"退款",按钮事件不删；
                            // Setting the amount to 300 and changing the label sends the next tap
                            // to the refund branch.
                            MyPurseActivity.this.depositMoney.setText("300");
                            MyPurseActivity.this.depositRecharge.setText("退款");
                            dialog.dismiss();
                        }
                    });

                } else {
                    view = getLayoutInflater().inflate
                            (R.layout.dialog_deposit_withdrawals,
                                    (ViewGroup) findViewById(R.id.dialog_deposit_withdrawals));
                    tv_bottons = (TextView) view.findViewById(R.id.agree_pay);

                    builder.setView(view);
                    final AlertDialog dialog = builder.show();
                    // The refund goes ahead only when this checkbox is ticked; otherwise a prompt
                    // is shown and the dialog stays open.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.wd_checkbox);

                    tv_bottons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkBox.isChecked()) {
                                showToast("退款成功");
                                // Resetting the amount and the label sends the next tap back to
                                // the recharge branch.
                                MyPurseActivity.this.depositMoney.setText("0.0");
                                MyPurseActivity.this.depositRecharge.setText("充值");
                                dialog.dismiss();
                            } else {
                                showToast("请同意提现服务协议");
                            }
                        }
                    });

                }

            }
        });
    }

    /**
     * Row model for PurseAdapter. balance is in whole currency units, converted from hundredths in
     * initData.
     */
    public class PurseBean {
        //卡名称
        public String name;
        //余额
        public float balance;
    }
}
