/*
 * Shows bus stations near the user's saved position in a list, or a placeholder layout when there
 * are none or the request fails. initView binds the two views. initData creates the adapter over
 * datalist, then sends a GET with the saved position and fills the list from the callback. The
 * adapter shares the datalist reference, so adding to the list and calling notifyDataSetChanged is
 * enough to refresh the screen.
 */
package com.dorvanex.changyun.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusMainPageAdapter;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NearbyStationFragment extends BaseFragment {
    @BindView(R.id.nearby_recyclv)
    RecyclerView recyclerView;
    @BindView(R.id.background)
    LinearLayout ground;
    /**
     * Shared with the adapter by reference, so items appended in onSuccess become visible after
     * notifyDataSetChanged.
     */
    private List<Object> datalist = new ArrayList<>();
    private BusMainPageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_busstation;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void initData() {
        adapter = new BusMainPageAdapter(getActivity(), datalist);
        recyclerView.setAdapter(adapter);
        // Reads the saved "gps" preference; when none is stored, the fixed default string is sent
        // as the position.
        String gps = SharedPreUtil.getStringValue(mActivity, "gps", "117.653942,24.51886");
        // The anonymous TypeToken subclass keeps the full List<BusStationBean> type, which erasure
        // would otherwise lose, so the callback can turn the JSON array into beans.
        Type type = new TypeToken<List<BusStationBean>>() {
        }.getType();
        // Tagging the request with mFragment lets OkGo cancel it by that tag; the query parameters
        // are sent exactly as written.
        OkGo.<List<BusStationBean>>get("http://bus.example:25961/bus/extend/station.json")
                .tag(mFragment)
                .params("pos", gps)
                .params("range", 1000)
                .params("limit", 100)
                .params("distinct", 0)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        // Appends rather than replaces, so the list holds whatever it already
                        // contained plus this response's stations.
                        datalist.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        // An empty result shows the placeholder and hides the list; any stations
                        // do the reverse.
                        if (datalist.size() != 0) {
                            ground.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            ground.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<List<BusStationBean>> response) {
                        // The placeholder is shown after super.onError, whatever items the list
                        // may already hold.
                        super.onError(response);
                        ground.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }
}
