// Stand-in for Baidu's location service (com.baidu.location): its client needs Baidu's servers, which can't be had. This one reports the phone's position from Android's LocationManager.
package com.baidu.location;

/** What the client is asked for; the stand-in uses the GPS flag and the scan span. */
public class LocationClientOption {

    boolean openGps;
    int scanSpan;
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinates come as the phone gives them (WGS84), whatever is asked. */
    public void setCoorType(String coorType) {
    }

    /** @param scanSpan milliseconds between updates */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
