package com.dorvanex.changyun.bus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvanex.changyun.AppTestCase;
import com.dorvanex.changyun.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.ZoneId;

/** Helpers for the bus screens: visible texts, clicks on rows by their text, the app's database. */
abstract class BusTestCase extends AppTestCase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the back end's clock to a weekday at 10:00 in the city, while the buses run. */
    static void daytime() {
        backEnd.setClock(ZonedDateTime.of(2024, 5, 8, 10, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
    }

    /** The texts of the visible TextViews under the view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first visible TextView under the view showing exactly this text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the row (the nearest clickable view) that shows this text. */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and runs what the click posts (ButterKnife lets the next click through then). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view (RecyclerView item) that shows this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Runs the main looper's delayed tasks (e.g. the search's typing pause). */
    static void pause(long ms) {
        idleFor(Duration.ofMillis(ms));
    }

    static SQLiteDatabase db() {
        return new DatabaseHelper(app(), "Changyun", null, 1).getWritableDatabase();
    }

    /** The rows of a query as "a|b|c" lines. */
    static String rows(String sql, String... args) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
                out.append('\n');
            }
        }
        return out.toString();
    }

    static Intent intent() {
        return new Intent();
    }
}
