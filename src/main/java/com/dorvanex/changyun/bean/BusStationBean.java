/*
 * Bus station with id, name, distance, a pos array and its LineBean list with lineNum.
 */
package com.dorvanex.changyun.bean;

import java.util.List;

public class BusStationBean {

    public long id;
    public String name;
    public double distance;
    public double[] pos;
    public int lineNum;
    public List<LineBean> lines;
}
