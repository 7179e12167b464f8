/*
 * Collects a real name and identity number and checks them locally. It then posts them with the
 * stored user id; on success it opens the second real-name step and closes itself. Checks run in
 * order and stop at the first failure with a toast: empty name, empty number, then format. A
 * non-cancelable progress dialog covers the upload and is dismissed on both success and error.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.view.MyToolbar;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class RealNameStep1Activity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    MyToolbar myToolbar;
    @BindView(R.id.user_real_name)
    EditText userRealName;
    @BindView(R.id.user_id_number)
    EditText userIdNumber;
    @BindView(R.id.next_step)
    TextView nextStep;

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_certification_step1;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
        // The base listener setup runs before the next-step click is wired.
        super.initListener();

        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step:

                if (TextUtils.isEmpty(userRealName.getText().toString())) {
                    showToast("请输入真实姓名");
                } else if (TextUtils.isEmpty(userIdNumber.getText().toString())) {
                    showToast("请输入身份证号");
                } else if (userIdNumber.getText().length() != 15 && !RegexUtils.isIDCard18(userIdNumber.getText().toString())) {
                    showToast("请输入正确格式的身份证");
                } else if (userIdNumber.getText().length() == 15 && !RegexUtils.isIDCard15(userIdNumber.getText().toString())) {
                    showToast("请输入正确格式的身份证");
                } else {

                    final ProgressDialog dialog = new ProgressDialog(mActivity);
                    dialog.setMessage("正在上传资料");
                    dialog.setCancelable(false);
                    dialog.show();

                    // The user id comes from shared preferences with an empty default, so the
                    // request is sent even when none is stored.
                    OkGo.<JSONObject>post("http://api.bikeshare.example:8888/api/realName")
                            .tag(mActivity)
                            .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                            .params("name", userRealName.getText().toString())
                            .params("IDNumber", userIdNumber.getText().toString())
                            .execute(new JSONObjectCallback() {
                                @Override
                                public void onSuccess(final Response<JSONObject> response) {
                                    // userStatus is saved as realNameStatus only when non-empty,
                                    // so a missing field leaves the earlier stored value.
                                    String realNameStatus = response.body().optString("userStatus");
                                    if (!TextUtils.isEmpty(realNameStatus)) {
                                        SharedPreUtil.putStringValue(mActivity, "realNameStatus", realNameStatus);
                                    }

                                    dialog.dismiss();
                                    // The next step gets tipMsg and realNameEndTime as strings
                                    // from the response; finishing this screen keeps it out of the
                                    // back stack.
                                    Intent intent = new Intent(mActivity, RealNameStep2Activity.class);
                                    intent.putExtra("tipMsg", response.body().optString("tipMsg"));
                                    intent.putExtra("realNameEndTime", response.body().optString("realNameEndTime"));
                                    RealNameStep1Activity.this.startActivity(intent);
                                    RealNameStep1Activity.this.finish();
                                }

                                @Override
                                public void onError(Response<JSONObject> response) {
                                    super.onError(response);

                                    dialog.dismiss();
                                    // Only an UnknownHostException gets the check-network message;
                                    // every other error gets the generic upload failure toast.
                                    if (response.getException() instanceof UnknownHostException) {
                                        showToast("上传资料失败,请检查网络");
                                    }else {
                                        showToast("上传资料失败");
                                    }
                                }


                            });
                }

                break;
            default:
        }
    }
}
