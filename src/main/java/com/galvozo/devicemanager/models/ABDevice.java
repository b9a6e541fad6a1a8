package com.galvozo.devicemanager.models;

import android.bluetooth.BluetoothDevice;

import com.galvozo.devicemanager.DeviceCommManager;

/** A device the SDK drives: the link to it, its bond and its authentication. */
public abstract class ABDevice implements DeviceCommManager.CommDelegate {

    protected volatile ConnectionStateCallback mConnectionStateCallback;
    protected volatile DataDelegate mDataDelegate;

    public void setConnectionStateCallback(ConnectionStateCallback callback) {
        mConnectionStateCallback = callback;
    }

    public void setDataDelegate(DataDelegate delegate) {
        mDataDelegate = delegate;
    }

    /** Opens the link; blocks, so call it off the main thread. */
    public abstract void connect();

    public abstract void createBond();

    /** Proves to the app that the device is genuine; the result reaches onReceiveAuthResult. */
    public abstract void startAuth();

    /** Closes the link. */
    public abstract void release();

    public abstract String getName();

    public abstract String getBleAddress();

    public interface ConnectionStateCallback {
        void onConnected(BluetoothDevice bluetoothDevice);

        void onReceiveAuthResult(ABDevice device, boolean success);

        void onDisconnected();
    }

    public interface DataDelegate {
        void onReceiveData(byte[] bytes);

        void onWriteData(byte[] bytes);
    }
}
