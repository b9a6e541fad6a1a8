/*
 * Lists the phone's already paired Bluetooth headsets whose names match supported models, and
 * connects to the one the user taps. initView creates the adapter and its click handler. initData
 * fills the adapter, so it relies on initView having run first. Each matching paired device
 * becomes a DeviceInfo whose model id is derived from substrings of its name. A tap shows a
 * progress dialog and starts an SDK connection, which opens the home screen on success or shows an
 * error on failure. A footer row below the list opens the device type selection screen.
 */
package com.selviro.fulunheadset.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.BluetoothUtil;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.adapter.SearchDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public final class HistoryActivity extends AppActivity  {

    RecyclerView recycler_view;
    /**
     * Created in initView and filled in initData; the click handler reads items back from it by
     * position.
     */
    SearchDeviceAdapter mHistoryDeviceAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.history_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        mHistoryDeviceAdapter = new SearchDeviceAdapter();
        mHistoryDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {


            DeviceInfo item = mHistoryDeviceAdapter.getItem(position);
            connectDevice(item);
        });
        recycler_view.setAdapter(mHistoryDeviceAdapter);
    }

    @SingleClick
    private void connectDevice(DeviceInfo item) {
        // The dialog stays up until one of the two callbacks below hides it.
        showDialogMsg(R.string.connect_ing);
        SDKUtils.getInstance().connect(item, new SDKUtils.ConnectListener() {
            @Override
            public void onConnected() {
                LogUtils.d("Search= onConnected");
                hideDialog();
                startActivity(HomeActivity.class);
                // Finishing removes this screen from the back stack, so pressing back from the
                // home screen does not return to the history list.
                finish();
            }

            @Override
            public void onConnectFailed() {
                LogUtils.d("Search= onConnectFailed");
                hideDialog();
                // On failure the user stays on this list and can pick another device.
                DialogUtils.showError(getContext(), R.string.connect_failed);
            }
        });
    }

    @Override
    protected void initData() {
        List<DeviceInfo> data = new ArrayList<>();
        // Without the connect permission no devices are read, but the footer is still added below,
        // so the list shows only the add-device row.
        if (BluetoothUtil.checkHasConnectPermission(this)) {
            List<BluetoothDevice> bondedDevices = BluetoothUtil.getPairedDevices();
            // A null result is treated the same as having no paired devices.
            if (bondedDevices == null){
                bondedDevices = new ArrayList<>();
            }

            for (int i = 0; i < bondedDevices.size(); i++) {
                BluetoothDevice bluetoothDevice = bondedDevices.get(i);
                // Only paired headsets of a supported model are listed
                if (!TextUtils.isEmpty(bluetoothDevice.getName()) &&
                        (bluetoothDevice.getName().contains("Budzo") ||
                        bluetoothDevice.getName().contains("TWE") ||
                        bluetoothDevice.getName().contains("Urbn") ||
                        bluetoothDevice.getName().contains("RT"))) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setClassicsAddress(bluetoothDevice.getAddress());
                    deviceInfo.setName(bluetoothDevice.getName());
                    // The branches are tried in order and the first match wins, so a name
                    // containing both "Budzo" and "TWE" is treated as Budzo.
                    if (bluetoothDevice.getName().contains("Budzo")) {
                        deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID);
                    } else if (bluetoothDevice.getName().contains("TWE")) {
                        deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID);
                        // Strips the prefix for display; for example, "OLMIO_TWE" becomes "TWE".
                        deviceInfo.setName(bluetoothDevice.getName().replace("OLMIO_", ""));
                    } else if (bluetoothDevice.getName().contains("Urbn")) {
                        deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_Urbn_PID);
                    } else {
                        // These checks are separate ifs rather than else-ifs, so the last match
                        // wins. For "RT65AE", the "65" check sets RT65 and then the "65AE" check
                        // overwrites it with RT65AE. An "RT" name that matches none of these keeps
                        // whatever model DeviceInfo starts with.
                        if(bluetoothDevice.getName().contains("41")){
                            deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_RT41AE_PID);
                        }
                        if(bluetoothDevice.getName().contains("42")){
                            deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_RT42AE_PID);
                        }
                        if(bluetoothDevice.getName().contains("62")){
                            deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_RT62AE_PID);
                        }
                        if(bluetoothDevice.getName().contains("60")){
                            deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_RT60AE_PID);
                        }
                        if(bluetoothDevice.getName().contains("65")){
                            deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_RT65_PID);
                        }
                        if(bluetoothDevice.getName().contains("65AE")){
                            deviceInfo.setDeviceModel(AppConstant.DeviceModelPid.HEADSET_RT65AE_PID);
                        }

                    }
                    // Keeps the system device next to the copied address and name for the later
                    // connect call.
                    deviceInfo.setBluetoothDevice(bluetoothDevice);
                    data.add(deviceInfo);
                }
            }
        }
        // The footer is added before the list is set, so it appears even when the list is empty.
        mHistoryDeviceAdapter.addFooterView(getAddDeviceView());
        mHistoryDeviceAdapter.setList(data);

    }

    private View getAddDeviceView() {
        // Inflated with no parent, because the adapter attaches it as its footer.
        View inflate = View.inflate(this, R.layout.view_history_add_new_device, null);
        inflate.setOnClickListener(v -> {
            startActivity(SelectDeviceTypeActivity.class);
        });
        return inflate;
    }


    @SingleClick
    @Override
    public void onClick(View view) {

    }

}
