/*
 * Tests renting a docked bike, riding it and returning it. Each rider is fresh: signIn files the
 * rider's real name, and rentEarlier rents at the back end with its clock set back, so a ride can
 * be as old as a test needs. Rides start either by scanning a generated QR code or by launching
 * the app over a rent already made. The tests then wait for the back end's push to show on the
 * BikeFragment panels, in toasts or in the RidingEndActivity the app starts. The worked fees are
 * 150 minutes to 2.0, 61 minutes to 0.5, and 1660 minutes to more than a new rider's balance.
 */
package com.dorvanex.changyun.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BikeCaptureActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MyOrderActivity;
import com.dorvanex.changyun.activity.RidingEndActivity;
import com.dorvanex.changyun.fragment.BikeFragment;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Renting a docked bike by its QR code, the ride and its end (J3-J6, J11), and the rules they rest on. */
public class BikeRideTest extends BikeTestCase {

    @Test
    public void scanningAPileUnlocksTheBikeAndTheRidingPanelShowsIt() throws Exception {
        // Signs in, opens the bike page, scans the pile code and hands the scanner's result code 2
        // back to the main screen.
        MainActivity main = scanAndUnlock(R.id.btn_bike, "公共自行车", BikeCaptureActivity.class, "10020006");
        BikeFragment bikes = page(main, "公共自行车");
        // The panel shows the bike only after the success push arrives, not when the scanner
        // returns.
        waitFor("the 租车成功 push", () -> "10020006".equals(text(bikes, R.id.bike_id)));
        assertEquals("租车成功", ShadowToast.getTextOfLatestToast());
        // The main screen's own progress bar, reached by reflection, must be hidden once the push
        // has been handled.
        assertEquals(View.GONE, progressBar(main).getVisibility());
        assertTrue(bikes.isBiking());
        assertTrue(shown(bikes, R.id.biking_top_bar));
        assertFalse(shown(bikes, R.id.normal_bottom_bar));
    }

    @Test
    public void anOpenRideIsRestoredAtStartWithItsTimeAndEstimatedFee() throws Exception {
        signIn();
        // The rent is made 150 minutes ago, before launch, so the ride must come back from the
        // back end at start.
        rentEarlier("rent.ashx", "10030010", 150);
        MainActivity main = launch();
        BikeFragment bikes = page(main, "公共自行车");
        waitFor("the open ride", () -> "10030010".equals(text(bikes, R.id.bike_id)));
        assertTrue(bikes.isBiking());
        // Twenty idle seconds let the panel's timer refresh; the time then reads 150 minutes, the
        // age of the rent, with a fee of 2.0.
        idleFor(20);
        assertEquals("150", text(bikes, R.id.riding_time));
        assertEquals("2.0", text(bikes, R.id.riding_money));
    }

    @Test
    public void dockingTheBikeEndsTheRideAndPaysItsFee() throws Exception {
        signIn();
        rentEarlier("rent.ashx", "10030009", 61);
        MainActivity main = launch();
        BikeFragment bikes = page(main, "公共自行车");
        waitFor("the open ride", bikes::isBiking);
        // Docking at the back end sends the return push, which makes the app end the ride and
        // start the end screen.
        assertNotNull(backEnd.dockBike(phone, "1006"));
        Intent end = waitForStart(RidingEndActivity.class);
        assertEquals("还车成功", ShadowToast.getTextOfLatestToast());
        assertFalse(bikes.isBiking());
        // The end screen is started with the intent the app sent, so what it shows is only what
        // was passed: 61 minutes, 0.5.
        RidingEndActivity screen = start(RidingEndActivity.class, end);
        assertEquals("61", text(screen, R.id.riding_time));
        assertEquals("0.5", text(screen, R.id.riding_money));
        // After the fee is paid, the back end's auto-restore status check reports 1003 for this
        // rider.
        assertEquals("1003", bike("biz/checkstatus.ashx", "Type=AutoRestore").getJSONObject("result").getString("status"));
    }

    @Test
    public void stoppingFromTheRidingPanelReturnsTheBikeAndPays() throws Exception {
        signIn();
        rentEarlier("rent.ashx", "10040004", 150);
        MainActivity main = launch();
        BikeFragment bikes = page(main, "公共自行车");
        waitFor("the open ride", bikes::isBiking);
        // The bike button brings the bike page forward before its stop button is pressed.
        main.findViewById(R.id.btn_bike).performClick();
        click(bikes, R.id.stop_btn);
        Intent end = waitForStart(RidingEndActivity.class);
        // The end intent carries the time in minutes as an int and the fee as a double.
        assertEquals(150, end.getIntExtra("time", 0));
        assertEquals(2.0, end.getDoubleExtra("money", 0), 0);
        assertFalse(bikes.isBiking());
        assertTrue(shown(bikes, R.id.normal_bottom_bar));
    }

