/*
 * Place result with a name, position text, a Baidu map LatLng and a uid.
 */
package com.dorvanex.changyun.bean;

import com.baidu.mapapi.model.LatLng;

public class PlaceBean {
    public String placeName;
    public String placePosition;
    public LatLng gps;
    public String uid;
}
