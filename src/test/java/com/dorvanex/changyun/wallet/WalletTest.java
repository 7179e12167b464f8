/*
 * Drives the wallet paths of the Me and main screens and of MyPurseActivity against the test back
 * end, whose clock can be moved. Each test signs a user in, through the back end or, in one case,
 * by writing the login preferences directly, then taps a button and checks the result through
 * toasts, dialogs, started intents, a notification and the preferences and flags the app saves.
 * Robolectric's activity checking is switched on wherever the wallet plugin must count as not
 * installed, and off before the installer is started.
 */
package com.dorvanex.changyun.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.MyPurseActivity;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;

/** Me → 我的钱包 (the wallet plugin), the balance check, the plugin's download and install, the card balances. */
public class WalletTest extends WalletTestCase {

    /**
     * One day in milliseconds, 86,400,000, for moving the back-end clock.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the Me screen and polls until the saved real-name state equals the expected one, so a
     * tap afterwards acts on that state.
     */
    private static MeActivity meWith(String status) {
        MeActivity me = start(MeActivity.class, null);
        waitFor("the real-name state " + status, () -> pref("realNameStatus").equals(status));
        return me;
    }

    @Test
    public void myPurseChecksRealNameAndFreezeThenOpensTheWalletPlugin() throws Exception {
        String userId = loginAs("13800000101");
        MeActivity me = meWith("NotRealName");
        me.findViewById(R.id.my_purse).performClick();
        assertEquals("您还未提交实名认证，请前往个人中心提交", ShadowToast.getTextOfLatestToast());

        applyRealName(userId, "张三", "11010519491231002X", false);
        // Eight days after filing, with the real name still awaiting review, the account is marked
        // frozen; the finally block winds the clock back so the rest of the test runs unfrozen
        // even if an assertion fails.
        backEnd.advanceClock(8 * DAY);
        try {
            me = meWith("WaitRealName");
            waitFor("the freeze", () -> flag("isFreeze"));
            me.findViewById(R.id.my_purse).performClick();
            assertEquals("由于您未按时完善实名资料，您的账号已被冻结，请及时完善资料并联系客服解除",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            backEnd.advanceClock(-8 * DAY);
        }

        // Not frozen: the session is checked and the plugin is opened; with no plugin installed the
        // app offers to download it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws when no activity resolves an intent, which
        // is how launching the plugin fails here.
        me = meWith("WaitRealName");
        waitFor("the freeze lifted", () -> !flag("isFreeze"));
        me.findViewById(R.id.my_purse).performClick();
        waitForDialog("您未下载钱包插件,是否现在下载");
        // The real name filed earlier is saved as userIdName.
        assertEquals("张三", pref("userIdName"));
    }

    /** The installer the screen starts for the plugin file. */
    private static String installer(Activity screen) {
        // A one-element array lets the lambda keep the intent it pulled; other started screens are
        // skipped until one with ACTION_VIEW appears.
        Intent[] installer = new Intent[1];
        waitFor("the installer", () -> (installer[0] = shadowOf(screen).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        // The intent must carry the APK MIME type for the system installer.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        return installer[0].getDataString();
    }

    @Test
    public void walletPluginIsDownloadedFromTheLatestVersionsAddressAndInstalled() throws Exception {
        applyRealName(loginAs("13800000102"), "李四", "11010519491231002X", false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start(MainActivity.class, null);
        // The plugin's download address must be saved before the tap, and starting the main screen
        // provides it.
        waitFor("the plugin's address", () -> !pref("purseUrl").isEmpty());
        MeActivity me = meWith("WaitRealName");
        me.findViewById(R.id.my_purse).performClick();
        ((AlertDialog) waitForDialog("您未下载钱包插件,是否现在下载")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checking is turned off after the dialog so the installer intent, which nothing resolves
        // here, can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("content://com.dorvanex.changyun.fileprovider/download/mypurse.apk", installer(me));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 belongs to the download, and its title reports that the download
        // finished.
        assertEquals("下载已完成", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // The background-download toast came earlier, and the isDownloaded flag marks the saved
        // file for the next tap.
        assertTrue(ShadowToast.showedToast("正在后台自动下载钱包插件") && flag("isDownloaded"));

        // A new tap, the plugin still not installed, offers the downloaded file for installation.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        me.findViewById(R.id.my_purse).performClick();
        AlertDialog install = waitForDialog("您已下载钱包插件,是否现在安装");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same file under the app's file provider is offered for installation again.
        assertEquals("content://com.dorvanex.changyun.fileprovider/download/mypurse.apk", installer(me));
    }

    @Test
    public void payChecksThatTheWalletIsSetUpAndOpensThePluginToPay() throws Exception {
        applyRealName(loginAs("13800000103"), "王五", "11010519491231002X", false);
        // A new user starts with isWalletInit false, so the check can be seen setting it.
        assertFalse(flag("isWalletInit"));
        MainActivity main = start(MainActivity.class, null);
        waitFor("the real-name state", () -> pref("realNameStatus").equals("WaitRealName"));
        main.findViewById(R.id.btn_pay).performClick();
        waitFor("the wallet check", () -> flag("isWalletInit"));
        Intent plugin = null;
        // Drains every intent the screen started, keeping the last one whose action launches the
        // plugin.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if ("android.cep.url.lunch".equals(i.getAction())) plugin = i;
        }
        assertEquals("cep://uri.mypurse", plugin.getDataString());
        // The plugin's parameter extra is JSON carrying the action, the user name and the phone.
        JSONObject parameter = new JSONObject(plugin.getStringExtra("parameter"));
        assertEquals("pay", parameter.getString("qr"));
        assertEquals("王五", parameter.getString("userName"));
        assertEquals("13800000103", parameter.getString("phoneNumber"));
    }

    @Test
    public void aPhoneWithNoWalletIsMarkedNotSetUp() throws Exception {
        // stateWord 2007: the wallet has no account for the signed-in phone.
        SharedPreUtil.putBooleanValue(app(), "isLogin", true);
        // The login is faked in preferences with no back-end account; isWalletInit starts true so
        // the check can be seen clearing it.
        SharedPreUtil.putStringValue(app(), "userName", "13900000104");
        SharedPreUtil.putBooleanValue(app(), "isWalletInit", true);
        start(MeActivity.class, null);
        waitFor("the wallet check", () -> !flag("isWalletInit"));
    }

    @Test
    public void myPurseShowsTheCardBalancesOfTheSignedInUser() throws Exception {
        loginAs("13800000105");
        Activity purse = start(MyPurseActivity.class, null);
        RecyclerView cards = purse.findViewById(R.id.mycard_recyclv);
        // The balances arrive asynchronously; the list holds two items once they have.
        waitFor("the balances", () -> cards.getAdapter().getItemCount() == 2);
        laidOut(cards);
        View network = cards.getChildAt(0), local = cards.getChildAt(1);
        assertEquals("联网交通卡", text(network, R.id.card_name));
        assertEquals("0.0", text(network, R.id.card_money));
        assertEquals("本地交通卡", text(local, R.id.card_name));
        assertEquals("20.0", text(local, R.id.card_money));
        // Once the balances are in, the progress bar is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, purse.findViewById(R.id.progressbar).getVisibility());
        // The cards are managed in the wallet plugin; without it the app says to install it.
        local.performClick();
        assertEquals("哟，赶紧下载安装这个APP吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawingAnAmountThatIsNotANumberIsRefused() throws Exception {
        loginAs("13800000106");
        Activity purse = start(MyPurseActivity.class, null);
        RecyclerView cards = purse.findViewById(R.id.mycard_recyclv);
        waitFor("the balances", () -> cards.getAdapter().getItemCount() == 2);
        // Opens the withdrawal dialog of the first card, the network card.
        laidOut(cards).getChildAt(0).findViewById(R.id.card_withdrawals).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.wd_checkbox)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.withdrawals_money)).setText(".");
        // With the agreement box ticked, a lone dot is still no number, so the amount is refused
        // with a toast and the dialog stays open.
        dialog.findViewById(R.id.agree_pay).performClick();
        assertEquals("请输入正确的提现金额!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aFailedLoginCheckWithoutAMessageClosesItsProgressDialog() throws Exception {
        applyRealName(loginAs("13800000107"), "赵六", "11010519491231002X", false);
        MainActivity main = start(MainActivity.class, null);
        waitFor("the real-name state", () -> pref("realNameStatus").equals("WaitRealName"));
        // The check times out: OkHttp reports that with an exception that has no message.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Every request now fails with a SocketTimeoutException whose message is null, as a
            // timeout gives.
            throw new SocketTimeoutException();
        }).build());
        // Both buttons run the login check; after each failed call the latest dialog, its progress
        // dialog, must be closed.
        for (int button : new int[]{R.id.btn_pay, R.id.btn_wallet}) {
            main.findViewById(button).performClick();
            answered();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
