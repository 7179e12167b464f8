/*
 * Lists the most recent saved bus searches from a local SQLite table, or shows a placeholder when
 * there are none. initView binds the views and creates the database helper, which initData needs.
 * initData rebuilds the whole list each time it runs, and it runs again from onResume and from
 * historynotify, so calling historynotify refreshes the screen. Each run opens, reads and closes
 * the database and installs a new adapter.
 */
package com.dorvanex.changyun.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusMainPageAdapter;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment {
    @BindView(R.id.collect_recyclv)
    RecyclerView collectRecyclv;
    @BindView(R.id.background)
    LinearLayout ground;
    /**
     * Holds history beans plus one trailing String entry when there are rows, which the
     * List<Object> type allows.
     */
    private List<Object> datalist = new ArrayList<>();
    private BusMainPageAdapter adapter;
    private DatabaseHelper dbHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchhistory;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        dbHelper = new DatabaseHelper(getActivity(), "Changyun", null, 1);

    }

    @Override
    protected void initData() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Clearing first keeps repeated runs from stacking old rows on top of the new ones.
        datalist.clear();
        // Takes the newest seven rows by id. With ten rows stored, the list gets seven beans plus
        // the trailing entry, eight items in all.
        Cursor cursor = database.rawQuery("select * from history_bus order by id desc limit 7", null);
        if (cursor.moveToFirst()) {
            do {
                BusHistoryBean busHistory = new BusHistoryBean();
                // The bean's id is read from the lid column, not from the id column used for
                // ordering.
                busHistory.id = cursor.getLong(cursor.getColumnIndex("lid"));
                busHistory.type = cursor.getInt(cursor.getColumnIndex("type"));
                busHistory.start = cursor.getString(cursor.getColumnIndex("start"));
                busHistory.end = cursor.getString(cursor.getColumnIndex("end"));
                busHistory.ftype = cursor.getInt(cursor.getColumnIndex("ftype"));
                busHistory.ttype = cursor.getInt(cursor.getColumnIndex("ttype"));
                busHistory.fgps = cursor.getString(cursor.getColumnIndex("fgps"));
                busHistory.tgps = cursor.getString(cursor.getColumnIndex("tgps"));
                datalist.add(busHistory);
                LogUtils.d("database", "name:" + busHistory.start + " type" + busHistory.type + " id" + busHistory.id);
            } while (cursor.moveToNext());
        }
        // Any row adds one String entry after the beans and shows the list. Zero rows leave the
        // list empty and show the placeholder.
        if (cursor.getCount() != 0) {
            datalist.add("清除历史");
            ground.setVisibility(View.GONE);
            collectRecyclv.setVisibility(View.VISIBLE);
        } else {
            ground.setVisibility(View.VISIBLE);
            collectRecyclv.setVisibility(View.GONE);
        }
        // Cursor and database are closed before the adapter is built; the adapter only sees the
        // beans copied out of the cursor.
        cursor.close();
        database.close();

        adapter = new BusMainPageAdapter(getActivity(), datalist);
        collectRecyclv.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the history on every resume, so rows written while the fragment was paused show
        // up.
        initData();
    }

    public void historynotify() {
        initData();
    }
}
