/*
 * Shows a map of nearby bike or bus stations around one tracked point, draws a walking route to a
 * tapped station, and runs a riding mode that records the ride through the Baidu trace client. The
 * current latitude, longitude and walking start node are shared state that location fixes, map
 * panning, search results and the latest track point all overwrite; each overwrite is followed by
 * a station reload for the type held in curStationType. While isBiking is true, a handler task
 * queries the track every 20 seconds, redraws it, moves the current point to its end and
 * recomputes elapsed minutes and fare. startBiking and stopBiking switch the bars, the station
 * icon set and the trace service. The stop button confirms the return with the server and may
 * charge the balance before opening the ride-end screen.
 */
package com.dorvanex.changyun.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TransportMode;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.RidingEndActivity;
import com.dorvanex.changyun.activity.SearchActivity;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.BikeStationBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.map.MyOrientationListener;
import com.dorvanex.changyun.map.TrackWakeLockReceiver;
import com.dorvanex.changyun.map.WalkingRouteOverlay;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.MapUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.RentBikeUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;
import com.dorvanex.changyun.view.GlideApp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that initListener can send every button on this screen to the
 * single onClick switch.
 */
public class BikeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for SearchActivity; onActivityResult tells the two kinds of result apart by
     * comparing the result code with BIKE_STATION_POINT and NORMAL_POINT.
     */
    private static final int SEARCH_REQUEST = 2;
    private static final int OPEN_FAIL = 3;
    /**
     * BIKE_STATION_POINT has two jobs: it is index 1 in the four bike icon lists (the station
     * image with bikes or docks), and it is the search result code for a picked bike station.
     * Index 0 in those lists is the empty-station image. NORMAL_POINT is only compared as a result
     * code.
     */
    private static final int BIKE_STATION_POINT = 1;
    private static final int NORMAL_POINT = 2;

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.locate_btn)
    ImageView locateBtn;
    @BindView(R.id.scan_btn)
    ImageView scanBtn;
    @BindView(R.id.search_view)
    FrameLayout searchView;
    @BindView(R.id.progressbar)
    LinearLayout progressBar; //加载数据
    @BindView(R.id.normal_bottom_bar)
    RelativeLayout normalBottomBar;
    @BindView(R.id.normal_station)
    ImageView normalStation;
    @BindView(R.id.biking_station)
    ImageView bikingStation;
    @BindView(R.id.stop_btn)
    TextView stopBtn;
    @BindView(R.id.biking_top_bar)
    RelativeLayout bikingTopBar;
    @BindView(R.id.update_time)
    TextView updateTime;
    @BindView(R.id.riding_time)
    TextView ridingTime;
    @BindView(R.id.riding_money)
    TextView ridingMoney;
    @BindView(R.id.bike_id)
    TextView bikeId;
    @BindView(R.id.biking_bottom_bar)
    NestedScrollView bikingBottomBar;

    /**
     * Each marker's extras store one of these values under "type", so the marker click handler can
     * tell bike markers from bus markers; curStationType picks which kind is requested after the
     * position changes.
     */
    private static final int typeNearbyBike = 0; //附近单车站点
    private static final int typeNearbyBus = 1; //公交
    private int curStationType = typeNearbyBike;

    private BaiduMap mBaiduMap;
    private BDAbstractLocationListener myListener = new MyLocationListener();
    /**
     * Both stay 0.0 until the first fix, pan, search result or track point sets them; every
     * station request and every walk-time estimate measures from this point.
     */
    private double mCurrentLatitude; //当前纬度
    private double mCurrentLongitude; //当前经度

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver receiver;
    private BottomSheetBehavior bottomSheetBehavior;

    private Overlay polylineOverlay;
    private Overlay startIcon;
    private Overlay searchResult;

    /**
     * Has one listener, set in initView, that handles only walking results; the other route
     * callbacks are empty.
     */
    private RoutePlanSearch mSearch; //步行路径
    /**
     * One builder is reused for every station marker, and addOverlay reads its state at the time
     * of the call, so any property that differs between markers has to be set again before each
     * call.
     */
    private MarkerOptions markerOptions = new MarkerOptions();

    private BitmapDescriptor busIcon;
    private BitmapDescriptor busIconChecked;
    /**
     * Holds the markers now on the map so removeStationOverLay can take them off; the matching
     * data list below is replaced by each bus response.
     */
    private List<Overlay> busMaker = new ArrayList<>();
    private List<BusStationBean> busStationList;

    private List<Overlay> bikeMaker = new ArrayList<>();
    /**
     * After any station response, only one of bikeStationList and busStationList is non-null, so
     * addStationOverLay draws only one kind.
     */
    private List<BikeStationBean> bikeStationList;

    /**
     * Last selected bike and bus markers; they are kept so that a new selection or a tap on the
     * map can put back their plain icons.
     */
    private Marker preCheckBikeMarker;
    private Marker preCheckBusMarker;
    private int preCheckBikeNum = 0;
    private List<BitmapDescriptor> bikeIconList = new ArrayList<>();
    private List<BitmapDescriptor> ridingBikeIconList = new ArrayList<>();
    private List<BitmapDescriptor> bikeIconCheckedList = new ArrayList<>();
    private List<BitmapDescriptor> ridingBikeIconCheckedList = new ArrayList<>();

    /**
     * Start of each walking route search; it stays null until a location fix, a pan, or a search
     * result sets it.
     */
    private PlanNode stNode; //起点

    /**
     * Switches the bike icon rule from rent counts to restore counts, turns track polling on or
     * off in the lifecycle hooks, and decides which bars are visible.
     */
    private boolean isBiking;
    private WalkingRouteOverlay walkingRouteOverlay;
    private String curOrder;

    /**
     * Taken from the application context when the fragment is constructed; registerReceiver
     * fetches it again if it is null.
     */
    private PowerManager powerManager = (PowerManager) ChangYunApplication.getInstance().getSystemService(Context.POWER_SERVICE);
    private PowerManager.WakeLock mWakeLock;
    private TrackWakeLockReceiver mTrackWakeLockReceiver;
    private Trace mTrace;
    private LBSTraceClient mTraceClient;
    private OnTraceListener mTraceListener;
    private OnTrackListener mTrackListener;
    private long serviceId = 0L; // 鹰眼轨迹服务ID
    /**
     * Ride start in whole seconds since the epoch; both the history query window and the elapsed
     * minutes shown on screen are measured from it.
     */
    private long startTime;
    /**
     * Replaced as a whole by each successful history response; drawCurrentTrack reads it only when
     * it holds at least two points.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
    /**
     * Both tasks post to mHandler, so their start and stop methods can cancel pending runs with
     * removeCallbacks.
     */
    private AutoQueryHistoryTrackTask queryHistoryTrackTask = new AutoQueryHistoryTrackTask();
    private AutoQueryOrderTask queryOrderTask = new AutoQueryOrderTask();
    private Handler mHandler = new Handler();
    private String entityName;

    /**
     * Latest heading from the orientation listener; it is written into the location layer along
     * with the existing coordinates.
     */
    private float mXDirection;
    private MyOrientationListener myOrientationListener;


    public static BikeFragment newInstance() {
        Bundle args = new Bundle();
        BikeFragment fragment = new BikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bike;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The behavior comes from the biking bottom bar; only startBiking(Intent) expands it.
        bottomSheetBehavior = BottomSheetBehavior.from(bikingBottomBar);
        mBaiduMap = mapView.getMap();
        //普通比例尺：18
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        //软件初始状态，设置地图中心为默认位置
        mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(24.518860, 117.653942));
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        // 必须获得定位信息才可以显示
        MyLocationData locData = new MyLocationData.Builder()
                .longitude(mCurrentLongitude)
                .latitude(mCurrentLatitude)
                .build();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMyLocationEnabled(true); //开启地图的定位图层

        mapView.showScaleControl(false);//去掉比例尺
        mapView.showZoomControls(false);//去除缩放按钮
        //设置UiSettings
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false); //设置不允许使用俯视手势
        uiSettings.setRotateGesturesEnabled(false);//设置不允许使用旋转手势
        uiSettings.setCompassEnabled(false); //去除指南针

        // The false argument keeps direction off; initOrientationListener swaps in a configuration
        // with direction enabled and a different icon.
        BitmapDescriptor customMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_destination);
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(null, false, customMarker);
        mBaiduMap.setMyLocationConfiguration(configuration);

        //去除百度地图logo
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // The riding lists hold the same images as the normal lists. The checked lists differ only
        // at index 1, where they use the highlighted image.
        bikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station_none));
        bikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station));

        bikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station_none));
        bikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station_checked));

        ridingBikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station_none));
        ridingBikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station));

        ridingBikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station_none));
        ridingBikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_station_checked));

        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_bus_station);
        busIconChecked = BitmapDescriptorFactory.fromResource(R.drawable.map_bus_station_checked);

        // A marker click starts a walking route search to the marker, highlights it, restores the
        // previous selection of the same kind, and shows a popup built from the marker's extras.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The route search runs before the extras check, so a marker with no station data,
                // such as the track start icon, also gets a walking route. The result comes back
                // later in onGetWalkingRouteResult, which also hides the progress bar.
                PlanNode edNode = PlanNode.withLocation(marker.getPosition());
                if (walkingRouteOverlay != null) {
                    walkingRouteOverlay.removeFromMap();
                }
                progressBar.setVisibility(View.VISIBLE);
                mSearch.walkingSearch((new WalkingRoutePlanOption()).
                        from(stNode).to(edNode));

                //轨迹起点等标记没有站点信息
                if (marker.getExtraInfo() == null) {
                    return true;
                }

                // Riding mode picks the icon by "valid" (restore count), normal mode by "stop"
                // (rent count). A count of 5 gives index BIKE_STATION_POINT, which is 1; a count
                // of 0 gives index 0, the empty-station image.
                if (marker.getExtraInfo().getInt("type") == typeNearbyBike) {
                    int stopNum = marker.getExtraInfo().getInt("stop");
                    int validNum = marker.getExtraInfo().getInt("valid");
                    if (isBiking) {
                        if (validNum > 0) {
                            marker.setIcon(ridingBikeIconCheckedList.get(BIKE_STATION_POINT));
                        } else {
                            marker.setIcon(ridingBikeIconCheckedList.get(validNum));
                        }
                    } else {
                        if (stopNum > 0) {
                            marker.setIcon(bikeIconCheckedList.get(BIKE_STATION_POINT));
                        } else {
                            marker.setIcon(bikeIconCheckedList.get(stopNum));
                        }
                    }

                    // This runs only when a different marker was selected before; the same icon
                    // rule puts its plain image back, so at most one bike marker is highlighted.
                    if (preCheckBikeMarker != null && preCheckBikeMarker != marker) {
                        //恢复上次选中站点的图标
                        int stopNum1 = preCheckBikeMarker.getExtraInfo().getInt("stop");
                        int validNum1 = preCheckBikeMarker.getExtraInfo().getInt("valid");
                        if (isBiking) {
                            if (validNum1 > 0) {
                                preCheckBikeMarker.setIcon(ridingBikeIconList.get(BIKE_STATION_POINT));
                            } else {
                                preCheckBikeMarker.setIcon(ridingBikeIconList.get(validNum1));
                            }
                        } else {
                            if (stopNum1 > 0) {
                                preCheckBikeMarker.setIcon(bikeIconList.get(BIKE_STATION_POINT));
                            } else {
                                preCheckBikeMarker.setIcon(bikeIconList.get(stopNum1));
                            }
                        }
                    }
                    preCheckBikeMarker = marker;

                    // The popup copies the name, both counts and the walk time in minutes from the
                    // extras that addStationOverLay stored.
                    LinearLayout infoWindowContent = (LinearLayout) mActivity.getLayoutInflater()
                            .inflate(R.layout.map_bike_popup, mapView, false);
                    TextView name = infoWindowContent.findViewById(R.id.name);
                    TextView stopNumView = infoWindowContent.findViewById(R.id.stop_num);
                    TextView validNumView = infoWindowContent.findViewById(R.id.valid_num);
                    TextView walkTime = infoWindowContent.findViewById(R.id.walk_time);
                    walkTime.setText(String.valueOf(marker.getExtraInfo().getInt("walkTime")));
                    name.setText(marker.getExtraInfo().getString("name"));
                    validNumView.setText(String.valueOf(marker.getExtraInfo().getInt("valid")));
                    stopNumView.setText(String.valueOf(marker.getExtraInfo().getInt("stop")));
                    //创建InfoWindow，传入自定义的布局，经纬度和Y轴偏移量
                    InfoWindow mInfoWindow = new InfoWindow(infoWindowContent, marker.getPosition(),
                            -marker.getIcon().getBitmap().getHeight());

                    // Hiding first keeps just one popup open. The negative offset, the icon's
                    // height, lifts the popup above the icon, since station markers are anchored
                    // at their bottom centre.
                    mBaiduMap.hideInfoWindow();
                    mBaiduMap.showInfoWindow(mInfoWindow);
                } else if (marker.getExtraInfo().getInt("type") == typeNearbyBus) {
                    // Bus markers use a single plain icon and a single highlighted icon, so
                    // restoring the previous bus marker needs no count check.
                    marker.setIcon(busIconChecked);
                    if (preCheckBusMarker != null && preCheckBusMarker != marker) {
                        //恢复上次选中站点的图标
                        preCheckBusMarker.setIcon(busIcon);
                    }
                    preCheckBusMarker = marker;

                    View infoWindowContent = mActivity.getLayoutInflater()
                            .inflate(R.layout.map_bus_popup, mapView, false);
                    TextView name = infoWindowContent.findViewById(R.id.name);
                    TextView walkTime = infoWindowContent.findViewById(R.id.walk_time);
                    name.setText(marker.getExtraInfo().getString("name"));
                    walkTime.setText(String.valueOf(marker.getExtraInfo().getInt("walkTime")));

                    //创建InfoWindow，传入自定义的布局，经纬度和Y轴偏移量
                    InfoWindow mInfoWindow = new InfoWindow(infoWindowContent, marker.getPosition(),
                            -marker.getIcon().getBitmap().getHeight());

                    // The extras are captured here so that a tap on the popup can open the bus
                    // line screen with the station id, the walk time as a string, and the name.
                    final Bundle bundle = marker.getExtraInfo();
                    infoWindowContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(mActivity, BusStationLineActivity.class);
                            intent1.putExtra("id", bundle.getLong("id"));
                            intent1.putExtra("time", String.valueOf(bundle.getInt("walkTime")));
                            intent1.putExtra("name", bundle.getString("name"));
                            startActivity(intent1);
                        }
                    });
                    mBaiduMap.hideInfoWindow();
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                return true;
            }
        });

        // A tap on blank map closes the popup, removes the walking route and gives both last
        // selected markers their plain icons again; the selections are kept, so a later tap
        // restores them again.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
                if (walkingRouteOverlay != null) {
                    walkingRouteOverlay.removeFromMap();
                }
                if (preCheckBusMarker != null) {
                    preCheckBusMarker.setIcon(busIcon);
                }
                if (preCheckBikeMarker != null) {
                    int stopNum = preCheckBikeMarker.getExtraInfo().getInt("stop");
                    int validNum = preCheckBikeMarker.getExtraInfo().getInt("valid");
                    if (isBiking) {
                        if (validNum > 0) {
                            preCheckBikeMarker.setIcon(ridingBikeIconList.get(BIKE_STATION_POINT));
                        } else {
                            preCheckBikeMarker.setIcon(ridingBikeIconList.get(validNum));
                        }
                    } else {
                        if (stopNum > 0) {
                            preCheckBikeMarker.setIcon(bikeIconList.get(BIKE_STATION_POINT));
                        } else {
                            preCheckBikeMarker.setIcon(bikeIconList.get(stopNum));
                        }
                    }
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Stations reload only if the map centre has moved more than 256 m from the
                // current point. For example, a 300 m pan moves the current point and the walking
                // start to the new centre and requests stations again, while a 200 m pan changes
                // nothing.
                LatLng curCenterPt = mapStatus.target;
                if (DistanceUtil.getDistance(curCenterPt,
                        new LatLng(mCurrentLatitude, mCurrentLongitude)) > 256) {
                    mCurrentLatitude = curCenterPt.latitude;
                    mCurrentLongitude = curCenterPt.longitude;

                    stNode = PlanNode.withLocation(
                            new LatLng(mCurrentLatitude, mCurrentLongitude));

                    MyLocationData locData = new MyLocationData.Builder()
                            .latitude(mCurrentLatitude).longitude(mCurrentLongitude).build();
                    mBaiduMap.setMyLocationData(locData);

                    // The current point is updated before this call, so the request is sent with
                    // the new centre.
                    if (curStationType == typeNearbyBike) {
                        getNearbyBikeStation();
                    } else {
                        getNearbyBusStation();
                    }
                }
            }
        });

        // Walking results arrive here on their own schedule; a route is drawn only on NO_ERROR,
        // and only the first route line is used.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                progressBar.setVisibility(View.INVISIBLE);
                if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    walkingRouteOverlay.setData(walkingRouteResult.getRouteLines().get(0));
                    walkingRouteOverlay.addToMap();
                } else if (walkingRouteResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("暂无步行方案");
                } else if (walkingRouteResult.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                    showToast("网络异常");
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
        });
        // Created after the listeners are set; the click handlers and addStationOverLay call
        // removeFromMap on it, so they need initView to have finished.
        walkingRouteOverlay = new WalkingRouteOverlay(mBaiduMap);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Polling resumes only during a ride; start runs one query right away and then repeats
        // every 20 seconds.
        if (isBiking) {
            queryHistoryTrackTask.start();
        }
        LogUtils.d(TAG, "visible");
    }

    @Override
    protected void onInvisible() {
        // Only the pending track query is cancelled here; the trace service itself keeps running.
        if (isBiking) {
            queryHistoryTrackTask.stop();
        }
        LogUtils.d(TAG, "inVisible");
    }

    @Override
    protected void initData() {
        LogUtils.d(TAG, "initData");
        // The listener is registered before the request so the requested fix reaches
        // MyLocationListener, which recenters the map and loads stations.
        ChangYunApplication.getInstance().registerLocationListener(myListener);    //注册监听函数
        ChangYunApplication.getInstance().requestLocation();
    }

    @Override
    public void initListener() {
        locateBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        normalStation.setOnClickListener(this);
        bikingStation.setOnClickListener(this);
        searchView.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
    }

    /**
     * Switches the location icon to a direction image with direction enabled, then feeds every
     * heading change into the location layer.
     */
    private void initOrientationListener() {
        BitmapDescriptor customMarker
                = BitmapDescriptorFactory.fromResource(R.drawable.direction);
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(null, true, customMarker);
        mBaiduMap.setMyLocationConfiguration(configuration);

        myOrientationListener
                = new MyOrientationListener(mActivity.getApplicationContext());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                LogUtils.d("direction", String.valueOf(mXDirection));
                // The existing coordinates and accuracy are copied so only the direction changes;
                // if the layer has no data yet, the heading is only stored.
                MyLocationData locationData = mBaiduMap.getLocationData(); //获取定位信息
                if (locationData != null) {
                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(locationData.accuracy)
                            .direction(mXDirection)
                            .latitude(locationData.latitude)
                            .longitude(locationData.longitude).build();
                    //设置自定义图层
                    mBaiduMap.setMyLocationData(locData);
                }
            }
        });
    }

    /**
     * Queries bus stations around the current point, sent as "longitude,latitude". The fragment is
     * the request tag, so requests can be cancelled by tag. Responses are not matched to the
     * request that produced them, so if a bike and a bus request overlap, whichever answers last
     * is drawn.
     */
    private void getNearbyBusStation() {
        Type type = new TypeToken<List<BusStationBean>>() {}.getType();

        OkGo.<List<BusStationBean>>get("http://bus.transit.example:25961/bus/extend/station.json")
                .tag(mFragment)
                //range=1000，limit=100，distinct=0，justcurcity=0
                .params("pos", String.valueOf(mCurrentLongitude) + ","
                        + String.valueOf(mCurrentLatitude))
                .params("range", 1000)
                .params("limit", 100)
                .params("distinct", 0)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        // The bike list is cleared so that addStationOverLay draws only bus
                        // markers.
                        busStationList = response.body();
                        bikeStationList = null;
                        addStationOverLay();
                    }
                });
    }

    /**
     * Same flow as the bus query, with a 500 m range and a "gps" parameter in "longitude,latitude"
     * order; the overridden onError only passes on to the base callback.
     */
    private void getNearbyBikeStation() {
        Type type = new TypeToken<List<BikeStationBean>>() {}.getType();

        OkGo.<List<BikeStationBean>>get("http://app.transit.example:8082/api/station/nearby.ashx")
                .tag(mFragment)
                .params("gps", String.valueOf(mCurrentLongitude) + ","
                        + String.valueOf(mCurrentLatitude))
                .params("range", 500)
                .execute(new JsonCallback<List<BikeStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BikeStationBean>> response) {
                        bikeStationList = response.body();
                        busStationList = null;
                        addStationOverLay();
                    }

                    @Override
                    public void onError(Response<List<BikeStationBean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Clears every station marker, the popup and the walking route, then adds one marker per
     * station in the non-empty list. Each marker's extras hold the type, name, counts or id, and
     * walk time that the click handler reads.
     */
    private void addStationOverLay() {
        removeStationOverLay();
        mBaiduMap.hideInfoWindow();
        walkingRouteOverlay.removeFromMap();
        if (bikeStationList != null && bikeStationList.size() != 0) {
            markerOptions.anchor(0.5f, 1.0f);//设置MarkerOption属性
            BikeStationBean bikeStationBean;
            for (int i=0; i<bikeStationList.size(); i++) {
                bikeStationBean = bikeStationList.get(i);
                // The station gps string is "longitude,latitude", so index 1 is passed as latitude
                // and index 0 as longitude.
                String[] gps = bikeStationBean.gps.split(",");
                markerOptions.zIndex(10);
                markerOptions.position(new LatLng(Double.parseDouble(gps[1]), Double.parseDouble(gps[0])));
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                // The same count rule as in the click handler: restore count while riding, rent
                // count otherwise; any positive count selects index 1.
                if (isBiking) {
                    if (bikeStationBean.restoreCount > 0) {
                        markerOptions.icon(ridingBikeIconList.get(BIKE_STATION_POINT));
                    } else {
                        markerOptions.icon(ridingBikeIconList.get(bikeStationBean.restoreCount));
                    }
                } else {
                    if (bikeStationBean.rentCount > 0) {
                        markerOptions.icon(bikeIconList.get(BIKE_STATION_POINT));
                    } else {
                        markerOptions.icon(bikeIconList.get(bikeStationBean.rentCount));
                    }
                }
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                bundle.putInt("type", typeNearbyBike);
                bundle.putString("name", bikeStationBean.name);
                bundle.putInt("valid", bikeStationBean.restoreCount);
                bundle.putInt("stop", bikeStationBean.rentCount);
                // Assumes walking at 3000 m per hour and rounds up to whole minutes. For example,
                // 450 m gives 450 / 3000 = 0.15 h, then 9 minutes; 460 m gives 9.2, rounded up to
                // 10.
                int walkTime = (int) Math.ceil((DistanceUtil.getDistance(
                        new LatLng(Double.parseDouble(gps[1]), Double.parseDouble(gps[0])),
                        new LatLng(mCurrentLatitude, mCurrentLongitude)) / 3000) * 60);
                bundle.putInt("walkTime", walkTime);
                marker.setExtraInfo(bundle);
                bikeMaker.add(marker);
            }
        }

        if (busStationList != null && busStationList.size() != 0) {
            // The icon and anchor are set once before the loop because every bus marker uses the
            // same plain icon.
            markerOptions.icon(busIcon);
            markerOptions.anchor(0.5f, 1.0f);
            for (int i=0; i<busStationList.size(); i++) {
                BusStationBean busStationBean = busStationList.get(i);
                markerOptions.position(new LatLng(busStationBean.pos[1], busStationBean.pos[0]));
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                markerOptions.zIndex(10);
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                bundle.putInt("type", typeNearbyBus);
                bundle.putString("name", busStationBean.name);
                bundle.putLong("id", busStationBean.id);
                // The server distance is divided by 3 and multiplied by 60, then rounded up; a
                // distance of 0.5 gives 10, and 0.51 gives 10.2, rounded up to 11.
                int walkTime = (int) Math.ceil((busStationBean.distance / 3.0) * 60.0);
                bundle.putInt("walkTime", walkTime);
                marker.setExtraInfo(bundle);
                busMaker.add(marker);
            }
        }
    }

    /**
     * Removes both marker kinds from the map and empties both lists, so a new list never appears
     * alongside stale markers.
     */
    private void removeStationOverLay() {
        for (Overlay overlay : busMaker) {
            overlay.remove();
        }
        busMaker.clear();
        for (Overlay overlay : bikeMaker) {
            overlay.remove();
        }
        bikeMaker.clear();
    }

    /**
     * Always uses zoom 18 and a one-second animation, which also undoes any zoom change the user
     * made.
     */
    private void centerToMyLocWithAnim() {
        //普通比例尺：18
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(mCurrentLatitude, mCurrentLongitude), 18);
        mBaiduMap.animateMapStatus(mapStatusUpdate, 1000);
    }

    /**
     * Same target and zoom without animation; search results use it to jump straight to the chosen
     * point.
     */
    private void centerToMyLocWithoutAnim() {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(mCurrentLatitude, mCurrentLongitude), 18);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Builds the trace, listeners and history request once. The entity name is the stored
     * "userName" in both the trace and the request, so the history query reads back the same
     * entity that is being recorded.
     */
    private void initTracing() {
        mTrace = new Trace(
                serviceId,
                SharedPreUtil.getStringValue(mActivity, "userName", ""));
        mTraceClient = ChangYunApplication.getInstance().getTraceClient();
        // Sets the trace client's two intervals, a gather interval of 4 and a pack interval of 20,
        // on the client shared through the application.
        mTraceClient.setInterval(4, 20);
        // 初始化轨迹服务监听器
        mTraceListener = new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {
                LogUtils.d(TAG, "onBindServiceCallback code:" + i + " pushMessage:" + s);
            }

            @Override
            public void onStartTraceCallback(int status, String message) {
                LogUtils.d(TAG, "onStartTraceCallback code:" + status + " pushMessage:" + message);
                // On status 10001 the start is simply retried. Any other status registers the wake
                // lock receiver once across the app, using the application flag, and on Android 6
                // and above opens the system prompt to ignore battery optimizations if the app is
                // not already exempt.
                if (status == 10001) {
                    mTraceClient.startTrace(mTrace, mTraceListener);
                } else if (!ChangYunApplication.getInstance().isRegisterReceiver) {
                    registerReceiver();

                    //保证后台服务存活
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        String packageName = ChangYunApplication.getInstance().getPackageName();
                        boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
                        if (!isIgnoring) {
                            //通过intent的方式启动电池优化设置界面
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            // An exception from startActivity is caught and printed so that a
                            // device without this settings screen does not crash the callback.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onStopTraceCallback(int status, String message) {
                LogUtils.d(TAG, "onStopTraceCallback code:" + status +" pushMessage:" + message);
                // Stopping the trace also drops the screen and GPS receiver;
                // unregisterPowerReceiver does nothing if the application flag says it is not
                // registered.
                unregisterPowerReceiver();
            }

            @Override
            public void onStartGatherCallback(int status, String message) {
                LogUtils.d(TAG, "onStartGatherCallback code:" + status + " pushMessage:" + message);
                // On status 12001 gathering is retried with the same listener; other statuses are
                // only logged.
                if (status == 12001) {
                    mTraceClient.startGather(mTraceListener);
                }
            }

            @Override
            public void onStopGatherCallback(int status, String message) {
                LogUtils.d(TAG, "onStopGatherCallback code:" + status + " pushMessage:" + message);
            }

            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {
                LogUtils.d(TAG, "onPushCallback pushMessage:" + pushMessage.getMessage());
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
            }
        };

        mTrackListener = new OnTrackListener() {

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // The stored points are replaced only when the status is 0 and the total is
                // non-zero. Otherwise the previous points stay and are drawn again, so a failed
                // query does not erase the track.
                int total = response.getTotal();

                LogUtils.d("total", String.valueOf(total));
                if (response.getStatus() == 0 && total != 0) {
                    List<TrackPoint> points = response.getTrackPoints();
                    if (points != null) {
                        trackPoints.clear();
                        for (TrackPoint trackPoint : points) {
                            // Each trace point goes through MapUtils.convertTrace2Map before it is
                            // stored, so the stored points are the ones drawn on the map.
                            trackPoints.add(MapUtils.convertTrace2Map(trackPoint.getLocation()));
                        }
                    }
                }

                // A polyline needs at least two points, so a track with a single point is not
                // drawn.
                if (trackPoints != null && trackPoints.size() > 1) {
                    drawCurrentTrack(trackPoints);
                }
            }
        };

        // 设置是否需要对结果进行处理
        historyTrackRequest.setProcessed(true);
        // 设置轨迹处理选项，如去噪、抽稀、交通方式选择等
        ProcessOption processOption = new ProcessOption();
        // 设置是否需要去噪
        processOption.setNeedDenoise(true);
        // 设置是否需要抽稀
        processOption.setNeedVacuate(true);
        // 设置交通方式
        processOption.setTransportMode(TransportMode.riding);
        // Requests processed, denoised and vacuated riding tracks, with riding used as the
        // supplement mode for gaps.
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setSupplementMode(SupplementMode.riding);
        historyTrackRequest.setServiceId(serviceId);
        historyTrackRequest.setEntityName(SharedPreUtil.getStringValue(mActivity, "userName", ""));
    }

    /**
     * Replaces the start icon and polyline with new ones built from the points; drawing twice
     * without these removals would leave copies of the old track on the map. The points list must
     * not be empty.
     */
    public void drawCurrentTrack(List<LatLng> points) {
        //清除绘制的标记和轨迹
        if (polylineOverlay != null) {
            polylineOverlay.remove();
        }
        if (startIcon != null) {
            startIcon.remove();
        }

        LogUtils.d("points", String.valueOf(points.size()));
        //绘制起点
        MarkerOptions startOptions = new MarkerOptions()
                .position(points.get(0))
                .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                .zIndex(9).draggable(true);
        startIcon = mBaiduMap.addOverlay(startOptions);

        // 添加绘制折线描述（用来显示轨迹）
        PolylineOptions overlay = new PolylineOptions()
                .width(10)
                .color(Color.rgb(49, 189, 81))
                .points(points);
        polylineOverlay = mBaiduMap.addOverlay(overlay);

        // The current point and the location layer move to the end of the track, so a ride shifts
        // both the station search centre and the walking start.
        LatLng lastPoint = points.get(points.size() - 1);
        mCurrentLatitude = lastPoint.latitude;
        mCurrentLongitude = lastPoint.longitude;
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(lastPoint.latitude)
                .longitude(lastPoint.longitude).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        // Every redraw recenters the map and reloads stations, so during a ride the station
        // markers refresh about every 20 seconds around the rider.
        centerToMyLocWithAnim();
        if (curStationType == typeNearbyBus) {
            getNearbyBusStation();
        } else {
            getNearbyBikeStation();
        }
    }

    /**
     * Fits the map view to the bounding box of all the points; a null or empty list leaves the map
     * as it is.
     */
    public void animateMapStatus(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            builder.include(latLng);
        }
        // 移动地图使所有点可见
        MapStatusUpdate msUpdate = MapStatusUpdateFactory
                .newLatLngBounds(builder.build());
        mBaiduMap.animateMapStatus(msUpdate);
    }

    //WakeLock广播接收者
    private void registerReceiver() {
        // The application-wide flag allows only one registration across instances, and
        // unregisterPowerReceiver clears it.
        if (ChangYunApplication.getInstance().isRegisterReceiver) {
            return;
        }
        if (mWakeLock == null) {
            if (powerManager == null) {
                powerManager = (PowerManager) ChangYunApplication.getInstance()
                        .getSystemService(Context.POWER_SERVICE);
            }
            // The partial wake lock is created once and handed to TrackWakeLockReceiver, which the
            // filter below notifies on screen off, screen on, user present and trace GPS status
            // broadcasts.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (mTrackWakeLockReceiver == null) {
            mTrackWakeLockReceiver = new TrackWakeLockReceiver(mWakeLock);
        }
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_SCREEN_OFF);
        powerFilter.addAction(Intent.ACTION_SCREEN_ON);
        powerFilter.addAction(Intent.ACTION_USER_PRESENT);
        powerFilter.addAction("com.baidu.trace.action.GPS_STATUS");
        ChangYunApplication.getInstance().registerReceiver(mTrackWakeLockReceiver, powerFilter);
        ChangYunApplication.getInstance().isRegisterReceiver = true;
    }

    /**
     * Unregisters only when the flag is set. The flag is cleared even if this fragment never
     * created its receiver.
     */
    private void unregisterPowerReceiver() {
        if (!ChangYunApplication.getInstance().isRegisterReceiver) {
            return;
        }
        if (mTrackWakeLockReceiver != null) {
            ChangYunApplication.getInstance().unregisterReceiver(mTrackWakeLockReceiver);
        }
        ChangYunApplication.getInstance().isRegisterReceiver = false;
    }

    /**
     * Must run before any history query: it builds the trace objects if needed, starts tracing and
     * gathering, sets startTime to the current second, and starts the 20-second polling.
     */
    public void startTrace() {
        if (mTrace == null) {
            initTracing();
        }
        mTraceClient.startTrace(mTrace, mTraceListener);
        mTraceClient.startGather(mTraceListener);
        startTime = System.currentTimeMillis() / 1000;
        queryHistoryTrackTask.start();
        updateRidingInfo();
    }

    private void stopTrace() {
        // Stops the trace and the polling; onStopTraceCallback then unregisters the power
        // receiver.
        mTraceClient.stopTrace(mTrace, mTraceListener);
        queryHistoryTrackTask.stop();
    }

    /**
     * Starts tracing and gathering again before each query, then asks for the track from startTime
     * up to now, both in seconds; the answer comes to mTrackListener.
     */
    private void queryHistoryTrack() {
        mTraceClient.startTrace(mTrace, mTraceListener);
        mTraceClient.startGather(mTraceListener);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(System.currentTimeMillis()/1000);
        mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }

    /**
     * Elapsed minutes are rounded down. Under 60 minutes no branch runs, so the fare keeps its
     * earlier text ("0" after startBiking(Intent)). From 60 minutes it is 0.5 per started 30
     * minutes: 60 gives 0.5, 90 gives 1.0. From 240 it is 3 plus 1 per started hour: 240 gives 4,
     * 300 gives 5. From 1440 it is 23 plus 3 per started hour: 1500 gives 29. From 1660 it is a
     * flat 30.
     */
    private void updateRidingInfo() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        updateTime.setText(TimeUtils.getNowString(formatter));
        int time = (int) Math.floor(Math.abs(startTime - System.currentTimeMillis() / 1000) / 60.0);
        ridingTime.setText(String.valueOf(time));
        if (time >= 60 * 27 + 40) { //达到费用上限
            ridingMoney.setText("30");
        } else if (time >= 60 * 24) {
            int time2 = time - (60 * 24 - 1);
            int tmpMoney = (int) Math.ceil(time2 / 60.0) * 3;
            ridingMoney.setText(String.valueOf(23 + tmpMoney));
        } else if (time >= 60 * 4) {
            int tmpTime = time - 60 * 4 + 1;
            int tmpMoney = (int) Math.ceil(tmpTime / 60.0);
            ridingMoney.setText(String.valueOf(3 + tmpMoney));
        } else if (time >= 60) {
            int tmpTime = time - 60 + 1;
            // The rounded count is cast to int and then multiplied by 0.5, so the text is a double
            // such as "0.5" or "1.0".
            double tmpMoney = (int) Math.ceil(tmpTime / 30.0) * 0.5;
            ridingMoney.setText(String.valueOf(tmpMoney));
        }
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed before the base view teardown, and the location listener is
        // removed so later fixes do not reach a destroyed map.
        mapView.onDestroy();
        super.onDestroyView();
        ChangYunApplication.getInstance().unregisterLocationListener(myListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Polling restarts only during a ride; AutoQueryHistoryTrackTask.start removes any pending
        // run first, so calls from both onResume and onVisible do not stack two chains.
        if (isBiking) {
            queryHistoryTrackTask.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (isBiking) {
            queryHistoryTrackTask.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // All six buttons wired in initListener land here; a view id not listed does nothing.
        switch (v.getId()) {
            case R.id.locate_btn:
                ChangYunApplication.getInstance().requestLocation();
                break;
            case R.id.scan_btn:
                RentBikeUtils.checkBeforeRent(mActivity);
                break;
            case R.id.search_view:
                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivityForResult(intent, SEARCH_REQUEST);
                mActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;
            case R.id.normal_station:
                // Each tap loads the other station type and flips curStationType. The button
                // receives the drawable named for the type being left. biking_station below works
                // the same way on the riding bar's button.
                if (curStationType == typeNearbyBike) {
                    GlideApp.with(this).load(R.drawable.nearby_bike)
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(normalStation);
                    getNearbyBusStation();
                    curStationType = typeNearbyBus;
                } else {
                    GlideApp.with(this).load(R.drawable.nearby_bus)
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(normalStation);
                    getNearbyBikeStation();
                    curStationType = typeNearbyBike;
                }
                break;
            case R.id.biking_station:
                if (curStationType == typeNearbyBike) {
                    GlideApp.with(this).load(R.drawable.nearby_bike)
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(bikingStation);
                    getNearbyBusStation();
                    curStationType = typeNearbyBus;
                } else {
                    GlideApp.with(this).load(R.drawable.nearby_bus)
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(bikingStation);
                    getNearbyBikeStation();
                    curStationType = typeNearbyBike;
                }
                break;
            case R.id.stop_btn:
                // Confirms the return for the order set through setCurOrder. rentStatus 2 ends the
                // ride and may charge a fee, rentStatus 0 ends it using the minutes and fare on
                // screen, and any other value shows a failure dialog.
                OkGo.<JSONObject>post("http://app.transit.example:8082/api/biz/restoreconfirm.ashx")
                        .tag(mFragment)
                        .isSpliceUrl(true)
                        .params("orderId", curOrder)
                        .execute(new JSONObjectCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                if (response.body().optInt("rentStatus") == 2) {
                                    stopBiking();
                                    Intent intent1 = new Intent(mActivity, RidingEndActivity.class);
                                    // Minutes are worked out again from startTime here rather than
                                    // read from the screen, so they can be later than the last
                                    // 20-second refresh.
                                    int time = (int) Math.floor(
                                            Math.abs(startTime - System.currentTimeMillis() / 1000) / 60.0);
                                    intent1.putExtra("time", time);
                                    intent1.putExtra("money", response.body().optDouble("money", 0));
                                    // A positive amount is charged from the balance before the end
                                    // screen opens. Charge status 2 opens it, status 3 shows the
                                    // charge dialog, and any other status shows a payment failure
                                    // toast; the progress dialog is closed in every case.
                                    if (response.body().optDouble("money") > 0) {
                                        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
                                        progressDialog.setMessage("正在支付中");
                                        progressDialog.show();
                                        // 调用余额支付接口
                                        OkGo.<JSONObject>get("http://app.transit.example:8082/api/order/charge.ashx")
                                                .tag(mActivity)
                                                .params("orderId", response.body().optString("orderId"))
                                                .execute(new JSONObjectCallback() {
                                                    @Override
                                                    public void onSuccess(Response<JSONObject> response) {
                                                        int code = response.body().optInt("status");
                                                        if (code == 2) {
                                                            startActivity(intent1);
                                                        } else if (code == 3) {
                                                            DialogUtils.showChargeDialog(mActivity);
                                                        } else {
                                                            ToastUtils.showShort("支付失败");
                                                        }
                                                        progressDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onError(Response<JSONObject> response) {
                                                        super.onError(response);
                                                        // Network failures and other failures get different
                                                        // toasts; in both cases the ride has already been
                                                        // stopped locally.
                                                        if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                                            showToast("网络异常，支付失败");
                                                        } else {
                                                            showToast("支付失败");
                                                        }
                                                        progressDialog.dismiss();
                                                    }
                                                });
                                    } else {
                                        startActivity(intent1);
                                    }
                                } else if (response.body().optInt("rentStatus") == 0) {
                                    // The minutes and fare sent to the end screen are parsed from
                                    // the text fields that updateRidingInfo last wrote.
                                    stopBiking();
                                    Intent intent1 = new Intent(mActivity, RidingEndActivity.class);
                                    intent1.putExtra("time", Integer.parseInt(ridingTime.getText().toString()));
                                    intent1.putExtra("money", Double.parseDouble(ridingMoney.getText().toString()));
                                    startActivity(intent1);
                                } else { //还车失败
                                    DialogUtils.showDialog(mActivity, "还车失败");
                                }
                            }

                            @Override
                            public void onError(Response<JSONObject> response) {
                                super.onError(response);
                                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                    showToast("网络异常，还车失败");
                                } else {
                                    showToast("还车失败");
                                }
                            }
                        });
                break;
        }
    }

    /**
     * receive broadcast
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The start action begins a ride. The stop action ends one if it is active and opens
            // the end screen with the broadcast's "time" extra, or 0 if it has none.
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("com.dorvanex.changyun.startbiking")) {
                startBiking();
            } else if (action.equals("com.dorvanex.changyun.stopbiking")) {
                if (isBiking) {
                    stopBiking();
                }
                Intent intent2 = new Intent(context, RidingEndActivity.class);
                intent2.putExtra("time", intent.getIntExtra("time", 0));
                startActivity(intent2);
            }
        }
    }

    /**
     * A single delayed action: 15 seconds after start, it removes the stored order, ends any
     * active ride and opens the end screen; stop cancels it if it is still pending.
     */
    class AutoQueryOrderTask implements Runnable {
        void start() {
            mHandler.removeCallbacks(queryOrderTask);
            mHandler.postDelayed(this, 15 * 1000);
        }

        void stop() {
            mHandler.removeCallbacks(queryOrderTask);
        }

        @Override
        public void run() {
            mHandler.removeCallbacks(queryOrderTask);
            SharedPreUtil.removeValue(mActivity, "curOrder");
            if (isBiking) {
                stopBiking();
            }
            startActivity(new Intent(mActivity, RidingEndActivity.class));
        }
    }

    /**
     * start runs one query and fare update at once and then schedules run; run does the same and
     * schedules itself again, which keeps a 20-second loop going until stop removes the pending
     * post.
     */
    class AutoQueryHistoryTrackTask implements Runnable {
        void start() {
            mHandler.removeCallbacks(queryHistoryTrackTask);
            queryHistoryTrack();
            updateRidingInfo();
            mHandler.postDelayed(this, 20 * 1000);
        }

        void stop() {
            mHandler.removeCallbacks(queryHistoryTrackTask);
        }

        @Override
        public void run() {
            queryHistoryTrack();
            updateRidingInfo();
            mHandler.postDelayed(this, 20 * 1000);
        }
    }

    /**
     * Stores the bike id and shows it, resets the fare to "0", then either starts a new ride or,
     * if a ride is already active, only resets startTime to now and refreshes the display.
     */
    public void startBiking(Intent intent) {
        long ts = 0;
        if (intent != null) {
            SharedPreUtil.putStringValue(mActivity, "bikeId", intent.getStringExtra("bikeId"));

            String bikeId = intent.getStringExtra("bikeId");
            ts = intent.getLongExtra("startTime", 0);
            if (!TextUtils.isEmpty(bikeId) && this.bikeId != null) {
                this.bikeId.setText(bikeId);
            }
        }
        ridingMoney.setText("0");

        // isBiking is set before the login check and set back on failure, so a missing user name
        // leaves the normal mode unchanged.
        if (!isBiking) {
            isBiking = true;
            entityName = SharedPreUtil.getStringValue(mActivity, "userName", "");
            if (entityName.equals("")) {
                isBiking = false;
                showToast("登陆已失效");
                return;
            }

            if (curStationType == typeNearbyBus) {
                GlideApp.with(this).load(R.drawable.nearby_bike)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBusStation();
            } else {
                GlideApp.with(this).load(R.drawable.nearby_bus)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBikeStation();
            }
            startTrace();
            centerToMyLocWithAnim();
            normalBottomBar.setVisibility(View.GONE);
            bikingBottomBar.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bikingTopBar.setVisibility(View.VISIBLE);
        } else {
            entityName = SharedPreUtil.getStringValue(mActivity, "userName", "");
            startTime = System.currentTimeMillis() / 1000;
            updateRidingInfo();
        }
        // A non-zero startTime extra in milliseconds wins over both paths and is converted to
        // seconds, so 90500 becomes 90. The first history query in startTrace has already run with
        // the current time; later queries use this value.
        if (ts != 0) {
            startTime = ts / 1000;
        }
    }

    /**
     * Does nothing unless a ride is active. It restores the normal bar, reloads stations with the
     * normal icon rule, stops tracing, removes the track overlays and asks for a fresh fix so the
     * map moves back to the user's position.
     */
    public void stopBiking() {
        if (isBiking) {
            isBiking = false;

            if (curStationType == typeNearbyBus) {
                GlideApp.with(this).load(R.drawable.nearby_bike)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(normalStation);
                getNearbyBusStation();
            } else {
                GlideApp.with(this).load(R.drawable.nearby_bus)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(normalStation);
                getNearbyBikeStation();
            }

            stopTrace();
            normalBottomBar.setVisibility(View.VISIBLE);
            bikingBottomBar.setVisibility(View.GONE);
            bikingTopBar.setVisibility(View.GONE);
            if (startIcon != null) startIcon.remove();
            if (polylineOverlay != null) polylineOverlay.remove();
            ChangYunApplication.getInstance().requestLocation();
        }
    }

    /**
     * Same start sequence as startBiking(Intent) but without a bike id, start time override, fare
     * reset or bottom sheet expansion; an active ride is left as it is.
     */
    public void startBiking() {
        if (!isBiking) {
            isBiking = true;
            entityName = SharedPreUtil.getStringValue(mActivity, "userName", "");
            if (entityName.equals("")) {
                isBiking = false;
                showToast("登陆已失效");
                return;
            }
            if (curStationType == typeNearbyBus) {
                GlideApp.with(this).load(R.drawable.nearby_bike)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBusStation();
            } else {
                GlideApp.with(this).load(R.drawable.nearby_bus)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBikeStation();
            }
            startTrace();
            centerToMyLocWithAnim();
            normalBottomBar.setVisibility(View.GONE);
            bikingBottomBar.setVisibility(View.VISIBLE);
            bikingTopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This order id is what the stop button sends to the return-confirmation request.
     */
    public void setCurOrder(String curOrder) {
        this.curOrder = curOrder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result kinds move the current point and the walking start to the picked position
        // and jump the map there. A bike station result also switches to bike stations, while a
        // plain point keeps the current station type.
        if (requestCode == SEARCH_REQUEST && resultCode == BIKE_STATION_POINT) {
            if (data != null) {
                String[] gps = data.getStringArrayExtra("gps");
                // This array is in "latitude, longitude" order, the reverse of the station gps
                // strings parsed in addStationOverLay.
                LatLng latLng = new LatLng(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
                mCurrentLongitude = latLng.longitude;
                mCurrentLatitude = latLng.latitude;

                stNode = PlanNode.withLocation(new LatLng(latLng.latitude, latLng.longitude));

                MyLocationData locData = new MyLocationData.Builder()
                .latitude(latLng.latitude).longitude(latLng.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                centerToMyLocWithoutAnim();
                GlideApp.with(this).load(R.drawable.nearby_bus)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(normalStation);
                getNearbyBikeStation();
                curStationType = typeNearbyBike;
            }

        } else if (requestCode == SEARCH_REQUEST && resultCode == NORMAL_POINT) {
            if (data != null) {
                String[] gps = data.getStringArrayExtra("gps");
                LatLng latLng = new LatLng(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
                mCurrentLongitude = latLng.longitude;
                mCurrentLatitude = latLng.latitude;

                stNode = PlanNode.withLocation(new LatLng(latLng.latitude, latLng.longitude));
                MyLocationData locData = new MyLocationData.Builder()
                .latitude(latLng.latitude).longitude(latLng.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                centerToMyLocWithoutAnim();

                if (curStationType == typeNearbyBus) {
                    getNearbyBusStation();
                } else {
                    getNearbyBikeStation();
                }
            }
        }
    }

    //定位回调
    public class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Ignores fixes while the fragment is hidden or not set up, and requests again when a fix
         * is null or at the zero point. A usable fix recenters the map, saves the position and
         * reloads stations.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (!isVisible || !isPrepared || !isLoaded) return;
            LogUtils.d(TAG, "receive location");
            if (bdLocation == null || mapView == null) {
                ChangYunApplication.getInstance().requestLocation();
                return;
            }
            if (MapUtils.isZeroPoint(bdLocation.getLongitude(), bdLocation.getLatitude())) {
                ChangYunApplication.getInstance().requestLocation();
                return;
            } else {
                LogUtils.d(TAG, "receive location success");
            }
            // Fixes within 25 km of the default point are used as they are; anything farther away
            // is replaced by the default point, and the default string is saved as "gps".
            if (DistanceUtil.getDistance(
                    new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()),
                    new LatLng(24.518860, 117.653942)) <= 25000) {
                mCurrentLatitude = bdLocation.getLatitude();
                mCurrentLongitude = bdLocation.getLongitude();

                String gps = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
                SharedPreUtil.putStringValue(mActivity,"gps", gps);
            } else {
                mCurrentLongitude = 117.653942;
                mCurrentLatitude = 24.518860;
                SharedPreUtil.putStringValue(mActivity,"gps", getString(R.string.default_latlng));
            }
            // The raw fix is saved as "lat" and "lng" even when it was replaced by the default
            // point, so these keys can differ from "gps".
            SharedPreUtil.putFloatValue(mActivity, "lat", (float) bdLocation.getLatitude());
            SharedPreUtil.putFloatValue(mActivity, "lng", (float) bdLocation.getLongitude());
            // The walking start is built from the chosen point, not the raw fix, so routes start
            // at the default point when the fix was out of range.
            stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));

            MyLocationData locData = new MyLocationData.Builder()
            .latitude(mCurrentLatitude).longitude(mCurrentLongitude).build();
            mBaiduMap.setMyLocationData(locData);
            centerToMyLocWithAnim();

            // Each usable fix reloads stations of the current type; a ride's track redraws also
            // move this same point.
            if (curStationType == typeNearbyBus) {
                getNearbyBusStation();
            } else {
                getNearbyBikeStation();
            }
        }
    }

    /**
     * Lets other code check whether a ride is active.
     */
    public boolean isBiking() {
        return isBiking;
    }

    /**
     * The request is sent only after the fragment's data has loaded; curStationType is not changed
     * here.
     */
    public void showNearbyBusStation() {
        if (isLoaded) getNearbyBusStation();
    }
}
