/*
 * Runs a place search screen. Each edit of the search box is delayed by 500 ms; the last one sends
 * a map place-suggestion request limited to one fixed city and rebuilds a local result list. Both
 * lists feed one adapter, which is refreshed only once both sides have set their ready flag. The
 * history list shows up to seven recent rows from a local SQLite table, and they can be deleted
 * after a confirm dialog. initData uses the database helper that initView creates, so initView
 * must run first.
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
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.HistorySearchMopedAdapter;
import com.dorvanex.changyun.adapter.SearchMopedAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.HistoryBean;
import com.dorvanex.changyun.bean.PlaceBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.view.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchMopedActivity extends BaseActivity implements OnGetSuggestionResultListener {
    @BindView(R.id.searchview)
    SearchView searchView;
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
    private DatabaseHelper dbHelper;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Holds HistoryBean rows loaded in initData and is shown by historyAdapter; it is cleared and
     * refilled in place, never reassigned.
     */
    private List<Object> historyDataList = new ArrayList<>();   //历史记录list
    /**
     * These two lists were handed to the result adapter in initView, so both are only cleared and
     * refilled in place, never replaced.
     */
    private List<Object> dataList = new ArrayList<>();          //自行车list
    private List<Object> suggest = new ArrayList<>();           //地图suggest list
    private SearchMopedAdapter adapter;
    private HistorySearchMopedAdapter historyAdapter;
    /**
     * Ready flags for the two halves of a search: QueryTask.run resets both, each producer sets
     * its own, and whichever finishes second calls notifyDataSetChanged.
     */
    private boolean bikeStationIsReady = false;
    private boolean searchSuggestionIsReady = false;
    private SuggestionSearchOption searchOption = new SuggestionSearchOption();
    /**
     * Sent and received counters for suggestion requests; a reply is applied only when the two are
     * equal. Example: two quick searches make sent 2; the first reply makes received 1 and is
     * dropped, the second makes it 2 and is used.
     */
    private int lastPostSuggest = 0;
    private int lastGetSuggest = 0;
    /**
     * One reusable task: every text change removes the pending post before posting again, so only
     * text left unchanged for 500 ms is searched.
     */
    private Handler mHandler = new Handler();
    private QueryTask queryTask = new QueryTask();
    private class QueryTask implements Runnable{
        public String query;
        @Override
        public void run() {
            // Hides the default history layout and shows the result list for the new query.
            defaultlayout.setVisibility(View.INVISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            // Both flags are cleared before either producer runs, so no refresh can combine the
            // old answer of one side with the new answer of the other.
            bikeStationIsReady = false;
            searchSuggestionIsReady = false;
            searchOption.keyword(query);
            mSuggestionSearch.requestSuggestion(searchOption);
            // Counted right after sending, so onGetSuggestionResult can tell whether a reply
            // belongs to this latest request.
            lastPostSuggest++;
            getSearchResult(query);
        }
    }
    @Override
    public void initView() {
        ButterKnife.bind(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        // Expands the search view at once so the text field is open without a tap.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submit also goes through the 500 ms delay and replaces any pending search.
                mHandler.removeCallbacks(queryTask);
                queryTask.query = s;
                mHandler.postDelayed(queryTask,500);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                mHandler.removeCallbacks(queryTask);
                // Clearing the text cancels any pending search and switches back to the default
                // layout; no request is sent for an empty query.
                if(s.equals("")){
                    defaultlayout.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.INVISIBLE);
                }else{
                    queryTask.query = s;
                    mHandler.postDelayed(queryTask,500);
                }
                return true;
            }
        });
        //修改text_size
        SearchView.SearchAutoComplete mEdit = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        dbHelper = new DatabaseHelper(this, "Changyun", null, 1);
        dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();
        adapter = new SearchMopedAdapter(this, dataList,suggest,dbHelper);
        searchRecyclerView.setAdapter(adapter);
        searchRecyclerView.addItemDecoration(new LinearItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider_height_1dp)));
    }

    @Override
    public void initData() {
        // The option object is reused for every request, so this city limit holds for all later
        // searches.
        searchOption.city("漳州市").citylimit(true);
        historyDataList.clear();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Newest first by descending id, at most seven rows.
        Cursor cursor = db.rawQuery("select * from history_moped order by id desc limit 7",null);
        if (cursor.moveToFirst()) {
            do{
                String name = cursor.getString(cursor.getColumnIndex("position_name"));
                int type = cursor.getInt(cursor.getColumnIndex("position_type"));
                // Holds latitude at index 0 and longitude at index 1.
                double[] gps = new double[2];
                gps[0] = cursor.getDouble(cursor.getColumnIndex("position_latitude"));
                gps[1] = cursor.getDouble(cursor.getColumnIndex("position_longitude"));
                HistoryBean b = new HistoryBean();
                b.type = type;
                b.typeName = name;
                b.gps = gps;
                historyDataList.add(b);
                LogUtils.d("database","name:"+name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        historyAdapter = new HistorySearchMopedAdapter(this, historyDataList);
        searchHistoryReclv.setAdapter(historyAdapter);
        searchHistoryReclv.addItemDecoration(new LinearItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider_height_1dp)));
    }

    @Override
    public void initListener() {
        //取消按钮
        searchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        //清除历史记录按钮
        searchClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a confirm dialog with a centred custom title; only the positive button
                // deletes anything.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                TextView tittleText = new TextView(mActivity);
                tittleText.setText("提示");
                tittleText.setTextColor(getResources().getColor(R.color.black));
                tittleText.setPadding(0,mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height),0,0);
                tittleText.setTextSize(18);
                tittleText.setGravity(Gravity.CENTER);
                dialog.setCustomTitle(tittleText);
                dialog.setMessage("确定清除历史？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // Deletes every row with an id of 0 or more, then clears the in-memory
                        // list and refreshes the adapter so the screen matches the table.
                        db.execSQL("delete from history_moped where id >= 0");
                        db.close();
                        Toast.makeText(SearchMopedActivity.this,"清除成功",Toast.LENGTH_SHORT).show();
                        historyDataList.clear();
                        historyAdapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });
                dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.show();
                // Looked up after show(), when the dialog's message view exists, so it can be
                // centred.
                TextView message = alertDialog.findViewById(android.R.id.message);
                message.setGravity(Gravity.CENTER);
            }
        });
    }

    /**
     * Local search has no real data source: it always stores only a notice line in dataList. It
     * then marks its half ready and refreshes only if the suggestion reply has already arrived.
     */
    public void getSearchResult(String query) {
        dataList.clear();
        //暂无查询
        dataList.add("助力车站点暂无查询功能");
        dataList.addAll(new ArrayList<>());
        bikeStationIsReady =true;
        if(searchSuggestionIsReady)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Drops replies to superseded requests, as described at the counters.
        lastGetSuggest++;
        if(lastGetSuggest != lastPostSuggest)
            return;
        suggest.clear();
        // On a null result or null list, suggest stays empty but is still marked ready, so the
        // local half can still trigger the refresh.
        if ((suggestionResult == null) || (suggestionResult.getAllSuggestions() == null)) {
            searchSuggestionIsReady=true;
            if(bikeStationIsReady)
                adapter.notifyDataSetChanged();
            return;
        }
        // A header string comes first, then one PlaceBean per suggestion. Entries with a null key
        // or a different city are skipped, so the list may hold only the header.
        suggest.add("地点");
        for (SuggestionResult.SuggestionInfo positionInfo : suggestionResult.getAllSuggestions()) {
            if (positionInfo.key == null)
                continue;
            if(!positionInfo.city.equals("漳州市"))
                continue;
            PlaceBean p = new PlaceBean();
            p.placeName = positionInfo.key;
            // The position label is the city, a dash and the district, for example city then "-D"
            // for a district D.
            p.placePosition = "漳州市-"+positionInfo.district;
            p.uid = positionInfo.uid;
            p.gps = positionInfo.pt;
            suggest.add(p);
        }

        searchSuggestionIsReady = true;
        if(bikeStationIsReady)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search and cancels any pending QueryTask, so a delayed search
        // cannot run against the released object.
        mSuggestionSearch.destroy();
        mHandler.removeCallbacks(queryTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the cancel button.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_moped;
    }
}
