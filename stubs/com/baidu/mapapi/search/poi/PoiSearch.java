// Stand-in for the Baidu POI search: the detail of a place is that of a place the place search
// server returned earlier in this process (by uid); answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        PlaceService.Place p = PlaceService.byUid(option.uid);
        final PoiDetailResult result = p == null
                ? new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.uid, null, null)
                : new PoiDetailResult(SearchResult.ERRORNO.NO_ERROR, p.uid, p.address, p.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
