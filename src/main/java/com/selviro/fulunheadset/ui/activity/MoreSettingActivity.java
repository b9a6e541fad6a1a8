/*
 * Headset settings menu. The key setting row opens FunctionSettingActivity only when
 * MyUtils.checkDeviceConnect returns true, while the firmware row opens OtaActivity without any
 * connection check.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.MyUtils;

/**
 * desc   : 耳机设置：按键设置、固件升级
 */
public final class MoreSettingActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.more_setting_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.layout_key_setting, R.id.layout_firmware);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_key_setting) {
            // When this returns false, no screen is opened from here.
            if (MyUtils.checkDeviceConnect(getContext())) {
                startActivity(FunctionSettingActivity.class);
            }
        } else if (view.getId() == R.id.layout_firmware) {
            startActivity(OtaActivity.class);
        }
    }
}
