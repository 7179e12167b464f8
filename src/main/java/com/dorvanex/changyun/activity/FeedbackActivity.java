/*
 * Collects a service feedback report and submits it to the server. The spinner chooses the service
 * type, which shows or hides the bicycle section. The checkboxes become comma-joined problem
 * codes, and up to three images picked through ImagePicker are each uploaded in their own request.
 * When every chosen image has returned its ID, the form is posted by postPublicBicycle or
 * postOther. The activity fields carry state between these steps: the three image paths,
 * pictureIds, feedbackContentStr and the trimmed text read at submit time.
 */
package com.dorvanex.changyun.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BikeOrderBean;
import com.dorvanex.changyun.bean.PictureBean;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.CompressUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.view.GlideApp;
import com.dorvanex.changyun.view.HistoryRouteDialog;
import com.dorvanex.changyun.view.MeImageLoader;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that handles every click itself through onClick, switching on the view ID; the spinner
 * has its own listener.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.spinner_service_center)
    AppCompatSpinner mSpinner;
    @BindView(R.id.cushion_loose_service_center)
    AppCompatCheckBox cushionLoose;
    @BindView(R.id.brake_failure_service_center)
    AppCompatCheckBox brakeFailure;
    @BindView(R.id.pedal_screw_missing_service_center)
    AppCompatCheckBox pedalScrewMissing;
    @BindView(R.id.bearing_abnormal_sound_service_center)
    AppCompatCheckBox bearingAbnormalSound;
    @BindView(R.id.bell_not_ring_service_center)
    AppCompatCheckBox bellNotRing;
    @BindView(R.id.key_service_center)
    AppCompatCheckBox lostKey;
    @BindView(R.id.cannot_unlock_service_center)
    AppCompatCheckBox cannotOpenLock;
    @BindView(R.id.tyre_broken_service_center)
    AppCompatCheckBox TyreBroken;
    @BindView(R.id.sure_service_center)
    TextView enter;
    @BindView(R.id.back_btn)
    ImageView back;
    @BindView(R.id.description_service_center)
    EditText description;
    @BindView(R.id.image1_service_center)
    ImageView image1;
    @BindView(R.id.image2_service_center)
    ImageView image2;
    @BindView(R.id.image3_service_center)
    ImageView image3;
    @BindView(R.id.linearlayout_service_center)
    LinearLayout mLinearLayout;
    @BindView(R.id.bicycle_number_service_center)
    EditText bicycleNumber;
    @BindView(R.id.history_service_center)
    TextView history;
    @BindView(R.id.call_telephone)
    ImageView callTelephone;
    @BindView(R.id.menu)
    TextView menu;

    /**
     * serviceTypeStr is only ever assigned in the spinner listener. An image path of "" marks an
     * empty slot, and onActivityResult fills the slots in order, so an empty imagePath1 means no
     * images at all.
     */
    private String serviceTypeStr,imagePath1 = "", imagePath2 = "", imagePath3 = "";
    /**
     * Each pictureId holds the server ID with a trailing comma, ready to be appended to
     * pictureIds.
     */
    private String pictureId1 = "", pictureId2 = "", pictureId3 = "";
    /**
     * Comma-joined picture IDs in the order the upload responses arrive, which may differ from
     * slot order; it is cleared at the start of each submit.
     */
    private StringBuilder pictureIds = new StringBuilder();
    /**
     * Problem codes from the checked boxes, rebuilt by checkBox on every submit and ending in a
     * comma until a post method strips it.
     */
    private StringBuilder feedbackContentStr = new StringBuilder();
    private String bicycleNumberStr = "";
    private String descriptionStr = "";
    private ImagePicker mImagePicker;
    /**
     * Request code passed to the image grid; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Kept so the dialog opened from the history link can report a chosen bike number back into
     * the form.
     */
    private HistoryRouteDialog historyRouteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        // Binding must happen before anything touches the @BindView fields, which are null until
        // this call.
        ButterKnife.bind(this);
        // Gives all eight problem checkboxes the same color state list, so their text color
        // follows the checked state.
        lostKey.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        cannotOpenLock.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        TyreBroken.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        cushionLoose.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        brakeFailure.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        pedalScrewMissing.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        bearingAbnormalSound.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
        bellNotRing.setTextColor(ContextCompat.getColorStateList(this, R.color.text_selector));
    }

    @Override
    public void initData() {
        // Spinner entries come from the service_center_spinner array. onItemSelected compares the
        // displayed text, so those strings must match the literals used there.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_feedback_text, R.id.text1, getResources().getStringArray(R.array.service_center_spinner));
        mSpinner.setAdapter(adapter);
        //设置默认扫描过的单车编号
        OkGo.<List<BikeOrderBean>>get("http://app.cycling-service.example:8082/api/order/list.ashx")
                .tag(mActivity)
                .params("pageIndex", 1)
                .params("pageSize", 1)
                .execute(new JsonCallback<List<BikeOrderBean>>(new TypeToken<List<BikeOrderBean>>() {}.getType()) {

                    // Asks for page 1 with page size 1, so the body holds at most the latest
                    // order. The number field is filled with that order's bikeId, and an empty
                    // list leaves it untouched.
                    @Override
                    public void onSuccess(Response<List<BikeOrderBean>> response) {
                        if (response.body().size()>0){
                            bicycleNumber.setText(response.body().get(0).bikeId);
                        }
                    }

                });
    }

    @Override
    public void initListener() {
        super.initListener();
        menu.setOnClickListener(this);
        history.setOnClickListener(this);
        back.setOnClickListener(this);
        callTelephone.setOnClickListener(this);
        // Item selection decides both whether the bicycle section is visible and what
        // serviceTypeStr is sent. The click handler calls equals on serviceTypeStr, so it relies
        // on this listener having run first.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Decides by the item's display text, not by its position.
                String str = parent.getItemAtPosition(position).toString();
                if (str.equals("公共自行车")) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }
                // Items other than these two texts leave serviceTypeStr at its previous value.
                if (str.equals("公共自行车")) {
                    serviceTypeStr = "PublicBicycle";
                } else if (str.equals("软件使用")) {
                    serviceTypeStr = "Other";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        enter.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        // Only the first slot opens the picker at first. onActivityResult changes which slots are
        // clickable once images are chosen.
        image2.setClickable(false);
        image3.setClickable(false);
        // Configures the shared ImagePicker instance here: no crop and no camera tile.
        // Multi-select mode and the limit are set just before each launch.
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new MeImageLoader());
        mImagePicker.setCrop(false);
        mImagePicker.setShowCamera(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.history_service_center:
                // The dialog's callback writes the selected value straight into the bike number
                // field.
                historyRouteDialog = HistoryRouteDialog.newInstance(this, new HistoryRouteDialog.CallbackListener() {
                    @Override
                    public void getBicycleNumber(String orderId) {
                        bicycleNumber.setText(orderId);
                    }
                });
                historyRouteDialog.show(getSupportFragmentManager(), "historyRouteDialog");
                break;
            case R.id.call_telephone:
                // ACTION_DIAL only opens the dialer prefilled with the service_phone URI. The user
                // still places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.service_phone)));
                startActivity(callIntent);
                break;
            // All three slots open the same multi-picker. Any new selection of one to three images
            // replaces the whole previous set in onActivityResult.
            case R.id.image1_service_center:
            case R.id.image2_service_center:
            case R.id.image3_service_center:
                //未授权时先申请外部存储读写权限
                if (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When permission is missing, only the request is made (request code 1) and
                    // the picker does not open. The user has to tap a slot again after granting.
                    ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    mImagePicker.setMultiMode(true);
                    mImagePicker.setSelectLimit(3);
                    Intent intent = new Intent(FeedbackActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
                break;
            case R.id.menu:
                startActivity(FeedbackQueryActivity.class);
                break;
            case R.id.sure_service_center:
                // Values are trimmed and stored in fields because the post methods read them
                // later, after any image uploads finish.
                bicycleNumberStr = bicycleNumber.getText().toString().trim();
                descriptionStr = description.getText().toString().trim();
                // The codes are rebuilt before validation, so the "content or description" check
                // below sees the current checkboxes.
                checkBox();
                //公共自行车,需要单车编号,以及反馈类型或者反馈描述
                if (serviceTypeStr.equals("PublicBicycle")) {
                    if (TextUtils.isEmpty(bicycleNumberStr)) {
                        showToast("请输入自行车编号");
                        return;
                    }
                    if (!checkBicycleNumber(bicycleNumberStr)) {
                        showToast("请输入正确的自行车编号(8位数字)");
                        return;
                    }
                    if (TextUtils.isEmpty(feedbackContentStr) && TextUtils.isEmpty(descriptionStr)) {
                        showToast("请选择反馈内容或填写问题描述");
                        return;
                    }
                    getPictureId();
                } else {//其他,只需要反馈描述
                    if (TextUtils.isEmpty(descriptionStr)) {
                        showToast("请填写反馈内容");
                        return;
                    }
                    getPictureId();
                }
                break;
        }
    }

    /**
     * 得到图片的id
     */
    private void getPictureId() {
        // Cleared so a repeated submit does not send IDs left over from an earlier attempt.
        pictureIds.setLength(0);
        //是否图片上传完成
        final boolean[] isReady = new boolean[3];
        if (imagePath1.equals("")) {
            isReady[0] = true;
            isReady[1] = true;
            isReady[2] = true;
        } else if (imagePath2.equals("")) {
            isReady[1] = true;
            isReady[2] = true;
        } else if (imagePath3.equals("")) {
            isReady[2] = true;
        }

        //判断是否所有图片已经上传完成
        if (isReady[0] && isReady[1] && isReady[2]) {
            if (serviceTypeStr.equals("PublicBicycle")) {
                postPublicBicycle();
            } else {
                postOther();
            }
        } else {
            // Non-cancelable dialog that stays up until the last upload succeeds or any upload
            // fails.
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setMessage("正在上传图片");
            dialog.setCancelable(false);
            dialog.show();

            if (!imagePath1.equals("")) {
                // Each image is compressed by CompressUtils and sent as a multipart part named
                // file, tagged with pictureType Feedback.
                OkGo.<PictureBean>post("http://app.cycling-service.example:8888/manage/picture/upload")
                        .tag(mActivity)
                        .isMultipart(true)//强制使用multipart/form-data表单上传
                        .params("pictureType", "Feedback")
                        .params("file", CompressUtils.compressPic(mActivity, imagePath1))
                        .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                            @Override
                            public void onSuccess(Response<PictureBean> response) {
                                PictureBean pictureBean = response.body();
                                // The ID is stored with a trailing comma and appended to
                                // pictureIds. With IDs 12 and 34 the builder reads "12,34," before
                                // the post method trims it.
                                pictureId1 = pictureBean.getPictureId() + ",";
                                pictureIds.append(pictureId1);
                                isReady[0] = true;
                                // Each callback checks the other two flags, so only the upload
                                // that finishes last posts the form and dismisses the dialog. In
                                // the two-image example, whichever of slots 1 and 2 returns second
                                // does the post.
                                if (isReady[1] && isReady[2]) {
                                    if (serviceTypeStr.equals("PublicBicycle")) {
                                        postPublicBicycle();
                                    } else {
                                        postOther();
                                    }
                                    dialog.dismiss();
                                }
                                LogUtils.d(TAG, pictureBean.getPictureId());
                            }

                            @Override
                            public void onError(Response<PictureBean> response) {
                                super.onError(response);
                                // An unresolvable host gets a network-specific message; any other
                                // failure gets the generic one.
                                if (response.getException() instanceof UnknownHostException) {
                                    showToast("图片上传失败,请检查网络");
                                } else {
                                    showToast("图片上传失败");
                                }
                                // A failure dismisses the dialog and sends no post. The flags are
                                // local to this call, so the next submit starts every upload
                                // again.
                                dialog.dismiss();
                            }
                        });
            }
            if (!imagePath2.equals("")) {
                OkGo.<PictureBean>post("http://app.cycling-service.example:8888/manage/picture/upload")
                        .tag(mActivity)
                        .isMultipart(true)//强制使用multipart/form-data表单上传
                        .params("pictureType", "Feedback")
                        .params("file", CompressUtils.compressPic(mActivity, imagePath2))
                        .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                            @Override
                            public void onSuccess(Response<PictureBean> response) {
                                PictureBean pictureBean = response.body();
                                pictureId2 = pictureBean.getPictureId() + ",";
                                pictureIds.append(pictureId2);
                                isReady[1] = true;
                                if (isReady[0] && isReady[2]) {
                                    if (serviceTypeStr.equals("PublicBicycle")) {
                                        postPublicBicycle();
                                    } else {
                                        postOther();
                                    }
                                    dialog.dismiss();
                                }
                                LogUtils.d(TAG, pictureBean.getPictureId());
                            }

                            @Override
                            public void onError(Response<PictureBean> response) {
                                super.onError(response);
                                if (response.getException() instanceof UnknownHostException) {
                                    showToast("图片上传失败,请检查网络");
                                } else {
                                    showToast("图片上传失败");
                                }
                                dialog.dismiss();
                            }
                        });
            }

            if (!imagePath3.equals("")) {
                OkGo.<PictureBean>post("http://app.cycling-service.example:8888/manage/picture/upload")
                        .tag(mActivity)
                        .isMultipart(true)//强制使用multipart/form-data表单上传
                        .params("pictureType", "Feedback")
                        .params("file", CompressUtils.compressPic(mActivity, imagePath3))
                        .execute(new JsonCallback<PictureBean>(PictureBean.class) {
                        @Override
                        public void onSuccess(Response<PictureBean> response) {
                            PictureBean pictureBean = response.body();
                            pictureId3 = pictureBean.getPictureId() + ",";
                            pictureIds.append(pictureId3);
                            isReady[2] = true;
                            if (isReady[0] && isReady[1]) {
                                if (serviceTypeStr.equals("PublicBicycle")) {
                                    postPublicBicycle();
                                } else {
                                    postOther();
                                }
                                dialog.dismiss();
                            }
                            LogUtils.d(TAG, pictureBean.getPictureId());
                        }

                        @Override
                        public void onError(Response<PictureBean> response) {
                            super.onError(response);
                            if (response.getException() instanceof UnknownHostException) {
                                showToast("图片上传失败,请检查网络");
                            } else {
                                showToast("图片上传失败");
                            }
                            dialog.dismiss();
                        }
                    });
            }
        }
    }

    /**
     * 公共自行车
     */
    private void postPublicBicycle() {
        // Drops the final comma, turning "12,34," into "12,34". An empty builder is left alone.
        if (!TextUtils.isEmpty(pictureIds)) {
            pictureIds.deleteCharAt(pictureIds.length() - 1);
        }
        // Same trimming for the problem codes, for example "LostKey,TyreBroken," becomes
        // "LostKey,TyreBroken".
        if (!TextUtils.isEmpty(feedbackContentStr)) {
            feedbackContentStr.deleteCharAt(feedbackContentStr.length() - 1);
        }
        // Reads the userId from shared preferences. An empty value means the session is gone, so
        // the method stops with a message before any request is built.
        String userId = SharedPreUtil.getStringValue(mActivity, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            showToast("登录已失效,请重新登录");
            return;
        }
        // userId, platform and service type are always sent. description, feedbackContent,
        // bicycleNumber and pictureIds are only added below when non-empty.
        PostRequest<String> request = OkGo.<String>post("http://app.cycling-service.example:8888/api/saveFeedback").tag(mActivity)
                .params("userId", userId)
                .params("terminalPlatform", "Android")
                .params("serviceType", serviceTypeStr);
        if (!TextUtils.isEmpty(descriptionStr)) {
            request.params("description", descriptionStr);
        }
        if (!TextUtils.isEmpty(feedbackContentStr)) {
            request.params("feedbackContent", feedbackContentStr.toString());
        }
        if (!TextUtils.isEmpty(bicycleNumberStr)) {
            request.params("bicycleNumber", bicycleNumberStr);
        }
        if (!TextUtils.isEmpty(pictureIds)) {
            request.params("pictureIds", pictureIds.toString());
        }
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传反馈");
        dialog.setCancelable(false);
        dialog.show();
        // Submit is disabled while the request is in flight and re-enabled on every failure path,
        // so the user can retry.
        enter.setClickable(false);
        request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // optInt yields 0 when status is missing or not numeric, so only an
                        // explicit 1 counts as success.
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            showToast("反馈成功");
                            // On success the user is taken to the feedback query screen and this
                            // form is closed.
                            startActivity(FeedbackQueryActivity.class);
                            finish();
                        } else {
                            enter.setClickable(true);
                            showToast("反馈失败");
                        }
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        enter.setClickable(true);
                        showToast("反馈失败");
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Only an unknown-host failure gets its own message; every error re-enables
                    // submit and closes the dialog.
                    if (response.getException() instanceof UnknownHostException) {
                        showToast("反馈失败,网络异常");
                    }
                    enter.setClickable(true);
                    dialog.dismiss();
                }
            });
    }

    /**
     * 软件问题反馈
     */
    private void postOther() {
        // Same flow as postPublicBicycle, but neither problem codes nor a bike number are sent,
        // only the description and any picture IDs.
        if (!TextUtils.isEmpty(pictureIds)) {
            pictureIds.deleteCharAt(pictureIds.length() - 1);
        }
        String userId = SharedPreUtil.getStringValue(mActivity, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            showToast("登录已失效,请重新登录");
            return;
        }
        PostRequest<String> request = OkGo.<String>post("http://app.cycling-service.example:8888/api/saveFeedback").tag(mActivity)
                .params("userId", userId)
                .params("terminalPlatform", "Android")
                .params("serviceType", serviceTypeStr);
        if (!TextUtils.isEmpty(descriptionStr)) {
            request.params("description", descriptionStr);
        }
        if (!TextUtils.isEmpty(pictureIds)) {
            request.params("pictureIds", pictureIds.toString());
        }

        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传反馈");
        dialog.setCancelable(false);
        dialog.show();
        // Submit stays disabled until the server answers; success finishes the activity, and any
        // failure re-enables it.
        enter.setClickable(false);
        request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // As in the bicycle post, a missing or non-numeric status reads as 0 and
                        // counts as failure.
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            showToast("反馈成功");
                            startActivity(FeedbackQueryActivity.class);
                            finish();
                        } else {
                            enter.setClickable(true);
                            showToast("反馈失败");
                        }
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        enter.setClickable(true);
                        showToast("反馈失败");
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (response.getException() instanceof UnknownHostException) {
                        showToast("反馈失败,网络异常");
                    }
                    enter.setClickable(true);
                    dialog.dismiss();
                }
            });
    }


    /**
     * 检查单车编号
     */
    public static boolean checkBicycleNumber(String bicycleNumber) {
        //验证自行车编号
        if (TextUtils.isEmpty(bicycleNumber)) {
            // Empty or null input fails before the pattern is applied.
            return false;
        }
        // matches needs the whole string to fit, so "12345678" passes while "1234567" and
        // "1234567a" fail. The method is static and public, so it can be used without this
        // activity.
        return bicycleNumber.matches("\\d{8}");
    }

    /**
     * Builds the codes in a fixed order, each followed by a comma. Ticking cannot unlock and bell
     * not ring gives "CannotOpenLock,BellNotRing,".
     */
    private void checkBox() {
        // Reset first so codes from an earlier submit or an unticked box do not linger.
        feedbackContentStr.setLength(0);
        if (lostKey.isChecked()) {
            feedbackContentStr.append("LostKey,");
        }
        if (cannotOpenLock.isChecked()) {
            feedbackContentStr.append("CannotOpenLock,");
        }
        if (TyreBroken.isChecked()) {
            feedbackContentStr.append("TyreBroken,");
        }
        if (cushionLoose.isChecked()) {
            feedbackContentStr.append("CushionLoose,");
        }
        if (brakeFailure.isChecked()) {
            feedbackContentStr.append("BrakeFailure,");
        }
        if (pedalScrewMissing.isChecked()) {
            feedbackContentStr.append("PedalScrewMissing,");
        }
        if (bearingAbnormalSound.isChecked()) {
            feedbackContentStr.append("BearingAbnormalSound,");
        }
        if (bellNotRing.isChecked()) {
            feedbackContentStr.append("BellNotRing,");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying ImagePicker's items code are handled. A cancelled picker leaves
        // the current images and paths as they were.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // The picker returns its selection as a serializable ArrayList of ImageItem. Each
                // item's path becomes an upload source in getPictureId.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // One image: slot 1 shows it, slot 2 shows the camera placeholder and becomes the
                // only way back into the picker, and slot 3 is hidden. Paths 2 and 3 are reset so
                // stale images from a larger earlier selection are not uploaded.
                if (images.size() == 1) {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.GONE);
                    imagePath1 = images.get(0).path;
                    imagePath2 = "";
                    imagePath3 = "";
                    GlideApp.with(FeedbackActivity.this).load(imagePath1).into(image1);
                    GlideApp.with(FeedbackActivity.this).load(R.drawable.camera_image).into(image2);
                    image1.setClickable(false);
                    image2.setClickable(true);
                    image3.setClickable(false);
                }
                // Two images: slots 1 and 2 show them, slot 3 shows the placeholder and is the
                // only clickable slot, and path 3 is cleared.
                if (images.size() == 2) {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    imagePath1 = images.get(0).path;
                    imagePath2 = images.get(1).path;
                    imagePath3 = "";
                    GlideApp.with(FeedbackActivity.this).load(imagePath1).into(image1);
                    GlideApp.with(FeedbackActivity.this).load(imagePath2).into(image2);
                    GlideApp.with(FeedbackActivity.this).load(R.drawable.camera_image).into(image3);
                    image1.setClickable(false);
                    image2.setClickable(false);
                    image3.setClickable(true);
                }
                // Three images fill every slot and all slots become clickable, so tapping any of
                // them reopens the picker to replace the set.
                if (images.size() == 3) {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    imagePath1 = images.get(0).path;
                    imagePath2 = images.get(1).path;
                    imagePath3 = images.get(2).path;
                    GlideApp.with(FeedbackActivity.this).load(imagePath1).into(image1);
                    GlideApp.with(FeedbackActivity.this).load(imagePath2).into(image2);
                    GlideApp.with(FeedbackActivity.this).load(imagePath3).into(image3);
                    image1.setClickable(true);
                    image2.setClickable(true);
                    image3.setClickable(true);
                }
            }
        }
    }

}
