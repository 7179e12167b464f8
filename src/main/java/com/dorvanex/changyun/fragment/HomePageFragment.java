/*
 * Builds the home screen of the app: it sizes and loads an ad page in a WebView, fetches a news
 * list into a vertically paging banner that advances by itself, saves the device location into
 * shared preferences, and sends each service button to a screen or to a chain of login and
 * real-name checks. initData registers the location listener, which onDestroy unregisters, then
 * loads the ad and requests the news. A successful news response fills newsLinearList and starts
 * MyTask, which turns the banner one page every 5 seconds on mHandler, and the visibility and
 * lifecycle callbacks start or stop that task. The pay and wallet buttons ask the server to
 * confirm the login before opening the wallet app, while the shared-car and taxi buttons build
 * page URLs from the stored user name and coordinates.
 */
package com.dorvanex.changyun.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BBXWebViewActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.NewsTypeActivity;
import com.dorvanex.changyun.activity.RealNameStep1Activity;
import com.dorvanex.changyun.activity.RealNameStep2Activity;
import com.dorvanex.changyun.activity.TicketActivity;
import com.dorvanex.changyun.activity.UploadDrivingLicenceActivity;
import com.dorvanex.changyun.activity.WebViewActivity;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.bean.NewsBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.MD5;
import com.dorvanex.changyun.utils.RealNameUtils;
import com.dorvanex.changyun.utils.RentBikeUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;
import com.dorvanex.changyun.utils.WalletUtils;
import com.dorvanex.changyun.view.BannerPagerAdapter;
import com.dorvanex.changyun.view.ViewPagerSpeedScroller;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;
import me.kaelaela.verticalviewpager.transforms.DefaultTransformer;

import org.json.JSONObject;

/**
 * Uses mActivity, mFragment, TAG and showToast from BaseFragment, and fills in its getLayoutId,
 * initView, initData and initListener hooks.
 */
public class HomePageFragment extends BaseFragment {

