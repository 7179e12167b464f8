/*
 * Shows bus stations near the user's position on a Baidu map. Tapping a station draws a walking
 * route to it and opens a popup that leads to BusStationLineActivity. initData registers
 * MyLocationListener with the application's location service. Each fix sets
 * mCurrentLatitude/mCurrentLongitude and the route start stNode, recenters the camera and calls
 * getNearbyBusStation. Panning the map more than 256 m from that point makes the map center the
 * new position and reloads stations the same way. The loaded stations become markers through
 * addStationOverLay, which first clears the popup, the old markers and any drawn walking route.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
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
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.map.WalkingRouteOverlay;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NearbyBusActivity extends BaseActivity {


    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.locate_btn)
    ImageView locateBtn;
    @BindView(R.id.progressbar)
    LinearLayout progressBar;



    private BaiduMap mBaiduMap;
    /**
     * Every station marker now on the map; removeStationOverLay removes and clears them before
     * each new batch is added.
     */
    private List<Overlay> busMaker;
    /**
     * Normal and selected station icons: a tapped marker switches to busIconChecked and the
     * previously tapped one goes back to busIcon.
     */
    private BitmapDescriptor busIcon, busIconChecked;
    /**
     * Position used as the station search center and as the route start. It is set from a location
     * fix, from the fixed default center, or from the map center after a long pan. Both values are
     * 0.0 until one of these sets them.
     */
    private double mCurrentLatitude, mCurrentLongitude;
    private WalkingRouteOverlay walkingRouteOverlay;
    private RoutePlanSearch mSearch;
    /**
     * Walking route start, rebuilt whenever the current position changes. Stations are fetched
     * only after it has been set, so any station marker that can be clicked already has a start
     * node.
     */
    private PlanNode stNode;
    /**
     * One options object is reused for every marker: icon and anchor are set once per batch, and
     * position once per station.
     */
    private MarkerOptions markerOptions;
    private BDAbstractLocationListener myListener = new MyLocationListener();
    private List<BusStationBean> busStationList;
    /**
     * Last tapped marker, kept so its icon can be restored when a different marker is picked.
     */
    private Marker preCheckBusMarker;


    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_bus;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        busMaker = new ArrayList<>();
        markerOptions = new MarkerOptions();

        toolbarTitle.setText("附近公交站");

        //获取地图控件引用
        mBaiduMap = mapView.getMap();
        // Zoom is applied at once, then the camera animates to the fixed default center, so a map
        // is shown before any location fix arrives.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
        mBaiduMap.setMapStatus(msu);
        MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(new LatLng(24.51886, 117.653942));
        mBaiduMap.animateMapStatus(msu2);
        // The position fields are still 0.0 here, so the location dot starts at that point until
        // MyLocationListener or a long pan moves it.
        MyLocationData locData = new MyLocationData.Builder()
                .longitude(mCurrentLongitude)
                .latitude(mCurrentLatitude)
                .build();

        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMyLocationEnabled(true);

        mapView.showScaleControl(false);
        mapView.showZoomControls(true);

        // Hides the MapView's second child only when it is an ImageView or a ZoomControls; any
        // other child at that index stays visible.
        View tempView = mapView.getChildAt(1);
        if (tempView != null
                && (tempView instanceof ImageView || tempView instanceof ZoomControls))
            tempView.setVisibility(View.INVISIBLE);


        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_destination);
        // Draws the location dot with the map_destination icon, with no location mode given and
        // direction display turned off.
        MyLocationConfiguration config = new MyLocationConfiguration(null, false, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);

        busIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.map_bus_station);
        busIconChecked = BitmapDescriptorFactory
                .fromResource(R.drawable.map_bus_station_checked);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Starts an asynchronous walking search from stNode to the tapped station. The
                // progress bar stays visible until onGetWalkingRouteResult hides it.
                PlanNode enNode = PlanNode.withLocation(marker.getPosition());
                progressBar.setVisibility(View.VISIBLE);
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                marker.setIcon(busIconChecked);
                // The old selection is reset only when it is a different marker, so tapping the
                // same marker twice keeps it highlighted.
                if (preCheckBusMarker != null && preCheckBusMarker != marker)
                    preCheckBusMarker.setIcon(busIcon);
                preCheckBusMarker = marker;

                // Inflated without attaching to mapView, because the InfoWindow built below shows
                // this view itself.
                RelativeLayout buttonLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.map_bus_popup, mapView, false);

                TextView busName = buttonLayout.findViewById(R.id.name);
                busName.setText(marker.getExtraInfo().getString("name"));
                TextView busDisTime = buttonLayout.findViewById(R.id.walk_time);
                // walkTime is the rounded-up whole number that addStationOverLay stored in the
                // marker's extra bundle.
                busDisTime.setText(String.valueOf(marker.getExtraInfo().getInt("walkTime")));

                // The negative y offset of one icon height lifts the popup above the icon, whose
                // anchor is at its bottom center.
                InfoWindow infoWindow = new InfoWindow(buttonLayout, marker.getPosition(),
                        -marker.getIcon().getBitmap().getHeight());

                // Captured here so the popup's click handler opens the line screen for this
                // marker's station, even after other markers are tapped.
                final Bundle bundle = marker.getExtraInfo();

                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, BusStationLineActivity.class);
                        // BusStationLineActivity receives the station id, the walk time as a
                        // string, and the station name.
                        intent.putExtra("id", bundle.getLong("id"));
                        intent.putExtra("time", String.valueOf(bundle.getInt("walkTime")));
                        intent.putExtra("name", bundle.getString("name"));
                        startActivity(intent);
                    }
                });

                // Any open popup is closed first so only one shows; returning true marks the click
                // as handled.
                mBaiduMap.hideInfoWindow();
                mBaiduMap.showInfoWindow(infoWindow);
                return true;
            }
        });

        /**
         * 引入路径规划
         */
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // The spinner is hidden for every result, failed ones included. Only a NO_ERROR
                // result draws its first route line onto the shared overlay.
                progressBar.setVisibility(View.INVISIBLE);
                if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    walkingRouteOverlay.setData(walkingRouteResult.getRouteLines().get(0));//设置路径数据
                    walkingRouteOverlay.addToMap();//将路径图层添加至地图
                    LogUtils.d(TAG, "walk time" + String.valueOf(walkingRouteResult.getRouteLines().get(0).getDuration()));
                    LogUtils.d(TAG, "walk distance" + String.valueOf(walkingRouteResult.getRouteLines().get(0).getDistance()));
                    LogUtils.d(TAG, "walk points num" + String.valueOf(walkingRouteResult.getRouteLines().get(0).getAllStep().size()));
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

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
        });
        // A route result can only arrive after a marker click, which happens after initView
        // returns, so this overlay exists by then.
        walkingRouteOverlay = new WalkingRouteOverlay(mBaiduMap);

        mBaiduMap.setOnMapStatusChangeListener(new MyBaiduMapStatusChangeListener());
    }

    /**
     * Only the finish callback does anything; it turns a long pan into a new search position.
     */
    class MyBaiduMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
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
            LatLng latLng = mapStatus.target;//改变后的经纬度
            LogUtils.d(TAG, latLng.toString());

            // DistanceUtil gives meters. A center 300 m from the current position is adopted and
            // stations reload, while 200 m does nothing and leaves the position unchanged. Small
            // pans therefore add up against the last reload point. Because the position starts at
            // 0.0, a camera move that finishes before any fix is past this limit and loads
            // stations around the map center.
            if (DistanceUtil.getDistance(latLng, new LatLng(mCurrentLatitude, mCurrentLongitude)) > 256) {
                LogUtils.d(TAG, "onMapStatusChangeStart");
                LogUtils.d(TAG, String.valueOf(DistanceUtil.getDistance(latLng, new LatLng(mCurrentLatitude, mCurrentLongitude))));
                mCurrentLatitude = latLng.latitude;
                mCurrentLongitude = latLng.longitude;
                // The route start moves with the new center, so later walking routes begin where
                // the map was panned to.
                stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));
                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(mCurrentLatitude)
                        .longitude(mCurrentLongitude)
                        .build();
                mBaiduMap.setMyLocationData(locData);
                getNearbyBusStation();
            }
        }
    }

    @Override
    public void initData() {
        // The listener stays registered until onDestroy, and each fix is handled by
        // MyLocationListener.onReceiveLocation.
        ChangYunApplication.getInstance().registerLocationListener(myListener);
        ChangYunApplication.getInstance().requestLocation();

    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        locateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for a new fix; its result recenters the map and reloads stations through
                // the registered listener.
                ChangYunApplication.getInstance().requestLocation();
            }
        });
    }


    /**
     * Queries stations around the current position; on success it replaces busStationList and
     * redraws the markers. onError is not overridden here, so after a failed request the existing
     * markers stay on the map.
     */
    private void getNearbyBusStation() {
        Type type = new TypeToken<List<BusStationBean>>() {
        }.getType();

        // pos is sent longitude first, as "lng,lat". The request is tagged with the activity so
        // that it can be cancelled by that tag.
        OkGo.<List<BusStationBean>>get("http://gjapp.transit.example:25961/bus/extend/station.json")
                .tag(mActivity)
                .params("pos", String.valueOf(mCurrentLongitude) + "," + String.valueOf(mCurrentLatitude))
                .params("range", 1000)
                .params("limit", 100)
                .params("distinct", 0)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        // The response body replaces the previous list. A null or empty body
                        // leaves the map with no station markers.
                        busStationList = response.body();
                        addStationOverLay();
                    }
                });
    }


    /**
     * Rebuilds the markers from busStationList. Each marker gets a bundle with name, id and
     * walkTime, which the marker click handler reads.
     */
    private void addStationOverLay() {
        mBaiduMap.hideInfoWindow();
        removeStationOverLay();

        walkingRouteOverlay.removeFromMap();
        // The clearing above still runs for an empty result, so markers from an older search never
        // remain.
        if (busStationList == null || busStationList.size() == 0)
            return;

        markerOptions.icon(busIcon);
        markerOptions.anchor(0.5f, 1f);
        for (BusStationBean busStationBean : busStationList) {
            // pos holds longitude at index 0 and latitude at index 1, so the indices are swapped
            // to match LatLng's latitude-first order.
            markerOptions.position(new LatLng(busStationBean.pos[1], busStationBean.pos[0]));
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
            //在地图上添加Marker，并显示
            Overlay overlay = mBaiduMap.addOverlay(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putString("name", busStationBean.name);
            bundle.putLong("id", busStationBean.id);
            // Computes distance / 3.0 * 60 and rounds up: a distance of 0.26 gives 5.2 and stores
            // 6, while 0.25 gives exactly 5.
            bundle.putInt("walkTime", (int) Math.ceil(busStationBean.distance / 3.0 * 60));
            overlay.setExtraInfo(bundle);
            // Each marker is tracked so removeStationOverLay can take it off the map later.
            busMaker.add(overlay);
        }
    }

    /**
     * Animates the camera to fit every given point. Null or empty input leaves the camera
     * unchanged.
     */
    public void animateMapStatus(List<LatLng> latLngs) {
        if (latLngs == null || latLngs.isEmpty())
            return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }

        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.animateMapStatus(status);
    }

    private void removeStationOverLay() {

        for (Overlay overlay : busMaker) {
            overlay.remove();
        }
        // Clearing after removal keeps busMaker in step with what is on the map.
        busMaker.clear();
    }

    /**
     * Handles each fix delivered while the listener is registered, from initData until onDestroy.
     * Pressing locateBtn also leads here.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A fix within 25,000 m of the fixed default center is used and saved under "gps" as
            // "lng,lat". A farther fix is replaced by that center, and the default_latlng string
            // is saved instead.
            if (DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(24.51886, 117.653942)) <= 25000) {
                mCurrentLatitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();

                StringBuffer buffer = new StringBuffer()
                        .append(location.getLongitude())
                        .append(",")
                        .append(location.getLatitude());
                SharedPreUtil.putStringValue(mActivity, "gps", buffer.toString());
            } else {
                mCurrentLongitude = 117.653942;
                mCurrentLatitude = 24.51886;
                SharedPreUtil.putStringValue(mActivity, "gps", getString(R.string.default_latlng));
            }
            // lat and lng are saved from the raw fix in both branches, so they can differ from the
            // position used on the map.
            SharedPreUtil.putFloatValue(mActivity, "lat", (float) location.getLatitude());
            SharedPreUtil.putFloatValue(mActivity, "lng", (float) location.getLongitude());
            // The route start, location dot, camera and station list then all follow the chosen
            // position. stNode is set before getNearbyBusStation, so markers it creates have a
            // route start.
            stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(mCurrentLatitude)
                    .longitude(mCurrentLongitude)
                    .build();
            mBaiduMap.setMyLocationData(locData);
            centerToMyLoc();
            getNearbyBusStation();
        }
    }

    private void centerToMyLoc() {
        MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(new LatLng(mCurrentLatitude,
                mCurrentLongitude));
        // The move takes 1000 ms. When it ends, onMapStatusChangeFinish reloads again only if the
        // center lands more than 256 m from the chosen position.
        mBaiduMap.animateMapStatus(msu2, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Unregistering stops the application's location service from calling this destroyed
        // activity's listener.
        ChangYunApplication.getInstance().unregisterLocationListener(myListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

}
