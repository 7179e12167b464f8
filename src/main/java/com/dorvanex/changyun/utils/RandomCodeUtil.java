/*
 * One shared instance holds the Random and the last code. createBitmap replaces the code before
 * drawing, so getCode matches only the newest bitmap and returns an empty string before the first
 * one. Each character gets its own slot with random offset, height and tilt, and noise lines are
 * drawn over the text.
 */
package com.dorvanex.changyun.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture code of the login screen: each createBitmap() makes a new random 4-character code
 * and draws it, with noise lines, on a bitmap; getCode() returns the last code drawn.
 */
public class RandomCodeUtil {

    /** Letters and digits that cannot be mistaken for each other (no 0/o, 1/l/i). */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ".toCharArray();
    /**
     * Characters per code; it also sets the slot count used for spacing (CODE_LENGTH + 1).
     */
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private static RandomCodeUtil instance;

    private final Random random = new Random();
    private String code = "";

    /**
     * Created lazily under the class lock.
     */
    public static synchronized RandomCodeUtil getInstance() {
        if (instance == null) {
            instance = new RandomCodeUtil();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Size comes from the system density: density 2 gives a 160 by 72 pixel bitmap.
        int width = (int) (80 * density);
        int height = (int) (36 * density);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        // With width 160 the step is 32, so character i sits at 32*(i+0.5) plus 0 to 16 px of
        // jitter, from 16 up to 128.
        float step = width / (float) (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            float x = step * (i + 0.5f) + random.nextInt((int) (step / 2) + 1);
            // Baseline near 65% of the height, moved by up to about 10% either way: for height 72
            // it is 46.8 + (0..14) - 7.2, so 39.6 to 53.6.
            float y = height * 0.65f + random.nextInt(height / 5 + 1) - height / 10f;
            canvas.save();
            // Tilt of -15 to 15 degrees about the character's own point; save/restore stops the
            // rotation from carrying over to later characters.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(density);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    /**
     * Channels below 150 keep text and lines darker than the light grey background.
     */
    private int randomColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
