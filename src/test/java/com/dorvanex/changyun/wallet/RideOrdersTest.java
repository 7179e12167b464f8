/*
 * Tests the ride-order list, paying an order, ending an open ride from its detail (by the stop
 * button or by the docking push), ride statistics, and the ride-end screen. The list and detail
 * are built with ActivityController, so a test can take them through pause, stop and resume as a
 * user leaving and returning would. ride rents at station 1003 and docks at 1005 after the given
 * minutes; the tests show 0 minutes costing 0.0 and 90 minutes costing 1.0.
 */
package com.dorvanex.changyun.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.MyOrderActivity;
import com.dorvanex.changyun.activity.OrderDetailActivity;
import com.dorvanex.changyun.activity.RideRankActivity;
import com.dorvanex.changyun.activity.RidingEndActivity;
import com.dorvanex.changyun.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** My ride orders, paying one, its detail with the end of an open ride, ride statistics, the ride-end screen's menu. */
public class RideOrdersTest extends WalletTestCase {

    private static final long MINUTE = 60 * 1000L;

    /** Me → 我的订单, as the user opens it. */
    private static ActivityController<MyOrderActivity> myOrders() {
        MeActivity me = start(MeActivity.class, null);
        me.findViewById(R.id.my_order).performClick();
        // The controller is built from the intent Me started, and setup runs create, start and
        // resume.
        return Robolectric.buildActivity(MyOrderActivity.class, waitForStart(MyOrderActivity.class)).setup();
    }

    /** The user leaves the list for another screen and comes back to it: it reloads. */
    private static void back(ActivityController<MyOrderActivity> orders) {
        orders.pause().stop().restart().start().resume();
    }

    private static RecyclerView rows(Activity orders, int count) {
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Waits on the adapter's data size, not on children, then lays the list out so rows can be
        // read.
        waitFor(count + " orders", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count);
        return laidOut(list);
    }

    /** A ride of this many minutes from station 1003, docked at 1005. */
    private static void ride(String phone, long minutes) throws Exception {
        rent("1003");
        backEnd.advanceClock(minutes * MINUTE);
        // The phone must be the logged-in user's, because the rent is made for that session.
        backEnd.dockBike(phone, "1005");
    }

    @Test
    public void myOrdersListTheRidesWithTheirState() throws Exception {
        loginAs("13800000201");
        ActivityController<MyOrderActivity> orders = myOrders();
        // A user with no rides gets a toast instead of rows.
        waitFor("no orders yet", () -> ShadowToast.showedToast("当前暂无订单"));

        ride("13800000201", 0);
        // The newest order comes first: row 0 is the 90-minute ride, unpaid at 1.0, and row 1 is
        // the 0-minute ride, completed at 0.0.
        ride("13800000201", 90);
        back(orders);
        RecyclerView list = rows(orders.get(), 2);
        View unpaid = list.getChildAt(0), free = list.getChildAt(1);
        assertEquals("有桩单车编号", text(unpaid, R.id.bike_name));
        assertEquals("未支付", text(unpaid, R.id.status));
        assertEquals("90", text(unpaid, R.id.riding_time));
        assertEquals("1.0", text(unpaid, R.id.riding_money));
        assertEquals("已完成", text(free, R.id.status));
        assertEquals("0.0", text(free, R.id.riding_money));
    }

    @Test
    public void payingAnUnpaidRideAndTooLittleBalance() throws Exception {
        loginAs("13800000202");
        ride("13800000202", 90);
        ActivityController<MyOrderActivity> orders = myOrders();
        // Tapping an unpaid row pays it from the wallet.
        rows(orders.get(), 1).getChildAt(0).performClick();
        waitFor("the payment", () -> ShadowToast.showedToast("支付成功"));
        assertEquals("已完成", text(laidOut(orders.get().findViewById(R.id.recycler_view)).getChildAt(0), R.id.status));

        // 30 yuan for 28 hours; 19 yuan are left in the wallet.
        ride("13800000202", 28 * 60);
        back(orders);
        RecyclerView list = rows(orders.get(), 2);
        list.getChildAt(0).performClick();
        waitForDialog("支付失败，当前余额不足");
        assertEquals("未支付", text(list.getChildAt(0), R.id.status));
    }

