/*
 * Static helpers for classic Bluetooth: look up a device by address, check bonding and connection,
 * remove a bond, and disconnect the headset and A2DP profiles. Hidden BluetoothDevice methods are
 * called by reflection, and any failure there is logged and reported as false.
 */
package com.selviro.fulunheadset.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 经典蓝牙工具：配对、连接状态、解除配对、断开耳机（HFP 和 A2DP）
 */
@SuppressLint("MissingPermission")
public final class BluetoothUtil {

    private BluetoothUtil() {}

    private static BluetoothAdapter getAdapter() {
        // Null on a device without Bluetooth; every helper checks for that.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBondedDevice(String address) {
        BluetoothDevice device = getRemoteDevice(address);
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        // checkBluetoothAddress accepts only the upper-case "AA:BB:CC:DD:EE:FF" form, so a
        // lower-case or badly formed address gives null instead of an exception.
        if (getAdapter() == null || TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return getAdapter().getRemoteDevice(address);
    }

    public static List<BluetoothDevice> getPairedDevices() {
        if (getAdapter() == null) {
            // Null rather than an empty list when there is no adapter, so callers must check for
            // null.
            return null;
        }
        // Copies the bonded set into a new list the caller may change.
        return new ArrayList<>(getAdapter().getBondedDevices());
    }

    /**
     * 经典蓝牙是否已连接（系统隐藏接口 BluetoothDevice.isConnected）
     */
    public static boolean isBTConnected(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        try {
            // Any reflection failure, such as a missing method, is logged and gives false, the
            // same answer as not connected.
            return (Boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            LogUtils.e("isConnected", e);
            return false;
        }
    }

    public static boolean isBTConnected(String address) {
        return isBTConnected(getRemoteDevice(address));
    }

    public static boolean checkHasConnectPermission(Context context) {
        // Below Android 12 there is no runtime connect permission, so the answer is always true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 解除配对（系统隐藏接口 BluetoothDevice.removeBond）
     */
    public static boolean removeBond(String address) {
        BluetoothDevice device = getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        try {
            // Gives false both when the system refuses and when the call itself fails.
            return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            LogUtils.e("removeBond", e);
            return false;
        }
    }

    /**
     * 断开耳机的通话（HEADSET）和媒体（A2DP）连接
     */
    public static void disconnectBtDevice(Context context, BluetoothDevice device) {
        if (getAdapter() == null || device == null) {
            return;
        }
        // Asks for both proxies; each one arrives later in its own callback, so this method
        // returns before anything is disconnected.
        for (int profile : new int[]{BluetoothProfile.HEADSET, BluetoothProfile.A2DP}) {
            getAdapter().getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    try {
                        proxy.getClass().getMethod("disconnect", BluetoothDevice.class).invoke(proxy, device);
                    } catch (Exception e) {
                        LogUtils.e("disconnect", profile, e);
                    }
                    // Each proxy is closed after the disconnect attempt, even when it failed.
                    getAdapter().closeProfileProxy(profile, proxy);
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, profile);
        }
    }
}
