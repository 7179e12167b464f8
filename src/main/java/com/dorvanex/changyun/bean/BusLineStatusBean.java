/*
 * Holds a stop value, sno and an array of vehicles, each with a signed dis value and a pos array.
 */
package com.dorvanex.changyun.bean;

public class BusLineStatusBean {

    /**
     * stop : 126400
     * sno : 1
     * vehicles : [{"dis":-558,"pos":[31.9944,119.79242]},{"dis":-787,"pos":[31.98893,119.79884]},{"dis":-3493,"pos":[32.00006,119.85138]},{"dis":96,"pos":[32.00333,119.85802]}]
     */
    public int stop;
    public short sno;

    public vehicle[] vehicles;


    public class vehicle {


        /**
         * dis : -558
         * pos : [31.9944,119.79242]
         */
        public int dis;

        /**
         * In the sample, pos[0] is the latitude and pos[1] the longitude, since 119 lies outside
         * the latitude range.
         */
        public double[] pos;

    }
}
