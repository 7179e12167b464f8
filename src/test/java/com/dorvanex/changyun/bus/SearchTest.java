/*
 * Types queries into the bus search page and checks the sections it lists and where each result
 * leads. The search helper sets the query without submitting, pauses half a second and returns the
 * results list. Opening a result is checked through the next started intent and the row added to
 * history_bus, whose type column is 1 for a station and 2 for a line.
 */
package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusSearchActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.TransferActivity;

import org.junit.Test;

/** Searching lines, stations and places (J7). */
public class SearchTest extends BusTestCase {

    private static View search(BusSearchActivity a, String query) {
        ((SearchView) a.findViewById(R.id.searchview)).setQuery(query, false);
        pause(500);
        return a.findViewById(R.id.search_recyclerview);
    }

    @Test
    public void searchFindsLinesStationsAndPlaces() {
        BusSearchActivity a = start(BusSearchActivity.class, intent());
        waitFor("the nearby stations", () -> texts(a.findViewById(R.id.history_layout)).contains("附近站点"));
        final View list = search(a, "公园");
        waitFor("the results", () -> texts(list).contains("站点") && texts(list).contains("到这里去"));
        assertTrue(texts(list), texts(list).contains("中山公园"));
        // Once results are shown, the history and nearby layout is made invisible, not gone.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.history_layout).getVisibility());

        click(list, "芝山公园");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusStationLineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3005L, next.getLongExtra("id", 0));
        double metres = DistanceUtil.getDistance(new LatLng(24.52318, 117.64785), new LatLng(24.501361, 117.6812));
        // The expected walk time is in minutes at 5000 m per hour, rounded up: 3600 m, for
        // example, gives 3600 / 5000 × 60 = 43.2, shown as "44". The second point is the user
        // position the home page stores under gps.
        assertEquals(String.valueOf((int) Math.ceil(metres / 5000 * 60)), next.getStringExtra("time"));
        assertEquals("1|3005|芝山公园\n", rows("select type,lid,start from history_bus"));
    }

    @Test
    public void linesOpenByDirectionAndPlacesPlanATransfer() {
        BusSearchActivity a = start(BusSearchActivity.class, intent());
        final View list = search(a, "2路");
        waitFor("the results", () -> texts(list).contains("线路"));
        assertTrue(texts(list), texts(list).contains("闽南师范大学") && texts(list).contains("新华西路"));
        // Each line is listed once per direction as "name 开往 terminus". 2路 towards 新华西路 is lid 22,
        // while lid 21 is its direction to 闽南师范大学.
        click(list, "2路 开往 新华西路");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(22L, next.getLongExtra("lid", 0));
        assertEquals("2|22|2路|新华西路\n", rows("select type,lid,start,end from history_bus"));

        a = start(BusSearchActivity.class, intent());
        final View places = search(a, "古城");
        waitFor("the places", () -> texts(places).contains("漳州古城"));
        click(places, "漳州古城");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        // A place opens a transfer plan with its gps array in longitude, latitude order.
        assertEquals(117.65203, next.getDoubleArrayExtra("gps")[0], 1e-6);
    }

    @Test
    public void aSearchWithNoResultShowsAnEmptyList() {
        View list = search(start(BusSearchActivity.class, intent()), "无此站xyz");
        waitFor("the answer", () -> list.getVisibility() == View.VISIBLE);
        assertEquals("", texts(list));
    }

    @Test
    public void aLineRunningOneWayIsListedOnce() {
        final View list = search(start(BusSearchActivity.class, intent()), "专线");
        waitFor("the results", () -> texts(list).contains("线路"));
        // The exact text holds the 线路 header and a single row, because 港尾专线 only runs towards
        // 浯屿码头.
        assertEquals("线路\n港尾专线 开往 浯屿码头\n", texts(list));
    }
}
