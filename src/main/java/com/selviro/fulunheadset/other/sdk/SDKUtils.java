/*
 * Runs a single headset session: BLE scanning for beacon-bearing earbuds, connecting to or pairing
 * with a chosen device, and tracking whether it is connected. Each scan advertisement is parsed
 * into a DeviceInfo and handed to the ScanListener. connect() makes that DeviceInfo the current
 * device, wires its ABDevice callbacks into the shared DefaultDeviceCommManager and opens the link
 * on a background thread. Once the link is up, an MTU request goes out, the reported packet size
 * is applied, and only then does authentication start; a successful auth asks for the default
 * device info. System bond and headset broadcasts feed back into connect(), onConnectFailed() and
 * disconnect(), and connects and disconnects also post DEVICE_CONNECT or DEVICE_DISCONNECT bus
 * events.
 */
package com.selviro.fulunheadset.other.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.galvozo.devicemanager.DeviceManagerApi;
import com.galvozo.devicemanager.cmd.InfoType;
import com.galvozo.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DeviceBeacon;
import com.galvozo.devicemanager.models.EarbudsBeacon;
import com.galvozo.utils.ThreadUtils;
import com.hjq.base.action.HandlerAction;
import com.selviro.fulunheadset.app.AppApplication;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.BluetoothUtil;
import com.selviro.fulunheadset.other.LocationUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.event.EventUtils;
import com.selviro.fulunheadset.other.sdk.abmate.ABEarbuds;
import com.selviro.fulunheadset.other.sdk.abmate.BleScanManager;
import com.selviro.fulunheadset.other.sdk.abmate.DefaultDeviceCommManager;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import timber.log.Timber;

/**
 * Implements HandlerAction, which supplies the post and postDelayed calls used to defer connect
 * steps and listener callbacks.
 */
public class SDKUtils implements HandlerAction {

    private static final String TAG = SDKUtils.class.getSimpleName();
    /**
     * Set by connect() and cleared by onConnected, onConnectFailed and onDisconnect. The headset
     * receiver checks it so that a system-level reconnect does not start a second connect while
     * one is pending.
     */
    private boolean mIsConnecting;
    /**
     * The current device. connect() sets it before any link exists, and getDeviceInfo() can load
     * it from the database. A live session is marked by its isConnect flag, not by this field
     * being non-null.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Receives results of the latest startScan call; each startScan replaces it.
     */
    private ScanListener mScanListener;
    /**
     * Listener for the pending connect attempt. It is cleared right after its callback fires, so
     * onConnected, onConnectFailed and onDisconnect do not all report to the same listener.
     */
    private ConnectListener mConnectListener;
    /**
     * Lets stopScan skip the stop call when no scan was started. onScanFailed also resets it.
     */
    private boolean mIsScanning;
    /**
     * Device-reported maximum packet size from the MTU reply. It starts as null and is reset to
     * null by disconnect().
     */
    private final MutableLiveData<Short> deviceMaxPacketSize = new MutableLiveData<>(null);

    /**
     * Synchronized so that concurrent first calls build one instance, and with it one registration
     * of the two broadcast receivers done in the constructor.
     */
    public static synchronized SDKUtils getInstance() {
        if (instance == null) {
            instance = new SDKUtils();
        }
        return instance;
    }

    public static SDKUtils instance;

