/*
 * Holds a process-wide reference to the application and, at startup, initializes the map SDK, a
 * Baidu location client, the OkGo HTTP layer, download flags, push messaging, the trace client, a
 * crash handler and a network receiver. Other code reaches it through getInstance() to register
 * location listeners, start, request or stop location updates, read the last fix and get the trace
 * client. The location methods share one mLocationClient. Where they find it null they rebuild it
 * through initLocation, which also starts it. Any saved login credentials are turned into a Basic
 * Authorization header once, during onCreate.
 */
package com.dorvanex.changyun;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.dorvanex.changyun.debug.MyBbxCrashHandler;
import com.dorvanex.changyun.receiver.NetWorkReceiver;
import com.dorvanex.changyun.utils.SharedPreUtil;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

public class ChangYunApplication extends Application {

    private LocationClient mLocationClient;
    private LBSTraceClient mTraceClient;
    public boolean isRegisterReceiver = false;
    /**
     * Set in the constructor, so getInstance() returns this object once the framework has created
     * the Application, which happens before any activity runs.
     */
    private static ChangYunApplication application;

    private static final String TAG = "ChangYunApplication";

    public static ChangYunApplication getInstance(){
        return application;
    }

    public ChangYunApplication(){
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initLocation runs here, so mLocationClient is normally already created and started for
        // the rest of the process. The null checks in later methods only matter if this step has
        // not run.
        SDKInitializer.initialize(getApplicationContext());
        initLocation();

        // The Authorization header is only added here, from login values stored before this
        // launch.
        initOkGo();
        initData();

        Utils.init(this);
        // The log switch follows BuildConfig.DEBUG, which is false in this build, so LogUtils
        // output is off.
        LogUtils.getConfig().setLogSwitch(BuildConfig.DEBUG);
        JPushInterface.init(this);
        JPushInterface.requestPermission(this);
        mTraceClient = new LBSTraceClient(this);

        MyBbxCrashHandler.getInstance().init(this);
        NetWorkReceiver.registerReceiver(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetWorkReceiver.unregisterReceiver(this);
    }

    private void initData() {
        // Both download flags are reset on every process start, so a true value left by an earlier
        // process is cleared.
        SharedPreUtil.putBooleanValue(this,"isDownloaded",false);
        SharedPreUtil.putBooleanValue(this,"isDownloading",false);
    }

    //初始化网络框架参数
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkGo is initialized with this context before the default-configured client is installed.
        OkGo.getInstance().init(this);
        OkGo.getInstance().setOkHttpClient(builder.build());
        // The header is added only when isLogin is true and both userId and userCode are
        // non-empty. Credentials.basic Base64-encodes "userId:userCode" after "Basic ". For
        // example, userId "42" and userCode "abc" give "Basic NDI6YWJj".
        if (SharedPreUtil.getBooleanValue(this,"isLogin",false)){
            String userId = SharedPreUtil.getStringValue(this,"userId","");
            String userCode = SharedPreUtil.getStringValue(this,"userCode","");
            if ((!userId.equals(""))&&(!userCode.equals(""))){
                String credential = Credentials.basic(userId,userCode);
                OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", credential));
            }
        }
    }

    /**
     * Each call creates a new client and starts it. Fixes use high accuracy with GPS and bd09ll
     * coordinates, and address, description and POI lookups are off, so results carry coordinates
     * only.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
        //启动定位
        mLocationClient.start();
    }

    /**
     * If the client is still null, it is built and started first, so the listener is attached to a
     * running client.
     */
    public void registerLocationListener(BDAbstractLocationListener locationListener) {
        if (mLocationClient != null) {
            mLocationClient.registerLocationListener(locationListener);
        }else {
            initLocation();
            mLocationClient.registerLocationListener(locationListener);
        }
    }

    /**
     * Returns the SDK's cached last fix from the client created in onCreate.
     */
    public BDLocation getLastKnowPos(){
        return mLocationClient.getLastKnownLocation();
    }

    public void unregisterLocationListener(BDAbstractLocationListener locationListener) {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * 启动
     */
    public void startLocation() {
        // A null client is rebuilt; an existing one is started only if it is stopped, so repeated
        // calls do not restart a running client.
        if (mLocationClient == null){
            initLocation();
            mLocationClient.start();
        }else{
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    /**
     * 请求
     */
    public void requestLocation() {
        // When the client is running, an immediate fix is requested. Otherwise this call only
        // starts the client and does not request a fix itself.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
            LogUtils.d(TAG,"requestLocation");
        } else {
            startLocation();
        }
    }

    /**
     * 停止
     */
    public void stopLocation() {
        // Stops only a running client, so calling it twice does nothing the second time.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    public LBSTraceClient getTraceClient(){
        return mTraceClient;
    }
}
