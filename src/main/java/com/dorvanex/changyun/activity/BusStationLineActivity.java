/*
 * Shows the bus lines that pass one station and the walking time to it, loaded from a station
 * endpoint using the station id and the saved GPS position. initData reads the intent extras,
 * builds the adapter on dataList and sends the first request. onRefresh repeats the same request
 * on a swipe, but clears the list first. Both responses fill the shared dataList in place and
 * redraw the adapter. Unless the caller passed a time, they also derive the walking time from the
 * distance between the station position and the GPS string. The direction button only switches the
 * adapter's direction and redraws the rows.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusStationLineAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BusStationSimplifyBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.view.LinearItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交站-线路详情
 */

public class BusStationLineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;//返回按钮
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;//站名
    @BindView(R.id.walk_time)
    TextView walkTime;//步行时间
    @BindView(R.id.change_direction)
    ImageView changeDirection;//切换方向按钮
    @BindView(R.id.station_line)
    RecyclerView stationLine;//路线列表
    @BindView(R.id.busstation_refresh)
    SwipeRefreshLayout refresh;//下拉刷新
    @BindView(R.id.progressbar)
    ProgressBar progressBar;//加载动画

    private BusStationLineAdapter adapter;
    /**
     * Falls back to 2480 when the intent carries no "id" extra; it is sent as the request's id
     * parameter.
     */
    private long stationID;//站点Id
    /**
     * Expected as "longitude,latitude": the parsing below reads index 0 as longitude and index 1
     * as latitude.
     */
    private String gps; //当前gps
    /**
     * The adapter is built on this same list object, so it must be changed in place (clear/addAll)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    private List<LineBean> dataList = new ArrayList<>();

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // The default value follows the same longitude-first order that the later split relies on.
        gps = SharedPreUtil.getStringValue(this, "gps", "117.6812,24.501361");
        refresh.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void initData() {
        progressBar.setVisibility(View.VISIBLE);
        //获取上一个页面传递过来的站点id，和站名
        Intent intent = getIntent();
        stationID = intent.getLongExtra("id", 2480l);
        String stationName = intent.getStringExtra("name");
        String time = intent.getStringExtra("time");
        //没有传入步行时间时，在数据返回后按距离计算
        walkTime.setText(time);
        toolbarTitle.setText(stationName);
        adapter = new BusStationLineAdapter(this, dataList, stationID, stationName);
        stationLine.setAdapter(adapter);
        stationLine.addItemDecoration(new LinearItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider_height_1dp)));
        //获取数据
        OkGo.<JSONObject>get("http://bus.example:25961/bus/station.json")
                .tag(mActivity)
                .params("id", stationID)
                .params("pos", gps)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            JSONObject object = response.body();
                            // optString returns "" for a missing key, and parsing "" as a
                            // JSONArray throws JSONException, which lands in the catch below.
                            JSONArray line = new JSONArray(object.optString("line"));
                            JSONObject sta = new JSONObject(object.optString("sta"));
                            Gson gson = new Gson();
                            Type typeLine = new TypeToken<List<LineBean>>() {
                            }.getType();
                            // The first load only appends; it relies on dataList starting empty.
                            dataList.addAll(gson.fromJson(line.toString(), typeLine));
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.INVISIBLE);
                            Type typeSta = new TypeToken<BusStationSimplifyBean>() {
                            }.getType();
                            BusStationSimplifyBean bean = gson.fromJson(sta.toString(), typeSta);
                            // The station position array is longitude first, while LatLng takes
                            // latitude first, hence the swapped indices.
                            LatLng startLatLng = new LatLng(bean.pos[1], bean.pos[0]);
                            String[] split = gps.split(",");
                            LatLng endLatLng = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                            double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
                            if (TextUtils.isEmpty(getIntent().getStringExtra("time"))){
                                // Walking time in minutes at 3 km/h, rounded up: 1250 m gives 1250
                                // / 3000 * 60 = 25, while 1260 m gives 25.2 and shows 26.
                                walkTime.setText(String.valueOf((int) Math.ceil(distance / 3000 * 60)));
                            }
                            refresh.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the list keeps whatever it held, and only the
                            // loading spinner is hidden.
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        progressBar.setVisibility(View.INVISIBLE);
                        showToast("网络异常");
                        refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changeDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is redrawn in full right after the direction switch, so every row is
                // rebound.
                adapter.setDirection();
                adapter.notifyDataSetChanged();
            }
        });
        refresh.setOnRefreshListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_busstation_line;
    }

    @Override
    public void onRefresh() {
        // A swipe shows the refresh layout's own spinner, so the centre progress bar stays hidden.
        progressBar.setVisibility(View.INVISIBLE);
        // The token types are built outside the callback and marked final so the anonymous
        // callback can use them.
        final Type typeLine = new TypeToken<List<LineBean>>() {
        }.getType();
        final Type typeSta = new TypeToken<BusStationSimplifyBean>() {
        }.getType();
        OkGo.<JSONObject>get("http://bus.example:25961/bus/station.json")
                .tag(mActivity)
                .params("id", stationID)
                .params("pos", gps)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            // The list is cleared before parsing, so a failed parse leaves it
                            // empty; the catch then notifies the adapter, so rows vanish instead
                            // of showing stale lines.
                            dataList.clear();
                            JSONObject object = response.body();
                            JSONArray line = new JSONArray(object.optString("line"));
                            JSONObject sta = new JSONObject(object.optString("sta"));
                            Gson gson = new Gson();
                            dataList.addAll(gson.fromJson(line.toString(), typeLine));
                            adapter.notifyDataSetChanged();

                            BusStationSimplifyBean bean = gson.fromJson(sta.toString(), typeSta);
                            LatLng startLatLng = new LatLng(bean.pos[1], bean.pos[0]);
                            String[] split = gps.split(",");
                            LatLng endLatLng = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                            double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
                            if (TextUtils.isEmpty(getIntent().getStringExtra("time"))){
                                walkTime.setText(String.valueOf((int) Math.ceil(distance / 3000 * 60)));
                            }

                            refresh.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            refresh.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // On a network error the current list is left untouched and only the
                        // spinner stops.
                        showToast("网络异常");
                        refresh.setRefreshing(false);
                    }
                });
    }
}
