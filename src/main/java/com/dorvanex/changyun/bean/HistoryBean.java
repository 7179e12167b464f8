/*
 * Minimal history entry holding a type name, its numeric type and a gps array.
 */
package com.dorvanex.changyun.bean;

public class HistoryBean {
    public String typeName;
    public int type;
    public double[] gps;
}
