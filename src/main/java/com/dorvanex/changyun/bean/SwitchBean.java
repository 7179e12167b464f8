/*
 * Serializable record with paired f- and t-prefixed name, sname and gps strings, an int id and a
 * short interval.
 */
package com.dorvanex.changyun.bean;

import java.io.Serializable;

public class SwitchBean implements Serializable{

    public String fgps;
    public String tname;
    public String fname;
    public String tsname;
    public int id;
    public String fsname;
    public String tgps;
    public short interval;
}
