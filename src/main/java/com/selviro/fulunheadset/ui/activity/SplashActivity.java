/*
 * Routing screen with no layout. It opens HomeActivity when the app has started before and the
 * saved current device still has a database record. Otherwise it clears the first-start flag and
 * opens device type selection. It finishes in both cases.
 */
package com.selviro.fulunheadset.ui.activity;

import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.db.DBUtils;

/**
 * desc   : 启动页：有当前设备时进入主页，否则（或首次启动）进入设备选择
 */
public final class SplashActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (!MyUtils.readIsFirstStartApp() && DBUtils.getDevice(MyUtils.readCurrentDevice()) != null) {
            HomeActivity.start(this);
        } else {
            MyUtils.saveIsFirstStartApp(false);
            startActivity(SelectDeviceTypeActivity.class);
        }
        finish();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
