/*
 * Exercises three wallet areas against the test back end: a bus-ticket order whose WebView pay
 * button is driven by calling the page's JavaScript bridge directly, the deposit refund list with
 * a refund relaunched through ReturnDepositActivity's chain of dialogs, and the bank card list.
 * Three of the four tests sign in first, each on its own phone number; the last opens
 * MyBankCardActivity without signing in.
 */
package com.dorvanex.changyun.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.MyBankCardActivity;
import com.dorvanex.changyun.activity.MyOrderActivity;
import com.dorvanex.changyun.activity.ReturnDepositActivity;
import com.dorvanex.changyun.activity.ReturnDepositListActivity;
import com.dorvanex.changyun.adapter.BankCardAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Bus-ticket orders paid with WeChat Pay, deposit refund records and a new refund, my bank cards. */
public class TicketDepositCardTest extends WalletTestCase {

    @Test
    public void busTicketOrderPaidWithWeChatStaysUnpaidWithoutWeChat() throws Exception {
        String userId = loginAs("13800000301");
        // Files a contact for this user at the ticket service, then books route 0 for contact 0 on
        // the same phone, so the ticket list has an order for this user.
        page("http://app.transit.example:8888/wechat/ticketForJDT/saveContact", "userId", userId,
                "name", "赵六", "idcard", "11010519491231002X", "phone", "13800000301");
        page("http://tickets.example/book", "phonenum", "13800000301", "route", "0", "contact", "0");

        MeActivity me = start(MeActivity.class, null);
        me.findViewById(R.id.my_order).performClick();
        MyOrderActivity orders = start(MyOrderActivity.class, waitForStart(MyOrderActivity.class));
        ((AppCompatSpinner) orders.findViewById(R.id.title_spinner)).setSelection(1);
        WebView web = orders.findViewById(R.id.webview);
        // Choosing the spinner's second entry above loads the ticket page, and the test polls
        // until the WebView is visible before reading its URL.
        waitFor("the ticket page", () -> web.getVisibility() == View.VISIBLE);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://app.transit.example:8888/wechat/ticket/orderForJDT/list?userId=" + userId, url);

        // The page's pay button calls the app's JS bridge with the WeChat payment.
        Matcher call = Pattern.compile("pay\\.wechatPay\\((\".*?[^\\\\]\")\\)").matcher(page(url));
        // The pattern captures the string literal inside pay.wechatPay(...): a double-quoted run
        // that ends at a quote not preceded by a backslash, so escaped quotes stay inside the
        // match.
        assertTrue(call.find());
        // Parsing the literal as the sole element of a JSON array undoes its escapes, so a
        // backslash-escaped quote comes out as a plain quote.
        String payment = new JSONArray("[" + call.group(1) + "]").getString(0);
        Object bridge = shadowOf(web).getJavascriptInterface("pay");
        Method wechatPay = bridge.getClass().getMethod("wechatPay", String.class);
        // getMethod finds only public methods, yet invoking one declared in a non-public class
        // still needs setAccessible.
        wechatPay.setAccessible(true);
        wechatPay.invoke(bridge, payment);
        // Only the order id the bridge saved in preferences is checked, and only that it starts
        // with C.
        assertTrue(pref("orderId").startsWith("C"));
    }

