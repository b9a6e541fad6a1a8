/*
 * Finds nearby headsets and connects to the one the user taps. startSearch asks for fine-location,
 * Bluetooth scan and connect permissions, then checks that Bluetooth and location services are on.
 * If either is off, it sends the user to the system screen to turn it on and calls itself again if
 * they come back with it enabled. When every check passes, a scan starts after 500 ms and each new
 * device is added to the list. A tap connects through the SDK singleton; on success it opens
 * DeviceListActivity and closes this screen, and the scan is stopped when the activity is
 * destroyed.
 */
package com.selviro.fulunheadset.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.Log;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.PermissionCallback;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.adapter.SearchDeviceAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchActivity extends AppActivity {

    SearchDeviceAdapter mSearchDeviceAdapter;

    /**
     * Keyed by classic Bluetooth address in insertion order; it decides whether a scanned device
     * still needs to be added to the adapter.
     */
    Map<String, DeviceInfo> mScanDeviceMap = new LinkedHashMap<>();

    RecyclerView recycler_view;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }


    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        mSearchDeviceAdapter = new SearchDeviceAdapter();
        mSearchDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceInfo item = mSearchDeviceAdapter.getItem(position);
            connectDevice(item);
        });
        recycler_view.setAdapter(mSearchDeviceAdapter);
        // Starts from an empty list, so addData during a scan appends rows to it.
        mSearchDeviceAdapter.setList(new ArrayList<>());
    }

    @SingleClick
    private void connectDevice(DeviceInfo deviceInfo) {
        // The progress dialog is hidden in both connect outcomes below.
        showDialogMsg(R.string.connect_ing);
        SDKUtils.getInstance().connect(deviceInfo, new SDKUtils.ConnectListener() {
            @Override
            public void onConnected() {
                LogUtils.d("Search= onConnected");
                hideDialog();
                startActivity(DeviceListActivity.class);
                // Finishing takes the search screen off the back stack, so going back from the
                // device list does not return here.
                finish();
            }

            @Override
            public void onConnectFailed() {
                LogUtils.d("Search= onConnectFailed");
                hideDialog();
                DialogUtils.showError(getContext(), R.string.connect_failed);
            }
        });
    }


    @Override
    protected void initData() {
        startSearch();
    }

    @Log
    final void startSearch() {
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION,
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some of the three permissions were granted, and
                        // the search is then treated as failed.
                        if (!all) {//失败
                            searchFailed();
                            return;
                        }//成功

                        if (MyUtils.isBluetoothEnable()) {
                            if (MyUtils.isLocationEnabled()) {
                                // Reached only when the permissions are granted and both Bluetooth
                                // and location are enabled.
                                postDelayed(() -> {
                                    SDKUtils.getInstance().startScan(new SDKUtils.ScanListener() {
                                        @Override
                                        public void onStartScan() {
                                            mScanDeviceMap.clear();
                                        }

                                        @Override
                                        public void onScan(DeviceInfo deviceInfo) {
                                            // The same device can be reported more than once; the
                                            // address check keeps one row per address, so a device
                                            // reported ten times is listed once.
                                            if (!mScanDeviceMap.containsKey(deviceInfo.getClassicsAddress())) {
                                                mScanDeviceMap.put(deviceInfo.getClassicsAddress(), deviceInfo);
                                                mSearchDeviceAdapter.addData(deviceInfo);
                                            }
                                        }

                                        @Override
                                        public void onEndScan() {
                                        }
                                    });
                                }, 500);
                            } else {
                                //打开定位
                                startActivityForResult(
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                        , (resultCode, data) -> {
                                            // The result code is ignored and the location state is
                                            // checked again directly; if it is now on, startSearch
                                            // reruns every check, starting from the permission
                                            // request.
                                            if (MyUtils.isLocationEnabled()) {
                                                startSearch();
                                            } else {
                                                searchFailed();
                                            }
                                        });
                            }
                        } else {
                            //打开蓝牙
                            startActivityForResult(
                                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                    , (resultCode, data) -> {
                                        // Same retry pattern for Bluetooth: after the enable
                                        // prompt, the adapter state decides whether to restart the
                                        // search or report failure.
                                        if (MyUtils.isBluetoothEnable()) {
                                            startSearch();
                                        } else {
                                            searchFailed();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        super.onDenied(permissions, never);
                        // Any denial, permanent or not, ends with the same warning.
                        searchFailed();
                    }
                });
    }

    final void searchFailed() {
        // Used for permission denial and for Bluetooth or location left off, so the user sees the
        // same warning in each case.
        DialogUtils.showWarning(getContext(), R.string.common_permission_fail_1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK-wide scan that startSearch began once this screen goes away.
        SDKUtils.getInstance().stopScan();
    }

}