    @Test
    public void orderDetailEndsAnOpenRideAndPaysForIt() throws Exception {
        loginAs("13800000203");
        // Renting without docking leaves an open order, shown as 未完成 with a visible stop button.
        rent("1006");
        ActivityController<MyOrderActivity> orders = myOrders();
        View row = rows(orders.get(), 1).getChildAt(0);
        assertEquals("未完成", text(row, R.id.status));
        row.performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, waitForStart(OrderDetailActivity.class));
        View stop = detail.findViewById(R.id.stop_btn);
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Ninety minutes before stopping gives the same 1.0 as the 90-minute docked ride.
        backEnd.advanceClock(90 * MINUTE);
        stop.performClick();
        waitFor("the ride's end and payment", () -> ShadowToast.showedToast("支付成功"));
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals("1.0", text(detail, R.id.riding_money));
    }

    @Test
    public void rideStatisticsAndRanking() throws Exception {
        loginAs("13800000204");
        ride("13800000204", 10);
        MeActivity me = start(MeActivity.class, null);
        me.findViewById(R.id.my_riding_info).performClick();
        RideRankActivity rank = start(RideRankActivity.class, waitForStart(RideRankActivity.class));
        waitFor("the statistics", () -> rank.findViewById(R.id.progressbar).getVisibility() == View.GONE);

        // The screen is compared with the back end's summary for the same user, not with fixed
        // numbers.
        JSONObject sum = bike("order/summary.ashx", "").getJSONObject("result");
        double km = sum.getJSONObject("sumScore").getDouble("distance");
        assertTrue(km > 0);
        // One ride gives one riding day. Today's distance equals the total because that ride is
        // the only one.
        assertEquals("1", text(rank, R.id.sum_day));
        assertEquals(String.valueOf(km), text(rank, R.id.sum_distance));
        assertEquals(km + "公里", text(rank, R.id.today_distance));
        assertEquals(String.valueOf(sum.getInt("myRanking")), text(rank, R.id.my_ranking));
        assertEquals("甩肉" + sum.getJSONObject("todayScore").getDouble("rejectionMeat") + "斤", text(rank, R.id.today_score));
    }

    @Test
    public void rideEndScreenMenuOpensTheBikeInstructionsAndTheButtonCloses() {
        RidingEndActivity screen = start(RidingEndActivity.class, null);
        assertEquals("行程结束", text(screen, R.id.title));
        screen.findViewById(R.id.menu).performClick();
        assertEquals("http://app.transit.example:8888/static/wechat/html/bicycleInstruction.html",
                waitForStart(WebViewActivity.class).getStringExtra("url"));
        // The menu starts the instructions page without closing the ride-end screen; only the
        // enter button closes it.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.enter_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Opens the detail of the rider's one open order from 我的订单. */
    private static ActivityController<OrderDetailActivity> openDetail() {
        // Row 0 is the only order, because each test's user has rented once.
        rows(myOrders().get(), 1).getChildAt(0).performClick();
        return Robolectric.buildActivity(OrderDetailActivity.class, waitForStart(OrderDetailActivity.class)).setup();
    }

    @Test
    public void theDockingPushEndsTheRideOnItsOpenDetail() throws Exception {
        loginAs("13800000205");
        rent("1003");
        OrderDetailActivity detail = openDetail().get();
        backEnd.advanceClock(90 * MINUTE);
        backEnd.dockBike("13800000205", "1005");
        // The docking is recorded before the phone is set as the push alias, and the test then
        // waits for the 还车成功 toast.
        JPushInterface.setAlias(detail, 0, "13800000205");
        waitFor("the return push", () -> ShadowToast.showedToast("还车成功"));
        assertEquals(View.GONE, detail.findViewById(R.id.stop_btn).getVisibility());
        assertEquals("1.0", text(detail, R.id.riding_money));
    }

    @Test
    public void aMopedLockedWhileItsDetailIsInTheBackgroundEndsTheRideThere() throws Exception {
        loginAs("13800000206");
        // The moped is rented without a pile, through RentUnPile, and is stopped from its detail,
        // which shows the locking dialog.
        bike("biz/RentUnPile.ashx", "terminal=8&qrcode=20010001");
        ActivityController<OrderDetailActivity> detail = openDetail();
        detail.get().findViewById(R.id.stop_btn).performClick();
        Dialog lock = waitForDialog("车辆正在上锁，请稍等！");
        // The detail is stopped before the push, so the ride's end has to reach a screen in the
        // background.
        detail.pause().stop();
        JPushInterface.setAlias(detail.get(), 0, "13800000206");
        waitFor("the return push", () -> ShadowToast.showedToast("还车成功"));
        // Back in the foreground, the locking dialog must be gone and the stop button hidden.
        detail.restart().start().resume();
        assertFalse(lock.isShowing());
        assertEquals(View.GONE, detail.get().findViewById(R.id.stop_btn).getVisibility());
    }
}
