package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.CollectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My favourites with live arrivals (J11). */
public class CollectTest extends BusTestCase {

    @Test
    public void favouritesShowArrivalsOpenTheLineAndAreRemoved() {
        daytime();
        CollectActivity c = start(CollectActivity.class, intent());
        assertEquals(View.VISIBLE, c.findViewById(R.id.empty).getVisibility());

        BusStationLineActivity s = start(BusStationLineActivity.class, intent().putExtra("id", 3001L).putExtra("name", "市政府"));
        final View lines = s.findViewById(R.id.station_line);
        waitFor("the lines", () -> texts(lines).contains("1路"));
        row(lines, "1路").findViewById(R.id.collect_btn).performClick();

        // A second CollectActivity is started so that its list is built after the favourite is
        // stored; the first one was checked while the table was still empty.
        c = start(CollectActivity.class, intent());
        final View list = c.findViewById(R.id.collect_recyclv);
        waitFor("the favourite", () -> texts(list).contains("1路"));
        assertTrue(texts(list), texts(list).contains("龙文区政府") && texts(list).contains("市政府"));
        click(list, "1路");
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11L, next.getLongExtra("lid", 0));
        assertEquals("龙文区政府", next.getStringExtra("to"));

        row(list, "1路").findViewById(R.id.collect_btn).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows("select * from collect"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.empty).getVisibility());
    }
}
