/*
 * Checks transfer planning in four ways. It plans from the current position to a place, tries a
 * place with no plan, picks the start and end on the edit page, and opens one plan's detail page
 * with its walking legs. toPlace opens TransferActivity with a place's name and coordinates.
 * planDetail reuses it to take the intent the plan list starts for its recommended plan. Several
 * tests read a private field or the shared OkGo dispatcher to hold back, or wait out, results that
 * come in late before they check the lists.
 */
package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusTransferDetailActivity;
import com.dorvanex.changyun.activity.TransferActivity;
import com.dorvanex.changyun.activity.TransferEditActivity;
import com.dorvanex.changyun.activity.WalkRouteActivity;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.fragment.BusTransferDetailTwoFragment;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;

/** Transfer plans between two points (J9) and one plan's detail with its walking legs (J10). */
public class TransferTest extends BusTestCase {

    /**
     * Opens plans to a named place with fromtype 1 and isStation 0; gps holds the longitude first,
     * then the latitude.
     */
    private static TransferActivity toPlace(String name, double lng, double lat) {
        return start(TransferActivity.class, intent().putExtra("fromtype", 1).putExtra("name", name)
                .putExtra("isStation", 0).putExtra("gps", new double[]{lng, lat}));
    }

    @Test
    public void planFromHereToAPlaceAndViewItsWalks() {
        daytime();
        TransferActivity a = toPlace("漳州古城", 117.65203, 24.51198);
        final View list = a.findViewById(R.id.transfer_history_recyclv);
        waitFor("the plans", () -> texts(list).contains("推荐"));
        assertTrue(texts(list), texts(list).contains("1路"));
        // The search is saved to history_bus as type 3, with 当前位置 as its start.
        assertEquals("3|当前位置|漳州古城\n", rows("select type,start,end from history_bus"));

        click(list, "推荐");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BusTransferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Robolectric only records started intents, so the detail page is started by hand from the
        // recorded one.
        final BusTransferDetailActivity d = start(BusTransferDetailActivity.class, detail);
        // The wait needs both walking distances filled before the first walking leg is clicked.
        waitFor("the walking legs", () -> text(d, R.id.walk_distance1).length() > 0
                && text(d, R.id.walk_distance).length() > 0);
        assertEquals("漳州古城", text(d, R.id.end_name));
        d.findViewById(R.id.item_walk1).performClick();
        Intent walk = shadowOf(d).getNextStartedActivity();
        assertEquals(WalkRouteActivity.class.getName(), walk.getComponent().getClassName());
        // The walk page receives its route points as a parcelable extra.
        assertNotNull(walk.getParcelableExtra("points"));
    }

    @Test
    public void noPlanToAPlaceOutOfReach() {
        // Coordinates 118.5, 25.5 are given as a place with no plan in reach, and the page answers
        // with a dialog.
        toPlace("远方", 118.5, 25.5);
        waitForDialog("暂无换乘方案");
    }

    @Test
    public void editOffersTheCurrentPositionAndNearbyStations() {
        TransferEditActivity e = start(TransferEditActivity.class, intent());
        final View list = e.findViewById(R.id.search_history_recyclerview);
        waitFor("the nearby stations", () -> texts(list).contains("万达广场"));
        click(list, "当前位置");
        // Choosing 当前位置 finishes the page with result code 1 and the user position, longitude
        // first, as gps.
        assertEquals(1, shadowOf(e).getResultCode());
        assertArrayEquals(new double[]{117.6812, 24.501361}, shadowOf(e).getResultIntent().getDoubleArrayExtra("gps"), 1e-6);
    }

    @Test
    public void aPlaceOpenedAfterAHistorySearchIsSearchedAtItsOwnPosition() {
        BusHistoryBean earlier = new BusHistoryBean();
        earlier.start = "当前位置";
        earlier.fgps = "117.6812,24.501361";
        earlier.end = "芝山公园";
        earlier.tgps = "117.64798,24.52402";
        // A history search with fromtype 2 runs first; it ends at 芝山公园, at 117.64798,24.52402.
        start(TransferActivity.class, intent().putExtra("fromtype", 2).putExtra("historybean", earlier));
        answered();
        toPlace("漳州古城", 117.65203, 24.51198);
        answered();
        // The new history row must carry the place's own coordinates, not the end of the earlier
        // search.
        assertEquals("117.65203,24.51198\n", rows("select tgps from history_bus where end = ?", "漳州古城"));
    }

