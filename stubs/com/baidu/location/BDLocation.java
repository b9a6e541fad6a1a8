// Stand-in for Baidu's location service (com.baidu.location): its client needs Baidu's servers, which can't be had. This one reports the phone's position from Android's LocationManager.
package com.baidu.location;

/** A position: its kind, coordinates and address. */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mAddrStr;

    public BDLocation(int locType, double latitude, double longitude, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + mLocType + ", " + mLatitude + ", " + mLongitude + ", " + mAddrStr + '}';
    }
}
