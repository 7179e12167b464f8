/*
 * Tests the driving-licence application for shared cars. It is reached from the shared-car button
 * once real name is approved, and from Me after a failed review. The finish button checks its
 * fields in a fixed order, one message per missing field. pickDate goes through the real
 * DatePickerDialog and waits for the button text, and the two photos come from the picker helper
 * with one image each.
 */
package com.dorvanex.changyun.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.UploadDrivingLicenceActivity;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driving-licence application for the shared cars. */
public class LicenceTest extends MoreTestCase {

    private static void pickDate(UploadDrivingLicenceActivity upload) {
        upload.findViewById(R.id.btn_licence_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 5 is June and the button reads
        // 2015-06-01.
        picker.updateDate(2015, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(upload, R.id.btn_licence_date).equals("2015-06-01"));
    }

    @Test
    public void sendsTheLicenceFromTheSharedCarButton() throws Exception {
        // The clock moves ten minutes after the real-name application, and the test then waits for
        // realNameStatus RealName before it taps anything.
        applyRealName(loginAs("13900001001"), "张三", "350602199001011235", true);
        backEnd.advanceClock(10 * 60 * 1000L);
        MainActivity main = start(MainActivity.class, null);
        // The shared-car button's choice of dialog depends on both stored states, so both are
        // awaited: carState NeverAuth and realNameStatus RealName.
        waitFor("the start's real-name and licence queries", () -> "NeverAuth".equals(SharedPreUtil.getStringValue(main, "carState", ""))
                && "RealName".equals(SharedPreUtil.getStringValue(main, "realNameStatus", "")));
        main.findViewById(R.id.btn_shared_car).performClick();
        AlertDialog ask = waitForDialog("您还未认证驾驶证");
        // The upload screen is opened through the dialog's positive button, not through a view id.
        UploadDrivingLicenceActivity upload = open(main, ask.getButton(AlertDialog.BUTTON_POSITIVE), UploadDrivingLicenceActivity.class);

        pickDate(upload);
        // The archive number has twelve digits, the length the failed-review reason asks for.
        type(upload, R.id.tv_licence_id, "350100123456");
        pick(upload, R.id.id_card1, 1);
        pick(upload, R.id.id_card2, 1);
        upload.findViewById(R.id.btn_finish).performClick();
        waitForToast("驾驶证认证申请成功");
        assertTrue(upload.isFinishing());
        // A successful send leaves no dialog showing, and the stored carState moves to InAuth.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("InAuth", SharedPreUtil.getStringValue(upload, "carState", ""));
    }

    @Test
    public void licenceNeedsEveryFieldAndAFailedReviewAsksAgainWithTheReason() throws Exception {
        String userId = loginAs("13900001101");
        applyRealName(userId, "李四", "350602199001011235", true);
        backEnd.advanceClock(10 * 60 * 1000L);
        // An archive number of 123 breaks the twelve-digit rule that the reason dialog quotes when
        // the screen is reopened.
        post("uploadDriverLicense", "userId", userId, "pictureIds", uploadPhotos(2),
                "receiveTime", "2015-06-01", "archiveNo", "123");
        backEnd.advanceClock(10 * 60 * 1000L);
        MeActivity me = start(MeActivity.class, null);
        // Both the 认证失败 text and the RealName tag are awaited, because the licence entry's
        // behaviour depends on both queries.
        waitFor("the licence state", () -> text(me, R.id.driving_licence_certification).equals("认证失败")
                && "RealName".equals(me.findViewById(R.id.name_certification).getTag()));
        UploadDrivingLicenceActivity upload = open(me, R.id.certification_state, UploadDrivingLicenceActivity.class);
        waitForDialog("档案编号应为12位数字");

        // The checks run in this order: date, archive number, front picture, back picture. Each
        // click is expected to name only the first field still missing.
        View send = upload.findViewById(R.id.btn_finish);
        send.performClick();
        assertEquals("请输入初次领证日期", ShadowToast.getTextOfLatestToast());
        pickDate(upload);
        send.performClick();
        assertEquals("请输入档案编号", ShadowToast.getTextOfLatestToast());
        type(upload, R.id.tv_licence_id, "350100123456");
        send.performClick();
        assertEquals("请选择证件正面图片", ShadowToast.getTextOfLatestToast());
        pick(upload, R.id.id_card1, 1);
        send.performClick();
        assertEquals("请选择证件反面图片", ShadowToast.getTextOfLatestToast());
    }
}
