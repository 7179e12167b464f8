/*
 * Reduced station record with id, name, type, pos and the boolean flags isCurLoc and isHasBus.
 */
package com.dorvanex.changyun.bean;

public class BusStationSimplifyBean {

    public long id;
    public String name;
    public String type;
    public double[] pos;
    public boolean isCurLoc;
    public boolean isHasBus;
}
