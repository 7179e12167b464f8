/*
 * Collects a real name, an ID number and three chosen photos, then submits them as one
 * verification request. Tapping each of the three image views opens the picker with its own
 * request code, and onActivityResult stores the returned path and shows a preview. The confirm
 * button checks all five inputs in a fixed order, locks itself and shows the progress bar, then
 * uploadPics runs three uploads one after another, each started only from the previous success,
 * and collects the returned picture ids into pictureIds before certification posts the form. Each
 * failure path re-enables the button and hides the progress bar. The canBack extra controls both
 * the toolbar back button and the back key.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class NameCertificationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_mnc)
    MyToolbar mMyToolbar;

    @BindView(R.id.me_card_front)
    ImageView meCardFront;

    @BindView(R.id.me_card_behind)
    ImageView meCardBehind;

    @BindView(R.id.me_card_hand)
    ImageView meCardHand;

    @BindView(R.id.real_name_mnc)
    TextView meRealName;

    @BindView(R.id.id_card_code_mnc)
    TextView meIdCardCode;

    @BindView(R.id.sure_mnc)
    TextView sure;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    /**
     * Request codes that tell onActivityResult which of the three image slots a picker result
     * belongs to.
     */
    public static final int REQUEST_CODE_IMAGE1 = 100;
    public static final int REQUEST_CODE_IMAGE2 = 200;
    public static final int REQUEST_CODE_IMAGE3 = 300;

    private ImagePicker imagePicker;

    private String meRealNameStr;
    private String meIdCardCodeStr;

    /**
     * Local paths of the picked images. They stay null until a picture is chosen, must be
     * non-empty before submitting, and are compressed and uploaded in front, back, hand order.
     */
    private String meCardFrontPath;
    private String meCardBehindPath;
    private String meCardHandPath;

    /**
     * Comma-separated picture ids, in upload order; for example, ids 11, 12 and 13 give
     * "11,12,13". The buffer is cleared at the start of each uploadPics so a retry does not append
     * to ids from an earlier attempt.
     */
    private StringBuffer pictureIds = new StringBuffer();


    @Override
    public int getLayoutId() {
        return R.layout.activity_name_certification_step1;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);

        mMyToolbar.setTitle("实名认证");
        //是否可以返回
        if (!getIntent().getBooleanExtra("canBack",true)){
            mMyToolbar.removeBackBtn();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        meCardFront.setOnClickListener(this);
        meCardBehind.setOnClickListener(this);
        meCardHand.setOnClickListener(this);
        sure.setOnClickListener(this);

        // The picker comes from getInstance and is set up here for a single image with no cropping
        // and no camera. Because the click listeners are attached in this same method, this setup
        // is in place before any picker can open.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setSelectLimit(1);
        imagePicker.setImageLoader(new MeImageLoader());
        imagePicker.setCrop(false);
        imagePicker.setShowCamera(false);
    }

    @Override
    public void initData() {
        // When the activity is opened after a rejected verification, the reason passed in the
        // intent is shown in a dialog.
        if (getIntent().getBooleanExtra("showFailDialog",false)){
            String failReason = getIntent().getStringExtra("failReason");
            DialogUtils.showDialog(mActivity,"认证失败",failReason);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_card_front:
                Intent intent1 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_IMAGE1);
                break;
            case R.id.me_card_behind:
                Intent intent2 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_IMAGE2);
                break;
            case R.id.me_card_hand:
                Intent intent3 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent3, REQUEST_CODE_IMAGE3);
                break;
            case R.id.sure_mnc:

                // Inputs are checked in the order name, ID number, front, back, hand, and only the
                // first missing one is reported in a toast.
                meRealNameStr = meRealName.getText().toString().trim();
                meIdCardCodeStr = meIdCardCode.getText().toString().trim();

                if (TextUtils.isEmpty(meRealNameStr)){
                    showToast("请填写您的真实姓名");
                }else if (TextUtils.isEmpty(meIdCardCodeStr)){
                    showToast("请填写您的身份证号");
                }else if (TextUtils.isEmpty(meCardFrontPath)){
                    showToast("请选择证件正面图片");
                }else if (TextUtils.isEmpty(meCardBehindPath)){
                    showToast("请选择证件反面图片");
                }else if (TextUtils.isEmpty(meCardHandPath)){
                    showToast("请选择手持证件图片");
                }else {

                    // Making the button unclickable stops a second tap from starting a parallel
                    // upload chain. Every error path and the success path make it clickable again.
                    sure.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);

                    uploadPics();
                }

                break;
                default:
                    break;
        }
    }

    /**
     * 提交实名认证
     */
    private void certification() {
        // An empty user id, whether missing or stored as empty, ends the submission here and
        // restores the button and progress bar, so no request is sent.
        String userId = SharedPreUtil.getStringValue(mActivity, "userId", "");

        if(TextUtils.isEmpty(userId)){
            showToast("用户未登录");
            progressBar.setVisibility(View.INVISIBLE);
            sure.setClickable(true);
            return;
        }

        // Sends the trimmed name and ID number with the picture id string that uploadPics built
        // from all three uploads.
        OkGo.<JSONObject>post("http://service.example:8888/api/realName")
                .tag(mActivity)
                .params("userId",userId)
                .params("name",meRealNameStr)
                .params("IDNumber",meIdCardCodeStr)
                .params("pictureIds",pictureIds.toString())
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        sure.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("实名认证申请成功");
                        // Closes the screen only after the request is accepted; the failure toast
                        // in onError leaves the user on this screen to retry.
                        finish();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        sure.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        // The error message is compared with two specific codes that are handled
                        // exactly like success. Any other message shows the failure toast and
                        // keeps the screen open.
                        switch (response.getException().getMessage()) {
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


                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code is handled, so a cancelled pick leaves the earlier path
        // and preview unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // The select limit is 1, so only the first item is used. Each request code writes its
            // own path field and preview view.
            if (images.size() != 0) {
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE1:
                        meCardFrontPath = images.get(0).path;
                        GlideApp.with(this).load(meCardFrontPath).into(meCardFront);
                        break;
                    case REQUEST_CODE_IMAGE2:
                        meCardBehindPath = images.get(0).path;
                        GlideApp.with(this).load(meCardBehindPath).into(meCardBehind);
                        break;
                    case REQUEST_CODE_IMAGE3:
                        meCardHandPath = images.get(0).path;
                        GlideApp.with(this).load(meCardHandPath).into(meCardHand);
                        break;
                }
            }
        }
    }

    /**
     * 上传三张图片
     */
    private void uploadPics() {

        // Resets the ids so a repeated submission after a failure starts from an empty list.
        pictureIds.setLength(0);

        // First upload, for the front image. The file is compressed while the request is being
        // built, before it is sent.
        OkGo.<PictureBean>post("http://service.example:8888/manage/picture/upload")
                .tag(mActivity)
                .isMultipart(true)
                .params("pictureType", "Authentication")
                .params("file", CompressUtils.compressPic(mActivity, meCardFrontPath))
                .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                    @Override
                    public void onSuccess(Response<PictureBean> response) {
                        PictureBean body = response.body();
                        // A trailing comma separates this id from the next one.
                        pictureIds.append(body.pictureId).append(",");

                        // The second upload starts only inside the first one's success callback.
                        // This keeps the ids in front, back, hand order and means no upload starts
                        // after an earlier one fails.
                        OkGo.<PictureBean>post("http://service.example:8888/manage/picture/upload")
                .tag(mActivity)
                .isMultipart(true)
                .params("pictureType", "Authentication")
                .params("file", CompressUtils.compressPic(mActivity, meCardBehindPath))
                .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                    @Override
                    public void onSuccess(Response<PictureBean> response) {
                        PictureBean body = response.body();
                        pictureIds.append(body.pictureId).append(",");

                        OkGo.<PictureBean>post("http://service.example:8888/manage/picture/upload")
                                .tag(mActivity)
                                .isMultipart(true)
                                .params("pictureType", "Authentication")
                                .params("file", CompressUtils.compressPic(mActivity, meCardHandPath))
                                .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                                    @Override
                                    public void onSuccess(Response<PictureBean> response) {
                                        PictureBean body = response.body();
                                        // The last id gets no trailing comma, so the string has
                                        // exactly two separators.
                                        pictureIds.append(body.pictureId);

                                        // certification runs only after all three ids have been
                                        // collected.
                                        certification();
                                    }

                                    // A failure at any stage stops the chain and restores the
                                    // button. The partial ids stay in the buffer until the next
                                    // uploadPics clears them.
                                    @Override
                                    public void onError(Response<PictureBean> response) {
                                        super.onError(response);
                                        sure.setClickable(true);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        showToast("上传图片失败 请检查网络");
                                    }
                                });


                    }

                    // Error handler for the second (back) upload, so the hand upload is never
                    // started.
                    @Override
                    public void onError(Response<PictureBean> response) {
                        super.onError(response);
                        sure.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("上传图片失败 请检查网络");
                    }
                });

                    }

                    // Error handler for the first (front) upload, so neither of the later uploads
                    // starts.
                    @Override
                    public void onError(Response<PictureBean> response) {
                        super.onError(response);
                        sure.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("上传图片失败 请检查网络");
                    }
                });

    }




    @Override
    public void onBackPressed() {
        // When canBack is false, the back key does nothing and the user must finish through a
        // successful submission.
        if (getIntent().getBooleanExtra("canBack",true)) {
            super.onBackPressed();
        }
    }
}
