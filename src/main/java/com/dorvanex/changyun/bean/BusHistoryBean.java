/*
 * Serializable record holding start and end names with their gps strings, three type codes and a
 * long id.
 */
package com.dorvanex.changyun.bean;

import java.io.Serializable;

public class BusHistoryBean implements Serializable {

    public String start;
    public String tgps;
    public String fgps;
    public int type;
    public String end;
    public int ftype;
    public long id;
    public int ttype;
}
