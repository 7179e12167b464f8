/*
 * Launches MainActivity under Robolectric and waits until every request it sent through OkGo has
 * been answered. It then writes the visible text of the first screen and a PNG of its decor view
 * into target/start, and checks the view pager's pages. collectTexts walks the view tree
 * depth-first, so the texts come out in layout order. The text dump is also the failure message of
 * the last assertion, so a failure shows everything the screen read.
 */
package com.dorvanex.changyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.adapter.CustomFragmentPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The app's start, as its host: Robolectric creates ChangYunApplication and launches the launcher
 * activity against the replacement back end, then writes what the first screen shows to
 * target/start/screen.txt and target/start/screen.png.
 */
public class AppStart extends AppTestCase {

    @Test
    public void startsOnTheMainScreenWithItsFourPages() throws Exception {
        // A null intent starts the activity as the launcher would, and setup() takes it through
        // create, start and resume.
        MainActivity activity = start(MainActivity.class, null);
        // The condition is always true, so this returns only once the main looper is idle and OkGo
        // has no running or queued call; the screen is judged after the back end's answers are
        // handled.
        waitFor("the first screen", () -> true);
        View root = activity.getWindow().getDecorView();

        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(texts);
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws on a zero width or
        // height, so this relies on setup() having laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.view_pager);
        CustomFragmentPagerAdapter adapter = (CustomFragmentPagerAdapter) pager.getAdapter();
        // The adapter must hold exactly four pages; the titles at index 0 and 2 are compared by
        // their exact text.
        assertEquals(4, adapter.getCount());
        assertEquals("推荐", adapter.getPageTitle(0));
        assertEquals("公交", adapter.getPageTitle(2));
        assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.app_name)));
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped together with its whole subtree, since a
        // hidden parent hides its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts with some part on screen are kept: getGlobalVisibleRect returns
        // false for a view that is wholly clipped, such as a pager page off screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
