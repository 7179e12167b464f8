/*
 * Covers two pages that share the collect table. The station page lists each line stopping at a
 * station with its arrival and favourite heart. The line detail page lists a line's stations with
 * bus distances. A favourite added on one page must therefore show as a full heart on the other.
 * The tests also cover one-way lines at a terminus, an unknown station id, a line page refreshing
 * while another is in front, and a station with no bus after the last one.
 */
package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A station's lines with live arrivals (J5) and a line's stations with live buses (J6). */
public class StationAndLineTest extends BusTestCase {

    private static BusStationLineActivity station(long id, String name) {
        final BusStationLineActivity a = start(BusStationLineActivity.class, intent().putExtra("id", id).putExtra("name", name));
        return a;
    }

    @Test
    public void stationShowsItsLinesAndFavouritesOne() {
        daytime();
        final BusStationLineActivity a = station(3001, "市政府");
        final View list = a.findViewById(R.id.station_line);
        waitFor("the lines", () -> texts(list).contains("3路"));
        assertTrue(texts(list), texts(list).contains("龙文区政府"));
        assertTrue(text(a, R.id.walk_time).length() > 0);

        View row = row(list, "1路");
        // This row view is kept and clicked again below to remove the favourite.
        row.findViewById(R.id.collect_btn).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The columns are line id 11, line name, destination, station id 3001 and the station name
        // 市政府.
        assertEquals("11|1路|龙文区政府|3001|市政府\n",
                rows("select route_id,route_name,destination,station_id,waitingstation from collect"));

        click(list, "1路");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11L, next.getLongExtra("lid", 0));
        assertEquals("龙文区政府", next.getStringExtra("to"));

        row.findViewById(R.id.collect_btn).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows("select * from collect"));
    }

    @Test
    public void aLineWithOneDirectionAndAnUnknownStation() {
        // At its terminus line 1 runs one way only: switching the direction keeps it, and it cannot
        // be favoured in the other one.
        BusStationLineActivity a = station(3014, "龙文区政府");
        final View list = a.findViewById(R.id.station_line);
        waitFor("the lines", () -> texts(list).contains("1路"));
        assertTrue(texts(list).contains("芝山公园"));
        a.findViewById(R.id.change_direction).performClick();
        assertTrue(texts(list), texts(list).contains("芝山公园"));
        row(list, "1路").findViewById(R.id.collect_btn).performClick();
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        // Switching back restores the page's first direction before the next station is opened.
        a.findViewById(R.id.change_direction).performClick();

        // Station 9999 is unknown to the back end, and the page reports it with the 网络异常 toast.
        station(9999, "无此站");
        waitFor("the error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lineShowsItsStationsAndSwitchesDirection() {
        daytime();
        final BusLineDetailActivity a = start(BusLineDetailActivity.class,
                intent().putExtra("name", "1路").putExtra("lid", 11L).putExtra("to", "龙文区政府"));
        final View list = a.findViewById(R.id.line_detail_recyclv);
        waitFor("the stations", () -> texts(list).contains("万达广场"));
        // Service hours are shown as a start and an end time in HH:mm.
        assertEquals("06:00-21:30", text(a, R.id.bustime));
        assertEquals("龙文区政府", text(a, R.id.end));
        // Either wording passes: a bus close to a station shows 即将到站, and one further away shows a
        // distance.
        assertTrue(texts(list), texts(list).contains("即将到站") || texts(list).contains("距离"));

        // The favourite waits at the station nearest to the user, and the station list shows it.
        a.findViewById(R.id.collect_btn).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", text(a, R.id.collect_text));
        assertEquals("11|1路|龙文区政府|3010|万达广场\n",
                rows("select route_id,route_name,destination,station_id,waitingstation from collect"));
        BusStationLineActivity s = station(3010, "万达广场");
        final View lines = s.findViewById(R.id.station_line);
        waitFor("the lines", () -> texts(lines).contains("1路"));
        // The row is found by its destination, so it is the 龙文区政府 direction just favoured, whose
        // heart must be full.
        ImageView icon = row(lines, "龙文区政府").findViewById(R.id.collect_btn);
        assertEquals(R.drawable.like_full, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Switching direction changes the end to 芝山公园. No favourite exists for that direction, so
        // the button offers to add one again.
        a.findViewById(R.id.change_btn).performClick();
        assertEquals("芝山公园", text(a, R.id.end));
        assertEquals("添加收藏", text(a, R.id.collect_text));
        // The other direction's station list begins at 龙文区政府, the previous end.
        waitFor("the other direction", () -> texts(list).startsWith("龙文区政府"));
    }

    @Test
    public void aLineLeftOpenBehindAnotherKeepsItsOwnStation() {
        BusLineDetailActivity two = start(BusLineDetailActivity.class,
                intent().putExtra("name", "2路").putExtra("lid", 21L).putExtra("to", "闽南师范大学"));
        answered();
        start(BusLineDetailActivity.class, intent().putExtra("name", "1路").putExtra("lid", 11L).putExtra("to", "龙文区政府"));
        answered();
        // Line 2's timed refresh, while line 1 is shown with its station at index 7.
        ReflectionHelpers.<Handler>getField(two, "handler").sendEmptyMessage(0);
        answered();
        two.findViewById(R.id.collect_btn).performClick();
        assertEquals("21|3012|闽南师范大学\n", rows("select route_id,station_id,waitingstation from collect"));
    }

    @Test
    public void theCurrentStationSaysWhenNoBusComesAnyMore() {
        daytime();
        BusLineDetailActivity a = start(BusLineDetailActivity.class,
                intent().putExtra("name", "1路").putExtra("lid", 11L).putExtra("to", "龙文区政府"));
        final View list = a.findViewById(R.id.line_detail_recyclv);
        waitFor("the stations", () -> texts(list).contains("万达广场"));
        // Two buses are expected on the way, two and seven stations away from the current station.
        assertTrue(texts(list), texts(list).contains("距离2站\n距离7站"));
        // 22:00, after the last bus.
        backEnd.advanceClock(12 * 3600 * 1000L);
        // Clicking the station asks for its arrivals again at the later time.
        click(list, "万达广场");
        answered();
        // The station row must then read 暂无车辆, followed by an empty distance line.
        assertTrue(texts(list), texts(list).contains("万达广场\n暂无车辆\n\n"));
    }

    @Test
    public void aOneWayLineShowsItsArrivalAndIconInTheOtherDirection() {
        daytime();
        station(3001, "市政府").findViewById(R.id.change_direction).performClick();
        BusStationLineActivity a = station(3014, "龙文区政府");
        final View list = a.findViewById(R.id.station_line);
        waitFor("the lines", () -> texts(list).contains("1路"));
        assertTrue(texts(list), texts(list).contains("即将到站"));
        ImageView icon = row(list, "1路").findViewById(R.id.collect_btn);
        assertEquals(R.drawable.like_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
