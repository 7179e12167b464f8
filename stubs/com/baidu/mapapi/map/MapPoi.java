// Stand-in for a Baidu map point of interest tapped on the map (the plain map has none).
package com.baidu.mapapi.map;

public final class MapPoi {
}
