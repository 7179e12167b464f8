/*
 * Bike rental order with rent and restore Action records and a list of track points. Its methods
 * parse actionTime strings with the pattern yyyy-MM-dd HH:mm:ss. An empty restore time is treated
 * as a ride still in progress, and the current clock is used as its end.
 */
package com.dorvanex.changyun.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BikeOrderBean {
	public String orderId;
	public int status;
	public int rentStatus;
	public Action rentAction;
	public Action restoreAction;
	public String bikeId;
	public int bikeType;
	public int distance;
	public double money;
	public List<LatLon> locus;

	/**
	 * -1 means not yet computed; getRideTime stores its first successful result here and returns
	 * that value on later calls.
	 */
	public int rideTime=-1;

	public int getRideTime() {
		if (rideTime != -1) {
			return rideTime;
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dateStart=sdf.parse(rentAction.actionTime);
			long t;
			if (restoreAction.actionTime.equals("")) {
				t=System.currentTimeMillis()-dateStart.getTime();
			}else{
				Date dateEnd=sdf.parse(restoreAction.actionTime);
				t=dateEnd.getTime()-dateStart.getTime();
			}
			// Gives whole minutes, rounded down: a rent at 10:00:00 and a restore at 10:25:59 give
			// 1,559,000 ms, which is 25.98 minutes, so 25.
			rideTime=(int) Math.floor(t/1000.0/60);
			return rideTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure returns 0 without caching it, so the next call parses again.
		return 0;
	}

	public long getStartTime() {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return  sdf.parse(rentAction.actionTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getEndTime() {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (restoreAction.actionTime.equals("")) {
				return System.currentTimeMillis();
			}
			return sdf.parse(restoreAction.actionTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public class Action {
		public String actionTime;
		public String stationId;
		public String stationName;
		public int parkNum;
		public String gps;
	}

	public class LatLon {
		public double lat;
		public double lon;
	}
}
