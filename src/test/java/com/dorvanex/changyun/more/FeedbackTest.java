/*
 * Drives the feedback screens as a logged-in user: sending a bike fault with a past ride and
 * pictures, following a saved feedback to its reply, and the checks the send button makes before
 * it posts. Each test logs in with its own phone number, so that user's rides and feedback are the
 * only ones the lists and the back end return. Results are checked both on screen and by posting
 * getFeedback for the stored userId. The feedback helper opens the form from Me and is used before
 * any step that reads or changes the service-type spinner.
 */
package com.dorvanex.changyun.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.FeedbackActivity;
import com.dorvanex.changyun.activity.FeedbackDetailActivity;
import com.dorvanex.changyun.activity.FeedbackQueryActivity;
import com.dorvanex.changyun.activity.MeActivity;
import com.dorvanex.changyun.activity.UploadDrivingLicenceActivity;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback with pictures and a past ride, and following it up. */
public class FeedbackTest extends MoreTestCase {

    /**
     * Reaches FeedbackActivity the way a user does, from Me's service-centre entry, and waits
     * until the spinner has a selected item, which means the service types have loaded.
     */
    private static FeedbackActivity feedback() {
        MeActivity me = start(MeActivity.class, null);
        FeedbackActivity feedback = open(me, R.id.service_center, FeedbackActivity.class);
        waitFor("the service types", () -> ((AppCompatSpinner) feedback.findViewById(R.id.spinner_service_center)).getSelectedItem() != null);
        return feedback;
    }

    /** A 12-minute ride on the bike at pile 7 of station 1003 (no other test rents there), docked at station 1002; returns the bike. */
    private static String pastRide(String phone) throws Exception {
        // The bikeId in the rent answer's result is the number the form later prefills and the
        // rides dialog lists.
        String bikeId = bike("biz/rent.ashx", "qrcode=100307").getJSONObject("result").getString("bikeId");
        // 12 × 60 × 1000 = 720000 ms, which the rides dialog shows as 骑行时间12分钟.
        backEnd.advanceClock(12 * 60 * 1000L);
        backEnd.dockBike(phone, "1002");
        return bikeId;
    }

