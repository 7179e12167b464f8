package com.dorvanex.changyun.bike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dorvanex.changyun.AppTestCase;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** A rider on the bike and moped screens: signs in, rents through the back end, scans codes with the camera. */
public abstract class BikeTestCase extends AppTestCase {

    /** Riders signed in so far: each test's rider is a new user, on a number no other test uses. */
    private static int riders;
    protected String phone;

    /**
     * Signs a new rider in (with name and ID number filed, so renting is allowed), lets the push
     * stand-in deliver the rider's notifications as LoginActivity sets it up, and starts the app.
     */
    protected MainActivity startApp() throws Exception {
        signIn();
        return launch();
    }

    protected void signIn() throws Exception {
        phone = "137" + String.format("%08d", ++riders);
        applyRealName(loginAs(phone), "林小梅", "350602199001011234", false);
    }

    protected MainActivity launch() throws Exception {
        if (phone != null) {
            page("http://push.example/jpush/pull?alias=" + phone);
            JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 0, phone);
        }
        MainActivity main = start(MainActivity.class, null);
        waitFor("the start", () -> true);
        return main;
    }

    /** Rents at the back end as if the rider had done so this many minutes ago. */
    protected static void rentEarlier(String path, String qrcode, int minutesAgo) throws Exception {
        backEnd.setClock(System.currentTimeMillis() - minutesAgo * 60000L);
        bike("biz/" + path, "terminal=8&qrcode=" + qrcode);
        backEnd.setClock(System.currentTimeMillis());
    }

    protected static <T extends Fragment> T page(MainActivity main, String title) {
        @SuppressWarnings("unchecked") T fragment = (T) main.getFragment(title);
        return fragment;
    }

    /** The main screen's own progress bar (the pages have one under the same id). */
    protected static View progressBar(MainActivity main) {
        return ReflectionHelpers.getField(main, "progressBar");
    }

    protected static BaiduMap map(Fragment page) {
        return ((MapView) page.getView().findViewById(R.id.mapView)).getMap();
    }

    protected static List<Marker> stations(Fragment page) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : map(page).getOverlays()) {
            if (o instanceof Marker && o.getExtraInfo() != null) markers.add((Marker) o);
        }
        return markers;
    }

    protected static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    protected static boolean shown(Fragment page, int id) {
        return page.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    protected static void idleFor(long seconds) {
        idleFor(Duration.ofSeconds(seconds));
    }

    /** Lays the list out and clicks the row at this position. */
    protected static void ok() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the capture screen the app asked for and lets its camera preview start. */
    protected static <T extends Activity> T openScanner(Class<T> screen, Intent started) {
        T capture = start(screen, started);
        SurfaceView surface = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        return capture;
    }

    /**
     * Shows the camera a QR code: the preview frame (NV21) handed to the callback the screen set
     * holds the code in its luminance plane, in the middle of the scan square.
     */
    protected static void show(Activity capture, String code) throws Exception {
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(capture, "cameraManager"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        int side = Math.min(size.width, size.height) / 2, left = (size.width - side) / 2, top = (size.height - side) / 2;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Starts the app, opens the page by its button and unlocks the code through its scanner; returns the app. */
    protected MainActivity scanAndUnlock(int button, String title, Class<? extends Activity> screen, String code) throws Exception {
        MainActivity main = startApp();
        main.findViewById(button).performClick();
        click(page(main, title), R.id.scan_btn);
        Intent scanner = waitForStart(screen);
        Activity capture = openScanner(screen, scanner);
        show(capture, code);
        waitFor("the unlock", capture::isFinishing);
        assertEquals(2, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(scanner, 2, null);
        return main;
    }
}
