/*
 * Gives the account tests short access to the application and its stored string preferences, and a
 * wait that ends once no progress dialog is showing.
 */
package com.dorvanex.changyun.account;

import android.app.Dialog;
import android.app.Application;

import com.dorvanex.changyun.AppTestCase;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Screen helpers for the account screens. */
abstract class AccountTestCase extends AppTestCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns null, not an empty string, for a key that was never stored.
     */
    static String sp(String key) {
        return SharedPreUtil.getStringValue(app(), key, null);
    }

    /** Runs the looper until no progress dialog is showing. */
    static void waitIdle(String what) {
        waitFor(what, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // True when no dialog was ever shown, when the latest one is closed, or when it is not
            // a ProgressDialog; another kind of dialog left open does not hold up the wait.
            return d == null || !d.isShowing() || !(d instanceof android.app.ProgressDialog);
        });
    }
}
