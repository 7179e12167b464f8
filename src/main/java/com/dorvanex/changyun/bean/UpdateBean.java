package com.dorvanex.changyun.bean;

public class UpdateBean {
    /**
     * updateType : 1
     * forceUpdate : false
     * version : 1.0.6
     * remark : 更新 了啥 了啥
     */

    public String updateType;
    /**
     * forceUpdate is a Boolean and may be null, so unboxing it without a null check throws.
     */
    public Boolean forceUpdate;
    public String url;
    public String version;
    public String remark;
}
