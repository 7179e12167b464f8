/*
 * Pairs a start and end LatLng with a TextView reference.
 */
package com.dorvanex.changyun.bean;

import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class WalkRoute {
    public LatLng startPos;
    public LatLng endPos;
    public TextView textView;
}
