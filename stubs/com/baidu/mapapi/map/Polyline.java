// Stand-in for a Baidu map polyline.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
