/*
 * Bus line with id, name, to, waiting station, position and category, plus an array of Dire
 * entries.
 */
package com.dorvanex.changyun.bean;

public class LineBean {
    public long id;
    public String name;
    public String to;
    public String waitingStation;
    public double[] pos;
    public String category;
    public Dire[] dire;

    /**
     * Each Dire carries its own sid, id and lid, its from and to names with their ids, first and
     * last time strings, and the ticket price as text.
     */
    public class Dire {
        public long sid;
        public long id;
        public long lid;
        public String run;
        public int latest;
        public int sta_count;
        public String from;
        public long from_id;
        public String to;
        public long to_id;
        public String first_time;
        public String last_time;
        public String ticketprice;
    }
}
