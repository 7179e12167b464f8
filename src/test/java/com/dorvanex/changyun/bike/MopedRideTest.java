package com.dorvanex.changyun.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MopedCaptureActivity;
import com.dorvanex.changyun.activity.RidingEndActivity;
import com.dorvanex.changyun.fragment.MopedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Renting a moped by its QR code and returning it (J9, J10). */
public class MopedRideTest extends BikeTestCase {

    @Test
    public void scanningAMopedUnlocksItAndTheMopedPageRides() throws Exception {
        MainActivity main = scanAndUnlock(R.id.btn_moped, "公共助力车", MopedCaptureActivity.class, "20020003");
        MopedFragment mopeds = page(main, "公共助力车");
        waitFor("the 租车成功 push", () -> "20020003".equals(text(mopeds, R.id.bike_id)));
        assertTrue(mopeds.isBiking());
        assertTrue(shown(mopeds, R.id.biking_top_bar));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void stoppingLocksTheMopedAndTheReturnPushEndsTheRide() throws Exception {
        signIn();
        rentEarlier("RentUnPile.ashx", "20030002", 75);
        MainActivity main = launch();
        main.findViewById(R.id.btn_moped).performClick();
        MopedFragment mopeds = page(main, "公共助力车");
        waitFor("the open ride", () -> "20030002".equals(text(mopeds, R.id.bike_id)));
        click(mopeds, R.id.stop_btn);
        waitForDialog("车辆正在上锁，请稍等！");
        Dialog lock = ShadowDialog.getLatestDialog();
        Intent end = waitForStart(RidingEndActivity.class);
        assertEquals(0.5, end.getDoubleExtra("money", 0), 0);
        assertEquals(75, end.getIntExtra("time", 0));
        assertFalse(lock.isShowing());
        assertFalse(mopeds.isBiking());
    }
}
