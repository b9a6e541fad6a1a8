/*
 * Home screen for a paired headset: it shows the device's images, per-side battery, name and
 * connection state, and lets the user change noise mode, game mode and a preferred EQ. initView
 * binds the views and user listeners, then initData loads the current DeviceInfo from SDKUtils and
 * registers lifecycle-bound observers that push device-reported work mode, battery and ANC mode
 * into the UI. User actions go the other way, as requests sent through the SDK's
 * DeviceCommManager. EventBus messages, delivered on the main thread, refresh the name and
 * connection state, and the deviceInfo field is shared by most methods.
 */
package com.selviro.fulunheadset.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import com.hjq.widget.view.SwitchButton;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.TitleBarFragment;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.BluetoothUtil;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.event.EventUtils;
import com.selviro.fulunheadset.other.event.MessageEvent;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.activity.EqRoomActivity;
import com.selviro.fulunheadset.ui.activity.EqualizerActivity;
import com.selviro.fulunheadset.ui.activity.FunctionSettingActivity;
import com.selviro.fulunheadset.ui.activity.HomeActivity;
import com.selviro.fulunheadset.ui.activity.MapActivity;
import com.selviro.fulunheadset.ui.activity.OtaActivity;
import com.selviro.fulunheadset.ui.adapter.EqRoomAdapter;
import com.selviro.fulunheadset.ui.adapter.ImageViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs to receive EventBus messages, which isUseEventBus enables, so that connect, disconnect and
 * rename events reach onMessageEvent.
 */
public final class HomeFragment extends TitleBarFragment<HomeActivity> {

    ProgressBar progress_bar_left;
    ProgressBar progress_bar_right;
    TextView tv_battery_left;
    TextView tv_battery_right;
    ImageView iv_headset;
    TextView tv_device_name;
    LinearLayout layout_anc;
    TextView tv_device_connect_status;
    RadioGroup radio_group;
    RecyclerView recycler_view_preference;


    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicatorView;
    private ImageViewPagerAdapter mAdapter;
    SwitchButton switch_game_mode;

