/*
 * Checks the main activity's home fragment, its shortcut buttons, and the RecommendFragment nested
 * in the home fragment under R.id.recommend. Every test opens MainActivity through main(). Each
 * then reads views from the activity or from the fragment found by the tab title 推荐. Parts filled
 * from network answers are awaited by condition, and the tests that need longer call pause before
 * they wait: the stored position and the nearby stations.
 */
package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.NewsTypeActivity;
import com.dorvanex.changyun.fragment.RecommendFragment;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home page (J1, J2) and its recommend part (J12); paying the fare (J4) is in wallet.WalletTest. */
public class HomePageTest extends BusTestCase {

    /**
     * Starts MainActivity with no intent at all; every test in this class begins from it.
     */
    private static MainActivity main() {
        return start(MainActivity.class, null);
    }

    @Test
    public void homePageShowsTheAdAndNewsAndKeepsThePosition() {
        MainActivity a = main();
        View home = a.getFragment("推荐").getView();
        final ViewPager news = home.findViewById(R.id.banner_news);
        waitFor("the news", () -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        // The ad WebView is only checked for having loaded a URL that contains getAD, not for what
        // it shows.
        assertTrue(shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl().contains("getAD"));
        pause(1500);
        // The position is stored under "gps" as longitude, then latitude, joined by a comma, and
        // also as a float under "lat". The float check allows 1e-5 because 24.501361 is not exact
        // in float precision.
        waitFor("the position", () -> "117.6812,24.501361".equals(SharedPreUtil.getStringValue(app(), "gps", "")));
        assertEquals(24.501361f, SharedPreUtil.getFloatValue(app(), "lat", 0), 1e-5);
    }

    @Test
    public void shortcutButtonsOpenTheirPages() {
        MainActivity a = main();
        // Pager pages are 0 home, 1 bike, 2 bus (titled 公交) and 3 moped, and the toolbar back
        // button returns to page 0.
        ViewPager pager = a.findViewById(R.id.view_pager);
        tap(a.findViewById(R.id.btn_bike));
        assertEquals(1, pager.getCurrentItem());
        tap(a.findViewById(R.id.btn_bus));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("公交", text(a, R.id.tv_title));
        tap(a.findViewById(R.id.btn_moped));
        assertEquals(3, pager.getCurrentItem());
        tap(a.findViewById(R.id.toolbar_back));
        assertEquals(0, pager.getCurrentItem());

        // News opens a separate activity, custom bus only shows a toast, and pay is refused with a
        // dialog because no user is logged in during the test.
        tap(a.findViewById(R.id.btn_news));
        assertEquals(NewsTypeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.btn_custom_bus));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.btn_pay));
        assertEquals("您还未登录,请先登录", dialogMessage());
    }

    @Test
    public void recommendPartListsNearbyLinesAndFavouritesOne() {
        daytime();
        MainActivity a = main();
        // RecommendFragment is a child of the 推荐 tab's fragment, so it is looked up through that
        // fragment's child manager rather than the activity's.
        RecommendFragment f = (RecommendFragment) a.getFragment("推荐").getChildFragmentManager().findFragmentById(R.id.recommend);
        final View nearby = f.getView().findViewById(R.id.my_nearby), favourites = f.getView().findViewById(R.id.my_collect);
        pause(2400);
        waitFor("the nearby stations", () -> texts(nearby).contains("万达广场") && texts(nearby).contains("1路"));
        // Line 1's bus towards 芝山公园 is nearer: the row shows that direction and opens it.
        assertEquals("芝山公园", ((TextView) row(nearby, "1路").findViewById(R.id.destination)).getText().toString());
        tap(row(nearby, "1路"));
        assertEquals(12L, shadowOf(a).getNextStartedActivity().getLongExtra("lid", 0));

        row(nearby, "1路").findViewById(R.id.collect_btn).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Favouriting from the nearby list stores the station the row sits under, 万达广场, as the
        // waiting station.
        assertEquals("1路|万达广场\n", rows("select route_name,waitingstation from collect"));
        waitFor("the favourite", () -> texts(favourites).contains("1路"));

        // Removing the favourite from the favourites list, not the nearby one, must also clear the
        // collect table.
        row(favourites, "1路").findViewById(R.id.collect_btn).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows("select * from collect"));
    }

    @Test
    public void recommendPartListsALineThatLeavesTheStationOneWay() {
        daytime();
        RecommendFragment f = (RecommendFragment) main().getFragment("推荐").getChildFragmentManager().findFragmentById(R.id.recommend);
        final View nearby = f.getView().findViewById(R.id.my_nearby);
        pause(2400);
        waitFor("the nearby stations", () -> texts(nearby).contains("万达广场") && texts(nearby).contains("1路"));
        // 万达广场 is line 5's terminus: its buses leave only towards 芝山公园.
        String shown = texts(nearby);
        // The slice runs from the 万达广场 heading to the first place 闽南师范大学 appears. The check
        // therefore passes only if 5路 is listed under 万达广场 itself, not under a later station.
        assertTrue(shown, shown.substring(shown.indexOf("万达广场\n"), shown.indexOf("闽南师范大学")).contains("5路"));
    }

    @Test
    public void aStoredFavouriteIsListedOnce() {
        // Opening the page refreshes the favourites twice (its first load, then its showing).
        db().execSQL("insert into collect(route_id,route_name,destination,station_id,waitingstation) values(?,?,?,?,?)",
                new Object[]{11, "1路", "龙文区政府", 3010, "万达广场"});
        // The favourite is inserted straight into the table before the page opens, so both
        // refreshes read the same single row; with one copy per refresh the count would be 3
        // instead of 2.
        RecommendFragment f = (RecommendFragment) main().getFragment("推荐").getChildFragmentManager().findFragmentById(R.id.recommend);
        final RecyclerView favourites = f.getView().findViewById(R.id.my_collect);
        waitFor("the favourite", () -> texts(favourites).contains("1路"));
        // The header and the one favourite.
        assertEquals(2, favourites.getAdapter().getItemCount());
    }
}