    @Test
    public void editOffersTheStationsNearWhereTheUserIs() {
        // moveTo takes latitude, then longitude, and these are the 芝山公园 coordinates the search
        // test measures from.
        moveTo(24.52318, 117.64785);
        TransferEditActivity e = start(TransferEditActivity.class, intent());
        final View list = e.findViewById(R.id.search_history_recyclerview);
        waitFor("the nearby stations", () -> texts(list).contains("芝山公园"));
        // 万达广场 is listed at the starting position, so its absence shows that the list follows the
        // moved position.
        assertFalse(texts(list), texts(list).contains("万达广场"));
    }

    @Test
    public void editListsTheStationsBeforeThePlacesCome() {
        TransferEditActivity e = start(TransferEditActivity.class, intent());
        // The places are late: none comes while the stations are shown.
        ReflectionHelpers.<SuggestionSearch>getField(e, "mSuggestionSearch").setOnGetSuggestionResultListener(null);
        ((SearchView) e.findViewById(R.id.searchview)).setQuery("中山", false);
        // With the listener removed no place result is delivered, so only the 车站 station section
        // can be shown.
        answered();
        assertEquals("车站\n中山公园\n", texts(e.findViewById(R.id.search_recyclerview)));
    }

    @Test
    public void editListsOnePlaceSectionWhenTypingFast() throws Exception {
        TransferEditActivity e = start(TransferEditActivity.class, intent());
        answered();
        SearchView search = e.findViewById(R.id.searchview);
        // Two quick queries start two sets of searches, and the list may still end up with only
        // one 地点 section.
        search.setQuery("中", false);
        search.setQuery("中山", false);
        // Both queries' stations are in before the places of either.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) Thread.sleep(5);
        // It then waits until no thread named place-search is alive, so every place search has
        // ended before the list is read.
        waitFor("the places", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("place-search")));
        answered();
        String shown = texts(e.findViewById(R.id.search_recyclerview));
        assertTrue(shown, shown.startsWith("车站\n中山公园\n地点\n"));
        // Equal first and last positions mean 地点 appears exactly once.
        assertEquals(shown, shown.indexOf("地点"), shown.lastIndexOf("地点"));
    }

    @Test
    public void aPlanWithAChangeStaysShownWhenTheScreenIsBuiltAgain() {
        // setup() takes the activity through create, start and resume; recreate() then destroys it
        // and builds it again, as on a configuration change.
        ActivityController<BusTransferDetailActivity> detail = Robolectric.buildActivity(BusTransferDetailActivity.class, planDetail()).setup();
        detail.recreate();
        answered();
        // The second plan changes from 5路 to 2路 at 江滨公园.
        assertNotNull(find(detail.get().getWindow().getDecorView(), "江滨公园"));
    }

    @Test
    public void aWalkNotFoundLeavesTheOtherWalksAndTheirTotal() throws Exception {
        Intent detail = planDetail();
        JSONObject data = new JSONObject(detail.getStringExtra("data"));
        // Without 万达广场, where the plans board, the walk to it is not found.
        data.getJSONObject("extend").getJSONArray("station").remove(0);
        // The edited JSON replaces the data extra before the detail page starts.
        BusTransferDetailActivity d = start(BusTransferDetailActivity.class, detail.putExtra("data", data.toString()));
        View page = null;
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // Only the first BusTransferDetailTwoFragment is kept, as the page whose walks are
            // checked.
            if (page == null && f instanceof BusTransferDetailTwoFragment) page = f.getView();
        }
        final TextView last = page.findViewById(R.id.item_walk3).findViewById(R.id.walk_distance);
        // The last walk shows "0" at first, and the wait ends once a distance replaces it.
        waitFor("the last walk", () -> !"0".equals(last.getText().toString()));
        // The total shown must equal the third walk's distance alone.
        assertEquals(last.getText().toString(), ((TextView) page.findViewById(R.id.walk_total_distance)).getText().toString());
    }

    /** The detail of the plans from here to 漳州古城, as their list hands it on. */
    private static Intent planDetail() {
        // Uses the same place and coordinates as the first test, so the plans match the ones
        // checked there.
        TransferActivity a = toPlace("漳州古城", 117.65203, 24.51198);
        final View list = a.findViewById(R.id.transfer_history_recyclv);
        waitFor("the plans", () -> texts(list).contains("推荐"));
        click(list, "推荐");
        return shadowOf(a).getNextStartedActivity();
    }
}
