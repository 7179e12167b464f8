/*
 * Draws the scan overlay over the camera preview on every frame, from the square that
 * CameraManager.getFramingRect gives for this view's size. onDraw paints the mask, the corner
 * marks, the moving scan line and the hint. It then schedules its own next redraw after 16 ms, so
 * the line keeps moving while the view is on screen.
 */
package com.dorvanex.changyun.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything outside the scan square, marks its corners,
 * runs a scan line down it and shows a hint below. Nothing is drawn until a CameraManager is set.
 */
public class AutoScannerView extends View {

    private static final String HINT = "将二维码放入框内，即可自动扫描";
    /**
     * In ARGB the high byte is alpha, so the mask is a partly transparent black.
     */
    private static final int MASK_COLOR = 0x99000000;
    private static final int ACCENT_COLOR = 0xFF31BD51;
    private static final long FRAME_DELAY = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to keep sizes the same on every screen density.
     */
    private final float density;
    private CameraManager cameraManager;
    /**
     * Kept between draws so the line continues from where it was.
     */
    private int lineOffset;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Rect frame = cameraManager.getFramingRect(width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the square without overlap: full width above and
        // below, and the two sides beside it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(ACCENT_COLOR);
        // Each corner is two bars, 20 dp long and 4 dp thick; at density 3 that is 60 by 12
        // pixels.
        int len = (int) (20 * density);
        int thick = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // The scan line moves down the square and starts again at the top.
        lineOffset = (lineOffset + (int) (3 * density)) % Math.max(1, frame.height() - thick);
        // At density 3 the line moves 9 pixels a frame, and in a 702-pixel square the offset wraps
        // after 702 - 12 = 690; Math.max keeps the modulus at least 1 when the square is no taller
        // than a corner bar.
        int lineTop = frame.top + lineOffset;
        canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + 2 * density, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // The hint is centred under the square, 30 dp below its bottom edge.
        canvas.drawText(HINT, width / 2f, frame.bottom + 30 * density, paint);

        // Only the square's area is invalidated, since the scan line is the only part that moves.
        postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
