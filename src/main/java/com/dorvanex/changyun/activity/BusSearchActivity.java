/*
 * Runs a bus search screen. Typed text waits 500 ms, then the line search and the station search
 * start in parallel. Once both have answered, place suggestions for one city are requested, and
 * every section is appended to a single result list. Before any search, a second list shows up to
 * seven recent searches from the local history_bus table, followed by nearby stations fetched
 * around the stored position. Heading strings and beans share the same Object lists, and POI
 * detail replies later update the address and location of place entries already listed.
 */
package com.dorvanex.changyun.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusSearchAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.bean.BusStationSimplifyBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.bean.PlaceBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both SDK listeners so that suggestion replies and POI detail replies come back to the
 * callbacks below.
 */
public class BusSearchActivity extends BaseActivity implements OnGetSuggestionResultListener , OnGetPoiSearchResultListener{
    @BindView(R.id.searchview)
    SearchView searchview;                         //搜索框

    @BindView(R.id.search_cancle)
    TextView searchCancle;                          //搜索框后边取消按钮
    @BindView(R.id.search_history_recyclerview)
    RecyclerView searchHistoryRecyclerview;         //搜索历史
    @BindView(R.id.search_recyclerview)
    RecyclerView searchRecyclerview;                //搜索结果
    @BindView(R.id.history_layout)
    RelativeLayout historylayout;                   //历史纪录的布局
    @BindView(R.id.nodata_content)
    LinearLayout nodataContent;                   //无数据提示
    @BindView(R.id.progressbar)
    ProgressBar progressbar;              //加载圈


    /**
     * Rows for the idle panel: an optional history heading, history beans, then an optional nearby
     * heading and nearby stations. Both initData and busSearchHistoryNotify rebuild it.
     */
    private List<Object> historyDataList=new ArrayList<>(); //默认显示的数据
    /**
     * Rows for the result panel. Line and station rows are added by whichever server reply lands
     * first, and place rows always come last. Each getResult call clears it.
     */
    private List<Object> datalist = new ArrayList<>();//搜索结果数据
    /**
     * Places kept from the latest accepted suggestion reply, so POI detail replies can find them
     * by uid. The same objects are in datalist, so edits made here show on the next redraw.
     */
    private List<PlaceBean> placedatalist=new ArrayList<>();   //地点数据
    private BusSearchAdapter adapter;
    private BusSearchAdapter historyadapter;
    /**
     * Each flag is set when its request finishes, whether it succeeds or fails. The suggestion
     * request goes out only when both are true, and both are reset for every query.
     */
    private boolean isline,isstation;
    private DatabaseHelper dbHelper;
    /**
     * Position string from shared preferences, sent as the pos parameter by the line search and
     * the nearby station requests.
     */
    private String gps;

    private  SuggestionSearch mSuggestionSearch = null; //联想下拉
    private PoiSearch mPoiSearch=null;  //Poi检索


    /**
     * Pairs suggestion requests with replies, and only the reply whose count equals the number
     * sent is applied. For example, after three requests the replies counted 1 and 2 are dropped
     * and the third is shown.
     */
    private int lastPostSuggest=0,lastGetSuggest=0;
    /**
     * A single option object is reused: initData sets the city limit once, and each request
     * changes only the keyword.
     */
    private SuggestionSearchOption searchOption=new SuggestionSearchOption();

    /**
     * A single QueryTask instance is removed and re-posted on each change, so only text left alone
     * for 500 ms starts a search.
     */
    private Handler mHandler = new Handler();
    private QueryTask queryTask = new QueryTask();

