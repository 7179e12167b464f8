/*
 * Transfer query result holding the solution list with its count, origin and destination station
 * ids and gps arrays, and an Extend block that holds station and line lists.
 */
package com.dorvanex.changyun.bean;

import java.io.Serializable;
import java.util.List;

public class TransferDetailBean implements Serializable {
    public int solution_count;
    public long fromstaid;
    public double[] fromgps;
    public long tostaid;
    public double[] togps;
    public List<BusTransferBean> solution;
    public Extend extend;

    public class Extend implements Serializable {
        public List<BusStationBean> station;
        public List<LineBean> line;
    }
}
