/*
 * Starts and stops BLE scans through the Nordic scanner compat library. A scan is identified by
 * its callback, so the same ScanCallback instance passed to startScan must be passed to stopScan
 * to end that scan.
 */
package com.selviro.fulunheadset.other.sdk.abmate;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * BLE 扫描（Nordic 的扫描库）
 */
public final class BleScanManager {

    private BleScanManager() {}

    public static void startScan(List<ScanFilter> filters, ScanCallback callback) {
        // Uses low-latency mode with zero report delay and no hardware batching, so each result
        // goes to the callback as soon as it is found instead of arriving in batches.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        BluetoothLeScannerCompat.getScanner().startScan(filters, settings, callback);
    }

    public static void stopScan(ScanCallback callback) {
        BluetoothLeScannerCompat.getScanner().stopScan(callback);
    }
}
