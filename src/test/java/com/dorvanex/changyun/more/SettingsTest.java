/*
 * Tests the settings screen: the version label, a protocol page, sign-out, the update check with
 * different installed versions, and the change of phone number. The settings helper logs in and
 * waits until Me has set a tag on the real-name entry before opening settings. Installed versions
 * are changed through the shadow PackageManager's mutable PackageInfo, and stored flags are read
 * back with SharedPreUtil. back hands a finished screen's result to its opener, as the system
 * would.
 */
package com.dorvanex.changyun.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.ChangePhoneActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.SettingActivity;
import com.dorvanex.changyun.activity.WebViewActivity;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings: protocol pages, sign-out, the update check, the change of phone number. */
public class SettingsTest extends MoreTestCase {

    private static SettingActivity settings(String phone) throws Exception {
        loginAs(phone);
        MeActivity me = start(MeActivity.class, null);
        // A non-null tag marks the real-name query as answered, so settings opens with that state
        // known.
        waitFor("the real-name state", () -> me.findViewById(R.id.name_certification).getTag() != null);
        return open(me, R.id.settings, SettingActivity.class);
    }

    @Test
    public void opensTheProtocolPagesAndSignsOut() throws Exception {
        loginAs("13900000101");
        MeActivity me = start(MeActivity.class, null);
        SettingActivity settings = open(me, R.id.settings, SettingActivity.class);
        // The installed version here is 2.2.13, the same version the update check reports as
        // current below.
        assertEquals("当前版本:2.2.13", text(settings, R.id.version_name));

        WebViewActivity page = open(settings, R.id.bicycle_protocol_ms, WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://app.transit.example:8888/static/wechat/html/bicycleInstruction.html", url);
        assertTrue(page(url).contains("公共自行车使用说明"));

        // Sign-out clears isLogin and userId and finishes settings. Once its result reaches Me, Me
        // shows 登录/注册.
        settings.findViewById(R.id.exit_login_ms).performClick();
        assertFalse(SharedPreUtil.getBooleanValue(settings, "isLogin", true));
        assertEquals("", SharedPreUtil.getStringValue(settings, "userId", ""));
        assertTrue(settings.isFinishing());
        back(me, settings);
        assertEquals("登录/注册", text(me, R.id.user_name));
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewerVersionAndDownloadsIt() throws Exception {
        SettingActivity settings = settings("13900000201");
        // The installed version equals the server's, so the check says it is up to date and stores
        // hasNewVersion false.
        settings.findViewById(R.id.update_version_ms).performClick();
        waitForToast("当前版本已为最新版本");
        assertFalse(SharedPreUtil.getBooleanValue(settings, "hasNewVersion", true));

        // An older build installed: the server's 2.2.13 is newer.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "2.2.9";
        // As strings, 2.2.9 would rank above 2.2.13 because '9' > '1', so offering the update
        // shows the parts are compared as numbers.
        settings.findViewById(R.id.update_version_ms).performClick();
        AlertDialog dialog = waitForDialog("1.公交实时到站更准确\n2.修复已知问题");
        assertTrue(SharedPreUtil.getBooleanValue(settings, "hasNewVersion", false));

        // The download arrives, but it is not signed like the installed app: it is not installed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download reports through notification id 1. The failure text and the lack of any
        // started activity show that nothing was installed.
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the download", () -> "下载更新失败".equals(String.valueOf(
                shadowOf(nm).getNotification(1).extras.getCharSequence("android.text"))));
        assertEquals("正在后台自动下载", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void changesThePhoneNumberWithACodeSentToTheNewOne() throws Exception {
        SettingActivity settings = settings("13900000301");
        // The userId is read before the change, so the last line can show that the new number logs
        // into the same account.
        String userId = SharedPreUtil.getStringValue(settings, "userId", "");
        ChangePhoneActivity change = open(settings, R.id.change_phone, ChangePhoneActivity.class);
        type(change, R.id.new_phone_number, "13900000302");
        // The code goes to the new number, and lastSmsCode reads it for that number.
        change.findViewById(R.id.get_identity_code).performClick();
        waitForToast("发送验证码成功");
        type(change, R.id.identity_code, backEnd.lastSmsCode("13900000302"));
        change.findViewById(R.id.change_phone).performClick();
        waitForToast("修改手机号码成功");

        // A successful change logs the user out, and settings finishes with result code 1 once it
        // gets the change screen's result.
        assertFalse(SharedPreUtil.getBooleanValue(change, "isLogin", true));
        back(settings, change);
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());
        assertEquals(userId, loginAs("13900000302"));
    }

    @Test
    public void changeOfPhoneNeedsAFreeNumberAndASixDigitCode() throws Exception {
        // Registering 13900000402 first makes it taken; settings then logs in as 13900000401.
        loginAs("13900000402");
        ChangePhoneActivity change = open(settings("13900000401"), R.id.change_phone, ChangePhoneActivity.class);
        // Ten digits are rejected on the device, before any request.
        type(change, R.id.new_phone_number, "1390000040");
        change.findViewById(R.id.get_identity_code).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_phone_number, "13900000402");
        change.findViewById(R.id.get_identity_code).performClick();
        waitForToast("该手机号已被注册");
        // A four-digit code fails the format check on the device; the six-digit code passes it,
        // and the server then refuses the taken number.
        type(change, R.id.identity_code, "1234");
        change.findViewById(R.id.change_phone).performClick();
        assertEquals("手机或验证码格式错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.identity_code, "123456");
        // Clearing the toasts means the second 该手机号已被注册 must come from this click, not the earlier
        // one.
        ShadowToast.reset();
        change.findViewById(R.id.change_phone).performClick();
        waitForToast("该手机号已被注册");
        assertFalse(change.isFinishing());
    }

    @Test
    public void updateCheckOffersAPatchReleaseOfTheInstalledVersion() throws Exception {
        SettingActivity settings = settings("13900000291");
        // 2.2 has fewer parts than 2.2.13 and must still count as older.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "2.2";
        settings.findViewById(R.id.update_version_ms).performClick();
        waitForDialog("1.公交实时到站更准确\n2.修复已知问题");
        assertTrue(SharedPreUtil.getBooleanValue(settings, "hasNewVersion", false));
    }
}
