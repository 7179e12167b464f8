// Stand-in for the Baidu overlay options: each kind makes its overlay when added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
