/*
 * News entry with id, title, type, url and create_time, every field kept as a string.
 */
package com.dorvanex.changyun.bean;

public class NewsBean {

    /**
     * create_time : 20180319133014
     * title : 乘车码问题答疑
     * type : 1
     */

    public String id;
    public String create_time;
    public String title;
    public String type;
    public String url;
}