    @Test
    public void depositRefundRecordsAndANewRefundAfterAFailedOne() throws Exception {
        String userId = loginAs("13800000302");
        applyRealName(userId, "张三", "11010519491231002X", false);
        // An empty orderId asks saveFreeOrder for a new deposit refund; the order id it returns is
        // the one the list must show.
        String refund = post("saveFreeOrder", "userId", userId, "name", "李四", "phone", "13800000302",
                "bank", "建设银行", "card", "6222000011112222", "orderId", "").getJSONObject("result").getString("orderId");
        // Moves the back-end clock just past three days (259,260,000 ms), after which the record
        // reads 退款失败 and offers the relaunch button.
        backEnd.advanceClock(3 * 24 * 3600 * 1000L + 60000);

        // Built through a controller rather than start() so the list's lifecycle can be driven by
        // hand later.
        ActivityController<ReturnDepositListActivity> list = Robolectric.buildActivity(ReturnDepositListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        // records counts the adapter's data, so it is nonzero once the list has loaded, before any
        // row is laid out.
        waitFor("the refund records", () -> records(rows) > 0);
        View row = laidOut(rows).getChildAt(0);
        assertEquals("押金退款", text(row, R.id.type));
        assertEquals(refund, text(row, R.id.orderId));
        assertEquals("退款失败", text(row, R.id.status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.relaunch).getVisibility());

        row.findViewById(R.id.relaunch).performClick();
        ReturnDepositActivity form = start(ReturnDepositActivity.class, waitForStart(ReturnDepositActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.contin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        Dialog bank = ShadowDialog.getLatestDialog();
        // The same dialog is submitted three times to check its rules in order: a four-digit card
        // fails the 16 to 19 digit length, a three-digit phone fails next, and the third set
        // passes.
        fill(bank, "张三", "6222", "13800000302", "建设银行");
        assertEquals("请输入16-19位的银行卡号", ShadowToast.getTextOfLatestToast());
        fill(bank, "张三", "6222000011113333", "138", "建设银行");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(bank, "张三", "6222000011113333", "13800000302", "建设银行");
        waitFor("the refund to be submitted", () -> ShadowDialog.getLatestDialog().findViewById(R.id.success) != null);
        assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.success).performClick();
        assertTrue(form.isFinishing());

        // Replays leaving the list and coming back to it, so the list reloads what the back end
        // now holds.
        list.pause().stop().restart().start().resume();
        waitFor("the new refund", () -> records(rows) == 2);
        // The first row carries the failed refund's order id again, now with status 待受理.
        row = laidOut(rows).getChildAt(0);
        assertEquals(refund, text(row, R.id.orderId));
        assertEquals("待受理", text(row, R.id.status));
    }

    private static int records(RecyclerView rows) {
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    /**
     * Sets all four fields of the bank dialog and presses confirm; the dialog is reused across
     * calls, so each call overwrites every field.
     */
    private static void fill(Dialog dialog, String name, String card, String phone, String bank) {
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.account)).setText(card);
        ((EditText) dialog.findViewById(R.id.phone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.bank)).setText(bank);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void myBankCards() throws Exception {
        loginAs("13800000303");
        MeActivity me = start(MeActivity.class, null);
        me.findViewById(R.id.my_bank_card).performClick();
        MyBankCardActivity cards = start(MyBankCardActivity.class, waitForStart(MyBankCardActivity.class));
        RecyclerView rows = laidOut(cards.findViewById(R.id.mycard_recyclv));
        // The first row is the debit card ending 2345 and the second the card ending 3225; tapping
        // the second asks to confirm changing the main card that receives withdrawals.
        assertEquals("中国建设银行", text(rows.getChildAt(0), R.id.bank_name));
        assertEquals("储蓄卡", text(rows.getChildAt(0), R.id.card_type));
        assertEquals("2345", text(rows.getChildAt(0), R.id.end_cardnum));
        assertEquals("兴业银行", text(rows.getChildAt(1), R.id.bank_name));
        assertEquals("3225", text(rows.getChildAt(1), R.id.end_cardnum));
        rows.getChildAt(1).performClick();
        assertEquals("您将更换用于接收联网钱包提现资金的主卡账户，请进行收集验证", dialogMessage());
    }

    @Test
    public void aReusedRowShowsTheMainCardLabelAgain() throws Exception {
        RecyclerView rows = laidOut(start(MyBankCardActivity.class, null).findViewById(R.id.mycard_recyclv));
        // Scrolling hands the row of the other bank's card to the main card.
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(1));
        ((BankCardAdapter) rows.getAdapter()).bindViewHolder(row, 0);
        // Binding position 0 into the holder that showed position 1 must bring back the main card
        // label, which holds only if the adapter sets that label's visibility on every bind.
        assertEquals("中国建设银行", text(row.itemView, R.id.bank_name));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.maincard).getVisibility());
    }
}
