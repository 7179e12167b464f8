/*
 * Runs the second real-name step: the user fills three photo slots (ID front, ID back, holding the
 * ID) through a shared image picker, each slot tagged by its own request code, and then submits.
 * Submitting uploads the three compressed photos strictly one after another, appending each
 * returned picture ID to pictureIds, then posts the joined IDs with the stored user ID to complete
 * the real-name request. On success the returned status is saved to shared preferences and a
 * notice request follows; it is retried with a doubling delay until it succeeds and finishes the
 * screen. Intent extras choose the tip text, which dialog opens first and the deadline shown on
 * cancel.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.PictureBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.CompressUtils;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.view.GlideApp;
import com.dorvanex.changyun.view.MeImageLoader;
import com.dorvanex.changyun.view.MyToolbar;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

public class RealNameStep2Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes tell onActivityResult which of the three slots a picker result belongs to; all
     * three slots open the same picker screen.
     */
    public static final int REQUEST_CODE_IMAGE1 = 100;
    public static final int REQUEST_CODE_IMAGE2 = 200;
    public static final int REQUEST_CODE_IMAGE3 = 300;
    /**
     * Holds the picture IDs returned by the uploads, joined by commas in slot order. It is emptied
     * at the start of every upload run, so a retry after a failure does not keep IDs from the
     * failed run.
     */
    private StringBuffer pictureIds = new StringBuffer();
    @BindView(R.id.toolbar)
    MyToolbar myToolbar;
    @BindView(R.id.top_tips)
    TextView topTips;
    @BindView(R.id.id_card_pic1)
    ImageView idCardPic1;
    @BindView(R.id.id_card1)
    FrameLayout idCard1;
    @BindView(R.id.id_card_pic2)
    ImageView idCardPic2;
    @BindView(R.id.id_card2)
    FrameLayout idCard2;
    @BindView(R.id.id_card_pic3)
    ImageView idCardPic3;
    @BindView(R.id.id_card3)
    FrameLayout idCard3;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_finish)
    TextView btnFinish;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    /**
     * Local paths of the chosen images, null until the matching slot is picked; btn_finish refuses
     * to upload while any of them is empty.
     */
    private String idCard1Path;
    private String idCard2Path;
    private String idCard3Path;
    /**
     * Created on the UI thread with the activity, so retries posted here run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Retry delay in seconds for noticeShareCar; starts at 1 and doubles after every failed
     * notice.
     */
    private int delayTimes = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_certification_step2;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // The picker is a shared singleton, so these settings apply to every later use of it. The
        // limit of 1 is what lets onActivityResult read only the first item.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setSelectLimit(1);
        imagePicker.setImageLoader(new MeImageLoader());
        imagePicker.setCrop(false);//关闭剪裁功能
        imagePicker.setShowCamera(false);//不显示相机功能
    }

    @Override
    public void initData() {
        // A non-empty tipMsg extra replaces the default tip; a missing extra counts as empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("tipMsg"))){
            topTips.setText(getIntent().getStringExtra("tipMsg"));
        }else{
            topTips.setText("为了不影响使用本服务，请及时完善实名资料");
        }

        //1、查看参数  判断弹出框提示语
        if(getIntent().getBooleanExtra("showFreezeDialog",false)){
            DialogUtils.showDialog(mActivity,"由于您未按时完善实名资料，您的账号已被冻结，请及时联系客服解除");
        }else if(getIntent().getBooleanExtra("showFailDialog",false)){
            DialogUtils.showDialog(mActivity,"认证失败",getIntent().getStringExtra("failReason"));
        }else{
            // In the default prompt the positive button only closes the dialog, while the negative
            // one also finishes the activity.
            DialogUtils.showDialog(mActivity,
                    "提示", "提交实名证件照，可享受更多服务", "好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, "下次再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public void initListener() {
        idCard1.setOnClickListener(this);
        idCard2.setOnClickListener(this);
        idCard3.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // All five clickable views route to onClick below, which switches on the view id.
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each slot launches the picker with its own request code; the result comes back in
            // onActivityResult.
            case R.id.id_card1: {
                Intent intent1 = new Intent(RealNameStep2Activity.this, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_IMAGE1);
                break;
            }
            case R.id.id_card2: {
                Intent intent2 = new Intent(RealNameStep2Activity.this, ImageGridActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_IMAGE2);
                break;
            }
            case R.id.id_card3: {
                Intent intent3 = new Intent(RealNameStep2Activity.this, ImageGridActivity.class);
                startActivityForResult(intent3, REQUEST_CODE_IMAGE3);
                break;
            }
            case R.id.btn_cancel:{
                // Cancel always finishes; the toast names the realNameEndTime deadline only when
                // that extra is present.
                if(TextUtils.isEmpty(getIntent().getStringExtra("realNameEndTime"))){
                    showToast("实名资料待完善,请及时提交资料");
                }else{
                    showToast("实名资料待完善,请于"+getIntent().getStringExtra("realNameEndTime")+"之前提交资料");
                }
                finish();
                break;
            }
            case R.id.btn_finish:{
                // Slots are checked front, back, then handheld. The first empty one shows its
                // toast and breaks out, so uploadPics runs only when all three paths are set.
                if(TextUtils.isEmpty(idCard1Path)){
                    showToast("请选择证件正面图片");
                    break;
                }
                if(TextUtils.isEmpty(idCard2Path)){
                    showToast("请选择证件反面图片");
                    break;
                }
                if(TextUtils.isEmpty(idCard3Path)){
                    showToast("请选择手持证件图片");
                    break;
                }
                //上传步骤
                uploadPics();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // An empty selection also leaves the slot and its preview unchanged.
            if (images.size() == 0) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_IMAGE1:
                    // Picking again for a slot overwrites its path and preview; the placeholder
                    // icon is hidden once an image is shown.
                    idCard1Path = images.get(0).path;
                    GlideApp.with(mActivity).load(idCard1Path).into(idCardPic1);
                    icon1.setVisibility(View.INVISIBLE);
                    break;
                case REQUEST_CODE_IMAGE2:
                    idCard2Path = images.get(0).path;
                    GlideApp.with(mActivity).load(idCard2Path).into(idCardPic2);
                    icon2.setVisibility(View.INVISIBLE);
                    break;
                case REQUEST_CODE_IMAGE3:
                    idCard3Path = images.get(0).path;
                    GlideApp.with(mActivity).load(idCard3Path).into(idCardPic3);
                    icon3.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadPics() {
        // One non-cancelable dialog spans all three uploads; every onError and the final success
        // dismiss it.
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传照片");
        dialog.setCancelable(false);
        dialog.show();
        //上传证件照集合置空
        pictureIds.setLength(0);

        // Uploads are nested: each starts only from the previous onSuccess, so IDs arrive in slot
        // order, and a failure at any step stops the chain without calling certification. Each
        // file is compressed just before its own request is built.
        OkGo.<PictureBean>post("http://app.example:8888/manage/picture/upload").tag(mActivity).isMultipart(true)
                .params("pictureType","Authentication")
                .params("file", CompressUtils.compressPic(mActivity,idCard1Path))
                .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                    @Override
                    public void onSuccess(Response<PictureBean> response) {
                        //获得照片ID 拼接集合
                        PictureBean pictureBean = response.body();
                        // The comma after each of the first two IDs separates it from the next
                        // one.
                        pictureIds.append(pictureBean.pictureId).append(",");

                        OkGo.<PictureBean>post("http://app.example:8888/manage/picture/upload").tag(mActivity).isMultipart(true)
                                .params("pictureType","Authentication")
                                .params("file", CompressUtils.compressPic(mActivity,idCard2Path))
                                .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                                    @Override
                                    public void onSuccess(Response<PictureBean> response) {
                                        //获得照片ID 拼接集合
                                        PictureBean pictureBean = response.body();
                                        pictureIds.append(pictureBean.pictureId).append(",");

                                        OkGo.<PictureBean>post("http://app.example:8888/manage/picture/upload").tag(mActivity).isMultipart(true)
                                                .params("pictureType","Authentication")
                                                .params("file", CompressUtils.compressPic(mActivity,idCard3Path))
                                                .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                                                    @Override
                                                    public void onSuccess(Response<PictureBean> response) {
                                                        //获得照片ID 此处不拼接 进行下一步
                                                        PictureBean pictureBean = response.body();
                                                        // The last ID gets no trailing comma: returned IDs
                                                        // 11, 12 and 13 give "11,12,13".
                                                        pictureIds.append(pictureBean.pictureId);
                                                        // certification opens its own progress dialog before
                                                        // this one is dismissed, so the screen stays
                                                        // covered.
                                                        certification();
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onError(Response<PictureBean> response) {
                                                        super.onError(response);
                                                        // An unknown host is reported as a network problem;
                                                        // any other error gets the generic upload-failure
                                                        // toast.
                                                        if (response.getException() instanceof UnknownHostException) {
                                                            showToast("上传图片失败 请检查网络");
                                                        } else {
                                                            showToast("上传图片失败");
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Response<PictureBean> response) {
                                        super.onError(response);
                                        if (response.getException() instanceof UnknownHostException) {
                                            showToast("上传图片失败 请检查网络");
                                        } else {
                                            showToast("上传图片失败");
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<PictureBean> response) {
                        super.onError(response);
                        if (response.getException() instanceof UnknownHostException) {
                            showToast("上传图片失败 请检查网络");
                        } else {
                            showToast("上传图片失败");
                        }
                        dialog.dismiss();
                    }
                });
    }

    private void certification() {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传资料");
        dialog.setCancelable(false);
        dialog.show();

        // userId comes from shared preferences and is sent as an empty string when none is stored.
        OkGo.<JSONObject>post("http://app.example:8888/api/completeRealName").tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity,"userId",""))
                .params("pictureIds", pictureIds.toString())//获得照片拼接集合
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        //获得用户实名状态码
                        String userStatus =response.body().optString("userStatus");
                        if(!TextUtils.isEmpty(userStatus)){
                            SharedPreUtil.putStringValue(mActivity,"realNameStatus",userStatus);
                        }
                        dialog.dismiss();
                        // The notice is sent only after a successful completion; its own success
                        // is what finishes the activity.
                        noticeShareCar();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        if (response.getException() instanceof UnknownHostException) {
                            showToast("实名认证申请失败,请检查网络");
                        } else {
                            // The exception message is read as a server code; String.valueOf turns
                            // a null message into "null", which falls to the default branch. Codes
                            // A0011 and A0015 are shown as a successful application and finish the
                            // screen without sending the notice.
                            String errorCode =String.valueOf(response.getException().getMessage());
                            switch (errorCode){
                                case "A0011":
                                case "A0015":
                                    showToast("实名认证申请成功");
                                    finish();
                                    break;
                                default:
                                    showToast("实名认证申请失败");
                                    break;
                            }
                        }
                        dialog.dismiss();
                    }
                });
    }

    //失败时按倍增的延迟重试
    private void noticeShareCar(){
        OkGo.<JSONObject>post("http://app.example:8888/api/noticeShareCar").tag(this)
                .params("userId", SharedPreUtil.getStringValue(mActivity,"userId",""))
                .params("pictureType", "Authentication")
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Success is the only path that ends the retry cycle and closes this step.
                        showToast("实名认证申请成功");
                        finish();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // The delay is taken before doubling, so successive failures wait 1 s, 2
                        // s, 4 s, 8 s and so on; each failure schedules exactly one more call.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noticeShareCar();
                            }
                        },delayTimes*1000);
                        delayTimes=delayTimes*2;
                    }
                });
    }
}
