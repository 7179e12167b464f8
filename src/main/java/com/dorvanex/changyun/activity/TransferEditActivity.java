/*
 * Screen for picking a transfer start or end point, with two lists that take turns being visible.
 * An empty search box shows the history list: a nearby block (a current-location entry plus up to
 * five stations fetched around the device) above up to seven records read from the local
 * transfer_edit table. Typing shows the results list instead. That list is filled first with
 * stations from a bus search endpoint, then with place suggestions from the Baidu suggestion
 * search. A location listener registered in initView keeps the coordinate fields current, and
 * onDestroy unregisters it and destroys the suggestion search.
 */
package com.dorvanex.changyun.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusSearchAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.bean.BusStationSimplifyBean;
import com.dorvanex.changyun.bean.PlaceBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being the suggestion listener itself, the activity receives the answers to requests made in
 * getResult through onGetSuggestionResult.
 */
public class TransferEditActivity extends BaseActivity implements OnGetSuggestionResultListener{
    /**
     * 当前纬度
     */
    private double mCurrentLatitude;
    /**
     * 当前经度
     */
    private double mCurrentLongitude;
    /**
     * Created in initView on database "Changyun" version 1; initData reads the stored records
     * through it and closes the database afterwards.
     */
    private DatabaseHelper dbHelper;
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.search_cancle)
    TextView searchCancle;
    @BindView(R.id.search_recyclerview)
    RecyclerView searchRecyclerview;
    @BindView(R.id.search_history_recyclerview)
    RecyclerView searchHistoryRecyclerview;
    /**
     * Mixed rows for the history list: header strings, PlaceBean and BusStationSimplifyBean items,
     * plus BusStationBean items after the nearby fetch. historyadapter holds this same list
     * object, so it is changed in place and never replaced.
     */
    private List<Object> historyDataList = new ArrayList<>();
    /**
     * Rows of the results list: an optional station header and the stations, then the place block
     * from placedatalist; adapter holds this same object.
     */
    private List<Object> datalist = new ArrayList<>();
    /**
     * The place block last appended to datalist, kept so the next suggestion result can take
     * exactly those items out again.
     */
    private List<Object> placedatalist = new ArrayList<>();
    private BusSearchAdapter adapter;
    private BusSearchAdapter historyadapter;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Held in a field so onDestroy unregisters the same instance that initView registered.
     */
    private BDAbstractLocationListener myListener = new MyLocationListener();
    @Override
    public void initView() {
        ButterKnife.bind(this);
        dbHelper = new DatabaseHelper(this,"Changyun",null,1);
        ChangYunApplication.getInstance().registerLocationListener(myListener);
        ChangYunApplication.getInstance().requestLocation();
        // The listener is set here, before any query can run, because suggestion answers arrive
        // only through onGetSuggestionResult.
        mSuggestionSearch = SuggestionSearch.newInstance();
        // 设置检索监听器
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        searchview.onActionViewExpanded();
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchHistoryRecyclerview.setVisibility(View.INVISIBLE);
                searchRecyclerview.setVisibility(View.VISIBLE);
                getResult(query);
                // Returning true marks the submit as handled, so the view takes no default action
                // of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box brings the history list back. Any other text runs a new search
                // on each change, so answers for several queries in a row can arrive one after
                // another.
                if (newText.equals("")){
                    searchRecyclerview.setVisibility(View.INVISIBLE);
                    searchHistoryRecyclerview.setVisibility(View.VISIBLE);
                }else {
                    searchHistoryRecyclerview.setVisibility(View.INVISIBLE);
                    searchRecyclerview.setVisibility(View.VISIBLE);
                    getResult(newText);
                }
                return false;
            }
        });
        SearchView.SearchAutoComplete textview = searchview.findViewById(R.id.search_src_text);//这是获取的是search的句柄
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    }

    @Override
    public void initData() {
        // Cleared first so a repeated call does not stack a second set of headers and records.
        historyDataList.clear();
        // Both fields stay 0.0 until the first location fix arrives, which comes only after this
        // runs, so the last known position stands in for it.
        BDLocation last = ChangYunApplication.getInstance().getLastKnowPos();
        if (last != null) {
            mCurrentLatitude = last.getLatitude();
            mCurrentLongitude = last.getLongitude();
        }
        LatLng myLocation = new LatLng(mCurrentLatitude, mCurrentLongitude);
        historyDataList.add("查询记录");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The seven newest rows, by descending id, come first.
        Cursor cursor = db.rawQuery("select * from transfer_edit order by id desc limit 7", null);
        if (cursor.moveToFirst()) {
            do {
                int isStation = cursor.getInt(cursor.getColumnIndex("isStation"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                // isStation 0 is a place and 1 a station; rows with any other value are skipped.
                // Stored places named "当前位置" are dropped, since the nearby request adds a fresh
                // entry of that name with live coordinates.
                if (isStation == 0) {
                    if (!name.equals("当前位置")){
                        PlaceBean place = new PlaceBean();
                        place.placeName = name;
                        place.gps = new LatLng(latitude, longitude);
                        historyDataList.add(place);
                    }
                } else if (isStation == 1) {
                    BusStationSimplifyBean station = new BusStationSimplifyBean();
                    station.name = name;
                    // Stations keep their position as {longitude, latitude}, the reverse of
                    // LatLng's argument order.
                    station.pos = new double []{longitude, latitude};
                    historyDataList.add(station);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        //附近站点
        String pos;
        // If either coordinate is exactly 0.0, meaning no fix and no last known position, a fixed
        // default position is sent. Otherwise pos is "longitude,latitude"; for example longitude
        // 10.5 and latitude 20.25 give "10.5,20.25".
        if (myLocation.longitude == 0.0 || myLocation.latitude ==0.0) {
            pos = "117.6812,24.501361";
        } else {
            pos = myLocation.longitude + "," + myLocation.latitude;
        }
        Type type = new TypeToken<List<BusStationBean>>(){}.getType();
        OkGo.<List<BusStationBean>>get("http://bus-api.example:25961/bus/extend/station.json")
                .tag(mActivity)
                .params("pos", pos)
                .params("limit", 100)
                .params("distinct", 0)
                .params("range", 1000)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        // Builds the nearby header, a current-location place, at most five
                        // stations and then the existing history. The coordinates are read when
                        // the callback runs, so a fix that arrived since the request is used.
                        List<Object> list = new ArrayList<>();
                        list.add("附近站点");
                        PlaceBean pb = new PlaceBean();
                        pb.placeName = "当前位置";
                        pb.gps = new LatLng(mCurrentLatitude,mCurrentLongitude);
                        list.add(pb);
                        // For example, 8 stations returned add the first 5, 3 add all 3, and 0 add
                        // none.
                        if (response.body().size() != 0){
                            if (response.body().size() > 5) {
                                for (int i = 0; i < 5; i++) {
                                    list.add(response.body().get(i));
                                }
                            } else {
                                list.addAll(response.body());
                            }
                        }
                        list.addAll(historyDataList);
                        // Copied back into the same list object because historyadapter was given
                        // that reference.
                        historyDataList.clear();
                        historyDataList.addAll(list);
                        historyadapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<List<BusStationBean>> response) {
                        // On failure the same block is built without stations, so the
                        // current-location entry still heads the history.
                        List<Object> list = new ArrayList<>();
                        list.add("附近站点");
                        PlaceBean pb = new PlaceBean();
                        pb.placeName = "当前位置";
                        pb.gps = new LatLng(mCurrentLatitude,mCurrentLongitude);
                        list.add(pb);
                        list.addAll(historyDataList);
                        historyDataList.clear();
                        historyDataList.addAll(list);
                        historyadapter.notifyDataSetChanged();
                    }
                });

        // The adapters are created after the request is sent; both callbacks call historyadapter
        // and rely on it being assigned by the time they run.
        historyadapter = new BusSearchAdapter(this, historyDataList, 3);
        searchHistoryRecyclerview.setAdapter(historyadapter);
        adapter = new BusSearchAdapter(this, datalist, 2);
        searchRecyclerview.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_edit;
    }

    @Override
    public void initListener() {
        searchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * query holds the raw search text. The place suggestion request is sent only after the station
     * response arrives, so places always follow stations in datalist.
     */
    private void getResult(final String query) {
        // Gson uses this type to turn the "stas" array into simplified station beans.
        Type type = new TypeToken<List<BusStationSimplifyBean>>(){}.getType();
        OkGo.<JSONObject>get("http://bus-api.example:25961/bus/search/station.json")
                .tag(mActivity)
                .params("query", query)
                .execute(new JSONObjectCallback(){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            JSONObject jsonObject = response.body();
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("stas"));
                            List<BusStationSimplifyBean> stations = new Gson().fromJson(jsonArray.toString(),type);
                            // The previous results stay on screen until new stations arrive.
                            // Clearing then also drops the old place block, and the station header
                            // is added only when at least one station came back.
                            datalist.clear();
                            if (stations.size()!=0){
                                datalist.add("车站");
                            }
                            datalist.addAll(stations);
                            adapter.notifyDataSetChanged();
                            // 限定在漳州市内搜索地点
                            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                                    .keyword(query).city("漳州市").citylimit(true));
                        } catch (JSONException e) {
                            // A malformed response is only logged; datalist keeps its old rows and
                            // no suggestion request is made for this query.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Appends the current query's places after the stations that getResult has already put in
     * datalist.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Places of an earlier query still listed are taken out, so only this query's follow the
        // stations.
        datalist.removeAll(placedatalist);
        placedatalist.clear();
        // A null result leaves only the stations.
        if (res == null || res.getAllSuggestions() == null) {
            adapter.notifyDataSetChanged();
            return;
        }else {
            placedatalist.add("地点");
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                // Only suggestions that have a key and a city equal to the searched city are kept.
                // placePosition joins that city and the district with a dash.
                if (info.key != null&&info.city.equals("漳州市")) {
                    PlaceBean place = new PlaceBean();
                    place.placeName = info.key;
                    place.placePosition = "漳州市-"+info.district;
                    place.uid = info.uid;
                    place.gps = info.pt;
                    placedatalist.add(place);
                }
            }
            datalist.addAll(placedatalist);
            adapter.notifyDataSetChanged();
        }

    }
    protected void onDestroy() {
        // After destroy and unregister, neither suggestion answers nor location fixes reach this
        // activity any more.
        mSuggestionSearch.destroy();
        super.onDestroy();
        ChangYunApplication.getInstance().unregisterLocationListener(myListener);
    }
    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the fields change; the nearby block already shown is not rebuilt when a fix
            // arrives.
            mCurrentLatitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
        }
    }
}
