/*
 * Drives the main map screen of a station-based rental service. It shows the user's position,
 * fetches nearby bike or bus stations over HTTP and draws them as markers, plans a walking route
 * to a tapped marker, and switches between a normal mode and a riding mode. Location fixes, map
 * drags, search results and track updates all rewrite mCurrentLatitude/mCurrentLongitude and
 * stNode, then refetch stations for curStationType. startBiking turns on the trace SDK and a
 * Handler loop that every 20 s queries the ride's track, draws it and recomputes the shown ride
 * time and fare; stopBiking turns them off. isBiking is the shared flag that picks icon sets,
 * bottom bars and whether polling runs across lifecycle callbacks.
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
import com.baidu.mapapi.search.route.WalkingRouteLine;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.RidingEndActivity;
import com.dorvanex.changyun.activity.SearchMopedActivity;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.BikeStationBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.map.MyOrientationListener;
import com.dorvanex.changyun.map.TrackWakeLockReceiver;
import com.dorvanex.changyun.map.WalkingRouteOverlay;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.MapUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.RentMopedUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;
import com.dorvanex.changyun.view.GlideApp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MopedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the search screen and checked again in
     * onActivityResult.
     */
    private static final int SEARCH_REQUEST = 0x2;
    private static final int OPEN_FAIL = 0x3;
    /**
     * Result codes from the search screen that onActivityResult compares to decide how to move the
     * map.
     */
    private static final int NORMAL_POINT = 0x2;
    private static final int MOPED_STATION_POINT = 0x2;

    /**
     * Station kinds, stored both as the "type" extra on each marker and as curStationType, which
     * decides which list is fetched after any position change.
     */
    private static final int typeNearbyBike = 0;
    private static final int typeNearbyBus = 1;

    @BindView(R.id.scan_btn)
    ImageView scanBtn;
    @BindView(R.id.locate_btn)
    ImageView locateBtn;
    @BindView(R.id.progressbar)
    LinearLayout progressBar;
    @BindView(R.id.normal_bottom_bar)
    RelativeLayout normalBottomBar;
    @BindView(R.id.biking_bottom_bar)
    NestedScrollView bikingBottomBar;
    @BindView(R.id.bike_id)
    TextView bikeId;
    @BindView(R.id.riding_time)
    TextView ridingTime;
    @BindView(R.id.riding_money)
    TextView ridingMoney;
    @BindView(R.id.stop_btn)
    TextView stopBtn;
    @BindView(R.id.update_time)
    TextView updateTime;
    @BindView(R.id.normal_station)
    ImageView normalStation;
    @BindView(R.id.biking_station)
    ImageView bikingStation;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.search_view)
    FrameLayout searchView;
    @BindView(R.id.biking_top_bar)
    RelativeLayout bikingTopBar;

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver receiver;
    private ProgressDialog restore_dialog;
    /**
     * True between startBiking and stopBiking. It selects the riding icon lists and the riding
     * bars, and it decides whether the 20 s track polling restarts on resume and when the fragment
     * becomes visible.
     */
    private boolean isBiking;

    /**
     * Point used as the user's position for station queries, walk times and centering. Location
     * fixes, map drags of more than 256 m, search results and the last track point all set it, and
     * it is 0,0 until the first of these.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;

    private BaiduMap mBaiduMap;
    private BottomSheetBehavior bottomSheetBehavior;
    private MyOrientationListener myOrientationListener;
    private float mXDirection;
    private BDAbstractLocationListener myListener = new MyLocationListener();

    /**
     * One options object reused for every station marker; each loop overwrites its position, icon,
     * anchor and zIndex before calling addOverlay.
     */
    private MarkerOptions markerOptions = new MarkerOptions();

    private BitmapDescriptor busIcon;
    private BitmapDescriptor busIconChecked;

    /**
     * stNode is the start of every walking search and is rebuilt wherever the current point
     * changes.
     */
    private RoutePlanSearch mSearch;
    private PlanNode stNode;
    private WalkingRouteOverlay walkingRouteOverlay;

    private List<BikeStationBean> bikeStationList;
    private List<BusStationBean> busStationList;
    /**
     * Markers currently on the map for each station kind, kept so removeStationOverLay can take
     * them all off before a redraw.
     */
    private List<Overlay> busMaker = new ArrayList<>();
    private List<Overlay> bikeMaker = new ArrayList<>();
    /**
     * Markers currently shown with a checked icon; they get their normal icon back when another
     * marker or the empty map is tapped.
     */
    private Marker preCheckBusMarker;
    private Marker preCheckBikeMarker;
    private int preCheckBikeNum = 0;

    /**
     * Index 0 holds the empty-station icon and index 1 the normal or checked icon. A count above
     * zero selects index 1, and a count of zero selects index 0. The riding lists are used while
     * isBiking and key on the return count instead of the rent count.
     */
    private List<BitmapDescriptor> bikeIconList = new ArrayList<>();
    private List<BitmapDescriptor> ridingBikeIconList = new ArrayList<>();
    private List<BitmapDescriptor> bikeIconCheckedList = new ArrayList<>();
    private List<BitmapDescriptor> ridingBikeIconCheckedList = new ArrayList<>();

    private int curStationType = typeNearbyBike;

    /**
     * Order id sent as orderId when a bike is returned through restoreBike. It is set from outside
     * through setCurOrder.
     */
    private String curOrder;

    /************************************轨迹***************************************************/
    // 鹰眼轨迹服务ID
    private long serviceId = 0L;
    /**
     * Read from the stored userName when riding starts; an empty value blocks riding mode.
     */
    private String entityName;
    /**
     * Ride start in epoch seconds. The history query window and the displayed ride minutes both
     * count from here.
     */
    private long startTime;

    private LBSTraceClient mTraceClient;
    private OnTraceListener mTraceListener;
    private OnTrackListener mTrackListener;
    /**
     * Reused for every history query: initTracing sets its fixed options once, and
     * queryHistoryTrack sets its time window on each poll.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
    private Trace mTrace;

    /**
     * Last track fetched, already converted to map coordinates. It is kept when a query fails, so
     * the previous line is drawn again.
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    /**
     * Obtained when the fragment object is built; registerReceiver fetches it again if it is null
     * before creating the wake lock.
     */
    private PowerManager powerManager = (PowerManager) ChangYunApplication.getInstance().getSystemService(Context.POWER_SERVICE);
    private PowerManager.WakeLock wakeLock;
    private TrackWakeLockReceiver trackReceiver;

    /**
     * Created on the thread that constructs the fragment; both auto tasks post to and run on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    private AutoQueryHistoryTrackTask queryHistoryTrackTask = new AutoQueryHistoryTrackTask();
    private AutoQueryOrderTask queryOrderTask = new AutoQueryOrderTask();

    /**
     * Current track line and its start marker. Both are removed before each redraw and when riding
     * stops.
     */
    private Overlay polylineOverlay;
    private Overlay startIcon;

    /*****************************Searching***************************************************/
    private Overlay searchResult;
    /********************************************************************************/

    /*****************************
     * 静态工程示例
     **********************************************/
    public static MopedFragment newInstance() {

        // Arguments are empty, so the fragment takes no start parameters.
        Bundle args = new Bundle();

        MopedFragment fragment = new MopedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*****************************
     * 静态工程结束
     **********************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moped;
    }

    /**
     * Sets up the map, marker icons, route search and listeners once the layout is bound. Station
     * drawing and route results depend on mBaiduMap, the icon lists and walkingRouteOverlay
     * created here.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        /*********************************************百度地图*********************************************/
        bottomSheetBehavior = BottomSheetBehavior.from(bikingBottomBar);
        mBaiduMap = mapView.getMap();
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(18f);//设置缩放比例
        mBaiduMap.setMapStatus(status);
        // Starts centred on a fixed default point. MyLocationListener falls back to this same
        // point when a fix lies more than 25 km from it.
        MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(new LatLng(23.937540, 117.643283));//设置地图中心点
        mBaiduMap.animateMapStatus(center);

        // The location layer starts at the current fields, which are 0,0 before the first fix.
        MyLocationData locationData = new MyLocationData.Builder()
                .longitude(mCurrentLongitude)
                .latitude(mCurrentLatitude)
                .build();
        mBaiduMap.setMyLocationData(locationData);//设置定位层数据
        mBaiduMap.setMyLocationEnabled(true);//显示定位层

        mapView.showScaleControl(false);//不显示比例尺
        mapView.showZoomControls(false);//不显示缩放按钮

        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setOverlookingGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_destination);
        // Follow mode is null and direction is off, so the dot uses the destination icon without
        // heading until initOrientationListener replaces this configuration.
        MyLocationConfiguration configuration = new MyLocationConfiguration(null, false, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(configuration);

        // Hides the map view's second child only when it is an image or zoom control view; any
        // other child is left alone.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // Fills the four icon lists in index order, 0 = empty station and 1 = normal or checked.
        // The marker code picks icons by these indexes.
        bikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station_none));
        bikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station));
        bikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station_none));
        bikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station_checked));
        ridingBikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station_none));
        ridingBikeIconList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station));
        ridingBikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station_none));
        ridingBikeIconCheckedList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_moped_station_checked));
        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_bus_station);
        busIconChecked = BitmapDescriptorFactory.fromResource(R.drawable.map_bus_station_checked);

        // Every tap first clears the old route and starts a walking search from stNode to the
        // marker; the result callback hides the progress bar and draws the route. Returning true
        // always consumes the tap.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                PlanNode enNode = PlanNode.withLocation(marker.getPosition());

                if (walkingRouteOverlay != null) {
                    walkingRouteOverlay.removeFromMap();
                }
                progressBar.setVisibility(View.VISIBLE);
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                // Markers without extras, such as the track start marker, get only the walking
                // route and no popup.
                if (marker.getExtraInfo() == null) {
                    return true;
                }
                // Bike station: in riding mode the icon follows the return count ("valid"),
                // otherwise the rent count ("stop"). E.g. stop=3 while not riding gives
                // bikeIconCheckedList.get(1), and stop=0 gives get(0), the empty icon.
                if (marker.getExtraInfo().getInt("type") == typeNearbyBike) {
                    int stopNum = marker.getExtraInfo().getInt("stop");
                    int validNum = marker.getExtraInfo().getInt("valid");
                    if (isBiking) {
                        if (validNum > 0) {
                            marker.setIcon(ridingBikeIconCheckedList.get(1));
                        } else {
                            marker.setIcon(ridingBikeIconCheckedList.get(validNum));
                        }
                    } else {
                        if (stopNum > 0) {
                            marker.setIcon(bikeIconCheckedList.get(1));
                        } else {
                            marker.setIcon(bikeIconCheckedList.get(stopNum));
                        }
                    }
                    // Puts the previously checked bike marker back to its normal icon by the same
                    // rule, unless it is the marker just tapped.
                    if (preCheckBikeMarker != null && preCheckBikeMarker != marker) {
                        int pStopNum = preCheckBikeMarker.getExtraInfo().getInt("stop");
                        int pValidNum = preCheckBikeMarker.getExtraInfo().getInt("valid");
                        if (isBiking) {
                            if (pValidNum > 0) {
                                preCheckBikeMarker.setIcon(ridingBikeIconList.get(1));
                            } else {
                                preCheckBikeMarker.setIcon(ridingBikeIconList.get(pValidNum));
                            }
                        } else {
                            if (pStopNum > 0) {
                                preCheckBikeMarker.setIcon(bikeIconList.get(1));
                            } else {
                                preCheckBikeMarker.setIcon(bikeIconList.get(pStopNum));
                            }
                        }
                    }
                    preCheckBikeMarker = marker;
                    LinearLayout infoWindowContent = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.map_bike_popup, mapView, false);
                    TextView nameText = infoWindowContent.findViewById(R.id.name);
                    TextView stopText = infoWindowContent.findViewById(R.id.stop_num);
                    TextView validText = infoWindowContent.findViewById(R.id.valid_num);
                    TextView timeText = infoWindowContent.findViewById(R.id.walk_time);
                    timeText.setText(String.valueOf(marker.getExtraInfo().getInt("walkTime")));
                    nameText.setText(marker.getExtraInfo().getString("name"));
                    validText.setText(String.valueOf(marker.getExtraInfo().getInt("valid")));
                    stopText.setText(String.valueOf(marker.getExtraInfo().getInt("stop")));
                    // A negative offset equal to the icon height lifts the popup above the marker,
                    // whose anchor is its bottom centre.
                    InfoWindow mInfoWindow = new InfoWindow(infoWindowContent, marker.getPosition(), -marker.getIcon().getBitmap().getHeight());
                    // Hiding first keeps at most one popup open at a time.
                    mBaiduMap.hideInfoWindow();
                    mBaiduMap.showInfoWindow(mInfoWindow);//显示此infowindow
                } else if (marker.getExtraInfo().getInt("type") == typeNearbyBus) {
                    marker.setIcon(busIconChecked);
                    if (preCheckBusMarker != null && preCheckBusMarker != marker) {
                        preCheckBusMarker.setIcon(busIcon);
                    }
                    preCheckBusMarker = marker;
                    RelativeLayout infoWindowContent = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.map_bus_popup, mapView, false);
                    TextView nameText = infoWindowContent.findViewById(R.id.name);
                    TextView timeText = infoWindowContent.findViewById(R.id.walk_time);
                    nameText.setText(marker.getExtraInfo().getString("name"));
                    timeText.setText(String.valueOf(marker.getExtraInfo().getInt("walkTime")));
                    InfoWindow mInfoWindow = new InfoWindow(infoWindowContent, marker.getPosition(), -marker.getIcon().getBitmap().getHeight());
                    // Bundle captured by the click listener so the next screen gets the station
                    // id, the walk time as text and the name.
                    Bundle bundle = marker.getExtraInfo();
                    infoWindowContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, BusStationLineActivity.class);
                            intent.putExtra("id", bundle.getLong("id"));
                            intent.putExtra("time", String.valueOf(bundle.getInt("walkTime")));
                            intent.putExtra("name", bundle.getString("name"));
                            startActivity(intent);
                        }
                    });
                    mBaiduMap.hideInfoWindow();
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                return true;
            }
        });
        // Tapping empty map closes the popup and route and puts checked markers back to their
        // normal icons. The remembered markers stay referenced, so later taps restore them again.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();//隐藏InfoWindow
                if (walkingRouteOverlay != null) {
                    walkingRouteOverlay.removeFromMap();
                }
                if (preCheckBusMarker != null) {
                    preCheckBusMarker.setIcon(busIcon);
                }
                if (preCheckBikeMarker != null) {
                    int pStopNum = preCheckBikeMarker.getExtraInfo().getInt("stop");
                    int pValidNum = preCheckBikeMarker.getExtraInfo().getInt("valid");
                    if (isBiking) {
                        if (pValidNum > 0) {
                            preCheckBikeMarker.setIcon(ridingBikeIconList.get(1));
                        } else {
                            preCheckBikeMarker.setIcon(ridingBikeIconList.get(pValidNum));
                        }
                    } else {
                        if (pStopNum > 0) {
                            preCheckBikeMarker.setIcon(bikeIconList.get(1));
                        } else {
                            preCheckBikeMarker.setIcon(bikeIconList.get(pStopNum));
                        }
                    }
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Only the end of a map move is handled. If the centre lands more than 256 m from the
        // current point, the centre becomes the new current point and walk-route start, the
        // location dot moves there, and stations of the current kind are refetched.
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
                LatLng current = mapStatus.target;
                double difference = DistanceUtil.getDistance(current, new LatLng(mCurrentLatitude, mCurrentLongitude));
                // E.g. a drag whose centre ends 300 m from the current point triggers a refetch,
                // while one ending 200 m away changes nothing.
                if (difference > 256) {
                    mCurrentLatitude = current.latitude;
                    mCurrentLongitude = current.longitude;
                    stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));
                    MyLocationData locationData = new MyLocationData.Builder()
                            .latitude(mCurrentLatitude)
                            .longitude(mCurrentLongitude)
                            .build();
                    mBaiduMap.setMyLocationData(locationData);
                    if (curStationType == typeNearbyBike) {
                        getNearbyBikeStation();
                    } else {
                        getNearbyBusStation();
                    }
                }
            }
        });

        /**************************************路径规划***************************************************/
        mSearch = RoutePlanSearch.newInstance();
        // Only walking results are handled, since walkingSearch is the only search this fragment
        // issues.
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                progressBar.setVisibility(View.INVISIBLE);
                // Draws only the first route line. Errors other than not-found and network leave
                // the map unchanged and show no message.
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
        };
        mSearch.setOnGetRoutePlanResultListener(listener);
        // One route overlay is reused for every walking search; removeFromMap clears the previous
        // route before a new one is drawn.
        walkingRouteOverlay = new WalkingRouteOverlay(mBaiduMap);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (isBiking){
            queryHistoryTrackTask.start();
        }
        LogUtils.d(TAG,"visible");
    }

    @Override
    protected void onInvisible() {
        if (isBiking){
            queryHistoryTrackTask.stop();
        }
        LogUtils.d(TAG, "inVisible");
    }

    @Override
    protected void initData() {
        LogUtils.d(TAG, "initData");
        ChangYunApplication.getInstance().registerLocationListener(myListener);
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
     * Switches the dot to the direction icon with heading enabled. On each sensor reading it
     * rewrites the location data with the new heading and keeps the position and accuracy already
     * set.
     */
    private void initOrientationListener() {
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.direction);
        MyLocationConfiguration configuration = new MyLocationConfiguration(null, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(configuration);
        myOrientationListener = new MyOrientationListener(mActivity.getApplicationContext());
        myOrientationListener.setOnOrientationListener(
                new MyOrientationListener.OnOrientationListener() {

                    @Override
                    public void onOrientationChanged(float x) {

                        mXDirection = x;
                        LogUtils.d("direction", String.valueOf(mXDirection));
                        // 构造定位数据
                        MyLocationData locData = mBaiduMap.getLocationData();
                        // Readings that arrive before any location data exists are ignored.
                        if (locData != null) {
                            MyLocationData data = new MyLocationData.Builder()
                                    .accuracy(locData.accuracy)
                                    .direction(mXDirection)
                                    .latitude(locData.latitude)
                                    .longitude(locData.longitude)
                                    .build();
                            // 更新定位数据
                            mBaiduMap.setMyLocationData(data);
                        }
                    }

                });

    }

    /********************************百度地图**************************************/
    private void getNearbyBusStation() {
        // Fetches up to 100 bus stations within range 1000 of the current point, sent as
        // "longitude,latitude". On success the bus list replaces the bike list, which is set to
        // null, so addStationOverLay draws only bus markers. Failures go to JsonCallback's default
        // error handling.
        Type listType = new TypeToken<List<BusStationBean>>() {
        }.getType();
        OkGo.<List<BusStationBean>>get("http://bus.transit.example:25961/bus/extend/station.json")
                .tag(mFragment)
                .params("pos", String.valueOf(mCurrentLongitude) + "," + String.valueOf(mCurrentLatitude))
                .params("range", 1000)
                .params("limit", 100)
                .params("distinct", 0)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(listType) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        busStationList = response.body();
                        bikeStationList = null;
                        addStationOverLay();
                    }
                });
    }

    private void getNearbyBikeStation() {
        // Same flow for bike stations: "gps" is sent as "longitude,latitude" with range 1000, and
        // success clears the bus list so only bike markers are drawn. onError only defers to the
        // base callback.
        Type listType = new TypeToken<List<BikeStationBean>>() {
        }.getType();
        OkGo.<List<BikeStationBean>>get("http://api.transit.example:8082/api/Station/NearbyUnPile.ashx")
                .tag(mFragment)
                .params("gps", String.valueOf(mCurrentLongitude) + "," + String.valueOf(mCurrentLatitude))
                .params("range", 1000)
                .execute(new JsonCallback<List<BikeStationBean>>(listType) {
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
     * Rebuilds all station markers from whichever list is non-null, after removing old markers,
     * the popup and any route. Each marker carries a Bundle with its type, name and walk time plus
     * either its counts or its id, which the marker click handler reads.
     */
    private void addStationOverLay() {
        removeStationOverLay();
        mBaiduMap.hideInfoWindow();
        walkingRouteOverlay.removeFromMap();
        if (bikeStationList != null && bikeStationList.size() != 0) {
            markerOptions.anchor(0.5f, 1.0f);
            for (BikeStationBean bean : bikeStationList) {
                // Station gps is "longitude,latitude", so index 1 is the latitude. E.g.
                // "120.5,30.2" gives LatLng(30.2, 120.5).
                String[] gps = bean.gps.split(",");
                markerOptions.zIndex(10);
                markerOptions.position(new LatLng(Double.parseDouble(gps[1]), Double.parseDouble(gps[0])));
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                if (isBiking) {
                    if (bean.restoreCount > 0) {
                        markerOptions.icon(ridingBikeIconList.get(1));
                    } else {
                        markerOptions.icon(ridingBikeIconList.get(bean.restoreCount));
                    }
                } else {
                    if (bean.rentCount > 0) {
                        markerOptions.icon(bikeIconList.get(1));
                    } else {
                        markerOptions.icon(bikeIconList.get(bean.rentCount));
                    }
                }
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                bundle.putInt("type", typeNearbyBike);
                bundle.putString("name", bean.name);
                bundle.putInt("valid", bean.restoreCount);
                bundle.putInt("stop", bean.rentCount);
                // Walk time in minutes at 3000 m per hour, rounded up. A station 1500 m away gives
                // ceil(1500 / 3000 * 60) = 30, and one 100 m away gives ceil(2.0) = 2.
                bundle.putInt("walkTime", (int) Math.ceil(
                        DistanceUtil.getDistance(
                                new LatLng(
                                        Double.parseDouble(gps[1]),
                                        Double.parseDouble(gps[0])),
                                new LatLng(
                                        mCurrentLatitude,
                                        mCurrentLongitude)
                        ) / 3000.0 * 60.0));
                marker.setExtraInfo(bundle);
                bikeMaker.add(marker);
            }
        }
        if (busStationList != null && busStationList.size() != 0) {
            // The bus icon is set once before the loop because nothing in the loop changes it.
            markerOptions.icon(busIcon);
            markerOptions.anchor(0.5f, 1.0f);
            for (BusStationBean bean : busStationList) {
                // Bus pos is [longitude, latitude], so the two values are swapped for LatLng.
                markerOptions.position(new LatLng(bean.pos[1], bean.pos[0]));
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                markerOptions.zIndex(10);
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                bundle.putInt("type", typeNearbyBus);
                bundle.putString("name", bean.name);
                bundle.putLong("id", bean.id);
                // Walk time is distance / 3 * 60 rounded up, in whatever unit the server sends.
                // E.g. 0.25 gives ceil(5.0) = 5.
                bundle.putInt("walkTime", (int) Math.ceil(bean.distance / 3.0 * 60.0));
                marker.setExtraInfo(bundle);
                busMaker.add(marker);
            }
        }
    }

    /**
     * Removes every tracked marker from the map and empties both lists, so the lists only ever
     * hold markers that are on screen.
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
     * Handles fixes only while the fragment is visible, prepared and loaded, which are flags from
     * BaseFragment. Fixes that arrive at other times are dropped without a new request.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (isVisible && isPrepared && isLoaded) {
                LogUtils.d(TAG, "receive location");
                // A null fix, a missing map view or a 0,0 fix triggers another request instead of
                // updating any state.
                if (location == null || mapView == null) {
                    ChangYunApplication.getInstance().requestLocation();
                    return;
                }
                if (MapUtils.isZeroPoint(location.getLongitude(), location.getLatitude())) {
                    ChangYunApplication.getInstance().requestLocation();
                    return;
                }
                LogUtils.d(TAG, "receive location success");
                // Fixes within 25 km of the default point are used as they are, and farther ones
                // are replaced by the default point. The "gps" preference gets the chosen point as
                // "longitude,latitude" or the default string resource.
                double distance = DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(23.937540, 117.643283));
                if (distance <= 25000) {
                    mCurrentLatitude = location.getLatitude();
                    mCurrentLongitude = location.getLongitude();
                    double lng = location.getLongitude();
                    double lat = location.getLatitude();
                    SharedPreUtil.putStringValue(mActivity, "gps", lng + "," + lat);
                } else {
                    mCurrentLongitude = 117.643283;
                    mCurrentLatitude = 23.937540;
                    SharedPreUtil.putStringValue(mActivity, "gps", getString(R.string.default_latlng));
                }
                // "lat" and "lng" always store the raw fix, even when the default point was
                // chosen. restoreMoped sends these values.
                SharedPreUtil.putFloatValue(mActivity, "lat", (float) location.getLatitude());
                SharedPreUtil.putFloatValue(mActivity, "lng", (float) location.getLongitude());
                stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));

                MyLocationData locationData = new MyLocationData.Builder()
                        .latitude(mCurrentLatitude)
                        .longitude(mCurrentLongitude)
                        .build();
                mBaiduMap.setMyLocationData(locationData);//设置定位层数据
                // Every accepted fix recentres the map and refetches stations of the current kind.
                centerToMyLocWithAnim();//定位到当前位置
                if (curStationType == typeNearbyBus) {
                    getNearbyBusStation();
                } else {
                    getNearbyBikeStation();
                }
            }
        }
    }

    /**
     * Animates over 1000 ms to the current point at zoom 18.
     */
    private void centerToMyLocWithAnim() {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mCurrentLatitude, mCurrentLongitude), 18.0f);
        mBaiduMap.animateMapStatus(msu, 1000);
    }

    /**
     * Same move without animation, used after search results.
     */
    private void centerToMyLocWithoutAnim() {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mCurrentLatitude, mCurrentLongitude), 18.0f);
        mBaiduMap.setMapStatus(msu);
    }

