// Stand-in for the Baidu map gesture settings (the plain map has no gestures).
package com.baidu.mapapi.map;

public final class UiSettings {
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
