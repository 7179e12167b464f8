/*
 * Tests the bus page's nearby stations and its query history. After the rider's position is stored
 * in the gps preference, the page lists nearby stations, and tapping one opens its lines. The
 * history is filled by writing a row straight into the app's history_bus table and asking the
 * fragment to refresh. It is then cleared through the page's confirm dialog, checked both in the
 * table and on screen.
 */
package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.fragment.BusFragment;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The bus page: query history and nearby stations (J3). */
public class BusPageTest extends BusTestCase {

    @Test
    public void busPageListsNearbyStationsAndTheHistory() {
        MainActivity a = start(MainActivity.class, null);
        // Runs 1.5 s of the main looper's delayed tasks, then waits until a position has been
        // stored.
        pause(1500);
        waitFor("the position", () -> !SharedPreUtil.getStringValue(app(), "gps", "").isEmpty());
        tap(a.findViewById(R.id.btn_bus));
        final View page = ((BusFragment) a.getFragment("公交")).getView();
        waitFor("the nearby stations", () -> texts(page).contains("万达广场"));
        click(page, "万达广场");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusStationLineActivity.class.getName(), next.getComponent().getClassName());
        // The tapped station's intent carries its id, 3010, and a time of "2".
        assertEquals(3010L, next.getLongExtra("id", 0));
        assertEquals("2", next.getStringExtra("time"));

        // An empty history shows its placeholder; a line looked up before is listed and opens again.
        ((android.support.design.widget.TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // The history tab shows its placeholder while the table is empty.
        assertTrue(texts(page), texts(page).contains("暂无查询历史"));
        // Adds a history row directly. historynotify reloads the list, and the idle runs the
        // refresh that it posts.
        db().execSQL("insert into history_bus(type,lid,start,end) values(?,?,?,?)", new Object[]{2, 11, "1路", "龙文区政府"});
        ((BusFragment) a.getFragment("公交")).historynotify();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A row's text joins its start and end columns around 开往.
        click(page, "1路 开往 龙文区政府");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("龙文区政府", next.getStringExtra("to"));

        // Clearing needs the confirm dialog; afterwards both the table and the tab must be empty
        // again.
        click(page, "清除历史");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", rows("select * from history_bus"));
        assertTrue(texts(page).contains("暂无查询历史"));
    }
}
