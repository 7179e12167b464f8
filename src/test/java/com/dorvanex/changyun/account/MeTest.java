/*
 * Checks what MeActivity shows for a signed-in user in each real-name state; the states are set up
 * directly through the back end's API with loginAs and applyRealName. openMe starts the screen and
 * waits until its real-name label reads the expected text, which it does only after the status
 * reply has been handled. Each later loginAs replaces the stored session, so the next openMe shows
 * that user.
 */
package com.dorvanex.changyun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.RealNameStep2Activity;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.json.JSONObject;
import org.junit.Test;

/** The Me screen: the user, the real-name and licence states and the ride totals. */
public class MeTest extends AccountTestCase {

    private static MeActivity openMe(final String label) {
        final MeActivity me = start(MeActivity.class, null);
        // The label is filled in from the server's reply, so waiting on its text, and not only on
        // idle, makes sure the expected state arrived.
        waitFor("the real-name label " + label, () -> label.equals(text(me, R.id.name_certification)));
        return me;
    }

    @Test
    public void meShowsTheUserTheStatesAndTheRideTotals() throws Exception {
        String userId = loginAs("15900003001");
        // Without photos the application stays at the awaiting-documents state; the toast repeats
        // the deadline the server returned here.
        JSONObject applied = applyRealName(userId, "李四", "350602199001011235", false);
        final MeActivity me = openMe("实名资料待完善");
        waitForToast("实名资料待完善,请于" + applied.getString("realNameEndTime") + "之前提交资料");
        assertEquals("15900003001", text(me, R.id.user_name));
        assertEquals("李四", sp("userIdName"));
        assertEquals("350602199001011235", sp("userIdNumber"));
        // The licence state and the ride totals come back in separate replies stored in
        // preferences, so each one is waited for on its own.
        waitFor("the licence state", () -> "NeverAuth".equals(sp("carState")));
        assertEquals("未认证", text(me, R.id.driving_licence_certification));
        // The licence label holds its text but stays hidden for this user.
        assertEquals(View.GONE, me.findViewById(R.id.driving_licence_certification).getVisibility());
        waitFor("the ride totals", () -> "0.0".equals(sp("sumKcal")));
        assertEquals("0.0", text(me, R.id.sum_distance));
        assertEquals("0.0", text(me, R.id.carbon));

        click(me, R.id.certification_state);
        waitForStart(RealNameStep2Activity.class);
    }

    @Test
    public void eachRealNameStateIsHandledAsTheAppSays() throws Exception {
        // Two users apply with photos and differ only in their ID numbers; the back end later
        // fails the first and passes the second.
        String failing = loginAs("15900003002");
        applyRealName(failing, "李四", "350602199001011234", true);
        String passing = loginAs("15900003003");
        applyRealName(passing, "李四", "350602199001014567", true);
        post("uploadDriverLicense", "userId", passing, "pictureIds", uploadPhotos(2), "receiveTime",
                "2015-03-02", "archiveNo", "350600123456");
        MeActivity me = openMe("实名审核中");
        waitFor("the licence label", () -> "认证中".equals(text(me, R.id.driving_licence_certification)));
        click(me, R.id.certification_state);
        assertEquals("正在审核中,请耐心等待", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Ten minutes and one second on the back end's clock end the review, so the user signed in
        // last is shown as verified.
        backEnd.advanceClock(10 * 60 * 1000L + 1000);
        openMe("已实名认证");
        assertEquals("350602199001014567", sp("userIdNumber"));

        // Signing the first user in again makes Me start step 2 with the flag that shows the
        // failure dialog.
        loginAs("15900003002");
        openMe("实名认证失败");
        Intent step2 = waitForStart(RealNameStep2Activity.class);
        assertTrue(step2.getBooleanExtra("showFailDialog", false));
        start(RealNameStep2Activity.class, step2);
        assertEquals("身份证号码校验未通过，请核对后重新提交", dialogMessage());

        loginAs("15900003004");
        // With isFirst set to false, Me only shows a toast for a user who never applied and starts
        // no activity.
        SharedPreUtil.putBooleanValue(app(), "isFirst", false);
        openMe("未实名认证");
        waitForToast("您尚未提交实名认证");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
