/*
 * setTextWithPos and setPress change the state and invalidate the view. onDraw then paints a
 * filled circle, a one-dp ring and the centred number. All three use one shared Paint, whose
 * style, colour and size are set again before each shape.
 */
package com.dorvanex.changyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The numbered stop circle of a bus line: stop number (position + 1) in a ring; pressed (the
 * user's stop) fills the circle.
 */
public class CircleIconView extends View {

    private static final int ACCENT = 0xFF31BD51;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setTextWithPos is called, so only the circle and ring are drawn.
     */
    private String text = "";
    private boolean press;

    public CircleIconView(Context context) {
        this(context, null);
    }

    public CircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextWithPos(int position) {
        text = String.valueOf(position + 1);
        invalidate();
    }

    public void setPress(boolean press) {
        this.press = press;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = getResources().getDisplayMetrics().density;
        // Inset by one stroke width so the ring fits inside the smaller side of the view.
        float radius = Math.min(cx, cy) - stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(press ? ACCENT : Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(press ? ACCENT : Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(press ? Color.WHITE : Color.DKGRAY);
        // Three or more digits (stop 100 on) shrink the text to 80% of the radius.
        paint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.0f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Align CENTER handles x; subtracting half of ascent plus descent moves the baseline so
        // the glyphs are centred on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