    EqRoomAdapter mPreferenceEqRoomAdapter;
    /**
     * Set by initData from SDKUtils. It stays null when no device is known, and every method that
     * reads it without a check relies on initData having found a device.
     */
    DeviceInfo deviceInfo;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        progress_bar_left = findViewById(R.id.progress_bar_left);
        progress_bar_right = findViewById(R.id.progress_bar_right);
        tv_battery_left = findViewById(R.id.tv_battery_left);
        tv_battery_right = findViewById(R.id.tv_battery_right);
        iv_headset = findViewById(R.id.iv_headset);
        tv_device_name = findViewById(R.id.tv_device_name);
        layout_anc = findViewById(R.id.layout_anc);
        tv_device_connect_status = findViewById(R.id.tv_device_connect_status);
        radio_group = findViewById(R.id.radio_group);
        recycler_view_preference = findViewById(R.id.recycler_view_preference);
        mViewPager = findViewById(R.id.view_pager);
        mIndicatorView = findViewById(R.id.indicator_dot);
        mAdapter = new ImageViewPagerAdapter(getContext());
        setOnClickListener(R.id.layout_eq, R.id.layout_console, R.id.layout_more_mode, R.id.layout_find_headset, R.id.tv_device_connect_status);
        // Reacts both to taps and to updateNoiseUI's programmatic check() calls, so the listener
        // must tell the two apart.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            // Only a pressed button counts as a user action. Without this test, each ANC mode
            // reported by the device would be sent straight back to it as a new request.
            if (view.isPressed()) {
                //设置降噪模式
                int mode = AppConstant.NoiseMode.OFF;
                if (checkedId == R.id.radio_off) {
                    mode = AppConstant.NoiseMode.OFF;
                } else if (checkedId == R.id.radio_on) {
                    mode = AppConstant.NoiseMode.ON;
                } else {
                    mode = AppConstant.NoiseMode.TRANSPARENCY;
                }
                setNoiseMode(mode);
            }
        });
        switch_game_mode = findViewById(R.id.switch_game_mode);
        // Every toggle sends a work-mode request at once, with no connection check.
        switch_game_mode.setOnCheckedChangeListener((button, isChecked) -> {
            setGameMode(isChecked);
            return false;
        });
        mPreferenceEqRoomAdapter = new EqRoomAdapter(getContext(), false, false);
        mPreferenceEqRoomAdapter.setOnItemClickListener((view, adapter, position) -> {
            // Taps are ignored while no device is connected, so nothing is stored or sent.
            if (!MyUtils.checkDeviceConnect(getContext())) {
                return;
            }
            EqInfo eqInfo = mPreferenceEqRoomAdapter.getItem(position);
            //选择当前eq
            DBUtils.selectEQ(deviceInfo.getClassicsAddress(),eqInfo);
            //应用eq到设备
            setEQ(eqInfo.getValues());
            //更新ui
            showEq();
        });
        recycler_view_preference.setAdapter(mPreferenceEqRoomAdapter);
    }


    /**
     * Converts the float gains to bytes with MyUtils and sends them as a preset EQ request. A
     * timeout is ignored and completion is only logged, so the UI never learns whether the device
     * applied the curve.
     */
    private void setEQ(List<Float> values) {
        EqRequest request = EqRequest.PresetEqRequest((byte) 0x06, MyUtils.float2ByteArray(values));
        SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
            @Override
            public void onTimeout(Request request) {

            }

            @Override
            public void onComplete(Request request, Object response) {
                LogUtils.d("eq_log", "设置EQ完成", request);
            }
        });

    }


    /**
     * The int mode is narrowed to a byte for the ANC request. The radio buttons change only when
     * the device reports a new ANC mode to the observer in showNoise.
     */
    private void setNoiseMode(int mode) {
        AncModeRequest request = new AncModeRequest((byte) mode);
        SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
            @Override
            public void onTimeout(Request request) {

            }

            @Override
            public void onComplete(Request request, Object response) {
                LogUtils.d("function_log", "设置ANC完成", request.getPayload());
            }
        });
    }

    /**
     * Lets onResume skip initData on the first resume only.
     */
    boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes, device info and UI are loaded again, which picks up changes made while
        // another screen was on top.
        if (!isFirstResume) {
            initData();
        }
        //检测设备续连
        checkAutoConnect();
        isFirstResume = false;
    }

    /**
     * Starts an SDK connect only when the app's session says not connected but the system reports
     * the classic link to the stored address as up. Example: earbuds reconnected in system
     * settings, so the app resumes its session. Does nothing when deviceInfo is null.
     */
    private void checkAutoConnect() {
        if (deviceInfo != null) {
            if (!deviceInfo.isConnect() && BluetoothUtil.isBTConnected(BluetoothUtil.getRemoteDevice(deviceInfo.getClassicsAddress()))) {
                SDKUtils.getInstance().connect(deviceInfo, null);
            }
        }
    }

    @Override
    protected void initData() {
        // With no device info the method returns here, before any view or observer is touched.
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        LogUtils.d("current_pid", deviceInfo.getDeviceModel());
        // This one model has no ANC controls, so the noise section is hidden for it.
        if (deviceInfo.getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_RT60AE_PID) {
            layout_anc.setVisibility(View.GONE);
        } else {
            layout_anc.setVisibility(View.VISIBLE);
        }
        // The device reports work mode 0x01 as game mode, the same byte setGameMode sends for on.
        // A null value is skipped, so the switch keeps its last state.
        SDKUtils.getInstance().getDeviceCommManager().getDeviceWorkMode().observe(this, aByte -> {
            if (aByte == null) {
                return;
            }
            LogUtils.d("function_log", " isGameMode", aByte == 0x01, aByte);
            switch_game_mode.setChecked(aByte == 0x01, false);
        });
        updateConnectStatusUI(deviceInfo.isConnect());
        // The device images, noise and EQ sections are filled only when initView has already
        // created the pager adapter.
        if (mAdapter == null) {
            return;
        }
        showDeviceInfo();
        showNoise();
        showEq();
    }


    private void setGameMode(boolean isChecked) {
        // Sends 0x01 when checked and 0x00 otherwise, with no callback.
        WorkModeRequest request = new WorkModeRequest(isChecked ? (byte) 0x01 : 0x00);
        SDKUtils.getInstance().getDeviceCommManager().sendRequest(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case EventUtils.DEVICE_NAME_UPDATE:
                //设备名称刷新
                tv_device_name.setText(MyUtils.getDeviceShowName(deviceInfo));
                break;
            case EventUtils.DEVICE_CONNECT:
                updateConnectStatusUI(true);
                break;
            case EventUtils.DEVICE_DISCONNECT:
                updateConnectStatusUI(false);
                //关闭EQ和功能设置相关的Activity
                List<Activity> activityList = ActivityUtils.getActivityList();
                List<Activity> needFinishs = new ArrayList<>();
                // Matches are gathered first and finished in a second pass, so the loop over the
                // activity list never runs while an activity is finishing.
                for (Activity activity : activityList) {
                    if (activity instanceof EqRoomActivity || activity instanceof EqualizerActivity || activity instanceof FunctionSettingActivity) {
                        needFinishs.add(activity);
                    }
                }
                for (Activity needFinish : needFinishs) {
                    ActivityUtils.finishActivity(needFinish);
                }
                break;
        }
    }


    /**
     * Fills the image pager for this device, restores the saved page and starts observing battery
     * levels.
     */
    private void showDeviceInfo() {
        mAdapter.setData(MyUtils.getDeviceHeadsetEarImageList(deviceInfo));
        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(mCallback);
        mIndicatorView.setViewPager(mViewPager);
        // A stored index greater than the adapter's count falls back to page 0. The page-change
        // callback registered above saves the index again on selection.
        mViewPager.setCurrentItem(deviceInfo.getImageIndex() > mAdapter.getCount() ? 0 : deviceInfo.getImageIndex(), false);
        //设备电量显示
        SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {
            if (devicePower == null) {
                return;
            }
            LogUtils.d("devicePower", devicePower.toString());
            // Only each side's power level is used.
            updateBattery(devicePower.getLeftSidePower().getPowerLevel(), devicePower.getRightSidePower().getPowerLevel());
        });
    }

    /**
     * Rounds 98 and 99 up to full and shows a dash for empty or unknown sides. Example: left 99
     * and right 0 give "L 100%" with a full bar and "R -" with an empty bar.
     */
    private void updateBattery(int left, int right) {
        if (left >= 98) {
            left = 100;
        }
        if (right >= 98) {
            right = 100;
        }
        progress_bar_left.setProgress(left);
        progress_bar_right.setProgress(right);
        tv_battery_left.setText("L " + (left <= 0 ? "-" : left + "%"));
        tv_battery_right.setText("R " + (right <= 0 ? "-" : right + "%"));
    }


    //降噪更新
    private void showNoise() {
        // Every non-null ANC mode from the device is sent to updateNoiseUI. Those programmatic
        // checks are filtered out by the isPressed test in initView.
        SDKUtils.getInstance().getDeviceCommManager().getDeviceAncMode().observe(this, aByte -> {
            if (aByte == null) {
                return;
            }
            LogUtils.d("function_log", "AncMode Change", aByte);
            updateNoiseUI(aByte);
        });
    }

    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The record is read from the database by the current device's address rather than
            // taken from the field, and the new page is saved only if a stored record exists.
            DeviceInfo viewPagerDeviceInfo = DBUtils.getDevice(SDKUtils.getInstance().getDeviceInfo().getClassicsAddress());
            if (viewPagerDeviceInfo != null) {
                viewPagerDeviceInfo.setImageIndex(position);
                DBUtils.saveDevice(viewPagerDeviceInfo);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Uses a local deviceInfo from SDKUtils that shadows the field.
     */
    private void showEq() {

        DeviceInfo deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        List<EqInfo> list = DBUtils.getPreferenceEqList(deviceInfo.getClassicsAddress());
        // With no saved preferences, the first three presets for this address are shown. get(0) to
        // get(2) need the preset list to hold at least three entries.
        if (list.isEmpty()) {
            List<EqInfo> presetEqList = DBUtils.getPresetEqList(deviceInfo.getClassicsAddress());
            list.add(presetEqList.get(0));
            list.add(presetEqList.get(1));
            list.add(presetEqList.get(2));
        }
        mPreferenceEqRoomAdapter.setData(list);

    }


    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private void updateConnectStatusUI(boolean isConnect) {

        // Picks the title bar by device model. Two models get a logo icon with the text title
        // cleared, one gets its own title string, and all others get the app name.
        if (SDKUtils.getInstance().getDeviceInfo().getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID) {
            setTitleIcon(R.mipmap.ic_ravoz_logo_title);
            setTitle(null);
        } else if (SDKUtils.getInstance().getDeviceInfo().getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID) {
            setTitle(R.string.olmio_twe);
        } else if (SDKUtils.getInstance().getDeviceInfo().getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {
            setTitleIcon(R.mipmap.ic_urbn_logo_title);
            setTitle(null);
        } else {
            setTitle(R.string.app_name);
        }
        tv_device_name.setText(MyUtils.getDeviceShowName(deviceInfo));
        if (isConnect) {
            tv_device_connect_status.setText(R.string.connected);
            tv_device_connect_status.setSelected(true);
        } else {
            // Shows "tap to connect" text when the address is still bonded and "not paired" text
            // otherwise. Both battery sides are reset to 0, so they show a dash.
            tv_device_connect_status.setText(BluetoothUtil.isBondedDevice(deviceInfo.getClassicsAddress()) ? R.string.no_connect_click : R.string.no_pair);
            updateBattery(0, 0);
            tv_device_connect_status.setSelected(false);
        }
    }

    private void updateNoiseUI(int mode) {
        // Mode values outside the three known ones leave the current selection unchanged.
        switch (mode) {
            case AppConstant.NoiseMode.OFF:
                radio_group.check(R.id.radio_off);
                break;
            case AppConstant.NoiseMode.ON:
                radio_group.check(R.id.radio_on);
                break;
            case AppConstant.NoiseMode.TRANSPARENCY:
                radio_group.check(R.id.radio_transparent);
                break;
        }
    }

    /**
     * The EQ and function-setting screens open only when a device is connected. OTA and map open
     * without a check, and tapping the status text retries checkAutoConnect.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_eq:
                if (MyUtils.checkDeviceConnect(getContext())) {
                    startActivity(EqRoomActivity.class);
                }
                break;
            case R.id.layout_console:
                if (MyUtils.checkDeviceConnect(getContext())) {
                    startActivity(FunctionSettingActivity.class);
                }

                break;
            case R.id.layout_more_mode:
                startActivity(OtaActivity.class);
                break;
            case R.id.layout_find_headset:
                startActivity(MapActivity.class);
                break;
            case R.id.tv_device_connect_status:
                checkAutoConnect();
                break;
            default:
                break;
        }
    }
}
