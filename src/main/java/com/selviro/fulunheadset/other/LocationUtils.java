/*
 * Records where a stored device was when location is next fixed. startLocation saves the device
 * address, creates and configures one location client on first use, and starts it; the listener
 * writes the first GPS, network or offline fix (address text, coordinates, time) into that
 * device's database record and stops the client. The client lives in a lazily created singleton,
 * so later calls reuse it and only change which address the next fix is saved under. If client
 * setup throws, the error is logged and nothing starts.
 */
package com.selviro.fulunheadset.other;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;

public class LocationUtils {

    private LocationClient mLocationClient = null;

    private MyLocationListener myListener = new MyLocationListener();

    String classicsAddress;

    private static LocationUtils locationUtils;

    public static LocationUtils getInstance() {

        if (locationUtils == null) {

            locationUtils = new LocationUtils();

        }

        return locationUtils;
    }

    public void startLocation(String classicsAddress) {
        // Set before starting, so the next fix goes to this address even when the client already
        // exists and is running.
        this.classicsAddress = classicsAddress;

        if (mLocationClient == null) {

            try {

                mLocationClient = new LocationClient(Utils.getApp());

                LocationClientOption option = new LocationClientOption();

                option.setIsNeedAddress(true);

                option.setNeedNewVersionRgc(true);

                option.setOpenGps(true);

                option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标。

                // Updates repeat at this span until the listener stops the client, so a result it
                // ignores just waits for the next one.
                option.setScanSpan(2000);

                option.setNeedDeviceDirect(true);

                mLocationClient.setLocOption(option);

                mLocationClient.registerLocationListener(myListener);

            } catch (Exception e) {

                e.printStackTrace();
                LogUtils.e("定位 初始化失败！");
            }
        }

        // Covers the case where setup threw and left the client null; isStarted avoids restarting
        // a client that is already running.
        if (mLocationClient != null) {

            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }


    private void stopLocation() {

        if (null != mLocationClient) {

            mLocationClient.stop();
        }
    }

    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {

            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

            if (location == null) {

                return;
            }

            LogUtils.d("定位结果", location.toString());

            // Only these three types count as a fix; the record is updated only if a device with
            // the saved address exists, yet the client stops either way.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {
                //GPS、网络、离线返回的结果
                DeviceInfo device = DBUtils.getDevice(classicsAddress);
                if (device != null) {
                    device.setLocation(location.getAddrStr());
                    device.setLongitude(String.valueOf(location.getLongitude()));
                    device.setLatitude(String.valueOf(location.getLatitude()));
                    device.setLastTime(System.currentTimeMillis());
                    DBUtils.saveDevice(device);
                }
                stopLocation();

            }else if (location.getLocType() == 69
                    || location.getLocType() == 70) {
                //暂不处理
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {

            LogUtils.e("定位结果 Message", "locType=" + locType, "code=" + diagnosticType, diagnosticMessage);

            //定位诊断结果onLocDiagnosticMessage告诉您定位失败的原因

        }
    }
}
