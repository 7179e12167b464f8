/*
 * Robolectric tests of the stored login session, checked when the app starts and before a
 * protected action. Each test logs a user in through inherited helpers, then starts MainActivity
 * or MeActivity. A valid session puts the Authorization header back on the OkGo client and lets
 * the action through. A session whose userCode was overwritten with one the server rejects ends in
 * the sign-out that assertSignedOut checks. Every check reads the preferences that loginAs wrote,
 * through SharedPreUtil or sp.
 */
package com.dorvanex.changyun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.AddContactsActivity;
import com.dorvanex.changyun.activity.LoginActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.RealNameStep1Activity;
import com.dorvanex.changyun.utils.SharedPreUtil;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Credentials;

/** The stored session: its check at the app's start and before a protected action, and sign-out. */
public class SessionTest extends AccountTestCase {

    /**
     * Waits for the expiry toast, then checks what the sign-out leaves behind. isLogin is read
     * with a default of true, so it must be stored as false and not merely be absent. isFirst is
     * read with a default of false, so it must be stored as true. Each of the six user keys must
     * be removed, which sp reports as null.
     */
    private static void assertSignedOut() {
        waitForToast("您的登录信息已失效，请重新登陆");
        assertFalse(SharedPreUtil.getBooleanValue(app(), "isLogin", true));
        assertTrue(SharedPreUtil.getBooleanValue(app(), "isFirst", false));
        for (String key : new String[]{"userId", "userCode", "userName", "userIdName", "userIdNumber", "userType"}) {
            assertNull(key, sp(key));
        }
    }

    @Test
    public void theAppsStartChecksTheSessionAndLoadsTheRealNameState() throws Exception {
        // The returned user id is what the rebuilt Basic credentials are compared against below.
        String userId = loginAs("15900002001");
        // A new start of the process: the application puts the stored session's header back.
        OkGo.getInstance().getCommonHeaders().headersMap.clear();
        ((ChangYunApplication) app()).onCreate();
        // The header map was cleared just before onCreate, so a matching Basic header proves
        // onCreate rebuilt it from userId and the stored userCode.
        assertEquals(Credentials.basic(userId, sp("userCode")),
                OkGo.getInstance().getCommonHeaders().headersMap.get("Authorization"));
        start(MainActivity.class, null);
        // Once the start's checks are answered, the server's states for a fresh user are written
        // to preferences.
        waitFor("the real-name state", () -> "NotRealName".equals(sp("realNameStatus")));
        waitFor("the licence state", () -> "NeverAuth".equals(sp("carState")));
        assertTrue(SharedPreUtil.getBooleanValue(app(), "isLogin", false));
        // The not-real-name state makes the main screen open the first real-name step.
        waitForStart(RealNameStep1Activity.class);
    }

    @Test
    public void theAppsStartSignsOutOnlyASessionTheServerNoLongerKnows() throws Exception {
        // Run with nobody logged in: every call the start makes must finish and the looper must
        // drain with no toast at all, so a missing session is never treated as an expired one.
        start(MainActivity.class, null);
        final okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor("the start's calls", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        loginAs("15900002002");
        // Overwrites the code with one the server does not know, while the user id stays valid.
        SharedPreUtil.putStringValue(app(), "userCode", "0123456789abcdef");
        // Gives userIdName a value, so the null check in assertSignedOut proves the sign-out
        // removed it.
        SharedPreUtil.putStringValue(app(), "userIdName", "张三");
        start(MainActivity.class, null);
        assertSignedOut();
    }

    @Test
    public void aProtectedActionRunsAfterTheSessionIsChecked() throws Exception {
        // With a valid session, the tap passes the check and goes on to the contacts screen.
        loginAs("15900002003");
        MeActivity me = start(MeActivity.class, null);
        click(me, R.id.add_contacts);
        waitForStart(AddContactsActivity.class);
    }

    @Test
    public void aProtectedActionAsksToLogInOrSignsOutAStaleSession() throws Exception {
        // With no session at all, the tap asks the user to log in, and the dialog's positive
        // button opens LoginActivity.
        MeActivity me = start(MeActivity.class, null);
        click(me, R.id.add_contacts);
        AlertDialog dialog = waitForDialog("您还未登录,请先登录");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(LoginActivity.class);

        loginAs("15900002004");
        // The same MeActivity instance is reused after logging in, so the stale code is caught by
        // the check before the action and not at a new start.
        SharedPreUtil.putStringValue(app(), "userCode", "0123456789abcdef");
        click(me, R.id.add_contacts);
        assertSignedOut();
    }
}