    /**
     * Vertical pager that shows one inflated news row per page; getNews replaces its adapter and
     * MyTask moves it forward.
     */
    @BindView(R.id.banner_news)
    VerticalViewPager bannerNews;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.fl_web_view)
    FrameLayout flWebView;
    @BindView(R.id.no_internet)
    ImageView noInternet;
    @BindView(R.id.btn_news)
    ImageView btnNews;
    @BindView(R.id.btn_more_message)
    ImageView btnMoreMessage;
    @BindView(R.id.btn_scan)
    LinearLayout btnScan;
    @BindView(R.id.btn_shared_car)
    LinearLayout btnSharedCar;
    @BindView(R.id.btn_moped)
    LinearLayout btnMoped;
    @BindView(R.id.btn_bike)
    LinearLayout btnBike;
    @BindView(R.id.btn_bus)
    LinearLayout btnBus;
    @BindView(R.id.btn_ticket)
    LinearLayout btnTicket;
    @BindView(R.id.btn_pay)
    LinearLayout btnPay;
    @BindView(R.id.btn_taxi)
    LinearLayout btnTaxi;
    @BindView(R.id.btn_wallet)
    LinearLayout btnWallet;
    @BindView(R.id.btn_custom_bus)
    LinearLayout btnCustomBus;
    @BindView(R.id.ll_call_phone)
    LinearLayout llCallPhone;
    /**
     * Pages for the news banner; each successful news response clears and refills this same list
     * instance before it is handed to a new BannerPagerAdapter.
     */
    private List<LinearLayout> newsLinearList = new ArrayList<>();
    private BannerPagerAdapter newsAdapter;
    /**
     * No-argument Handler, so it is bound to the looper of the thread that constructs the
     * fragment; it carries both the delayed location request and every MyTask tick.
     */
    private Handler mHandler = new Handler();
    /**
     * Assigned in initListener and attached to every news title TextView that getNews builds.
     */
    private View.OnClickListener onClickListener;
    /**
     * A single shared instance, so removeCallbacks(this) in start and stop always finds the
     * pending tick; at most one tick is ever queued.
     */
    private final MyTask task = new MyTask();

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same instance is registered in initData and unregistered in onDestroy, so the unregister
     * call matches the registration.
     */
    private BDAbstractLocationListener myListener = new MyLocationListener();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 0.40625 equals 260/640, the height-to-width proportion requested in the ad URL; a 1080
        // px wide screen gives (int)(1080 * 0.40625) = 438 px of height for the ad frame.
        double ratio = 0.40625;
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        flWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * ratio)));
        // 通过反射替换ViewPager的Scroller以调整翻页速度
        try {
            Field mScroller;
            // The private field is looked up on ViewPager; any failure here (missing field, a
            // pager that is not a ViewPager, access refused) falls into the empty catch, and the
            // banner keeps its default scroll speed.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(bannerNews.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(bannerNews, scroller);
            // The duration is set on the same object already stored in the pager, so these two
            // calls can come in either order.
            scroller.setmDuration(500);
        } catch (Exception e) {
        }
        // The false argument keeps the normal child drawing order; DefaultTransformer supplies the
        // vertical page animation.
        bannerNews.setPageTransformer(false, new DefaultTransformer());
    }

    @Override
    protected void initData() {
        // Registering before the request means the first location fix already has a listener to
        // reach.
        ChangYunApplication.getInstance().registerLocationListener(myListener);
        // The location request is posted 400 ms later on mHandler; the listener is registered by
        // then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChangYunApplication.getInstance().requestLocation();
            }
        }, 400);

        // The client, JavaScript support and the jsObj bridge must be set up before loadUrl so the
        // first page load uses them.
        setUpWebView();
        webview.loadUrl("http://app.transit.example:8888/advertisingManagement/advertisement/getAD?width=640&height=260&position=Home");
        // The request is asynchronous; the banner stays empty until the response comes back.
        getNews();
    }

    @Override
    public void initListener() {
        // Only text1 and text2 are handled; the news rows built in getNews set this listener on
        // text1, and the tag holds the news url.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.text1:
                    case R.id.text2:
                        // The tag is cast to String; getNews stores NewsBean.url there.
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", (String) v.getTag());
                        startActivity(intent);
                        break;
                }
            }
        };
    }

    /**
     * 配置WebView
     */
    @SuppressLint("JavascriptInterface")
    private void setUpWebView() {

        // Stops parent views from intercepting touches, so swipes inside the ad page stay with the
        // WebView; returning false still lets the WebView process the event itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // If any call throws, the error is logged and every configuration step after the failing
        // one is skipped.
        try {
            WebSettings ws = webview.getSettings();
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webview.requestFocus();

            // A default WebChromeClient is installed.
            webview.setWebChromeClient(new WebChromeClient());
            //设置WebView的一些辅助方法
            webview.setWebViewClient(new WebViewClient() {
                //加载出错时隐藏广告并显示无网络图片
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // With the request-based callback, an error on any resource of the page hides
                    // the ad frame and shows the no-network image; refreshData restores both. The
                    // null checks cover views that are already gone when the error arrives.
                    if (flWebView != null) flWebView.setVisibility(View.GONE);
                    if (noInternet != null) noInternet.setVisibility(View.VISIBLE);
                }
            });

            // On Back, the WebView steps back through its own history while it can, and consumes
            // the key; otherwise it returns false so the host handles Back.
            webview.setOnKeyListener(new View.OnKeyListener() {//按键监听
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webview.canGoBack()) {
                            webview.goBack();//表示按返回键，时的操作
                            return true;
                        }
                    }
                    return false;
                }
            });

            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            // Page scripts can call jsObj.HtmlcallJava(url) to open that url in WebViewActivity;
            // only methods marked @JavascriptInterface are exposed.
            webview.addJavascriptInterface(new JSInterface(), "jsObj");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
    }

    @OnClick(R.id.ll_call_phone)
    public void onClick() {
        // ACTION_DIAL only opens the dialer with the parsed service number filled in; the user
        // still has to place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.service_phone))));
    }

    /**
     * Receives location fixes from the application's location service once registered in initData.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        // 距中心点25公里内保存实际定位，否则保存默认坐标
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LatLng mLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Fixed reference point; every fix is measured against it in metres.
            LatLng mCenter = new LatLng(24.51886, 117.653942);
            double distanceMeter = DistanceUtil.getDistance(mLocation, mCenter);

            // A fix 10 km away stores "longitude,latitude" with the real values, longitude first;
            // a fix 30 km away stores the default_latlng string instead.
            if (distanceMeter <= 25000) {
                StringBuffer sb = new StringBuffer();
                sb.append(bdLocation.getLongitude()).append(",").append(bdLocation.getLatitude());
                SharedPreUtil.putStringValue(mActivity, "gps", sb.toString());
            } else {
                SharedPreUtil.putStringValue(mActivity, "gps", getString(R.string.default_latlng));
            }

            // The raw latitude and longitude are saved whatever the distance, narrowed to float;
            // onSharedCarClick reads them back with fallbacks equal to the reference point.
            SharedPreUtil.putFloatValue(mActivity, "lat", (float) bdLocation.getLatitude());
            SharedPreUtil.putFloatValue(mActivity, "lng", (float) bdLocation.getLongitude());
        }
    }

    /**
     * Reloads the ad, undoes the error state set by onReceivedError by showing the ad frame again
     * and hiding the no-network image, and fetches the news again.
     */
    public void refreshData() {
        if (webview != null)
            webview.loadUrl("http://app.transit.example:8888/advertisingManagement/advertisement/getAD?width=640&height=260&position=Home");
        if (noInternet != null) noInternet.setVisibility(View.GONE);
        if (flWebView != null) flWebView.setVisibility(View.VISIBLE);
        getNews();
    }

    private void getNews() {
        Log.d(TAG, "getNews: ");
        // The anonymous TypeToken subclass captures the generic type List<NewsBean>, so
        // JsonCallback can parse the body into that list.
        Type type = new TypeToken<List<NewsBean>>() {
        }.getType();
        // Tagging with mFragment groups this request so OkGo can cancel it by that tag.
        OkGo.<List<NewsBean>>post("http://app.transit.example:8888/api/getNews")
                .tag(mFragment)
                .params("type", "All")
                .execute(new JsonCallback<List<NewsBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<NewsBean>> rs) {
                        // The existing list is reused, so an earlier adapter built from it now
                        // points to the cleared contents.
                        if (newsLinearList != null) {
                            newsLinearList.clear();
                        } else {
                            newsLinearList = new ArrayList<>();
                        }
                        List<NewsBean> rawList = rs.body();
                        // One banner page is built for each news item, in response order.
                        int count = rawList.size();
                        for (int i = 0; i < count; i++) {
                            // bannerNews is passed as parent only to get layout params;
                            // attachToRoot false leaves adding the view to the adapter.
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_recommend_news, bannerNews, false);
                            TextView textView = linearLayout.findViewById(R.id.text1);
                            textView.setText(rawList.get(i).title);
                            textView.setTag(rawList.get(i).url);
                            textView.setOnClickListener(onClickListener);
                            newsLinearList.add(linearLayout);
                        }
                        // With zero items, no new adapter is set and the auto-advance is not
                        // started.
                        if (newsLinearList.size() > 0) {
                            newsAdapter = new BannerPagerAdapter(newsLinearList);
                            bannerNews.setAdapter(newsAdapter);
                            // start cancels any tick still pending, so refreshes never create a
                            // second chain.
                            task.start();
                        }
                    }

                    @Override
                    public void onError(Response<List<NewsBean>> response) {
                        // Errors only go to the base callback; the banner keeps whatever it had.
                        super.onError(response);
                    }
                });
    }

    /**
     * Methods of this bridge run on the WebView's JavaScript thread, not the UI thread.
     */
    private class JSInterface {
        @JavascriptInterface
        public void HtmlcallJava(String url) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Routes each home button to its handler; btn_news and btn_more_message both open
     * NewsTypeActivity.
     */
    @OnClick({R.id.btn_news, R.id.btn_more_message, R.id.btn_scan, R.id.btn_shared_car, R.id.btn_moped, R.id.btn_bike, R.id.btn_bus, R.id.btn_ticket, R.id.btn_pay, R.id.btn_taxi, R.id.btn_wallet, R.id.btn_custom_bus})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_news:
            case R.id.btn_more_message:
                startActivity(new Intent(mActivity, NewsTypeActivity.class));
                break;
            case R.id.btn_scan:
                onScanClick();
                break;
            case R.id.btn_shared_car:
                onSharedCarClick();
                break;
            case R.id.btn_moped:
                onMopedClick();
                break;
            case R.id.btn_bike:
                onBikeClick();
                break;
            case R.id.btn_bus:
                onBusClick();
                break;
            case R.id.btn_ticket:
                onTicketClick();
                break;
            case R.id.btn_pay:
                onPayClick();
                break;
            case R.id.btn_taxi:
                onTaxiClick();
                break;
            case R.id.btn_wallet:
                onWalletClick();
                break;
            case R.id.btn_custom_bus:
                onCustomBusClick();
                break;
        }
    }

    /**
     * 扫码
     */
    private void onScanClick() {
        // Every check before renting is left to RentBikeUtils.
        RentBikeUtils.checkBeforeRent(mActivity);
    }

    /**
     * 支付
     */
    private void onPayClick() {
        // 1、是否登录
        if (!SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
            // Without the local login flag, the login dialog is shown and nothing else happens.
            DialogUtils.showLoginDialog(mActivity);
            return;
        }
        // 2、是否实名
        if (!RealNameUtils.isRealNameChecked(mActivity)) {
            // When the real-name check reports false, the flow stops here.
            return;
        }
        // 3、向服务器检查登录状态
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在检查登录状态");
        dialog.setCancelable(false);
        dialog.show();

        // Sends the stored userId and userCode, each "" when missing, for the server to check.
        OkGo.<JSONObject>post("http://app.transit.example:8888/api/checkUserLogin")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .params("code", SharedPreUtil.getStringValue(mActivity, "userCode", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> rs) {
                        // true is the only difference from the wallet flow, which passes false.
                        WalletUtils.openCEPApp(mActivity, true);
                        dialog.dismiss();

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // An unknown-host error shows a network toast; otherwise the exception
                        // message "A0009" signs the user out; any other error only closes the
                        // dialog.
                        if (response.getException() instanceof UnknownHostException) {
                            ToastUtils.showShort("网络异常，检查登录状态失败");
                        } else {
                            if ("A0009".equals(response.getException().getMessage())) {
                                LoginUtils.signOut(mActivity);
                            }
                        }
                        dialog.dismiss();

                    }
                });
    }

    /**
     * 进入钱包
     */
    private void onWalletClick() {
        // 1、是否登录
        if (!SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
            DialogUtils.showLoginDialog(mActivity);
            return;
        }
        // 2、是否实名
        if (!RealNameUtils.isRealNameChecked(mActivity)) {
            return;
        }
        // 3、向服务器检查登录状态
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在检查登录状态");
        dialog.setCancelable(false);
        dialog.show();
        // Same check as onPayClick, tagged with mActivity.
        OkGo.<JSONObject>post("http://app.transit.example:8888/api/checkUserLogin")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .params("code", SharedPreUtil.getStringValue(mActivity, "userCode", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> rs) {
                        // Opens the wallet app with false, where the pay flow passes true.
                        WalletUtils.openCEPApp(mActivity, false);
                        dialog.dismiss();

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        if (response.getException() instanceof UnknownHostException) {
                            // Same error handling as the pay flow, but the toast goes through
                            // showToast.
                            showToast("网络异常，检查登录状态失败");
                        } else {
                            if ("A0009".equals(response.getException().getMessage())) {
                                LoginUtils.signOut(mActivity);
                            }
                        }
                        dialog.dismiss();

                    }
                });
    }

    /**
     * 自行车
     */
    private void onBikeClick() {
        // Bike, bus and moped switch MainActivity to fragments 1, 2 and 3; with any other host
        // activity the click does nothing.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).showFragment(1);
        }
    }

    /**
     * 公交车
     */
    private void onBusClick() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).showFragment(2);
        }
    }

    /**
     * 助力车
     */
    private void onMopedClick() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).showFragment(3);
        }
    }

    /**
     * 电子票务
     */
    private void onTicketClick() {
        // TicketActivity opens only from the success callback of the login check.
        LoginUtils.checkLoginState(mActivity, new LoginUtils.CheckedLoginCallback() {
            @Override
            public void onSuccess() {
                startActivity(new Intent(mActivity, TicketActivity.class));
            }
        });
    }

    /**
     * 共享汽车
     */
    private void onSharedCarClick() {
        // Runs the login check, then the real-name check, then the driving-licence state, and each
        // step may stop the flow with a dialog.
        LoginUtils.checkLoginState(mActivity, new LoginUtils.CheckedLoginCallback() {
            @Override
            public void onSuccess() {
                if (RealNameUtils.isRealName(mActivity)) {
                    RealNameUtils.checkCarState(mActivity, new RealNameUtils.CarStateCallback() {
                        @Override
                        public void onAuthSuccess() {
                            Intent intent = new Intent(mActivity, BBXWebViewActivity.class);
                            // Uses the lat/lng saved by MyLocationListener; before any fix is
                            // saved, the float fallbacks equal the reference point.
                            LatLng mLatLng = new LatLng(SharedPreUtil.getFloatValue(mActivity, "lat", 24.51886f), SharedPreUtil.getFloatValue(mActivity, "lng", 117.65394f));
                            CoordinateConverter converter = new CoordinateConverter();
                            // The source type is set to BD09LL before the coordinate is passed in
                            // and converted.
                            converter.from(CoordinateConverter.CoordType.BD09LL);
                            // mLatLng为待转换坐标
                            converter.coord(mLatLng);
                            LatLng desLatLng = converter.convert();
                            // Name and coordinate are appended without URL encoding; user name
                            // "abc" at 117.65, 24.51 gives
                            // "...?phoneNum=abc&coordinate=117.65,24.51".
                            intent.putExtra("url", "http://h5.sharedcar.example:8788/NECProject/NECUI/index.html?phoneNum=" + SharedPreUtil.getStringValue(mActivity, "userName", "") + "&coordinate=" + desLatLng.longitude + "," + desLatLng.latitude);
                            intent.putExtra("title", "共享汽车");
                            startActivity(intent);
                        }

                        @Override
                        public void onInAuth() {
                            // A licence that is still under review opens the same shared-car page
                            // as an approved one.
                            Intent intent = new Intent(mActivity, BBXWebViewActivity.class);

                            LatLng mLatLng = new LatLng(SharedPreUtil.getFloatValue(mActivity, "lat", 24.51886f), SharedPreUtil.getFloatValue(mActivity, "lng", 117.65394f));
                            CoordinateConverter converter = new CoordinateConverter();
                            converter.from(CoordinateConverter.CoordType.BD09LL);
                            // mLatLng为待转换坐标
                            converter.coord(mLatLng);
                            LatLng desLatLng = converter.convert();
                            intent.putExtra("url", "http://h5.sharedcar.example:8788/NECProject/NECUI/index.html?phoneNum=" + SharedPreUtil.getStringValue(mActivity, "userName", "") + "&coordinate=" + desLatLng.longitude + "," + desLatLng.latitude);
                            intent.putExtra("title", "共享汽车");
                            startActivity(intent);
                        }

                        @Override
                        public void onNotAuth() {
                            // When no licence is on record, "认证" opens the upload screen and
                            // passes the stored failure reason ("" if none); "下次再说" just closes
                            // the dialog.
                            DialogUtils.showDialog(mActivity, "提示", "您还未认证驾驶证", "认证", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(mActivity, UploadDrivingLicenceActivity.class);
                                            intent.putExtra("failReason", SharedPreUtil.getStringValue(mActivity, "authFailSeason", ""));
                                            startActivity(intent);
                                        }
                                    }, "下次再说",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        }
                    });
                } else {
                    // Without real-name status, the dialog sends the user by the stored
                    // realNameStatus value.
                    DialogUtils.showDialog(mActivity, "提示", "您还未完成实名认证", "认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The default "" and any value other than the four checked
                                    // ones match no branch, so the button then does nothing.
                                    String realNameStatus = SharedPreUtil.getStringValue(mActivity, "realNameStatus", "");
                                    if (realNameStatus.equals("NotRealName")) {
                                        // 进入实名认证
                                        Intent intent = new Intent(mActivity, RealNameStep1Activity.class);
                                        mActivity.startActivity(intent);
                                    } else if (realNameStatus.equals("WaitRealName") || realNameStatus.equals("RealNameFail")) {
                                        // 进入提交资料界面
                                        Intent intent = new Intent(mActivity, RealNameStep2Activity.class);
                                        mActivity.startActivity(intent);
                                    } else if (realNameStatus.equals("InRealName")) {
                                        // 资料已经提交，等待审核
                                        ToastUtils.showShort("您已成功提交实名认证，请耐心等待审核");
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * 网约车
     */
    private void onTaxiClick() {
        // 做登录校验
        LoginUtils.checkLoginState(mActivity, new LoginUtils.CheckedLoginCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(mActivity, BBXWebViewActivity.class);
                // Milliseconds are cut to whole seconds: 1234567890123 becomes 1234567890.
                long time = System.currentTimeMillis();
                long timeSecond = time / 1000;
                // The token is the upper-case MD5 of seconds + user name + a fixed suffix; the
                // same timeSecond goes into both the token and the timestamp parameter, so the two
                // always match.
                intent.putExtra("url", "https://weixin.bbxpc.com/wechath5/order?" + "&phone=" + SharedPreUtil.getStringValue(mActivity, "userName", "") + "&token="
                        + MD5.getMD5(timeSecond + SharedPreUtil.getStringValue(mActivity, "userName", "") + "YOUR_TOKEN_SALT").toUpperCase()
                        + "&timestamp=" + timeSecond + "&sourceType=YOUR_SOURCE_TYPE");
                intent.putExtra("title", "网约车");
                startActivity(intent);
            }
        });

    }

    /**
     * 定制公交敬请期待
     */
    private void onCustomBusClick() {
        // Custom bus shows only a "coming soon" toast.
        showToast("敬请期待");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Showing the fragment restarts the five-second banner cycle.
        task.start();
    }

    @Override
    protected void onInvisible() {
        // Hiding the fragment removes the pending tick, so the banner stops turning.
        task.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment also stops the cycle; onResume starts it again.
        task.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending tick so no tick runs against bannerNews once the view is destroyed.
        task.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance that initData registered.
        ChangYunApplication.getInstance().unregisterLocationListener(myListener);
    }

    @Override
    public void onStart() {
        // Only calls super.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the cycle when the fragment resumes; calling start again here does no harm
        // because start removes any pending tick first.
        task.start();
    }

    /**
     * Self-rescheduling banner tick posted on mHandler.
     */
    private class MyTask implements Runnable {

        void start() {
            // Removing before posting means repeated start calls from onResume, onVisible and
            // getNews never stack several ticks.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 5000);
        }

        void stop() {
            mHandler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // With no child pages, the tick neither advances nor reschedules, and the chain ends
            // until start is called again.
            if (bannerNews.getChildCount() != 0) {
                // Moves one page forward and queues the next tick for five seconds later.
                bannerNews.setCurrentItem(bannerNews.getCurrentItem() + 1);
                mHandler.postDelayed(this, 5000);
            }
        }
    }
}
