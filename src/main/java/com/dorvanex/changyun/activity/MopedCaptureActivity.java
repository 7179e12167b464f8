/*
 * Scans a QR code with the camera and asks a server to release a bike from its dock. When
 * dealDecode receives a decoded result, it beeps, shows a progress overlay and sends the code over
 * OkGo. It then reads requestStatus and bizStatus from the reply to either finish with result code
 * OPEN_SUCCESS or show a message. Messages from showDialog cannot be dismissed except by their one
 * button, which calls reScan, so scanning resumes only after the user confirms. Toolbar clicks
 * toggle the flashlight through cameraManager, close the screen or open FeedbackActivity.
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

public class MopedCaptureActivity extends BaseCaptureActivity implements View.OnClickListener {

    /**
     * Cached preview surface; it stays null until initView runs, which is why getSurfaceView can
     * look it up again.
     */
    private SurfaceView surfaceView;
    private final static String TAG = "MopedCaptureActivity";

    /**
     * Set to this activity in onCreate and used as the dialog context, the request tag and the
     * target of setResult and finish.
     */
    private AppCompatActivity mActivity;

    private ImageView captureBack;
    private TextView help;

    private LinearLayout openFlashlight;
    /**
     * Local record of the light state that decides whether the next click turns it on or off; it
     * starts false, so the first click always calls openLight.
     */
    private boolean isFlashlightOpen = false;

    private LinearLayout progressBar;

    private AutoScannerView autoScannerView;

    /**
     * Result code handed to setResult when the server reports a successful unlock, for the
     * activity that started this screen.
     */
    private final static int OPEN_SUCCESS = 2;
    private final static int OPEN_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, otherwise every findViewById below returns null.
        setContentView(R.layout.activity_bike_capture);

        mActivity = this;

        initView();

        // Must run after initView, because it attaches listeners to the views found there.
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

            case R.id.open_flashlight:

                // Flips between openLight and offLight on each press, so the flag and the real
                // light stay in step only while this button is the only thing switching the light.
                if (!isFlashlightOpen) {
                    cameraManager.openLight();
                    isFlashlightOpen = true;
                } else {
                    cameraManager.offLight();
                    isFlashlightOpen = false;
                }
                break;

            case R.id.back_btn:
                finish();
                break;

            case R.id.menu:
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;

        }
    }

    /**
     * From API 21 it asks for any network and shows the network dialog when that network is lost;
     * on older versions it registers nothing.
     */
    private void registerNetworkListener() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connMgr.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    DialogUtils.showNetworkDialog(MopedCaptureActivity.this);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed on every resume rather than once in onCreate, so the scanner overlay gets
        // cameraManager as it stands when the screen returns.
        autoScannerView.setCameraManager(cameraManager);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a fresh lookup when the cached field is still null, covering calls made
        // before initView.
        return null == surfaceView ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }


    @Override
    public void dealDecode(Result result, Bitmap barcode, float scaleFactor) {

        LogUtils.i(TAG, "dealDecode \t" + result.getText() + "\t" + barcode + "\t" + scaleFactor);

        playBeepSoundAndVibrate(false, true);

        // The raw decoded text is sent unchanged as the qrcode parameter.
        final String qrCode = result.getText();

        try {

            // Shown before the request starts; every failure branch hides it again, while the
            // success branches close the screen instead.
            progressBar.setVisibility(View.VISIBLE);

            // A GET carrying the scanned code and terminal 8, tagged with this activity so that
            // OkGo can find or cancel it by that tag.
            OkGo
                    .<JSONObject>get("http://api.example:8082/api/biz/RentUnPile.ashx")
                    .tag(mActivity)
                    .params("qrcode", qrCode)
                    .params("terminal", 8)
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject body = response.body();

                            // optInt gives 0 for a missing key, so a body such as
                            // {"bizStatus":1004} reads as 0 and 1004 and is treated as a
                            // successful unlock.
                            int requestStatus = body.optInt("requestStatus");
                            int bizStatus = body.optInt("bizStatus");

                            // The order of checks matters: requestStatus 0 succeeds only with
                            // bizStatus 1004, so {"requestStatus":0,"bizStatus":1} matches none of
                            // the codes and ends in the generic communication-error message.
                            if (requestStatus == 0 && bizStatus == 1004) {
                                setResult(OPEN_SUCCESS);

                                finish();
                            } else if (requestStatus == 4000) {
                                setResult(OPEN_SUCCESS);
                                finish();
                            } else if (requestStatus == 1004 && bizStatus == 1004) {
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
                                showDialog("您的公共助力车租用服务开通中，请联系客服人员：0000-1234567");

                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 1005) {
                                showDialog("您当前有订单未支付，请前往【个人中心-我的订单】点击未支付订单完成支付");

                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 4008) {
                                showDialog("设备异常,租车失败");

                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (requestStatus == 6010) {
                                showDialog("设备电量不足,租车失败");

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

                            // The overlay is hidden first, whichever message follows.
                            progressBar.setVisibility(View.INVISIBLE);

                            // A network failure gets its own message here, and the checks below
                            // still run afterwards.
                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                showDialog("网络异常,租车失败！");
                            }

                            // The exception message decides what follows: the login-error text
                            // signs the user out and closes the screen, the parameter-error text
                            // reports an invalid code for this vehicle type, and any other text
                            // shows a communication error.
                            if (!"登陆异常，请重新登陆".equals(response.getException().getMessage())) {
                                if ("参数错误".equals(response.getException().getMessage())) {
                                    showDialog("该二维码无效,请确认车辆类型！");
                                } else {
                                    showDialog("通信异常,租车失败！");
                                }
                            } else {
                                LoginUtils.signOut(mActivity);
                                finish();
                            }
                        }
                    });

        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            showDialog("请您扫描车辆上的二维码");
        }

    }


    /**
     * Builds a modal message whose custom title is a centred, 18sp, padded text view with the
     * padding taken from the padding_height dimension.
     */
    private void showDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

        TextView textView = new TextView(mActivity);
        textView.setText("提示");
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        int paddingHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height);
        textView.setPadding(0, paddingHeight, 0, paddingHeight);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);

        dialog.setCustomTitle(textView);

        // Back and outside touches cannot close it, so the positive button and its reScan call are
        // the only way on.
        dialog.setCancelable(false);

        dialog.setMessage(message);

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarts decoding only once the user has acknowledged the message.
                reScan();
            }
        });
        // The message view exists only after show() has built the dialog, so it has to be looked
        // up after this call.
        AlertDialog alertDialog = dialog.show();
        //将字体变成左对齐
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.START);

    }
}
