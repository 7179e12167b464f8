/*
 * Displays a walking route that the caller passes as a WalkingRouteLine in the "points" intent
 * extra. The map first opens at a fixed point at zoom 17. When the map finishes loading, the
 * activity adds start and end markers and the route overlay, then animates the camera to fit the
 * route. The map view's resume, pause and destroy calls are forwarded from the activity lifecycle.
 */
package com.dorvanex.changyun.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.map.WalkingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteActivity extends BaseActivity {
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.map_view)
    MapView mapView;
    /**
     * Map controller taken from the bound MapView in initView and used by the load callback and by
     * animateMapStatus.
     */
    private BaiduMap mBaiduMap;

    @Override
    public void initView() {
        ButterKnife.bind(this);
        toolbarTitle.setText("步行路径");

        mBaiduMap = mapView.getMap();

        mapView.showScaleControl(false);
        mapView.showZoomControls(true);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(new LatLng(24.518860, 117.653942), 17f);
        mBaiduMap.setMapStatus(status);

        // The map view's second child is hidden, but only when it is an ImageView or a
        // ZoomControls.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // Drawing waits for the map-loaded callback, so the overlays and the camera fit are
        // applied only after the map is ready.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                WalkingRouteOverlay routeOverlay = new WalkingRouteOverlay(mBaiduMap);
                // The route extra is used without a null check, so this screen must be started
                // with a "points" value.
                WalkingRouteLine data = getIntent().getParcelableExtra("points");

                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                        .position(data.getStarting().getLocation());
                mBaiduMap.addOverlay(markerOptions);

                markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png"))
                        .position(data.getTerminal().getLocation());
                mBaiduMap.addOverlay(markerOptions);


                routeOverlay.setData(data);
                routeOverlay.addToMap();


                List<LatLng> lls = new ArrayList<>();
                List<WalkingRouteLine.WalkingStep> steps = data.getAllStep();
                for (WalkingRouteLine.WalkingStep step : steps) {
                    // Only the first waypoint of each step is added to the list used for the
                    // camera fit.
                    lls.add(step.getWayPoints().get(0));
                }
                lls.add(data.getStarting().getLocation());
                // markerOptions was reassigned to the end marker above, so this adds the terminal
                // location.
                lls.add(markerOptions.getPosition());
                animateMapStatus(lls);
            }
        });
    }

    /**
     * Builds bounds that contain every point and animates the map to them over 500 ms; a null or
     * empty list leaves the map unchanged.
     */
    public void animateMapStatus(List<LatLng> lls) {
        if (lls == null || lls.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : lls) {
            builder.include(latLng);
        }
        MapStatusUpdate u2 = MapStatusUpdateFactory
                .newLatLngBounds(builder.build());
        mBaiduMap.animateMapStatus(u2, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_walk_route;
    }

    @Override
    public void initData() {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView's own lifecycle methods are called from the matching activity callbacks.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
