/*
 * User record with userId, code, setPayPassword and userType, all kept as strings.
 */
package com.dorvanex.changyun.bean;

public class UserBean {
    public String userId;
    public String code;
    public String setPayPassword;
    public String userType;
}
