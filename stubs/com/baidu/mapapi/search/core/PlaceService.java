// Stand-in part shared by the Baidu suggestion and POI searches: asks the place search server
// (GET http://map.example/place/search?query=..&region=..) on a background thread and answers on
// the main thread; remembers the places it returned, by uid, for the POI detail search.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlaceService {
    public static final class Place {
        public String name;
        public String address;
        public String city;
        public String district;
        public String uid;
        public LatLng location;
    }

    public interface Callback {
        /** The places found, or null when the request failed. */
        void onPlaces(List<Place> places);
    }

    /**
     * Detail lookups succeed only for uids seen in earlier search results of this process, unlike
     * the Baidu POI detail search, which asks its server for any uid.
     */
    private static final Map<String, Place> KNOWN = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void search(final String query, final String region, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Place> places = fetch(query, region);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPlaces(places);
                    }
                });
            }
        }, "place-search").start();
    }

    public static synchronized Place byUid(String uid) {
        return uid == null ? null : KNOWN.get(uid);
    }

    private static List<Place> fetch(String query, String region) {
        HttpURLConnection conn = null;
        try {
            String url = "http://map.example/place/search?query="
                    + URLEncoder.encode(query == null ? "" : query, "UTF-8");
            if (region != null) {
                url += "&region=" + URLEncoder.encode(region, "UTF-8");
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray results = new JSONObject(out.toString("UTF-8")).optJSONArray("results");
            List<Place> places = new ArrayList<>();
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject o = results.getJSONObject(i);
                Place p = new Place();
                p.name = o.optString("name", null);
                p.address = o.optString("address", "");
                p.city = o.optString("city", "");
                p.district = o.optString("district", "");
                p.uid = o.optString("uid", null);
                if (o.has("lat") && o.has("lng")) {
                    p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                }
                places.add(p);
                if (p.uid != null) {
                    synchronized (PlaceService.class) {
                        KNOWN.put(p.uid, p);
                    }
                }
            }
            return places;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
