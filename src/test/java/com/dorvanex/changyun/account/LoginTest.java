/*
 * Drives LoginActivity through its picture code, SMS code and login flows against the back end,
 * and checks toasts, button states and stored preferences. openLogin waits after start until the
 * picture code's sign has been fetched, and requestSms fills in the phone and picture code and
 * taps the SMS button. The tests read the current picture code from RandomCodeUtil and the SMS
 * code sent from the back end. One test moves the back end's clock on so that the picture code
 * expires.
 */
package com.dorvanex.changyun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.ImageView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.LoginActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.RealNameStep1Activity;
import com.dorvanex.changyun.utils.RandomCodeUtil;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in: picture code, SMS code and login, and the checks on the way. */
public class LoginTest extends AccountTestCase {

    /**
     * Waits until the start-up requests are answered and no progress dialog is showing, so the
     * picture code's sign has arrived before any SMS is requested.
     */
    private static LoginActivity openLogin(Intent intent) {
        LoginActivity a = start(LoginActivity.class, intent);
        waitIdle("the picture code's sign");
        return a;
    }

    private static void requestSms(LoginActivity a, String phone, String pictureCode) {
        type(a, R.id.phone_number, phone);
        type(a, R.id.random_code, pictureCode);
        click(a, R.id.get_identity_code);
    }

    @Test
    public void thePictureCodeIsDrawnAndSyncedOnOpenAndOnTap() {
        LoginActivity a = openLogin(null);
        ImageView picture = a.findViewById(R.id.get_random_code);
        assertNotNull(picture.getDrawable());
        // RandomCodeUtil is a singleton that holds the code drawn last, so reading it before and
        // after the tap compares the two codes.
        String first = RandomCodeUtil.getInstance().getCode();
        picture.performClick();
        waitIdle("the new picture code's sign");
        String code = RandomCodeUtil.getInstance().getCode();
        assertNotEquals(first, code);

        // The old code is refused at once with a toast and no request, so no wait is needed; the
        // new code in upper case is accepted, which shows that the comparison ignores case.
        requestSms(a, "15900001001", first);
        assertEquals("图片验证码输入错误,请重新输入！", ShadowToast.getTextOfLatestToast());
        requestSms(a, "15900001001", code.toUpperCase());
        waitForToast("发送验证码成功");
    }

    @Test
    public void anSmsCodeIsSentAndTheButtonCountsDownAMinute() {
        LoginActivity a = openLogin(null);
        requestSms(a, "15900001002", RandomCodeUtil.getInstance().getCode());
        waitForToast("发送验证码成功");
        // The back end records the SMS code it sent for each phone number.
        assertNotNull(backEnd.lastSmsCode("15900001002"));
        assertTrue(text(a, R.id.get_identity_code).endsWith("秒"));
        assertFalse(a.findViewById(R.id.get_identity_code).isClickable());
        // Idling the main looper for 61 seconds runs the countdown past its minute, which restores
        // the button's text and makes it clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(a, R.id.get_identity_code));
        assertTrue(a.findViewById(R.id.get_identity_code).isClickable());
    }

    @Test
    public void loggingInFromMeStoresTheSessionAndShowsTheUser() {
        String phone = "15900001003";
        // Starting from Me gives a real intent to LoginActivity, so the login result can be handed
        // back to Me below.
        MeActivity me = start(MeActivity.class, null);
        click(me, R.id.login_btn);
        Intent toLogin = waitForStart(LoginActivity.class);
        LoginActivity a = openLogin(toLogin);
        requestSms(a, phone, RandomCodeUtil.getInstance().getCode());
        waitForToast("发送验证码成功");
        type(a, R.id.identity_code, backEnd.lastSmsCode(phone));
        ((AppCompatCheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // The terms checkbox was ticked just above; without it the login is refused.
        click(a, R.id.login);
        waitForToast("登录成功");
        assertTrue(a.isFinishing());
        // Result code 1 is what LoginActivity sets on a successful login, and it is passed back to
        // Me below.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(SharedPreUtil.getBooleanValue(app(), "isLogin", false));
        assertEquals(phone, sp("userName"));
        assertNotNull(sp("userId"));
        assertNotNull(sp("userCode"));

        // Robolectric does not carry results between activities by itself, so the login result is
        // delivered to Me by hand. Me then shows the user and, since the user has no real-name
        // application, starts step 1.
        shadowOf(me).receiveResult(toLogin, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitForToast("您尚未提交实名认证");
        assertEquals(phone, text(me, R.id.user_name));
        assertEquals("未实名认证", text(me, R.id.name_certification));
        waitForStart(RealNameStep1Activity.class);
    }

    @Test
    public void wrongOrMissingInputIsRefusedWithTheAppsMessages() {
        LoginActivity a = openLogin(null);
        String code = RandomCodeUtil.getInstance().getCode();
        // Each of these inputs is refused before any request is sent, so the toast is read at
        // once. The order follows the app's checks: empty phone, short phone, empty fields,
        // unticked terms, then the code format.
        requestSms(a, "", code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        requestSms(a, "1590000", code);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        click(a, R.id.login);
        assertEquals("手机或验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.phone_number, "15900001004");
        type(a, R.id.identity_code, "12345");
        click(a, R.id.login);
        assertEquals("您未同意漳州达达通服务条款", ShadowToast.getTextOfLatestToast());
        ((AppCompatCheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(a, R.id.login);
        assertEquals("手机或验证码格式错误", ShadowToast.getTextOfLatestToast());
        // A six-digit code passes the format check and reaches the server, which refuses it
        // because no SMS was sent to this number, so no session is stored.
        type(a, R.id.identity_code, "123456");
        click(a, R.id.login);
        waitForToast("验证码错误或已失效");
        assertFalse(SharedPreUtil.getBooleanValue(app(), "isLogin", false));
    }

    @Test
    public void anExpiredPictureCodeIsRefusedByTheServer() {
        LoginActivity a = openLogin(null);
        // Moving the back end's clock on by 11 minutes (11 * 60 * 1000 ms) outlasts the picture
        // code's lifetime there. The SMS button stays clickable, and a freshly drawn code then
        // succeeds.
        backEnd.advanceClock(11 * 60 * 1000L);
        requestSms(a, "15900001005", RandomCodeUtil.getInstance().getCode());
        waitForToast("图片验证码失效,请点击刷新");
        assertTrue(a.findViewById(R.id.get_identity_code).isClickable());
        click(a, R.id.get_random_code);
        waitIdle("the new picture code's sign");
        requestSms(a, "15900001005", RandomCodeUtil.getInstance().getCode());
        waitForToast("发送验证码成功");
    }
}
