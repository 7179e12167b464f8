package com.dorvanex.changyun.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvanex.changyun.AppTestCase;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Moves through the app as a user does: a tap starts the next screen the app asked for. */
abstract class MoreTestCase extends AppTestCase {

    private static int pictures;

    /** Taps the view and starts the screen the app asks for (after its HTTP answers have come). */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        return open(from, from.findViewById(viewId), screen);
    }

    static <T extends Activity> T open(Activity from, View tap, Class<T> screen) {
        answered();
        while (shadowOf(from).getNextStartedActivity() != null) ; // screens started before the tap
        tap.performClick();
        return start(screen, waitForStart(screen));
    }

    /** Hands the finished screen's result back to the one that opened it. */
    static void back(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps the view and answers the picker as ImageGridActivity does (one picture in single mode), with small JPEGs. */
    static void pick(Activity screen, int viewId, int count) throws Exception {
        screen.findViewById(viewId).performClick();
        if (!ImagePicker.getInstance().isMultiMode()) count = 1;
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + (++pictures) + ".jpg");
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
            ImageItem item = new ImageItem();
            item.path = file.getPath();
            items.add(item);
        }
        shadowOf(screen).receiveResult(request, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }
}
