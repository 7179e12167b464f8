/*
 * Pairs a nested Bike, which carries only an id, with num and status strings.
 */
package com.dorvanex.changyun.bean;

public class BikeBean {
    public Bike bike;
    public String num;
    public String status;


    public class Bike{
        public String id;
    }
}
