/*
 * Search screen that looks up bike stations and map places for the typed text, and shows and
 * clears recent history kept in a local SQLite table. Typing or submitting posts one shared
 * QueryTask on a Handler with a 500 ms delay, cancelling any pending one, so only the last text in
 * that window is searched. The task fires a Baidu suggestion request and an HTTP station request
 * in parallel. Each callback fills its own list and sets a ready flag, and the results adapter is
 * refreshed only once both flags are set.
 */
package com.dorvanex.changyun.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.HistorySearchAdapter;
import com.dorvanex.changyun.adapter.SearchAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BikeStationBean;
import com.dorvanex.changyun.bean.HistoryBean;
import com.dorvanex.changyun.bean.PlaceBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.view.LinearItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnGetSuggestionResultListener {

    private HistorySearchAdapter historyAdapter;
    private List<Object> historyDataList = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * dataList holds the station section, a header string followed by BikeStationBean items, and
     * suggest holds the place section in the same shape. Both are changed in place before
     * notifyDataSetChanged.
     */
    private List<Object> dataList = new ArrayList<>();
    private List<Object> suggest = new ArrayList<>();
    // 百度搜索建议API
    private SuggestionSearch mSuggestionSearch;
    // 数据库
    private DatabaseHelper dbHelper;
    // 标记网络请求完成情况
    private boolean bikeStationIsReady = false;
    /**
     * QueryTask resets both flags, and each callback sets its own. Whichever callback finishes
     * second triggers the refresh, so the list waits for both sections.
     */
    private boolean searchSuggestionIsReady = false;
    /**
     * Reused for every request: initData sets the city limit once, and QueryTask only changes the
     * keyword.
     */
    private SuggestionSearchOption searchOption = new SuggestionSearchOption();
    // 搜索控制
    private int lastPostSuggest = 0;
    /**
     * A suggestion result is used only when the received count equals the sent count. Example: two
     * requests go out (post=2); the first result arrives (get=1) and is dropped, and the second
     * (get=2) is shown.
     */
    private int lastGetSuggest = 0;
    /**
     * Created on the main thread, so QueryTask runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * One reused Runnable, whose query is overwritten before each post, so
     * removeCallbacks(queryTask) cancels whichever search is still waiting.
     */
    private class QueryTask implements Runnable{
        public String query;
        @Override
        public void run() {
            // Switches from the history layout to the results list before any result arrives.
            defaultlayout.setVisibility(View.INVISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);

            bikeStationIsReady = false;
            searchSuggestionIsReady = false;
            searchOption.keyword(query);
            mSuggestionSearch.requestSuggestion(searchOption);
            // Counts this request so onGetSuggestionResult can tell whether a result answers it.
            lastPostSuggest++;

            getSearchResult(query);
        }
    }
    private QueryTask queryTask = new QueryTask();

    @BindView(R.id.search_cancle)
    TextView searchCancle;
    @BindView(R.id.search_clear_history)
    TextView searchClearHistory;
    @BindView(R.id.default_activity)
    RelativeLayout defaultlayout;
    @BindView(R.id.search_history_recyclerview)
    RecyclerView searchHistoryReclv;
    @BindView(R.id.search_recyclerview)
    RecyclerView searchRecyclerView;
    @BindView(R.id.searchview)
    SearchView searchView;

    @Override
    public void initView() {
        ButterKnife.bind(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        /**
        *  搜索栏部分初始化
         * 设置搜索文字监听
        */
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Cancels the pending search so a submit replaces it instead of queuing a second
                // one.
                mHandler.removeCallbacks(queryTask);
                queryTask.query = query;

                // 延时搜索
                mHandler.postDelayed(queryTask,500);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mHandler.removeCallbacks(queryTask);
                // Empty text shows the history layout at once and schedules nothing; a request
                // already sent can still fill the hidden results list.
                if (newText.equals("")) {
                    defaultlayout.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    queryTask.query = newText;
                    // 延时搜索
                    mHandler.postDelayed(queryTask,500);
                }
                return true;
            }
        });

        // Reaches the SearchView's inner text field by id to set its text to 12sp.
        SearchView.SearchAutoComplete mEdit = searchView.findViewById(R.id.search_src_text);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        /**
         * 数据库初始化
         */
        dbHelper = new DatabaseHelper(this, "Changyun", null, 1);
        dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();

        /**
         * Adapter及RecyclerView初始化
         */
        // 新列表Adapter
        adapter = new SearchAdapter(this, dataList, suggest,dbHelper);
        searchRecyclerView.setAdapter(adapter);
        searchRecyclerView.addItemDecoration(new LinearItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.divider_height_1dp)));
    }

    /**
     * Sets the suggestion city before any query can run, then loads up to seven history rows into
     * the history list.
     */
    @Override
    public void initData() {
        // 建议请求选项
        searchOption.city("漳州市").citylimit(true);

        /**
         * 搜索历史数据填装
         */
        historyDataList.clear();

        // 取出历史记录
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Newest first by id with a cap of 7, so with ten rows stored, ids 10 down to 4 are shown.
        Cursor allitems = db.rawQuery("select * from history_bike order by id desc limit 7", null);
        // moveToFirst returns false on an empty table, so the loop is skipped and the history list
        // stays empty.
        if (allitems.moveToFirst()) {
            do {
                String position_name = allitems.getString(allitems.getColumnIndex("position_name"));
                int position_type = allitems.getInt(allitems.getColumnIndex("position_type"));
                // Stored as a two-element array: latitude first, then longitude.
                double[] position_gps = {allitems.getDouble(allitems.getColumnIndex("position_latitude")),
                        allitems.getDouble(allitems.getColumnIndex("position_longitude"))};

                // 写入列表
                HistoryBean item = new HistoryBean();
                item.type = position_type;
                item.typeName = position_name;
                item.gps = position_gps;
                historyDataList.add(item);

                LogUtils.d("database", "name:" + position_name);
            } while (allitems.moveToNext());
        }
        allitems.close();
        db.close();

        // 搜索历史列表初始化
        historyAdapter = new HistorySearchAdapter(this, historyDataList);
        searchHistoryReclv.setAdapter(historyAdapter);
        searchHistoryReclv.addItemDecoration(new LinearItemDecoration(getResources().
                getDimensionPixelOffset(R.dimen.divider_height_1dp)));
    }

    @Override
    public void initListener() {
        searchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        searchClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);

                /* 自定义Dialog标题 */
                TextView titleView = new TextView(mActivity);
                titleView.setText("提示");
                titleView.setTextColor(getResources().getColor(R.color.black));
                titleView.setPadding(0, mActivity.getResources().getDimensionPixelSize(
                        R.dimen.padding_height), 0, 0);               //间距
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER);        //居中

                normalDialog.setCustomTitle(titleView);
                normalDialog.setMessage("确定清除历史？");
                normalDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                // id >= 0 matches every row with a non-negative id, which empties
                                // the stored history.
                                db.execSQL("delete from history_bike where id >= 0");
                                db.close();
                                Toast.makeText(SearchActivity.this, "清除成功", Toast.LENGTH_SHORT).show();

                                // Clears the in-memory list as well so the shown history matches
                                // the emptied table without reloading it.
                                historyDataList.clear();
                                historyAdapter.notifyDataSetChanged();

                                dialog.dismiss();
                            }
                        });
                normalDialog.setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                AlertDialog dialog = normalDialog.show();
                // The message view exists only after show(), so centering it has to come after
                // that call.
                TextView textView = dialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }
        });
    }


    // 获取自行车站搜索结果
    public void getSearchResult(final String key) {
        // Cancels any station request still tagged with this activity, so a slower older search
        // cannot overwrite newer results.
        OkGo.getInstance().cancelTag(mActivity);
        // The type token lets JsonCallback parse the body as a List<BikeStationBean>.
        Type type = new TypeToken<List<BikeStationBean>>(){}.getType();
        OkGo.<List<BikeStationBean>>get("http://app.transit.example:8082/api/station/search.ashx")
                .tag(mActivity)
                .params("keyword", key).execute(new JsonCallback<List<BikeStationBean>>(type) {
            @Override
            public void onSuccess(Response<List<BikeStationBean>> response) {
                dataList.clear();
                // The header string goes first, so the list mixes String and BikeStationBean
                // items.
                dataList.add("自行车站");
                dataList.addAll(response.body());

                bikeStationIsReady = true;
                if (searchSuggestionIsReady) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<List<BikeStationBean>> response) {
                super.onError(response);
                // On error the station section is left empty, but the flag is still set so the
                // place results are not held back.
                dataList.clear();

                bikeStationIsReady = true;
                if (searchSuggestionIsReady) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Every result is counted, even one that is dropped, so the count stays in step with
        // lastPostSuggest.
        lastGetSuggest++;
        if (lastGetSuggest != lastPostSuggest)
            return;
        suggest.clear();
        // With no suggestions the place section stays empty, without even a header, but readiness
        // is still signalled.
        if (res == null || res.getAllSuggestions() == null) {
            searchSuggestionIsReady = true;
            if (bikeStationIsReady) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // 分类标题
        suggest.add("地点");
        // 搜索结果
        PlaceBean item;
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Only entries that have a key and belong to the configured city are kept; the place
            // label joins that city with the district.
            if (info.key != null && info.city.equals("漳州市")) {
                item = new PlaceBean();
                item.placeName = info.key;
                item.placePosition = "漳州市-" + info.district;
                item.uid = info.uid;
                item.gps = info.pt;

                suggest.add(item);
            }
        }
        searchSuggestionIsReady = true;
        if (bikeStationIsReady) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search and removes any pending QueryTask so no search runs after
        // the screen is gone.
        mSuggestionSearch.destroy();
        mHandler.removeCallbacks(queryTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide-down exit as the cancel button.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }
}
