// Stand-in for the Baidu track query listener.
package com.baidu.trace.api.track;

public interface OnTrackListener {
    void onHistoryTrackCallback(HistoryTrackResponse response);
}
