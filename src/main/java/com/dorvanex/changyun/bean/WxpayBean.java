/*
 * Payment order parameters: flag and orderId plus the appid, partnerid, prepayid, packageValue,
 * noncestr, timestamp and sign strings.
 */
package com.dorvanex.changyun.bean;

public class WxpayBean {
    public String flag;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String orderId;
}
