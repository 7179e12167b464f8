package com.dorvanex.changyun.account;

import android.app.Dialog;
import android.app.Application;

import com.dorvanex.changyun.AppTestCase;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Screen helpers for the account screens. */
abstract class AccountTestCase extends AppTestCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String sp(String key) {
        return SharedPreUtil.getStringValue(app(), key, null);
    }

    /** Runs the looper until no progress dialog is showing. */
    static void waitIdle(String what) {
        waitFor(what, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing() || !(d instanceof android.app.ProgressDialog);
        });
    }

    /** Uploads n small photos to the back end as the app does; returns their ids, comma-separated. */
    static String uploadPhotos(int n) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("pictureType", "Authentication")
                    .addFormDataPart("file", "id.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))
                    .build();
            Request request = new Request.Builder().url("http://app.example:8888/manage/picture/upload").post(body).build();
            try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
                ids.append(i == 0 ? "" : ",").append(new JSONObject(response.body().string())
                        .getJSONObject("result").getString("pictureId"));
            }
        }
        return ids.toString();
    }

    /** Sends name and ID number for the user, with three ID photos if asked; returns the server's result. */
    static JSONObject applyRealName(String userId, String idNumber, boolean withPhotos) throws Exception {
        return post("realName", "userId", userId, "name", "李四", "IDNumber", idNumber,
                "pictureIds", withPhotos ? uploadPhotos(3) : "").getJSONObject("result");
    }
}