    @Test
    public void aFaultyPileEndsTheRentWithTheRentErrorPush() throws Exception {
        // This pile code is answered with the rent-error push instead of the success push.
        MainActivity main = scanAndUnlock(R.id.btn_bike, "公共自行车", BikeCaptureActivity.class, "10010005");
        BikeFragment bikes = page(main, "公共自行车");
        waitFor("the 异常租车 push", () -> "异常租车,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progressBar(main).getVisibility());
        assertFalse(bikes.isBiking());
        // After a failed rent the page stays in its normal state.
        assertTrue(shown(bikes, R.id.normal_bottom_bar));
    }

    @Test
    public void theRentStatusDecidesWhetherTheScannerOpensAndAFeeOverTheBalanceStaysUnpaid() throws Exception {
        // With no open ride, the scan button goes straight to the scanner.
        MainActivity main = startApp();
        main.findViewById(R.id.btn_scan).performClick();
        waitForStart(BikeCaptureActivity.class);

        // A ride of 27 h 40 min (1660 minutes): while it is open, the scan button is refused with
        // the unreturned-bike dialog.
        rentEarlier("rent.ashx", "10050012", 60 * 27 + 40);
        waitFor("the ride", ((BikeFragment) page(main, "公共自行车"))::isBiking);
        main.findViewById(R.id.btn_scan).performClick();
        waitForDialog("您当前有车未还，若确认已还车，请前往客服中心反馈或拨打电话0000-0000000");

        // Docking ends the ride, but its fee is more than the new rider's balance, so payment
        // fails. The unpaid order then blocks the next scan, and confirming the dialog opens
        // MyOrderActivity.
        backEnd.dockBike(phone, "1005");
        waitForDialog("支付失败，当前余额不足");
        main.findViewById(R.id.btn_scan).performClick();
        waitForDialog("您当前有订单未支付，请前往【个人中心-我的订单】点击未支付订单完成支付");
        ok();
        waitForStart(MyOrderActivity.class);
    }

    @Test
    public void theScannersRefuseCodesThatUnlockNothing() throws Exception {
        signIn();
        MainActivity main = launch();
        // Opens the bike scanner directly, without going through a page first.
        BikeCaptureActivity capture = openScanner(BikeCaptureActivity.class, new Intent(main, BikeCaptureActivity.class));
        // A code that is not a pile number is refused as invalid; ok dismisses the dialog before
        // the next code is shown.
        show(capture, "HELLO");
        waitForDialog("该二维码无效,请确认车辆类型！");
        ok();
        // A pile code that the back end answers with its no-bike message.
        show(capture, "10070001");
        waitForDialog("车桩无车，请尝试其它车位喔！");
        com.dorvanex.changyun.activity.MopedCaptureActivity moped = openScanner(
                com.dorvanex.changyun.activity.MopedCaptureActivity.class,
                new Intent(main, com.dorvanex.changyun.activity.MopedCaptureActivity.class));
        // The moped scanner refuses a moped whose battery is too low.
        show(moped, "20010003");
        waitForDialog("设备电量不足,租车失败");
    }

    @Test
    public void anOpenRideWithoutTheStoredUserNameLeavesThePageOutOfRiding() throws Exception {
        signIn();
        rentEarlier("rent.ashx", "10050010", 5);
        // Removing userName after sign-in leaves the rest of the session stored. The open ride
        // still fills the panel, but the expired-login toast shows, and the page does not stay in
        // riding.
        SharedPreUtil.removeValue(RuntimeEnvironment.getApplication(), "userName");
        MainActivity main = launch();
        BikeFragment bikes = page(main, "公共自行车");
        waitFor("the open ride", () -> "10050010".equals(text(bikes, R.id.bike_id)));
        assertTrue(ShadowToast.showedToast("登陆已失效"));
        main.findViewById(R.id.btn_bike).performClick();
        answered();
        assertFalse(bikes.isBiking());
    }

    @Test
    public void aRideAsksOnlyOnceToLeaveTheAppOutOfBatteryOptimisation() throws Exception {
        signIn();
        rentEarlier("rent.ashx", "10050011", 5);
        MainActivity main = launch();
        waitFor("the open ride", ((BikeFragment) page(main, "公共自行车"))::isBiking);
        // Forty-five seconds of riding give the app several chances to ask for the
        // battery-optimisation exemption.
        idleFor(45);
        int asked = 0;
        // getNextStartedActivity removes each started intent as it returns it, so the loop drains
        // the queue and counts every request once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(i.getAction())) asked++;
        }
        assertEquals(1, asked);
    }
}
