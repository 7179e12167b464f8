/*
 * Builds a page for one bus transfer plan from inputs that are set before its view exists.
 * onViewCreated runs initData and then initListener. initData calls initWalkRoute, which creates
 * the route search, sends the line-detail request and queues two walking legs in walkRoutes, and
 * then calls startWalkRoute to search the first leg. Each walking result starts the next leg and
 * adds its distance to mDistance, so the total is written once the queue is empty. Separately, the
 * line-detail response fills the two leg summaries and the expandable line list from the first
 * solution returned.
 */
package com.dorvanex.changyun.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.WalkRouteActivity;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.bean.BusTransferBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.bean.SwitchBean;
import com.dorvanex.changyun.bean.WalkRoute;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.view.GlideApp;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one transfer plan: the first and second bus legs, the walking leg at each end, and a
 * collapsible list of line details. All inputs arrive through newInstance setters (or, for a page
 * the system builds again, its saved state) before the view is built.
 */
public class BusTransferDetailOneFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set in initData from switchBean.fname.
     */
    @BindView(R.id.line_from)
    TextView lineFrom;

    //途经中间站数
    @BindView(R.id.station_num)
    TextView stationNum;

    //换乘步行距离
    @BindView(R.id.walk_distance)
    TextView walkDistance;

    //起始地点
    @BindView(R.id.start_name)
    TextView startName;

    //第一段路线
    @BindView(R.id.station_on)
    TextView stationOn;
    /**
     * Filled by the line-detail response from the first section: the line name, then its arrival
     * status.
     */
    @BindView(R.id.bus_line1_detail)
    TextView busLine1Detail;
    @BindView(R.id.bus_line1)
    LinearLayout busLine1;

    //第二段路线
    @BindView(R.id.bus_line2_detail)
    TextView busLine2Detail;
    /**
     * Hidden unless the plan has more than one section. Its detail text comes from the second
     * section in the line-detail response.
     */
    @BindView(R.id.bus_line2)
    LinearLayout busLine2;

    //展开所有汽车路线
    @BindView(R.id.arrow)
    ImageView arrow;

    //汽车路线集合
    @BindView(R.id.bus_lines)
    LinearLayout busLines;

    //展示列表视图
    @BindView(R.id.bus_lines_listview)
    LinearLayout busLinesListview;

    //下车站点信息
    @BindView(R.id.station_off)
    TextView stationOff;

    //终点名字
    @BindView(R.id.end_name)
    TextView endName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bus_transfer_detail1;
    }

    /**
     * Left empty: all setup runs from onViewCreated, once the views are bound.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    /**
     * Needs switchBean, busTransferBean with at least one section, and both lookup lists to be
     * set. initWalkRoute must run before startWalkRoute, because it creates mSearch and fills the
     * queue that startWalkRoute takes from.
     */
    @Override
    protected void initData() {

        initWalkRoute();

        startWalkRoute();

        lineFrom.setText(switchBean.fname);
        // The boarding and alighting stops both come from the first section. findStationName gives
        // an empty string when no station has the id, so the label is then blank.
        stationOn.setText(findStationName(busTransferBean.section1.get(0).on_id));
        stationOff.setText(findStationName(busTransferBean.section1.get(0).off_id));

        stationNum.setText(String.valueOf(switchBean.interval));


        // A plan with two sections shows both leg rows. With one section, the second row keeps its
        // layout visibility.
        if (busTransferBean.section1.size()>1) {
            busLine2.setVisibility(View.VISIBLE);
        }
        // One chip per section, added in section order. For example, two sections give two chips,
        // and only the second one gets a left margin.
        for(int i=0;i<busTransferBean.section1.size();i++) {
            TextView tv = new TextView(mActivity);
            tv.setText(findLineName(busTransferBean.section1.get(i).lid));
            tv.setTextColor(Color.WHITE);

            tv.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.transfer_bus_line_bg));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            final int paddingY = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_2dp);
            final int paddingX = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_10dp);
            tv.setPadding(paddingX,paddingY,paddingX,paddingY);

            // The margin only separates a chip from the one before it, so the first chip uses the
            // default layout params and sits flush.
            if(i>0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(getResources().getDimensionPixelOffset(R.dimen.divider_height_6dp),0,0,0);
                tv.setLayoutParams(lp);
            }
            busLines.addView(tv);
        }

        startName.setText(startsName);
        endName.setText(endsName);

    }

    @Override
    public void initListener() {
        // The arrow and the chip row both toggle the same list. Each walk item opens the map for
        // its own leg.
        arrow.setOnClickListener(this);
        busLines.setOnClickListener(this);
        itemWalk1.setOnClickListener(this);
        itemWalk2.setOnClickListener(this);
    }

    /**
     * Drives the whole setup. initListener runs after initData, so the clicks are wired only once
     * the content has been built.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();

        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system builds the page again through the empty constructor (rotation, process
        // restore), so the setters' inputs come back from the state saved below.
        if(savedInstanceState!=null) {
            Gson gson = new Gson();
            // The lists go through JSON strings, and TypeToken keeps their element types so Gson
            // can rebuild LineBean and BusStationBean items instead of generic maps.
            lineBeanList = gson.fromJson(savedInstanceState.getString("lineBeanList"), new TypeToken<List<LineBean>>(){}.getType());
            busStationBeanList = gson.fromJson(savedInstanceState.getString("busStationBeanList"), new TypeToken<List<BusStationBean>>(){}.getType());
            busTransferBean = gson.fromJson(savedInstanceState.getString("busTransferBean"), BusTransferBean.class);
            // Stored as Serializable, unlike the Gson-encoded beans, so SwitchBean must implement
            // Serializable.
            switchBean = (SwitchBean) savedInstanceState.getSerializable("switchBean");
            startsName = savedInstanceState.getString("startsName");
            endsName = savedInstanceState.getString("endsName");
            searchTypeFrom = savedInstanceState.getInt("searchTypeFrom");
            searchTypeTo = savedInstanceState.getInt("searchTypeTo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        outState.putString("lineBeanList", gson.toJson(lineBeanList));
        outState.putString("busStationBeanList", gson.toJson(busStationBeanList));
        outState.putString("busTransferBean", gson.toJson(busTransferBean));
        outState.putSerializable("switchBean", switchBean);
        outState.putString("startsName", startsName);
        outState.putString("endsName", endsName);
        outState.putInt("searchTypeFrom", searchTypeFrom);
        outState.putInt("searchTypeTo", searchTypeTo);
    }

    /**
     * The visibility hint is ignored. Nothing here depends on it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.arrow:
            case R.id.bus_lines:{

                // Any state other than GONE, INVISIBLE included, counts as shown, so the next tap
                // hides the list and sets the down arrow.
                if(busLinesListview.getVisibility() == View.GONE) {
                    busLinesListview.setVisibility(View.VISIBLE);
                    GlideApp.with(this).load(R.drawable.arrow_up).into(arrow);
                }else {
                    GlideApp.with(this).load(R.drawable.arrow_down).into(arrow);
                    busLinesListview.setVisibility(View.GONE);
                }
                break;
            }

            case R.id.item_walk1:{
                Intent intent = new Intent(mActivity, WalkRouteActivity.class);
                // The tag is set only when this leg's walking search succeeded. Before that
                // result, or after a failed one, the extra is a null route line.
                intent.putExtra("points",(WalkingRouteLine)walkDis1.getTag());
                startActivity(intent);
                break;
            }

            case R.id.item_walk2:{
                Intent intent = new Intent(mActivity, WalkRouteActivity.class);
                intent.putExtra("points",(WalkingRouteLine)walkDis2.getTag());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Shows the distance of the leg from the start point to the boarding stop. Its tag holds that
     * leg's WalkingRouteLine for the map screen.
     */
    @BindView(R.id.walk_distance1)
    TextView walkDis1;

    /**
     * Shows the distance of the second walking leg, from the destination point to the alighting
     * stop, and holds that route line in its tag.
     */
    @BindView(R.id.walk_distance2)
    TextView walkDis2;

    @BindView(R.id.item_walk1)
    FrameLayout itemWalk1;
    @BindView(R.id.item_walk2)
    FrameLayout itemWalk2;

    /**
     * Created in initWalkRoute and destroyed in onDestroy. Its listener receives every walking
     * result.
     */
    private RoutePlanSearch mSearch = null;

    /**
     * Running sum of getDistance over the walking legs that succeeded. It is shown in walkDistance
     * only after the last queued leg returns.
     */
    private int mDistance = 0;

    /**
     * Sends the line-detail request before queueing the legs, so the network call and the walking
     * searches run at the same time.
     */
    private void initWalkRoute() {

        //路线规划监听器
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);

        getLineDetail();

        // The coordinate string is longitude first. For example, "113.3,23.1" gives LatLng(23.1,
        // 113.3). Station pos arrays use the same [longitude, latitude] order.
        String[] fgps = switchBean.fgps.split(",");
        WalkRoute route1 = new WalkRoute();
        route1.textView = walkDis1;
        route1.startPos = new LatLng(Double.parseDouble(fgps[1]),Double.parseDouble(fgps[0]));

        LatLng pos1 = null;
        LatLng pos2 = null;

        // No break: if several stations share the id, the last one wins. If none matches, endPos
        // is left as WalkRoute sets it.
        for(BusStationBean bsb : busStationBeanList) {
            if(bsb.id == busTransferBean.section1.get(0).on_id) {
                pos1 = new LatLng(bsb.pos[1],bsb.pos[0]);
            }
        }
        if(pos1!=null) {
            route1.endPos = pos1;
        }

        // Queue order decides the search order: this leg is searched first and fills walkDis1.
        walkRoutes.add(route1);

        String[] tgps = switchBean.tgps.split(",");
        WalkRoute route2 = new WalkRoute();
        route2.textView = walkDis2;
        // The second leg starts at the destination coordinates and ends at the first section's
        // alighting stop.
        route2.startPos = new LatLng(Double.parseDouble(tgps[1]),Double.parseDouble(tgps[0]));

        for(BusStationBean bsb : busStationBeanList) {
            if(bsb.id == busTransferBean.section1.get(0).off_id) {
                pos2 = new LatLng(bsb.pos[1],bsb.pos[0]);
            }
        }
        if(pos2!=null) {
            route2.endPos = pos2;
        }
        walkRoutes.add(route2);

    }

    /**
     * The leg whose search is in flight. The result handler writes into its textView, which is why
     * only one search runs at a time.
     */
    private WalkRoute walkRoute;

    private List<WalkRoute> walkRoutes = new ArrayList<>();
    /**
     * Takes the head of the queue and starts its search. With an empty queue it does nothing,
     * which ends the chain of searches that each result triggers.
     */
    private void startWalkRoute() {
        if(walkRoutes ==null || walkRoutes.isEmpty()) {
            return;
        }

        walkRoute = walkRoutes.remove(0);

        WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
        PlanNode from = PlanNode.withLocation(walkRoute.startPos);
        PlanNode to = PlanNode.withLocation(walkRoute.endPos);


        walkingRoutePlanOption.from(from).to(to);

        mSearch.walkingSearch(walkingRoutePlanOption);
    }

    private OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // A null or failed result skips the leg: the next queued leg is still searched, and
            // after the last walkDistance gets the total of the legs found.
            if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // A failed last leg still shows the total. For example, if the first leg returned
                // 320 and the second failed, walkDistance shows 320.
                if(walkRoutes!=null && walkRoutes.isEmpty()) {
                    walkDistance.setText(String.valueOf(mDistance));
                }
                startWalkRoute();
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

                // Only the first returned route line is used, both for the text and for the tag.
                WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                if(walkRoute!=null && walkRoute.textView!=null) {
                    walkRoute.textView.setText(String.valueOf(walkingRouteLine.getDistance()));
                    walkRoute.textView.setTag(walkingRouteResult.getRouteLines().get(0));
                }

                // For example, legs of 320 and 450 give a total of 770 once both results arrive.
                mDistance += walkingRouteLine.getDistance();


                // The queue is empty only after the second leg was removed, so the total is
                // written once, after the last leg.
                if(walkRoutes!=null && walkRoutes.isEmpty()) {
                    walkDistance.setText(String.valueOf(mDistance));
                }
                //获取路线图
                startWalkRoute();
            }
        }

        // Only walking searches are issued, so the other route callbacks have nothing to do.
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * The endpoint query mixes station names and coordinates according to the two search types,
     * then adds the plan id.
     */
    public void getLineDetail() {

        GetRequest getRequest = OkGo.<JSONObject>get("http://bus-api.example:25961/bus/search/switch2.json")
                .tag(mFragment);

        //1 表示按站名查询，0 表示按坐标查询
        if(searchTypeFrom== 1 && searchTypeTo==1) {
            getRequest.params("fname",switchBean.fsname)
                    .params("tname",switchBean.tsname);
        }else if(searchTypeFrom==0 && searchTypeTo==1) {
            getRequest.params("fgps",switchBean.fgps)
                    .params("tname",switchBean.tsname);
        }else if(searchTypeFrom==1 && searchTypeTo==0) {
            getRequest.params("fname",switchBean.fsname)
                    .params("tgps",switchBean.tgps);
        }else {
            getRequest.params("fgps",switchBean.fgps)
                    .params("tgps",switchBean.tgps);
        }

        getRequest.params("id",busTransferBean.id)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        try {
                            // optString gives an empty string when "solution" is missing, and
                            // parsing that throws JSONException, which the catch below handles.
                            JSONArray solutionArray = new JSONArray(response.body().optString("solution"));

                            Gson gson = new Gson();

                            Type type = new TypeToken<List<BusTransferBean>>(){}.getType();

                            // The array is serialized again so that Gson can map it straight to
                            // BusTransferBean objects.
                            List<BusTransferBean> transferBeens = gson.fromJson(solutionArray.toString(),type);



                            StringBuffer sb = new StringBuffer();
                            // With no solution there is nothing to add.
                            if(transferBeens.isEmpty()) {
                                return;
                            }
                            // Only the first solution is used; its sections drive both the summary
                            // rows and the list.
                            BusTransferBean tranferBeen = transferBeens.get(0);
                            for(int i=0;i<tranferBeen.section1.size();i++) {
                                // One buffer is reused for every section, so it is cleared at the
                                // start of each pass.
                                sb.setLength(0);
                                BusTransferBean.Section section1 = tranferBeen.section1.get(i);
                                LinearLayout mItemLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_transfer_bus_line,null);


                                TextView lineName = mItemLayout.findViewById(R.id.line_name);
                                TextView lineDetail = mItemLayout.findViewById(R.id.line_detail);

                                String lineCName = findLineName(section1.lid);
                                lineName.setText(lineCName);


                                // latest below 0 means the bus has not left, 0 means it is about
                                // to arrive, and a positive value is a count of stops away. For
                                // example, latest=3 gives "距离3站".
                                if(section1.latest<0) {
                                    sb.append("未发车");
                                }else if(section1.latest==0) {
                                    sb.append("即将到达");
                                }else {
                                    sb.append("距离");
                                    sb.append(section1.latest);
                                    sb.append("站");
                                }

                                // Only the first two sections fill the summary rows. Any later
                                // section appears only in the expandable list.
                                if(i==0) {
                                    busLine1Detail.setText(lineCName+"  "+sb);
                                }
                                if(i==1) {
                                    busLine2Detail.setText(lineCName+"  "+sb);
                                }

                                // The list row adds the stop count to the summary text. For
                                // example, latest=3 and interval=5 give "距离3站  途经5站".
                                sb.append("  途经");
                                sb.append(section1.interval);
                                sb.append("站");

                                lineDetail.setText(sb);

                                // Looked up once per row. If the line id is not in lineBeanList,
                                // tapping the row does nothing.
                                final LineBean findLine = findLineBean(section1.lid);

                                mItemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        if(findLine!=null) {
                                            Intent intent = new Intent(mActivity, BusLineDetailActivity.class);
                                            intent.putExtra("name",findLine.name);
                                            intent.putExtra("lid",findLine.id);
                                            intent.putExtra("to",findLine.to);
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });
                                busLinesListview.addView(mItemLayout);
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Only an unknown-host failure produces a toast. Other errors go no
                        // further than the base callback's handling.
                        if(response.getException() instanceof UnknownHostException) {
                            showToast("网络异常");
                        }
                    }
                });

    }

    /**
     * This field and the next four, plus the two name fields below, are the page inputs.
     * newInstance sets them, onCreate restores them, and onSaveInstanceState writes them out.
     */
    private List<LineBean> lineBeanList;

    private List<BusStationBean> busStationBeanList;
    private BusTransferBean busTransferBean;
    private SwitchBean switchBean;
    private int searchTypeFrom;
    private int searchTypeTo;
    /**
     * Values are held in plain fields, not in the arguments Bundle; onSaveInstanceState keeps
     * them for a page the system builds again.
     */
    public static BusTransferDetailOneFragment newInstance(List<LineBean> lineBeanList,
                                                           List<BusStationBean> busStationBeanList,
                                                           BusTransferBean busTransferBean,
                                                           SwitchBean switchBean,
                                                           String startName,
                                                           String endName,
                                                           int searchTypeFrom,
                                                           int searchTypeTo) {

        BusTransferDetailOneFragment fragment = new BusTransferDetailOneFragment();

        fragment.setLineBeanList(lineBeanList);
        fragment.setBusStationBeanList(busStationBeanList);
        fragment.setBusTransferBean(busTransferBean);
        fragment.setSwitchBean(switchBean);
        fragment.setStartsName(startName);
        fragment.setEndsName(endName);
        fragment.setSearchTypeFrom(searchTypeFrom);
        fragment.setSearchTypeTo(searchTypeTo);
        return fragment;
    }

    public void setLineBeanList(List<LineBean> lineBeanList) {
        this.lineBeanList = lineBeanList;
    }

    public void setBusStationBeanList(List<BusStationBean> busStationBeanList) {
        this.busStationBeanList = busStationBeanList;
    }

    public void setBusTransferBean(BusTransferBean busTransferBean) {
        this.busTransferBean = busTransferBean;
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    public void setSearchTypeFrom(int searchTypeFrom) {
        this.searchTypeFrom = searchTypeFrom;
    }

    public void setSearchTypeTo(int searchTypeTo) {
        this.searchTypeTo = searchTypeTo;
    }

    /**
     * Linear scan returning the first match. An empty string means no station has the id, which
     * leaves the label blank.
     */
    private String findStationName(long id) {
        for(BusStationBean bsb : busStationBeanList) {
            if(bsb.id == id) {
                return bsb.name;
            }
        }
        return "";
    }

    /**
     * Same scan over the lines: the first match's name, or an empty string when the id is unknown.
     */
    private String findLineName(long id) {
        for(LineBean lb : lineBeanList) {
            if(lb.id == id) {
                return lb.name;
            }
        }
        return "";
    }

    /**
     * Returns null for an unknown id. The row click handler checks for this before opening the
     * line page.
     */
    private LineBean findLineBean(long id) {
        for(LineBean lb : lineBeanList) {
            if(lb.id == id) {
                return lb;
            }
        }
        return null;
    }

    private String startsName;
    private String endsName;

    public void setStartsName(String startsName) {
        this.startsName = startsName;
    }

    public void setEndsName(String endsName) {
        this.endsName = endsName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the route search created in initWalkRoute, which runs from onViewCreated. A
        // page rebuilt by the system but never shown has none.
        if(mSearch!=null) {
            mSearch.destroy();
        }
    }
}
