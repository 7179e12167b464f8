/*
 * Wraps runtime permission handling: it requests a list of permissions, filters a list down to the
 * ones not yet granted, and tests a grant-result array for any denial.
 */
package com.dorvanex.changyun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionUtils {

    public static void requestPermissions(Activity activity, List<String> permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
    }

    public static boolean checkPermissions(Context context, List<String> permissions) {
        // 6.0以上动态检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Removing entry i shifts the rest left, so i is decremented to re-check the same
            // index. The caller's list is modified and ends up holding only the ungranted
            // permissions.
            for (int i = 0; i < permissions.size(); i++) {
                if (ContextCompat.checkSelfPermission(context, permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                    permissions.remove(i);
                    i--;
                }
            }
        }
        return permissions.size() == 0;
    }

    /**
     * An empty array returns true, because only an explicit PERMISSION_DENIED entry fails the
     * check.
     */
    public static boolean checkIfAllGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
