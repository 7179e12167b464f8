/*
 * Tests the message box, the news list, the frequent-contacts page and WebViewActivity. List rows
 * are read from laid-out RecyclerView children, and web screens are checked through the last URL
 * their shadow WebView loaded, with page(url) supplying that page's text. callPage stands in for
 * the page's JavaScript by invoking a method on the object the screen registered under the name
 * "hello". The error tests call the screen's WebViewClient directly with a proxy
 * WebResourceRequest and an anonymous WebResourceError.
 */
package com.dorvanex.changyun.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.AddContactsActivity;
import com.dorvanex.changyun.activity.LoginActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.MessageBoxActivity;
import com.dorvanex.changyun.activity.NewsTypeActivity;
import com.dorvanex.changyun.activity.WebViewActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Messages, news, frequent contacts and the web pages they open. */
public class PagesTest extends MoreTestCase {

    /**
     * Waits for both the adapter count and at least one laid-out child, because row reads views,
     * not adapter data.
     */
    private static RecyclerView list(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /**
     * position is a child index, so it only reaches rows that are laid out.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * getMethod finds only public no-argument methods. setAccessible lets the call through when
     * the bridge's class itself is not public.
     */
    private static void callPage(Activity page, String bridgeMethod) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("hello");
        Method method = bridge.getClass().getMethod(bridgeMethod);
        method.setAccessible(true);
        method.invoke(bridge);
    }

    @Test
    public void readsTheMessagesAndOpensOne() throws Exception {
        loginAs("13900000501");
        MeActivity me = start(MeActivity.class, null);
        MessageBoxActivity box = open(me, R.id.message_box, MessageBoxActivity.class);
        RecyclerView list = list(box, 1);
        assertEquals("[其他]", row(list, 0, R.id.title));
        assertEquals("欢迎使用畅运", row(list, 0, R.id.message));
        // The time is shown as fourteen digits, not as a formatted date.
        assertTrue(row(list, 0, R.id.time).matches("\\d{14}"));

        list.getChildAt(0).performClick();
        WebViewActivity page = start(WebViewActivity.class, waitForStart(WebViewActivity.class));
        assertTrue(page(url(page)).contains("完成实名认证后即可租用公共自行车和助力车"));
    }

    @Test
    public void browsesTheNewsByTypeAndOpensOne() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        NewsTypeActivity news = open(main, R.id.btn_news, NewsTypeActivity.class);
        // The default news type lists two items, with this headline first.
        RecyclerView list = list(news, 2);
        assertEquals("碧湖生态园新增公共自行车站点", row(list, 0, R.id.news_title));

        // btn4 switches the news type. The list reloads later, so the test waits for the new first
        // headline; the count stays at two.
        news.findViewById(R.id.btn4).performClick();
        waitFor("the notices", () -> "端午节期间公交线路调整公告".equals(row(list, 0, R.id.news_title)));
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        WebViewActivity page = start(WebViewActivity.class, waitForStart(WebViewActivity.class));
        assertTrue(page(url(page)).contains("1路、5路高峰时段加密班次"));
    }

    @Test
    public void opensTheFrequentContactsPageAndComesBack() throws Exception {
        String userId = loginAs("13900000601");
        MeActivity me = start(MeActivity.class, null);
        AddContactsActivity contacts = open(me, R.id.add_contacts, AddContactsActivity.class);
        // The contacts page URL carries the userId that loginAs returned.
        assertEquals("http://app.operator.example:8888/wechat/ticketForJDT/getContactList?userId=" + userId, url(contacts));
        // The page's backToPersonalCenter bridge call finishes the screen.
        callPage(contacts, "backToPersonalCenter");
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void webPageShowsANetworkErrorReloadsAndCloses() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        WebViewActivity page = open(login, R.id.service_rules, WebViewActivity.class);
        String url = "http://app.transit.example:8888/static/wechat/html/userAgreement.html";
        assertEquals(url, url(page));
        assertTrue(page(url).contains("漳州达达通服务条款"));
        View toolbar = page.findViewById(R.id.toolbar), error = page.findViewById(R.id.network_error);
        WebView web = page.findViewById(R.id.webview);
        // Starting a page load hides the toolbar.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.GONE, toolbar.getVisibility());

        // The proxy returns the page URL for getUrl, true for every boolean method (so the request
        // reads as the main frame), and null for the rest.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, m, args) ->
                        m.getName().equals("getUrl") ? Uri.parse(url) : m.getReturnType() == boolean.class ? true : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // A main-frame error shows both the toolbar and the error view.
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        // Loading about:blank first means the next URL check proves that reload loaded the page
        // URL again.
        web.loadUrl("about:blank");
        page.findViewById(R.id.reload_btn).performClick();
        assertEquals(url, url(page));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());

        // showAndroid is the bridge call that closes the page.
        callPage(page, "showAndroid");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPictureThatFailsOnALoadedPageShowsNoNetworkError() throws Exception {
        WebViewActivity page = open(start(LoginActivity.class, null), R.id.service_rules, WebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // Every boolean method here returns false, so the failed request is not the main frame,
        // unlike in the test above.
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, m, args) ->
                        m.getName().equals("getUrl") ? Uri.parse("http://app.transit.example:8888/static/logo.png")
                                : m.getReturnType() == boolean.class ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, new WebResourceError() {
            public int getErrorCode() {
                return -1;
            }

            public CharSequence getDescription() {
                return "net::ERR_FAILED";
            }
        });
        // The error view stays hidden, and the toolbar stays as the finished load left it.
        assertEquals(View.GONE, page.findViewById(R.id.network_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
    }
}
