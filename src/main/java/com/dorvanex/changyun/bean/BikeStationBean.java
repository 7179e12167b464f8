/*
 * Bike station record with location, gps type, status and rent and restore counts, plus a distance
 * value.
 */
package com.dorvanex.changyun.bean;

public class BikeStationBean {
	public String id;
	public String name;
	public String address;
	public String gps;
	public int gpsType;
	public String updateTime;
	public int totalCount;
	public int status;
	public int rentCount;
	public int restoreCount;

	public double distance;
}
