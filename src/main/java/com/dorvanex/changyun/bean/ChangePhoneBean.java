/*
 * Server reply with status, msg, userId and userType; status is a nullable Integer, so it may be
 * absent.
 */
package com.dorvanex.changyun.bean;

public class ChangePhoneBean {
    /**
     * status : -1
     * msg : 请先登录
     * userType : 0
     */
    public Integer status;
    public String msg;
    public String userId;
    public String userType;
}
