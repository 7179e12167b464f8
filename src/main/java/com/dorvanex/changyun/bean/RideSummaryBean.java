/*
 * Riding summary with four Score snapshots, each holding distance, carbon, kcal and rejectionMeat,
 * plus sumDay and myRanking.
 */
package com.dorvanex.changyun.bean;

public class RideSummaryBean {

	public Score todayScore;
	public Score prevDayScore;
	public Score sumScore;
	public Score maxScore;
	public int sumDay;
	public int myRanking;

	public class Score {
		public double distance;
		public double carbon;
		public double kcal;
		public double rejectionMeat;
	}
}
