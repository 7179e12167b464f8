/*
 * Shows one bus plan with a single transfer: the walk from the origin to the first boarding stop,
 * the first bus section, the transfer, the second section, and the walk to the destination. Inputs
 * arrive through the setters, or from saved state in onCreate. initData fills stop names, line
 * chips and row visibility, sends a server request whose reply adds one row per line with its
 * arrival status, and queues two or three walking legs. The legs are searched one after another:
 * startWalkRoute pops the next leg into walkRoute, and the result listener writes its distance,
 * adds it to mDistance and calls startWalkRoute again.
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
import android.widget.RelativeLayout;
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
import com.blankj.utilcode.util.LogUtils;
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
 * Serves as click listener for the first section's expand controls and for the three walk items;
 * the second section's expand controls get their own listener in initListener.
 */
public class BusTransferDetailTwoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views of the first bus section and the walk items, bound by ButterKnife from the ids in
     * fragment_bus_transfer_detail2.
     */
    @BindView(R.id.line_from)
    TextView lineFrom;
    @BindView(R.id.line_to)
    TextView lineTo;
    @BindView(R.id.station_num)
    TextView stationNum;
    @BindView(R.id.start_name)
    TextView startName;
    @BindView(R.id.item_walk1)
    FrameLayout itemWalk1;
    @BindView(R.id.station_on)
    TextView stationOn1;
    @BindView(R.id.bus_line1_detail)
    TextView busLine1Detail;
    @BindView(R.id.bus_line2)
    LinearLayout busLine2;
    @BindView(R.id.bus_line2_detail)
    TextView busLine2Detail;
    @BindView(R.id.arrow)
    ImageView arrow1;
    @BindView(R.id.bus_lines)
    LinearLayout busLines1;
    @BindView(R.id.bus_lines_listview)
    LinearLayout busLinesListview1;
    @BindView(R.id.station_off)
    TextView stationOff1;
    @BindView(R.id.up_down_up)
    LinearLayout upDownUpLayout;
    @BindView(R.id.change)
    RelativeLayout changeLayout;
    @BindView(R.id.station_change)
    TextView stationChange;
    @BindView(R.id.item_walk2)
    FrameLayout itemWalk2;
    @BindView(R.id.end_name)
    TextView endName;
    @BindView(R.id.item_walk3)
    FrameLayout itemWalk3;
    @BindView(R.id.walk_total_distance)
    TextView walkDistance;
    @BindView(R.id.walk_distance1)
    TextView walkDis1;
    @BindView(R.id.walk_distance2)
    TextView walkDis2;
    /**
     * Not bound by ButterKnife; initView looks it up inside itemWalk3 by the generic walk_distance
     * id.
     */
    TextView walkDis3;
    @BindView(R.id.bus_on_view2)
    FrameLayout busOnView2;
    @BindView(R.id.bus_on_list2)
    FrameLayout busOnList2;
    @BindView(R.id.bus_on2)
    FrameLayout busOn2;
    @BindView(R.id.bus_off2)
    FrameLayout busOff2;

    /**
     * The second section's views, filled in initView by lookups inside their own containers,
     * because they reuse the first section's ids.
     */
    TextView stationOn2;
    TextView stationOff2;
    TextView busLine3Detail;
    TextView busLine4Detail;
    LinearLayout busLine4;
    ImageView arrow2;
    LinearLayout busLines2;
    LinearLayout busLinesListview2;

    /**
     * Plan inputs: set through the setters before the view is created, or restored in onCreate,
     * and read by initData, initWalkRoute and getLineDetail.
     */
    private List<LineBean> lineBeanList;
    private List<BusStationBean> busStationBeanList;
    private BusTransferBean busTransferBean;
    private int searchTypeFrom;
    private int searchTypeTo;
    private SwitchBean switchBean;
    private String startsName;
    private String endsName;
    /**
     * Running sum of the walking distances returned so far; written to walkDistance once the leg
     * queue is empty.
     */
    private int mDistance;
    private RoutePlanSearch mSearch;
    /**
     * The leg whose walking search is in flight; the listener writes its result into this leg's
     * TextView.
     */
    private WalkRoute walkRoute;
    /**
     * Legs still to be searched, taken from the head in the order origin, transfer, destination.
     */
    private List<WalkRoute> walkRoutes = new ArrayList<>();
    /**
     * Only walking results are handled; the other route types are never requested here, so their
     * callbacks are empty.
     */
    private OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // Handles one walking leg at a time. On any error or null result the leg is skipped:
            // the next one is still searched, and after the last the total of the legs found is
            // shown.
            if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // An empty queue means this failed search was the last one, so the sum of the legs
                // found so far is the final figure.
                if (walkRoutes != null && walkRoutes.isEmpty()) {
                    walkDistance.setText(String.valueOf(mDistance));
                }
                startWalkRoute();
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is used; it is kept as the TextView's tag so a tap on
                // that walk item can hand it to WalkRouteActivity.
                WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                if (walkRoute != null && walkRoute.textView != null) {
                    walkRoute.textView.setText(String.valueOf(walkingRouteLine.getDistance()));
                    walkRoute.textView.setTag(walkingRouteResult.getRouteLines().get(0));
                }
                // Example: legs of 120, 300 and 80 add up to 500, which is shown after the third
                // result, when the queue is empty.
                mDistance = mDistance + walkingRouteLine.getDistance();
                if (walkRoutes != null && walkRoutes.isEmpty()) {
                    walkDistance.setText(String.valueOf(mDistance));
                    LogUtils.d(TAG, "setDistance  " + String.valueOf(mDistance));
                }
                // Chaining the next search from here keeps one search outstanding at a time, which
                // the single walkRoute field depends on.
                startWalkRoute();
            }
        }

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
     * Inputs are passed through setters, not an arguments bundle; onSaveInstanceState keeps them
     * for a page the system builds again. section1 and section2 of busTransferBean must each hold
     * at least one entry, because later code reads get(0) from both.
     */
    public static BusTransferDetailTwoFragment newInstance(List<LineBean> lineBeanList, List<BusStationBean> busStationBeanList,
                                                           BusTransferBean busTransferBean,
                                                           SwitchBean switchBean,
                                                           String startsName,
                                                           String endsName,
                                                           int searchTypeFrom,
                                                           int searchTypeTo) {
        BusTransferDetailTwoFragment busTransferDetailTwoFragment = new BusTransferDetailTwoFragment();
        busTransferDetailTwoFragment.setLineBeanList(lineBeanList);
        busTransferDetailTwoFragment.setBusStationBeanList(busStationBeanList);
        busTransferDetailTwoFragment.setBusTransferBean(busTransferBean);
        busTransferDetailTwoFragment.setSwitchBean(switchBean);
        busTransferDetailTwoFragment.setStartsName(startsName);
        busTransferDetailTwoFragment.setEndsName(endsName);
        busTransferDetailTwoFragment.setSearchTypeFrom(searchTypeFrom);
        busTransferDetailTwoFragment.setSearchTypeTo(searchTypeTo);
        return busTransferDetailTwoFragment;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        // Both bus sections use layouts with the same ids, so a lookup from the root could hit the
        // first section's copy; searching inside busOn2, busOff2, busOnView2 and busOnList2
        // reaches the second section's views.
        stationOn2 = busOn2.findViewById(R.id.station_on);
        stationOff2 = busOff2.findViewById(R.id.station_off);
        busLine3Detail = busOnView2.findViewById(R.id.bus_line1_detail);
        busLine4Detail = busOnView2.findViewById(R.id.bus_line2_detail);
        busLine4 = busOnView2.findViewById(R.id.bus_line2);
        arrow2 = busOnList2.findViewById(R.id.arrow);
        busLines2 = busOnList2.findViewById(R.id.bus_lines);
        busLinesListview2 = busOnList2.findViewById(R.id.bus_lines_listview);
        walkDis3 = itemWalk3.findViewById(R.id.walk_distance);
    }

    @Override
    protected void initData() {
        // initWalkRoute must come first: it creates mSearch, registers the listener and fills the
        // queue, and it also sends the line-detail request; with an empty queue startWalkRoute
        // would do nothing.
        initWalkRoute();
        startWalkRoute();
        lineFrom.setText(switchBean.fname);
        lineTo.setText(switchBean.tname);
        // interval is shown as the stop count of the whole plan.
        stationNum.setText(String.valueOf(switchBean.interval));
        // Stop names come from the first entry of each section only; any further entries just add
        // line chips.
        stationOn1.setText(findStationName(busTransferBean.section1.get(0).on_id));
        stationOff2.setText(findStationName(busTransferBean.section2.get(0).off_id));
        // A same-station transfer is detected by stop name, not id: then the single change row is
        // shown and stationOff1 and stationOn2 stay unset. initWalkRoute repeats this test to drop
        // the middle walking leg, so the two must stay in step.
        if (findStationName(busTransferBean.section1.get(0).off_id).equals(
                findStationName(busTransferBean.section2.get(0).on_id))) {
            changeLayout.setVisibility(View.VISIBLE);
            upDownUpLayout.setVisibility(View.GONE);
            stationChange.setText(findStationName(busTransferBean.section1.get(0).off_id));
        } else {
            stationOff1.setText(findStationName(busTransferBean.section1.get(0).off_id));
            stationOn2.setText(findStationName(busTransferBean.section2.get(0).on_id));
        }
        // busLine2 holds the second header line that the request's reply fills; it is shown only
        // when the section has more than one entry.
        if (busTransferBean.section1.size() > 1) {
            busLine2.setVisibility(View.VISIBLE);
        }
        if (busTransferBean.section2.size() > 1) {
            busLine4.setVisibility(View.VISIBLE);
        }
        //section1
        for (int i = 0; i < busTransferBean.section1.size(); i++) {
            TextView textView = new TextView(mActivity);
            textView.setText(findLineName(busTransferBean.section1.get(i).lid));
            textView.setTextColor(Color.WHITE);
            textView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.transfer_bus_line_bg));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int dimen2 = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_2dp);
            int dimen10 = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_10dp);
            textView.setPadding(dimen10, dimen2, dimen10, dimen2);
            // Chips after the first get a left margin to space them; the first is added without
            // its own layout params.
            if (i > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                int margin = getResources().getDimensionPixelOffset(R.dimen.divider_height_6dp);
                layoutParams.setMargins(margin, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
            }
            busLines1.addView(textView);
        }
        //section2
        for (int i = 0; i < busTransferBean.section2.size(); i++) {
            TextView textView = new TextView(mActivity);
            textView.setText(findLineName(busTransferBean.section2.get(i).lid));
            textView.setTextColor(Color.WHITE);
            textView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.transfer_bus_line_bg));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int dimen2 = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_2dp);
            int dimen10 = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_10dp);
            textView.setPadding(dimen10, dimen2, dimen10, dimen2);
            if (i > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                int margin = getResources().getDimensionPixelOffset(R.dimen.divider_height_6dp);
                layoutParams.setMargins(margin, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
            }
            busLines2.addView(textView);
        }
        startName.setText(startsName);
        endName.setText(endsName);
    }

    @Override
    public void initListener() {
        arrow1.setOnClickListener(this);
        busLines1.setOnClickListener(this);
        // The two sections share the ids R.id.arrow and R.id.bus_lines, so the fragment's own
        // onClick, which switches on the id, could only toggle the first section; this separate
        // listener toggles busLinesListview2 and arrow2 instead.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.arrow:
                    case R.id.bus_lines:
                        // GONE turns into VISIBLE with an up arrow; any other state turns into
                        // GONE with a down arrow.
                        if (busLinesListview2.getVisibility() == View.GONE) {
                            busLinesListview2.setVisibility(View.VISIBLE);
                            GlideApp.with(mActivity).load(R.drawable.arrow_up).into(arrow2);
                        } else {
                            GlideApp.with(mActivity).load(R.drawable.arrow_down).into(arrow2);
                            busLinesListview2.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        arrow2.setOnClickListener(onClickListener);
        busLines2.setOnClickListener(onClickListener);
        itemWalk1.setOnClickListener(this);
        itemWalk2.setOnClickListener(this);
        itemWalk3.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bus_transfer_detail2;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.arrow:
            case R.id.bus_lines:
                // Same toggle for the first section's line list and arrow1.
                if (busLinesListview1.getVisibility() == View.GONE) {
                    busLinesListview1.setVisibility(View.VISIBLE);
                    GlideApp.with(this).load(R.drawable.arrow_up).into(arrow1);
                } else {
                    GlideApp.with(this).load(R.drawable.arrow_down).into(arrow1);
                    busLinesListview1.setVisibility(View.GONE);
                }
                break;
            case R.id.item_walk1:
                intent = new Intent(mActivity, WalkRouteActivity.class);
                // The tag is set by the walking listener only when that leg's search succeeds;
                // before that, or after a failure, getTag gives null and the extra carries null.
                intent.putExtra("points", (WalkingRouteLine) walkDis1.getTag());
                startActivity(intent);
                break;
            case R.id.item_walk2:
                intent = new Intent(mActivity, WalkRouteActivity.class);
                intent.putExtra("points", (WalkingRouteLine) walkDis2.getTag());
                startActivity(intent);
                break;
            case R.id.item_walk3:
                intent = new Intent(mActivity, WalkRouteActivity.class);
                intent.putExtra("points", (WalkingRouteLine) walkDis3.getTag());
                startActivity(intent);
                break;
        }
    }

    /**
     * Empty and without a super call, so no visibility-hint handling from the base classes runs
     * for this page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    private void initWalkRoute() {
        // The search object and its listener must exist before startWalkRoute issues the first
        // walkingSearch.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        getLineDetail();
        //1.起点到第一段上车站的步行
        String[] points = switchBean.fgps.split(",");
        WalkRoute walkRoute1 = new WalkRoute();
        walkRoute1.textView = walkDis1;
        walkRoute1.startPos = new LatLng(Double.parseDouble(points[1]), Double.parseDouble(points[0]));
        LatLng point = null;
        // Station pos holds longitude at index 0 and latitude at 1. The loop has no break, so the
        // last station with the id wins; with no match, endPos is left unset.
        for (BusStationBean busStationBean : busStationBeanList) {
            if (busStationBean.id == busTransferBean.section1.get(0).on_id) {
                point = new LatLng(busStationBean.pos[1], busStationBean.pos[0]);
            }
        }
        if (point != null) {
            walkRoute1.endPos = point;
        }
        walkRoutes.add(walkRoute1);
        //2.两段之间换乘的步行，同站换乘时没有
        if (!findStationName(busTransferBean.section1.get(0).off_id).equals(
                findStationName(busTransferBean.section2.get(0).on_id))) {
            WalkRoute walkRoute2 = new WalkRoute();
            walkRoute2.textView = walkDis2;
            point = null;
            for (BusStationBean busStationBean : busStationBeanList) {
                if (busStationBean.id == busTransferBean.section1.get(0).off_id) {
                    point = new LatLng(busStationBean.pos[1], busStationBean.pos[0]);
                }
            }
            if (point != null) {
                walkRoute2.startPos = point;
            }
            point = null;
            for (BusStationBean busStationBean : busStationBeanList) {
                if (busStationBean.id == busTransferBean.section2.get(0).on_id) {
                    point = new LatLng(busStationBean.pos[1], busStationBean.pos[0]);
                }
            }
            if (point != null) {
                walkRoute2.endPos = point;
            }
            walkRoutes.add(walkRoute2);
        }
        //3.终点与第二段下车站之间的步行
        points = switchBean.tgps.split(",");
        WalkRoute walkRoute3 = new WalkRoute();
        walkRoute3.textView = walkDis3;
        // This leg starts at the destination and ends at the second section's alighting stop.
        walkRoute3.startPos = new LatLng(Double.parseDouble(points[1]), Double.parseDouble(points[0]));
        point = null;
        for (BusStationBean busStationBean : busStationBeanList) {
            if (busStationBean.id == busTransferBean.section2.get(0).off_id) {
                point = new LatLng(busStationBean.pos[1], busStationBean.pos[0]);
            }
        }
        if (point != null) {
            walkRoute3.endPos = point;
        }
        walkRoutes.add(walkRoute3);
    }

    private void startWalkRoute() {
        // Each call removes exactly one leg, so the listener's calls back into this method walk
        // the queue once; an empty or null queue ends the chain.
        if (walkRoutes != null && !walkRoutes.isEmpty()) {
            walkRoute = walkRoutes.remove(0);
            WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
            PlanNode startNode = PlanNode.withLocation(walkRoute.startPos);
            PlanNode endNode = PlanNode.withLocation(walkRoute.endPos);
            walkingRoutePlanOption.from(startNode).to(endNode);
            mSearch.walkingSearch(walkingRoutePlanOption);
        }
    }

    public void getLineDetail() {
        // Asks the server for plan details to build the per-line rows with arrival status.
        GetRequest getRequest = OkGo.<JSONObject>get("http://api.transit.example:25961/bus/search/switch2.json")
                .tag(mFragment);
        // A search type of 1 sends a stop name, any other value sends coordinates; e.g. from 0 and
        // to 1 sends fgps and tname. The plan's id is added in every case.
        if (searchTypeFrom == 1 && searchTypeTo == 1) {
            getRequest.params("fname", switchBean.fsname).params("tname", switchBean.tsname);
        } else if (searchTypeFrom == 0 && searchTypeTo == 1) {
            getRequest.params("fgps", switchBean.fgps).params("tname", switchBean.tsname);
        } else if (searchTypeFrom == 1 && searchTypeTo == 0) {
            getRequest.params("fname", switchBean.fsname).params("tgps", switchBean.tgps);
        } else {
            getRequest.params("fgps", switchBean.fgps).params("tgps", switchBean.tgps);
        }
        getRequest.params("id", busTransferBean.id)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            // optString gives an empty string when "solution" is missing; the
                            // JSONArray constructor then throws, the catch prints it, and no rows
                            // are added.
                            JSONArray jsonArray = new JSONArray(response.body().optString("solution"));
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<BusTransferBean>>() {
                            }.getType();
                            //公交换乘信息列表
                            List<BusTransferBean> busTransferBeen = gson.fromJson(jsonArray.toString(), type);
                            // Only the first returned plan is shown; with none there is nothing to
                            // add.
                            if (busTransferBeen.isEmpty()) {
                                return;
                            }
                            // This local plan shadows the field: the rows come from the server's
                            // reply, while stops and chips in initData come from the plan passed
                            // in.
                            BusTransferBean busTransferBean = busTransferBeen.get(0);
                            // One buffer serves all rows and is cleared at the start of each.
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < busTransferBean.section1.size(); i++) {
                                stringBuffer.setLength(0);
                                final BusTransferBean.Section section = busTransferBean.section1.get(i);
                                // Inflating with a null parent drops the XML root's layout
                                // attributes; addView later gives the row default params.
                                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity)
                                        .inflate(R.layout.item_transfer_bus_line, null);
                                TextView tvName = linearLayout.findViewById(R.id.line_name);
                                TextView tvDetail = linearLayout.findViewById(R.id.line_detail);
                                String name = findLineName(section.lid);
                                tvName.setText(name);
                                // latest picks the status text: negative and zero each have a
                                // fixed text, a positive value gives a stop count, e.g. latest 3
                                // gives "距离3站".
                                if (section.latest < 0) {
                                    stringBuffer.append("未发车");
                                } else if (section.latest == 0) {
                                    stringBuffer.append("即将到达");
                                } else {
                                    stringBuffer.append("距离");
                                    stringBuffer.append(section.latest);
                                    stringBuffer.append("站");
                                }
                                // Header lines show only the first two entries, and are set before
                                // the passed-stop count is added. Example: latest 3, interval 5
                                // gives header "name  距离3站" and row "距离3站  途经5站".
                                if (i == 0) {
                                    busLine1Detail.setText(name + "  " + stringBuffer);
                                }
                                if (i == 1) {
                                    busLine2Detail.setText(name + "  " + stringBuffer);
                                }
                                stringBuffer.append("  途经");
                                stringBuffer.append(section.interval);
                                stringBuffer.append("站");
                                tvDetail.setText(stringBuffer);
                                // Looked up once per row and captured by the click listener; with
                                // no matching line a tap does nothing.
                                final LineBean lineBean = findLineBean(section.lid);
                                linearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (lineBean != null) {
                                            Intent intent = new Intent(mActivity, BusLineDetailActivity.class);
                                            intent.putExtra("name", lineBean.name);
                                            intent.putExtra("lid", lineBean.id);
                                            intent.putExtra("to", lineBean.to);
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });
                                busLinesListview1.addView(linearLayout);
                            }
                            // Same row building for the second section; its header lines
                            // busLine3Detail and busLine4Detail were found in initView.
                            for (int i = 0; i < busTransferBean.section2.size(); i++) {
                                stringBuffer.setLength(0);
                                final BusTransferBean.Section section = busTransferBean.section2.get(i);
                                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity)
                                        .inflate(R.layout.item_transfer_bus_line, null);
                                TextView tvName = linearLayout.findViewById(R.id.line_name);
                                TextView tvDetail = linearLayout.findViewById(R.id.line_detail);
                                String name = findLineName(section.lid);
                                tvName.setText(name);
                                if (section.latest < 0) {
                                    stringBuffer.append("未发车");
                                } else if (section.latest == 0) {
                                    stringBuffer.append("即将到达");
                                } else {
                                    stringBuffer.append("距离");
                                    stringBuffer.append(section.latest);
                                    stringBuffer.append("站");
                                }
                                if (i == 0) {
                                    busLine3Detail.setText(name + "  " + stringBuffer);
                                }
                                if (i == 1) {
                                    busLine4Detail.setText(name + "  " + stringBuffer);
                                }
                                stringBuffer.append("  途经");
                                stringBuffer.append(section.interval);
                                stringBuffer.append("站");
                                tvDetail.setText(stringBuffer);
                                final LineBean lineBean = findLineBean(section.lid);
                                linearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (lineBean != null) {
                                            Intent intent = new Intent(mActivity, BusLineDetailActivity.class);
                                            intent.putExtra("name", lineBean.name);
                                            intent.putExtra("lid", lineBean.id);
                                            intent.putExtra("to", lineBean.to);
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });
                                busLinesListview2.addView(linearLayout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Only an unknown-host failure shows a toast; other errors get just the
                        // base callback's handling.
                        Throwable throwable = response.getException();
                        if (throwable instanceof UnknownHostException) {
                            showToast("网络异常");
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Relies on the views bound by ButterKnife and those looked up in initView, and on the
        // inputs set before this point.
        initData();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system builds the page again through the empty constructor (rotation, process
        // restore), so the setters' inputs come back from the state saved below.
        if (savedInstanceState != null) {
            // The lists and plan are kept as Gson JSON strings; the TypeToken keeps the element
            // type, so the lists come back as LineBean and BusStationBean objects. Keys must match
            // onSaveInstanceState.
            Gson gson = new Gson();
            lineBeanList = gson.fromJson(savedInstanceState.getString("lineBeanList"), new TypeToken<List<LineBean>>() {
            }.getType());
            busStationBeanList = gson.fromJson(savedInstanceState.getString("busStationBeanList"), new TypeToken<List<BusStationBean>>() {
            }.getType());
            busTransferBean = gson.fromJson(savedInstanceState.getString("busTransferBean"), BusTransferBean.class);
            // switchBean goes through the Bundle as a Serializable, unlike the other beans.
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
        // Counterpart of the restore in onCreate; every setter input is saved under the key
        // onCreate reads.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the route search, whose late results would otherwise meet the views unbound
        // in super.onDestroy. A page rebuilt by the system but never shown has none.
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    /**
     * Setters must all run before the view is created, since initData and initWalkRoute read the
     * inputs; newInstance calls each one.
     */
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
     * 通过站点id获取站点名字
     */
    private String findStationName(long id) {
        // Linear scan returning the first station with the id, or an empty string when none
        // matches; the coordinate loops in initWalkRoute keep the last match instead.
        for (BusStationBean busStationBean : busStationBeanList) {
            if (busStationBean.id == id) {
                return busStationBean.name;
            }
        }
        return "";
    }

    /**
     * 通过线路id获取线路名字
     */
    private String findLineName(long id) {
        // Linear scan returning the first line's name, or an empty string when the id is absent.
        for (LineBean lineBean : lineBeanList) {
            if (lineBean.id == id) {
                return lineBean.name;
            }
        }
        return "";
    }

    private LineBean findLineBean(long lid) {
        // Returns the first line with the id, or null, which the row click listeners check.
        for (LineBean lineBean : lineBeanList) {
            if (lineBean.id == lid) {
                return lineBean;
            }
        }
        return null;
    }

    public void setStartsName(String startsName) {
        this.startsName = startsName;
    }

    public void setEndsName(String endsName) {
        this.endsName = endsName;
    }
}
