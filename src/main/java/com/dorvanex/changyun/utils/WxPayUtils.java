/*
 * Builds a WeChat open-SDK payment request from a WxpayBean and sends it. getInstance replaces the
 * shared static API client and PayReq on each call, registers the app id, and returns a lazily
 * created singleton. pay copies the bean's fields into that PayReq and sends it, so it uses
 * whatever the latest getInstance set up.
 */
package com.dorvanex.changyun.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvanex.changyun.bean.WxpayBean;

/**
 * 微信支付工具类
 */
public class WxPayUtils {

    private WxpayBean info;
    //微信支付的适用的appid
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static Context mContext;
    private static IWXAPI msgApi;
    private static WxPayUtils instance;

    public static WxPayUtils getInstance(Context mContext){

        WxPayUtils.mContext = mContext;
        // Runs on every call, even when the singleton already exists.
        msgApi = WXAPIFactory.createWXAPI(WxPayUtils.mContext,null);
        req = new PayReq();
        msgApi.registerApp(APP_ID);
        if (instance==null){
            synchronized (WxPayUtils.class){
                if (instance == null){
                    instance = new WxPayUtils();
                }
            }
        }

        return instance;
    }

    private void sendPayReq() {
        msgApi.registerApp(APP_ID);

        msgApi.sendReq(req);
    }


    static PayReq req;

    public WxPayUtils() {
    }


    public void pay(WxpayBean info){

        // A null bean sends nothing.
        if (info == null){
            return;
        }

        this.info = info;

        genPayReqNew();
        sendPayReq();
    }

    private void genPayReqNew() {
        req.appId = info.appid;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.packageValue = info.packageValue;
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;

        // The signature is taken from the bean unchanged; none is computed here.
        req.sign = info.sign;
    }
}