    @Test
    public void sendsABikeFaultWithPicturesAndAPastRide() throws Exception {
        loginAs("13900000701");
        String bikeId = pastRide("13900000701");
        // pick caps the count at one while the picker is in single mode, so the final check for
        // two picture URLs only passes if the feedback screen turns multi mode back on.
        start(UploadDrivingLicenceActivity.class, null); // it sets the picker to single mode
        FeedbackActivity feedback = feedback();
        // The form fills the bike number with the last ride's bike by itself, once its answer
        // arrives.
        waitFor("the last ride's bike", () -> text(feedback, R.id.bicycle_number_service_center).equals(bikeId));

        // Clearing the field means that the equality check after the row tap proves the dialog row
        // filled the field, not the prefill.
        type(feedback, R.id.bicycle_number_service_center, "");
        feedback.findViewById(R.id.history_service_center).performClick();
        waitFor("the rides dialog", () -> feedback.getSupportFragmentManager().findFragmentByTag("historyRouteDialog") != null);
        DialogFragment rides = (DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("historyRouteDialog");
        // The list is taken as the second child of the dialog's root view, so a layout that moves
        // it breaks this cast.
        RecyclerView list = (RecyclerView) ((ViewGroup) rides.getView()).getChildAt(1);
        // One row, because this user's only ride is the one made in pastRide.
        waitFor("the past rides", () -> list.getChildCount() == 1);
        assertEquals("车辆编号" + bikeId, ((TextView) list.getChildAt(0).findViewById(R.id.bicycle_number)).getText());
        assertEquals("骑行时间12分钟", ((TextView) list.getChildAt(0).findViewById(R.id.ride_time)).getText());
        list.getChildAt(0).performClick();
        assertEquals(bikeId, text(feedback, R.id.bicycle_number_service_center));
        // The dialog counts as closed when it is gone or no longer showing.
        waitFor("the dialog to close", () -> rides.getDialog() == null || !rides.getDialog().isShowing());

        ((CheckBox) feedback.findViewById(R.id.tyre_broken_service_center)).setChecked(true);
        // Two pictures are requested here, and the final check expects the back end to keep both.
        pick(feedback, R.id.image1_service_center, 2);
        feedback.findViewById(R.id.sure_service_center).performClick();
        waitForToast("反馈成功");
        // After the success toast, the form starts the progress list and finishes itself.
        FeedbackQueryActivity progress = start(FeedbackQueryActivity.class, waitForStart(FeedbackQueryActivity.class));
        assertTrue(feedback.isFinishing());
        RecyclerView rows = progress.findViewById(R.id.recyclerview_pq);
        waitFor("the feedback list", () -> rows.getChildCount() == 1);
        assertEquals("车辆编号" + bikeId, ((TextView) rows.getChildAt(0).findViewById(R.id.bicycle_number_pq_item)).getText());
        // A feedback sent a moment ago is 处理中; the next test moves the clock 30 minutes and sees
        // 已处理.
        assertEquals("处理中", ((TextView) rows.getChildAt(0).findViewById(R.id.status_pq_item)).getText());
        // The back end holds the picture count; the list row does not show it.
        assertEquals(2, post("getFeedback", "userId", SharedPreUtil.getStringValue(progress, "userId", ""))
                .getJSONArray("result").getJSONObject(0).getJSONArray("pictureUrls").length());
    }

    @Test
    public void followsTheFeedbackUpToTheReply() throws Exception {
        String userId = loginAs("13900000801");
        // Posting directly skips the form. The two fault codes come back as detail chips in the
        // same order: LostKey as 钥匙丢了, BellNotRing as 铃铛不响.
        post("saveFeedback", "userId", userId, "terminalPlatform", "Android", "serviceType", "PublicBicycle",
                "bicycleNumber", "10010003", "feedbackContent", "LostKey,BellNotRing", "description", "车铃坏了");
        backEnd.advanceClock(30 * 60 * 1000L);
        // The progress list is opened from the feedback form's menu, not from Me.
        FeedbackQueryActivity progress = open(feedback(), R.id.menu, FeedbackQueryActivity.class);
        RecyclerView rows = progress.findViewById(R.id.recyclerview_pq);
        waitFor("the feedback list", () -> rows.getChildCount() == 1);
        assertEquals("已处理", ((TextView) rows.getChildAt(0).findViewById(R.id.status_pq_item)).getText());

        rows.getChildAt(0).performClick();
        FeedbackDetailActivity detail = start(FeedbackDetailActivity.class, waitForStart(FeedbackDetailActivity.class));
        // A hidden progress bar marks the detail's answer as shown.
        waitFor("the detail", () -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("公共自行车", text(detail, R.id.service_type_fd));
        assertEquals("10010003", text(detail, R.id.bicycle_number_fd));
        assertEquals("车铃坏了", text(detail, R.id.description_fd));
        ViewGroup chips = detail.findViewById(R.id.feedback_contents);
        assertEquals("钥匙丢了", ((TextView) chips.getChildAt(0)).getText());
        assertEquals("铃铛不响", ((TextView) chips.getChildAt(1)).getText());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.service_ll_fd).getVisibility());
        // The reply contains more text than this, so only the part naming the bike and the two
        // faults is checked.
        assertTrue(text(detail, R.id.reply_content_fd).contains("10010003（钥匙丢失、车铃不响）已安排维护人员检修"));
    }

    @Test
    public void feedbackNeedsABikeNumberAndAFaultOrADescription() throws Exception {
        loginAs("13900000901");
        FeedbackActivity feedback = feedback();
        View send = feedback.findViewById(R.id.sure_service_center);
        type(feedback, R.id.bicycle_number_service_center, "1001003");
        send.performClick();
        // 1001003 has seven digits, so it is rejected before anything is posted; the eight-digit
        // 10010003 passes to the next check.
        assertEquals("请输入正确的自行车编号(8位数字)", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.bicycle_number_service_center, "10010003");
        send.performClick();
        assertEquals("请选择反馈内容或填写问题描述", ShadowToast.getTextOfLatestToast());

        ((AppCompatSpinner) feedback.findViewById(R.id.spinner_service_center)).setSelection(1);
        // Selecting position 1 hides the fault checkboxes. The test waits because the spinner's
        // selection callback runs later.
        waitFor("the software type", () -> feedback.findViewById(R.id.linearlayout_service_center).getVisibility() == View.GONE);
        send.performClick();
        // Without fault checkboxes, this type needs a description, and gives a different message
        // from the bike type.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.description_service_center, "余额显示不对");
        send.performClick();
        waitForToast("反馈成功");
        // Index 0 is this user's only feedback; the software type is saved as serviceType Other.
        JSONObject saved = post("getFeedback", "userId", SharedPreUtil.getStringValue(feedback, "userId", ""))
                .getJSONArray("result").getJSONObject(0);
        assertEquals("Other", saved.getString("serviceType"));
        assertEquals("余额显示不对", saved.getString("description"));
    }
}
