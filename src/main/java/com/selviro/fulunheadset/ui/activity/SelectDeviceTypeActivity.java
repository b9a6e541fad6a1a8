/*
 * Lets the user pick a device category. Only the headset choice leads anywhere, opening the model
 * list for the HEADSET type.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.AppConstant;

/**
 *    选择设备类型
 */
public final class SelectDeviceTypeActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.select_device_type_activity;
    }

    @Override
    protected void initView() {

        // All three layouts report to onClick, but only layout_headset is matched there, so the
        // other two do nothing.
        setOnClickListener(
                R.id.layout_headset,
                R.id.layout_sound_box,
                R.id.layout_tide_play);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.layout_headset){
            SelectDeviceModelActivity.start(this, AppConstant.DeviceType.HEADSET);
        }
    }

}