    //实现Runnable接口，构造延迟线程
    private class QueryTask implements Runnable {
        /**
         * Overwritten before each post, so run uses whatever text was written last.
         */
        public String query;
        @Override
        public void run() {
            // Switches away from the history panel as the search starts.
            historylayout.setVisibility(View.INVISIBLE);
            getResult(query);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bus_search;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Falls back to a fixed default position when none is stored.
        gps=SharedPreUtil.getStringValue(this,"gps","117.6812,24.501361"); //初始化定位信息
        // Opens the local database, version 1, whose history_bus table is read below.
        dbHelper = new DatabaseHelper(this, "Changyun", null, 1);   //检索历史
        mSuggestionSearch = SuggestionSearch.newInstance(); //百度检索联想
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mPoiSearch=PoiSearch.newInstance(); //百度Poi
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // Opens the search field at once instead of showing it collapsed.
        searchview.onActionViewExpanded();
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit also waits the same 500 ms rather than searching right away.
                mHandler.removeCallbacks(queryTask);
                queryTask.query = query;
                mHandler.postDelayed(queryTask, 500);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change cancels the pending search first, so fast typing searches only
                // the last text.
                mHandler.removeCallbacks(queryTask);
                // Empty text goes back to the history panel and hides the spinner without
                // searching, and datalist keeps its old rows until the next search.
                if (newText.equals("")){
                    searchRecyclerview.setVisibility(View.INVISIBLE);
                    historylayout.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.INVISIBLE);
                }else{
                    queryTask.query = newText;
                    mHandler.postDelayed(queryTask, 500);
                }
                return true;
            }
        });

        //搜索框字体大小修改
        SearchView.SearchAutoComplete textView =  searchview.findViewById(R.id.search_src_text);
        // Sets the inner text field of the search view to 12 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void initData() {
        // Limits suggestions to one city, and citylimit(true) keeps results inside it.
        searchOption.city("漳州市").citylimit(true);

        historyDataList.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Newest seven rows first, ordered by id descending.
        Cursor cursor = db.rawQuery("select * from history_bus order by id desc limit 7", null);
        // The heading is added only when at least one history row exists.
        if (cursor.getCount()!=0){
            historyDataList.add("查询历史");
        }
        if (cursor.moveToFirst()) {
            do {
                BusHistoryBean bean=new BusHistoryBean();
                // The bean id comes from the lid column, not from the id column used for ordering.
                bean.id=cursor.getLong(cursor.getColumnIndex("lid"));
                bean.type=cursor.getInt(cursor.getColumnIndex("type"));
                bean.start=cursor.getString(cursor.getColumnIndex("start"));
                bean.end=cursor.getString(cursor.getColumnIndex("end"));


                bean.ftype=cursor.getInt(cursor.getColumnIndex("ftype"));
                bean.ttype=cursor.getInt(cursor.getColumnIndex("ttype"));
                bean.fgps=cursor.getString(cursor.getColumnIndex("fgps"));
                bean.tgps=cursor.getString(cursor.getColumnIndex("tgps"));
                historyDataList.add(bean);
                LogUtils.d("database","name:"+bean.start+" type"+bean.type+" id"+bean.id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //附近站点
        Type type = new TypeToken<List<BusStationBean>>() {}.getType();
        // Asks for up to 100 stations within a range of 1000 around gps. The activity tag lets
        // getResult's cancelTag cancel this request too.
        OkGo.<List<BusStationBean>>get("http://bus.example:25961/bus/extend/station.json").tag(mActivity)
                .params("pos", gps)
                .params("limit", 100)
                .params("distinct", 0)
                .params("range", 1000)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        // The panel is made visible here as well, because the check below runs
                        // before this reply and may already have hidden it.
                        if (response.body().size()!=0) {
                            historyDataList.add("附近站点");
                            nodataContent.setVisibility(View.INVISIBLE);
                            searchHistoryRecyclerview.setVisibility(View.VISIBLE);
                        }
                        historyDataList.addAll(response.body());
                        historyadapter.notifyDataSetChanged();
                    }
                });
        // Runs before the nearby reply arrives, so it counts only the history rows.
        if (historyDataList.size()!=0){
            nodataContent.setVisibility(View.INVISIBLE);
            searchHistoryRecyclerview.setVisibility(View.VISIBLE);
        }else{
            nodataContent.setVisibility(View.VISIBLE);
            searchHistoryRecyclerview.setVisibility(View.INVISIBLE);
        }
        // The third argument is 0 for this adapter and 1 for the results adapter.
        historyadapter = new BusSearchAdapter(this, historyDataList,0);   //初始化数据
        searchHistoryRecyclerview.setAdapter(historyadapter);

        adapter = new BusSearchAdapter(this, datalist,1);   //初始化数据
        searchRecyclerview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        searchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the screen.
                finish();
            }
        });
    }

    /**
     * Starts one search round: the line and station requests run in parallel, and the suggestion
     * request follows once both are done.
     */
    private void getResult(String query){
        // Drops unfinished requests from an earlier query, so late replies cannot append to the
        // new list.
        OkGo.getInstance().cancelTag(mActivity);
        isline=false;isstation=false;
        datalist.clear();
        // Clears the shown results at once, before any reply arrives.
        adapter.notifyDataSetChanged();

        Type linetype = new TypeToken<List<LineBean>>() {}.getType();
        Type stType = new TypeToken<List<BusStationBean>>(){}.getType();
        OkGo.<JSONObject>get("http://bus.example:25961/bus/search/line.json").tag(mActivity)
                .params("query",query)
                .params("pos",gps)
                .params("detail",0)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            isline=true;
                            JSONObject obj= response.body();
                            // The body holds a "line" array and an "extend" object with a
                            // "station" array. A missing key makes optString return "", the
                            // JSONArray constructor then throws, and the catch skips the rest.
                            JSONArray line=new JSONArray(obj.optString("line"));
                            JSONObject ex=new JSONObject(obj.optString("extend"));
                            JSONArray e=new JSONArray(ex.optString("station"));

                            Gson gson=new Gson();
                            List<LineBean> lines=gson.fromJson(line.toString(),linetype);
                            if (lines.size()!=0)
                                datalist.add("线路");

                            List<BusStationBean> stations=gson.fromJson(e.toString(),stType);
                            // For each line, copies each direction's id into lid and fills its to
                            // field from the extend stations. For example, a direction with to_id
                            // 12 gets the name of the station whose id is 12.
                            for (LineBean l:lines){
                                // Assumes every line has at least one direction.
                                l.dire[0].lid=l.dire[0].id;
                                if (l.dire.length>1)    //部分线路有两个方向
                                    l.dire[1].lid=l.dire[1].id;
                                for (BusStationBean s:stations) {
                                    if (l.dire[0].to_id == s.id) {
                                        l.dire[0].to = s.name;
                                    }
                                    if (l.dire.length > 1) {
                                        if (l.dire[1].to_id == s.id) {
                                            l.dire[1].to = s.name;
                                        }
                                    }
                                }
                                // The same LineBean object is added twice when it has two
                                // directions.
                                datalist.add(l);
                                if (l.dire.length>1)    //第二行显示第二个方向
                                    datalist.add(l);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both search callbacks, success or error, reach this check. Only the one
                        // that runs when both flags are already set sends the place suggestion
                        // request, so the place section goes after the line and station rows.
                        if (isstation&&isline){
                            searchOption.keyword(query);
                            mSuggestionSearch.requestSuggestion(searchOption);
                            lastPostSuggest++;
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        // Marks the line search done even on failure, so the suggestion step still
                        // runs once the station search finishes.
                        super.onError(response);
                        isline=true;
                        if (isstation&&isline){
                            searchOption.keyword(query);
                            mSuggestionSearch.requestSuggestion(searchOption);
                            lastPostSuggest++;
                        }
                    }
                });
        Type type = new TypeToken<List<BusStationSimplifyBean>>() {}.getType();
        OkGo.<JSONObject>get("http://bus.example:25961/bus/search/station.json").tag(mActivity)
                .params("query",query)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            isstation=true;
                            JSONObject obj= response.body();
                            // The station reply keeps its list under "stas".
                            JSONArray e=new JSONArray(obj.optString("stas"));
                            Gson gson=new Gson();
                            List<BusStationSimplifyBean> lines=gson.fromJson(e.toString(),type);
                            if (lines.size()!=0)
                                datalist.add("站点");
                            datalist.addAll(lines);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isstation&&isline){
                            searchOption.keyword(query);
                            mSuggestionSearch.requestSuggestion(searchOption);
                            lastPostSuggest++;
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Marks the station search done on failure, so the suggestion step is not
                        // blocked.
                        isstation=true;
                        if (isstation&&isline){
                            searchOption.keyword(query);
                            mSuggestionSearch.requestSuggestion(searchOption);
                            lastPostSuggest++;
                        }
                    }
                });
    }


    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Counts every reply, including the ones about to be dropped.
        lastGetSuggest++;
        if (lastGetSuggest!=lastPostSuggest)
            return;
        placedatalist.clear();
        // With no suggestions, the line and station rows collected so far are still shown, without
        // a place section.
        if (res == null || res.getAllSuggestions() == null) {
            adapter.notifyDataSetChanged();
            searchRecyclerview.setVisibility(View.VISIBLE);
            return;
        }
        // The heading is added even when no suggestion passes the filter below.
        datalist.add("到这里去");
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Keeps only suggestions with a key, in the target city and with a non-empty district.
            // The position starts as the city plus district until a detail reply replaces it.
            if (info.key != null && info.city.equals("漳州市")&&!info.district.equals("")) {
                PlaceBean bean=new PlaceBean();
                bean.placeName=info.key;
                bean.placePosition="漳州市"+info.district;
                bean.uid=info.uid;
                // Starts one detail lookup per kept place, and each reply arrives in
                // onGetPoiDetailResult.
                mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(bean.uid));
                bean.gps=info.pt;
                placedatalist.add(bean);
            }
        }
        datalist.addAll(placedatalist);
        adapter.notifyDataSetChanged();

        searchRecyclerview.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Releases both SDK search instances before the activity goes away.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
    }
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Updates every place whose uid matches. Nothing is redrawn here, so the new address and
        // location show on the next adapter refresh.
        if (result.error == SearchResult.ERRORNO.NO_ERROR){
            for (PlaceBean bean:placedatalist){
                if (bean.uid.equals(result.uid)){
                    LogUtils.d("place",result.getAddress());
                    bean.placePosition=result.getAddress();
                    bean.gps=result.getLocation();
                }
            }
        }
    }
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    /**
     * Rebuilds the idle list the same way as initData but reuses the existing historyadapter, so
     * initData must have run first.
     */
    public void busSearchHistoryNotify(){
        historyDataList.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from history_bus order by id desc limit 7", null);
        if (cursor.getCount()!=0){
            historyDataList.add("查询历史");
        }
        if (cursor.moveToFirst()) {
            do {
                BusHistoryBean bean=new BusHistoryBean();
                bean.id=cursor.getLong(cursor.getColumnIndex("lid"));
                bean.type=cursor.getInt(cursor.getColumnIndex("type"));
                bean.start=cursor.getString(cursor.getColumnIndex("start"));
                bean.end=cursor.getString(cursor.getColumnIndex("end"));

                bean.ftype=cursor.getInt(cursor.getColumnIndex("ftype"));
                bean.ttype=cursor.getInt(cursor.getColumnIndex("ttype"));
                bean.fgps=cursor.getString(cursor.getColumnIndex("fgps"));
                bean.tgps=cursor.getString(cursor.getColumnIndex("tgps"));
                historyDataList.add(bean);
                LogUtils.d("database","name:"+bean.start+" type"+bean.type+" id"+bean.id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //附近站点
        Type type = new TypeToken<List<BusStationBean>>() {}.getType();
        OkGo.<List<BusStationBean>>get("http://bus.example:25961/bus/extend/station.json").tag(mActivity)
                .params("pos", gps)
                .params("limit", 100)
                .params("range", 1000)
                .params("distinct", 0)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        if (response.body().size()!=0) {
                            historyDataList.add("附近站点");
                            nodataContent.setVisibility(View.INVISIBLE);
                            searchHistoryRecyclerview.setVisibility(View.VISIBLE);
                        }
                        historyDataList.addAll(response.body());
                        historyadapter.notifyDataSetChanged();
                    }
                });
        if (historyDataList.size()!=0){
            nodataContent.setVisibility(View.INVISIBLE);
            searchHistoryRecyclerview.setVisibility(View.VISIBLE);
        }else{
            nodataContent.setVisibility(View.VISIBLE);
            searchHistoryRecyclerview.setVisibility(View.INVISIBLE);
        }
    }
}
