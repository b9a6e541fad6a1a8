/*
 * Plain bean for a saved headset: DeviceInfoDao writes and reads its first ten fields, in
 * declaration order, as the columns of DEVICE_INFO. The connection flag, the Bluetooth device and
 * the ABDevice live only in memory, so every entity read from the table comes back with false and
 * null for them.
 */
package com.selviro.fulunheadset.other.bean;

import android.bluetooth.BluetoothDevice;

import com.galvozo.devicemanager.models.ABDevice;

/**
 * desc   : 设备信息（greenDAO 实体，经典蓝牙地址为主键，再次保存即替换）
 */
public class DeviceInfo {

    /**
     * Primary key; DeviceInfoDao binds it without a null check, so it must be set before saving.
     */
    private String classicsAddress;
    private String name;
    private String bleAddress;
    private int deviceType;
    private int deviceModel;
    private int imageIndex;
    private String location;
    private String longitude;
    private String latitude;
    /**
     * Stored in a NOT NULL integer column, so an entity saved without setting it stores 0.
     */
    private long lastTime;

    // 以下不保存到数据库
    private boolean isConnect;
    private BluetoothDevice bluetoothDevice;
    /**
     * Public and not persisted; it is null on entities read from the database until code assigns
     * it.
     */
    public ABDevice abDevice;

    public DeviceInfo() {
    }

    public String getClassicsAddress() {
        return classicsAddress;
    }

    public void setClassicsAddress(String classicsAddress) {
        this.classicsAddress = classicsAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public String toString() {
        // Shows only name, both addresses, model and connection state; type, image index,
        // location, coordinates and time are left out.
        return "DeviceInfo{" + name + ", " + classicsAddress + ", ble=" + bleAddress + ", model=" + deviceModel
                + ", connect=" + isConnect + '}';
    }
}
