/*
 * Tests the station maps of the bike and moped pages and the searches that recentre them. launch
 * runs with no rider signed in, so phone is null and no push is set up. Stations are the map
 * markers that carry extra info, and names reads their "name" field. The search tests open the
 * search screen the page started, type a query and pick a row. pick keeps the start intent in
 * request, so assertCentredOn can hand the search's result back to the main screen and then read
 * the map's centre.
 */
package com.dorvanex.changyun.bike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.SearchActivity;
import com.dorvanex.changyun.activity.SearchMopedActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The station maps of the bike and moped pages and their searches (J1, J2, J7, J8). */
public class StationMapTest extends BikeTestCase {

    @Test
    public void theBikeMapShowsTheNearbyStationAndTheWalkToIt() throws Exception {
        // No sign-in: the station maps work for a rider who is not logged in.
        MainActivity main = launch();
        main.findViewById(R.id.btn_bike).performClick();
        Fragment bikes = page(main, "公共自行车");
        // One second of idling lets the first location fix and station request go out.
        idleFor(1);
        waitFor("the stations near the rider", () -> names(bikes).equals(Collections.singletonList("万达广场自行车站")));
        Marker station = stations(bikes).get(0);
        // The marker sits on the station's own coordinates, within 1e-6 degrees.
        assertEquals(24.50251, station.getPosition().latitude, 1e-6);
        assertEquals(117.68052, station.getPosition().longitude, 1e-6);

        map(bikes).performMarkerClick(station);
        // The popup's counts are compared with the back end's own nearby answer (500 m around the
        // rider), so the test does not fix them.
        JSONObject served = bike("station/nearby.ashx", "range=500&gps=" + LONGITUDE + "," + LATITUDE)
                .getJSONArray("result").getJSONObject(0);
        assertEquals("万达广场自行车站", text(bikes, R.id.name));
        assertEquals(served.getString("rentCount"), text(bikes, R.id.stop_num));
        assertEquals(served.getString("restoreCount"), text(bikes, R.id.valid_num));
        // The walk time to this station shows as 3.
        assertEquals("3", text(bikes, R.id.walk_time));
        // The walking route arrives later than the popup, as a polyline overlay.
        waitFor("the walking route", () -> {
            for (Overlay o : map(bikes).getOverlays()) if (o instanceof Polyline) return true;
            return false;
        });
    }

