// Stand-in for the Baidu suggestion search: asks the place search server for the keyword in the
// option's city and answers every request once, on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        // Asks the place search server instead of the Baidu suggestion service, and every failure
        // there, whatever its cause, comes back as NETWORK_ERROR.
        PlaceService.search(option.keyword, option.city, new PlaceService.Callback() {
            @Override
            public void onPlaces(List<PlaceService.Place> places) {
                if (destroyed || listener == null) {
                    return;
                }
                if (places == null) {
                    listener.onGetSuggestionResult(
                            new SuggestionResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
                    return;
                }
                List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
                for (PlaceService.Place p : places) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = p.name;
                    info.city = p.city;
                    info.district = p.district;
                    info.uid = p.uid;
                    info.pt = p.location;
                    list.add(info);
                }
                listener.onGetSuggestionResult(list.isEmpty()
                        ? new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                        : new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, list));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
