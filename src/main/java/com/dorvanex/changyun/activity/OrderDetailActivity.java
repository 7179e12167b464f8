/*
 * Shows one ride order: it reads the order's times, bike id, order id, fee and duration from the
 * launching intent, queries the stored user name's history track between those times, and draws it
 * on the map with start and end markers. When the order is not finished, a stop button ends the
 * ride. A status query picks one of two paths: a bike path that confirms the return and may charge
 * the order, or a moped path whose result arrives later as a local broadcast. The broadcast
 * receiver is registered once in onResume and removed in onDestroy. It updates the fee and time,
 * hides the stop button and shares the lock progress dialog with the moped path.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TransportMode;
import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.MapUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private LBSTraceClient mTraceClient;
    /**
     * Single request reused for the history query; initTracing sets its processing options,
     * service id and entity name, and queryHistoryTrack adds the time range just before sending.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
    private OnTrackListener mTrackListener;
    private String entityName;
    /**
     * Order start and end times in seconds, after initData divides the millisecond intent extras
     * by 1000.
     */
    private long startTime;
    private long endTime;
    private BaiduMap mBaiduMap;
    //Baidu trace service id
    private long serviceId = 0L;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.menu)
    TextView menuText;
    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.riding_time)
    TextView ridingTime;
    @BindView(R.id.text)
    TextView textView;
    @BindView(R.id.riding_money)
    TextView ridingMoney;
    @BindView(R.id.stop_btn)
    TextView stopBtn;
    private String bikeId;
    /**
     * Lock progress dialog created by restoreMoped; it stays open until the stop broadcast or a
     * request error dismisses it, and is null until the moped path runs.
     */
    private ProgressDialog restore_dialog;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver receiver;
    /**
     * Track converted to map coordinates; it is replaced on each usable history response and drawn
     * only when it holds two or more points.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    private boolean isFinished = true;
    /**
     * Order id sent to the return-confirm request in restoreBike.
     */
    private String curOrder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        //Initiate the map
        mBaiduMap = mapView.getMap();
        // Zoom 19 is applied at once, then the centre is animated to a fixed point; once a track
        // loads, animateMapStatus replaces both with the track's bounds.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(19);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        mapView.showScaleControl(true);
        mapView.showZoomControls(true);
        //Set the center coordinates of the map
        LatLng target = new LatLng(24.518860, 117.653942);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(target);
        mBaiduMap.animateMapStatus(update);
        //Hide the second child of the map view if it is an image or zoom control
        View child = mapView.getChildAt(1);
        // Only that one child is hidden, and only when it is an ImageView or ZoomControls;
        // INVISIBLE keeps its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        title.setText("订单详情");
        textView.setText("行程费用");

        isFinished = getIntent().getBooleanExtra("isFinished",true);//Defaults to finished; an unfinished order shows the stop button

        if(!isFinished) {
            stopBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        entityName = SharedPreUtil.getStringValue(this,"userName","");
        startTime = intent.getLongExtra("startTime",0);
        endTime = intent.getLongExtra("endTime",0);
        // Integer division turns milliseconds into whole seconds, e.g. 90,500 ms becomes 90 s;
        // missing extras stay 0. restoreBike later compares startTime with the current time in
        // seconds.
        startTime = startTime / 1000;
        endTime = endTime / 1000;
        bikeId = intent.getStringExtra("bikeId");
        curOrder = intent.getStringExtra("orderId");

        // initTracing must run first, because it creates the client and listener and copies
        // entityName, read just above, into the request; the query then only adds the time range.
        initTracing();
        queryHistoryTrack();

        // The intent's fee and minutes show at once; a stop broadcast or restoreBike may overwrite
        // them later.
        ridingMoney.setText(String.valueOf(intent.getDoubleExtra("money",0)));
        ridingTime.setText(String.valueOf(intent.getIntExtra("ridingTime",0)));
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        menuText.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
    }

    /**
     * The answer arrives in mTrackListener, so mTraceClient and the listener must already exist
     * when this is called.
     */
    private void queryHistoryTrack() {
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(endTime);
        mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }

    /**
     * Initialize the track function settings
     */
    private void initTracing() {
        // The trace client is taken from the application object, not created per screen.
        mTraceClient = ChangYunApplication.getInstance().getTraceClient();
        mTrackListener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // A non-zero status and a total of one point or fewer both show the same no-track
                // toast; only the remaining case refills the point list.
                int total = response.getTotal();
                LogUtils.d("total",String.valueOf(total));
                if(response.getStatus() != 0){
                    Toast.makeText(mActivity,"暂无骑行轨迹", Toast.LENGTH_SHORT).show();
                }else if(total <= 1){
                    Toast.makeText(mActivity,"暂无骑行轨迹", Toast.LENGTH_SHORT).show();
                }else {

                    List<TrackPoint> trackPoints = response.getTrackPoints();
                    if (null != trackPoints) {
                        // Clearing first keeps points from an earlier response out of the new
                        // track; each location goes through MapUtils to become a map coordinate.
                        OrderDetailActivity.this.trackPoints.clear();
                        for (TrackPoint trackPoint : trackPoints) {
                            OrderDetailActivity.this.trackPoints.add(MapUtils.convertTrace2Map(trackPoint.getLocation()));
                        }
                    }
                }
                // Here trackPoints is the field again, since the local list only lives inside the
                // else block; after a rejected response it still holds what was stored before,
                // empty at first.
                LogUtils.d(TAG,String.valueOf(trackPoints.size()));

                // Two points are needed because drawCurrentTrack places markers on the first and
                // last entries and draws a line between them.
                if(trackPoints != null && trackPoints.size() > 1) {
                    drawCurrentTrack(trackPoints);
                }
            }
        };

        // The service is asked to denoise and vacuate the track for riding, without map matching
        // and with a radius threshold of 200; these options stay on the request for every query.
        historyTrackRequest.setProcessed(true);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedVacuate(true);
        processOption.setNeedMapMatch(false);
        processOption.setRadiusThreshold(200);
        processOption.setTransportMode(TransportMode.riding);
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setSupplementMode(SupplementMode.riding);
        // The request keeps the entityName value it has at this call, so initData must read it
        // before calling initTracing.
        historyTrackRequest.setServiceId(serviceId);
        historyTrackRequest.setEntityName(entityName);
    }

    /**
     * Mark start and end points and draw the green track
     *
     */
    public void drawCurrentTrack(List<LatLng> list) {

        //Start icon
        MarkerOptions overlayOptions = new MarkerOptions().position(list.get(0))
                .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                .zIndex(9)
                .draggable(false);

        //Add start icon to map
        mBaiduMap.addOverlay(overlayOptions);

        //End icon
        overlayOptions = new MarkerOptions().position(list.get(list.size()-1))
                .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png"))
                .zIndex(9)
                .draggable(false);

        //Add end icon to map
        mBaiduMap.addOverlay(overlayOptions);

        //Draw trajectory route
        PolylineOptions overlayOptions_polyline = new PolylineOptions().width(10)
                .color(Color.rgb(0x31, 0xbd, 0x51)).points(list);
        // The markers above read the first and last entries, so an empty list would throw; the
        // only caller passes two or more points, and with exactly two the line is a single
        // segment.
        mBaiduMap.addOverlay(overlayOptions_polyline);

        // Fitting the camera to the points replaces the fixed centre and zoom set in initView.
        animateMapStatus(list);
    }

    /**
     * Move the map so that all points are visible
     *
     */
    public void animateMapStatus(List<LatLng> list) {
        // A null or empty list leaves the camera unchanged; otherwise the bounds grow to include
        // every point and the map animates to them.
        if (null != list && !list.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : list) {
                builder.include(latLng);
            }

            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            mBaiduMap.animateMapStatus(update);
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, the menu opens feedback, and stop starts the return flow.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.menu:
                startActivity(new Intent(mActivity,FeedbackActivity.class));
                break;
            case R.id.stop_btn:
                // The status query decides which return path runs; it sends only the AutoRestore
                // type.
                OkGo.<JSONObject>get("http://api.bikeshare.example:8082/api/biz/checkstatus.ashx")
                        .tag(mActivity)
                        .params("Type","AutoRestore")
                        .execute(new JSONObjectCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                // optInt gives 0 when bikeType is missing, which takes the
                                // restoreBike path.
                                int ofoType = response.body().optInt("bikeType");
                                String operationId = response.body().optString("operationId");
                                //Type 2 is returned with the operationId, other types through restore confirm
                                if (ofoType == 2) {
                                    restoreMoped(operationId);
                                } else {
                                    restoreBike();
                                }
                            }

                            @Override
                            public void onError(Response<JSONObject> response) {
                                super.onError(response);

                                // A network failure shows a retry toast, an exception message
                                // equal to the login error signs the user out, and any other error
                                // shows a status-query failure toast.
                                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                    showToast("服务器或网络异常,请稍后重试");
                                }else if(response.getException().getMessage().equals("登陆异常，请重新登陆")){
                                    LoginUtils.signOut(mActivity);
                                }
                                else {
                                    showToast("业务状态查询失败,请稍后重试");
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // localBroadcastManager is set together with receiver in onResume, so checking receiver
        // also guards the manager.
        if (receiver != null) localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Registering only once keeps repeated resumes from adding duplicate receivers; the
        // receiver stays registered through pauses until onDestroy.
        if (receiver != null) return;
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvanex.changyun.stopbiking");
        receiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    /**
     * Handles the stop broadcast, which carries the final fee and a time extra; it is the
     * completion signal that restoreMoped waits for.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("com.dorvanex.changyun.stopbiking")) {
                ridingMoney.setText(String.valueOf(intent.getDoubleExtra("money",0)));
                ridingTime.setText(String.valueOf(intent.getIntExtra("time",0)));
                // restore_dialog is null unless restoreMoped has run, so the check lets this
                // broadcast arrive on the bike path too.
                if (restore_dialog != null) restore_dialog.dismiss();
                stopBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirms the return for curOrder: with rentStatus 2 it shows the fee and elapsed minutes and
     * charges when the fee is positive; with 0 it reports success; any other value shows a failure
     * dialog.
     */
    public void restoreBike() {

        //Interface to return the car
        PostRequest<JSONObject> request = OkGo.<JSONObject>post("http://api.bikeshare.example:8082/api/biz/restoreconfirm.ashx")
                .tag(mActivity)
                .isSpliceUrl(true)
                .params("orderId", curOrder);

        request.execute(new JSONObjectCallback() {
            @Override
            public void onSuccess(final Response<JSONObject> response) {
                if (response.body().optInt("rentStatus") == 2) {
                    // Elapsed whole minutes since startTime: start 1000 s and now 1750 s give 750
                    // / 60.0 = 12.5, shown as 12; Math.abs keeps the result non-negative if
                    // startTime lies ahead of now.
                    int time = (int) Math.floor(Math.abs(startTime - System.currentTimeMillis() / 1000) / 60.0);
                    ridingMoney.setText(String.valueOf(response.body().optDouble("money", 0)));
                    ridingTime.setText(String.valueOf(time));
                    // optDouble without a fallback yields NaN for a missing money field; NaN > 0
                    // is false, so that case skips the charge and reports success.
                    if (response.body().optDouble("money") > 0) {
                        final ProgressDialog dialog = new ProgressDialog(mActivity);
                        dialog.setMessage("正在支付中");
                        dialog.show();

                        // The charge uses the orderId returned by the confirm response, not
                        // curOrder.
                        OkGo.<JSONObject>get("http://api.bikeshare.example:8082/api/order/charge.ashx")
                                .tag(mActivity)
                                .params("orderId",response.body().optString("orderId"))
                                .execute(new JSONObjectCallback() {
                                    @Override
                                    public void onSuccess(Response<JSONObject> response) {
                                        int code = response.body().optInt("status");
                                        // Status 2 means paid and hides the stop button, 3 opens
                                        // the charge dialog, and anything else is a failure; the
                                        // progress dialog is dismissed after every branch.
                                        if (code == 2) {
                                            showToast("支付成功");
                                            stopBtn.setVisibility(View.GONE);
                                        } else if (code == 3) {
                                            DialogUtils.showChargeDialog(mActivity);
                                        }else {//其他
                                            showToast("支付失败");
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Response<JSONObject> response) {
                                        super.onError(response);
                                        if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                            showToast("网络异常，支付失败");
                                        }else{
                                            showToast("支付失败");
                                        }
                                        dialog.dismiss();
                                    }


                                });
                    }else {
                        showToast("支付成功");
                        stopBtn.setVisibility(View.GONE);
                    }
                } else if (response.body().optInt("rentStatus") == 0) {
                    showToast("支付成功");
                    stopBtn.setVisibility(View.GONE);
                } else {
                    DialogUtils.showDialog(mActivity, "还车失败");
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);

                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                    showToast("网络异常，还车失败");
                }else {
                    showToast("还车失败");
                }
            }
        });
    }

    /**
     * Sends the moped return for bikeId with the operationId from the status query, coordinate
     * type 1 and the stored lat and lng, falling back to a fixed pair when none is stored.
     */
    public void restoreMoped(String operationId) {
        //Vehicle 'return' request
        restore_dialog = new ProgressDialog(mActivity);
        restore_dialog.setMessage("车辆正在上锁，请稍等！");
        // Not cancelable, so the user waits until the stop broadcast or onError dismisses it.
        restore_dialog.setCancelable(false);
        restore_dialog.show();

        PostRequest<JSONObject> request = OkGo.<JSONObject>post("http://api.bikeshare.example:8082/api/biz/returnbike.ashx")
                .tag(mActivity)
                .isSpliceUrl(true)
                .params("bikeId", bikeId)
                .params("operationId", operationId)
                .params("coordinateType",1)
                .params("lat", SharedPreUtil.getFloatValue(mActivity,"lat", (float) 23.937540))
                .params("lng",SharedPreUtil.getFloatValue(mActivity,"lng", (float) 117.643280));

        request.execute(new JSONObjectCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                //The result of the return arrives by broadcast
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // The dialog is dismissed here because no broadcast will follow a failed request.
                restore_dialog.dismiss();
                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                    showToast("网络异常，还车失败");
                }else {
                    showToast("还车失败");
                }
            }
        });
    }
}
