/*
 * Shows the user's saved bus routes. It reads every row of the local collect table, asks a remote
 * station endpoint for the latest data on each saved stop, and fills a RecyclerView once all
 * replies have come back. initView builds the database helper, and initData runs the query and
 * starts one asynchronous request per row. The request callbacks share datalist and the collectNum
 * countdown, and the last one to finish sorts the list by route name and refreshes the adapter.
 * adapterNotify reruns the whole load.
 */
package com.dorvanex.changyun.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.CollectAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity {
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.collect_recyclv)
    RecyclerView collectRecyclv;
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    /**
     * The adapter is built over this same list and the callbacks append to it, so a reload clears
     * it rather than replacing it.
     */
    private List<LineBean> datalist = new ArrayList<>();
    private DatabaseHelper dbHelper;
    private CollectAdapter adapter;

    /**
     * Number of requests still outstanding. It is set to the row count before any request is sent
     * and drops by one for each reply, whether that reply succeeds or fails.
     */
    private int collectNum;


    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);

        // Built once per activity and reused by every later initData call.
        dbHelper = new DatabaseHelper(this,"Changyun",null,1);
        dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();
    }

    @Override
    public void initData() {
        toolbarTitle.setText("我的收藏");

        // Clearing before the new adapter is made means a reload through adapterNotify starts from
        // an empty list instead of adding the earlier rows again.
        datalist.clear();
        adapter = new CollectAdapter(this, datalist, 1);
        collectRecyclv.setAdapter(adapter);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from collect",null);
        // This must be set before the loop: the callbacks run later and each one decrements it, so
        // the count reaches zero only after every row has answered.
        collectNum = cursor.getCount();
        // Position string sent with each request: the stored "gps" preference, or the fixed
        // default when nothing is stored.
        final String gpsData = SharedPreUtil.getStringValue(this, "gps", "117.6812,24.501361");

        // With no rows no request is sent, so the empty view and the hidden spinner are set here.
        // Otherwise the spinner stays visible until the last callback hides it.
        if (cursor.getCount() == 0){
            empty.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            if (cursor.moveToFirst()){
                do {
                    // Values are copied into final locals because the callback runs after the
                    // cursor has been closed at the end of this method.
                    final String name = cursor.getString(cursor.getColumnIndex("route_name"));
                    final String direction = cursor.getString(cursor.getColumnIndex("destination"));
                    final String waiting_station = cursor.getString(cursor.getColumnIndex("waitingstation"));
                    long route_id = cursor.getLong(cursor.getColumnIndex("route_id"));
                    long station_id = cursor.getLong(cursor.getColumnIndex("station_id"));

                    final LineBean lineBean = new LineBean();
                    lineBean.id = route_id;
                    // A one-element array that the callback fills and assigns to lineBean.dire.
                    // Each saved row therefore yields at most one LineBean with a single
                    // direction, whatever the reply holds.
                    final LineBean.Dire dire[] = new LineBean.Dire[]{lineBean.new Dire()};

                    // The TypeToken captures List<LineBean> so Gson can build a typed list from
                    // the "line" array.
                    final Type type = new TypeToken<List<LineBean>>(){}.getType();
                    // One request per saved row, sending that row's station_id and the position
                    // string, and tagged with the activity.
                    OkGo.<JSONObject>get("http://bus.example:25961/bus/station.json")
                            .tag(mActivity)
                            .params("id",station_id)
                            .params("pos",gpsData)
                            .execute(new JSONObjectCallback() {
                                @Override
                                public void onSuccess(Response<JSONObject> response) {
                                    try {
                                        // The counter drops first, so a reply counts as finished
                                        // even if parsing it throws below.
                                        collectNum--;
                                        JSONObject jsonObject = response.body();
                                        String res = jsonObject.optString("line");

                                        // If "line" is not a JSON array, this throws a
                                        // JSONException that is caught below, and the row adds
                                        // nothing to the list.
                                        JSONArray jsonArray = new JSONArray(res);
                                        Gson gson = new Gson();
                                        List<LineBean> tempList = gson.fromJson(jsonArray.toString(), type);
                                        // Only the first match is added. If none matches, the row
                                        // is left out. Example: the saved destination is X, and
                                        // the reply has dire[0].to = Y and dire[1].to = X. The
                                        // first test fails and the second one copies
                                        // dire[1].latest, which is stored as this bean's dire[0].
                                        for (int i=0; i<tempList.size(); i++){
                                            LineBean temp = tempList.get(i);
                                            if (temp.name.equals(name) && temp.dire[0].to.equals(direction)) {
                                                dire[0].latest = temp.dire[0].latest;
                                                dire[0].to = direction;
                                                lineBean.name = name;
                                                lineBean.waitingStation = waiting_station;
                                                lineBean.dire = dire;

                                                LogUtils.d("database","name:" + name + " wait:" + dire[0].latest);
                                                datalist.add(lineBean);
                                                break;
                                            } else if (temp.name.equals(name) && temp.dire.length > 1 && temp.dire[1].to.equals(direction)) {
                                                dire[0].latest = temp.dire[1].latest;
                                                dire[0].to = direction;
                                                lineBean.name = name;
                                                lineBean.waitingStation = waiting_station;
                                                lineBean.dire = dire;

                                                LogUtils.d("database","name:" + name + " wait:" + dire[0].latest);
                                                datalist.add(lineBean);
                                                break;
                                            }
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only the last callback to finish sorts and refreshes, even
                                    // when its reply could not be parsed. Earlier ones only append,
                                    // in whatever order replies arrive.
                                    if (collectNum == 0){
                                        // Sorts by name ascending with String.compareTo, which
                                        // orders by character code and not by locale.
                                        Collections.sort(datalist, new Comparator<LineBean>() {
                                            @Override
                                            public int compare(LineBean lineBean, LineBean t1) {
                                                return lineBean.name.compareTo(t1.name);
                                            }
                                        });
                                        adapter.notifyDataSetChanged();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }


                                }

                                @Override
                                public void onError(Response<JSONObject> response) {
                                    super.onError(response);
                                    // Failed requests also count down. Without this, one error
                                    // would keep the count above zero, and the list would never be
                                    // sorted or shown.
                                    collectNum--;
                                    if (collectNum == 0){
                                        Collections.sort(datalist, new Comparator<LineBean>() {
                                            @Override
                                            public int compare(LineBean lineBean, LineBean t1) {
                                                return lineBean.name.compareTo(t1.name);
                                            }
                                        });
                                        adapter.notifyDataSetChanged();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });

                } while (cursor.moveToNext());
            }
        }
        // The callbacks never touch the cursor, only the values copied from it, so it can be
        // closed before they run.
        cursor.close();
        db.close();
    }

    @Override
    public void initListener() {

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Reloads by rerunning initData: it clears the list, makes a new adapter and sends a fresh
     * request for each saved row.
     */
    public void adapterNotify(){
        initData();
    }
}
