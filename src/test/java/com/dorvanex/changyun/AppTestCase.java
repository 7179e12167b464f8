package com.dorvanex.changyun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.dorvanex.changyun.adapter.BusStationLineAdapter;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackEnd;
import cn.jpush.android.api.JPushInterface;
import okhttp3.Credentials;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Runs the app under Robolectric against the replacement back end, which the JVM's proxy setting
 * (surefire's argLine) points every request at. All its tests share one Robolectric sandbox (the same
 * modes), so the one back end that a JVM can start serves them all.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected static BackEnd backEnd;

    /** A place in the app's city, Zhangzhou (lng 117.6812, lat 24.501361). */
    protected static final double LATITUDE = 24.501361, LONGITUDE = 117.6812;

    @Before
    public void startBackEndAndDevice() throws Exception {
        if (backEnd == null) {
            backEnd = BackEnd.start(Integer.getInteger("http.proxyPort"));
        }
        // Each test is a new start of the app: the per-process singletons keep nothing of an earlier
        // test (its screens, never destroyed, would answer this test's broadcasts; its session header).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        OkGo.getInstance().getCommonHeaders().headersMap.clear();
        ReflectionHelpers.setStaticField(BusStationLineAdapter.class, "direction", 0);
        // The back end's clock is the real one again, whatever an earlier test moved it to.
        backEnd.setClock(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        moveTo(LATITUDE, LONGITUDE);
    }

    /** The device's GPS reports this position from now on. */
    protected static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /**
     * The app's process ends with the test: the answers still on their way and the push stand-in's
     * polling (its thread outlives the test) would otherwise reach the next test's app.
     */
    @After
    public void endTheProcess() throws Exception {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        Thread poller = ReflectionHelpers.getStaticField(JPushInterface.class, "poller");
        JPushInterface.deleteAlias(RuntimeEnvironment.getApplication(), 0);
        if (poller != null) {
            poller.interrupt();
            poller.join(15000);
        }
        ReflectionHelpers.setStaticField(JPushInterface.class, "poller", null);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Starts the activity with this intent (or none) as the system would. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the looper until the app has started an activity of this class (others are passed over); returns its intent. */
    protected static Intent waitForStart(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitFor("the start of " + screen.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the latest toast reads so. */
    protected static void waitForToast(final String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The message of the app's dialog the user sees last ("" if there is none). */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog) return String.valueOf(shadowOf((ProgressDialog) dialog).getMessage());
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Runs the main looper until the app's latest dialog has this message; returns the dialog. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T waitForDialog(String message) {
        try {
            waitFor("the dialog " + message, () -> message.equals(dialogMessage()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the dialog shown: " + dialogMessage(), e);
        }
        return (T) ShadowDialog.getLatestDialog();
    }

    /**
     * Signs a user in at the back end (picture code, SMS code, login) and stores the session as
     * LoginActivity does; returns the user id.
     */
    protected static String loginAs(String phone) throws Exception {
        String sign = post("getCodeVerify", "code", "ab12").getJSONObject("result").getString("sign");
        post("sendNewLoginCode", "phone", phone, "sendType", "Login", "code", "ab12", "sign", sign);
        JSONObject user = post("codeLogin", "phone", phone, "code", backEnd.lastSmsCode(phone), "sendType", "Login")
                .getJSONObject("result");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreUtil.putStringValue(app, "userId", user.getString("userId"));
        SharedPreUtil.putStringValue(app, "userCode", user.getString("code"));
        SharedPreUtil.putBooleanValue(app, "isLogin", true);
        SharedPreUtil.putStringValue(app, "userName", phone);
        SharedPreUtil.putStringValue(app, "userType", user.optString("userType"));
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization",
                Credentials.basic(user.getString("userId"), user.getString("code"))));
        return user.getString("userId");
    }

    /** Uploads n small photos to the back end as the app does; returns their ids, comma-separated. */
    protected static String uploadPhotos(int n) throws Exception {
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

    /** Sends the user's name and ID number, with three ID photos if asked; returns the server's result. */
    protected static JSONObject applyRealName(String userId, String name, String idNumber, boolean withPhotos) throws Exception {
        return post("realName", "userId", userId, "name", name, "IDNumber", idNumber,
                "pictureIds", withPhotos ? uploadPhotos(3) : "").getJSONObject("result");
    }

    /** Posts a form to the user server's API and returns the reply. */
    protected static JSONObject post(String api, String... params) throws Exception {
        return new JSONObject(page("http://app.transit.example:8888/api/" + api, params));
    }

    /** Calls the bike server as the signed-in rider (bike calls carry only the Basic header). */
    protected static JSONObject bike(String api, String query) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Request request = new Request.Builder().url("http://app.transit.example:8082/api/" + api + "?" + query)
                .header("Authorization", Credentials.basic(SharedPreUtil.getStringValue(app, "userId", ""),
                        SharedPreUtil.getStringValue(app, "userCode", ""))).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The page the back end serves at this address (to the form posted, if one is given). */
    protected static String page(String url, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            request.post(body.build());
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Moves the app's clock on by this time, in steps, and lets the answers to the requests sent
     * on the way arrive at each step: on a device they come back long before the app's timers
     * (location requests, repeated searches) fire again, so they never cross one another.
     */
    protected static void idleFor(Duration time) {
        for (long ms = time.toMillis(); ms > 0; ms -= 100) {
            answered();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
        }
        answered();
    }

    /** Waits until every request the app sent through OkGo has been answered and the answer handled. */
    protected static void answered() {
        waitFor("the answers", () -> true);
    }

    private static boolean quiet() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) return false;
        shadowOf(Looper.getMainLooper()).idle();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /**
     * Runs the main looper until the condition holds (answers from the back end arrive on it) with
     * no request of the app's still on its way, so it is not judged on half the answers.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (quiet() && condition.call()) return;
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