/********************************轨迹上传**************************************/

    /**
     * 初始化轨迹服务相关监听器
     */
    private void initTracing() {

        // Builds the trace, both listeners and the fixed history-query options; startTrace calls
        // this only while mTrace is null. The trace and the history request both use the stored
        // userName as the entity, and serviceId stays 0 here.
        mTrace = new Trace(serviceId, SharedPreUtil.getStringValue(mActivity, "userName", ""));

        mTraceClient = ChangYunApplication.getInstance().getTraceClient();
        mTraceClient.setInterval(4, 20);

        // 初始化轨迹服务监听器
        mTraceListener = new OnTraceListener() {

            // 绑定服务回调接口
            @Override
            public void onBindServiceCallback(int i, String s) {
                LogUtils.d(TAG, "onBindServiceCallback code:" + i + " pushMessage:" + s);
            }

            @Override
            public void onStartTraceCallback(int i, String s) {
                LogUtils.d(TAG, "onStartTraceCallback code:" + i + " pushMessage:" + s);
                // Code 10001 makes it call startTrace again. Any other code registers the screen
                // and GPS receiver once per application and, on Android M and later, asks the user
                // to exempt the package from battery optimisation if it is not already exempt.
                if (i == 10001) {
                    mTraceClient.startTrace(mTrace, mTraceListener);
                } else if (!ChangYunApplication.getInstance().isRegisterReceiver) {
                    registerReceiver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String packageName = ChangYunApplication.getInstance().getPackageName();
                        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            try {
                                // If no activity handles the settings intent, the exception is
                                // only printed.
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onStopTraceCallback(int i, String s) {
                LogUtils.d(TAG, "onStopTraceCallback code:" + i + " pushMessage:" + s);
                // Stopping the trace always drops the receiver registration.
                unregisterPowerReceiver();
            }

            @Override
            public void onStartGatherCallback(int i, String s) {
                LogUtils.d(TAG, "onStartGatherCallback code:" + i + " pushMessage:" + s);
                // Code 12001 makes it call startGather again; other codes are only logged.
                if (i == 12001) {
                    mTraceClient.startGather(mTraceListener);
                }
            }

            @Override
            public void onStopGatherCallback(int i, String s) {
                LogUtils.d(TAG, "onStopGatherCallback code:" + i + " pushMessage:" + s);
            }

            // 推送消息回调接口
            @Override
            public void onPushCallback(byte messageNo, PushMessage pushMessage) {
                LogUtils.d(TAG, "onPushCallback pushMessage:" + pushMessage.getMessage());
            }

            @Override
            public void onInitBOSCallback(int errorNo, String message) {
            }
        };

        // Replaces trackPoints only when the status is 0, the total is non-zero and points are
        // present, converting each point through MapUtils.convertTrace2Map. Whatever trackPoints
        // holds afterwards is drawn if it has at least two points, so a failed query redraws the
        // previous track.
        mTrackListener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                int total = response.getTotal();
                LogUtils.d("total", String.valueOf(total));
                if (response.getStatus() == 0) {
                    if (total != 0) {
                        List<TrackPoint> points = response.getTrackPoints();
                        if (points != null) {
                            trackPoints.clear();
                            for (TrackPoint trackPoint : points) {
                                trackPoints.add(MapUtils.convertTrace2Map(trackPoint.getLocation()));
                            }
                        }
                    }
                }
                if (trackPoints != null && trackPoints.size() > 1) {
                    drawCurrentTrack(trackPoints);
                }
            }
        };

        // Asks the service for processed points: denoised, vacuated, in riding transport mode,
        // with riding supplement for gaps.
        historyTrackRequest.setProcessed(true);

        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedVacuate(true);
        processOption.setTransportMode(TransportMode.riding);
        historyTrackRequest.setProcessOption(processOption);

        historyTrackRequest.setSupplementMode(SupplementMode.riding);

        historyTrackRequest.setServiceId(serviceId);
        historyTrackRequest.setEntityName(SharedPreUtil.getStringValue(mActivity, "userName", ""));
    }

    /**
     * Replaces the start marker and the line, then makes the last point the current position,
     * recentres and refetches stations. Every poll that draws therefore also refreshes nearby
     * stations. It needs at least one point, and the track listener only calls it with two or
     * more.
     */
    public void drawCurrentTrack(List<LatLng> points) {
        if (polylineOverlay != null) {
            polylineOverlay.remove();
        }
        if (startIcon != null) {
            startIcon.remove();
        }
        LogUtils.d("points", String.valueOf(points.size()));
        // The start marker sits at zIndex 9, just under the station markers at 10.
        MarkerOptions startMarker = new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                .zIndex(9).draggable(true);
        startIcon = mBaiduMap.addOverlay(startMarker);
        PolylineOptions polylineOptions = new PolylineOptions().width(10).color(Color.rgb(49, 189, 81)).points(points);
        polylineOverlay = mBaiduMap.addOverlay(polylineOptions);
        LatLng current = points.get(points.size() - 1);
        mCurrentLatitude = current.latitude;
        mCurrentLongitude = current.longitude;
        MyLocationData data = new MyLocationData.Builder().latitude(current.latitude).longitude(current.longitude).build();
        mBaiduMap.setMyLocationData(data);
        centerToMyLocWithAnim();
        if (curStationType == typeNearbyBus) {
            getNearbyBusStation();
        } else {
            getNearbyBikeStation();
        }
    }

    /**
     * 将指定轨迹显示在地图
     */
    public void animateMapStatus(List<LatLng> points) {

        // Does nothing for null or empty input. Otherwise it animates the camera to the smallest
        // bounds holding every point.
        if (null == points || points.isEmpty()) {
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (LatLng p : points) {
            boundsBuilder.include(p);
        }

        MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build());
        mBaiduMap.animateMapStatus(msUpdate);
    }

    /**
     * 注册屏幕状态和轨迹服务状态的广播
     */
    private void registerReceiver() {
        // The application-wide isRegisterReceiver flag allows only one registration across
        // fragments. The wake lock and receiver are created lazily and reused. The receiver gets
        // the partial wake lock and listens for screen off, screen on, user present and the trace
        // SDK's GPS status action.
        if (ChangYunApplication.getInstance().isRegisterReceiver) {
            return;
        }
        if (wakeLock == null) {
            if (powerManager == null) {
                powerManager = (PowerManager) ChangYunApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }
        if (trackReceiver == null) {
            trackReceiver = new TrackWakeLockReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // 轨迹服务GPS状态的广播
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        ChangYunApplication.getInstance().registerReceiver(trackReceiver, filter);
        ChangYunApplication.getInstance().isRegisterReceiver = true;
    }

    /**
     * 取消轨迹服务广播
     */
    private void unregisterPowerReceiver() {
        // Does nothing if the flag is clear. Otherwise it unregisters this fragment's receiver if
        // there is one and clears the flag either way.
        if (!ChangYunApplication.getInstance().isRegisterReceiver) {
            return;
        }
        if (trackReceiver != null) {
            ChangYunApplication.getInstance().unregisterReceiver(trackReceiver);
        }
        ChangYunApplication.getInstance().isRegisterReceiver = false;
    }

/*******************************************************************************************/
    /*******************************轨迹任务**************************************/

    /**
     * 开始轨迹服务
     */
    public void startTrace() {

        // 通过轨迹服务客户端client开启轨迹服务
        if (mTrace == null) {
            // Lazy setup on the first ride; later rides reuse the same trace, listeners and
            // request options.
            initTracing();
        }
        mTraceClient.startTrace(mTrace, mTraceListener);
        mTraceClient.startGather(mTraceListener);
        // Epoch seconds. startBiking(Intent) may overwrite this right afterwards with the start
        // time passed in the intent, after the first poll below has already used this value.
        startTime = System.currentTimeMillis() / 1000;
        queryHistoryTrackTask.start();
        updateRidingInfo();
    }

    /**
     * 停止轨迹服务
     */
    private void stopTrace() {
        // Stops the trace, whose callback unregisters the receiver, and cancels pending polls.
        mTraceClient.stopTrace(mTrace, mTraceListener);
        queryHistoryTrackTask.stop();
    }

    /**
     * 查询历史轨迹
     */
    private void queryHistoryTrack() {

        // Calls startTrace and startGather again on each poll, then asks for the processed track
        // from startTime to now, both in seconds.
        mTraceClient.startTrace(mTrace, mTraceListener);
        mTraceClient.startGather(mTraceListener);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(System.currentTimeMillis() / 1000);
        mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);

    }

    private void updateRidingInfo() {
        // Shows the current clock time and the whole minutes since startTime, then sets the fare
        // by tier. Under 60 min nothing is written, so the 0 from startBiking stays. 60–239 min
        // costs 0.5 per started 30 min past 59; 240–1439 min is 3 plus 1 per started hour past
        // 239; 1440–1659 min is 23 plus 3 per started hour past 1439; 1660 min and above is 30.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        updateTime.setText(TimeUtils.getNowString(timeFormat));
        // Division by 1000 happens before the subtraction, and abs keeps the result positive. E.g.
        // 150 s elapsed gives floor(150 / 60.0) = 2.
        int totalMinutes = (int) Math.floor(
                Math.abs(startTime - System.currentTimeMillis() / 1000) / 60.0
        );
        ridingTime.setText(String.valueOf(totalMinutes));
        // E.g. 75 min: 16 / 30 rounds up to 1, giving 0.5. 300 min: 61 / 60 rounds up to 2, giving
        // 5. 1500 min: 61 / 60 rounds up to 2, giving 2 * 3 + 23 = 29. The lowest tier prints a
        // double such as "0.5" or "1.0", and the others print integers.
        if (totalMinutes >= 1660) {
            ridingMoney.setText(String.valueOf(30));
        } else if (totalMinutes >= 1440) {
            totalMinutes -= 1439;
            int money = (int) (Math.ceil(totalMinutes / 60.0) * 3) + 23;
            ridingMoney.setText(String.valueOf(money));
        } else if (totalMinutes >= 240) {
            totalMinutes -= 239;
            int money = (int) Math.ceil(totalMinutes / 60.0) + 3;
            ridingMoney.setText(String.valueOf(money));
        } else if (totalMinutes >= 60) {
            totalMinutes -= 59;
            double money = Math.ceil(totalMinutes / 30.0) * 0.5;
            ridingMoney.setText(String.valueOf(money));
        }
    }

    /**
     * Self-rescheduling loop on mHandler: each run queries the track, refreshes the ride info and
     * posts itself again 20 s later. start removes any pending run and then runs once right away,
     * so repeated start calls keep a single loop. stop only removes the pending run.
     */
    class AutoQueryHistoryTrackTask implements Runnable {

        void start() {
            mHandler.removeCallbacks(queryHistoryTrackTask);
            queryHistoryTrack();
            updateRidingInfo();
            mHandler.postDelayed(this, 20000);
        }

        void stop() {
            mHandler.removeCallbacks(queryHistoryTrackTask);
        }

        @Override
        public void run() {
            queryHistoryTrack();
            updateRidingInfo();
            mHandler.postDelayed(this, 20000);
        }
    }

    /**
     * One-shot timer: start schedules a run 15 s later and replaces any pending one. The run
     * clears the stored curOrder, leaves riding mode if it is active and opens the ride summary.
     */
    class AutoQueryOrderTask implements Runnable {

        void start() {
            mHandler.removeCallbacks(queryOrderTask);
            mHandler.postDelayed(this, 1000 * 15);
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


    /*******************************************************************************************************/
    @Override
    public void onDestroyView() {
        // The map view is destroyed before the fragment's view goes, and the location listener
        // registered in initData is removed here.
        mapView.onDestroy();
        super.onDestroyView();
        // 取消定位监听
        ChangYunApplication.getInstance().unregisterLocationListener(myListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment lifecycle, and polling restarts only while riding.
        mapView.onResume();
        if (isBiking) {
            queryHistoryTrackTask.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the pending poll while riding; onResume starts it again.
        mapView.onPause();
        if (isBiking) {
            queryHistoryTrackTask.stop();
        }
    }
/****************************************************************************************************/

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_btn:
                RentMopedUtils.checkBeforeRent(mActivity);
                break;
            case R.id.locate_btn:
                // The new fix arrives in MyLocationListener, which recentres and refetches
                // stations.
                ChangYunApplication.getInstance().requestLocation();
                break;
            case R.id.normal_station:
                // Toggles the station kind. Afterwards the button shows the icon of the other
                // kind, the one a next tap would switch to, and stations of the new kind are
                // fetched.
                if (curStationType == typeNearbyBike) {
                    GlideApp.with(this).
                            load(R.drawable.nearby_bike)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(normalStation);
                    getNearbyBusStation();
                    curStationType = typeNearbyBus;
                } else {
                    GlideApp.with(this).
                            load(R.drawable.nearby_bus)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(normalStation);
                    getNearbyBikeStation();
                    curStationType = typeNearbyBike;
                }
                break;
            case R.id.biking_station:
                // Same toggle for the button on the riding bar.
                if (curStationType == typeNearbyBike) {
                    GlideApp.with(this).
                            load(R.drawable.nearby_bike)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(bikingStation);
                    getNearbyBusStation();
                    curStationType = typeNearbyBus;
                } else {
                    GlideApp.with(this).
                            load(R.drawable.nearby_bus)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(bikingStation);
                    getNearbyBikeStation();
                    curStationType = typeNearbyBike;
                }
                break;

            case R.id.search_view:
                // The result comes back through onActivityResult as a gps string array.
                startActivityForResult(new Intent(mActivity, SearchMopedActivity.class), SEARCH_REQUEST);
                mActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;
            case R.id.stop_btn:
                // Asks the server which return path applies. bikeType 2 locks and returns through
                // restoreMoped with the returned operationId; any other value settles the order
                // through restoreBike.
                OkGo.<JSONObject>get("http://api.transit.example:8082/api/biz/checkstatus.ashx")
                        .tag(mActivity)
                        .params("Type", "AutoRestore")
                        .execute(new JSONObjectCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                int bikeType = response.body().optInt("bikeType");
                                String operationId = response.body().optString("operationId");
                                if (bikeType == 2) {
                                    restoreMoped(operationId);
                                } else {
                                    restoreBike();
                                }
                            }

                            @Override
                            public void onError(Response<JSONObject> response) {
                                super.onError(response);
                                // Network failures get a retry toast. One specific login-error
                                // message signs the user out, and any other error gets a generic
                                // failure toast.
                                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                    ToastUtils.showShort("服务器或网络异常,请稍后重试");
                                } else {
                                    if (response.getException().getMessage().equals("登陆异常，请重新登陆")) {
                                        // 用户信息有误，重新登陆，跳入登陆界面
                                        LoginUtils.signOut(mActivity);
                                    } else {
                                        ToastUtils.showShort("业务状态查询失败,请稍后重试");
                                    }
                                }
                            }
                        });

                break;

            default:
                break;
        }
    }

    /**
     * 进入骑行页面
     */
    public void startBiking(Intent intent) {
        // This local startTime, in milliseconds from the intent, shadows the field, which holds
        // seconds. If not yet riding, the method needs a stored userName, fetches stations, starts
        // tracing and swaps to the riding bars with the bottom sheet expanded. If already riding
        // it only restarts the ride clock at now. A non-zero intent time finally replaces the
        // field; e.g. 5,000,000 ms becomes 5,000 s.
        long startTime = 0;
        if (intent != null) {
            SharedPreUtil.putStringValue(mActivity, "bikeId", intent.getStringExtra("bikeId"));
            String id = intent.getStringExtra("bikeId");
            startTime = intent.getLongExtra("startTime", 0);
            if (!TextUtils.isEmpty(id) && bikeId != null) {
                bikeId.setText(id);
            }
        }
        // Reset here because updateRidingInfo writes no fare under 60 minutes.
        ridingMoney.setText("0");
        if (!isBiking) {
            isBiking = true;
            entityName = SharedPreUtil.getStringValue(mActivity, "userName", "");
            // An empty userName undoes the flag and returns before any tracing starts.
            if (entityName.equals("")) {
                isBiking = false;
                showToast("登陆已失效");
                return;
            }
            // The button shows the icon of the kind not on screen, as in onClick.
            if (curStationType == typeNearbyBus) {
                GlideApp.with(this).
                        load(R.drawable.nearby_bike)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBusStation();
            } else {
                GlideApp.with(this).
                        load(R.drawable.nearby_bus)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBikeStation();
            }
            // startTrace sets the field startTime to now and runs the first poll with that value.
            startTrace();
            centerToMyLocWithAnim();
            normalBottomBar.setVisibility(View.GONE);
            bikingBottomBar.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bikingTopBar.setVisibility(View.VISIBLE);

        } else {
            entityName = SharedPreUtil.getStringValue(mActivity, "userName", "");
            this.startTime = System.currentTimeMillis() / 1000;
            updateRidingInfo();
        }
        // Applied last so it overrides both branches above; a zero or missing extra keeps the
        // value they set.
        if (startTime != 0) {
            this.startTime = startTime / 1000;
        }
    }

    /**
     * 进入正常页面
     */
    public void stopBiking() {
        // Leaves riding mode only if riding: it refetches stations so the normal icons are used,
        // stops the trace and polling, restores the normal bars, removes the track drawing and
        // requests a fresh fix to recentre. The ride time and fare texts are left as they were.
        if (isBiking) {
            isBiking = false;
            if (curStationType == typeNearbyBus) {
                GlideApp.with(this).
                        load(R.drawable.nearby_bike)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(normalStation);
                getNearbyBusStation();
            } else {
                GlideApp.with(this).
                        load(R.drawable.nearby_bus)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(normalStation);
                getNearbyBikeStation();
            }
            stopTrace();
            normalBottomBar.setVisibility(View.VISIBLE);
            bikingBottomBar.setVisibility(View.GONE);
            bikingTopBar.setVisibility(View.GONE);
            if (startIcon != null) {
                startIcon.remove();
            }
            if (polylineOverlay != null) {
                polylineOverlay.remove();
            }
            ChangYunApplication.getInstance().requestLocation();

        }
    }

    /**
     * 进入骑行页面
     */
    public void startBiking() {
        // Variant without an intent, called from the local broadcast. It enters riding mode the
        // same way but sets no bike id, applies no start-time override and does not expand the
        // bottom sheet. It does nothing if already riding.
        if (!isBiking) {
            isBiking = true;
            entityName = SharedPreUtil.getStringValue(mActivity, "userName", "");
            if (entityName.equals("")) {
                isBiking = false;
                showToast("登陆已失效");
                return;
            }
            if (curStationType == typeNearbyBus) {
                GlideApp.with(this).
                        load(R.drawable.nearby_bike)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bikingStation);
                getNearbyBusStation();
            } else {
                GlideApp.with(this).
                        load(R.drawable.nearby_bus)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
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
     * 从本地广播接收用车和还车状况，处理之
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The start action enters riding mode. The stop action leaves riding mode only if
            // riding, but always opens the ride summary with the broadcast's "time" int, or 0 if
            // that extra is absent.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.dorvanex.changyun.startbiking")) {
                startBiking();
            } else if (action.equals("com.dorvanex.changyun.stopbiking")) {
                if (isBiking) {
                    stopBiking();
                }
                Intent i1 = new Intent(context, RidingEndActivity.class);
                i1.putExtra("time", intent.getIntExtra("time", 0));
                startActivity(i1);
            }
        }
    }

    /**
     * Only stores the id; restoreBike reads it later.
     */
    public void setCurOrder(String curOrder) {
        this.curOrder = curOrder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理搜索结果（移动到所选位置）
        if (requestCode == SEARCH_REQUEST && resultCode == MOPED_STATION_POINT && data != null) {
            // The search screen returns gps as [latitude, longitude]. The map moves to that point
            // without animation, and it becomes the current point and walk-route start. Bike
            // stations are then fetched with the mode forced to bike.
            String[] gps = data.getStringArrayExtra("gps");
            LatLng latLng = new LatLng(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
            mCurrentLongitude = latLng.longitude;
            mCurrentLatitude = latLng.latitude;
            stNode = PlanNode.withLocation(new LatLng(latLng.latitude, latLng.longitude));
            MyLocationData locationData = new MyLocationData.Builder()
                    .latitude(latLng.latitude)
                    .longitude(latLng.longitude)
                    .build();
            mBaiduMap.setMyLocationData(locationData);
            centerToMyLocWithoutAnim();
            GlideApp.with(this).
                    load(R.drawable.nearby_bus)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(normalStation);
            getNearbyBikeStation();
            curStationType = typeNearbyBike;
        } else if (requestCode == SEARCH_REQUEST && resultCode == NORMAL_POINT && data != null) {
            String[] gps = data.getStringArrayExtra("gps");
            LatLng latLng = new LatLng(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
            mCurrentLongitude = latLng.longitude;
            mCurrentLatitude = latLng.latitude;
            stNode = PlanNode.withLocation(new LatLng(latLng.latitude, latLng.longitude));
            MyLocationData locationData = new MyLocationData.Builder()
                    .latitude(latLng.latitude)
                    .longitude(latLng.longitude)
                    .build();
            mBaiduMap.setMyLocationData(locationData);
            centerToMyLocWithoutAnim();
            // This branch keeps the current station kind.
            if (curStationType == typeNearbyBus) {
                getNearbyBusStation();
            } else {
                getNearbyBikeStation();
            }
        }
    }

    public boolean isBiking() {
        return isBiking;
    }

    public void showNearbyBusStation() {
        // Skipped until the fragment has loaded. curStationType is not changed, so a later fix or
        // drag refetches the previous kind.
        if (isLoaded) {
            getNearbyBusStation();
        }
    }

    public void restoreBike() {
        // Settles the current order with curOrder. isSpliceUrl puts the orderId parameter into the
        // URL even though this is a POST.
        OkGo.<JSONObject>post("http://api.transit.example:8082/api/biz/RestoreSuccess.ashx")
                .tag(mFragment)
                .isSpliceUrl(true)
                .params("orderId", curOrder)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // rentStatus 2 ends riding, and the summary gets the minutes since
                        // startTime and the server's money. A positive amount is charged first:
                        // the summary opens only on charge status 2, status 3 shows the charge
                        // dialog, and any other status shows a failure toast.
                        if (response.body().optInt("rentStatus") == 2) {
                            stopBiking();
                            final Intent rideEnd = new Intent(mActivity, RidingEndActivity.class);
                            // E.g. a ride started 300 s ago gives floor(300 / 60.0) = 5 minutes.
                            rideEnd.putExtra("time", (int) Math.floor(Math.abs(startTime - System.currentTimeMillis() / 1000) / 60.0));
                            rideEnd.putExtra("money", response.body().optDouble("money", 0));
                            if (response.body().optDouble("money") > 0) {
                                final ProgressDialog dialog = new ProgressDialog(mActivity);
                                dialog.setMessage("正在支付中");
                                dialog.show();
                                OkGo.<JSONObject>get("http://api.transit.example:8082/api/order/charge.ashx")
                                        .tag(mActivity)
                                        .params("orderId", response.body().optString("orderId"))
                                        .execute(new JSONObjectCallback() {
                                            @Override
                                            public void onSuccess(Response<JSONObject> response) {
                                                int status = response.body().optInt("status");
                                                if (status == 2) {
                                                    startActivity(rideEnd);
                                                } else if (status == 3) {
                                                    DialogUtils.showChargeDialog(mActivity);
                                                } else {
                                                    ToastUtils.showShort("支付失败");
                                                }
                                                // The progress dialog is dismissed on every outcome,
                                                // including the error path below.
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onError(Response<JSONObject> response) {
                                                super.onError(response);
                                                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                                    showToast("网络异常，支付失败");
                                                } else {
                                                    showToast("支付失败");
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                startActivity(rideEnd);
                            }
                        } else if (response.body().optInt("rentStatus") == 0) {
                            stopBiking();
                            Intent intent = new Intent(mActivity, RidingEndActivity.class);
                            intent.putExtra("time", Integer.parseInt(ridingTime.getText().toString()));
                            intent.putExtra("money", Double.parseDouble(ridingMoney.getText().toString()));
                            startActivity(intent);
                        } else {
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
    }

    public void restoreMoped(String operationId) {
        // Shows a non-cancellable dialog, then posts the bike id from the screen, the operation id
        // and the last raw fix stored by MyLocationListener, falling back to the default point.
        // onSuccess does nothing, so on success the dialog stays until disRestoreDialog is called;
        // only errors dismiss it here.
        restore_dialog = new ProgressDialog(mActivity);
        restore_dialog.setMessage("车辆正在上锁，请稍等！");
        restore_dialog.setCancelable(false);
        restore_dialog.show();
        OkGo.<JSONObject>post("http://api.transit.example:8082/api/biz/returnbike.ashx")
                .tag(mFragment)
                .isSpliceUrl(true)
                .params("bikeId", bikeId.getText().toString())
                .params("operationId", operationId)
                .params("coordinateType", 1)
                .params("lat", SharedPreUtil.getFloatValue(mActivity, "lat", 23.93754f))
                .params("lng", SharedPreUtil.getFloatValue(mActivity, "lng", 117.64328f))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        restore_dialog.dismiss();
                        if (NetworkErrorUtils.isNetworkError(response.getException())) {
                            showToast("网络异常，还车失败");
                        } else {
                            showToast("还车失败");
                        }
                    }
                });
    }

    public void disRestoreDialog() {
        // Any exception is swallowed, such as the one raised when no dialog has been created yet.
        try {
            restore_dialog.dismiss();
        } catch (Exception ignored) {

        }
    }
}
