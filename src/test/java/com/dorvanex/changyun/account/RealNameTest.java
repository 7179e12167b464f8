/*
 * Walks through the two real-name steps: step 1 sends the name and ID number and opens step 2, and
 * step 2 takes three ID photos and submits them. pickPhoto taps a frame, waits for the image
 * picker to be started, writes a small JPEG to the cache and hands it back as the picker's result,
 * so no picker screen runs. The tests check the app's refusals in order, the extras passed to step
 * 2, and the status stored both locally and at the back end.
 */
package com.dorvanex.changyun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.RealNameStep1Activity;
import com.dorvanex.changyun.activity.RealNameStep2Activity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Real-name application: name and ID number, then the three ID photos. */
public class RealNameTest extends AccountTestCase {

    /** Taps a photo frame and answers the picker as ImageGridActivity does, with a small JPEG. */
    private static void pickPhoto(RealNameStep2Activity a, int frame, String name) throws Exception {
        // The tap must start ImageGridActivity; waitForStart fails after 15 seconds otherwise.
        click(a, frame);
        Intent pick = waitForStart(ImageGridActivity.class);
        File file = new File(app().getCacheDir(), name + ".jpg");
        // A blank 64x40 RGB image is enough to give the app a real JPEG file to load and upload.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        // The list holds one item, so each call fills only the frame that was tapped.
        items.add(item);
        shadowOf(a).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", items));
    }

    @Test
    public void nameAndIdNumberAreSentAndStep2Opens() throws Exception {
        loginAs("15900004001");
        start(MeActivity.class, null);
        // Me starts step 1 by itself for a signed-in user with no application, and that intent is
        // reused to open the screen as the app asked.
        RealNameStep1Activity a = start(RealNameStep1Activity.class, waitForStart(RealNameStep1Activity.class));
        type(a, R.id.user_real_name, "王五");
        type(a, R.id.user_id_number, "350602199001014567");
        click(a, R.id.next_step);
        Intent step2 = waitForStart(RealNameStep2Activity.class);
        // The tip and the deadline come from the server's reply and are passed on to step 2 as
        // extras.
        assertTrue(step2.getStringExtra("tipMsg").endsWith("之前上传身份证照片，逾期账户将被冻结"));
        assertFalse(step2.getStringExtra("realNameEndTime").isEmpty());
        assertEquals("WaitRealName", sp("realNameStatus"));
        assertTrue(a.isFinishing());
        // The progress dialog shown during the request must be closed once the step finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongOrMissingNameAndIdAreRefused() {
        // With no user signed in, every check before the last runs locally and shows its toast at
        // once.
        RealNameStep1Activity a = start(RealNameStep1Activity.class, null);
        click(a, R.id.next_step);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_real_name, "王五");
        click(a, R.id.next_step);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // An 18-digit and then a 15-digit number are both refused as wrongly formed.
        type(a, R.id.user_id_number, "350602199013011235");
        click(a, R.id.next_step);
        assertEquals("请输入正确格式的身份证", ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_id_number, "350602901301123");
        click(a, R.id.next_step);
        assertEquals("请输入正确格式的身份证", ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_id_number, "350602199001014567");
        click(a, R.id.next_step);
        // The well-formed number reaches the server, which refuses it with no user signed in, so
        // the screen stays open.
        waitForToast("上传资料失败");
        assertFalse(a.isFinishing());
    }

    @Test
    public void threePhotosAreUploadedAndTheApplicationIsSent() throws Exception {
        String userId = loginAs("15900004002");
        // Applying without photos through the API leaves the user awaiting documents, so tapping
        // the state on Me starts step 2.
        applyRealName(userId, "李四", "350602199001014567", false);
        MeActivity me = start(MeActivity.class, null);
        waitFor("the real-name label", () -> "实名资料待完善".equals(text(me, R.id.name_certification)));
        click(me, R.id.certification_state);
        RealNameStep2Activity a = start(RealNameStep2Activity.class, waitForStart(RealNameStep2Activity.class));
        // In this state, step 2 opens with its prompt dialog and shows this tip at the top.
        assertEquals("提交实名证件照，可享受更多服务", dialogMessage());
        assertEquals("为了不影响使用本服务，请及时完善实名资料", text(a, R.id.top_tips));
        pickPhoto(a, R.id.id_card1, "front");
        pickPhoto(a, R.id.id_card2, "back");
        pickPhoto(a, R.id.id_card3, "hand");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.icon3).getVisibility());
        click(a, R.id.btn_finish);
        waitForToast("实名认证申请成功");
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("InRealName", sp("realNameStatus"));
        // The back end's status for the user matches the one stored locally.
        assertEquals("InRealName", post("queryRealNameResult", "userId", userId)
                .getJSONObject("result").getString("userStatus"));
    }

    @Test
    public void step2AsksForEachPhotoAndTakesAnApplicationUnderReviewAsSent() throws Exception {
        // The deadline extra comes back in the toast on cancel; the photos are asked for in order:
        // front, back, then hand.
        RealNameStep2Activity a = start(RealNameStep2Activity.class,
                new Intent().putExtra("realNameEndTime", "2030-01-01"));
        click(a, R.id.btn_finish);
        assertEquals("请选择证件正面图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(a, R.id.id_card1, "front");
        click(a, R.id.btn_finish);
        assertEquals("请选择证件反面图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(a, R.id.id_card2, "back");
        click(a, R.id.btn_finish);
        assertEquals("请选择手持证件图片", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_cancel);
        assertEquals("实名资料待完善,请于2030-01-01之前提交资料", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // A user who has already applied with photos submits them again, and the app reports the
        // submission as a success.
        applyRealName(loginAs("15900004003"), "李四", "350602199001014567", true);
        a = start(RealNameStep2Activity.class, null);
        pickPhoto(a, R.id.id_card1, "front");
        pickPhoto(a, R.id.id_card2, "back");
        pickPhoto(a, R.id.id_card3, "hand");
        click(a, R.id.btn_finish);
        waitForToast("实名认证申请成功");
        assertTrue(a.isFinishing());
    }
}
