package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusTransferDetailActivity;
import com.dorvanex.changyun.activity.TransferActivity;
import com.dorvanex.changyun.activity.TransferEditActivity;
import com.dorvanex.changyun.activity.WalkRouteActivity;

import org.junit.Test;

/** Transfer plans between two points (J9) and one plan's detail with its walking legs (J10). */
public class TransferTest extends BusTestCase {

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
        assertEquals("3|当前位置|漳州古城\n", rows("select type,start,end from history_bus"));

        click(list, "推荐");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BusTransferDetailActivity.class.getName(), detail.getComponent().getClassName());
        final BusTransferDetailActivity d = start(BusTransferDetailActivity.class, detail);
        waitFor("the walking legs", () -> text(d, R.id.walk_distance1).length() > 0
                && text(d, R.id.walk_distance).length() > 0);
        assertEquals("漳州古城", text(d, R.id.end_name));
        d.findViewById(R.id.item_walk1).performClick();
        Intent walk = shadowOf(d).getNextStartedActivity();
        assertEquals(WalkRouteActivity.class.getName(), walk.getComponent().getClassName());
        assertNotNull(walk.getParcelableExtra("points"));
    }

    @Test
    public void noPlanToAPlaceOutOfReach() {
        toPlace("远方", 118.5, 25.5);
        waitForDialog("暂无换乘方案");
    }

    @Test
    public void editOffersTheCurrentPositionAndNearbyStations() {
        TransferEditActivity e = start(TransferEditActivity.class, intent());
        final View list = e.findViewById(R.id.search_history_recyclerview);
        waitFor("the nearby stations", () -> texts(list).contains("万达广场"));
        click(list, "当前位置");
        assertEquals(1, shadowOf(e).getResultCode());
        assertArrayEquals(new double[]{117.6812, 24.501361}, shadowOf(e).getResultIntent().getDoubleArrayExtra("gps"), 1e-6);
    }
}
