// Stand-in for the Baidu track processing options. Of these the in-process track service applies
// the radius threshold: points whose accuracy radius is larger are left out.
package com.baidu.trace.model;

public class ProcessOption {
    private int radiusThreshold;

    public void setNeedDenoise(boolean need) {
    }

    public void setNeedVacuate(boolean need) {
    }

    public void setNeedMapMatch(boolean need) {
    }

    public void setRadiusThreshold(int metres) {
        radiusThreshold = metres;
    }

    public int getRadiusThreshold() {
        return radiusThreshold;
    }

    public void setTransportMode(TransportMode mode) {
    }
}
