/*
 * Flat record of a finished bike rental: rent and restore site, position and time, plus money,
 * type and bikeId. Every field is a string, so callers must parse numeric values.
 */
package com.dorvanex.changyun.bean;

public class BikeEndBean {
    public String money;
    public String posNumber;
    public String rentPosId;
    public String rentSiteName;
    public String rentTime;
    public String hireDate;
    public String restoreDate;
    public String restorePosId;
    public String restoreSiteName;
    public String restoreTime;
    public String siteName;
    public String type;
    public String bikeId;
}
