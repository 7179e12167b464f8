/*
 * Runs a QR scan on the camera preview. onResume builds a CameraManager and a decode thread, then
 * opens the camera once the preview surface exists and camera permission is granted. Each preview
 * frame is decoded off the main thread, and its result comes back to the main thread, which either
 * asks for the next frame or stops scanning and passes the code to dealDecode. The scanning flag,
 * set by reScan and cleared by a result or by onPause, is what lets late frames and results be
 * dropped. onPause stops the preview, releases the camera and ends the decode thread.
 */
package com.dorvanex.changyun.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dorvanex.changyun.camera.CameraManager;

import java.io.IOException;

/**
 * QR scanning screen. While resumed it shows the camera preview on getSurfaceView(), decodes
 * preview frames one at a time on a background thread and hands the first QR code found to
 * dealDecode on the main thread. Scanning then pauses until reScan().
 */
public abstract class BaseCaptureActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "BaseCaptureActivity";
    private static final int CAMERA_PERMISSION_REQUEST = 0x51;

    /** Created in onResume, released in onPause. */
    protected CameraManager cameraManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean hasSurface;
    private boolean scanning;
    private boolean permissionAsked;

    public abstract SurfaceView getSurfaceView();

    /**
     * A code was read. barcode is a small greyscale picture of the scanned square, scaleFactor
     * its size against the cut-out of the frame.
     */
    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager and decode thread are made on each resume, since onPause releases the
        // camera and quits the thread.
        cameraManager = new CameraManager();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = getSurfaceView().getHolder();
        // If the surface lived through the pause, no new surfaceCreated will come, so the camera
        // is opened now; otherwise surfaceCreated opens it.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so that a decode result still in flight is dropped by the main-thread
        // check in decode.
        scanning = false;
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        decodeThread.quit();
        // While the surface is alive the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked once per screen; the screen resumes after the answer and comes back here.
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST);
            }
            return;
        }
        // openDriver turns a failed Camera.open into an IOException; any failure here leaves the
        // screen without a preview and only shows a toast.
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            // reScan asks for the first frame, which starts the frame loop.
            reScan();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera", e);
            Toast.makeText(getApplicationContext(), "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or a cancelled one with empty results, closes the screen, since
        // scanning cannot work without the camera.
        if (requestCode == CAMERA_PERMISSION_REQUEST
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), "需要相机权限才能扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Starts looking for a code again, e.g. after a dialog about the last one. */
    public void reScan() {
        scanning = true;
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The preview callback is one-shot, so only one frame at a time is in flight; it arrives
        // on the main thread, where the camera was opened.
        final Camera.Size size = cameraManager.getPreviewSize();
        if (!scanning || size == null || data == null) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        // Only the centred square is decoded: for a 1280x720 frame the side is 720 * 0.65 = 468,
        // cut out at left 406 and top 126.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result found = null;
        try {
            found = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // reset clears the reader's state between frames, whether or not a code was found.
            reader.reset();
        }
        final Result result = found;
        Bitmap bitmap = null;
        float scale = 1f;
        if (result != null) {
            // zxing's thumbnail is half the size of the cut-out, so for a 468-pixel cut-out the
            // bitmap is 234 wide and scale is 0.5.
            int[] pixels = source.renderThumbnail();
            int w = source.getThumbnailWidth();
            int h = source.getThumbnailHeight();
            bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
            scale = (float) w / source.getWidth();
        }
        final Bitmap barcode = bitmap;
        final float scaleFactor = scale;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops results that arrive after onPause or after a code has already been handed
                // over.
                if (!scanning) {
                    return;
                }
                if (result == null) {
                    // With no code in this frame, the next frame is asked for, which keeps the
                    // loop going until a code is found.
                    cameraManager.requestPreviewFrame(BaseCaptureActivity.this);
                } else {
                    // Cleared before dealDecode so scanning stays paused until the subclass calls
                    // reScan.
                    scanning = false;
                    dealDecode(result, barcode, scaleFactor);
                }
            }
        });
    }

    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            try {
                // ToneGenerator volume runs from 0 to 100; the constructor can throw if audio is
                // unavailable, which the catch below covers.
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                // The generator is released 300 ms later, after the 150 ms tone has played.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tone.release();
                    }
                }, 300);
            } catch (RuntimeException e) {
                Log.w(TAG, "beep", e);
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null && vibrator.hasVibrator()) {
                    // Vibrates for 200 ms, only on devices that report a vibrator.
                    vibrator.vibrate(200L);
                }
            } catch (SecurityException e) {
                // Without the VIBRATE permission the scan goes on silently.
                Log.w(TAG, "vibrate", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation after hasSurface was cleared.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        hasSurface = false;
    }
}
