/*
 * Scans a station QR code to rent a public bike. The base capture class handles the camera and
 * calls dealDecode with the decoded text. That text is sent to the rent endpoint with terminal 8.
 * The reply's requestStatus and bizStatus pair decides the outcome: a successful unlock sets
 * result code OPEN_SUCCESS and closes the screen. Every other server reply, other than the deposit
 * case, and every request error shows a modal dialog through showDialog, whose OK button calls
 * reScan to resume scanning. The screen also toggles the flashlight and opens the feedback screen.
 */
package com.dorvanex.changyun.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseCaptureActivity;
import com.dorvanex.changyun.camera.AutoScannerView;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;

import org.json.JSONObject;

public class BikeCaptureActivity extends BaseCaptureActivity implements View.OnClickListener {

    /**
     * Holds this activity; it is used as the dialog context and as the OkGo request tag.
     */
    private AppCompatActivity mActivity;

    private AutoScannerView autoScannerView;
    private SurfaceView surfaceView;
    private static final String TAG = "BikeCaptureActivity";
    private LinearLayout openFlashlight;
    private ImageView captureBack;
    private TextView help;
    /**
     * Tracks the light state only from this screen's taps. It starts false and is never read back
     * from the camera.
     */
    private boolean isFlashlightOpen = false;
    private LinearLayout progressBar;
    /**
     * Passed to setResult, so the screen that opened this one can tell that the lock opened.
     */
    private static final int OPEN_SUCCESS = 2;
    private static final int OPEN_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_capture);

        mActivity = this;

        // Views are looked up only after setContentView, so findViewById finds them in the
        // inflated layout.
        initView();
        initEvent();
    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        autoScannerView = (AutoScannerView) findViewById(R.id.autoscanner_view);
        openFlashlight = findViewById(R.id.open_flashlight);
        captureBack = findViewById(R.id.back_btn);
        progressBar = findViewById(R.id.progressbar);
        help = findViewById(R.id.menu);
    }

    private void initEvent() {
        openFlashlight.setOnClickListener(this);
        captureBack.setOnClickListener(this);
        help.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.menu:
                Intent intent = new Intent(mActivity, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.open_flashlight:
                // Each tap flips the state: a closed light is opened and the flag set true, and an
                // open light is turned off and the flag set false.
                if (!isFlashlightOpen) {
                    cameraManager.openLight();
                    isFlashlightOpen = true;
                } else {
                    cameraManager.offLight();
                    isFlashlightOpen = false;
                }
                break;
        }
    }

    /**
     * 注册网络变化监听
     */
    private void registerNetworkListener() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    DialogUtils.showNetworkDialog(BikeCaptureActivity.this);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cameraManager comes from the base class and is handed to the scanner overlay on every
        // resume.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a fresh lookup while surfaceView is still null, for example if the base
        // class asks before initView has run.
        return (surfaceView == null) ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        LogUtils.i(TAG, "dealDecode \t" + rawResult.getText() + "\t" + barcode + "\t" + scaleFactor);
        playBeepSoundAndVibrate(false, true);
        // The decoded text is sent unchanged as the qrcode parameter.
        final String markCode = rawResult.getText();
        try {
            // The spinner is shown before the request. Each failure branch below hides it, while
            // success closes the screen instead.
            progressBar.setVisibility(View.VISIBLE);
            // The tag labels the request with this activity, so it can be matched or cancelled by
            // that tag.
            OkGo.<JSONObject>get("http://app.operator.example:8082/api/biz/rent.ashx")
                    .tag(mActivity)
                    .params("qrcode", markCode)
                    .params("terminal", 8)
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jo = response.body();
                            int requestStatus = jo.optInt("requestStatus");
                            int bizStatus = jo.optInt("bizStatus");
                            // Success needs both values together. For example,
                            // {"requestStatus":0,"bizStatus":1004} sets the result and finishes.
                            // requestStatus 1004 with bizStatus 1004 is the unreturned-bike case,
                            // while requestStatus 1004 with any other bizStatus falls to the final
                            // generic message. A reply with neither key gives 0 and 0 from optInt,
                            // which also reaches the generic message.
                            if (requestStatus == 0 && bizStatus == 1004) {
                                //开锁成功
                                setResult(OPEN_SUCCESS);
                                finish();
                            } else if ((requestStatus == 1004) && (bizStatus == 1004)) {
                                showDialog("您当前有车未还，若不存在未还车，请前往个人中心联系客服！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2002) {
                                showDialog("车桩无车，请尝试其它车位喔！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2003) {
                                showDialog("车桩异常，开锁失败！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2004) {
                                showDialog("车桩暂不可用，请稍后重试！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2005) {
                                showDialog("城市代码不匹配！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2006) {
                                showDialog("车桩不存在，请稍后重试！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2007) {
                                showDialog("车桩暂不可用，请稍后重试！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2008) {
                                showDialog("车桩无返回，请稍后重试！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 2009) {
                                showDialog("车桩不在服务时间，请稍后重试！");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 1002) {
                                showDialog("您的公共自行车租用服务开通中，请联系客服人员：0000-0000000");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 1005) {
                                showDialog("您当前有订单未支付，请前往【个人中心-我的订单】点击未支付订单完成支付");
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 1006 || requestStatus == 1001) {
                                DialogUtils.showDepositDialog(mActivity);
                                progressBar.setVisibility(View.INVISIBLE);
                            } else {
                                showDialog("通信异常,租车失败,请稍后重试！");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            progressBar.setVisibility(View.INVISIBLE);
                            // Network failures are checked first. Otherwise the exception message
                            // is compared with exact server strings: the login-expired text signs
                            // the user out and closes the screen, and the parameter-error text
                            // reports an invalid QR code.
                            if (NetworkErrorUtils.isNetworkError(response.getException())){
                                showDialog("网络异常,租车失败！");
                                return;
                            }
                            String errorMessage = response.getException().getMessage();
                            if ("登陆异常，请重新登陆".equals(errorMessage)){
                                LoginUtils.signOut(mActivity);
                                BikeCaptureActivity.this.finish();
                            } else if ("参数错误".equals(errorMessage)){
                                showDialog("该二维码无效,请确认车辆类型！");
                            } else {
                                showDialog("通信异常,租车失败！");
                            }
                        }
                    });

        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            showDialog("请您扫描车桩上的二维码");
        }
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and that button resumes
     * scanning through reScan.
     */
    private void showDialog(String message) {
        /**
         * 自定义标题：黑色字体、居中
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText("提示");
        title.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        // The padding is read in pixels from a dimension resource and applied above and below the
        // title only.
        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height);
        title.setPadding(0, padding, 0, padding);
        // With one argument, setTextSize takes scaled pixels, so the title is 18sp.
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reScan();
            }
        });
        AlertDialog alertDialog = builder.show();
        // The message view is looked up only after show(), when the dialog's content exists. It is
        // then aligned to the start edge.
        TextView msgText = alertDialog.findViewById(android.R.id.message);
        msgText.setGravity(Gravity.START);
    }

}
