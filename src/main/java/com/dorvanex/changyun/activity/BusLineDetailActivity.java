/*
 * Shows one direction of a bus line as a list of stations, marking where buses are, with the
 * service hours and a favourite toggle kept in the local SQLite table collect. initView reads the
 * line from the intent, sets the favourite icon from the database and starts a polling thread.
 * initData asks the server for the line, marks the station the server picked and the stations with
 * a bus, and fills the datalist that the adapter shows. The change button swaps the stored
 * direction fields and reloads. The thread signals a Handler every 8 seconds, which refetches
 * while keeping the chosen station, until onDestroy sets stopThread.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusLineDetailAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BusLineStatusBean;
import com.dorvanex.changyun.bean.BusStationSimplifyBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusLineDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.line_detail_recyclv)
    RecyclerView lineDetailRecyclv;
    @BindView(R.id.collect_btn)
    LinearLayout collectBtn;
    @BindView(R.id.change_btn)
    LinearLayout changeBtn;
    @BindView(R.id.collect_icon)
    ImageView collectIcon;
    @BindView(R.id.collect_text)
    TextView collextText;
    @BindView(R.id.bustime)
    TextView busTime;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private String name;
    /**
     * Destination of the shown direction; after a swap it becomes the first station name of the
     * previous direction.
     */
    private String to;
    /**
     * Line id of the shown direction, sent as the lid parameter; 0 if the intent carried no lid
     * extra.
     */
    private long lid;
    /**
     * Line id of the other direction, taken from opposite_dire on each initData success; 0 until
     * the first success.
     */
    private long oppsiteLid;
    private String oppsiteTo;
    /**
     * The selected-station index of this instance's datalist. The collect handler and the refresh
     * callbacks use it to index datalist.
     */
    private int position;

    private List<BusStationSimplifyBean> datalist = new ArrayList<>();
    private BusLineDetailAdapter adapter;
    private DatabaseHelper dbHelper;
    /**
     * True only while datalist holds a loaded list, so that position indexes a real station; the
     * collect button checks it.
     */
    private Boolean canCollect = false;
    /**
     * Read by the polling loop between sleeps; set once in onDestroy.
     */
    private boolean stopThread = false;
    /**
     * Saved location string sent as the pos parameter on every request; the default applies when
     * nothing is saved under "gps".
     */
    private String gps;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopThread = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_busline_detail;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        gps = SharedPreUtil.getStringValue(BusLineDetailActivity.this,"gps","117.6812,24.501361");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        to = intent.getStringExtra("to");
        lid = intent.getLongExtra("lid", 0);
        toolbarTitle.setText(name);
        end.setText(to);
        // The helper is kept in a field because the click handlers open their own databases from
        // it later.
        dbHelper = new DatabaseHelper(this, "Changyun", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A row matching both this route id and this route name means the line is a favourite, so
        // the icon shows like_green_full; otherwise it shows like_green_empty.
        Cursor cursor = db.rawQuery("select * from collect where route_id = ?" +
                "and route_name = ?", new String[]{String.valueOf(lid), name});
        if (cursor.getCount() == 0) {
            collectIcon.setImageResource(R.drawable.like_green_empty);
            collextText.setText("添加收藏");
        } else {
            collectIcon.setImageResource(R.drawable.like_green_full);
            collextText.setText("取消收藏");
        }
        cursor.close();
        db.close();
        // Polling starts here and runs for the life of the activity, independent of whether any
        // load has succeeded.
        new BLDThread().start();
    }

    @Override
    public void initData() {
        // Resets state before fetching, so a collect click during the load cannot index a stale or
        // empty list.
        progressBar.setVisibility(View.VISIBLE);
        canCollect = false;
        datalist.clear();
        // An index into the other direction's list is no index into the new one.
        position = 0;
        // Gson needs these TypeTokens to keep the generic element types of the lists it builds.
        final Type type = new TypeToken<List<BusStationSimplifyBean>>() {
        }.getType();
        final Type statustype = new TypeToken<List<BusLineStatusBean>>(){}.getType();
        final Type linetype = new TypeToken<LineBean.Dire>(){}.getType();
        String url = "http://bus-api.example:25961/bus/latestio.json";
        OkGo.<JSONObject>get(url).tag(mActivity)
                .params("lid", lid)
                .params("pos", gps)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            //处理整体线路上下行
                            JSONObject jo = response.body();
                            // Expected response: line_home holds sta (the station array) and line
                            // (service times), opposite_dire holds the other direction's lid,
                            // req_sta_id names the station to mark, and status lists buses by
                            // 1-based station number sno.
                            JSONObject home = new JSONObject(jo.optString("line_home"));
                            JSONObject opposite = new JSONObject(jo.optString("opposite_dire"));
                            oppsiteLid = opposite.optLong("lid");
                            JSONArray sta = new JSONArray(home.optString("sta"));
                            long req_sta_id = jo.optLong("req_sta_id");
                            JSONArray status = new JSONArray(jo.optString("status"));
                            JSONObject line = new JSONObject(home.optString("line"));
                            Gson gson = new Gson();
                            LineBean.Dire d = gson.fromJson(line.toString(), linetype);
                            List<BusStationSimplifyBean> list = gson.fromJson(sta.toString(), type);
                            List<BusLineStatusBean> statuslist = gson.fromJson(status.toString(), statustype);

                            // The first station of this direction is stored as the other
                            // direction's destination, for use by the change button; this needs
                            // sta to be non-empty.
                            oppsiteTo = list.get(0).name;

                            // Example: a status entry with sno 3 sets isHasBus on list index 2. If
                            // no station id equals req_sta_id, position stays 0; if several match,
                            // the last one wins.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).id == req_sta_id) {
                                    list.get(i).isCurLoc = true;
                                    position = i;
                                }
                                for (int j = 0; j < statuslist.size(); j++) {
                                    if (statuslist.get(j).sno == i + 1)
                                        list.get(i).isHasBus = true;
                                }
                            }
                            StringBuffer sb = new StringBuffer();
                            sb.append(d.first_time).append("-").append(d.last_time);
                            busTime.setText(sb.toString());
                            datalist.addAll(list);
                            LinearLayoutManager l = (LinearLayoutManager) lineDetailRecyclv.getLayoutManager();
                            // Puts the current station at half the list's measured height minus 80
                            // px from the top; with a height of 1000 px the offset is 420 px.
                            l.scrollToPositionWithOffset(position, lineDetailRecyclv.getMeasuredHeight() / 2 - 80);
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.INVISIBLE);
                            // Collecting is enabled only after datalist and position are both set
                            // from this response.
                            canCollect = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        progressBar.setVisibility(View.INVISIBLE);
                        // A network exception gets one toast, and any other failure gets the
                        // line-fetch-failed toast.
                        if (NetworkErrorUtils.isNetworkError(response.getException()))
                            showToast("网络异常");
                        else
                            showToast("线路信息获取失败");
                    }
                });
        // execute only queues the request, so this adapter exists before onSuccess uses it; it
        // shares the datalist object, which is why the callbacks refill that list in place instead
        // of replacing it.
        adapter = new BusLineDetailAdapter(this, datalist);
        lineDetailRecyclv.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a load has succeeded, a click only shows the failure toast and writes
                // nothing.
                if(canCollect) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Toggles the favourite. With no matching row, it inserts the line along with
                    // the id and name of the station at position; with a matching row, it deletes
                    // by name and lid.
                    Cursor cursor = db.rawQuery("select * from collect where route_id = ?" +
                            " and route_name =?", new String[]{String.valueOf(lid), name});
                    if (cursor.getCount() == 0) {
                        db.execSQL("insert into collect(route_id,route_name,destination,station_id,waitingstation) " +
                                        "values(?,?,?,?,?)",
                                new String[]{String.valueOf(lid), name, to,
                                        String.valueOf(datalist.get(position).id),
                                        datalist.get(position).name});
                        collectIcon.setImageResource(R.drawable.like_green_full);
                        collextText.setText("取消收藏");
                        Toast.makeText(BusLineDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        db.execSQL("delete from collect where route_name =? and route_id = ?",
                                new String[]{name, String.valueOf(lid)});
                        collectIcon.setImageResource(R.drawable.like_green_empty);
                        collextText.setText("添加收藏");
                        Toast.makeText(BusLineDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                    db.close();
                }else{
                    showToast("收藏失败");
                }
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the current and opposite direction values, so pressing twice returns to
                // the first direction. Before any successful load, the opposite values are still 0
                // and null.
                long temp = lid;
                lid = oppsiteLid;
                oppsiteLid = temp;
                String temp2 = to;
                to = oppsiteTo;
                oppsiteTo = temp2;
                end.setText(to);

                // The favourite state is looked up again because favourites are keyed by lid,
                // which has just changed.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery("select * from collect where route_id = ?" +
                        "and route_name = ?", new String[]{String.valueOf(lid), name});
                if (cursor.getCount() == 0) {
                    collectIcon.setImageResource(R.drawable.like_green_empty);
                    collextText.setText("添加收藏");
                } else {
                    collectIcon.setImageResource(R.drawable.like_green_full);
                    collextText.setText("取消收藏");
                }
                cursor.close();
                db.close();
                // Reloads for the new lid; initData also resets position to 0 and installs a fresh
                // adapter over the same datalist.
                initData();
            }
        });
    }

    /**
     * Refetches the current line and marks station index p as the current one instead of the
     * server's req_sta_id; p must be a valid index into the returned station list.
     */
    public void changeLocStation(int p) {
        position = p;
        progressBar.setVisibility(View.VISIBLE);
        canCollect = false;
        final Type type = new TypeToken<List<BusStationSimplifyBean>>() {
        }.getType();
        final Type statustype = new TypeToken<List<BusLineStatusBean>>() {
        }.getType();
        String url = "http://bus-api.example:25961/bus/latestio.json";
        OkGo.<JSONObject>get(url).tag(mActivity)
                .params("lid", lid)
                .params("pos", gps)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        try {
                            JSONObject jo = response.body();
                            JSONObject home = new JSONObject(jo.optString("line_home"));
                            JSONArray sta = new JSONArray(home.optString("sta"));

                            JSONArray status = new JSONArray(jo.optString("status"));

                            Gson gson = new Gson();
                            List<BusStationSimplifyBean> list = gson.fromJson(sta.toString(), type);
                            List<BusLineStatusBean> statuslist = gson.fromJson(status.toString(), statustype);

                            // Bus markers are rebuilt from this response with the same 1-based sno
                            // rule as initData.
                            for (int i = 0; i < list.size(); i++) {
                                for (int j = 0; j < statuslist.size(); j++) {
                                    if (statuslist.get(j).sno == i + 1)
                                        list.get(i).isHasBus = true;
                                }
                            }
                            // The mark follows the stored position, so a station chosen earlier
                            // stays marked across refreshes.
                            list.get(position).isCurLoc = true;
                            datalist.clear();
                            datalist.addAll(list);
                            // Unlike initData, this scrolls smoothly to the chosen station without
                            // any offset.
                            lineDetailRecyclv.smoothScrollToPosition(position);
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.INVISIBLE);
                            canCollect = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("网络异常");
                    }
                });
    }

    /**
     * Same fetch as changeLocStation, but it shows no progress bar and does not scroll, so a timed
     * refresh leaves the user's scroll position alone.
     */
    public void refreshLocStation(int p) {
        position = p;
        // While this request is outstanding, collect clicks show the failure toast.
        canCollect = false;
        final Type type = new TypeToken<List<BusStationSimplifyBean>>() {
        }.getType();
        final Type statustype = new TypeToken<List<BusLineStatusBean>>() {
        }.getType();
        String url = "http://bus-api.example:25961/bus/latestio.json";
        OkGo.<JSONObject>get(url).tag(mActivity)
                .params("lid", lid)
                .params("pos", gps)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        try {
                            JSONObject jo = response.body();
                            JSONObject home = new JSONObject(jo.optString("line_home"));
                            JSONArray sta = new JSONArray(home.optString("sta"));

                            JSONArray status = new JSONArray(jo.optString("status"));

                            Gson gson = new Gson();
                            List<BusStationSimplifyBean> list = gson.fromJson(sta.toString(), type);
                            List<BusLineStatusBean> statuslist = gson.fromJson(status.toString(), statustype);

                            for (int i = 0; i < list.size(); i++) {
                                for (int j = 0; j < statuslist.size(); j++) {
                                    if (statuslist.get(j).sno == i + 1)
                                        list.get(i).isHasBus = true;
                                }
                            }
                            list.get(position).isCurLoc = true;
                            datalist.clear();
                            datalist.addAll(list);
                            adapter.notifyDataSetChanged();
                            canCollect = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        // This path hides the progress bar and shows the network toast on every
                        // failed refresh, including each polled one.
                        super.onError(response);
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("网络异常");
                    }
                });
    }

    /**
     * The Handler is created with the activity, on its main thread, so refreshLocStation runs
     * there; the content of the message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Passing the current position keeps whichever station was last chosen through
            // changeLocStation.
            refreshLocStation(position);
        }
    };

    // Polls the line status every 8 seconds until the activity is destroyed
    public class BLDThread extends Thread {
        @Override
        public synchronized void start() {
            super.start();
        }

        @Override
        public synchronized void run() {
            try {
                // stopThread is checked only after each 8000 ms sleep, so the loop ends at the
                // first check after onDestroy, and one more message can be sent before it does.
                while (!stopThread) {
                    Thread.sleep(8000);
                    handler.sendMessage(new Message());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
