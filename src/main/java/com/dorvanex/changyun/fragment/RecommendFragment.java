/*
 * Drives the home recommendation tab: an advert web page, a vertical news banner that advances
 * itself, a favourites list and a nearby-stations list. Favourites come from the local "collect"
 * table. Each row triggers one arrival request, and the last reply to come back sorts the list and
 * refreshes its adapter. Each location fix from the registered listener starts getNearbyStation.
 * That method runs a bike request and a bus request in parallel. The bus side then makes one line
 * request per station, and the bikeIsReady flag and the busStationNum countdown let whichever
 * callback finishes last call buildDataList. A self-reposting MyTask on mHandler turns banner
 * pages every 5 seconds and is started and stopped with visibility and the lifecycle.
 */
package com.dorvanex.changyun.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.NewsTypeActivity;
import com.dorvanex.changyun.activity.WebViewActivity;
import com.dorvanex.changyun.adapter.CollectAdapter;
import com.dorvanex.changyun.adapter.RecommendAdapter;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.BikeStationBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.bean.NewsBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.MapUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.view.BannerPagerAdapter;
import com.dorvanex.changyun.view.ViewPagerSpeedScroller;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;
import me.kaelaela.verticalviewpager.transforms.DefaultTransformer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment {

    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.banner_news)
    VerticalViewPager bannerNews;
    @BindView(R.id.my_collect)
    RecyclerView myCollect;
    @BindView(R.id.my_nearby)
    RecyclerView myNearby;
    @BindView(R.id.news_btn)
    ImageView newsBtn;
    @BindView(R.id.no_internet)
    ImageView noInternet;

    /**
     * Attached to every news title inflated in getNews; the clicked view's tag holds the article
     * URL, which is opened in WebViewActivity.
     */
    private View.OnClickListener onClickListener;

    private BannerPagerAdapter newsAdapter;
    private CollectAdapter collectAdapter;
    private RecommendAdapter nearbyAdapter;

    /**
     * Holds the banner's pages, one inflated layout per news item; it is cleared and refilled on
     * each successful news reply.
     */
    private List<LinearLayout> newsLinearList = new ArrayList<>();

    /**
     * Runs both the repeating banner task and the one-off delayed location request posted in
     * initData.
     */
    private Handler mHandler = new Handler();
    /**
     * Final so that start and stop always remove and post the same Runnable instance, which keeps
     * the banner timer from running twice at once.
     */
    private final MyTask task = new MyTask();
    private BDAbstractLocationListener myListener = new MyLocationListener();
    private DatabaseHelper dbHelper;

    private List<BikeStationBean> bikeList = new ArrayList<>();
    private List<BusStationBean> busList = new ArrayList<>();
    private List<LineBean> linesList = new ArrayList<>();
    /**
     * Backing list shared with nearbyAdapter and filled in place by buildDataList. It holds bike
     * beans or a null placeholder, then bus stations each followed by their lines, or a null
     * placeholder.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Is -1 while the bus station request is pending. After that reply it counts the stations
     * whose line requests are still outstanding, so 0 means the bus side is finished.
     */
    private int busStationNum;
    /**
     * Set once the bike reply, success or error, has been handled; the bus callbacks check it
     * before building the list.
     */
    private boolean bikeIsReady;

    /**
     * Backing list shared with collectAdapter; it is cleared at the start of each favourites
     * refresh and filled by the request callbacks.
     */
    private List<LineBean> collectDatalist = new ArrayList<>();
    /**
     * Number of favourite rows whose arrival reply has not yet come back; the callback that brings
     * it to 0 does the sort and the refresh.
     */
    private int collectNum;
    /** Counts the favourites refreshes; replies to an earlier one are dropped. */
    private int collectRound;

    /**
     * Current position sent in every request's position parameter; it is written only by the
     * location listener and is 0 until the first accepted fix.
     */
    private double mCurrentLatitude, mCurrentLongitude;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // With nested scrolling off, both lists scroll along with their enclosing container
        // instead of scrolling on their own.
        myCollect.setNestedScrollingEnabled(false);
        myNearby.setNestedScrollingEnabled(false);

        myCollect.setOverScrollMode(View.OVER_SCROLL_NEVER);
        myNearby.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Opening the database once here makes the helper create or open it before
        // collectNotifyDataSetChanged queries the collect table.
        dbHelper = new DatabaseHelper(getContext(), "Changyun", null, 1);
        dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // Keeps the advert at the 640:260 ratio that the advert URL requests; for example, a 1080
        // px wide screen gives 1080 * 260 / 640 = 438.75, cast to 438 px high.
        double webViewHeight = dm.widthPixels * 260.0 / 640;
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) webViewHeight);
        webView.setLayoutParams(mLayoutParams);

        // Swaps the private mScroller of ViewPager for a slower scroller so that page turns take
        // 500 ms. This works only if the banner is a ViewPager subclass; any failure leaves the
        // default page-turn speed.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(
                    bannerNews.getContext(), new AccelerateInterpolator());
            mScroller.set(bannerNews, scroller);
            // The scroller object is already installed, so setting its duration afterwards still
            // takes effect.
            scroller.setmDuration(500);
        } catch (Exception e) {
            // Do nothing
        }
        bannerNews.setPageTransformer(false, new DefaultTransformer());

    }

    @Override
    protected void initData() {

        // The listener is registered before any location request, so the fix produced by the
        // delayed request below reaches it.
        ChangYunApplication.getInstance().registerLocationListener(myListener);
        setWebView();
        webView.loadUrl("http://app.transit.example:8888/advertisingManagement/advertisement/getAD?width=640&height=260&position=Home");
        getNews();
        myNearby.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter keeps the dataList reference, which is why buildDataList refills that same
        // list and a plain notifyDataSetChanged is enough.
        nearbyAdapter = new RecommendAdapter(mActivity, 1, dataList, dbHelper);
        myNearby.setAdapter(nearbyAdapter);
        collectAdapter = new CollectAdapter(mActivity, collectDatalist, 0);
        myCollect.setAdapter(collectAdapter);
        // Runs before any location fix, so these first favourite requests send the position
        // "0.0,0.0".
        collectNotifyDataSetChanged();

        // The first location request is delayed by 2.4 seconds; later fixes come from refreshData
        // and onVisible.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "run: requestLocation");
                ChangYunApplication.getInstance().requestLocation();
            }
        }, 2400);
    }

    /**
     * Undoes what onReceivedError did by hiding the placeholder and showing the advert again, then
     * reloads every section; the null checks allow a call while the views are not bound.
     */
    public void refreshData () {
        if (webView != null)
            webView.loadUrl("http://app.transit.example:8888/advertisingManagement/advertisement/getAD?width=640&height=260&position=Home");
        if (noInternet != null)
            noInternet.setVisibility(View.GONE);
        if (webView != null)
            webView.setVisibility(View.VISIBLE);
        getNews();
        collectNotifyDataSetChanged();
        ChangYunApplication.getInstance().requestLocation();
    }

    @Override
    public void initListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.text1:
                    case R.id.text2:
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        // The tag was set to the news item's URL when the title was inflated in
                        // getNews.
                        intent.putExtra("url", (String) view.getTag());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };

        newsBtn.setOnClickListener(new View.OnClickListener() { // To News page
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, NewsTypeActivity.class));
            }
        });
    }

    /**
     * Posts type=All and rebuilds the banner from the reply. When the reply is empty, no new
     * adapter is set.
     */
    private void getNews() {

        Type newsListType = new TypeToken<List<NewsBean>>() {
        }.getType();
        OkGo.<List<NewsBean>>post("http://app.transit.example:8888/api/getNews")
                .tag(mFragment)
                .params("type", "All")
                .execute(new JsonCallback<List<NewsBean>>(newsListType) {

                    @Override
                    public void onSuccess(Response<List<NewsBean>> response) {

                        if (newsLinearList != null) {
                            newsLinearList.clear();
                        } else {
                            newsLinearList = new ArrayList<>();
                        }

                        List<NewsBean> data = response.body();
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            // The banner is passed as the parent only so the inflated layout gets
                            // matching layout params; attachToRoot is false because the adapter
                            // adds the pages itself.
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).
                                    inflate(R.layout.item_recommend_news, bannerNews, false);

                            TextView textView1 = linearLayout.findViewById(R.id.text1);
                            textView1.setText(data.get(i).title);
                            textView1.setTag(data.get(i).url);
                            textView1.setOnClickListener(onClickListener);

                            newsLinearList.add(linearLayout);
                        }

                        if (newsLinearList.size() > 0) {
                            newsAdapter = new BannerPagerAdapter(newsLinearList);
                            bannerNews.setAdapter(newsAdapter);
                        }

                    }

                    @Override
                    public void onError(Response<List<NewsBean>> response) {
                        super.onError(response);
                    }
                });
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        // Stops parent views from intercepting touches so that gestures reach the advert page;
        // returning false still lets the WebView handle the event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((WebView) view).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        try {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.requestFocus();
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                    if (noInternet != null)
                        noInternet.setVisibility(View.VISIBLE);
                }
            });
            // The back key first steps back through the advert page's history; only when there is
            // no history left does the event pass on.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    return false;
                }
            });

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            // Page script can call jsObj.HtmlcallJava(url) to open a link in WebViewActivity.
            webView.addJavascriptInterface(new JSInterface(), "jsObj");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Resets both readiness markers before the two parallel requests, so a list can only be built
     * once both sides of this round have reported.
     */
    public void getNearbyStation() {

        LogUtils.d(TAG, "getNearbyStation");
        bikeIsReady = false;
        busStationNum = -1;

        Type bikeType = new TypeToken<List<BikeStationBean>>() {
        }.getType();
        // The server takes the position as "longitude,latitude" and searches within 1000 m.
        OkGo.<List<BikeStationBean>>get("http://app.transit.example:8082/api/station/nearby.ashx")
                .tag(mFragment)
                .params("gps", mCurrentLongitude + "," + mCurrentLatitude)
                .params("range", 1000) // bike search range
                .execute(new JsonCallback<List<BikeStationBean>>(bikeType) {
                    @Override
                    public void onSuccess(Response<List<BikeStationBean>> response) {
                        bikeList.clear();
                        // Stations whose rentCount is -1 are skipped entirely.
                        for (BikeStationBean bean : response.body()) { // 判断是否有车

                            if (bean.rentCount != -1) {
                                // The station's gps string is also "longitude,latitude", so index
                                // 1 is the latitude.
                                String[] latlng = bean.gps.split(",");
                                String lat = latlng[1];
                                String lng = latlng[0];
                                bean.distance = DistanceUtil.getDistance
                                        (new LatLng(mCurrentLatitude, mCurrentLongitude),
                                                new LatLng(Double.parseDouble(lat),
                                                        Double.parseDouble(lng)));
                                // Travel time is estimated at 3000 m per hour. For example, 750 m
                                // gives 750 / 3000 * 60 = 15 minutes and is kept, while 760 m
                                // gives 15.2, which rounds up to 16 and is dropped.
                                if (Math.ceil(bean.distance / 3000.0 * 60) <= 15) {
                                    // Bike 15 min to reach
                                    if (bikeList.size() > 0 && bikeList.get(0).distance > bean.distance) {
                                        bikeList.clear();
                                        bikeList.add(bean);
                                    } else if (bikeList.size() == 0) {
                                        bikeList.add(bean);
                                    }
                                }
                            }
                        }

                        bikeIsReady = true;
                        // If busStationNum is -1 or above 0, the bus side has not finished and
                        // will build the list itself once it does.
                        if (busStationNum == 0) {
                            buildDataList();
                            nearbyAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Response<List<BikeStationBean>> response) {
                        super.onError(response);

                        bikeIsReady = true;
                        bikeList.clear();
                        if (busStationNum == 0) {
                            buildDataList();
                            nearbyAdapter.notifyDataSetChanged();
                        }
                    }
                });

        Type busType = new TypeToken<List<BusStationBean>>() {
        }.getType();
        OkGo.<List<BusStationBean>>get("http://bus.transit.example:25961/bus/extend/station.json")
                .tag(mFragment)
                .params("pos", mCurrentLongitude + "," + mCurrentLatitude)
                .params("range", 2000) // Bus search range
                .params("distinct", 0)
                .params("limit", 4)
                .params("justcurcity", 0)
                .execute(new JsonCallback<List<BusStationBean>>(busType) {
                    @Override
                    public void onSuccess(Response<List<BusStationBean>> response) {
                        busList.clear();

                        // Keeps at most the first two stations, and busStationNum becomes the
                        // number of line replies still to wait for.
                        if (response.body().size() <= 2) {
                            busList.addAll(response.body());
                            busStationNum = busList.size();
                        } else {
                            busList.addAll(response.body().subList(0, 2)); // 只取两站
                            busStationNum = 2;
                        }

                        // With no stations the list is built now if bikes are ready. Otherwise the
                        // loop runs over an empty list and the bike callback builds the list
                        // later.
                        if (busStationNum == 0 && bikeIsReady) {
                            buildDataList();
                            nearbyAdapter.notifyDataSetChanged();
                        } else {
                            for (BusStationBean bean : busList) {
                                getStationLines(bean.id);
                            }
                        }

                    }

                    @Override
                    public void onError(Response<List<BusStationBean>> response) {
                        super.onError(response);
                        busList.clear();
                        busStationNum = 0;
                        if (bikeIsReady) {
                            buildDataList();
                            nearbyAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Each reply, success or error, decrements busStationNum once, including when the JSON cannot
     * be parsed, so the countdown still reaches 0.
     */
    private void getStationLines(long stationId) {
        final Type linesListType = new TypeToken<List<LineBean>>() {
        }.getType();
        OkGo.<JSONObject>get("http://bus.transit.example:25961/bus/station.json")
                .tag(mFragment)
                .params("id", stationId)
                .params("pos", mCurrentLongitude + "," + mCurrentLatitude)
                .params("range", 1500)
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        try {
                            busStationNum--;
                            JSONObject resultObj = response.body();
                            // The body carries the station and its lines as fields that are parsed
                            // again as JSON text.
                            JSONObject staObj = new JSONObject(resultObj.optString("sta"));
                            JSONArray linesJsonArray = new JSONArray(resultObj.optString("line"));
                            List<LineBean> linesList = new Gson().fromJson(linesJsonArray.toString(),
                                    linesListType);

                            for (BusStationBean bean : busList) {
                                if (bean.id == staObj.optLong("id")) {
                                    // A fresh list per matched station keeps lines from one
                                    // station out of another.
                                    bean.lines = new ArrayList<>(); // Notice, this must be inited inside loop
                                    // Keeps up to three lines, each with at least one direction
                                    // whose latest value is in the range 0 to 9; for example, -1
                                    // and 10 are rejected and 9 is kept.
                                    for (int i = 0; i < linesList.size() && bean.lines.size() < 3; i++) {
                                    /* 计算每条线路离上一站的时间，取最新的一站的时间不大于10分钟的线路展示 */
                                        LineBean line = linesList.get(i);

                                        if (line.dire.length > 1) {

                                            if ((line.dire[0].latest >= 0 && line.dire[0].latest < 10)
                                                    || (line.dire[1].latest >= 0 && line.dire[1].latest < 10)) {
                                                // 上下行任意一个即可
                                                bean.lines.add(line);
                                            }

                                        } else if (line.dire[0].latest >= 0 && line.dire[0].latest < 10) {
                                            bean.lines.add(line);
                                        }

                                    }

                                    bean.lineNum = bean.lines.size();
                                    if (bean.lineNum == 0) {
                                        // Removing inside the for-each loop is followed at once by
                                        // the break, so iteration never continues over the changed
                                        // list.
                                        busList.remove(bean);
                                    }
                                    break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Whichever of this callback and the bike callback finishes last builds
                        // the list.
                        if (busStationNum == 0 && bikeIsReady) {
                            buildDataList();
                            nearbyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        busStationNum--;
                        if (busStationNum == 0 && bikeIsReady) {
                            buildDataList();
                            nearbyAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /* 组装数据 */
    private void buildDataList() {
        dataList.clear();
        if (bikeList.size() == 0) {
            dataList.add(null);
        } else {
            dataList.addAll(bikeList);
        }

        if (busList.size() == 0) {
            dataList.add(null);
        } else {
            for (BusStationBean bean : busList) {
                dataList.add(bean);
                if (bean.lineNum != 0) {
                    dataList.addAll(bean.lines);
                }
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // start removes any pending post first, so repeated calls never run the banner timer
        // twice.
        task.start();

        // Refreshes favourites and location only on later showings, once the base fragment reports
        // that it is prepared and loaded.
        if (isPrepared && isLoaded) {
            collectNotifyDataSetChanged();
            ChangYunApplication.getInstance().requestLocation();
        }
    }

    @Override
    protected void onInvisible() {
        // Stops paging while the tab is hidden; onVisible starts it again.
        task.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also restarted here because returning to the activity does not always go through
        // onVisible.
        task.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending post so the timer does not run while the fragment is stopped.
        task.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the task here because it reads bannerNews, whose view is being torn down.
        task.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that was registered in initData, so fixes stop arriving at this
        // fragment.
        ChangYunApplication.getInstance().unregisterLocationListener(myListener);
    }

    private class MyTask implements Runnable {

        void start() {
            mHandler.removeCallbacks(task);
            mHandler.postDelayed(this, 5000);
        }

        void stop() {
            mHandler.removeCallbacks(task);
        }

        @Override
        public void run() {
            // Reposts itself only while the banner has pages; when there are none, the timer stays
            // stopped until start is called again.
            if (bannerNews.getChildCount() != 0) {
                bannerNews.setCurrentItem(bannerNews.getCurrentItem() + 1);
                mHandler.postDelayed(this, 5000);
            }
        }
    }

    private class JSInterface {
        @JavascriptInterface
        public void HtmlcallJava(final String url) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /* Collect region */

    public void collectNotifyDataSetChanged() {

        // The list is cleared and the round counter bumped first, so replies to an earlier call
        // see a different round and return. For example, after two quick calls, the replies to
        // round 1 are ignored once collectRound is 2.
        collectDatalist.clear();
        final int round = ++collectRound;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from collect", null);
        // Each reply decrements this count; with no rows the empty list is shown straight away.
        collectNum = cursor.getCount();
        if (collectNum == 0) {
            collectAdapter.notifyDataSetChanged();
        } else {
            if (cursor.moveToFirst()) {
                do {
                    final String route_name = cursor.getString(cursor.getColumnIndex("route_name"));
                    final String destination = cursor.getString(cursor.getColumnIndex("destination"));
                    final String waitingstation = cursor.getString(cursor.getColumnIndex("waitingstation"));
                    final Long route_id = cursor.getLong(cursor.getColumnIndex("route_id"));
                    final long station_id = cursor.getLong(cursor.getColumnIndex("station_id"));

                    final LineBean bean = new LineBean();
                    bean.id = route_id;
                    // A one-element array lets the anonymous callback fill the direction in and
                    // then attach it to the bean.
                    final LineBean.Dire[] dire = {bean.new Dire()};

                    final Type linesListType = new TypeToken<List<LineBean>>() {
                    }.getType();
                    // Sends one request per favourite row, keyed by the saved station id; the rows
                    // are processed in parallel and their order is not kept.
                    OkGo.<JSONObject>get("http://bus.transit.example:25961/bus/station.json")
                            .tag(mFragment)
                            .params("id", station_id)
                            .params("pos", mCurrentLongitude + "," + mCurrentLatitude)
                            .execute(new JSONObjectCallback() {
                                @Override
                                public void onSuccess(Response<JSONObject> response) {
                                    if (round != collectRound) return;
                                    try {
                                        collectNum--;
                                        JSONObject resultObj = response.body();
                                        JSONArray linesJsonArray = new JSONArray(resultObj.optString("line"));
                                        List<LineBean> linesList = new Gson().fromJson(linesJsonArray.toString(),
                                                linesListType);

                                        // A line matches on route name and a destination in either
                                        // direction. The matched direction's latest value is
                                        // copied into dire[0], so a favourite always carries
                                        // exactly one direction. Rows with no match are left out
                                        // of the list.
                                        for (int i = 0; i < linesList.size(); i++) {
                                            LineBean thisLine = linesList.get(i);
                                            if (thisLine.name.equals(route_name) &&
                                                    thisLine.dire[0].to.equals(destination)) {
                                                dire[0].latest = thisLine.dire[0].latest;
                                                dire[0].to = destination;
                                                bean.name = route_name;
                                                bean.waitingStation = waitingstation;
                                                bean.dire = dire;
                                                LogUtils.d("database", "name:" + route_name + " wait:" + dire[0].latest);
                                                collectDatalist.add(bean);
                                                break;
                                            } else if (thisLine.name.equals(route_name) &&
                                                    thisLine.dire.length > 1 &&
                                                    thisLine.dire[1].to.equals(destination)) {
                                                dire[0].latest = thisLine.dire[1].latest;
                                                dire[0].to = destination;
                                                bean.name = route_name;
                                                bean.waitingStation = waitingstation;
                                                bean.dire = dire;
                                                LogUtils.d("database", "name:" + route_name + " wait:" + dire[0].latest);
                                                collectDatalist.add(bean);
                                                break;
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only the last reply sorts by route name and refreshes the
                                    // adapter.
                                    if (collectNum == 0) {
                                        Collections.sort(collectDatalist, new Comparator<LineBean>() {
                                            @Override
                                            public int compare(LineBean o1, LineBean o2) {
                                                return o1.name.compareTo(o2.name);
                                            }
                                        });
                                        collectAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Response<JSONObject> response) {
                                    super.onError(response);
                                    if (round != collectRound) return;

                                    collectNum--;
                                    if (collectNum == 0) {
                                        Collections.sort(collectDatalist, new Comparator<LineBean>() {
                                            @Override
                                            public int compare(LineBean o1, LineBean o2) {
                                                return o1.name.compareTo(o2.name);
                                            }
                                        });
                                        collectAdapter.notifyDataSetChanged();
                                        // When the final reply is an error, the nearby-station
                                        // search is also started from here.
                                        getNearbyStation();
                                    }

                                }
                            });

                } while (cursor.moveToNext());
            }
        }
        // The callbacks use the captured final locals rather than the cursor, so closing it here
        // does not affect them.
        cursor.close();
        db.close();
    }

    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Fixes that arrive while the tab is hidden or not yet loaded are ignored.
            if (isVisible && isPrepared && isLoaded) {
                // A null fix, a zero point or an adapter that is not set up yet each request a new
                // fix instead of searching.
                if (bdLocation == null) {
                    ChangYunApplication.getInstance().requestLocation();
                    LogUtils.d(TAG, "bdLocation==null");
                } else if (MapUtils.isZeroPoint(bdLocation.getLatitude(), bdLocation.getLongitude())) {
                    // 如果定位获得的经纬度为 0，则重新定位并返回
                    ChangYunApplication.getInstance().requestLocation();
                    LogUtils.d(TAG, "isZeroPoint");
                } else if (nearbyAdapter == null) {
                    // NearbyAdapter 初始化未完成，返回
                    ChangYunApplication.getInstance().requestLocation();
                    LogUtils.d(TAG, "nearbyAdapter == null");
                } else {
                    LogUtils.d(TAG, "receive bdLocation success in recommend");
                    /* 判断定位所得经纬度是否在服务范围内 */
                    boolean serviceIsValid;
                    // A fix within 25 km of the fixed reference point is used as it is and stored
                    // as "lng,lat". A fix further away falls back to that point and to the default
                    // coordinate string resource.
                    double distance = DistanceUtil.getDistance(
                            new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()),
                            new LatLng(24.51886, 117.653942)
                    );
                    serviceIsValid = distance <= 25000.0;

                    if (serviceIsValid) {
                        mCurrentLatitude = bdLocation.getLatitude();
                        mCurrentLongitude = bdLocation.getLongitude();
                        String lngStr = String.valueOf(bdLocation.getLongitude());
                        String latStr = String.valueOf(bdLocation.getLatitude());
                        SharedPreUtil.putStringValue(mActivity, "gps", lngStr + "," + latStr);
                    } else {
                        mCurrentLatitude = 24.51886;
                        mCurrentLongitude = 117.653942;
                        SharedPreUtil.putStringValue(mActivity, "gps", getString(R.string.default_latlng));
                    }

                    // 存储当前地址信息
                    SharedPreUtil.putFloatValue(mActivity, "lat", (float) bdLocation.getLatitude());
                    SharedPreUtil.putFloatValue(mActivity, "lng", (float) bdLocation.getLongitude());
                    // nearbyAdapter is already known to be non-null in this branch, so the nearby
                    // search always starts.
                    if (nearbyAdapter != null) {
                        getNearbyStation();
                    }
                }
            }

        }
    }

}
