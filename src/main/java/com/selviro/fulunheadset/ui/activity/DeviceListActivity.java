/*
 * Shows the saved headsets from the database and lets the user connect to, delete or add one.
 * onResume reloads the list each time, and an empty list drops any live SDK connection. A tap
 * checks Bluetooth, then location, reopening the matching system screen and re-entering
 * connectDevice when it returns, and opens HomeActivity once the device is connected. A long press
 * removes a device after confirmation. EventBus connect and disconnect events only redraw rows and
 * never change the list contents.
 */
package com.selviro.fulunheadset.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.Permissions;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.event.EventUtils;
import com.selviro.fulunheadset.other.event.MessageEvent;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.adapter.DeviceListAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DeviceListActivity extends AppActivity {
    RecyclerView mRecyclerView;
    DeviceListAdapter mDeviceListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.device_list_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mDeviceListAdapter = new DeviceListAdapter();
        // Keeps the add-device footer visible together with the empty view, so a user with no
        // saved devices can still reach SearchActivity.
        mDeviceListAdapter.setFooterWithEmptyEnable(true);
        mDeviceListAdapter.addFooterView(getAddDeviceView());
        mDeviceListAdapter.setOnItemClickListener((adapter, view, pos) -> {
            DeviceInfo deviceInfo = mDeviceListAdapter.getItem(pos);
            connectDevice(deviceInfo);
        });
        mDeviceListAdapter.setOnItemLongClickListener((adapter, view, pos) -> {
            DeviceInfo deviceInfo = mDeviceListAdapter.getItem(pos);
            deleteDevice(deviceInfo);
            // Returning true consumes the long press so the item click listener does not also
            // start a connection.
            return true;
        });
        mRecyclerView.setAdapter(mDeviceListAdapter);
        mDeviceListAdapter.setEmptyView(R.layout.view_empty_device);
        // With no animator, the notifyItemChanged calls made on connection events redraw rows
        // without a change animation.
        mRecyclerView.setItemAnimator(null);
    }

    private View getAddDeviceView() {
        View view = View.inflate(getContext(), R.layout.view_add_device, null);
        view.findViewById(R.id.tv_add_device).setOnClickListener(v -> {
            addDevice();
        });
        return view;
    }

    private void addDevice() {
        startActivity(SearchActivity.class);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the list matches the database whenever the screen returns to the
        // front, for example after adding a device in SearchActivity.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any scan still running is stopped while the screen is not visible.
        SDKUtils.getInstance().stopScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            switch (event.type) {
                case EventUtils.DEVICE_CONNECT: {
                    updateDeviceInfo((DeviceInfo) event.data);
                    break;
                }
                case EventUtils.DEVICE_DISCONNECT: {
                    // A disconnect event carries no device, so every visible row is rebound
                    // instead of a single one.
                    updateDeviceInfo(null);
                    break;
                }
            }
        }
    }


    private void refreshData() {
        mDeviceListAdapter.setNewInstance(DBUtils.getAllDevice());
        // With no saved devices left, an open connection has no matching row, so it is closed.
        if (mDeviceListAdapter.getData().isEmpty()) {
            if (SDKUtils.getInstance().isConnect()) {
                SDKUtils.getInstance().disconnect();
            }
        }
    }

    private void deleteDevice(DeviceInfo deviceInfo) {
        DialogUtils.showConfirm(getContext(), R.string.delete_device_hint, dialog -> {
            // The adapter and the database are both updated, so the row stays gone after the next
            // refresh in onResume.
            mDeviceListAdapter.remove(deviceInfo);
            DBUtils.deleteDevice(deviceInfo);
            MyUtils.saveIsFirstStartApp(true);
            // Only a connection to the deleted device's classic address is closed; a connection to
            // another saved headset is kept.
            if (SDKUtils.getInstance().isConnect(deviceInfo.getClassicsAddress())) {
                SDKUtils.getInstance().disconnect();
            }
        });
    }

    private void updateDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            // Rows are matched by classic address, and only the first match is refreshed; if no
            // row matches, nothing is redrawn.
            for (int i = 0; i < mDeviceListAdapter.getData().size(); i++) {
                DeviceInfo info = mDeviceListAdapter.getData().get(i);
                if (info.getClassicsAddress().equals(deviceInfo.getClassicsAddress())) {
                    mDeviceListAdapter.notifyItemChanged(i);
                    return;
                }
            }
        } else {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    @Permissions({Manifest.permission.BLUETOOTH_CONNECT})
    private void connectDevice(DeviceInfo deviceInfo) {
        if (MyUtils.isBluetoothEnable()) {
            if (MyUtils.isLocationEnabled()) {
                // An existing connection to this device skips the progress dialog and opens the
                // home screen straight away.
                if (SDKUtils.getInstance().isConnect(deviceInfo.getClassicsAddress())) {
                    startActivity(HomeActivity.class);
                } else {
                    // The progress dialog is closed in both listener callbacks, on success and on
                    // failure.
                    showDialogMsg(R.string.connect_ing);
                    SDKUtils.getInstance().connect(deviceInfo, new SDKUtils.ConnectListener() {
                        @Override
                        public void onConnected() {
                            hideDialog();
                            startActivity(HomeActivity.class);
                        }

                        @Override
                        public void onConnectFailed() {
                            hideDialog();
                            DialogUtils.showError(getContext(), R.string.connect_failed);//连接失败
                        }
                    });
                }
            } else {
                // The result code is ignored and location is checked again instead; if it is still
                // off, nothing happens until the user taps the device again.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), (resultCode, data) -> {
                    if (MyUtils.isLocationEnabled()) {
                        connectDevice(deviceInfo);
                    }
                });
            }
        } else {
            // Works the same way as the location branch: when Bluetooth is on after the request
            // returns, connectDevice runs again from the top and then checks location.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), (resultCode, data) -> {
                if (MyUtils.isBluetoothEnable()) {
                    connectDevice(deviceInfo);
                }
            });
        }
    }
}
