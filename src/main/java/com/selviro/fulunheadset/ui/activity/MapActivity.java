/*
 * Find-headset screen: loads the saved record of the current device, shows where and when the
 * headset was last seen, then tracks the phone's location to show its distance from that spot, and
 * toggles a sound. initData stops early with a no-location message when there is no record or no
 * latitude, and with a settings prompt when location service is off; startLocation runs only in
 * the remaining case. onDestroy stops the location client and the player.
 */
package com.selviro.fulunheadset.ui.activity;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.TimeUtils;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.MediaPlayUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;

/**
 * desc   : 查找耳机：耳机最后一次连接或断开时的位置、地址、时间，与手机的距离，播放提示音
 */
public final class MapActivity extends AppActivity {

    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_distance;
    private TextView btn_play_sound;

    /**
     * Set in initData. The location listener reads its latitude and longitude on every update, so
     * it is non-null whenever startLocation has run.
     */
    private DeviceInfo mDeviceInfo;
    private LocationClient mLocationClient;
    /**
     * Tracks whether a sound was started from this screen; the button label follows it.
     */
    private boolean mIsPlaying;

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity;
    }

    @Override
    protected void initView() {
        tv_address = findViewById(R.id.tv_address);
        tv_time = findViewById(R.id.tv_time);
        tv_distance = findViewById(R.id.tv_distance);
        btn_play_sound = findViewById(R.id.btn_play_sound);
        setOnClickListener(btn_play_sound);
    }

    @Override
    protected void initData() {
        mDeviceInfo = DBUtils.getDevice(MyUtils.readCurrentDevice());
        // An empty latitude means no position was saved, so the time and distance fields stay
        // unset.
        if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.getLatitude())) {
            tv_address.setText(R.string.map_no_location);
            return;
        }
        tv_address.setText(mDeviceInfo.getLocation());
        tv_time.setText(TimeUtils.millis2String(mDeviceInfo.getLastTime()));
        if (!MyUtils.isOpenLocationInfo()) {
            // The confirm action opens the system location settings. startLocation is not called
            // on this path.
            DialogUtils.showConfirm(this, R.string.map_location_service_off, dialog -> MyUtils.startLocationSettings(this));
            return;
        }
        startLocation();
    }

    /**
     * 获取手机位置，计算与耳机的距离
     */
    private void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests a fix every 2000 ms, so the distance refreshes about every two seconds.
        option.setScanSpan(2000);
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                float[] distance = new float[1];
                // distanceBetween writes the distance in meters into distance[0]; for example,
                // points 0.001 degrees of latitude apart give about 111 m. The saved coordinates
                // are strings and are parsed again on every update.
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        Double.parseDouble(mDeviceInfo.getLatitude()), Double.parseDouble(mDeviceInfo.getLongitude()), distance);
                tv_distance.setText(MyUtils.formatDistance(distance[0]));
            }
        });
        mLocationClient.start();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == btn_play_sound) {
            // The first tap plays and switches the label to stop; the next tap stops and restores
            // it.
            if (mIsPlaying) {
                MediaPlayUtils.getInstance().stop();
                btn_play_sound.setText(R.string.map_play_sound);
            } else {
                MediaPlayUtils.getInstance().play();
                btn_play_sound.setText(R.string.map_stop_sound);
            }
            mIsPlaying = !mIsPlaying;
        }
    }

    @Override
    protected void onDestroy() {
        // mLocationClient stays null when initData returned early, so it is stopped only if it was
        // created.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // The player is a shared singleton, so stopping it here keeps a sound started on this
        // screen from playing after the screen closes.
        MediaPlayUtils.getInstance().stop();
        super.onDestroy();
    }
}
