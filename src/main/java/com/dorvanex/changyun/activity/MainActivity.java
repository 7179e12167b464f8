/*
 * Hosts the main screen: a pager of four fragments (recommendations, public bike, bus, public
 * moped) under a toolbar whose title and buttons follow the selected page. It also runs the rental
 * flow. Scan results and local broadcasts for start, stop and rent error lead to a backend status
 * query whose vehicle type is cached in mBikeType. That type sends start and stop calls to the
 * bike fragment on page 1 or the moped fragment on page 3. When a ride stops, the processed track
 * is read from the trace client, uploaded as a coordinate string, the order is charged if money is
 * owed, and the ride-end screen opens. Login, real-name, licence and wallet checks run on create
 * and again when the network comes back.
 */
package com.dorvanex.changyun.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TransportMode;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.CustomFragmentPagerAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BikeOrderBean;
import com.dorvanex.changyun.fragment.BikeFragment;
import com.dorvanex.changyun.fragment.BusFragment;
import com.dorvanex.changyun.fragment.HomePageFragment;
import com.dorvanex.changyun.fragment.MopedFragment;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.MapUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.PermissionUtils;
import com.dorvanex.changyun.utils.RealNameUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;
import com.dorvanex.changyun.utils.UpdateUtil;
import com.dorvanex.changyun.utils.WalletUtils;
import com.dorvanex.changyun.view.NoScrollViewPager;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Shared mutable state across callbacks is mBikeType, the pending timeout runnable and
 * hasQueryRealName; network callbacks and broadcasts read and write them in whatever order
 * responses arrive.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int UPDATE = 1;

    /**
     * A result for this request code with result code 1 is consumed with no action; any other
     * result code for it keeps going down the branch chain in onActivityResult.
     */
    private static final int LINE_DETAIL_REQUEST = 2;

    /**
     * Used when the user is sent to the app details settings for location; its result re-checks
     * locatePermissions and re-shows the dialog until location is granted or the user cancels.
     */
    private static final int GET_PERMISSION = 3;

    /**
     * A scan result with this request code and result code 2 starts tracing and arms a 20-second
     * unlock timeout.
     */
    private static final int SCAN_REQUEST = 1;

    // Baidu trace service id
    private static final long TRACE_SERVICE_ID = 0L;

    /**
     * Page indices follow the order fragments are added in initView: 0 home, 1 bike, 2 bus, 3
     * moped; every setCurrentItem call in this class depends on that order.
     */
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.head_image)
    ImageView headImage;
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * A layout used as a loading overlay; it is shown after a scan and hidden by the start or
     * rent-error broadcast, or by the timeout runnable.
     */
    @BindView(R.id.progressbar)
    LinearLayout progressBar;

    /**
     * Filled in getPermissions and read only when settings screens return (request codes 400 and
     * GET_PERMISSION) to check location again.
     */
    private List<String> locatePermissions = new ArrayList<>();
    /**
     * Storage and phone-state permissions, filled in getPermissions and checked again when request
     * code 200 returns from settings.
     */
    private List<String> permissions = new ArrayList<>();

    /**
     * Posts the unlock timeout; the start and rent-error branches of LocalReceiver remove it so
     * the timeout dialog does not appear after an answer has arrived.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the most recent timeout; it is assigned only when a scan result arrives, and each new
     * scan replaces it.
     */
    private Runnable runnable;

    /**
     * Set to true only after a successful real-name query; onNetConnected reads it so the query is
     * not repeated on every reconnect once it has succeeded.
     */
    private boolean hasQueryRealName = false;

    private CustomFragmentPagerAdapter mPagerAdapter;
    private HomePageFragment mHomePageFragment;
    private BikeFragment mBikeFragment;
    private BusFragment mBusFragment;
    private MopedFragment mMopedFragment;

    /**
     * Cached vehicle type from the status query; an empty string means unknown and makes
     * startTracing and stopBiking query first. "0" routes to the bike fragment, any other value to
     * the moped fragment, and "2" also dismisses the moped restore dialog when stopping.
     */
    private String mBikeType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Views must be bound before anything touches them; the titles passed to addFragment are
        // also the keys getFragment looks up, so each title must stay unique.
        ButterKnife.bind(this);
        mHomePageFragment = HomePageFragment.newInstance();
        mBikeFragment = BikeFragment.newInstance();
        mBusFragment = BusFragment.newInstance();
        mMopedFragment = MopedFragment.newInstance();
        mPagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(mHomePageFragment, "推荐");
        mPagerAdapter.addFragment(mBikeFragment, "公共自行车");
        mPagerAdapter.addFragment(mBusFragment, "公交");
        mPagerAdapter.addFragment(mMopedFragment, "公共助力车");
        viewPager.setAdapter(mPagerAdapter);
        // A limit of 4 with four pages keeps every page alive when the user moves away, so the
        // direct fragment references stay usable from broadcasts no matter which page is shown.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData() {
        // Runs the update check, both permission requests and receiver registration before the
        // restore check, so broadcasts are already handled when a restored ride begins.
        UpdateUtil.checkUpdate(mActivity);
        getPermissions();
        // Registration here pairs with the unregister call in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvanex.changyun.startbiking");
        intentFilter.addAction("com.dorvanex.changyun.stopbiking");
        intentFilter.addAction("com.dorvanex.changyun.rentError");
        receiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        //检查是否继续骑行
        OkGo.<JSONObject>get("http://bike-service.example:8082/api/biz/checkstatus.ashx")
                .tag(mActivity)
                .params("Type", "AutoRestore")
                .execute(new JSONObjectCallback() {
                    // Restore check on launch: it caches the returned bikeType, and only when
                    // status equals "1004" does it fetch the latest order list to resume a ride.
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        mBikeType = response.body().optString("bikeType");
                        String status = response.body().optString("status");
                        if (status.equals("1004")) {
                            // The anonymous TypeToken subclass keeps the generic
                            // List<BikeOrderBean> type at runtime so JsonCallback can parse the
                            // body into a list.
                            Type type = new TypeToken<List<BikeOrderBean>>() {
                            }.getType();
                            OkGo.<List<BikeOrderBean>>get("http://bike-service.example:8082/api/order/newlist.ashx")
                                    .tag(mActivity)
                                    .params("pageIndex", 1)
                                    .params("pageSize", 1)
                                    .execute(new JsonCallback<List<BikeOrderBean>>(type) {
                                        @Override
                                        public void onSuccess(Response<List<BikeOrderBean>> response) {
                                            // Resumes the ride from the single order requested
                                            // (pageIndex 1, pageSize 1) using the type cached just
                                            // above.
                                            startBiking(response.body().get(0), mBikeType);
                                        }

                                        @Override
                                        public void onError(Response<List<BikeOrderBean>> response) {
                                            super.onError(response);
                                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                                showToast("网络异常，拉取订单列表失败");
                                            } else {
                                                showToast("拉取订单列表失败");
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Clearing the type on failure makes the next startTracing or stopBiking
                        // query the status again instead of routing on a stale value.
                        mBikeType = "";
                    }
                });
    }

    @Override
    public void initListener() {
        headImage.setOnClickListener(this);
        toolbarBack.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page 0 shows the avatar, which opens MeActivity, plus the app name; pages 1 to 3
            // hide it and show a back arrow that returns to page 0, with the page title. The
            // titles set here repeat the adapter titles from initView.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        toolbarBack.setVisibility(View.INVISIBLE);
                        headImage.setVisibility(View.VISIBLE);
                        tvTitle.setText(getString(R.string.app_name));
                        break;
                    case 1:
                        headImage.setVisibility(View.INVISIBLE);
                        toolbarBack.setVisibility(View.VISIBLE);
                        tvTitle.setText("公共自行车");
                        break;
                    case 2:
                        headImage.setVisibility(View.INVISIBLE);
                        toolbarBack.setVisibility(View.VISIBLE);
                        tvTitle.setText("公交");
                        break;
                    case 3:
                        headImage.setVisibility(View.INVISIBLE);
                        toolbarBack.setVisibility(View.VISIBLE);
                        tvTitle.setText("公共助力车");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends two separate requests: location under code 100, and storage plus phone state under
     * code 200. Granted location makes the application request a position; otherwise a settings
     * dialog opens whose result returns to onActivityResult under code 400 or 200.
     */
    private void getPermissions() {
        // These lists are not passed to the requests below; they are kept only for re-checking in
        // onActivityResult after a settings screen returns.
        Collections.addAll(locatePermissions, Permission.LOCATION);
        Collections.addAll(permissions, Permission.STORAGE);
        Collections.addAll(permissions, "android.permission.READ_PHONE_STATE");

        AndPermission.with(mActivity)
                .requestCode(100)
                .permission(Permission.LOCATION)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 申请的权限全部允许
                        if (AndPermission.hasPermission(mActivity, grantPermissions)) {
                            ChangYunApplication.getInstance().requestLocation();
                        } else {
                            // The 400 given here comes back as requestCode in onActivityResult,
                            // where location is checked once more.
                            AndPermission.defaultSettingDialog(mActivity, 400)
                                    .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setMessage("关闭定位功能，应用将无法正常使用，建议您在设置中开启定位功能")
                                    .show();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // In the failure callback location still starts if the check reports the
                        // permissions as held; otherwise the same settings dialog as the success
                        // path appears.
                        if (AndPermission.hasPermission(mActivity, deniedPermissions)) {
                            ChangYunApplication.getInstance().requestLocation();
                        } else {
                            AndPermission.defaultSettingDialog(mActivity, 400)
                                    .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setMessage("关闭定位功能，应用将无法正常使用，建议您在设置中开启定位功能")
                                    .show();
                        }
                    }
                })
                .start();

        AndPermission.with(mActivity)
                .requestCode(200)
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 申请的权限全部允许
                        if (!AndPermission.hasPermission(mActivity, grantPermissions)) {
                            AndPermission.defaultSettingDialog(mActivity, 200)
                                    .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setMessage("关闭读写存储空间或读取手机状态权限，应用将无法正常使用，建议您在设置中开启相关权限")
                                    .show();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Same handling as the success path: the settings dialog appears only when
                        // the check shows the permissions are still missing.
                        if (!AndPermission.hasPermission(mActivity, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(mActivity, 200)
                                    .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setMessage("关闭读写存储空间或读取手机状态权限，应用将无法正常使用，建议您在设置中开启相关权限")
                                    .show();
                        }
                    }
                })
                .start();

    }

    @Override
    public void onNetConnected(NetworkUtils.NetworkType networkType) {
        super.onNetConnected(networkType);
        // Refreshes the home page only when its own flags show it is prepared, already loaded and
        // visible, so a reconnect does not load a page the user has not opened.
        if (mHomePageFragment.isPrepared
                && mHomePageFragment.isLoaded
                && mHomePageFragment.isVisible) {
            mHomePageFragment.refreshData();
        }

        // Retries the real-name query after a reconnect when the stored login flag is set and no
        // earlier query has succeeded.
        if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false) && !hasQueryRealName) {
            queryRealName();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_image:
                startActivity(MeActivity.class);
                break;

            case R.id.toolbar_back:
                // Jumps to the home page without animation, which in turn switches the toolbar
                // back to avatar mode through onPageSelected.
                viewPager.setCurrentItem(0, false);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a page by its title, so for example "公交" returns the bus fragment; the string must
     * match a title added in initView exactly.
     */
    public Fragment getFragment(String title) {
        return mPagerAdapter.getItem(title);
    }

    public void showFragment(int position) {
        // Switches without the scroll animation, the same way the toolbar back button does.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan with result code 2 starts tracing and shows the overlay. If neither a start nor a
        // rent-error broadcast arrives within 20000 ms, the runnable hides the overlay and shows
        // the connection-timeout notice.
        if (requestCode == SCAN_REQUEST && resultCode == 2) {
            startTracing();
            progressBar.setVisibility(View.VISIBLE);
            runnable = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    showDialog("连接超时。如锁已开请正常骑行，稍后会开始计费。如锁未开，请重试或尝试其他车桩。");
                }
            };
            mHandler.postDelayed(runnable, 20000L);
        } else if (requestCode == GET_PERMISSION) {
            // 需要定位权限
            if (!PermissionUtils.checkPermissions(mActivity, locatePermissions)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("关闭定位功能，应用将无法正常使用，建议您在设置中开启定位功能");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, GET_PERMISSION);
                    }
                });

                builder.show();

            } else {
                // Location was granted in settings, so the application can now request a position.
                ChangYunApplication.getInstance().requestLocation();
            }
        } else if (requestCode == LINE_DETAIL_REQUEST && resultCode == 1) {
            // nothing to do
        } else if (requestCode == 400) {
            // Result of the settings dialog opened with code 400: location starts if it is now
            // granted, otherwise the same dialog is shown again, repeating until granted or the
            // user leaves.
            if (AndPermission.hasPermission(mActivity, locatePermissions)) {
                ChangYunApplication.getInstance().requestLocation();
            } else {
                AndPermission.defaultSettingDialog(mActivity, 400)
                        .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setMessage("关闭定位功能，应用将无法正常使用，建议您在设置中开启定位功能")
                        .show();
            }
        } else if (requestCode == 200) {
            // Result of the settings dialog opened with code 200: nothing starts when granted; the
            // dialog is only shown again while the permissions are still missing.
            if (!AndPermission.hasPermission(mActivity, permissions)) {
                AndPermission.defaultSettingDialog(mActivity, 200)
                        .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setMessage("关闭读写存储空间或读取手机状态权限，应用将无法正常使用，建议您在设置中开启相关权限")
                        .show();
            }
        } else if (requestCode == 0 && resultCode == 1) {
            // A result for request code 0 with result code 1 re-runs the real-name query, which
            // also refreshes licence status and, if the wallet is set up, the balance.
            queryRealName();
        } else if (requestCode == UpdateUtil.GET_INSTALL_PERMISSION_REQUEST_CODE) {
            // Returning from the install-permission screen repeats the update check so the update
            // can continue.
            UpdateUtil.checkUpdate(mActivity);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the trace on the fragment that matches the vehicle type. When the type is unknown it
     * queries the status first and dispatches in the callback; if that query fails, no trace
     * starts and the type stays empty.
     */
    public void startTracing() {
        if (mBikeType.equals("")) {
            OkGo.<JSONObject>get("http://bike-service.example:8082/api/biz/checkstatus.ashx")
                    .tag(mActivity)
                    .params("Type", "AutoRestore")
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            // optString returns an empty string when bikeType is absent, so the
                            // trace goes to the moped fragment and mBikeType stays empty, which
                            // makes the next call query again.
                            mBikeType = response.body().optString("bikeType");
                            if (mBikeType.equals("0")) {
                                mBikeFragment.startTrace();
                            } else {
                                mMopedFragment.startTrace();
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            mBikeType = "";
                        }
                    });
        } else {
            if (mBikeType.equals("0")) {
                mBikeFragment.startTrace();
            } else {
                mMopedFragment.startTrace();
            }
        }
    }

    /**
     * Shows the matching page without animation, hands the start data to that fragment, and then
     * asks the backend to confirm the rent. The bike path and the moped path call different
     * endpoints, and each stores the returned orderId on its own fragment.
     */
    public void startBiking(Intent data, String bikeType) {
        if (bikeType.equals("0")) {
            // Both branches start the ride; the only difference is whether the page has to be
            // switched first.
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1, false);
                mBikeFragment.startBiking(data);
            } else {
                mBikeFragment.startBiking(data);
            }
            OkGo.<JSONObject>get("http://bike-service.example:8082/api/biz/rentconfirm.ashx")
                    .tag(mActivity)
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            // optString stores an empty order id if the confirmation body has no
                            // orderId.
                            mBikeFragment.setCurOrder(response.body().optString("orderId"));
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                        }
                    });
        } else {
            if (viewPager.getCurrentItem() != 3) {
                viewPager.setCurrentItem(3, false);
                mMopedFragment.startBiking(data);
            } else {
                mMopedFragment.startBiking(data);
            }
            OkGo.<JSONObject>get("http://bike-service.example:8082/api/biz/RentSuccess.ashx")
                    .tag(mActivity)
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            mMopedFragment.setCurOrder(response.body().optString("orderId"));
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                        }
                    });
        }
    }

    /**
     * Restore path: builds an intent with bikeId and startTime from an existing order and uses
     * that order's id. Unlike the scan path it neither switches the page nor sends a rent
     * confirmation.
     */
    public void startBiking(BikeOrderBean bikeOrderBean, String bikeType) {
        Intent bikeIntent = new Intent();
        bikeIntent.putExtra("bikeId", bikeOrderBean.bikeId);
        bikeIntent.putExtra("startTime", bikeOrderBean.getStartTime());
        if (bikeType.equals("0")) {
            mBikeFragment.startBiking(bikeIntent);
            mBikeFragment.setCurOrder(bikeOrderBean.orderId);
        } else {
            mMopedFragment.startBiking(bikeIntent);
            mMopedFragment.setCurOrder(bikeOrderBean.orderId);
        }
    }

    /**
     * Makes sure the vehicle type is known, shows its page and stops the ride on that fragment.
     * For type "2" the moped restore dialog is dismissed before stopping.
     */
    public void stopBiking(Intent data) {
        if (mBikeType.equals("")) {
            OkGo.<JSONObject>get("http://bike-service.example:8082/api/biz/checkstatus.ashx")
                    .tag(mActivity)
                    .params("Type", "AutoRestore")
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            mBikeType = response.body().optString("bikeType");
                            if (mBikeType.equals("0")) {
                                if (viewPager.getCurrentItem() != 1) {
                                    viewPager.setCurrentItem(1, false);
                                    mBikeFragment.stopBiking();
                                } else {
                                    mBikeFragment.stopBiking();
                                }
                            } else {
                                if (mBikeType.equals("2")) {
                                    mMopedFragment.disRestoreDialog();
                                }
                                if (viewPager.getCurrentItem() != 3) {
                                    viewPager.setCurrentItem(3, false);
                                    mMopedFragment.stopBiking();
                                } else {
                                    mMopedFragment.stopBiking();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // Network failures and other failures each get their own toast, while
                            // the exact login-error message signs the user out.
                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                ToastUtils.showShort("服务器或网络异常,请稍后重试");
                            } else if (response.getException().getMessage().equals("登陆异常，请重新登陆")) {
                                LoginUtils.signOut(mActivity);
                            } else {
                                ToastUtils.showShort("业务状态查询失败,请稍后重试");
                            }
                        }
                    });
        } else {
            // The type is already cached, so the same routing as the callback above runs at once
            // without a request.
            if (mBikeType.equals("0")) {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1, false);
                    mBikeFragment.stopBiking();
                } else {
                    mBikeFragment.stopBiking();
                }
            } else {
                if (mBikeType.equals("2")) {
                    mMopedFragment.disRestoreDialog();
                }
                if (viewPager.getCurrentItem() != 3) {
                    viewPager.setCurrentItem(3, false);
                    mMopedFragment.stopBiking();
                } else {
                    mMopedFragment.stopBiking();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check starts after super.onCreate; its result may start the real-name query.
        checkLoginState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Time of the last first back press on the home page; it starts at 0, so the first press there
     * always shows the toast.
     */
    private long clickBackTime;

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
        } else if (System.currentTimeMillis() - clickBackTime > 2 * 1000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            clickBackTime = System.currentTimeMillis();
        } else {
            if (mBikeFragment.isBiking() || mMopedFragment.isBiking()) {
                DialogUtils.showDialog(mActivity, "提示", "您当前正在用车，退出应用会导致骑行轨迹不完整", "确定退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the Activity back behaviour directly, because calling this
                                // override again would restart the double-press check.
                                MainActivity.super.onBackPressed();
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Receives the three local actions registered in initData: start riding, stop riding and rent
     * error.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored so the equals checks below never run on
            // null.
            if (action == null) {
                return;
            }
            // An unlock answer arrived, so the overlay and the pending timeout are cleared before
            // the type is queried and the ride starts with the broadcast intent as its data.
            if (action.equals("com.dorvanex.changyun.startbiking")) {
                progressBar.setVisibility(View.GONE);
                mHandler.removeCallbacks(runnable);
                OkGo.<JSONObject>get("http://bike-service.example:8082/api/biz/checkstatus.ashx")
                        .tag(mActivity)
                        .params("Type", "AutoRestore")
                        .execute(new JSONObjectCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                String bikeType = response.body().optString("bikeType");
                                mBikeType = bikeType;
                                startBiking(intent, bikeType);
                            }

                            @Override
                            public void onError(Response<JSONObject> response) {
                                super.onError(response);
                                if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                    ToastUtils.showShort("服务器或网络异常,请稍后重试");
                                } else if (response.getException().getMessage().equals("登陆异常，请重新登陆")) {
                                    LoginUtils.signOut(mActivity);
                                } else {
                                    ToastUtils.showShort("业务状态查询失败,请稍后重试或者联系客服");
                                }
                            }
                        });
            } else if (action.equals("com.dorvanex.changyun.stopbiking")) {

                // Stops the ride UI first, then builds the ride-end intent with the duration extra
                // (0 if missing) and queries the processed history track between the intent's
                // startTime and endTime.
                stopBiking(intent);
                final Intent rideEnd = new Intent(mActivity, RidingEndActivity.class);
                rideEnd.putExtra("time", intent.getIntExtra("time", 0));

                HistoryTrackRequest request = new HistoryTrackRequest();
                // The stored user name is used as the trace entity name; it is empty if no name is
                // stored.
                String userName = SharedPreUtil.getStringValue(mActivity, "userName", "");
                LBSTraceClient traceClient = ChangYunApplication.getInstance().getTraceClient();

                OnTrackListener listener = new OnTrackListener() {
                    @Override
                    public void onHistoryTrackCallback(HistoryTrackResponse response) {
                        // Points are converted only when the status is 0 and total is non-zero;
                        // otherwise the list stays empty and an empty string is uploaded.
                        int total = response.getTotal();
                        List<LatLng> points = new ArrayList<>();
                        if (response.getStatus() == 0 && total != 0) {
                            List<TrackPoint> trackPoints = response.getTrackPoints();
                            if (trackPoints != null) {
                                points.clear();
                                for (TrackPoint trackPoint : trackPoints) {
                                    points.add(MapUtils.convertTrace2Map(trackPoint.getLocation()));
                                }
                            }
                        }

                        // Each point is written as ";longitude,latitude" with six decimals, and
                        // the leading separator is removed. For example, two points (lng 120.1,
                        // lat 30.2) and (lng 120.3, lat 30.4) become
                        // "120.100000,30.200000;120.300000,30.400000".
                        DecimalFormat decimalFormat = new DecimalFormat("0.000000");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (LatLng latLng : points) {
                            stringBuilder.append(';');
                            stringBuilder.append(decimalFormat.format(latLng.longitude));
                            stringBuilder.append(',');
                            stringBuilder.append(decimalFormat.format(latLng.latitude));
                        }
                        // With no points the builder is empty, and deleteCharAt(0) would throw, so
                        // the removal only runs when something was appended.
                        if (stringBuilder.length() > 0)
                            stringBuilder.deleteCharAt(0);

                        OkGo.<JSONObject>post("http://bike-service.example:8082/api/biz/RestoreSuccess.ashx")
                                .tag(mActivity)
                                .upString(stringBuilder.toString())
                                .execute(new JSONObjectCallback() {
                                    @Override
                                    public void onSuccess(Response<JSONObject> response) {
                                        // The amount passed to the ride-end screen defaults to 0
                                        // when the body has no money field.
                                        rideEnd.putExtra("money", response.body().optDouble("money", 0));
                                        // 需要支付
                                        if (response.body().optDouble("money") > 0) {
                                            // The progress dialog is dismissed in both the success
                                            // and error callbacks of the charge request.
                                            final ProgressDialog dialog = new ProgressDialog(mActivity);
                                            dialog.setMessage("正在支付中");
                                            dialog.show();
                                            OkGo.<JSONObject>get("http://bike-service.example:8082/api/order/charge.ashx")
                                                    .tag(mActivity)
                                                    .params("orderId", response.body().optString("orderId"))
                                                    .execute(new JSONObjectCallback() {
                                                        @Override
                                                        public void onSuccess(Response<JSONObject> response) {
                                                            // Per the inline notes, status 2 means the charge
                                                            // succeeded and opens the ride-end screen, and 3
                                                            // means the balance is too low and shows the top-up
                                                            // dialog; any other status only toasts, and the
                                                            // ride-end screen is not opened.
                                                            int status = response.body().optInt("status");
                                                            if (status == 2) {// 扣款成功
                                                                startActivity(rideEnd);
                                                            } else if (status == 3) {// 余额不足
                                                                DialogUtils.showChargeDialog(mActivity);
                                                            } else {
                                                                ToastUtils.showShort("支付失败");
                                                            }

                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onError(Response<JSONObject> response) {
                                                            super.onError(response);
                                                            if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                                                showToast("网络异常，支付失败");
                                                            } else {
                                                                ToastUtils.showShort("支付失败");
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        } else {
                                            startActivity(rideEnd);
                                        }
                                    }

                                    @Override
                                    public void onError(Response<JSONObject> response) {
                                        super.onError(response);
                                        if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                            showToast("网络异常，上传骑行数据失败");
                                        } else {
                                            showToast("上传骑行数据失败");
                                        }
                                    }
                                });
                    }
                };
                // Asks for a processed track with denoising and thinning on, map matching off, a
                // radius threshold of 200 and riding mode, which is also used to fill gaps.
                request.setProcessed(true);
                ProcessOption processOption = new ProcessOption();
                processOption.setNeedDenoise(true);
                processOption.setNeedVacuate(true);
                processOption.setNeedMapMatch(false);
                processOption.setRadiusThreshold(200);
                processOption.setTransportMode(TransportMode.riding);
                request.setProcessOption(processOption);
                request.setSupplementMode(SupplementMode.riding);
                request.setServiceId(TRACE_SERVICE_ID);
                request.setEntityName(userName);
                // Missing start or end extras fall back to 1 instead of failing.
                request.setStartTime(intent.getLongExtra("startTime", 1));
                request.setEndTime(intent.getLongExtra("endTime", 1));
                // The query runs asynchronously, and the listener above builds and uploads the
                // coordinate string when the result arrives.
                traceClient.queryHistoryTrack(request, listener);
            } else if (action.equals("com.dorvanex.changyun.rentError")) {
                // The rent failed, so the overlay and timeout are cleared and the ride is stopped
                // through the same path as a normal stop, without a track upload.
                progressBar.setVisibility(View.GONE);
                mHandler.removeCallbacks(runnable);
                stopBiking(intent);
            }
        }
    }

    /**
     * Assigned in initData and used in onDestroy; onDestroy needs them set by then.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver receiver;

    /**
     * Sends the stored userId and code, or empty strings if they are not stored. On success the
     * real-name query runs only if the local login flag is set; an error whose message is "A0009"
     * signs the user out.
     */
    private void checkLoginState() {
        OkGo.<JSONObject>post("http://bike-service.example:8888/api/checkUserLogin")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .params("code", SharedPreUtil.getStringValue(mActivity, "userCode", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                            queryRealName();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        if (response.getException().getMessage().equals("A0009")) {
                            LoginUtils.signOut(mActivity);
                        }
                    }
                });
    }

    /**
     * Stores the licence authStatus and authFailSeason in preferences. On error, carState becomes
     * "NeverAuth" for message "A0023" and "NotAuth" for any other message, so other screens always
     * find a value.
     */
    private void queryDrivingLicence() {
        OkGo.<JSONObject>post("http://bike-service.example:8888/api/querySharedCarAuth")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        SharedPreUtil.putStringValue(mActivity, "carState",
                                response.body().optString("authStatus"));
                        SharedPreUtil.putStringValue(mActivity, "authFailSeason",
                                response.body().optString("authFailSeason"));
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        if (response.getException().getMessage().equals("A0023")) {
                            SharedPreUtil.putStringValue(mActivity, "carState", "NeverAuth");
                        } else {
                            SharedPreUtil.putStringValue(mActivity, "carState", "NotAuth");
                        }
                    }
                });
    }

    /**
     * Also starts the licence query, and when the wallet flag is set, the balance fetch. Only
     * success is handled: hasQueryRealName stays false after a failure, so the next reconnect
     * tries again.
     */
    private void queryRealName() {
        queryDrivingLicence();
        OkGo.<JSONObject>post("http://bike-service.example:8888/api/queryRealNameResult")
                .tag(mActivity)
                .params("userId", SharedPreUtil.getStringValue(mActivity, "userId", ""))
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Set before the status is handled, so a reconnect after this point does
                        // not query again even if handling the status opens another screen.
                        hasQueryRealName = true;

                        String userStatus = response.body().optString("userStatus");
                        SharedPreUtil.putStringValue(mActivity, "realNameStatus", userStatus);
                        RealNameUtils.handleRealNameStatus(mActivity, userStatus, response.body());
                    }
                });
        // The balance fetch runs right away, in parallel with the real-name request, and does not
        // wait for its answer.
        if (SharedPreUtil.getBooleanValue(mActivity, "isWalletInit", false)) {
            WalletUtils.getBalance(mActivity);
        }
    }
}
