package com.selviro.fulunheadset;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.other.sdk.abmate.ABEarbuds;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.ApiServerStandIn;
import standin.EarbudsStandIn;

/** The host's side: joins the stand-ins to Robolectric's Bluetooth and starts the API server stand-in. */
public final class Host {

    /** The port of the app's API host setting in the tests (pom.xml) */
    public static final int API_PORT = 18765;

    private static final Set<BluetoothDevice> BONDED = new HashSet<>();

    private Host() {}

    public static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Earbuds in range: bonded, their SPP socket answered by the stand-in. */
    public static EarbudsStandIn earbuds(String address, String name, int productId) throws IOException {
        EarbudsStandIn earbuds = new EarbudsStandIn(address, name, productId, 2);
        shadowOf(adapter()).setEnabled(true);
        BluetoothDevice classic = adapter().getRemoteDevice(address);
        shadowOf(classic).setName(name);
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        BONDED.clear();
        BONDED.add(classic);
        shadowOf(adapter()).setBondedDevices(BONDED);
        // a socket of their own: Robolectric hands every device the one it made last
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = classic.createRfcommSocketToServiceRecord(ABEarbuds.SPP_UUID);
        earbuds.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        return earbuds;
    }

    /** The earbuds' advertisement, seen by the next scan from the BLE address. */
    public static void advertise(EarbudsStandIn earbuds, String bleAddress) {
        ScanRecord record = ScanRecord.parseFromBytes(earbuds.advertisement());
        ScanResult result = new ScanResult(adapter().getRemoteDevice(bleAddress), record, -50, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(result);
    }

    /** Connects the app to the earbuds as a tap on a saved device does, and waits for their state. */
    public static DeviceInfo connect(EarbudsStandIn earbuds) {
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress(earbuds.address);
        device.setBleAddress("C0:00:00:00:00:01");
        device.setName(earbuds.name);
        device.setDeviceModel(earbuds.productId);
        SDKUtils.getInstance().connect(device, null);
        waitFor(() -> SDKUtils.getInstance().getDeviceCommManager().getDeviceKeySettings().getValue() != null);
        return device;
    }

    /** A device saved and current, as after a first connection. */
    public static DeviceInfo savedDevice(String address, String name, int model) {
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress(address);
        device.setName(name);
        device.setDeviceModel(model);
        DBUtils.saveDevice(device);
        MyUtils.saveCurrentDevice(address);
        return device;
    }

    /** The API server stand-in with its sample data. */
    public static ApiServerStandIn apiServer() throws IOException {
        return apiServer(new File("stubs/standin/data"));
    }

    public static ApiServerStandIn apiServer(File data) throws IOException {
        ApiServerStandIn server = new ApiServerStandIn(API_PORT, data);
        server.start();
        return server;
    }

    /**
     * Runs the main thread, its clock going 10 ms a step, until the condition holds (the stand-ins
     * answer from threads of their own).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
