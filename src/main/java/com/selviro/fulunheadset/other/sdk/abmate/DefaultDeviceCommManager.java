/*
 * Holds the latest info the headset reports, with one LiveData per kind of info. The constructor
 * registers a callback for each InfoType, together with the payload handler class that decodes it,
 * and each callback writes the decoded value straight into its LiveData. Every LiveData starts as
 * null, which means nothing has been reported yet, and resetDeviceStatus returns all six to null.
 */
package com.selviro.fulunheadset.other.sdk.abmate;

import androidx.lifecycle.MutableLiveData;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.InfoType;
import com.galvozo.devicemanager.cmd.payloadhandler.BooleanPayloadHandler;
import com.galvozo.devicemanager.cmd.payloadhandler.BytePayloadHandler;
import com.galvozo.devicemanager.cmd.payloadhandler.IntPayloadHandler;
import com.galvozo.devicemanager.cmd.payloadhandler.KeySettingsPayloadHandler;
import com.galvozo.devicemanager.cmd.payloadhandler.PowerPayloadHandler;
import com.galvozo.devicemanager.models.DevicePower;

import java.util.Map;

/**
 * App 的通讯管理：把耳机上报的设备信息放进 LiveData，界面观察它们
 */
public class DefaultDeviceCommManager extends DeviceCommManager {

    /**
     * Null means the value has not been reported since creation or since the last reset, so
     * observers must handle null.
     */
    private final MutableLiveData<DevicePower> mDevicePower = new MutableLiveData<>(null);
    private final MutableLiveData<Integer> mDeviceFirmwareVersion = new MutableLiveData<>(null);
    private final MutableLiveData<Byte> mDeviceAncMode = new MutableLiveData<>(null);
    private final MutableLiveData<Byte> mDeviceWorkMode = new MutableLiveData<>(null);
    private final MutableLiveData<Map<Integer, Integer>> mDeviceKeySettings = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> mDeviceTwsConnected = new MutableLiveData<>(null);

    /**
     * setValue is used because the callbacks run on the main thread, and LiveData.setValue throws
     * when called on any other thread. ANC_MODE and WORK_MODE are both decoded by
     * BytePayloadHandler but go into separate LiveData.
     */
    public DefaultDeviceCommManager() {
        // 回调都在主线程
        registerDeviceInfoCallback(InfoType.POWER, PowerPayloadHandler.class, mDevicePower::setValue);
        registerDeviceInfoCallback(InfoType.FIRMWARE_VERSION, IntPayloadHandler.class, mDeviceFirmwareVersion::setValue);
        registerDeviceInfoCallback(InfoType.ANC_MODE, BytePayloadHandler.class, mDeviceAncMode::setValue);
        registerDeviceInfoCallback(InfoType.WORK_MODE, BytePayloadHandler.class, mDeviceWorkMode::setValue);
        registerDeviceInfoCallback(InfoType.KEY_SETTINGS, KeySettingsPayloadHandler.class, mDeviceKeySettings::setValue);
        registerDeviceInfoCallback(InfoType.TWS_CONNECTED, BooleanPayloadHandler.class, mDeviceTwsConnected::setValue);
    }

    /**
     * Each getter returns the same instance every time, so an observer attached once keeps
     * receiving both updates and resets.
     */
    public MutableLiveData<DevicePower> getDevicePower() {
        return mDevicePower;
    }

    public MutableLiveData<Integer> getDeviceFirmwareVersion() {
        return mDeviceFirmwareVersion;
    }

    public MutableLiveData<Byte> getDeviceAncMode() {
        return mDeviceAncMode;
    }

    public MutableLiveData<Byte> getDeviceWorkMode() {
        return mDeviceWorkMode;
    }

    public MutableLiveData<Map<Integer, Integer>> getDeviceKeySettings() {
        return mDeviceKeySettings;
    }

    public MutableLiveData<Boolean> getDeviceTwsConnected() {
        return mDeviceTwsConnected;
    }

    /**
     * 断开后清空设备状态
     */
    public void resetDeviceStatus() {
        // postValue lets the reset run from any thread. The null is applied later on the main
        // thread, so a value that a callback sets in the meantime is overwritten by that null.
        mDevicePower.postValue(null);
        mDeviceFirmwareVersion.postValue(null);
        mDeviceAncMode.postValue(null);
        mDeviceWorkMode.postValue(null);
        mDeviceKeySettings.postValue(null);
        mDeviceTwsConnected.postValue(null);
    }
}