    /**
     * Reacts only to bond changes for the current device's classic address. A failed pairing
     * (BONDING to NONE) fails the pending attempt. A completed pairing (BONDING to BONDED) runs
     * connect again with the same device and listener, which now takes the bonded branch.
     */
    private final BroadcastReceiver mBluetoothBondStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && mDeviceInfo != null) {
                    if (mDeviceInfo.getClassicsAddress().equals(device.getAddress())) {
                        final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                        final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                        LogUtils.i("Device Bond Status", device.getAddress(), previousBondState, bondState);
                        if (previousBondState == BluetoothDevice.BOND_NONE && bondState == BluetoothDevice.BOND_BONDING) {
                            // Pairing started
                        } else if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_NONE) {
                            //Pairing failed
                            onConnectFailed();
                        } else if (previousBondState == BluetoothDevice.BOND_BONDED && bondState == BluetoothDevice.BOND_BONDING) {
                            // Unpairing
                        } else if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED) {
                            //Paired
                            connect(mDeviceInfo, mConnectListener);
                        }
                    }
                }
            }
        }
    };
    /**
     * Follows the classic headset profile so the app-level session tracks connects and drops made
     * by the system outside this class.
     */
    private final BroadcastReceiver mBluetoothHeadsetStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    final int previousHeadsetConnectionState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    final int headsetConnectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);

                    LogUtils.i("Headset connection Status", device.getAddress(), previousHeadsetConnectionState, headsetConnectionState);
                    // The system reconnected the headset by itself. The app link is started only
                    // when no session is live, no connect is in flight and the address is the
                    // current device's. The null listener means no caller waits on this result.
                    if (previousHeadsetConnectionState == BluetoothProfile.STATE_CONNECTING && headsetConnectionState == BluetoothProfile.STATE_CONNECTED) {
                        if (mDeviceInfo != null && !mDeviceInfo.isConnect() && !mIsConnecting) {
                            if (mDeviceInfo.getClassicsAddress().equals(device.getAddress())) {
                                post(() -> SDKUtils.this.connect(mDeviceInfo, null));
                            }
                        }
                    } else if ((previousHeadsetConnectionState == BluetoothProfile.STATE_DISCONNECTING || previousHeadsetConnectionState == BluetoothProfile.STATE_CONNECTED) && headsetConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (mDeviceInfo != null && mDeviceInfo.isConnect()) {
                            if (mDeviceInfo.getClassicsAddress().equals(device.getAddress())) {
                                disconnect();
                            }
                        }
                    }
                }
            }
        }
    };

    public DefaultDeviceCommManager getDeviceCommManager() {
        return mDeviceCommManager;
    }

    /**
     * Shared across sessions. The connection callback points it at the current ABDevice, and
     * disconnect() clears and resets it, so request and device state from one device are not kept
     * for the next.
     */
    DefaultDeviceCommManager mDeviceCommManager;
    private DeviceManagerApi mDeviceManagerApi;

    /**
     * Both receivers are registered on the application context, so they stay active until
     * onDestroy unregisters them.
     */
    public SDKUtils() {
        mDeviceManagerApi = new DeviceManagerApi(AppApplication.getInstance());
        mDeviceCommManager = new DefaultDeviceCommManager();
        Utils.getApp().registerReceiver(mBluetoothBondStateBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        Utils.getApp().registerReceiver(mBluetoothHeadsetStateBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    /**
     * Call at most once per instance: Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    public void onDestroy() {
        Utils.getApp().unregisterReceiver(mBluetoothBondStateBroadcastReceiver);
        Utils.getApp().unregisterReceiver(mBluetoothHeadsetStateBroadcastReceiver);
    }

    public boolean isIsConnecting() {
        return mIsConnecting;
    }

    public void setIsConnecting(boolean isConnecting) {
        mIsConnecting = isConnecting;
    }

    /**
     * The listener is stored first, then any running scan is stopped so the same callback is not
     * started twice. onStartScan fires right after the start call, not when the first result
     * arrives.
     */
    public void startScan(ScanListener scanListener) {
        mScanListener = scanListener;

        stopScan();
        BleScanManager.startScan(null,mABMateScanCallback);
        mIsScanning = true;

        if (mScanListener != null) {
            mScanListener.onStartScan();
        }
    }

    public void stopScan() {
        if (mIsScanning) {
            BleScanManager.stopScan(mABMateScanCallback);
        }
        mIsScanning = false;
    }

    /**
     * Called for each accepted advertisement. Nothing here filters repeats, so the same device can
     * reach the listener many times during one scan.
     */
    public void onScanDevice(DeviceInfo deviceInfo) {
        LogUtils.d("scan_log", "onScanDevice", deviceInfo);
        if (mScanListener != null) {
            mScanListener.onScan(deviceInfo);
        }
    }

    /**
     * Turns an advertisement into a DeviceInfo. Only records whose manufacturer data under id 1602
     * parses as a DeviceBeacon with agent id 0 are used. Any exception while parsing is logged and
     * that result is dropped.
     */
    ScanCallback mABMateScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            try {
                LogUtils.d("scan_log", "onScanResult name=" + result.getDevice().getName() + ",address=" + result.getDevice().getAddress() + ",rssi=" + result.getRssi());
                ScanRecord data = result.getScanRecord();
                if (data != null && data.getBytes() != null) {
                    byte[] manufacturerData = data.getManufacturerSpecificData(1602);
                    LogUtils.d("scan_log", "manufacturerSpecificData", result.getDevice().getAddress(), result.getDevice().getName(), ConvertUtils.bytes2HexString(manufacturerData));
                    if (DeviceBeacon.isDeviceBeacon(manufacturerData)) {
                        LogUtils.d("scan_log", "isDeviceBeacon=true", result.getDevice().getName());
                        DeviceBeacon deviceBeacon = DeviceBeacon.getDeviceBeacon(manufacturerData);
                        if (deviceBeacon != null && deviceBeacon.getAgentId() == 0) {
                            LogUtils.d("scan_log", "getAgentId", deviceBeacon.getProductId());
                            ABDevice abDevice = new ABEarbuds(result, (EarbudsBeacon) deviceBeacon);
                            // Skips devices that have neither a beacon name nor an advertised
                            // name, since one of them is needed to build the display name below.
                            if (!(TextUtils.isEmpty(abDevice.getName()) && TextUtils.isEmpty(result.getDevice().getName()))) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setBluetoothDevice(result.getDevice());
                                // No beacon name: four known product ids get a fixed display name.
                                // Any other product uses the advertised name without its first
                                // three characters, e.g. "ABCBuds" becomes "Buds".
                                if (TextUtils.isEmpty(abDevice.getName())) {
                                    if (deviceBeacon.getProductId() == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID) {
                                        deviceInfo.setName("Budzo Pro");
                                    } else if (deviceBeacon.getProductId() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID) {
                                        deviceInfo.setName("TWE-025");
                                    } else if (deviceBeacon.getProductId() == AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {
                                        deviceInfo.setName("Urbn");
                                    } else if (deviceBeacon.getProductId() == AppConstant.DeviceModelPid.HEADSET_RT60AE_PID) {
                                        deviceInfo.setName("BarbetSound Buds T60");
                                    } else {
                                        deviceInfo.setName(result.getDevice().getName().substring(3));
                                    }
                                } else {
                                    // With a beacon name, the OLMIOTWE product drops the first six
                                    // characters (e.g. "abcdefX1" becomes "X1"), the RT60AE
                                    // product gets a fixed name, and any other product keeps the
                                    // beacon name as is.
                                    if (deviceBeacon.getProductId() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID) {
                                        deviceInfo.setName(abDevice.getName().substring(6));
                                    } else if (deviceBeacon.getProductId() == AppConstant.DeviceModelPid.HEADSET_RT60AE_PID) {
                                        deviceInfo.setName("BarbetSound Buds T60");

                                    } else {
                                        deviceInfo.setName(abDevice.getName());
                                    }
                                }
                                // Two addresses are kept. The advertiser's BLE address is used to
                                // open the data link. The classic address from the beacon is what
                                // the receivers, the database and the saved current device are
                                // keyed on.
                                deviceInfo.setBleAddress(result.getDevice().getAddress());
                                deviceInfo.setClassicsAddress(((EarbudsBeacon) deviceBeacon).getBtAddress());
                                deviceInfo.setDeviceType(MyUtils.getDeviceTypeByModel(deviceBeacon.getProductId()));
                                deviceInfo.setDeviceModel(deviceBeacon.getProductId());
                                // Keeps the ABEarbuds built from this advertisement so connect()
                                // reuses it instead of creating one.
                                deviceInfo.abDevice = abDevice;
                                // Unsupported models are fully parsed but never reported to the
                                // listener.
                                if (MyUtils.isSupportDevice(deviceInfo)) {
                                    onScanDevice(deviceInfo);
                                }

                            } else {
                                LogUtils.d("ys_log", "device name empty! " + abDevice.getBleAddress());
                            }
                        }
                    } else {
                        LogUtils.d("scan_log", "isDeviceBeacon=false");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("scan_log", "Error", e.getMessage());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing the flag makes a later stopScan skip the stop call for a scan that did not
            // run.
            mIsScanning = false;
            LogUtils.e("scan_log", "onScanFailed=" + errorCode);
        }
    };

    /**
     * Runs on the main thread when the link comes up, or directly from connect() when this device
     * is already connected. It marks the device connected, copies the image index already stored
     * for this classic address so saving keeps it, saves the device as current and starts location
     * tracking for its address.
     */
    public void onConnected() {
        LogUtils.d("onConnected", mDeviceInfo);
        mIsConnecting = false;

        try {
            if (mDeviceInfo != null) {
                mDeviceInfo.setConnect(true);
                DeviceInfo device = DBUtils.getDevice(mDeviceInfo.getClassicsAddress());
                if (device != null) {
                    mDeviceInfo.setImageIndex(device.getImageIndex());
                }
                DBUtils.saveDevice(mDeviceInfo);
                MyUtils.saveCurrentDevice(mDeviceInfo.getClassicsAddress());
                LocationUtils.getInstance().startLocation(mDeviceInfo.getClassicsAddress());
            }
            if (mConnectListener != null) {
                mConnectListener.onConnected();
                // Cleared after its one call so that a later onDisconnect does not also report
                // failure to this listener.
                mConnectListener = null;
            }

            EventUtils.post(EventUtils.DEVICE_CONNECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the attempt without touching mDeviceInfo or its ABDevice, so the failed device stays
     * current for later receiver checks.
     */
    final void onConnectFailed() {
        mIsConnecting = false;

        if (mConnectListener != null) {
            mConnectListener.onConnectFailed();
            mConnectListener = null;
        }
    }

    /**
     * Reached both from disconnect() and from the ABDevice's onDisconnected callback. It acts only
     * when the address matches the current device, so a late callback from a replaced device
     * leaves the new session alone. DEVICE_DISCONNECT is posted either way.
     */
    final void onDisconnect(String classicsAddress) {
        LogUtils.d("ys_log", "onDisconnect! " + (mDeviceInfo == null ? "mDeviceInfo=null" : mDeviceInfo.toString()));
        if (mDeviceInfo != null && classicsAddress.equals(mDeviceInfo.getClassicsAddress())) {
            mDeviceInfo.setConnect(false);
            mIsConnecting = false;
            LocationUtils.getInstance().startLocation(mDeviceInfo.getClassicsAddress());

            // 断开连接后，无论是主动断开还是意外断开，只要连接回调还存在就回调失败，清空连接回调
            if (mConnectListener != null) {
                // Copied to a local and cleared before the deferred call, so a connect() that
                // assigns a new listener in the meantime is not the one failed.
                ConnectListener connectListener = mConnectListener;
                mConnectListener = null;
                post(connectListener::onConnectFailed);
            }
            // Detaches the state callback so this ABDevice no longer calls back into the session.
            if (mDeviceInfo.abDevice != null) {
                mDeviceInfo.abDevice.setConnectionStateCallback(null);
            }
        }
        EventUtils.post(EventUtils.DEVICE_DISCONNECT);
    }

    /**
     * Falls back to the device saved as current in the database, and can still return null when
     * none was saved.
     */
    public DeviceInfo getDeviceInfo() {
        if (mDeviceInfo == null) {
            mDeviceInfo = DBUtils.getDevice(MyUtils.readCurrentDevice());
        }
        return mDeviceInfo;
    }

    public boolean isConnect() {
        return mDeviceInfo != null && mDeviceInfo.isConnect();
    }

    /**
     * Accepts either the BLE or the classic address of the connected device. Returns false for
     * null or empty input or when no session is live.
     */
    public boolean isConnect(String address) {
        return ((isConnect()) && !TextUtils.isEmpty(address) && (address.equals(mDeviceInfo.getBleAddress()) || address.equals(mDeviceInfo.getClassicsAddress())));
    }

    public void connect(DeviceInfo deviceInfo, ConnectListener connectListener) {
        boolean needDelay = false;
        LogUtils.d("ys_log", "connect", deviceInfo);
        // The listener and the connecting flag are set before the early-return and replace paths,
        // which read and clear them.
        mConnectListener = connectListener;
        mIsConnecting = true;
        stopScan();

        // Already connected to this same device: report success at once. onConnected clears the
        // flag and the listener.
        if (isConnect() && mDeviceInfo.getClassicsAddress().equals(deviceInfo.getClassicsAddress())) {
            onConnected();
            return;
        }

        if (isConnect()) {
            // 断开的是上一个设备，不回调这次连接
            mConnectListener = null;
            disconnect();
            // disconnect() ends in onDisconnect, which clears mIsConnecting; the listener was
            // nulled beforehand so the old device's drop is not reported to it. Both are restored
            // here for the new attempt.
            mConnectListener = connectListener;
            mIsConnecting = true;
            // The new attempt then starts 300 ms after the old device was released instead of with
            // no delay.
            needDelay = true;
        }
        // Becomes current before the delayed block runs, so bond and headset broadcasts during the
        // wait already match against this device.
        mDeviceInfo = deviceInfo;
        postDelayed(() -> {
            // Bonded: open the data link. Not bonded: start pairing through the scanned ABDevice
            // and let the bond receiver call connect again once pairing completes. A record
            // without an ABDevice fails at once.
            if (BluetoothUtil.isBondedDevice(deviceInfo.getClassicsAddress())) {
                String classicsAddress = deviceInfo.getClassicsAddress();
                // The link object is built from the BLE address. The classic address is used only
                // to pass in whether the classic connection is already up.
                BluetoothDevice bluetoothDevice = BluetoothUtil.getRemoteDevice(deviceInfo.getBleAddress());
                // Reuses the ABEarbuds from the scan when there is one, so its scan data is kept.
                if (deviceInfo.abDevice == null) {
                    deviceInfo.abDevice = new ABEarbuds(bluetoothDevice, BluetoothUtil.isBTConnected(BluetoothUtil.getRemoteDevice(classicsAddress)), classicsAddress);
                }
                deviceInfo.abDevice.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() {

                    @Override
                    public void onConnected(BluetoothDevice bluetoothDevice) {
                        LogUtils.d("ys_log", "onConnected", bluetoothDevice.getAddress());
                        mDeviceCommManager.setCommDelegate(deviceInfo.abDevice);
                        mDeviceCommManager.setResponseErrorHandler(errorCode -> {

                        });
                        // Session bookkeeping moves to the main thread, because this callback can
                        // arrive on the background thread that runs connect.
                        ThreadUtils.postOnMainThread(() -> SDKUtils.this.onConnected());
                        registerMaxPacketSizeCallable();
                        mDeviceCommManager.sendRequest(new DeviceInfoRequest(InfoType.MTU));
                    }

                    @Override
                    public void onReceiveAuthResult(ABDevice device, boolean success) {
                        LogUtils.d("scan_log", "onReceiveAuthResult", success);
                        if (success) {
                            ThreadUtils.postOnMainThread(() -> mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultInfoRequest()));
                        } else {
                            device.release();
                            ThreadUtils.postOnMainThread(() -> SDKUtils.this.onConnectFailed());
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        // Uses the classic address captured for this attempt, so onDisconnect
                        // ignores the drop if another device has become current since.
                        SDKUtils.this.onDisconnect(classicsAddress);
                    }
                });

                deviceInfo.abDevice.setDataDelegate(new ABDevice.DataDelegate() {
                    @Override
                    public void onReceiveData(byte[] bytes) {
                        // Incoming bytes go to the comm manager, which parses responses and runs
                        // any registered callbacks such as the MTU one.
                        mDeviceCommManager.handleData(bytes);
                        LogUtils.d("SDKUtils", "onReceiveData", bytes);
                    }

                    @Override
                    public void onWriteData(byte[] bytes) {
                        LogUtils.d("SDKUtils", "onWriteData", bytes);
                    }
                });

                // The link opens off the caller's thread, and its outcome arrives through the
                // callbacks set above.
                ThreadUtils.postOnBackgroundThread(deviceInfo.abDevice::connect);
            } else {
                if (deviceInfo.abDevice != null) {
                    ThreadUtils.postOnBackgroundThread(deviceInfo.abDevice::createBond);
                } else {
                    onConnectFailed();
                }
            }
        }, needDelay ? 300 : 0);
    }

    /**
     * Tears down in a fixed order. Callbacks are detached before release so nothing from the
     * releasing device reaches this session. The ABDevice is dropped so the next connect builds a
     * fresh one. The comm manager and packet size are reset, and onDisconnect then handles the
     * listener and the bus event.
     */
    public void disconnect() {
        if (mDeviceInfo != null) {
            mDeviceInfo.setConnect(false);
            if (mDeviceInfo.abDevice != null) {
                mDeviceInfo.abDevice.setConnectionStateCallback(null);
                mDeviceInfo.abDevice.setDataDelegate(null);
                mDeviceInfo.abDevice.release();
                mDeviceInfo.abDevice = null;
            }
            mDeviceCommManager.setCommDelegate(null);
            mDeviceCommManager.setResponseErrorHandler(null);
            mDeviceCommManager.reset();
            mDeviceCommManager.resetDeviceStatus();
            // postValue applies the reset later on the main thread, so observers may see it after
            // onDisconnect has run.
            deviceMaxPacketSize.postValue(null);
            onDisconnect(mDeviceInfo.getClassicsAddress());
        }
    }

    /**
     * One-shot MTU listener. It unregisters itself on the first non-null value, stores that value
     * for observers and as the comm manager's packet limit, then starts auth. A null value leaves
     * it registered.
     */
    final void registerMaxPacketSizeCallable() {
        mDeviceCommManager.registerDeviceInfoCallback(InfoType.MTU, MtuPayloadHandler.class, value -> {
            Timber.d("Max Packet Size: %s", value);
            if (value != null) {
                mDeviceCommManager.unregisterDeviceInfoCallback(InfoType.MTU);
                // LiveData.setValue must run on the main thread, so this callback is expected to
                // be delivered there.
                deviceMaxPacketSize.setValue(value.shortValue());
                mDeviceCommManager.setMaxPacketSize(value);
                // Auth starts only after the packet limit is set, which is why it begins here
                // rather than in the connection callback.
                if (mDeviceInfo != null && mDeviceInfo.abDevice != null) {
                    mDeviceInfo.abDevice.startAuth();
                }
            }
        });
    }

    /**
     * onConnected can be called synchronously from inside connect() when the device is already
     * connected.
     */
    public interface ConnectListener {
        void onConnected();

        void onConnectFailed();
    }

    public interface DataListener<T> {
        void onSuccess(T data);

        void onError(String msg);
    }

    public interface SettingListener {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * onStartScan is called synchronously from startScan; onScan is called for each accepted
     * advertisement.
     */
    public interface ScanListener {
        void onStartScan();

        void onScan(DeviceInfo deviceInfo);

        void onEndScan();
    }

}
