/*
 * Opens the nearby-bus map and waits for the station markers. It then taps the 万达广场 marker and
 * checks that a walking route is drawn and that tapping the name opens that station's lines.
 * Markers are found by the "name" string in their extra-info bundle, and a route counts as drawn
 * once any Polyline overlay is on the map.
 */
package com.dorvanex.changyun.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.NearbyBusActivity;

import org.junit.Test;

/** Nearby stations on a map with the walking route to one (J8). */
public class NearbyMapTest extends BusTestCase {

    /**
     * Returns the first Marker whose extra info names the station, or null. Overlays without extra
     * info are skipped, so getString is never called on a null bundle.
     */
    private static Marker marker(BaiduMap map, String name) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && o.getExtraInfo() != null && name.equals(o.getExtraInfo().getString("name"))) return (Marker) o;
        }
        return null;
    }

    private static boolean hasRoute(BaiduMap map) {
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) return true;
        return false;
    }

    @Test
    public void mapShowsNearbyStationsAndTheWalkToOne() {
        NearbyBusActivity a = start(NearbyBusActivity.class, intent());
        final MapView mapView = a.findViewById(R.id.mapView);
        final BaiduMap map = mapView.getMap();
        pause(1000);
        waitFor("the station markers", () -> marker(map, "万达广场") != null);
        assertTrue(marker(map, "碧湖生态园") != null);

        map.performMarkerClick(marker(map, "万达广场"));
        waitFor("the walking route", () -> hasRoute(map));
        TextView name = mapView.findViewById(R.id.name);
        assertEquals("万达广场", name.getText().toString());
        click(mapView, "万达广场");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusStationLineActivity.class.getName(), next.getComponent().getClassName());
        // 3010 is 万达广场's station id, and "3" is the walking time in minutes, passed on as a
        // string.
        assertEquals(3010L, next.getLongExtra("id", 0));
        assertEquals("3", next.getStringExtra("time"));
    }
}
