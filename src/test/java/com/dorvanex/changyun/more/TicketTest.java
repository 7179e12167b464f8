/*
 * Tests the ticketing screen's URL and its handling of a WeChat payment link. The URL always
 * carries the phone number, and fills username, name and idcard only when the stored
 * realNameStatus is RealName. ticketPage opens the screen from the main screen and returns the URL
 * its WebView loaded.
 */
package com.dorvanex.changyun.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.TicketActivity;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ticketing page: it carries the user's real name only once that is approved. */
public class TicketTest extends MoreTestCase {

    private static String ticketPage(MainActivity main) {
        TicketActivity tickets = open(main, R.id.btn_ticket, TicketActivity.class);
        assertEquals("电子票务", text(tickets, R.id.toolbar_title));
        return shadowOf((WebView) tickets.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void opensTheTicketPageWithTheUsersRealName() throws Exception {
        applyRealName(loginAs("13900001201"), "王五", "350602199001011235", true);
        backEnd.advanceClock(10 * 60 * 1000L);
        MainActivity main = start(MainActivity.class, null);
        waitFor("the real-name state", () -> "RealName".equals(SharedPreUtil.getStringValue(main, "realNameStatus", "")));
        String url = ticketPage(main);
        // The approved name fills both username and name.
        assertEquals("http://tickets.example?phonenum=13900001201&username=王五&name=王五&idcard=350602199001011235", url);

        loginAs("13900001202");
        // Logging in as another user and storing NotRealName leaves the three name fields empty,
        // while phonenum follows the new login.
        SharedPreUtil.putStringValue(main, "realNameStatus", "NotRealName");
        assertEquals("http://tickets.example?phonenum=13900001202&username=&name=&idcard=", ticketPage(main));
    }

    @Test
    public void aWeChatPaymentWithoutWeChatInstalledShowsAHint() throws Exception {
        loginAs("13900001203");
        TicketActivity tickets = open(start(MainActivity.class, null), R.id.btn_ticket, TicketActivity.class);
        WebView web = tickets.findViewById(R.id.webview);
        // With activity checks on, an intent that no installed app resolves fails, which stands
        // for a device without WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the screen handled the weixin: link itself and the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("未安装可打开此链接的应用", ShadowToast.getTextOfLatestToast());
    }
}
