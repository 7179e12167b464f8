/*
 * Lets a driver submit a driving licence for verification: a first-issue date, an archive number,
 * and front and back photos. Photos are picked one at a time through the ImagePicker grid, and
 * their local paths are kept in idCard1Path and idCard2Path. On submit, uploadPics compresses and
 * uploads the front image, then the back image, collecting the returned ids in pictureIds.
 * certification then posts those ids with the form fields, and noticeShareCar sends a follow-up
 * notice that is retried until it succeeds. Each step starts only from the previous step's success
 * callback, so any failure stops the chain at that point.
 */
package com.dorvanex.changyun.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.lzy.okgo.request.PostRequest;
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

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UploadDrivingLicenceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_licence_date)
    TextView btnLicenceDate;
    @BindView(R.id.tv_licence_id)
    EditText tvLicenceId;
    @BindView(R.id.id_card_pic1)
    ImageView idCardPic1;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.id_card1)
    FrameLayout idCard1;
    @BindView(R.id.id_card_pic2)
    ImageView idCardPic2;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.id_card2)
    FrameLayout idCard2;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_finish)
    TextView btnFinish;
    /**
     * Request codes passed to the picker; onActivityResult compares against them to decide whether
     * the returned image fills the front slot or the back slot.
     */
    public static final int REQUEST_CODE_IMAGE1 = 0x64;
    public static final int REQUEST_CODE_IMAGE2 = 0xC8;

    /**
     * Local file paths of the chosen front and back images; both stay null until a pick returns,
     * and the submit check rejects an empty value.
     */
    private String idCard1Path;
    private String idCard2Path;
    /**
     * Comma-terminated list of uploaded picture ids, filled by uploadPics and read by
     * certification; for ids 12 and 34 it ends up as "12,34,".
     */
    private StringBuffer pictureIds = new StringBuffer();
    /**
     * Posts the delayed retries of noticeShareCar on the thread that created this activity.
     */
    private Handler handler = new Handler();
    /**
     * Retry delay in seconds for noticeShareCar; it starts at 1 and doubles after every failed
     * attempt.
     */
    private int delayTimes = 1;

    @Override
    public void initView() {
        // Binding must run before any @BindView field is used, because initListener and onClick
        // dereference those fields.
        ButterKnife.bind(this);
        // ImagePicker is a singleton, so these settings also apply to any other screen that opens
        // the picker later: no cropping, one image per pick, and no camera tile.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new MeImageLoader());   //设置图片加载器
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(false);
    }

    @Override
    public void initData() {
        // When an earlier verification was rejected, the caller can pass the reason as the
        // "failReason" extra; it is shown in a dialog only when it is non-empty.
        String failReason = getIntent().getStringExtra("failReason");
        if (!TextUtils.isEmpty(failReason)) {
            DialogUtils.showDialog(mActivity, "认证失败", failReason, "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    @Override
    public void initListener() {
        btnLicenceDate.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        idCard1.setOnClickListener(this);
        idCard2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_licence_date:
                // The Calendar both seeds the picker with the current date and is reused in
                // onDateSet to turn the chosen day into a Date.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month from the picker is zero-based, which matches Calendar's own
                        // convention, so it is passed through unchanged.
                        calendar.set(year, month, dayOfMonth);
                        Date date = calendar.getTime();
                        // The chosen date is written as a four-digit year, a two-digit month and a
                        // two-digit day joined by hyphens; certification sends this text as
                        // receiveTime.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        btnLicenceDate.setText(format.format(date));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The upper limit is the current moment, so no future date can be picked.
                dpd.getDatePicker().setMaxDate(calendar.getTime().getTime());
                dpd.show();
                break;
            case R.id.id_card1:
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_IMAGE1);
                break;
            case R.id.id_card2:
                Intent intent1 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_IMAGE2);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_finish:
                // Validation runs in a fixed order (date, archive number, front image, back
                // image); the first missing value shows its own toast and stops the submit.
                if (TextUtils.isEmpty(btnLicenceDate.getText().toString())) {
                    showToast("请输入初次领证日期");
                    return;
                }
                if (TextUtils.isEmpty(tvLicenceId.getText().toString())) {
                    showToast("请输入档案编号");
                    return;
                }
                if (TextUtils.isEmpty(idCard1Path)) {
                    showToast("请选择证件正面图片");
                    return;
                }
                if (TextUtils.isEmpty(idCard2Path)) {
                    showToast("请选择证件反面图片");
                    return;
                }

                uploadPics();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the picker's item code are handled; an empty image list leaves
        // both slots unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) { //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images.size() != 0) {
                if (requestCode == REQUEST_CODE_IMAGE1) {
                    // Multi mode is off, so only the first item is used; the path is stored for
                    // upload and previewed, and the placeholder icon is hidden.
                    idCard1Path = images.get(0).path;
                    GlideApp.with(mActivity).load(idCard1Path)
                            .into(idCardPic1);
                    icon1.setVisibility(View.INVISIBLE);
                } else if (requestCode == REQUEST_CODE_IMAGE2) {
                    idCard2Path = images.get(0).path;
                    GlideApp.with(mActivity).load(idCard2Path)
                            .into(idCardPic2);
                    icon2.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_driving_licence;
    }

    private void uploadPics() {
        // The dialog cannot be cancelled, which blocks other input while the two uploads run; each
        // error path dismisses it.
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传照片");
        dialog.setCancelable(false);
        dialog.show();
        // The buffer is cleared on every submit so that ids from an earlier attempt are not sent
        // again.
        pictureIds.setLength(0);
        OkGo.<PictureBean>post("http://app.example:8888/manage/picture/upload")
                .tag(mActivity)
                .isMultipart(true)
                .params("pictureType", "Authentication")
                .params("file", CompressUtils.compressPic(mActivity, idCard1Path)).execute(new JsonCallback<PictureBean>(PictureBean.class) {
            @Override
            public void onSuccess(Response<PictureBean> response) {
                PictureBean bean = response.body();
                // The front image's id is appended before the back upload starts, so pictureIds
                // always lists front then back.
                pictureIds.append(bean.pictureId).append(",");

                // The back image is uploaded only from the front upload's success callback, which
                // keeps the two requests in sequence.
                OkGo.<PictureBean>post("http://app.example:8888/manage/picture/upload")
                        .tag(mActivity)
                        .isMultipart(true)
                        .params("pictureType", "Authentication")
                        .params("file", CompressUtils.compressPic(mActivity, idCard2Path)).execute(new JsonCallback<PictureBean>(PictureBean.class) {
                    @Override
                    public void onSuccess(Response<PictureBean> response) {
                        PictureBean bean = response.body();
                        pictureIds.append(bean.pictureId).append(",");
                        // pictureIds now holds both ids, so the form submission can begin.
                        certification();
                        dialog.dismiss();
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
        // Sends the stored userId (an empty string if none is saved), the collected picture ids,
        // the date text and the archive number as form parameters.
        OkGo.<JSONObject>post("http://app.example:8888/api/uploadDriverLicense")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .params("pictureIds", pictureIds.toString())
                .params("receiveTime", btnLicenceDate.getText().toString())
                .params("archiveNo", tvLicenceId.getText().toString())
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Marks the saved car state as in verification before sending the
                        // follow-up notice.
                        SharedPreUtil.putStringValue(mActivity, "carState", "InAuth");
                        dialog.dismiss();
                        noticeShareCar();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        if (response.getException() instanceof UnknownHostException) {
                            showToast("驾驶证认证申请失败,请检查网络");
                        } else {
                            showToast("驾驶证认证申请失败,请重试");
                        }
                        dialog.dismiss();
                    }
                });
    }

    private void noticeShareCar() {
        // On success the user is told the application went through and the screen closes.
        OkGo.<JSONObject>post("http://app.example:8888/api/noticeShareCar")
                .tag(this)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .params("pictureType", "Authentication")
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        showToast("驾驶证认证申请成功");
                        finish();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // retry with a doubling delay
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noticeShareCar();
                            }
                        }, delayTimes * 1000);
                        delayTimes = delayTimes * 2;

                    }
                });
    }
}
