/*
 * Tests renting a moped by QR code and returning it. The moped page follows the same flow as the
 * bike tests: a fresh rider, a rent made at the back end through RentUnPile.ashx with its clock
 * set back, a launch, and waiting for pushes on MopedFragment. A moped is locked first and then
 * returned, so a locking dialog stands between the stop button and the end screen.
 */
package com.dorvanex.changyun.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MopedCaptureActivity;
import com.dorvanex.changyun.activity.RidingEndActivity;
import com.dorvanex.changyun.fragment.MopedFragment;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Renting a moped by its QR code and returning it (J9, J10). */
public class MopedRideTest extends BikeTestCase {

    @Test
    public void scanningAMopedUnlocksItAndTheMopedPageRides() throws Exception {
        // Uses the moped button, the moped capture screen and a moped code, and otherwise follows
        // the same unlock steps as a bike.
        MainActivity main = scanAndUnlock(R.id.btn_moped, "公共助力车", MopedCaptureActivity.class, "20020003");
        MopedFragment mopeds = page(main, "公共助力车");
        waitFor("the 租车成功 push", () -> "20020003".equals(text(mopeds, R.id.bike_id)));
        assertTrue(mopeds.isBiking());
        assertTrue(shown(mopeds, R.id.biking_top_bar));
        // After the unlock, the main screen's pager must be on item 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void stoppingLocksTheMopedAndTheReturnPushEndsTheRide() throws Exception {
        signIn();
        // A moped rent made 75 minutes ago: the return must report 75 minutes and a fee of 0.5.
        rentEarlier("RentUnPile.ashx", "20030002", 75);
        MainActivity main = launch();
        main.findViewById(R.id.btn_moped).performClick();
        MopedFragment mopeds = page(main, "公共助力车");
        waitFor("the open ride", () -> "20030002".equals(text(mopeds, R.id.bike_id)));
        click(mopeds, R.id.stop_btn);
        // The locking dialog is held on to, so the test can check that the return push closes it
        // when the end screen starts.
        waitForDialog("车辆正在上锁，请稍等！");
        Dialog lock = ShadowDialog.getLatestDialog();
        Intent end = waitForStart(RidingEndActivity.class);
        assertEquals(0.5, end.getDoubleExtra("money", 0), 0);
        assertEquals(75, end.getIntExtra("time", 0));
        assertFalse(lock.isShowing());
        assertFalse(mopeds.isBiking());
    }

    @Test
    public void anOpenRideWithoutTheStoredUserNameLeavesTheMopedPageOutOfRiding() throws Exception {
        signIn();
        rentEarlier("RentUnPile.ashx", "20020001", 5);
        // With userName removed, the restored ride still shows its moped, but the login-expired
        // toast is shown and the page leaves riding.
        SharedPreUtil.removeValue(RuntimeEnvironment.getApplication(), "userName");
        MainActivity main = launch();
        MopedFragment mopeds = page(main, "公共助力车");
        waitFor("the open ride", () -> "20020001".equals(text(mopeds, R.id.bike_id)));
        assertTrue(ShadowToast.showedToast("登陆已失效"));
        main.findViewById(R.id.btn_moped).performClick();
        answered();
        assertFalse(mopeds.isBiking());
    }

    @Test
    public void tappingTheStartOfTheDrawnTrackKeepsTheRide() throws Exception {
        signIn();
        rentEarlier("RentUnPile.ashx", "20020002", 5);
        MainActivity main = launch();
        main.findViewById(R.id.btn_moped).performClick();
        MopedFragment mopeds = page(main, "公共助力车");
        waitFor("the open ride", mopeds::isBiking);
        // Moves the rider 0.001 degrees of latitude north, about 111 m. Idling 20 s then lets the
        // page draw the ridden track and its start marker.
        moveTo(LATITUDE + 0.001, LONGITUDE);
        idleFor(20);
        Overlay start = null;
        for (Overlay o : map(mopeds).getOverlays()) {
            // Station markers carry extra info and the track's start marker does not; the last
            // marker without it is the one tapped.
            if (o instanceof Marker && o.getExtraInfo() == null) start = o;
        }
        map(mopeds).performMarkerClick((Marker) start);
        // Tapping the track's start marker must not end the ride.
        assertTrue(mopeds.isBiking());
    }
}