    @Test
    public void pickingAFoundStationRecentresTheBikeMapOnIt() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btn_bike).performClick();
        Fragment bikes = page(main, "公共自行车");
        waitFor("the nearby stations", () -> !stations(bikes).isEmpty());
        click(bikes, R.id.search_view);
        // Picks row 1 for this query. The bike search returns result code 1 with the station's
        // latitude and longitude as strings.
        Activity search = pick(main, SearchActivity.class, "中山公园", 1);
        assertEquals(1, shadowOf(search).getResultCode());
        assertArrayEquals(new String[]{"24.51356", "117.65581"}, shadowOf(search).getResultIntent().getStringArrayExtra("gps"));
        assertCentredOn(main, search, bikes, 24.51356, 117.65581);
        // After recentring, the page loads the stations around the new centre.
        waitFor("the stations there", () -> names(bikes).contains("中山公园自行车站"));
    }

    @Test
    public void theMopedMapShowsTheStationsOfItsArea() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btn_moped).performClick();
        Fragment mopeds = page(main, "公共助力车");
        // The moped page shows three stations for its area once they load.
        waitFor("the moped stations", () -> stations(mopeds).size() == 3);
        map(mopeds).performMarkerClick(stations(mopeds).get(0));
        assertEquals("政务中心助力车站", text(mopeds, R.id.name));
        assertEquals("3", text(mopeds, R.id.walk_time));
    }

    @Test
    public void aBusStopPopupOnTheMopedMapOpensTheStopsLines() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btn_moped).performClick();
        Fragment mopeds = page(main, "公共助力车");
        waitFor("the moped stations", () -> stations(mopeds).size() == 3);
        // The bus-stop toggle swaps the markers for the two nearby bus stops.
        click(mopeds, R.id.normal_station);
        waitFor("the bus stops", () -> names(mopeds).equals(Arrays.asList("政务大楼", "漳浦客运站")));
        map(mopeds).performMarkerClick(stations(mopeds).get(0));
        ((View) mopeds.getView().findViewById(R.id.name).getParent().getParent()).performClick();
        Intent station = waitForStart(BusStationLineActivity.class);
        // The started intent carries the stop's id, 3018, and its name.
        assertEquals(3018L, station.getLongExtra("id", 0));
        assertEquals("政务大楼", station.getStringExtra("name"));
    }

    @Test
    public void pickingAFoundPlaceRecentresTheMopedMapOnIt() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btn_moped).performClick();
        Fragment mopeds = page(main, "公共助力车");
        waitFor("the moped stations", () -> !stations(mopeds).isEmpty());
        click(mopeds, R.id.search_view);
        // The moped search answers row 2 with result code 2; only the map centre is checked, not
        // the result's extras.
        Activity search = pick(main, SearchMopedActivity.class, "芝山公园", 2);
        assertEquals(2, shadowOf(search).getResultCode());
        assertCentredOn(main, search, mopeds, 24.52402, 117.64798);
    }

    /**
     * The start intent of the last pick. It is static and is set again by every pick, so
     * assertCentredOn delivers the result to the request of the same test.
     */
    private static Intent request;

    /** Types the words into the search screen the page opened and picks the row at this position. */
    private static Activity pick(MainActivity main, Class<? extends Activity> screen, String words, int row) {
        // The intent is kept so the search result can be returned against it.
        request = waitForStart(screen);
        Activity search = start(screen, request);
        ((SearchView) search.findViewById(R.id.searchview)).setQuery(words, false);
        idleFor(1);
        RecyclerView list = search.findViewById(R.id.search_recyclerview);
        // The list is shown once both the station and the place answers are in.
        waitFor("the results", () -> ReflectionHelpers.<Boolean>getField(search, "bikeStationIsReady")
                && ReflectionHelpers.<Boolean>getField(search, "searchSuggestionIsReady") && list.getAdapter().getItemCount() > row);
        // clickRow lays the list out at 1080x1920 first, because without layout there are no view
        // holders to click.
        clickRow(list, row);
        // Picking a row must finish the search screen.
        assertTrue(search.isFinishing());
        return search;
    }

    private static void assertCentredOn(MainActivity main, Activity search, Fragment page, double lat, double lng) {
        // Delivers the search's result code and intent to the main screen, as if the search had
        // returned for request.
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The map status target is the map's centre after the result was applied.
        LatLng centre = map(page).getMapStatus().target;
        assertEquals(lat, centre.latitude, 1e-6);
        assertEquals(lng, centre.longitude, 1e-6);
    }

    private static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        // Only markers with extra info pass stations(), so getExtraInfo is never null here.
        for (Marker m : stations(page)) names.add(m.getExtraInfo().getString("name"));
        return names;
    }

    @Test
    public void closingASearchWithinTheTypingPauseSearchesNothingMore() {
        // Both search screens are checked. The query is typed, the screen is destroyed, and then
        // the one-second typing pause runs out.
        for (Class<? extends Activity> screen : Arrays.asList(SearchActivity.class, SearchMopedActivity.class)) {
            ActivityController<? extends Activity> search = Robolectric.buildActivity(screen).setup();
            ((SearchView) search.get().findViewById(R.id.searchview)).setQuery("中山", false);
            search.pause().stop().destroy();
            idleFor(1);
            // The result list stays invisible, so no search ran or was shown after the screen was
            // closed.
            assertEquals(View.INVISIBLE, search.get().findViewById(R.id.search_recyclerview).getVisibility());
        }
    }
}
