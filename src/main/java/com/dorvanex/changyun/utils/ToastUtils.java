/*
 * Shows short or long toasts through the application instance, so a caller needs only the text and
 * no Context of its own.
 */
package com.dorvanex.changyun.utils;

import android.widget.Toast;

import com.dorvanex.changyun.ChangYunApplication;

public class ToastUtils {
    public static void showShort(String text) {
        Toast.makeText(ChangYunApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(ChangYunApplication.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
