// Stand-in for a Baidu map icon: the bitmap of a drawable resource or an asset, read when asked for.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.baidu.mapapi.SDKInitializer;

import java.io.InputStream;

/**
 * The icon is read on the first getBitmap call through the context kept by
 * SDKInitializer.initialize, then cached. Before initialize has run, the blank bitmap is returned
 * and cached.
 */
public final class BitmapDescriptor {
    private final int resId;
    private final String asset;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, String asset) {
        this.resId = resId;
        this.asset = asset;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = load(SDKInitializer.getContext());
        }
        return bitmap;
    }

    private Bitmap load(Context context) {
        Bitmap b = null;
        if (context != null) {
            try {
                if (asset != null) {
                    InputStream in = context.getAssets().open(asset);
                    try {
                        b = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } else {
                    Drawable d = ContextCompat.getDrawable(context, resId);
                    if (d != null) {
                        b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()),
                                Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        d.draw(canvas);
                    }
                }
            } catch (Exception e) {
                b = null;
            }
        }
        // An icon that cannot be read is an empty one-pixel bitmap.
        return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
